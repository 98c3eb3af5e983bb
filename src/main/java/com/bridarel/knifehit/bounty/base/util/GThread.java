/*
 * Thread that numbers each instance from a shared counter and tracks how many are running. Names
 * are the prefix plus a sequence, such as ScreenThread-1 and ScreenThread-2. run raises ALIVE on
 * start and lowers it in finally, so a task that throws is still counted out.
 */
package com.bridarel.knifehit.bounty.base.util;

import java.util.concurrent.atomic.AtomicInteger;

public class GThread extends Thread {

    private static final String DEFAULT_THREAD_NAME = "ScreenThread";
    private static final AtomicInteger CREATED = new AtomicInteger();
    private static final AtomicInteger ALIVE = new AtomicInteger();
    private static final String TAG = DEFAULT_THREAD_NAME;
    private static final boolean DEBUG = false;

    public GThread(Runnable runnable) {
        this(runnable, DEFAULT_THREAD_NAME);
    }

    public GThread(Runnable runnable, String name) {
        super(runnable, name + "-" + CREATED.incrementAndGet());
        // NORM_PRIORITY + 5 is 10, which equals Thread.MAX_PRIORITY.
        setPriority(Thread.NORM_PRIORITY + 5);
    }

    @Override
    public void run() {
        LogUtil.w(TAG, "Created " + getName());
        try {
            ALIVE.incrementAndGet();
            super.run();
        } finally {
            ALIVE.decrementAndGet();
            LogUtil.w(TAG, "Exiting " + getName());
        }
    }


}
