/*
 * One shared cached pool, created with the enum constant and never shut down; idle threads are
 * reused and tasks are not ordered.
 */
package com.tortetix.gamesdk.net.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's blocking requests off the main thread. The pool grows as needed, because a task
 * may wait for another (VerifyCallback waits for the consume to finish).
 */
public enum ApiExecutor {
    INSTANCE;

    private final ExecutorService pool = Executors.newCachedThreadPool();

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
