/*
 * Shared by the tests: startServer opens StubServer where the app sends its requests, and waitFor
 * polls a condition while letting the main looper run.
 */
package com.bridarel.knifehit.bounty;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bridarel.knifehit.bounty.base.stat.retrofit.BaseRetrofit;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helpers: the stand-in server on the app's setting, and waiting for work on other threads. */
public final class TestSupport {

    private TestSupport() {
    }

    public static StubServer startServer() throws IOException {
        // The port comes from BaseRetrofit.BASE_URL so the app's requests reach it; replies are
        // read from files under stubs/server/data.
        return new StubServer(URI.create(BaseRetrofit.BASE_URL).getPort(), Paths.get("stubs", "server", "data")).start();
    }

    /** Runs the main looper until the condition holds; network and background threads go on meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        // Fails the test after 30 s of wall-clock time.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // Sleeping 20 ms gives other threads time; an interrupt ends the wait as a test
                // error.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Idling after the sleep runs whatever other threads posted to the main looper before
            // the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
