/*
 * Robolectric tests of GoogleIAB's static calls over an activity from Start.launch, with replies
 * to Unity read back by callback name through Start.received. They cover price lookups after a
 * catalogue query, purchases that end cancelled or failed, receiver registration across stop and
 * activity destruction, and updates ignored after a failed first query. Setup runs as main-looper
 * tasks, so idle() is what moves the billing work forward, and the pay service is stopped after
 * every test.
 */
package com.dalrolio.card.gp;

import static com.dalrolio.card.gp.Start.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalrolio.android.iab.util.IabBroadcastReceiver;
import com.dalrolio.android.iab.util.IabResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/** Issue 4: GoogleIAB over the billing stand-in, as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The controller is kept so one test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> host;
    private MainActivity activity;

    @Before
    public void launch() {
        host = Start.launch();
        activity = host.get();
    }

    @After
    public void stop() {
        GoogleIAB.StopPayServiceInUIThread();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pricesComeFromTheStoreCatalogue() {
        GoogleIAB.StartPayService(true, "gold,,ruby", "vip", false);
        GoogleIAB.QueryProductsPrice();
        idle();
        assertEquals(1, received("OnQueryProductsDone").size());
        // These values come from the store's catalogue; 9990000 micros is 9.99 in the currency,
        // USD.
        assertEquals("$0.99", GoogleIAB.GetProductPrice("gold"));
        assertEquals(9990000, GoogleIAB.GetPriceAmountMicros("vip"));
        assertEquals("USD", GoogleIAB.GetProductPriceCurrencyCode("gold"));
        assertEquals("", GoogleIAB.GetProductPrice("ruby")); // not sold
        assertEquals(-1, GoogleIAB.GetPriceAmountMicros("gems")); // sold, not asked for
    }

    @Test
    public void purchasesEndUnpaid() {
        GoogleIAB.StartPayService(false, "gold", "vip", false);
        GoogleIAB.Pay("gold", "order-1"); // before setup has finished: parked
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        idle();
        // After idle, setup is done and the parked purchase starts its buy intent with request
        // code 10001 and the order id as DEVELOPER_PAYLOAD.
        ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, buy.requestCode);
        assertEquals("order-1", buy.intent.getStringExtra("DEVELOPER_PAYLOAD"));
        // A cancelled result is reported to Unity as OnPayCancel.
        shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, received("OnPayCancel").size());

        // Setup is already done, so the subscription's buy intent starts at once, with ITEM_TYPE
        // subs.
        GoogleIAB.PaySubscription("vip", "order-2");
        buy = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("subs", buy.intent.getStringExtra("ITEM_TYPE"));
        GoogleIAB.Pay("gold", "order-3"); // refused while the subscription's purchase is open
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1, received("OnPayFailed").size());
        // A successful result for vip with order-2 and a signature value.
        Intent paid = new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"vip\",\"developerPayload\":\"order-2\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_OK, paid);
        assertEquals(2, received("OnPayFailed").size()); // no signature verifies with the placeholder key
        assertTrue(received("OnPaySuccess").isEmpty());
    }

    @Test
    public void stoppingLeavesNoReceiverRegistered() {
        GoogleIAB.StartPayService(false, "gold", "", false);
        idle();
        // Setup registers exactly one IabBroadcastReceiver.
        assertEquals(1, billingReceivers());
        GoogleIAB.StopPayService();
        idle();
        assertEquals(0, billingReceivers());
        // The purchases-updated broadcast goes out with no billing receiver left, before the
        // service is started again.
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        idle();

        GoogleIAB.StartPayService(false, "gold", "", false);
        idle();
        assertEquals(1, billingReceivers());
        // Destroying the activity removes the receiver without StopPayService being called.
        host.pause().stop().destroy();
        assertEquals(0, billingReceivers());
    }

    @Test
    public void updatesAfterAFailedFirstQueryAreIgnored() {
        // Tasks from the launch are drained first, so runOneTask below runs only the setup task.
        idle();
        GoogleIAB.StartPayService(false, "gold", "", false);
        shadowOf(Looper.getMainLooper()).runOneTask(); // setup is done, the first query is out
        // the store answers the first query with an error: the helper is dropped
        GoogleIAB.mGotInventoryListener.onQueryInventoryFinished(new IabResult(6, "Error"), null);
        // The failed first query is reported to Unity as OnPayFailed.
        assertEquals(1, received("OnPayFailed").size());
        // A later purchases-updated broadcast must start no new query, so OnQueryProductsDone
        // never fires.
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        idle();
        assertTrue(received("OnQueryProductsDone").isEmpty());
    }

    /**
     * Counts the IabBroadcastReceiver instances among the application's registered receivers.
     */
    private static int billingReceivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof IabBroadcastReceiver) {
                n++;
            }
        }
        return n;
    }
}
