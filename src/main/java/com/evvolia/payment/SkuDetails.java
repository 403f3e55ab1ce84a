/*
 * Parses one product's details JSON into its sku, which keys the inventory, and its display price;
 * a missing field throws JSONException, which the inventory query turns into ERROR.
 */
package com.evvolia.payment;

import org.json.JSONException;
import org.json.JSONObject;

/** A product of the store's listing, read from its details JSON. */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.getString("productId");
        mPrice = o.getString("price");
    }

    String getSku() {
        return mSku;
    }

    /** The formatted price, currency included, as the store shows it. */
    public String getPrice() {
        return mPrice;
    }
}
