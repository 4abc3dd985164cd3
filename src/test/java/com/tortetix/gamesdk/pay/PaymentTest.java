/*
 * Runs PayManager's purchase flow from OnTheRunActivity, with PlayBillingStandIn bound as the
 * billing service and SdkServerStandIn handling preorder, payment check and delivery. setUp resets
 * the billing products and PayManager's static flags, empties the PayRecordDao table of unconsumed
 * product ids, and then initializes PayManager, which connects in the background; tests call
 * connect to wait for that. All callbacks append to one events list, so tests assert the order of
 * events, with each failure written as its PayResult response code. answerPurchaseScreen plays the
 * buyer on the store's screen.
 */
package com.tortetix.gamesdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Looper;

import com.android.vending.billing.PlayBillingStandIn;
import com.sun.net.httpserver.HttpServer;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.pay.callback.DeliveryListener;
import com.tortetix.gamesdk.pay.callback.IPayListener;
import com.tortetix.gamesdk.pay.core.PayCore;
import com.tortetix.gamesdk.pay.core.PayHelper;
import com.tortetix.gamesdk.pay.core.PayResult;
import com.tortetix.gamesdk.pay.database.PayRecordDao;
import com.tortetix.gamesdk.pay.delivery.DeliveryRequests;
import com.tortetix.sdkserver.SdkServerStandIn;
import com.velsavio.TestSupport;
import com.velsavio.ontherun.OnTheRunActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Job 10: payments through the Play billing stand-in, checked and delivered by the SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    static final String SKU = "coins_100";
    static final int REQUEST = 10001;

    Application app;
    OnTheRunActivity activity;
    PayRecordDao dao;
    /**
     * JUnit builds a new instance for each test, so every test starts with an unpaid order.
     */
    OrderInfo order = new OrderInfo("player-1", SKU, "level-3", "", false);
    final List<String> events = new ArrayList<>();
    final IPayListener listener = new IPayListener() {
        public void onPayFailure(OrderInfo o, PayResult result) { events.add("failure " + result.getResponse()); }
        public void onOrderSuccess(OrderInfo o) { events.add("order"); }
        public void onPaySuccess(OrderInfo o) { events.add("paid"); }
    };
    final DeliveryListener deliveries = new DeliveryListener() {
        public void onSuccess() { events.add("delivered"); }
        public void onFailure(Exception e) { events.add("delivery failed"); }
    };

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        PlayBillingStandIn.reset();
        PlayBillingStandIn.addProduct(SKU, "$0.99");
        // Routes the bind to the billing service to a PlayBillingStandIn instance, so PayManager
        // can connect inside Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(PlayBillingStandIn.COMPONENT, new PlayBillingStandIn(app));
        // These are static fields that outlive a test. Without the reset, a purchase left running
        // would make the next test's payment fail with 5002.
        PayManager.billingConnected = false;
        PayManager.purchasing = false;
        PayManager.consumeIdle = true;
        PayManager.loadingDialog = null;
        dao = new PayRecordDao(app);
        // Removes product ids left unconsumed by earlier tests, which the next initialize would
        // otherwise act on.
        for (String sku : dao.getProductIds()) {
            dao.deleteProductId(sku);
        }
        activity = Robolectric.buildActivity(OnTheRunActivity.class).setup().get();
        // Runs after the activity exists and the table is empty, so the setup pass finds nothing
        // to consume.
        PayManager.initialize(app, PlayBillingStandIn.publicKey());
    }

    @Test
    public void paidPurchaseIsCheckedConsumedAndDelivered() throws Exception {
        connect();
        PayManager.startPayment(activity, REQUEST, order, listener);
        answerPurchaseScreen(true);
        await("paid");
        assertEquals(Arrays.asList("order", "paid"), events);
        assertTrue(order.isPay());
        // After success the SKU is no longer recorded as unconsumed, and the store no longer lists
        // it as owned, so the purchase was consumed.
        assertTrue(dao.getProductIds().isEmpty());
        assertFalse(PayManager.billing.queryInventory(false, Arrays.asList(SKU)).hasPurchase(SKU));
        // The SDK delivered the order after onPaySuccess, so the server refuses a second delivery.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SdkServerStandIn.delivered(order.getOpenId(), order.getCustomerOrderId());
            }
        });
        DeliveryRequests.deliverOrder(order.getOpenId(), order.getCustomerOrderId(), deliveries);
        await("delivery failed");
    }

    @Test
    public void buyerWhoCancelsGetsFailureAndNothingIsDelivered() throws Exception {
        connect();
        PayManager.startPayment(activity, REQUEST, order, listener);
        answerPurchaseScreen(false);
        // Handling the result is synchronous here, so the cancel failure with response 1 is
        // already recorded when answerPurchaseScreen returns. The order stays unpaid, and the
        // server refuses delivery.
        assertEquals(Arrays.asList("order", "failure 1"), events);
        assertFalse(order.isPay());
        DeliveryRequests.deliverOrder(order.getOpenId(), order.getCustomerOrderId(), deliveries);
        await("delivery failed");
    }

    @Test
    public void refusesBeforeSetupAndWhileAPurchaseRuns() throws Exception {
        // Before billing connects, payment fails with 5000. Once connected, the first call starts
        // a purchase, and a second call made while it runs fails with 5002.
        PayManager.startPayment(activity, REQUEST, order, listener);
        connect();
        PayManager.startPayment(activity, REQUEST, order, listener);
        PayManager.startPayment(activity, REQUEST, order, listener);
        assertEquals(Arrays.asList("failure 5000", "failure 5002"), events);
        // Cancelling the pending purchase ends the flow that the second call found running.
        answerPurchaseScreen(false);
        await("failure 1");
    }

    @Test
    public void rejectedCheckShowsRetryDialogWhoseCancelReports5001() throws Exception {
        connect();
        PayManager.startPayment(activity, REQUEST, order, listener);
        await("order");
        // Replacing the customer order id after the preorder makes the server's payment check
        // fail, which opens the retry alert. Its negative button gives 5001 and no paid event.
        order.setCustomerOrderId("no-such-preorder");
        answerPurchaseScreen(true);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return ShadowAlertDialog.getLatestAlertDialog() != null; }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await("failure 5001");
        assertEquals(Arrays.asList("order", "failure 5001"), events);
    }

    @Test
    public void preorderReplyWithoutErrorResultFails5003() throws Exception {
        HttpServer server = TestSupport.answer("/preorder", "{\"data\":{}}");
        try {
            connect();
            PayManager.startPayment(activity, REQUEST, order, listener);
            await("failure 5003");
            // A preorder reply without errorResult fails with 5003 and must release the purchasing
            // flag, so later payments are not refused.
            assertFalse(PayManager.purchasing);
        } finally {
            server.stop(0);
            TestSupport.startServer();
        }
    }

    @Test
    public void checkReplyWithoutErrorResultOrDataShowsRetryDialog() throws Exception {
        connect();
        // Two replies must each count as a failed check: one with data but no errorResult, and one
        // with a SUCCESS errorResult but no data.
        for (String body : new String[] {"{\"data\":{}}", "{\"errorResult\":{\"errorCode\":\"SUCCESS\"}}"}) {
            HttpServer server = TestSupport.answer("/payment/check", body);
            try {
                events.clear();
                // The last alert and the store's purchases are cleared on each pass, so the wait
                // sees this pass's dialog and the SKU can be bought again.
                ShadowAlertDialog.reset();
                PlayBillingStandIn.reset();
                PlayBillingStandIn.addProduct(SKU, "$0.99");
                PayManager.startPayment(activity, REQUEST, order, listener);
                answerPurchaseScreen(true);
                TestSupport.waitFor(new Callable<Boolean>() {
                    public Boolean call() { return ShadowAlertDialog.getLatestAlertDialog() != null; }
                });
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                await("failure 5001");
            } finally {
                server.stop(0);
                TestSupport.startServer();
            }
        }
    }

    @Test
    public void storingAStoredProductIdFailsAndFreesTheDatabase() throws Exception {
        dao.insertProductId(SKU);
        try {
            // The product id is the table key, so inserting a duplicate throws
            // SQLiteConstraintException.
            dao.insertProductId(SKU);
            fail("the product id is the key");
        } catch (SQLiteConstraintException expected) {
        }
        // A second thread must still be able to write, which shows the failed insert did not leave
        // the database locked. The five-second join limits the wait.
        Thread other = new Thread(new Runnable() {
            public void run() { dao.insertProductId("gems_10"); }
        });
        other.start();
        other.join(5000);
        assertFalse(other.isAlive());
        assertEquals(Arrays.asList(SKU, "gems_10"), dao.getProductIds());
    }

    @Test
    public void purchaseLeftUnconsumedIsConsumedAtNextSetup() throws Exception {
        connect();
        // The app records the purchase, then stops before consuming it.
        PayManager.billing.launchPurchaseFlow(activity, SKU, "inapp", REQUEST, new PayHelper.OnPurchaseFinishedListener() {
            public void onPurchaseFinished(PayResult result, PayCore purchase) { PayManager.recordUnconsumed(purchase); }
        }, "");
        answerPurchaseScreen(true);
        // The listener only records the purchase, so its product id is stored while the store
        // still owns the SKU unconsumed.
        assertEquals(Arrays.asList(SKU), dao.getProductIds());
        // A second initialize finds the recorded id, consumes the purchase in the background and
        // deletes the row.
        PayManager.initialize(app, PlayBillingStandIn.publicKey());
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return dao.getProductIds().isEmpty(); }
        });
        assertFalse(PayManager.billing.queryInventory(false, Arrays.asList(SKU)).hasPurchase(SKU));
    }

    private void connect() throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return PayManager.billingConnected; }
        });
    }

    private void await(final String event) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return events.contains(event); }
        });
    }

    /** The device's part: the buyer pays or cancels on the store's screen, whose result reaches the activity. */
    private void answerPurchaseScreen(boolean pay) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return shadowOf(activity).getLastIntentSenderRequest() != null; }
        });
        // Lets queued main-thread work finish before the buyer answers, so the flow is already
        // waiting for the result.
        shadowOf(Looper.getMainLooper()).idle();
        PlayBillingStandIn.setPaying(pay);
        Intent result = PlayBillingStandIn.finishPurchaseScreen();
        // Replies with the request code the shadow recorded for the intent sender and
        // PlayBillingStandIn's resultCode, so the result matches the pending purchase.
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                PlayBillingStandIn.resultCode, result);
    }
}
