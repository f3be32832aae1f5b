/*
 * Parses one purchase record's JSON into package-private fields, and keeps the raw JSON, the
 * caller's type and the signature alongside them. Missing keys fall back to empty strings, zero or
 * false instead of failing. Only JSON that can't be parsed stops construction, and the
 * JSONException then reaches the caller unchecked.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseInfo {

    String type;
    String json;
    boolean autoRenewing;
    String signature;
    // JSON fields
    String orderId;
    String packageName;
    String productId;
    long purchaseTime;
    int purchaseState;
    String developerPayload;
    String purchaseToken;

    public PurchaseInfo(String type, String json, String signature) {
        this.type = type;
        this.json = json;

        try {
            JSONObject o = new JSONObject(json);
            this.orderId = o.optString("orderId");
            this.packageName = o.optString("packageName");
            this.productId = o.optString("productId");
            this.purchaseTime = o.optLong("purchaseTime");
            this.purchaseState = o.optInt("purchaseState");
            this.developerPayload = o.optString("developerPayload");
            // Prefers the "token" key and falls back to "purchaseToken":
            // {"token":"a","purchaseToken":"b"} gives "a", {"purchaseToken":"b"} gives "b", and
            // neither gives an empty string.
            this.purchaseToken = o.optString("token", o.optString("purchaseToken"));
            this.autoRenewing = o.optBoolean("autoRenewing");
        } catch (JSONException e) {
            // The throw form tells the compiler this statement never completes, while the checked
            // exception still reaches the caller without being declared.
            throw rethrow(e);
        }

        this.signature = signature;
    }

    public String getType() {
        return type;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + type + "):" + this.json;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
