package com.soltarix.mktv;

import android.os.Looper;

import com.facebook.soloader.SoLoader;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's world the way the start command does: the stand-in backend first, and
 * Fresco's SoLoader in test mode (its native code can't load on the JVM).
 */
public final class AppHarness {
    private AppHarness() {
    }

    public static BackendServer start() {
        try {
            SoLoader.setInTestMode();
            return BackendServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (okhttp posts its results there) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Moves the main looper's clock on, running what falls due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
