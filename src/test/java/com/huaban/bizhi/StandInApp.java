/*
 * Brings the app up against a StandInServer for tests and drives the main Looper by hand. The
 * constructor returns only once the app holds a "session" object, so tests start after the splash
 * flow has got one. await and idleFor both alternate idling the main Looper with short sleeps.
 */
package com.huaban.bizhi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huaban.bizhi.activity.SplashActivity;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Starts the stand-in server, points Constants.host at it and starts the app from SplashActivity.
 */
public class StandInApp {

    public StandInApp() throws IOException {
        this.server = new StandInServer();
        // The host is set before SplashActivity starts, so the app's first requests go to the
        // server.
        Constants.host = server.host();
        this.app = (RoseApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> null != app.getObj("session"));
    }

    /**
     * Runs the UI loop until the condition holds, for 10 seconds at most.
     */
    public static void await(final BooleanSupplier condition) {
        // 1000 rounds of idle plus a 10 ms sleep make about 10 seconds. The condition is checked
        // after each idle, so work it waits for is run first.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(10);
        }
        fail("timed out");
    }

    /**
     * Runs the UI loop for the given time.
     */
    public static void idleFor(final int millis) {
        // Runs millis / 10 rounds, so 250 gives 25 rounds and anything under 10 runs none.
        for (int i = 0; i < millis / 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    private static void sleep(final int millis) {
        try {
            Thread.sleep(millis);
        } catch (final InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final StandInServer server;
    public final RoseApplication app;
}
