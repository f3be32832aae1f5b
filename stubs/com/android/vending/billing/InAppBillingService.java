/*
 * Stand-in for Google Play's in-app billing service (the Play Store's
 * com.android.vending.billing.InAppBillingService), which cannot be had here. It answers as for a
 * user who has paid nothing: billing is supported, the store describes no product, nothing is
 * owned, and every purchase request is refused as "billing unavailable" (3). Only a test's own
 * call to recordPurchase adds an owned purchase; nothing in the app calls it.
 */
package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    /** Purchase JSON texts by package name and item type ("inapp" or "subs"). */
    private static final Map<String, List<String>> purchases = new HashMap<>();

    private InAppBillingService() {
    }

    public static int isBillingSupported(String packageName, String itemType) {
        return RESULT_OK;
    }

    /** The store's product details for the given ids, as JSON texts: it has none. */
    public static List<String> getSkuDetails(String packageName, String itemType, List<String> skus) {
        return new ArrayList<>();
    }

    /** The owned purchases of the given type, as JSON texts. */
    public static synchronized List<String> getPurchases(String packageName, String itemType) {
        List<String> owned = purchases.get(packageName + "/" + itemType);
        return owned == null ? new ArrayList<String>() : new ArrayList<>(owned);
    }

    /** No purchase screen can be opened here: every request is refused. */
    public static int getBuyIntent(String packageName, String sku) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    /** For tests only: records that the user owns sku. */
    public static synchronized void recordPurchase(String packageName, String itemType, String sku) {
        try {
            JSONObject purchase = new JSONObject();
            purchase.put("packageName", packageName);
            purchase.put("productId", sku);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
            purchase.put("purchaseToken", packageName + "." + sku);
            purchase.put("autoRenewing", "subs".equals(itemType));
            String key = packageName + "/" + itemType;
            if (!purchases.containsKey(key)) {
                purchases.put(key, new ArrayList<String>());
            }
            purchases.get(key).add(purchase.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** For tests only: forgets every recorded purchase. */
    public static synchronized void clearPurchases() {
        purchases.clear();
    }
}
