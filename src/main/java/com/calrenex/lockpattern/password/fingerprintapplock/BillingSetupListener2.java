/*
 * Reacts to the end of billing set-up for RewardCheckAlarmReceiver. On failure it releases the
 * receiver's billing; on success it starts an asynchronous inventory query for three fixed SKU
 * ids, whose results go to the receiver's billingListener. It relies on the receiver's
 * billingHelper and billingListener fields being set before set-up finishes.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.BillingHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.IabResult;

import java.util.ArrayList;
import java.util.List;

class BillingSetupListener2 implements BillingHelper.OnIabSetupFinishedListener {
    final RewardCheckAlarmReceiver receiver;

    BillingSetupListener2(RewardCheckAlarmReceiver rewardCheckAlarmReceiver) {
        this.receiver = rewardCheckAlarmReceiver;
    }

    public void onIabSetupFinished(IabResult result) {
        // A failed set-up releases billing before logging. When billingHelper is null after a
        // successful set-up, nothing is queried.
        if (!result.isSuccess()) {
            this.receiver.releaseBilling();
            Log.i("RewardCheckAlarm", "Setup error.");
        } else if (this.receiver.billingHelper == null) {
        } else {
            Log.i("RewardCheckAlarm", "Setup successful. Querying inventory.");
            List<String> skuList = new ArrayList<>();
            skuList.add("10001");
            skuList.add("10002");
            skuList.add("10003");
            try {
                // A BillingException skips the query and is only logged, and other exceptions are
                // printed. Neither case is retried here.
                this.receiver.billingHelper.queryInventoryAsync(true,
                        null,
                        skuList,
                        this.receiver.billingListener);
            } catch (BillingHelper.BillingException e) {
                Log.i("RewardCheckAlarm", "Error querying inventory. Another async operation in progress.");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
