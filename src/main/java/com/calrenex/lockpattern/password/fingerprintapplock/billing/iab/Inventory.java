/*
 * Holds the results of one billing inventory query in two maps keyed by product id; code in this
 * package fills them through the package-private add methods, and callers read them back by id.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing.iab;

import java.util.HashMap;
import java.util.Map;

/**
 * Product details and owned purchases returned by an inventory query, keyed by product id.
 */
public class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<>();
    private final Map<String, PurchaseInfo> purchaseMap = new HashMap<>();

    /** Null when the store described no product with this id. */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    void addSkuDetails(SkuDetails details) {
        // A second entry with the same product id replaces the first.
        skuMap.put(details.getProductId(), details);
    }

    void addPurchase(PurchaseInfo purchase) {
        purchaseMap.put(purchase.getProductId(), purchase);
    }
}
