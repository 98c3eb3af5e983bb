/*
 * Adapts Runnable to the Kotlin function type taken by the KotUtilKt delayed helpers.
 */
package com.bridarel.knifehit.bounty.base.util;

import kotlin.Unit;

/**
 * Java 调用 KotUtil 的入口
 */
public class TaskManager {

    public static void execAsynTaskDelay(Runnable runnable, long delay) {
        KotUtilKt.multiThreadDelayed(delay, () -> {
            runnable.run();
            // A Java lambda standing in for a Kotlin () -> Unit must return Unit.INSTANCE
            // explicitly.
            return Unit.INSTANCE;
        });
    }

    public static void execTaskOnUIThreadDelay(Runnable runnable, long delay) {
        KotUtilKt.uiDelayed(delay, () -> {
            runnable.run();
            return Unit.INSTANCE;
        });
    }
}
