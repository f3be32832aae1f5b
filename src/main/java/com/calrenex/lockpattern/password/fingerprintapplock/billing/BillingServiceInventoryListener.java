/*
 * Runs when BillingService's inventory query ends; a failed query is logged and changes no stored
 * state. On success it checks the three product ids, stores each owned id or an empty string and
 * records whether any was bought. It then updates the VIP flags from that and from the rewarded
 * state, and broadcasts both flags within this package.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing;

import android.content.Intent;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.BillingHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.IabResult;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.Inventory;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

/**
 * Copies BillingService's inventory into AppPrefs, as the other inventory listeners do: each owned
 * product id is stored and sets paid, paid is cleared when none is owned, VIP state follows, and
 * the result is broadcast.
 */
class BillingServiceInventoryListener implements BillingHelper.BillingListener {
    final BillingService service;

    BillingServiceInventoryListener(BillingService service) {
        this.service = service;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if (result.isFailure()) {
            Log.i("BillingService", "Failed to query inventory: " + result);
            return;
        }
        // Read before anything is stored, so it holds the state from before this query for the
        // comparison below.
        boolean before = AppPrefs.isPaidForAd(null) | AppPrefs.isVipActive();
        boolean monthly = inventory.hasPurchase("10001");
        boolean yearly = inventory.hasPurchase("10002");
        boolean yearlyOff = inventory.hasPurchase("10003");
        // Owning any one of the three counts as paid; owning none stores false and three empty
        // product ids.
        boolean paidForAd = monthly || yearly || yearlyOff;
        AppPrefs.setMonthlyProduct(service, monthly ? "10001" : "");
        AppPrefs.setYearlyProduct(service, yearly ? "10002" : "");
        AppPrefs.setYearlyOffProduct(service, yearlyOff ? "10003" : "");
        AppPrefs.setPaidForAd(service, paidForAd);

        boolean rewardedVip = AppPrefs.isRewardedForVip(null);
        boolean after = paidForAd | rewardedVip;
        if (before && !after) {
            AppPrefs.setVipActive(true);
        }
        if (after) {
            AppPrefs.setVipActive(false);
        }
        if (!rewardedVip) {
            AppPrefs.setRewardedForVip(false);
        }
        Intent intent = new Intent("intent_paid_for_ad");
        // Limiting the broadcast to this package keeps other apps from receiving it.
        intent.setPackage(service.getPackageName());
        intent.putExtra("paidForAd", paidForAd);
        intent.putExtra("rewardedForVip", rewardedVip);
        service.sendBroadcast(intent);
    }
}
