/*
 * Handles the result of the billing activity's inventory query. It shows the monthly and yearly
 * prices in the activity's subtitle and title views, then brings the stored purchase flags in line
 * with what the store reports for the three product ids. The listener is passed to the helper's
 * async query, so it can run after the activity has disposed of its helper; that is why the helper
 * field is checked first. After updating preferences it broadcasts the paid and rewarded flags so
 * other parts of this app can react.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing;

import android.content.Intent;
import android.util.Log;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.BillingHelper;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.IabResult;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.Inventory;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.iab.SkuDetails;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Currency;

class BillingActivityInventoryListener implements BillingHelper.BillingListener {
    final BillingActivity activity;

    BillingActivityInventoryListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result,
                                         Inventory inventory) {
        Log.d("BillingActivity", "Query inventory finished.");
        // Have we been disposed of in the meantime? If so, quit.
        if (activity.billingHelper == null)
            return;

        // Is it a failure?
        if (result.isFailure()) {
            // On failure only the message is kept in billingSource, and no preference changes.
            activity.billingSource = result.getMessage();
            Log.i("BillingActivity", "Failed to query inventory: " + result);
            return;
        }
        Log.i("BillingActivity", "Query inventory was successful.");
        SkuDetails monthlySkuDetails = inventory
                .getSkuDetails("10001");
        SkuDetails yearlySkuDetails = inventory
                .getSkuDetails("10002");
        // If either SKU's details are missing, the method ends here with no price text, no
        // preference write and no broadcast.
        if (monthlySkuDetails != null && yearlySkuDetails != null) {
            activity.subtitleView.setText(String.format(activity.getResources()
                    .getString(R.string.billing_monthly_desc), monthlySkuDetails
                    .getPrice()));
            try {
                DecimalFormat df = new DecimalFormat();
                df.setMaximumFractionDigits(2);
                df.setRoundingMode(RoundingMode.FLOOR);
                // Example: 29990000 micros becomes 29.99 / 12 = 2.499…. FLOOR rounding to two
                // places formats this as 2.49, and the currency symbol is then put in front.
                float priceYearlyMonth = yearlySkuDetails.getPriceAmountMicros() / 1000000f / 12;
                String shortYearlyMonthPrice = df.format(priceYearlyMonth);
                shortYearlyMonthPrice = Currency.getInstance(yearlySkuDetails.getPriceCurrencyCode()).getSymbol() + shortYearlyMonthPrice;
                activity.titleView.setText(String.format(activity.getResources()
                        .getString(R.string.billing_yearly_desc), shortYearlyMonthPrice));
            } catch (Exception ignored) {
                // Any failure in the per-month path, such as Currency.getInstance rejecting the
                // currency code, falls back to the full yearly price string.
                activity.titleView.setText(String.format(activity.getResources()
                        .getString(R.string.billing_yearly_desc), yearlySkuDetails
                        .getPrice()));
            }
            // before records the stored state ahead of this sync: the paid flag or VIP-active.
            boolean before = AppPrefs.isPaidForAd(null) | AppPrefs.isVipActive();
            boolean isMonthly = inventory.hasPurchase("10001");
            // isPaidForAd builds up across the three product ids. Each owned id sets the paid flag
            // and stores that id, and each id not owned clears its stored value.
            boolean isPaidForAd;
            if (isMonthly) {
                AppPrefs.setPaidForAd(activity, true);
                AppPrefs.setMonthlyProduct(activity, "10001");
            } else {
                AppPrefs.setMonthlyProduct(activity, "");
            }
            isPaidForAd = isMonthly;

            boolean isYearly = inventory.hasPurchase("10002");
            if (isYearly) {
                AppPrefs.setPaidForAd(activity, true);
                AppPrefs.setYearlyProduct(activity, "10002");
            } else {
                AppPrefs.setYearlyProduct(activity, "");
            }
            isPaidForAd = isPaidForAd || isYearly;

            boolean isYearlyOff = inventory.hasPurchase("10003");
            if (isYearlyOff) {
                AppPrefs.setPaidForAd(activity, true);
                AppPrefs.setYearlyOffProduct(activity, "10003");
            } else {
                AppPrefs.setYearlyOffProduct(activity, "");
            }
            isPaidForAd = isPaidForAd || isYearlyOff;

            // The paid flag is written false only when none of the three is owned, so a single
            // owned product keeps it true.
            if (!isPaidForAd) {
                AppPrefs.setPaidForAd(activity, false);
                AppPrefs.setMonthlyProduct(activity, "");
                AppPrefs.setYearlyProduct(activity, "");
                AppPrefs.setYearlyOffProduct(activity, "");
            }

            boolean rewardedVip = AppPrefs.isRewardedForVip(null);
            // Trace: if the user was paid before, owns nothing now and is not rewarded, before is
            // true and after is false, so VIP-active is set. Any owned product or a reward makes
            // after true, which clears it.
            boolean after = isPaidForAd | rewardedVip;
            if (before && !after) {
                AppPrefs.setVipActive(true);
            }
            if (after) {
                AppPrefs.setVipActive(false);
            }
            if (!rewardedVip) {
                AppPrefs.setRewardedForVip(false);
            }
            try {
                // The broadcast stays within this app's package, and a send failure is only
                // printed.
                Intent sendIntent = new Intent("intent_paid_for_ad");
                sendIntent.setPackage(activity.getPackageName());
                sendIntent.putExtra("paidForAd", isPaidForAd);
                sendIntent.putExtra("rewardedForVip", rewardedVip);
                activity.sendBroadcast(sendIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
