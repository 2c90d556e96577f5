/*
 * Wraps one cached thread pool: threads are made as tasks arrive and idle ones are reused. After
 * shutdown, queued tasks still finish and new execute calls are rejected.
 */
package com.jd.dh.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A screen's background work.
 */
public class ExecutorThreadPool {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void shutdown() {
        executor.shutdown();
    }
}
