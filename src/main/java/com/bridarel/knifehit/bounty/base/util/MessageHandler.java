/*
 * Runs work off the main thread in two ways. postRunnable and postDelayed queue onto one
 * HandlerThread, so those tasks run one at a time in the order they were posted.
 * postRunnableConcurrently hands work to a cached pool that runs tasks in parallel.
 */
package com.bridarel.knifehit.bounty.base.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一个后台队列（HandlerThread）加一个并发线程池（GThread）
 */
public class MessageHandler {

    private static final HandlerThread sThread = new HandlerThread("MessageHandler");
    private static final Handler sHandler;
    private static final ExecutorService sPool = Executors.newCachedThreadPool(new GThreadFactory());

    static {
        // The thread must be started first, because getLooper waits for a running looper and the
        // Handler needs it.
        sThread.start();
        sHandler = new Handler(sThread.getLooper());
    }

    public static void postRunnable(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        sHandler.postDelayed(runnable, delay);
    }

    public static void postRunnableConcurrently(Runnable runnable) {
        sPool.execute(runnable);
    }
}
