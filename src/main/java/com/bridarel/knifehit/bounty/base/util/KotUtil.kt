/*
 * Helpers that wrap a lambda and post it to the UI handler on KnifeApp or to MessageHandler,
 * either at once or after a delay in milliseconds, plus one-line forwards to LogUtil.
 */
package com.bridarel.knifehit.bounty.base.util

import com.bridarel.knifehit.bounty.KnifeApp

fun uiDelayed(delay: Long, block: () -> Unit) {
    KnifeApp.sUiHandler.postDelayed({ block() }, delay)
}

fun uiPost(block: () -> Unit) {
    KnifeApp.sUiHandler.post { block() }
}

fun backgroundPost(block: () -> Unit) {
    MessageHandler.postRunnable { block() }
}

fun backgroundDelayed(delay: Long, block: () -> Unit) {
    MessageHandler.postDelayed({ block() }, delay)
}

fun multiThreadPost(block: () -> Unit) {
    MessageHandler.postRunnableConcurrently { block() }
}

fun newThreadNow(block: () -> Unit) {
    try {
        // Each call creates a new thread at maximum priority. A failure to create or start it is
        // printed, not rethrown, but exceptions thrown inside block are not caught here.
        val thread = Thread {block()}
        thread.priority = Thread.MAX_PRIORITY
        thread.start()
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }
}

fun multiThreadDelayed(delay: Long, block: () -> Unit) {
    // The delay runs on MessageHandler's delayed queue; only after it expires is block handed to
    // the concurrent runner.
    MessageHandler.postDelayed({
        MessageHandler.postRunnableConcurrently {
            block()
        }
    }, delay)
}

fun logD(tag: String?, content: String?) = LogUtil.d(tag, content)

fun logI(tag: String?, content: String?) = LogUtil.i(tag, content)

fun logE(tag: String?, content: String?) = LogUtil.e(tag, content)

fun logW(tag: String?, content: String?) = LogUtil.w(tag, content)
