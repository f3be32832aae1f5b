package com.calrenex.lockpattern.password.fingerprintapplock.billing;

import android.content.IntentFilter;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.BillingHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.BillingReceiver;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.IabResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs after BillingActivity's helper setup. On failure it stores the message in billingSource and
 * does nothing else. On success it listens for purchase updates and queries the three product ids.
 */
class BillingActivitySetupListener implements BillingHelper.OnIabSetupFinishedListener {
    final BillingActivity activity;

    BillingActivitySetupListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        Log.i("BillingActivity", "Setup finished.");
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            activity.billingSource = result.getMessage();
            return;
        }
        // have we been disposed of in the meantime? If so, quit.
        if (activity.billingHelper == null)
            return;
        // The receiver is registered only after setup succeeds and while the helper still exists.
        activity.receiver = new BillingReceiver(activity);
        // Listen for purchase updates
        activity.registerReceiver(activity.receiver, new IntentFilter(
                "com.android.vending.billing.PURCHASES_UPDATED"));

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        Log.i("BillingActivity", "Setup successful. Querying inventory.");
        List<String> skuList = new ArrayList<>();
        skuList.add("10001");
        skuList.add("10002");
        skuList.add("10003");
        // Only BillingException is caught here. Any other exception reaches whoever invoked
        // onIabSetupFinished.
        try {
            activity.billingHelper.queryInventoryAsync(true, null, skuList,
                    activity.inventoryListener);
        } catch (BillingHelper.BillingException e) {
            Log.i("BillingActivity",
                    "Error querying inventory. Another async operation in progress.");
        }

    }
}
