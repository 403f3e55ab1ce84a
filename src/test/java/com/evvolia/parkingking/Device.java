/*
 * Makes binding the store's billing intent succeed under Robolectric: installStore sets up the
 * service and registers its binder for exactly the intent IabHelper binds, so setup reaches
 * onServiceConnected.
 */
package com.evvolia.parkingking;

import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.BillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The device the activity runs on, with what a phone with the store has. */
final class Device {
    /** The store's billing service, bound by the intent IabHelper binds. */
    static void installStore() {
        // Action and package must equal IabHelper's, or the shadow won't match the bind.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        BillingService store = Robolectric.setupService(BillingService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", BillingService.class.getName()), store.onBind(bind));
    }
}
