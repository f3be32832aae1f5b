/*
 * When billing setup completes for the reward helper activity, this starts the purchase flow for
 * that activity's billingId with request code 100. It hands over the purchase listener it was
 * built with, and a failed setup closes the activity.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing;

import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.BillingHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.IabResult;

class BillingAndRewardHelperSetupListener implements BillingHelper.OnIabSetupFinishedListener {
    final BillingAndRewardHelperActivity activity;
    final BillingHelper.PurchaseListener listener;

    BillingAndRewardHelperSetupListener(BillingAndRewardHelperActivity activity, BillingHelper.PurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        Log.i("BillingAndRewardHelperA", "Setup finished.");
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            Log.i("BillingAndRewardHelperA", "onIabSetupFinished: failed");
            activity.finish();
            return;
        }
        // have we been disposed of in the meantime? If so, quit.
        if (activity.billingHelper == null)
            return;
        // If the helper has already been disposed, the check above returns without finishing the
        // activity. Any exception from launching the flow is only printed, which also leaves the
        // activity open with no purchase flow running.
        try {
            activity.billingHelper.launchPurchaseFlow(activity,
                    activity.billingId,
                    100,
                    listener);
        } catch (BillingHelper.BillingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
