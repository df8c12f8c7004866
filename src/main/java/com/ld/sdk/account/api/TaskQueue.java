/*
 * Keeps at most one task in flight: add starts the chain when it is idle, and each finished task
 * pulls the next one.
 */
package com.ld.sdk.account.api;

import java.util.ArrayDeque;

/**
 * Runs queued tasks one at a time, in the order added, on the ThreadManager's pool.
 */
class TaskQueue {
    private final ThreadManager manager;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
    /**
     * True from the moment a task is handed to the pool until the queue is found empty. It is
     * guarded by the instance lock.
     */
    private boolean running;

    TaskQueue(ThreadManager manager) {
        this.manager = manager;
    }

    synchronized void add(Runnable task) {
        tasks.add(task);
        if (!running) {
            next();
        }
    }

    private synchronized void next() {
        final Runnable task = tasks.poll();
        // An empty queue clears running, so the next add restarts the chain.
        running = task != null;
        if (running) {
            manager.execute(() -> {
                try {
                    task.run();
                } finally {
                    // Runs in finally, so a task that throws still lets the following tasks run.
                    next();
                }
            });
        }
    }
}
