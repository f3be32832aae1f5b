/*
 * Links setup to the inventory query: on success it passes the three product ids to
 * BillingService's helper as the in-app list, and the result goes to the service's queryListener.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing;

import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.BillingHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.IabResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs after BillingService's helper setup. After a failure the next start sets up again; a success
 * queries the three product ids.
 */
class BillingServiceSetupListener implements BillingHelper.OnIabSetupFinishedListener {
    final BillingService service;

    BillingServiceSetupListener(BillingService service) {
        this.service = service;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            Log.i("BillingService", "Setup error: " + result);
            return;
        }
        Log.i("BillingService", "Setup successful. Querying inventory.");
        List<String> skuList = new ArrayList<>();
        skuList.add("10001");
        skuList.add("10002");
        skuList.add("10003");
        try {
            // The ids go in the in-app slot with no subscription ids, so only in-app product
            // details are fetched along with the owned purchases.
            service.billingHelper.queryInventoryAsync(true, null, skuList, service.queryListener);
        } catch (BillingHelper.BillingException e) {
            // startAsync throws when another query or purchase is running; this query is then
            // skipped, not queued.
            Log.i("BillingService", "Error querying inventory. Another async operation in progress.");
        }
    }
}
