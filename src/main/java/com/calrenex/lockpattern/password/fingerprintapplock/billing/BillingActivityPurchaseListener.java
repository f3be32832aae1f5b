/*
 * Reacts to the end of a purchase flow started from the billing activity. A failed purchase is
 * logged and, unless the user canceled or the activity is finishing, its message is shown as a
 * toast. A successful purchase of any of the three product ids clears VIP-active, sets the paid
 * flag, stores that product id, broadcasts the paid state within the app and closes the activity.
 * The three success branches differ only in their log text and in which product preference they
 * write.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing;

import android.content.Intent;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.BillingHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.IabResult;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.PurchaseInfo;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;
import com.calrenex.lockpattern.password.fingerprintapplock.util.ToastHelper;

class BillingActivityPurchaseListener implements BillingHelper.PurchaseListener {
    final BillingActivity activity;

    BillingActivityPurchaseListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(IabResult result,
                                   PurchaseInfo purchase) {
        if (result.isFailure()) {
            Log.e("BillingActivity", "Error purchasing: " + result);
            // response 1 means the user canceled
            if (result.getResponse() != 1 &&
                    !activity.isFinishing()) {
                AppUtils.logEvent("showToast-BillingError");
                ToastHelper.showToast(activity, result.getMessage());
            }
            // On failure the activity is left open and no preference changes.
            return;
        }

        // A product id other than the three matches no branch, so preferences stay as they were
        // and the activity remains open.
        if (purchase.getProductId().equals("10001")) {
            Log.i("BillingActivity", "Purchase monthly successfully");
            // VIP-active is cleared before the paid flag is set. The inventory sync does the same
            // once it sees an owned product.
            AppPrefs.setVipActive(false);
            AppPrefs.setPaidForAd(activity, true);
            AppPrefs.setMonthlyProduct(activity, "10001");
            try {
                Intent sendIntent = new Intent("intent_paid_for_ad");
                sendIntent.setPackage(activity.getPackageName());
                sendIntent.putExtra("paidForAd", true);
                // The rewarded flag is read through the application instance rather than the
                // activity and is reported next to paidForAd true.
                sendIntent.putExtra("rewardedForVip", AppPrefs.isRewardedForVip(LockApplication.getInstance()));
                activity.sendBroadcast(sendIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // finish still runs when the broadcast throws, because the catch only prints the stack
            // trace.
            activity.finish();
        } else if (purchase.getProductId().equals(
                "10002")) {
            Log.i("BillingActivity", "Purchase yearly successfully");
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
            Log.i("BillingActivity", "Purchase yearly off successfully");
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
