/*
 * Stand-in for the store's (Google Play's) in-app billing service, which is not rebuilt here. Its catalogue
 * is the game's six gold packs with their prices. It answers unpaid: nothing is bought or owned unless a
 * test pays with pay(sku); without that the buy screen's answer is a cancel. Owned until consumed.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingService extends Service {
    static final Map<String, String> CATALOGUE = new LinkedHashMap<String, String>();    // sku -> price
    static final Map<String, String> OWNED = new LinkedHashMap<String, String>();        // sku -> token
    static int sOrders = 0;

    static {
        CATALOGUE.put("parkingking_gold_3000", "$0.99");
        CATALOGUE.put("parkingking_gold_5000", "$1.99");
        CATALOGUE.put("parkingking_gold_10000", "$2.99");
        CATALOGUE.put("parkingking_gold_30000", "$7.99");
        CATALOGUE.put("parkingking_gold_50000", "$11.99");
        CATALOGUE.put("parkingking_gold_100000", "$19.99");
    }

    /** The player pays for sku, which is owned from now on; returns the buy screen's answer (RESULT_OK). */
    public static Intent pay(String sku) {
        synchronized (OWNED) {
            OWNED.put(sku, "token." + sku + "." + (++sOrders));
            return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData(sku));
        }
    }

    /**
     * Purchase data here holds only productId and purchaseToken and is never signed; the store's
     * JSON also has orderId, packageName, purchaseTime, purchaseState and developerPayload, with a
     * signature beside it.
     */
    static String purchaseData(String sku) {
        return "{\"productId\":" + JSONObject.quote(sku) + ",\"purchaseToken\":" + JSONObject.quote(OWNED.get(sku)) + "}";
    }

    static Bundle answer(int response) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", response);
        return b;
    }

    private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Any type but inapp, or any version but 3, gets 3 here; the store's service also
            // accepts later versions and can support subs.
            return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;    // 3: billing unavailable
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<String>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if ("inapp".equals(type) && CATALOGUE.containsKey(sku)) {
                    // Only productId and price here; the store's details also give type, title and
                    // description.
                    details.add("{\"productId\":" + JSONObject.quote(sku)
                            + ",\"price\":" + JSONObject.quote(CATALOGUE.get(sku)) + "}");
                }
            }
            Bundle b = answer(0);
            b.putStringArrayList("DETAILS_LIST", details);
            return b;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            synchronized (OWNED) {
                if (!CATALOGUE.containsKey(sku) || OWNED.containsKey(sku)) {
                    return answer(OWNED.containsKey(sku) ? 7 : 4);    // 7: already owned, 4: unavailable
                }
            }
            Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
            Bundle b = answer(0);
            b.putParcelable("BUY_INTENT",
                    PendingIntent.getActivity(BillingService.this, 0, buyScreen, PendingIntent.FLAG_IMMUTABLE));
            return b;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> data = new ArrayList<String>();
            synchronized (OWNED) {
                for (String sku : OWNED.keySet()) {
                    data.add(purchaseData(sku));
                }
            }
            Bundle b = answer(0);
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            return b;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (OWNED) {
                return OWNED.values().remove(purchaseToken) ? 0 : 8;    // 8: not owned
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
