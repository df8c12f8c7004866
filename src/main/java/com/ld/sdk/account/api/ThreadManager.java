/*
 * Process-wide holder of a cached thread pool, a Timer and a TaskQueue for background work.
 * execute hands a Runnable or a FutureTask to the pool, and queueTask passes a Runnable to the
 * queue; both ignore null. destroy shuts down the pool and cancels the timer, and leaves the queue
 * and the singleton reference as they are.
 */
package com.ld.sdk.account.api;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class ThreadManager {
    ExecutorService mThreadPool = Executors.newCachedThreadPool();
    private Timer mTimer = null;
    private TaskQueue queue = null;
    private static ThreadManager instance = null;

    private ThreadManager() {
        mTimer = new Timer();
        queue = new TaskQueue(this);
    }

    /**
     * Synchronized, so concurrent first calls create only one instance along with its pool, timer
     * and queue.
     */
    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void destroy() {
        mThreadPool.shutdown();
        mTimer.cancel();
    }

    public void execute(Runnable command) {
        if (command != null) {
            mThreadPool.execute(command);
        }
    }

    public void execute(FutureTask task) {
        if (task != null) {
            mThreadPool.submit(task);
        }
    }

    public ExecutorService getThreadPool() {
        return mThreadPool;
    }

    public Timer getTimer() {
        return mTimer;
    }

    public void queueTask(Runnable command) {
        if (command != null) {
            queue.add(command);
        }
    }
}
