package com.ixnebex.snakeandladderapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers for Robolectric's default PAUSED looper mode. */
public final class Loopers {
    private Loopers() {}

    /**
     * Runs what is due on the main looper and lets 100 ms of (fake) time pass, so that
     * delayed work such as the Choreographer's next frame (layout after a data change) runs too.
     */
    public static void idleFrames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs the main looper until {@code done} holds. Work that a background thread (Volley's
     * network dispatcher, an Rx scheduler) posts to the main looper only runs when the test
     * thread, which is the main thread under Robolectric, idles the looper.
     */
    public static void idleMainLooperUntil(BooleanSupplier done, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out after " + timeoutMillis + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
