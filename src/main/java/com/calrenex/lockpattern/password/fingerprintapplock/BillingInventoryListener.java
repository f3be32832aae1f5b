/*
 * Handles the result of a billing inventory query for the job scheduler service. It records in
 * preferences which of three subscription product ids are owned, updates the paid and VIP flags,
 * broadcasts the outcome and releases billing. It needs the service's billingClient to still be
 * set, and it releases billing both on failure and after success.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.BillingHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.IabResult;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.Inventory;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

class BillingInventoryListener implements BillingHelper.BillingListener {
    final JobSchedulerService service;

    BillingInventoryListener(JobSchedulerService service) {
        this.service = service;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Log.i("JobSchedulerService", "Query inventory finished.");
        // With no client left on the service, the result is dropped and nothing is written.
        if (service.billingClient == null) {
            return;
        }

        if (result.isFailure()) {
            service.releaseBilling();
            Log.i("JobSchedulerService", "Failed to query inventory: " + result);
            return;
        }

        // Read before any preference below is written, so it reflects the state from before this
        // query.
        boolean alreadyPaid = AppPrefs.isPaidForAd(null) | AppPrefs.isVipActive();
        boolean paidForAd = false;
        Context context = service.getApplicationContext();

        // Each owned product sets paidForAd and stores its id. A product that is not owned has its
        // stored id cleared to an empty string, so an old id does not survive.
        if (inventory.hasPurchase("10001")) {
            paidForAd = true;
            AppPrefs.setPaidForAd(context, true);
            AppPrefs.setMonthlyProduct(context, "10001");
        } else {
            AppPrefs.setMonthlyProduct(context, "");
        }

        if (inventory.hasPurchase("10002")) {
            paidForAd = true;
            AppPrefs.setPaidForAd(context, true);
            AppPrefs.setYearlyProduct(context, "10002");
        } else {
            AppPrefs.setYearlyProduct(context, "");
        }

        if (inventory.hasPurchase("10003")) {
            paidForAd = true;
            AppPrefs.setPaidForAd(context, true);
            AppPrefs.setYearlyOffProduct(context, "10003");
        } else {
            AppPrefs.setYearlyOffProduct(context, "");
        }

        // Cleared only when none of the three products is owned; for example, owning only the
        // second product keeps the paid flag true.
        if (!paidForAd) {
            AppPrefs.setPaidForAd(context, false);
        }

        boolean rewardedForVip = AppPrefs.isRewardedForVip(context);
        boolean isVip = rewardedForVip | paidForAd;

        if (alreadyPaid && !isVip) {
            AppPrefs.setVipActive(true);
        }

        if (isVip) {
            AppPrefs.setVipActive(false);
        }

        if (!rewardedForVip) {
            AppPrefs.setRewardedForVip(false);
        }

        try {
            // The broadcast carries both flags; a failure to send is logged and does not stop the
            // release below.
            Intent intent = new Intent("intent_paid_for_ad");
            intent.putExtra("paidForAd", paidForAd);
            intent.putExtra("rewardedForVip", rewardedForVip);
            service.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        service.releaseBilling();
    }
}
