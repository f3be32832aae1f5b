/*
 * Receiver that starts LockService on each broadcast and then sets up a billing helper, passing
 * itself to the setup listener and to the inventory listener. releaseBilling disposes of the
 * helper and clears the field, so a second call does nothing.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.BillingHelper;

public class RewardCheckAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("RewardCheckAlarm", "onReceive");

        // From API 26 on, the service is started with startForegroundService, which the platform
        // requires for starting a service from the background. Older levels use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, LockService.class));
        } else {
            context.startService(new Intent(context, LockService.class));
        }

        initBilling();
    }

    BillingHelper billingHelper;

    BillingHelper.BillingListener billingListener = new RewardCheckInventoryListener(this);

    private void initBilling() {

        Log.i("RewardCheckAlarm", "initAndCheckBilling");

        // The helper is built on the application context rather than on the receiver's context.
        billingHelper = new BillingHelper(LockApplication.getInstance(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        billingHelper.enableDebugLogging(false);
        billingHelper.startSetup(new BillingSetupListener2(this));

    }

    final void releaseBilling() {
        if (billingHelper != null) {
            try {
                if (false) {
                    throw (BillingHelper.BillingException) null;
                }
                billingHelper.dispose();
            } catch (BillingHelper.BillingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The field is cleared after dispose, even when dispose throws, so repeated releases
            // are harmless.
            billingHelper = null;
        }
    }

}
