package com.tortetix.gamesdk.pay.core;

import java.util.List;

/**
 * Reports only the first item and its result. purchases must therefore be non-empty, or get(0)
 * throws.
 */
class ConsumeListenerTask implements Runnable {
    
    final ConsumeTask parent;
    final List<PayResult> results;
    
    ConsumeListenerTask(ConsumeTask parent, List<PayResult> results) {
        this.parent = parent;
        this.results = results;
    }
    
    @Override
    public void run() {
        parent.listener.onConsumeFinished(parent.purchases.get(0), results.get(0));
    }
}
