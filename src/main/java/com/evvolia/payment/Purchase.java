/*
 * Parses the purchase JSON once and keeps only the sku and the token that consuming needs; a
 * missing field throws JSONException, which IabHelper turns into ERROR.
 */
package com.evvolia.payment;

import org.json.JSONException;
import org.json.JSONObject;

/** An owned in-app item, read from the store's purchase data JSON. */
public class Purchase {
    private final String mSku;
    private final String mToken;

    Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.getString("productId");
        mToken = o.getString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    String getToken() {
        return mToken;
    }
}
