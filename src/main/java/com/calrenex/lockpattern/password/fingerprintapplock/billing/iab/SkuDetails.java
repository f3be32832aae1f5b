/*
 * Parses one product-details JSON into immutable fields read through getters, and keeps the raw
 * JSON for toString. Absent keys become empty strings or zero. JSON that can't be parsed makes the
 * constructor throw the JSONException unchecked.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    /**
     * Item type passed in by the caller, kept apart from skuType, which is read from the JSON
     * "type" key.
     */
    private final String type;
    private final String json;
    private final String productId;
    private final String skuType;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;

    public SkuDetails(String itemType, String jsonSkuDetails) {
        this.type = itemType;
        this.json = jsonSkuDetails;
        try {
            JSONObject o = new JSONObject(this.json);
            this.productId = o.optString("productId");
            this.skuType = o.optString("type");
            this.price = o.optString("price");
            // Price in millionths of the currency unit, 0 when absent; 1990000 stands for 1.99
            // next to the formatted price string.
            this.priceAmountMicros = o.optLong("price_amount_micros");
            this.priceCurrencyCode = o.optString("price_currency_code");
            this.title = o.optString("title");
            this.description = o.optString("description");
        } catch (JSONException e) {
            // Because this statement always throws, the final fields count as definitely assigned
            // after the try, which the compiler requires.
            throw rethrow(e);
        }
    }

    public String getPrice() {
        return this.price;
    }

    public long getPriceAmountMicros() {
        return this.priceAmountMicros;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getPriceCurrencyCode() {
        return this.priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + this.json;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
