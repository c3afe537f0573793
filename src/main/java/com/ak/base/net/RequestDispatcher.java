/*
 * Lazily creates one process-wide dispatcher and hands each RequestTask to a cached thread pool.
 * The pool reuses idle threads and starts new ones when all are busy, so requests do not queue
 * behind each other.
 */
package com.ak.base.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs request tasks on a pool of worker threads.
 */
public final class RequestDispatcher {
    private static volatile RequestDispatcher instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private RequestDispatcher() {
    }

    public static RequestDispatcher getInstance() {
        // Double-checked locking; the volatile field makes other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (RequestDispatcher.class) {
                if (instance == null) {
                    instance = new RequestDispatcher();
                }
            }
        }
        return instance;
    }

    public void execute(RequestTask task) {
        executor.execute(task);
    }
}
