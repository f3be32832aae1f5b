/*
 * Calls InAppBillingService on the caller's thread, then posts setup and query results to the main
 * looper, so those listeners run later on the main thread. asyncOperation names the running query
 * or purchase: startAsync sets it, and the query's posted runnable or the purchase call clears it.
 * dispose refuses to run while it is set. After dispose, posted results are dropped, so listeners
 * registered earlier are never called.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.util.List;

/**
 * The app's wrapper around Google Play's in-app billing service. Setup, inventory queries and
 * purchases report to their listeners; setup and queries report later, on the main thread. One
 * query or purchase runs at a time: starting another throws BillingException.
 */
public class BillingHelper {
    /**
     * Item type strings passed to the billing service: one-time products and subscriptions.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";

    private final String packageName;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    /**
     * True only after a setup whose support check returned RESULT_OK; dispose clears it.
     */
    private boolean setupDone;
    /**
     * Once set it is never cleared, so a disposed helper stays silent for good.
     */
    private boolean disposed;
    /**
     * Name of the operation in progress, or null; startAsync and dispose both check it.
     */
    private String asyncOperation;

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface BillingListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(IabResult result, PurchaseInfo purchase);
    }

    /**
     * The key would verify the store's purchase signatures; the billing service here signs
     * nothing.
     */
    public BillingHelper(Context context, String base64PublicKey) {
        this.packageName = context.getPackageName();
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Support is checked for subscriptions only, on the calling thread; the posted runnable
        // only reports the result.
        final int response = InAppBillingService.isBillingSupported(packageName, ITEM_TYPE_SUBS);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A dispose between this call and the posted run means the listener never hears
                // the setup result.
                if (disposed) {
                    return;
                }
                setupDone = response == InAppBillingService.RESULT_OK;
                logDebug("Setup finished, response " + response);
                if (listener != null) {
                    listener.onIabSetupFinished(setupDone ? new IabResult(response, "Setup successful.")
                            : new IabResult(response, "Billing unavailable"));
                }
            }
        });
    }

    public void queryInventoryAsync(BillingListener listener) throws BillingException {
        // Asks for details of no product ids, so the inventory holds purchases only.
        queryInventoryAsync(true, null, null, listener);
    }

    /**
     * Reads the owned items and subscriptions and, if querySkuDetails, the details of the given
     * product ids.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
                                    List<String> moreSubsSkus, final BillingListener listener) throws BillingException {
        startAsync("refresh inventory");
        final Inventory inventory = new Inventory();
        // Purchases of both types are always read, but product details only for a type whose list
        // is given and non-empty; for example, three in-app ids with null subscriptions fetch
        // in-app details only.
        for (String type : new String[]{ITEM_TYPE_INAPP, ITEM_TYPE_SUBS}) {
            for (String json : InAppBillingService.getPurchases(packageName, type)) {
                inventory.addPurchase(new PurchaseInfo(type, json, ""));
            }
            List<String> skus = type.equals(ITEM_TYPE_INAPP) ? moreItemSkus : moreSubsSkus;
            if (querySkuDetails && skus != null && !skus.isEmpty()) {
                for (String json : InAppBillingService.getSkuDetails(packageName, type, skus)) {
                    inventory.addSkuDetails(new SkuDetails(type, json));
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The operation slot is freed inside the posted runnable, so a second query
                // started before it runs still throws.
                asyncOperation = null;
                if (!disposed && listener != null) {
                    // Response 0 is the success code, so isSuccess is true for every inventory
                    // delivered here.
                    listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
                }
            }
        });
    }

    /**
     * Asks the store for the purchase screen of sku. When the store refuses, the listener hears
     * the refusal at once, with no purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener)
            throws BillingException {
        startAsync("launchPurchaseFlow");
        int response = InAppBillingService.getBuyIntent(packageName, sku);
        // Cleared before the listener runs, so the listener may start another operation at once.
        asyncOperation = null;
        logDebug("Purchase of " + sku + " refused, response " + response);
        if (listener != null) {
            // The message is the same for every response code; only getResponse tells the cases
            // apart.
            listener.onPurchaseFinished(new IabResult(response, "Billing unavailable"), null);
        }
    }

    /**
     * Returns whether the result belonged to a purchase flow; no flow here opens the store's
     * screen, so none does.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() throws BillingException {
        if (asyncOperation != null) {
            // Throws rather than waiting, so the caller must dispose only after the running query
            // has posted its result.
            throw new BillingException("Can't dispose because an async operation (" + asyncOperation + ") is in progress.");
        }
        setupDone = false;
        disposed = true;
    }

    private void startAsync(String operation) throws BillingException {
        if (asyncOperation != null) {
            throw new BillingException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    private void logDebug(String message) {
        if (debugLog) {
            Log.d("BillingHelper", message);
        }
    }
}
