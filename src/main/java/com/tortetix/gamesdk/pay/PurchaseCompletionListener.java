/*
 * Handles the end of the purchase flow for one order. A failure clears purchasing and passes
 * billing's own result to the pay listener. A success logs the flow's duration and records the
 * purchase as unconsumed. When the returned SKU matches the ordered one, it also shows the loading
 * dialog with text, reads the price, and starts the consume and the server verification side by
 * side.
 */
package com.tortetix.gamesdk.pay;

import com.tortetix.gamesdk.SdkLogger;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.pay.core.PayCore;
import com.tortetix.gamesdk.pay.core.PayHelper;
import com.tortetix.gamesdk.pay.core.PayResult;
import com.tortetix.gamesdk.statistics.StatisticsLogger;

final class PurchaseCompletionListener implements PayHelper.OnPurchaseFinishedListener {
    final OrderInfo orderInfo;
    final String sku;

    PurchaseCompletionListener(OrderInfo orderInfo, String sku) {
        this.orderInfo = orderInfo;
        this.sku = sku;
    }

    @Override
    public void onPurchaseFinished(PayResult result, PayCore purchase) {

        SdkLogger.debug("onIabPurchaseFinished:" + result.isSuccess());
        // if we were disposed of in the meantime, quit.
        if (PayManager.billing == null) {
            // With billing gone, only the busy flag is cleared and nothing is reported.
            PayManager.purchasing = false;
        } else if (result.isFailure()) {
            PayManager.purchasing = false;
            if (PayManager.payListener != null) {
                SdkLogger.debugWithTag("PayService", result.getMessage());
                PayManager.payListener.onPayFailure(orderInfo, result);
            }
        } else {
            PayManager.purchaseEndTime = System.currentTimeMillis();
            SdkLogger.debug("buy consume time:" + (PayManager.purchaseEndTime - PayManager.purchaseStartTime));
            StatisticsLogger.logEvent(PayManager.appContext, StatisticsLogger.OperateCode.interface_time,
                    "4", (PayManager.purchaseEndTime - PayManager.purchaseStartTime) + "");
            // Recorded before the consume starts; only a successful consume removes the entry, so
            // an interrupted one is retried after the next successful setup.
            PayManager.recordUnconsumed(purchase);
            // With a different SKU nothing more happens here, and the purchase stays recorded for
            // the next pending-consume pass.
            if (purchase.getSku().equals(sku)) {
                //显示loading对话框
                PayManager.showLoading(true);
                // The price becomes the developer payload for verification; it is empty when the
                // details query fails.
                String price = PayManager.getPrice(sku);

                SdkLogger.debug("(" + sku + ")'s price is " + price);
                // 消耗商品
                PayManager.consumePurchase(purchase);
                // 校验订单有效性
                PayManager.verifyOrder(purchase, price, orderInfo);
            }
        }
    }
}
