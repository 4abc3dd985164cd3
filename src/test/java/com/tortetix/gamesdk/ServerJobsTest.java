/*
 * End-to-end tests against SdkServerStandIn for sending feedback, redeeming promo codes through
 * the patcher dialog, and delivering orders after a purchase is checked. Callbacks write their
 * outcome into the shared one-slot result array, and awaitResult polls that slot through
 * TestSupport.waitFor, so every helper clears it first. The server is started before each test.
 * Tests that stop it or replace it with a fixed-reply HttpServer restart it in finally, so later
 * tests find it running.
 */
package com.tortetix.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.android.vending.billing.PlayBillingStandIn;
import com.sun.net.httpserver.HttpServer;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.net.ApiClient;
import com.tortetix.gamesdk.net.core.bean.ApiResponse;
import com.tortetix.gamesdk.pay.callback.DeliveryListener;
import com.tortetix.gamesdk.pay.callback.PatcherListener;
import com.tortetix.gamesdk.pay.delivery.DeliveryRequests;
import com.tortetix.gamesdk.pay.delivery.PatcherDialog;
import com.tortetix.sdkserver.SdkServerStandIn;
import com.velsavio.TestSupport;
import com.velsavio.ontherun.OnTheRunActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Jobs 6, 11 and 12 through the SDK server stand-in: feedback sent, promo codes, delivery. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /** The outcome a listener reported. */
    final String[] result = new String[1];
    /**
     * The activity that owns the latest patcher dialog; redeem finishes it after reading the
     * answer.
     */
    Activity activity;

    @Before
    public void startServer() {
        TestSupport.startServer();
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        assertEquals("Thanks for your feedback!", submitFeedback());
    }

    @Test
    public void feedbackWithTheServerDownShowsTheNetworkToast() throws Exception {
        // With the server stopped, submitting still closes the screen, but the toast now points to
        // the network.
        SdkServerStandIn.stop();
        try {
            assertEquals("Please check your network connection.", submitFeedback());
        } finally {
            TestSupport.startServer();
        }
    }

    @Test
    public void redeemedCodeGivesTheOrderAndIsDeliveredOnce() throws Exception {
        final String orderId = "redeem-1";
        final String code = "PC_welcome2024";
        // The server answers this code with type gift and the coins100 SKU; the listener string
        // joins codeType, open id and SKU.
        assertEquals("gift redeem-1 com.velsavio.ontherun.coins100", redeem(orderId, code));
        assertEquals("You have successfully redeemed your code.", ShadowToast.getTextOfLatestToast());
        // Delivery completes after the success callback, so the test polls the server until it has
        // recorded the order and code.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return SdkServerStandIn.delivered(orderId, code); }
        });
        // A second delivery of the same order and code through deliverAlt must be refused with
        // errorCode FAIL, which shows the first delivery counted.
        assertEquals("FAIL", errorCode(ApiClient.deliverAlt(orderId, code)));
    }

    @Test
    public void usedAndUnknownCodesAreRefused() throws Exception {
        assertEquals("reward used-1 com.velsavio.ontherun.coins500", redeem("used-1", "CP_onlyonce001"));
        // The same single-use code redeemed again for the same order gives
        // PATCH_CODE_HAS_CONSUMED. For another order it gives LIMIT_REACH, and both cases show the
        // same "used" toast.
        assertEquals("PATCH_CODE_HAS_CONSUMED", redeem("used-1", "CP_onlyonce001"));
        assertEquals("The promo code has been used.", ShadowToast.getTextOfLatestToast());
        assertEquals("LIMIT_REACH", redeem("used-2", "CP_onlyonce001"));
        assertEquals("The promo code has been used.", ShadowToast.getTextOfLatestToast());
        // An unknown code is reported as FAIL with the invalid-code toast.
        assertEquals("FAIL", redeem("used-2", "PC_nosuchcode1"));
        assertEquals("Invalid promo code.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badlyFormedCodeIsNotSent() throws Exception {
        // The format check runs on the device, so the listener is never called and result stays
        // null.
        Dialog dialog = typeCode("bad-1", "PX_short");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("please input right promo code", ShadowToast.getTextOfLatestToast());
        // No loading dialog: the request was never started.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertNull(result[0]);
    }

    @Test
    public void checkedOrderIsDeliveredOnce() throws Exception {
        String sku = "com.velsavio.ontherun.gems10";
        // Builds one paid purchase step by step, so delivery is tested apart from PayManager. The
        // steps are a preorder on the server, a buy intent and a finished purchase screen from
        // PlayBillingStandIn, and then the server's payment check.
        PlayBillingStandIn.reset();
        PlayBillingStandIn.addProduct(sku, "$0.99");
        PlayBillingStandIn.setPaying(true);
        String verificationId = new JSONObject(ApiClient.requestPreorder("device-1", "com.velsavio.ontherun", sku)
                .getBody()).getJSONObject("data").getString("verificationId");
        new PlayBillingStandIn(GameSdkApi.sContext).getBuyIntent(3, "com.velsavio.ontherun", sku, "inapp", verificationId);
        JSONObject purchase = new JSONObject(PlayBillingStandIn.finishPurchaseScreen().getStringExtra("INAPP_PURCHASE_DATA"));
        // Cleared again once the purchase data has been read; from here on only that JSON is
        // needed.
        PlayBillingStandIn.reset();
        JSONObject check = new JSONObject(ApiClient.checkPayment(purchase.getString("orderId"), "device-1",
                purchase.toString(), sku, "", "", verificationId).getBody());
        assertTrue(check.getJSONObject("data").getBoolean("paySuccess"));

        // The first delivery for the checked verification id succeeds. The second returns the
        // server's refusal message through onFailure.
        assertEquals("delivered", deliver(verificationId));
        assertEquals("order not paid or already delivered", deliver(verificationId));
    }

    @Test
    public void deliveryReplyWithoutErrorResultIsAFailure() throws Exception {
        // A fixed reply to /deliver carries data but no errorResult, and both delivery paths must
        // treat it as a failure.
        HttpServer server = TestSupport.answer("/deliver", "{\"data\":{}}");
        try {
            for (boolean alternate : new boolean[] {false, true}) {
                // Cleared on each pass; otherwise awaitResult would return the previous pass's
                // answer at once.
                result[0] = null;
                DeliveryListener listener = new DeliveryListener() {
                    public void onSuccess() { result[0] = "delivered"; }
                    public void onFailure(Exception e) { result[0] = "failed"; }
                };
                if (alternate) {
                    DeliveryRequests.deliverOrderAlt("game-order-2", "PC_welcome2024", listener);
                } else {
                    DeliveryRequests.deliverOrder("game-order-2", "verification-2", listener);
                }
                assertEquals("failed", awaitResult());
            }
        } finally {
            server.stop(0);
            TestSupport.startServer();
        }
    }

    private String submitFeedback() throws Exception {
        final GomoFeedbackActivity activity = Robolectric.buildActivity(GomoFeedbackActivity.class).setup().get();
        ((EditText) find(activity.getWindow(), "container_setting_feedback")).setText("The game stops at level 3.");
        // The 26-character message lies within the 10–500 range, so it passes the local checks and
        // is sent.
        activity.onSubmit(null);
        // The screen finishes whether or not sending worked, so the toast read afterwards shows
        // which case happened.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return activity.isFinishing(); }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the code into a new patcher dialog and clicks redeem. */
    private Dialog typeCode(String orderId, String code) {
        // Cleared before the dialog opens, so a test can tell that no outcome arrived.
        result[0] = null;
        activity = Robolectric.buildActivity(OnTheRunActivity.class).setup().get();
        PatcherDialog.showPatcherDialog(activity, orderId, new PatcherListener() {
            public void onSuccess(String codeType, OrderInfo order) {
                result[0] = codeType + " " + order.getOpenId() + " " + order.getSku();
            }
            public void onFailure(String errorCode, Exception e) { result[0] = errorCode; }
        });
        // The patcher dialog is taken to be the latest dialog shown once showPatcherDialog
        // returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow(), "patchCode")).setText(code);
        find(dialog.getWindow(), "patcher").performClick();
        return dialog;
    }

    private String redeem(String orderId, String code) throws Exception {
        typeCode(orderId, code);
        String answer = awaitResult();
        // Leaving the screen, so that the next one gets its own loading dialog.
        activity.finish();
        return answer;
    }

    private String deliver(String verificationId) throws Exception {
        result[0] = null;
        DeliveryRequests.deliverOrder("game-order-1", verificationId, new DeliveryListener() {
            public void onSuccess() { result[0] = "delivered"; }
            public void onFailure(Exception e) { result[0] = e.getMessage(); }
        });
        return awaitResult();
    }

    private String awaitResult() throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() { return result[0] != null; }
        });
        return result[0];
    }

    /**
     * Finds a view by resource name inside any window, so the same helper reaches views in both
     * activities and dialogs.
     */
    private static View find(Window window, String name) {
        return window.getDecorView().findViewById(window.getContext().getResources()
                .getIdentifier(name, "id", window.getContext().getPackageName()));
    }

    private static String errorCode(ApiResponse response) throws Exception {
        // Reads errorResult.errorCode from a raw reply. A reply without errorResult throws
        // JSONException and fails the test.
        return new JSONObject(response.getBody()).getJSONObject("errorResult").getString("errorCode");
    }
}
