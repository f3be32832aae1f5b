/*
 * Reacts to billing setup for the job scheduler service. On failure it releases billing; on
 * success it asks the client for the inventory of three product ids and routes the result to the
 * service's billingListener.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.BillingHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.IabResult;

import java.util.ArrayList;
import java.util.List;

class BillingSetupListener implements BillingHelper.OnIabSetupFinishedListener {
    final JobSchedulerService service;

    BillingSetupListener(JobSchedulerService service) {
        this.service = service;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            service.releaseBilling();
            Log.i("JobSchedulerService", "Setup error.");
            return;
        }

        // Checked after the success test, so a missing client stops the query without calling
        // releaseBilling.
        if (service.billingClient == null) {
            return;
        }

        Log.i("JobSchedulerService", "Setup successful. Querying inventory.");
        List<String> moreSkus = new ArrayList<>();
        moreSkus.add("10001");
        moreSkus.add("10002");
        moreSkus.add("10003");
        try {
            service.billingClient.queryInventoryAsync(true, null, moreSkus, service.billingListener);
        } catch (BillingHelper.BillingException e) {
            // On this path the query is not made and releaseBilling is not called.
            Log.i("JobSchedulerService", "Error querying inventory. Another async operation in progress.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
