package net.sytaza.testhost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper while work of other threads (uploads, the replacement server) goes on. */
public final class MainLooper {

    /** Runs the main looper until done holds, for 10 s at most; fails if it never holds. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s limit; the sleep leaves other threads time to post
        // their results.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
