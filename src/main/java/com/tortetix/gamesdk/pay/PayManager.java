/*
 * Drives in-app purchases through PayHelper and shares its state with the listener and runnable
 * classes of this package through static fields. initialize sets up billing, and once setup
 * succeeds, SKUs recorded as unconsumed are queried and consumed. startPayment checks the
 * connection and busy flags, consumes any leftover purchase of the SKU, and asks the server for a
 * preorder off the main thread before the purchase flow is launched. A finished purchase is
 * recorded as unconsumed, then consumed and verified with the server side by side; the outcome,
 * the retry dialog and the loading dialog are driven from the main thread.
 */
package com.tortetix.gamesdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tortetix.gamesdk.SdkLogger;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.net.core.ApiExecutor;
import com.tortetix.gamesdk.pay.callback.IPayListener;
import com.tortetix.gamesdk.pay.core.Inventory;
import com.tortetix.gamesdk.pay.core.PayCore;
import com.tortetix.gamesdk.pay.core.PayException;
import com.tortetix.gamesdk.pay.core.PayHelper;
import com.tortetix.gamesdk.pay.core.PayResult;
import com.tortetix.gamesdk.pay.database.PayRecordDao;
import com.tortetix.gamesdk.statistics.StatisticsLogger;
import com.tortetix.gamesdk.widget.PayLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class PayManager {
    static Context appContext;
    /**
     * Holds the SKUs of purchases not yet known to be consumed; consumePendingPurchases reads it
     * back after each successful setup.
     */
    private static PayRecordDao consumptionStore;
    /**
     * Activity that started the current payment; it owns the loading and retry dialogs and is
     * cleared after a verified success.
     */
    static Activity activity;
    /**
     * Listener of the latest startPayment call that passed its checks; every later callback of
     * that payment reports to it.
     */
    static IPayListener payListener;
    static PayHelper billing;
    /**
     * Set when the purchase flow launches and when it finishes; their difference is logged as the
     * purchase duration in milliseconds.
     */
    static long purchaseStartTime;
    static long purchaseEndTime;
    /**
     * Written only by SetupResultListener; while false, startPayment fails with 5000 and
     * payResultHandler throws.
     */
    static boolean billingConnected = false;
    /**
     * Set before a preorder or a leftover consume begins and cleared on each failure path and when
     * consume or verification ends; while it is set, startPayment refuses with 5002.
     */
    static boolean purchasing = false; // true while a purchase is in progress
    /**
     * Volatile because VerifyCallback polls it from a worker thread while consume listeners reset
     * it; it is false from the start of a consume until its listener runs.
     */
    static volatile boolean consumeIdle = true; // 消耗完成
    /**
     * showLoading rebuilds it when it is missing or its owner is gone; some paths null it after
     * dismissing and others keep it.
     */
    static PayLoadingDialog loadingDialog;
    static AlertDialog confirmDialog;

    /**
     * Must run first. billing and the consumption record are created here, and startPayment and
     * payResultHandler use billing without a null check.
     */
    public static void initialize(Context context, String base64EncodedPublicKey) {
        appContext = context;
        consumptionStore = new PayRecordDao(context);
        billing = new PayHelper(context, base64EncodedPublicKey);
        billing.enableDebugLogging(true);
        // Setup finishes asynchronously; until SetupResultListener runs, billingConnected stays
        // false and payments fail with 5000.
        billing.startSetup(new SetupResultListener());
    }

    /**
     * Reports failures through the listener instead of throwing: 5000 when billing isn't connected
     * and 5002 while a purchase or consume is running. With a null listener these failures go
     * unreported. The activity and listener are stored only when both checks pass.
     */
    public static void startPayment(final Activity activity, final int requestCode, final OrderInfo orderInfo, final IPayListener payListener) {
        // billing.isSetupDone() is reached only after billingConnected is true, so billing is not
        // touched before a successful setup.
        if (!billingConnected || !billing.isSetupDone()) {
            StatisticsLogger.logEvent(appContext, StatisticsLogger.OperateCode.gp_pay_state, "0", "Can not connect to Google play");
            if (payListener != null) {
                payListener.onPayFailure(orderInfo, new PayResult(5000,
                    "Can not connect to Google play"));
            }
        } else if (purchasing || !consumeIdle) {
            if (payListener != null) {
                payListener.onPayFailure(orderInfo, new PayResult(5002, "Server is busy"));
            }
        } else {
            PayManager.activity = activity;
            PayManager.payListener = payListener;
            checkPurchase(activity, requestCode, orderInfo);
        }
    }


    /**
     * Runs a blocking inventory query for the one SKU on the caller's thread. If the SKU is still
     * owned, it is consumed first and PurchaseRetryListener starts the preorder afterwards;
     * otherwise the preorder starts at once. A PayException from the query reaches the listener
     * with its own result.
     */
    private static void checkPurchase(final Activity activity, final int requestCode, final OrderInfo orderInfo) {
        final List<String> skus = new ArrayList<>();
        final String sku = orderInfo.getSku();
        skus.add(sku);
        try {
            // The flag is false here, while getPrice passes true before it reads SKU details.
            Inventory inventory = billing.queryInventory(false, skus);
            if (inventory == null || !inventory.hasPurchase(sku)) {
                SdkLogger.debug("inventory is null or inventory don not hasPurchase(" + sku + ")");
                // purchasing is set before the preorder so that a second startPayment is refused
                // with 5002 in the meantime.
                purchasing = true;
                // 重新拉取订单信息，并传递给服务器
                requestPreorder(activity, requestCode, orderInfo);
            } else {
                PayCore purchase = inventory.getPurchase(sku);
                if (null != purchase) {
                    SdkLogger.debug("inventory hasPurchase(" + sku + ")");
                    purchasing = true;
                    // Blocks new payments as well until PurchaseRetryListener sets consumeIdle
                    // back to true.
                    consumeIdle = false;
                    // 如果有未消耗记录，则先消耗再购买，保证之前的购买成功
                    billing.consumeAsync(purchase, new PurchaseRetryListener(activity, requestCode, orderInfo));
                } else {
                    SdkLogger.debug("inventory don not hasPurchase(" + sku + ")");
                    purchasing = true;
                    // 重新拉取订单信息，并传递给服务器
                    requestPreorder(activity, requestCode, orderInfo);
                }
            }
        } catch (PayException e) {
            if (payListener != null) {
                payListener.onPayFailure(orderInfo, e.getResult());
            }
        }
    }

    /**
     * Called from PreorderTask on its worker thread once the server accepted the preorder. The
     * order's extra data is passed as the last argument, and the listener keeps the ordered SKU so
     * it can be matched against the returned purchase.
     */
    static void launchPurchase(Activity activity, int requestCode, OrderInfo orderInfo) {
        purchaseStartTime = System.currentTimeMillis();
        String sku = orderInfo.getSku();
        String orderId = orderInfo.getExtraData();
        billing.launchPurchaseFlow(activity, sku, "inapp", requestCode, new PurchaseCompletionListener(orderInfo, sku), orderId);
    }

    /**
     * Returns an empty string when the query throws, the SKU isn't owned or no details come back.
     * The result is passed to verifyOrder as the developer payload.
     */
    static String getPrice(String sku) {
        String price = "";
        List<String> skus = new ArrayList<>();
        skus.add(sku);
        try {
            Inventory inventory = billing.queryInventory(true, skus);
            if (inventory != null && inventory.hasPurchase(sku) && inventory.getSkuDetails(sku) != null) {
                price = inventory.getSkuDetails(sku).getPrice();
            }
        } catch (PayException e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * consumeIdle goes false before the asynchronous consume, so VerifyCallback.onPaySuccess waits
     * until PurchaseFinishedListener resets it.
     */
    static void consumePurchase(PayCore purchase) {
        consumeIdle = false;
        billing.consumeAsync(purchase, new PurchaseFinishedListener());
    }

    /**
     * Stores a SKU at most once, so repeated failures for the same SKU leave a single entry.
     */
    static void recordUnconsumed(PayCore purchase) {
        SdkLogger.debug(purchase.getSku() + " unconsumed");
        if (!consumptionStore.containsProductId(purchase.getSku())) {
            consumptionStore.insertProductId(purchase.getSku());
        }
    }

    /**
     * Removes the SKU's entry if present; a SKU that was never recorded is ignored.
     */
    static void markConsumed(PayCore purchase) {
        SdkLogger.debug(purchase.getSku() + " consume success");
        if (consumptionStore.containsProductId(purchase.getSku())) {
            consumptionStore.deleteProductId(purchase.getSku());
        }
    }

    static void verifyOrder(PayCore purchase, String developerPayload, OrderInfo orderInfo) {
        // The handler is bound to the main looper, so the verification results that runnables post
        // through it run on the UI thread while the check itself runs on ApiExecutor.
        Handler handler = new Handler(Looper.getMainLooper());
        String purchaseJson = purchase.getPurchaseJson();
        String sku = purchase.getSku();
        String signature = purchase.getSignature();
        ApiExecutor.INSTANCE.execute(new PayVerifyTask(purchase, purchaseJson, sku, signature, developerPayload, orderInfo, handler));
    }

    /**
     * Shows a dialog that cannot be cancelled. Its positive button goes to ConfirmClickListener
     * with the purchase and payload, and its negative button reports failure 5001. The texts are
     * looked up by resource name at run time. When the activity is gone, no dialog is built and a
     * showing one is dismissed.
     */
    static void showRetryDialog(final PayCore purchase, final String developerPayload, final OrderInfo orderInfo) {
        if (activity != null && !activity.isFinishing()) {
            confirmDialog = new AlertDialog.Builder(activity)
                    .setTitle(appContext.getResources().getIdentifier("gomo_dialog_title", "string", appContext.getPackageName()))
                    .setMessage(appContext.getResources().getIdentifier("gomo_dialog_message", "string", appContext.getPackageName()))
                    .setPositiveButton(appContext.getResources().getIdentifier("gomo_dialog_positive_button_text", "string", appContext.getPackageName()),
                            new ConfirmClickListener(purchase, developerPayload, orderInfo))
                    .setNegativeButton(appContext.getResources().getIdentifier("gomo_dialog_negative_button_text", "string", appContext.getPackageName()),
                            new VerifyFailDialogListener(orderInfo))
                    .setCancelable(false)
                    .create();
            // Together with setCancelable(false), the dialog only closes through one of its two
            // buttons.
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
        } else if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * Keeps the existing dialog unless it is missing, has no owner activity or its owner is
     * finishing. In that case a new one is built on the stored activity, which must be non-null,
     * using the style looked up by name. showText toggles the dialog's text.
     */
    static void showLoading(boolean showText) {
        if (loadingDialog == null || loadingDialog.getOwnerActivity() == null || loadingDialog.getOwnerActivity().isFinishing()) {
            int themeId = activity.getResources().getIdentifier("PayLoadingDialog", "style", activity.getPackageName());
            loadingDialog = new PayLoadingDialog(activity, themeId);
        }
        loadingDialog.show();
        loadingDialog.showText(showText);
    }

    /**
     * Does nothing when the record is null or empty. Otherwise the recorded SKUs are queried
     * asynchronously, and InventoryQueryListener consumes the ones still owned.
     */
    static void consumePendingPurchases() {
        List<String> unconsumedSkus = consumptionStore.getProductIds();
        if (unconsumedSkus != null) {
            SdkLogger.debug(unconsumedSkus.toString());
        }
        if (unconsumedSkus != null && unconsumedSkus.size() > 0) {
            queryInventory(unconsumedSkus);
        }
    }

    private static void queryInventory(List<String> unconsumedSkus) {
        billing.queryInventoryAsync(true, unconsumedSkus, new InventoryQueryListener());
    }

    static void consumeAll(List<PayCore> purchases) {
        // ConsumeResultListener updates the record for each purchase; purchasing and consumeIdle
        // are left untouched on this path.
        billing.consumeMultiAsync(purchases, new ConsumeResultListener());
    }

    /**
     * 请求预订单
     */
    public static void requestPreorder(Activity activity, int requestCode, OrderInfo orderInfo) {
        // Posts DismissLoadingRunnable, which shows the loading dialog on the main thread, then
        // runs PreorderTask on ApiExecutor; the task posts its outcome back through the same
        // handler.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new DismissLoadingRunnable());
        ApiExecutor.INSTANCE.execute(new PreorderTask(activity, orderInfo, handler, requestCode));
    }

    /**
     * Forwards an activity result to billing and returns its answer. When billing isn't connected,
     * it logs the failure and throws PayException 5000 instead.
     */
    public static boolean payResultHandler(int requestCode, int resultCode, Intent data) throws PayException {
        if (billingConnected && billing.isSetupDone()) {
            return billing.handleActivityResult(requestCode, resultCode, data);
        } else {
            StatisticsLogger.logEvent(appContext, StatisticsLogger.OperateCode.gp_pay_state, "0", "Can not connect to Google play");
            throw new PayException(5000, "Can not connect to Google play");
        }
    }


}
