/*
 * ThreadFactory that gives executors GThread instances with the default ScreenThread name prefix.
 */
package com.bridarel.knifehit.bounty.base.util;

import java.util.concurrent.ThreadFactory;

public class GThreadFactory implements ThreadFactory {

    @Override
    public GThread newThread(Runnable runnable) {
        return new GThread(runnable);
    }
}
