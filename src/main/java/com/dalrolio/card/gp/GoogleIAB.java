/*
 * Connects Unity C# calls to Google Play in-app billing through one IabHelper held in static state
 * and created lazily. StartPayService stores the SKU lists and starts setup. When setup succeeds
 * it registers a purchases-updated receiver and queries the inventory. The inventory listener
 * caches prices, consumes leftover in-app items, then marks setup done and replays the single
 * pending order. Pay and PaySubscription run on the UI thread: while setup is unfinished they
 * queue the order, otherwise they launch the purchase flow. Results go back to Unity as
 * UnitySendMessage calls to PlatformFacade, and failures during setup or consumption drop the
 * helper so the next call rebuilds it.
 */
package com.dalrolio.card.gp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import com.dalrolio.android.iab.util.IabBroadcastReceiver;
import com.dalrolio.android.iab.util.IabHelper;
import com.dalrolio.android.iab.util.IabResult;
import com.dalrolio.android.iab.util.Inventory;
import com.dalrolio.android.iab.util.Purchase;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleIAB {

    private static final String TAG = "GoogleIAB";

    // The helper object
    private static IabHelper mHelper;

    private static Context mContext = null;
    /**
     * Becomes true only after an inventory query succeeds and any owned in-app items are consumed;
     * while the helper is alive, CheckHelper reports this flag as readiness.
     */
    private static boolean mSetupDone = false;
    private static boolean mDebug = false;
    private static boolean mQuerySkusDetails = false;
    /**
     * Set by the first inventory result that gets cached; while it is false and mQuerySkusDetails
     * is true, queries ask for SKU details.
     */
    private static boolean mQuerySkusDone = false;
    /**
     * Set by QueryProductsPrice so that the next successful query replaces the cached inventory
     * even after the first one; the inventory listener clears it.
     */
    private static boolean mForceRefreshInventory = false;

    /**
     * Last cached inventory, read by the price getters; it stays null until a query succeeds.
     */
    private static Inventory mInventory = null;
    private static List<String> mItemSkus = null;
    private static List<String> mSubsSkus = null;

    private static final int RC_REQUEST = 10001; // request code for the purchase flow
    private static IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Holds at most one order waiting for setup; a newer Pay or PaySubscription call overwrites
     * its fields instead of queuing a second order.
     */
    private static Order mPendingOrder = null;
    private static ProgressDialog mAutoLoginWaitingDlg = null;

    /**
     * Returns true only for a live helper whose setup has finished. A helper whose getService() is
     * null is disposed and rebuilt. Building a new helper starts asynchronous setup and returns
     * false, so callers must read false as not ready yet, not as failure.
     */
    private static boolean CheckHelper()
    {
        if(mHelper != null)
        {
            if(mHelper.getService() == null) {
                mHelper.disposeWhenFinished();
                mHelper = null;
            }
            else
                return mSetupDone;
        }
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(mContext, base64EncodedPublicKey);
        mHelper.enableDebugLogging(mDebug);

        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // StopPayServiceInUIThread or an earlier failure may have dropped the helper
                // before setup reports back.
                if(mHelper == null)
                    return;

                // The pending order is dropped and its waiting dialog closed before the helper is
                // discarded, and Unity receives OnPayFailed.
                if (!result.isSuccess()) {
                    CleanPendingOrder();
                    mHelper.disposeWhenFinished();
                    mHelper = null;
                    // Oh noes, there was a problem.
                    Complain("Problem setting up in-app billing: " + result, true);
                    return;
                }

                // A receiver left from an earlier setup whose helper was dropped is replaced.
                if(mBroadcastReceiver != null)
                    mContext.unregisterReceiver(mBroadcastReceiver);
                // Whenever a purchases-updated broadcast arrives, the inventory is queried again
                // through the same listener used at setup.
                mBroadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.IabBroadcastListener() {
                    public void receivedBroadcast() {
                        Log.d(TAG, "Received broadcast notification. Querying inventory.");
                        // Have we been disposed of in the meantime? If so, quit.
                        if(mHelper == null) return;
                        try {
                            // The details flag is true when a refresh was forced, or when details
                            // are wanted and not yet loaded. For example, mQuerySkusDetails true
                            // and mQuerySkusDone false gives true; after the first cached result
                            // it gives false unless QueryProductsPrice set mForceRefreshInventory.
                            mHelper.queryInventoryAsync((mForceRefreshInventory || (mQuerySkusDetails && (mQuerySkusDone == false))), mItemSkus, mSubsSkus, mGotInventoryListener);
                        }
                        catch (IabHelper.IabAsyncInProgressException e) {
                            Complain("Error querying inventory. Another async operation in progress.", false);
                        }
                    }
                });

                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                mContext.registerReceiver(mBroadcastReceiver, broadcastFilter);


                Log.d(TAG, "Setup successful. Querying inventory.");
                try {
                    // The first query after setup drives the rest of setup, because mSetupDone is
                    // only set from the inventory and consume listeners.
                    mHelper.queryInventoryAsync((mForceRefreshInventory || (mQuerySkusDetails && (mQuerySkusDone == false)) ), mItemSkus, mSubsSkus, mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Complain("Error querying inventory. Another async operation in progress.", false);
                }
            }
        });

        // A freshly built helper is not ready yet; callers wait for the listeners to set
        // mSetupDone.
        return false;
    }

    /**
     * The context must be an Activity, because Pay, PaySubscription, StartPayService,
     * StopPayService and StartWaiting use it as one. It must be set before any other call.
     */
    public static void Init(Context context) {
        Log.d(TAG, "================GoogleIAB Init===================");
        mContext = context;
    }

    /**
     * The dialog is dismissed only when an order was pending, since that order's Pay call is what
     * left the dialog showing.
     */
    static void CleanPendingOrder() {
        if(mPendingOrder != null) {
            mPendingOrder = null;
            StopWaiting();
        }
    }

    /**
     * Meant to be called from the activity's onActivityResult. It returns true only when a helper
     * exists and handled the result, such as the RC_REQUEST purchase flow, so the activity deals
     * with every other result.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        if(mHelper == null)
        {
            return  false;
        }
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            return false;
        }
        return true;
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if(mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // A failed query before setup completes counts as a failed setup: the order is
                // dropped and the helper discarded so the next CheckHelper rebuilds it. After
                // setup the failure is only reported.
                if(mSetupDone == false)
                {
                    CleanPendingOrder();
                    mHelper.disposeWhenFinished();
                    mHelper = null;
                }
                Complain("Failed to query inventory: " + result, true);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Only the first result, or one forced by QueryProductsPrice, is cached and announced;
            // queries started later by broadcasts skip this block.
            if(mQuerySkusDone == false || mForceRefreshInventory == true){
                mQuerySkusDone = true;
                mForceRefreshInventory = false;

                mInventory = inventory;

                Log.d(TAG, "Set inventory Done.");

                List<String> skus = inventory.getAllOwnedSkus();

                for(String sku : skus) {
                    Log.d(TAG, "sku:" + sku + " " + inventory.getSkuDetails(sku));
                }
                List<Purchase> purchases = inventory.getAllPurchases();
                for(Purchase p : purchases) {
                    Log.d(TAG, "purchase:" + p.toString());
                }
                // Tells Unity that prices can now be read through the Get methods below.
                UnityPlayer.UnitySendMessage("PlatformFacade", "OnQueryProductsDone", "");
            }

            // Setup is still running, so owned in-app items must be consumed before any new
            // purchase starts.
            if(mSetupDone == false) {
                // Consume owned in-app items left over from earlier purchases before finishing setup
                List<String> skus = inventory.getAllOwnedSkus();

                // A null SKU list is treated as empty, which lets setup finish at once.
                int len = skus != null ? skus.size() : 0;

                if(len > 0) {
                    List<Purchase> purchases = new ArrayList<Purchase>();
                    for(int i = 0; i < len; ++i){
                        Purchase purchase = inventory.getPurchase(skus.get(i));
                        // Only in-app items are consumed; owned subscriptions are left as they
                        // are. When items are collected, setup finishes in
                        // mConsumeMultipleFinishedListener rather than here.
                        if(purchase.getItemType().equals("inapp"))
                        {
                            purchases.add(purchase);
                        }
                    }

                    try {
                        mHelper.consumeAsync(purchases, mConsumeMultipleFinishedListener);
                    }
                    catch (IabHelper.IabAsyncInProgressException e) {
                        // A busy helper at this point counts as a failed setup, and it ends the
                        // same way as the failure branch above.
                        Complain("Error consuming diamond. Another async operation in progress.", true);
                        CleanPendingOrder();
                        mHelper.disposeWhenFinished();
                        mHelper = null;
                        return;
                    }
                }
                else {
                    // With nothing owned, setup is complete.
                    mSetupDone = true;
                    if (mPendingOrder != null) {
                        Order order = mPendingOrder;
                        // The pending order is cleared before the replay. Otherwise Pay or
                        // PaySubscription would only overwrite its fields and return.
                        mPendingOrder = null;
                        if(order.isSubscription) {
                            PaySubscription(order.productId, order.orderId);
                        }
                        else {
                            Pay(order.productId, order.orderId);
                        }
                    }
                }
            }
        }
    };

    // Callback for when a purchase is finished
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // The dialog is closed first, so it does not stay on screen even if the helper was
            // dropped meanwhile.
            StopWaiting();
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                // These two responses are treated as a cancellation: the user sees a toast and
                // Unity receives OnPayCancel instead of OnPayFailed.
                if (result.getResponse() == 1 || result.getResponse() == -1005)
                {	//pay cancel.
                    Toast.makeText(mContext, "Pay Canceled", Toast.LENGTH_LONG).show();
                    UnityPlayer.UnitySendMessage("PlatformFacade", "OnPayCancel", "");
                }
                else
                    Complain("Error purchasing: " + result, true);
                return;
            }

            // content is the purchase JSON, orderId is the developer payload (the orderId value
            // passed to the launch call), and sign is the signature.
            JSONObject json = new JSONObject();
            try {
                json.put("content", purchase.getOriginalJson());
                json.put("orderId", purchase.getDeveloperPayload());
                json.put("sign", purchase.getSignature());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // OnPaySuccess is sent before consumption, so an in-app purchase is followed later by
            // OnConsumeFinished for the same order.
            UnityPlayer.UnitySendMessage("PlatformFacade", "OnPaySuccess", json.toString());

            Log.d(TAG, "Purchase successful.");

            // In-app items are consumed so that they can be bought again; subscriptions are not
            // consumed.
            if(purchase.getItemType().equals("inapp"))
            {
                // Purchased diamond.
                Log.d(TAG, "Purchase is diamond. Starting diamond consumption.");
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
                catch (IabHelper.IabAsyncInProgressException e) {
                    // The purchase stays owned, and the inventory listener consumes it the next
                    // time setup runs.
                    Complain("Error consuming diamond. Another async operation in progress.", false);
                    return;
                }
            }
        }
    };

    // Called when consumption is complete
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // A failed consume resets setup and drops the helper, so the next CheckHelper rebuilds
            // it and consumes the leftover item. Unity gets no message here.
            if (result.isFailure()) {
                mSetupDone = false;

                mHelper.disposeWhenFinished();
                mHelper = null;
            }
            else {
                // The payload has the same shape as OnPaySuccess so that Unity can match the two
                // by orderId.
                JSONObject json = new JSONObject();
                try {
                    json.put("content", purchase.getOriginalJson());
                    json.put("orderId", purchase.getDeveloperPayload());
                    json.put("sign", purchase.getSignature());
                    UnityPlayer.UnitySendMessage("PlatformFacade", "OnConsumeFinished", json.toString());
                    Log.d(TAG, "=========OnConsumeFinished.======");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            Log.d(TAG, "End consumption flow.");
        }
    };

    // Called when multi consumption is complete
    static IabHelper.OnConsumeMultiFinishedListener mConsumeMultipleFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        // Purchases and results are matched by index. Each success is reported to Unity in order,
        // and the loop stops at the first failure, so later items are left unreported and
        // unconsumed.
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            int len = results != null ? results.size() : 0;
            IabResult errResult = null;

            for(int i = 0; i < len; ++i){
                if(results.get(i).isFailure()) {
                    errResult = results.get(i);
                    break;
                }
                else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("content", purchases.get(i).getOriginalJson());
                        json.put("orderId", purchases.get(i).getDeveloperPayload());
                        json.put("sign", purchases.get(i).getSignature());
                        UnityPlayer.UnitySendMessage("PlatformFacade", "OnConsumeFinished", json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // No failure in the results completes setup. As in the inventory listener, the pending
            // order is cleared before Pay or PaySubscription replays it.
            if(errResult == null) {
                mSetupDone = true;
                if (mPendingOrder != null) {
                    Order order = mPendingOrder;
                    mPendingOrder = null;
                    if(order.isSubscription) {
                        PaySubscription(order.productId, order.orderId);
                    }
                    else {
                        Pay(order.productId, order.orderId);
                    }
                }
            }
            else if (errResult.isFailure()) {

                // Setup is reset and the helper dropped, so the next Pay or StartPayService starts
                // over and consumes the remaining items again.
                mSetupDone = false;
                CleanPendingOrder();

                mHelper.disposeWhenFinished();
                mHelper = null;

                // Oh noes, there was a problem.
                Complain("Error while consuming: " + errResult, true);
            }


        }
    };

    // ***** Exposing to the C# code ****

    public static void Pay(final String productId, final String orderId) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            // If an order is already pending, its fields are replaced with this one and the method
            // returns, so only the latest request is replayed after setup.
            public void run() {
                if(mPendingOrder != null){
                    mPendingOrder.productId = productId;
                    mPendingOrder.orderId = orderId;
                    mPendingOrder.isSubscription = false;
                    return;
                }
                // The dialog is shown before CheckHelper, so it stays up across setup until the
                // order is launched or dropped.
                StartWaiting();
                // A helper that is not ready causes the order to be saved. The inventory listener
                // or the multi-consume listener replays it once mSetupDone becomes true.
                if(CheckHelper() == false) {
                    mPendingOrder = new Order();
                    mPendingOrder.productId = productId;
                    mPendingOrder.orderId = orderId;
                    mPendingOrder.isSubscription = false;
                    return;
                }
                try {
                    // The result reaches mPurchaseFinishedListener only if the activity forwards
                    // its result to onActivityResult.
                    mHelper.launchPurchaseFlow((Activity) mContext, productId, RC_REQUEST,
                            mPurchaseFinishedListener, orderId);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    mPendingOrder = null;
                    Complain("Error launching purchase flow. Another async operation in progress.", true);
                    StopWaiting();
                }
            }
        });
    }

    /**
     * Works the same way as Pay, but it marks the order as a subscription and launches the
     * subscription flow, so a replay after setup calls PaySubscription.
     */
    public static void PaySubscription(final String productId, final String orderId) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                if(mPendingOrder != null){
                    mPendingOrder.productId = productId;
                    mPendingOrder.orderId = orderId;
                    mPendingOrder.isSubscription = true;
                    return;
                }
                StartWaiting();
                if(CheckHelper() == false) {
                    mPendingOrder = new Order();
                    mPendingOrder.productId = productId;
                    mPendingOrder.orderId = orderId;
                    mPendingOrder.isSubscription = true;
                    return;
                }
                try {
                    mHelper.launchSubscriptionPurchaseFlow((Activity) mContext, productId, RC_REQUEST,
                            mPurchaseFinishedListener, orderId);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    mPendingOrder = null;
                    Complain("Error launching purchase flow. Another async operation in progress.", true);
                    StopWaiting();
                }
            }
        });
    }

    /**
     * Every message is logged. Unity receives OnPayFailed only when notify is true, and callers
     * pass false for busy-helper errors that do not end a purchase.
     */
    private static void Complain(String message, boolean notify) {
        Log.e(TAG, "**** TrivialDrive Error: " + message + "");
        if(notify)
            UnityPlayer.UnitySendMessage("PlatformFacade", "OnPayFailed", message);
    }

    /**
     * A single dialog is reused. StopWaiting runs first so that show is not called on a dialog
     * that is already showing.
     */
    public static void StartWaiting(){
        if (mAutoLoginWaitingDlg == null)
            mAutoLoginWaitingDlg = new ProgressDialog(mContext);
        StopWaiting();
        mAutoLoginWaitingDlg.setTitle("waiting...");
        mAutoLoginWaitingDlg.show();
    }

    public static void StopWaiting(){
        if(mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing())
            mAutoLoginWaitingDlg.dismiss();
    }

    /**
     * Parses comma-separated SKU lists and skips empty entries. For example, "a,,b" gives [a, b]
     * and "" gives an empty list, while null keeps the list from an earlier call.
     */
    public static void StartPayService(boolean querySkusDetails, String skus, String subsSkus, boolean debug)
    {
        // These settings are stored before setup starts, because the setup query reads them.
        mDebug = debug;
        mQuerySkusDetails = querySkusDetails;

        String[] itemSkus =  skus != null ? skus.split(",") : null;

        if(itemSkus != null && itemSkus.length != 0) {
            mItemSkus = new ArrayList<String>(itemSkus.length);
            for(String sku : itemSkus) {
                if(sku != null && !"".equals(sku)) {
                    mItemSkus.add(sku);
                    if(mDebug)
                    {
                        Log.d(TAG, "Init item sku: " + sku);
                    }
                }
                else
                    Log.d(TAG, "item is null: " + sku);
            }
        }

        String[] itemSubSkus =  subsSkus != null ? subsSkus.split(",") : null;

        if(itemSubSkus != null && itemSubSkus.length != 0) {
            mSubsSkus = new ArrayList<String>(itemSubSkus.length);
            for(String sku : itemSubSkus) {
                if(sku != null && !"".equals(sku)) {
                    mSubsSkus.add(sku);
                    if(mDebug)
                    {
                        Log.d(TAG, "Init subs sku: " + sku);
                    }
                }
                else
                    Log.d(TAG, "sub is null: " + sku);
            }
        }

        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                // Setup runs on the UI thread. If a live helper already exists, CheckHelper
                // changes nothing and the new SKU lists apply only to later queries.
                CheckHelper();
            }
        });

    }

    public static void StopPayService() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                StopPayServiceInUIThread();
            }
        });
    }

    /**
     * Clears setup, the pending order, the helper and the receiver, but keeps the context and SKU
     * lists, so a later StartPayService or Pay can rebuild from scratch.
     */
    public static void StopPayServiceInUIThread() {
        mSetupDone = false;
        CleanPendingOrder();
        if(mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
        if(mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * Returns "" until an inventory with details for this product has been cached; otherwise it
     * returns the formatted price text.
     */
    public static String GetProductPrice(String productid) {
        if(mInventory == null || !mInventory.hasDetails(productid))
            return "";
        return mInventory.getSkuDetails(productid).getPrice();
    }

    /**
     * Returns -1 when no details are cached; otherwise it returns the price in millionths of the
     * currency unit, for example 990000 for 0.99.
     */
    public static long GetPriceAmountMicros(String productid) {
        if(mInventory == null || !mInventory.hasDetails(productid))
            return -1;
        return mInventory.getSkuDetails(productid).getPriceAmountMicros();
    }

    /**
     * Returns "" when no details are cached, which matches GetProductPrice.
     */
    public static String GetProductPriceCurrencyCode(String productid) {
        if(mInventory == null || !mInventory.hasDetails(productid))
            return "";
        return mInventory.getSkuDetails(productid).getPriceCurrencyCode();
    }

    /**
     * The force flag is set first so that whichever query runs next, this one or the one started
     * by a new setup, replaces the cached inventory and triggers OnQueryProductsDone.
     */
    public static void QueryProductsPrice() {
        mForceRefreshInventory = true;
        if(CheckHelper() == true) {
            try {
                // Details are always requested here; the listener clears mForceRefreshInventory
                // after caching the result.
                mHelper.queryInventoryAsync(true, mItemSkus, mSubsSkus, mGotInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Complain("Error querying inventory. Another async operation in progress.", false);
            }
        }
    }
}
