package com.tortetix.gamesdk.pay.core;

import java.util.List;

/**
 * Reports only the first item and its result. skus must therefore be non-empty, or get(0) throws.
 */
class ConsumeListenerTask implements Runnable {
    
    final ConsumeTask parent;
    final List results;
    
    ConsumeListenerTask(ConsumeTask parent, List results) {
        this.parent = parent;
        this.results = results;
    }
    
    @Override
    public void run() {
        parent.listener.onConsumeFinished((PayCore)parent.skus.get(0), (PayResult)results.get(0));
    }
}
