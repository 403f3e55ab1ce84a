/*
 * Filled by IabHelper's inventory query through the package-private maps, then read by sku; an
 * unknown sku gives false or null.
 */
package com.evvolia.payment;

import java.util.HashMap;
import java.util.Map;

/** What an inventory query found: the owned purchases and the product details, by sku. */
public class Inventory {
    /**
     * One entry per sku; a later put replaces the earlier one.
     */
    final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();
    final Map<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }
}
