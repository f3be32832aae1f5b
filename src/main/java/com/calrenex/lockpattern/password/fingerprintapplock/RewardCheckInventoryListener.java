/*
 * Handles the result of a purchase inventory query for the reward check alarm receiver. On success
 * it records which of three subscription products are owned, updates the paid, VIP and reward
 * flags from that, broadcasts the outcome and releases billing. On failure it only releases
 * billing and logs. If the receiver's billing helper is already null, it returns at once and
 * changes nothing.
 */
package com.calrenex.lockpattern.password.fingerprintapplock;

import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.BillingHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.IabResult;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.Inventory;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

class RewardCheckInventoryListener implements BillingHelper.BillingListener {
    final RewardCheckAlarmReceiver receiver;

    RewardCheckInventoryListener(RewardCheckAlarmReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Log.i("RewardCheckAlarm", "Query inventory finished.");
        if(this.receiver.billingHelper == null) {
            return;

        }
        if(result.isFailure()) {
            this.receiver.releaseBilling();
            Log.i("RewardCheckAlarm", "Failed to query inventory: " + result);
        }
        else
        {
            // AdCheck captures the paid and VIP flags as they were before this query overwrites
            // them below.
            boolean RewardedForAd = AppPrefs.isPaidForAd(null);
            boolean AdCheck = RewardedForAd | AppPrefs.isVipActive();
            ContextWrapper context = LockApplication.getInstance();
            boolean isPaid = false;
            // Each product id, when owned, sets paid and stores its product, and otherwise clears
            // its stored product; for example, owning only 10002 leaves monthly and yearly-off
            // empty and isPaid true.
            if(inventory.hasPurchase("10001"))
            {
                AppPrefs.setPaidForAd(context,true);
                AppPrefs.setMonthlyProduct(context,"10001");
                isPaid = true;
            }
            else
            {
                AppPrefs.setMonthlyProduct(context,"");
            }
            if(inventory.hasPurchase("10002"))
            {
                AppPrefs.setPaidForAd(context,true);
                AppPrefs.setYearlyProduct(context,"10002");
                isPaid = true;
            }
            else
            {
                AppPrefs.setYearlyProduct(context,"");
            }
            if(inventory.hasPurchase("10003"))
            {
                AppPrefs.setPaidForAd(context,true);
                AppPrefs.setYearlyOffProduct(context,"10003");
                isPaid = true;
            }
            else
            {
                AppPrefs.setYearlyOffProduct(context,"");
            }
            // Paid is cleared only when none of the three is owned, so one owned product is enough
            // to keep it.
            if(!isPaid)
            {
                AppPrefs.setPaidForAd(context,false);
            }
            boolean isRewarded = AppPrefs.isRewardedForVip(context);
            boolean isRewardedPurchase = isRewarded | isPaid;

            // A pending reward is kept only while nothing has been bought or granted
            if (AdCheck && !isRewardedPurchase) {
                // For example, a user flagged paid or VIP before, with no purchase and no reward
                // now, keeps VIP on.
                AppPrefs.setVipActive(true);
            }
            if (isRewardedPurchase) {
                // Any owned product or reward turns the VIP flag off.
                AppPrefs.setVipActive(false);
            }
            if (!isRewarded) {
                AppPrefs.setRewardedForVip(false);
            }
            try {
                // The broadcast carries the new paid state and the reward flag; send errors are
                // caught and printed so billing is still released after it.
                Intent intent = new Intent("intent_paid_for_ad");
                intent.putExtra("paidForAd", isPaid);
                intent.putExtra("rewardedForVip", isRewarded);
                context.sendBroadcast(intent);
            }
            catch(Exception error)
            {
                error.printStackTrace();
            }
            this.receiver.releaseBilling();
        }
    }
}
