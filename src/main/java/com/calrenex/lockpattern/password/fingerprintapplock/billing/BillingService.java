package com.calrenex.lockpattern.password.fingerprintapplock.billing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.BillingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Started-only service that refreshes billing state: the first start creates the helper and begins
 * setup, and later starts query owned items once setup is done. onBind returns null, so it cannot
 * be bound.
 */
public class BillingService extends Service {
    BillingHelper billingHelper;

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    BillingHelper.BillingListener queryListener = new BillingServiceInventoryListener(this);

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("BillingService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("BillingService", "onDestroy");
        // The reference is cleared even when dispose throws, so the next checkBilling builds a new
        // helper instead of reusing a disposed one.
        if (billingHelper != null) {
            try {
                billingHelper.dispose();
            } catch (BillingHelper.BillingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            billingHelper = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("BillingService", "onStartCommand");
        checkBilling();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Needs a helper whose setup is finished to query the three product ids. In every other case,
     * including a helper whose setup is still running, it creates a new helper and starts setup
     * again.
     */
    private void checkBilling() {
        Log.i("BillingService", "CheckBilling");
        if (billingHelper != null && billingHelper.isSetupDone()) {
            Log.i("BillingService", "Setup successful. Querying inventory.");
            List<String> skuList = new ArrayList<>();
            skuList.add("10001");
            skuList.add("10002");
            skuList.add("10003");
            try {
                billingHelper.queryInventoryAsync(true, null, skuList,
                        queryListener);
            } catch (BillingHelper.BillingException e) {
                Log.i("BillingService",
                        "Error querying inventory. Another async operation in progress.");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Create the helper, passing it our context and the public key
        // to verify signatures with

        billingHelper = new BillingHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // enable debug logging (for a production application, you should
        // set this to false).
        billingHelper.enableDebugLogging(false);
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        billingHelper
                .startSetup(new BillingServiceSetupListener(this));
    }
}
