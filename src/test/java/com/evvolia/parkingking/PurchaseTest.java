/*
 * Checks AppActivity's in-app billing: the price list sent at start, consuming an item owned at
 * start, after the purchases-updated broadcast or after a paid purchase, and releasing the billing
 * helper and its receiver on destroy. Unity learns of a consumed item by its index in ITEM_CODE,
 * so consuming ITEM_CODE[2] is reported as "9|2".
 */
package com.evvolia.parkingking;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingService;
import com.evvolia.payment.IabBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * The message every start sends once the store's prices are read: a leading field, then six
     * prices.
     */
    static final String INAPPLIST = "4|$0.99|$1.99|$2.99|$7.99|$11.99|$19.99";

    @Before
    public void setUp() {
        // Runs before every start, since the activity reads the store while it is being created.
        Device.installStore();
    }

    @Test
    public void startListsThePrices() {
        Unity.start();
        Unity.await(INAPPLIST);
    }

    @Test
    public void anItemOwnedAtStartIsConsumed() {
        // Paid before start, so the item is already owned when the activity first queries the
        // store.
        BillingService.pay(AppActivity.ITEM_CODE[2]);
        Unity.start();
        Unity.await("9|2");
    }

    @Test
    public void thePurchasesUpdatedBroadcastConsumesAnOwnedItem() {
        AppActivity activity = Unity.start().get();
        Unity.await(INAPPLIST);
        BillingService.pay(AppActivity.ITEM_CODE[4]);
        activity.sendBroadcast(new Intent(IabBroadcastReceiver.ACTION));
        Unity.await("9|4");
    }

    @Test
    public void aPaidPurchaseIsConsumed() {
        AppActivity activity = Unity.start().get();
        Unity.await(INAPPLIST);
        Unity.recv(AppActivity.RECVTYPE.INAPP_PURCHASE, 1, 0);
        IntentSenderRequest buyScreen = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(AppActivity.RC_REQUEST, buyScreen.requestCode);
        // The intent BillingService.pay returns is handed back as the buy screen's result data.
        activity.onActivityResult(buyScreen.requestCode, Activity.RESULT_OK,
                BillingService.pay(AppActivity.ITEM_CODE[1]));
        Unity.await("9|1");
    }

    @Test
    public void aCancelledPurchaseCreditsNothing() {
        AppActivity activity = Unity.start().get();
        Unity.await(INAPPLIST);
        Unity.recv(AppActivity.RECVTYPE.INAPP_PURCHASE, 3, 0);
        activity.onActivityResult(AppActivity.RC_REQUEST, Activity.RESULT_CANCELED, null);
        // Lets anything the cancel posted run before the check, so a late "9|3" would still be
        // seen.
        Unity.idle();
        assertFalse(Unity.sent().contains("9|3"));
    }

    @Test
    public void onDestroyDisposesTheHelper() {
        ActivityController<AppActivity> controller = Unity.start();
        Unity.await(INAPPLIST);
        Intent updated = new Intent(IabBroadcastReceiver.ACTION);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(updated));
        controller.pause().stop().destroy();
        // mHelper is static, so it is checked on the class once the activity is destroyed.
        assertNull(AppActivity.mHelper);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(updated));
    }
}
