/*
 * Consumes a batch of purchases and reports back through the handler. A PayException on one item
 * becomes that item's result and the loop goes on, so results and purchases keep the same length.
 * After the loop the owner's operation is ended. Then, unless the owner is disposed, each non-null
 * listener gets its own posted task: the single listener sees only the first pair, and the multi
 * listener sees all of them.
 */
package com.tortetix.gamesdk.pay.core;

import android.os.Handler;

import com.tortetix.gamesdk.statistics.StatisticsLogger;
import com.tortetix.gamesdk.statistics.StatisticsLogger.OperateCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Consumes each item in list order and logs a "1" or "0" gp_pay_consume event for each. It keeps
 * one result per item, in the same order as purchases.
 */
class ConsumeTask implements Runnable {
    
    final PayHelper owner;
    final List<PayCore> purchases;
    final PayHelper.OnConsumeFinishedListener listener;
    final Handler handler;
    final PayHelper.OnConsumeMultiFinishedListener multiListener;

    ConsumeTask(PayHelper owner, List<PayCore> purchases, PayHelper.OnConsumeFinishedListener listener, Handler handler, PayHelper.OnConsumeMultiFinishedListener multiListener) {
        this.owner = owner;
        this.purchases = purchases;
        this.listener = listener;
        this.handler = handler;
        this.multiListener = multiListener;
    }

    @Override
    public void run() {
        List<PayResult> results = new ArrayList<>();
        for (PayCore purchase : purchases) {
            PayResult result;
            try {
                owner.consume(purchase);
                StatisticsLogger.logEvent(owner.context, OperateCode.gp_pay_consume, "1");
                result = new PayResult(0, "Successful consume of sku " + purchase.getSku());
            }
            catch (PayException ex) {
                StatisticsLogger.logEvent(owner.context, OperateCode.gp_pay_consume, "0", ex.getResult().toString());
                result = ex.getResult();
            }
            
            results.add(result);
        }
        
        // Ending the operation before posting means any listener runs after the helper has already
        // left this operation.
        owner.finishOperation();
        
        // Example: with two purchases where the second throws, results are [code 0 success, that
        // exception's result], and the single listener reports only the first success.
        if (!owner.disposed && listener != null) {
            handler.post(new ConsumeListenerTask(this, results));
        }
        if (!owner.disposed && multiListener != null) {
            handler.post(new ConsumeFailureTask(this, results));
        }
    }
}
