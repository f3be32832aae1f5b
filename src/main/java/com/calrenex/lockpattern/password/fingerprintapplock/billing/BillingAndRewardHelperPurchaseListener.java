/*
 * Purchase-finished callback for the reward helper activity. For each of the three product ids it
 * clears VIP-active, sets the paid flag, stores the product id, broadcasts the paid state within
 * this app and finishes the activity. Any failure, a user cancel included, only logs and closes
 * the activity, and no toast is shown.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing;

import android.content.Intent;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.BillingHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.IabResult;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.PurchaseInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

class BillingAndRewardHelperPurchaseListener implements BillingHelper.PurchaseListener {
    final BillingAndRewardHelperActivity activity;

    BillingAndRewardHelperPurchaseListener(BillingAndRewardHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(IabResult result,
                                   PurchaseInfo purchase) {
        if (result.isFailure()) {
            Log.e("BillingAndRewardHelperA", "Error purchasing: " + result);
            result.getResponse();
            activity.finish();
            return;
        }

        // An unknown product id matches no branch, so the activity is not finished in that case.
        if (purchase.getProductId().equals("10001")) {
            Log.i("BillingAndRewardHelperA", "Purchase monthly successfully");
            AppPrefs.setVipActive(false);
            AppPrefs.setPaidForAd(activity, true);
            AppPrefs.setMonthlyProduct(activity, "10001");
            try {
                Intent sendIntent = new Intent("intent_paid_for_ad");
                sendIntent.setPackage(activity.getPackageName());
                sendIntent.putExtra("paidForAd", true);
                // rewardedForVip is the stored preference, read through the application instance.
                sendIntent.putExtra("rewardedForVip", AppPrefs.isRewardedForVip(LockApplication.getInstance()));
                activity.sendBroadcast(sendIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The broadcast's catch only prints the trace, so finish still runs after a send
            // failure.
            activity.finish();
        } else if (purchase.getProductId().equals(
                "10002")) {
            Log.i("BillingAndRewardHelperA", "Purchase yearly successfully");
            // give user access to yearly content
            AppPrefs.setVipActive(false);
            AppPrefs.setPaidForAd(activity, true);
            AppPrefs.setYearlyProduct(activity, "10002");
            try {
                Intent sendIntent = new Intent("intent_paid_for_ad");
                sendIntent.setPackage(activity.getPackageName());
                sendIntent.putExtra("paidForAd", true);
                sendIntent.putExtra("rewardedForVip", AppPrefs.isRewardedForVip(LockApplication.getInstance()));
                activity.sendBroadcast(sendIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.finish();
        } else if (purchase.getProductId().equals(
                "10003")) {
            Log.i("BillingAndRewardHelperA", "Purchase yearly off successfully");
            // give user access to yearly off content
            AppPrefs.setVipActive(false);
            AppPrefs.setPaidForAd(activity, true);
            AppPrefs.setYearlyOffProduct(activity, "10003");
            try {
                Intent sendIntent = new Intent("intent_paid_for_ad");
                sendIntent.setPackage(activity.getPackageName());
                sendIntent.putExtra("paidForAd", true);
                sendIntent.putExtra("rewardedForVip", AppPrefs.isRewardedForVip(LockApplication.getInstance()));
                activity.sendBroadcast(sendIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.finish();
        }
    }
}
