/*
 * Wraps the store's bound billing service. startSetup binds it and reports once whether in-app
 * billing works; after that, queries, purchases and consumes go through mService. Inventory and
 * consume calls run on a worker thread and post their listener call back to the main thread
 * through answer, and flagStartAsync lets only one of them run at a time until that posted answer
 * runs. A purchase starts with launchPurchaseFlow and finishes in handleActivityResult, which the
 * activity must forward its result to; the saved request code matches the two. After dispose,
 * answers are dropped.
 */
package com.evvolia.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** In-app billing through the store's billing service (Google Play, API version 3). */
public class IabHelper {
    // the store's response codes
    public static final int OK = 0;
    /**
     * Only these codes are named; any other code the service returns passes into IabResult
     * unchanged.
     */
    public static final int USER_CANCELED = 1;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ERROR = 6;

    /**
     * Passed to every service call, so the service answers by the rules of this API version.
     */
    static final int API_VERSION = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Thrown by an async call while another one runs. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * The application context is kept instead of ctx, so the binding is not tied to the activity
     * that was passed in.
     */
    private final Context mContext;
    private final String mPackageName;
    /**
     * Every async answer is posted through this handler, so listeners of queries and consumes
     * always run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebug = false;
    /**
     * Set by dispose and checked by the connection callback and by answer, so after disposal no
     * new service is taken and no listener is called.
     */
    private boolean mDisposed = false;
    private ServiceConnection mConnection = null;
    /**
     * Null before setup succeeds, after a disconnect, after a failed support check and after
     * dispose; every call treats null as BILLING_UNAVAILABLE.
     */
    private IInAppBillingService mService = null;
    private OnIabSetupFinishedListener mSetupListener = null;
    /**
     * Name of the async operation still waiting for its answer, or null; read and written only
     * under this object's lock.
     */
    private String mAsyncOperation = null;
    /**
     * Saved only by a launch that actually started, so handleActivityResult can tell the
     * purchase's result from other activity results.
     */
    private int mRequestCode;
    /**
     * Doubles as the flag that a purchase is pending; null means none is.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener = null;

    /** gameId and chargeType name the game to the studio; the store's service needs neither. */
    public IabHelper(Context ctx, String gameId, String chargeType) {
        mContext = ctx.getApplicationContext();
        mPackageName = ctx.getPackageName();
    }

    public void enableDebugLogging(boolean enable) {
        mDebug = enable;
    }

    /** Binds the store's billing service and checks that it supports in-app billing. */
    public void startSetup(OnIabSetupFinishedListener listener) {
        // Kept so setupFinished can hand the result to it exactly once.
        mSetupListener = listener;
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, so mService stays null.
                if (!mDisposed) {
                    mService = IInAppBillingService.Stub.asInterface(binder);
                    setupFinished();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Later calls report BILLING_UNAVAILABLE until the system connects again; that
                // reconnect runs onServiceConnected, but the setup listener has already been
                // cleared.
                mService = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The package is set so the intent is explicit; recent Android versions reject binding a
        // service with an implicit intent.
        intent.setPackage("com.android.vending");
        // When bindService returns false no connection callback will come, so setup finishes at
        // once with mService null, which reports BILLING_UNAVAILABLE (3).
        if (!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
            setupFinished();
        }
    }

    private void setupFinished() {
        int response = BILLING_UNAVAILABLE;
        try {
            if (mService != null) {
                response = mService.isBillingSupported(API_VERSION, mPackageName, "inapp");
            }
        } catch (RemoteException e) {
            response = ERROR;
        }
        // Any answer other than OK drops the service, so later calls report failure instead of
        // using a service that refused in-app billing.
        if (response != OK) {
            mService = null;
        }
        // once only: a reconnected service just replaces mService
        OnIabSetupFinishedListener listener = mSetupListener;
        mSetupListener = null;
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(response, "Setup"));
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // No sku details are asked for, only the owned purchases.
        queryInventoryAsync(false, null, null, listener);
    }

    /** Asks for the owned purchases and, if querySkuDetails, the details of moreItemSkus (no subscriptions). */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // Throws on the caller's thread before any worker starts if another async call is still
        // waiting for its answer.
        flagStartAsync("queryInventory");
        // Captured here, so the worker uses the service as it was at the call even if dispose
        // clears mService in the meantime.
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                int response = BILLING_UNAVAILABLE;
                try {
                    if (service != null) {
                        // Details are fetched only when querySkuDetails is true; otherwise
                        // moreItemSkus is passed as null and only owned purchases are read.
                        response = queryInventory(service, querySkuDetails ? moreItemSkus : null, inv);
                    }
                } catch (Exception e) {    // RemoteException, JSONException, a malformed answer
                    response = ERROR;
                }
                final IabResult result = new IabResult(response, "Inventory");
                answer(new Runnable() {
                    @Override
                    public void run() {
                        // On any failure the listener gets a null inventory, even if some
                        // purchases were already parsed into inv.
                        listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
                    }
                });
            }
        }).start();
    }

    /** Fills inv with the owned purchases and the details of skus; returns the service's response. */
    private int queryInventory(IInAppBillingService service, List<String> skus, Inventory inv)
            throws RemoteException, JSONException {
        Bundle owned = service.getPurchases(API_VERSION, mPackageName, "inapp", null);
        // A code other than OK ends the query before any purchase is parsed, and that code becomes
        // the result.
        if (responseCode(owned) != OK) {
            return responseCode(owned);
        }
        // Each entry is one purchase's JSON; a second purchase with the same sku replaces the
        // first in the map, and a malformed entry throws up to the caller, which turns it into
        // ERROR.
        for (String data : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
            Purchase purchase = new Purchase(data);
            inv.mPurchases.put(purchase.getSku(), purchase);
        }
        // With no skus to describe, the owned purchases alone make a successful inventory.
        if (skus == null || skus.isEmpty()) {
            return OK;
        }
        Bundle ask = new Bundle();
        // Copied because the Bundle takes only an ArrayList.
        ask.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        Bundle details = service.getSkuDetails(API_VERSION, mPackageName, "inapp", ask);
        // Purchases already put into inv stay there, but the caller discards inv on any result
        // that is not OK.
        if (responseCode(details) != OK) {
            return responseCode(details);
        }
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            SkuDetails sku = new SkuDetails(json);
            inv.mSkuDetails.put(sku.getSku(), sku);
        }
        return OK;
    }

    /** Starts the store's buy screen for sku; handleActivityResult reads its answer. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        int response = BILLING_UNAVAILABLE;
        try {
            if (mService != null) {
                // extraData goes to the store with the request and is not checked here when the
                // purchase comes back.
                Bundle buy = mService.getBuyIntent(API_VERSION, mPackageName, sku, "inapp", extraData);
                response = responseCode(buy);
                if (response == OK) {
                    PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
                    // Request code and listener are saved only once the buy intent is in hand, so
                    // a failed launch leaves no purchase pending.
                    mRequestCode = requestCode;
                    mPurchaseListener = listener;
                    // The zeros are the flag mask, flag values and extra flags; the store's answer
                    // reaches the activity's onActivityResult, which must pass it to
                    // handleActivityResult.
                    act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    return;
                }
            }
        } catch (RemoteException | IntentSender.SendIntentException e) {
            response = ERROR;
        }
        // Reached on every failure: for example, a getBuyIntent answer with RESPONSE_CODE 3 skips
        // the launch, and the listener gets response 3 and a null purchase at once, on the
        // caller's thread.
        mPurchaseListener = null;
        listener.onIabPurchaseFinished(new IabResult(response, "Purchase of " + sku + " not started"), null);
    }

    /** Reads the buy screen's answer; false when the result is not the purchase's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or with no purchase pending, are left to the
        // activity; a second result for the same purchase is refused because the listener was
        // cleared.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so the same result is never delivered twice.
        mPurchaseListener = null;
        // Missing data yields OK here, then ERROR below because there is no purchase JSON.
        int response = data == null ? OK : responseCode(data.getExtras());
        String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        Purchase purchase = null;
        // Worked cases: RESULT_CANCELED with code OK gives USER_CANCELED (1); any other non-OK
        // result code with code OK gives ERROR (6); RESULT_OK with a code other than OK keeps the
        // store's code and gives no purchase.
        if (resultCode != Activity.RESULT_OK && response == OK) {
            response = resultCode == Activity.RESULT_CANCELED ? USER_CANCELED : ERROR;
        } else if (response == OK && json == null) {
            response = ERROR;
        } else if (response == OK) {
            try {
                purchase = new Purchase(json);
            } catch (JSONException e) {
                response = ERROR;
            }
        }
        IabResult result = new IabResult(response, "Purchase");
        if (mDebug) {
            Log.d("IabHelper", result.toString());
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Asks the service to consume the purchase's token. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        // Shares the single in-progress flag with queryInventoryAsync, so a consume can't start
        // while a query waits for its answer.
        flagStartAsync("consume");
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int response = BILLING_UNAVAILABLE;
                try {
                    if (service != null) {
                        // The purchase token, not the sku, names what the service consumes.
                        response = service.consumePurchase(API_VERSION, mPackageName, purchase.getToken());
                    }
                } catch (RemoteException e) {
                    response = ERROR;
                }
                final IabResult result = new IabResult(response, "Consume " + purchase.getSku());
                answer(new Runnable() {
                    @Override
                    public void run() {
                        // The listener always gets back the purchase it passed in, whatever the
                        // result.
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    /** Unbinds the service; a call still running is not waited for, its answer is dropped (nothing thrown). */
    public void dispose() throws IabAsyncInProgressException {
        // Set first, so a connection callback or posted answer that races with dispose sees it and
        // does nothing.
        mDisposed = true;
        mSetupListener = null;
        mPurchaseListener = null;
        if (mConnection != null) {
            // Unbinds only if startSetup ran; mConnection is then nulled, so a second dispose does
            // not unbind again.
            mContext.unbindService(mConnection);
            mConnection = null;
        }
        mService = null;
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // Check and set under one lock, so two threads can't both start; the flag is cleared only
        // in answer.
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start " + operation + ": " + mAsyncOperation
                    + " is in progress.");
        }
        mAsyncOperation = operation;
    }

    /** Ends the async call and runs its answer on the main thread, unless disposed. */
    private void answer(final Runnable listenerCall) {
        // Posted even after dispose, so the in-progress flag is always cleared and a later call
        // can still start.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (IabHelper.this) {
                    mAsyncOperation = null;
                }
                if (!mDisposed) {
                    listenerCall.run();
                }
            }
        });
    }

    /** The answer's RESPONSE_CODE (Integer or Long); none means OK. */
    private static int responseCode(Bundle b) {
        // Worked values: a null bundle gives 6 (ERROR), a bundle without the key gives 0 (OK), and
        // a Long 3 gives 3.
        Object o = b == null ? ERROR : b.get("RESPONSE_CODE");
        return o == null ? OK : ((Number) o).intValue();
    }
}
