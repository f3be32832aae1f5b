/*
 * Stand-in for Google Play's in-app billing service (the Play Store's
 * com.android.vending.billing.InAppBillingService), which cannot be had here. It answers as for a
 * user who has paid nothing: billing is supported, nothing is owned, and every purchase request is
 * refused as "billing unavailable" (3). The store lists no product until a test's own
 * recordProduct call lists one, and only a test's own recordPurchase adds an owned purchase;
 * nothing in the app calls either.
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
    /** Product details JSON texts by package name, item type and product id. */
    private static final Map<String, String> products = new HashMap<>();

    private InAppBillingService() {
    }

    /**
     * Ignores both arguments and always answers RESULT_OK, whereas Play's billing service answers
     * for the given package and item type and can refuse a type, such as subscriptions, on devices
     * that lack it.
     */
    public static int isBillingSupported(String packageName, String itemType) {
        return RESULT_OK;
    }

    /** The store's product details for those of the given ids that it lists, as JSON texts. */
    public static synchronized List<String> getSkuDetails(String packageName, String itemType, List<String> skus) {
        List<String> details = new ArrayList<>();
        for (String sku : skus) {
            String json = products.get(packageName + "/" + itemType + "/" + sku);
            if (json != null) {
                details.add(json);
            }
        }
        return details;
    }

    /** The owned purchases of the given type, as JSON texts. */
    public static synchronized List<String> getPurchases(String packageName, String itemType) {
        List<String> owned = purchases.get(packageName + "/" + itemType);
        return owned == null ? new ArrayList<String>() : new ArrayList<>(owned);
    }

    /** No purchase screen can be opened here: every request is refused. */
    public static int getBuyIntent(String packageName, String sku) {
        // Play's service answers a buy request with a Bundle that holds a response code and a
        // pending intent for the purchase screen; this returns only the bare refusal code and
        // ignores both arguments.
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

    /** For tests only: lists sku in the store at the given price. */
    public static synchronized void recordProduct(String packageName, String itemType, String sku,
                                                  String price, long priceAmountMicros, String currencyCode) {
        try {
            JSONObject product = new JSONObject();
            product.put("productId", sku);
            product.put("type", itemType);
            product.put("price", price);
            product.put("price_amount_micros", priceAmountMicros);
            product.put("price_currency_code", currencyCode);
            products.put(packageName + "/" + itemType + "/" + sku, product.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** For tests only: forgets every recorded purchase and product. */
    public static synchronized void clearPurchases() {
        purchases.clear();
        products.clear();
    }
}
