package com.tortetix.gamesdk.pay.core;

import android.os.Handler;

import com.tortetix.gamesdk.statistics.StatisticsLogger;
import com.tortetix.gamesdk.statistics.StatisticsLogger.OperateCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Consumes each item in list order and logs a "1" or "0" gp_pay_consume event for each. It keeps
 * one result per item, in the same order as skus.
 */
class ConsumeTask implements Runnable {
    
    final PayHelper owner;
    final List skus;
    final PayHelper.OnConsumeFinishedListener listener;
    final Handler handler;
    final PayHelper.OnConsumeMultiFinishedListener failureListener;

    ConsumeTask(PayHelper owner, List skus, PayHelper.OnConsumeFinishedListener listener, Handler handler, PayHelper.OnConsumeMultiFinishedListener failureListener) {
        this.owner = owner;
        this.skus = skus;
        this.listener = listener;
        this.handler = handler;
        this.failureListener = failureListener;
    }

    @Override
    public void run() {
        List results = new ArrayList();
        for (PayCore sku : (List<PayCore>)skus) {
            PayResult result;
            try {
                owner.consume(sku);
                StatisticsLogger.logEvent(owner.context, OperateCode.gp_pay_consume, "1");
                result = new PayResult(0, "Successful consume of sku " + sku.getSku());
            }
            catch (PayException ex) {
                StatisticsLogger.logEvent(owner.context, OperateCode.gp_pay_consume, "0", ex.getResult().toString());
                result = ex.getResult();
            }
            
            results.add(result);
        }
        
        // Reached after every item has been tried, whether or not any failed.
        owner.finishOperation();
        
        // The two listeners are independent: neither, either or both may be notified, each with
        // the full results list.
        if (!owner.disposed && listener != null) {
            handler.post(new ConsumeListenerTask(this, results));
        }
        if (!owner.disposed && failureListener != null) {
            handler.post(new ConsumeFailureTask(this, results));
        }
    }
}
