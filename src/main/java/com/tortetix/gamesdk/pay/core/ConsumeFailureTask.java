package com.tortetix.gamesdk.pay.core;

import java.util.List;

/**
 * Hands every item to the failure listener with its result, index for index, even when all
 * consumes succeeded.
 */
class ConsumeFailureTask implements Runnable {
    
    final ConsumeTask parent;
    final List results;
    
    ConsumeFailureTask(ConsumeTask parent, List results) {
        this.parent = parent;
        this.results = results;
    }
    
    @Override
    public void run() {
        parent.failureListener.onConsumeMultiFinished(parent.skus, results);
    }
}
