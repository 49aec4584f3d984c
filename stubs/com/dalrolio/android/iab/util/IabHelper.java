/*
 * Stand-in for the Play in-app billing helper. No store is reachable here: setup succeeds, the store
 * gives the details of the requested products its catalogue (products.properties beside this class)
 * sells, and the player owns nothing. A purchase opens the store's buy screen for a result, and
 * another is refused while it is open; whatever comes back, nothing is paid: a cancel ends as a
 * cancel, and purchase data must carry a signature that verifies with the app's public key, which
 * the placeholder key never does.
 * Results are delivered on the main thread, later, as the store's answers would be.
 */
package com.dalrolio.android.iab.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /** The store's catalogue: "<product>.price", ".micros" and ".currency" of each product it sells. */
    private static final Properties CATALOGUE = new Properties();

    static {
        try (InputStream in = IabHelper.class.getResourceAsStream("products.properties")) {
            CATALOGUE.load(in);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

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

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mSignatureBase64;
    private boolean mDebugLog;
    private boolean mDisposed;
    /** The link to the store, set once setup has finished. */
    private Object mService;
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * The context is ignored; the library keeps the application context to bind the billing
     * service.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public Object getService() {
        return mService;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        later(new Runnable() {
            public void run() {
                // Setup never fails and binds nothing; the library binds the billing service and
                // reports BILLING_UNAVAILABLE when none is found.
                mService = IabHelper.this;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void disposeWhenFinished() {
        // Takes effect at once; the library waits for a running asynchronous operation before
        // unbinding.
        mDisposed = true;
        mService = null;
        mPurchaseListener = null;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        later(new Runnable() {
            public void run() {
                // No owned purchases are ever added; the library also asks the store for the
                // player's owned items and subscriptions.
                Inventory inv = new Inventory();
                if (querySkuDetails) {
                    listDetails(inv, moreItemSkus);
                    listDetails(inv, moreSubsSkus);
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
            }
        });
    }

    /** The store's details of each product asked for that its catalogue sells. */
    private static void listDetails(Inventory inv, List<String> skus) {
        for (String sku : skus != null ? skus : new ArrayList<String>()) {
            if (CATALOGUE.containsKey(sku + ".price")) {
                inv.mSkuMap.put(sku, new SkuDetails(CATALOGUE.getProperty(sku + ".price"),
                        Long.parseLong(CATALOGUE.getProperty(sku + ".micros")), CATALOGUE.getProperty(sku + ".currency")));
            }
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                    final OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // Only an open purchase blocks here; the library throws IabAsyncInProgressException while
        // any asynchronous query, purchase or consume is running.
        if (mPurchaseListener != null) {
            throw new IabAsyncInProgressException("Can't buy " + sku + " while another purchase is open.");
        }
        logDebug("Launching buy intent for " + sku);
        // The library gets a buy PendingIntent from the billing service and starts its
        // IntentSender; this starts a plain intent instead.
        Intent buyIntent = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("ITEM_ID", sku).putExtra("ITEM_TYPE", itemType).putExtra("DEVELOPER_PAYLOAD", extraData);
        try {
            act.startActivityForResult(buyIntent, requestCode);
            mRequestCode = requestCode;
            mPurchasingItemType = itemType;
            mPurchaseListener = listener;
        } catch (ActivityNotFoundException e) {
            later(new Runnable() {
                public void run() {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "No store to buy from."), null);
                }
            });
        }
    }

    /** Takes the store's answer to the purchase flow; false when the result is not for it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // A null data intent is reported as a cancel; the library reports IABHELPER_BAD_RESPONSE
        // for it and also reads the RESPONSE_CODE extra, which is ignored here.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        try {
            if (!verify(purchaseData, signature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                    new Purchase(mPurchasingItemType, purchaseData, signature));
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Bad purchase data: " + e), null);
        }
        return true;
    }

    /** SHA1withRSA over the purchase data, with the app's public key. */
    private boolean verify(String purchaseData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(purchaseData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            logDebug("Purchase not verified: " + e);
            return false;
        }
    }

    /** The store takes back every consumed purchase. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        later(new Runnable() {
            public void run() {
                // Consuming always succeeds; the library asks the service to consume the purchase
                // token and refuses subscriptions.
                listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume."));
            }
        });
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) throws IabAsyncInProgressException {
        later(new Runnable() {
            public void run() {
                List<IabResult> results = new ArrayList<IabResult>();
                for (int i = 0; i < purchases.size(); i++) {
                    results.add(new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume."));
                }
                listener.onConsumeMultiFinished(purchases, results);
            }
        });
    }

    /** Answers come on the main thread after the caller returns; a disposed helper gets none. */
    private void later(final Runnable answer) {
        mHandler.post(new Runnable() {
            public void run() {
                if (!mDisposed) {
                    answer.run();
                }
            }
        });
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d("IabHelper", msg);
        }
    }
}
