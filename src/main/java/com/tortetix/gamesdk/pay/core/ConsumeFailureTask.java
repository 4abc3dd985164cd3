package com.tortetix.gamesdk.pay.core;

import java.util.List;

/**
 * Hands every item to the multi-consume listener with its result, index for index.
 */
class ConsumeFailureTask implements Runnable {
    
    final ConsumeTask parent;
    final List<PayResult> results;
    
    ConsumeFailureTask(ConsumeTask parent, List<PayResult> results) {
        this.parent = parent;
        this.results = results;
    }
    
    @Override
    public void run() {
        parent.multiListener.onConsumeMultiFinished(parent.purchases, results);
    }
}
