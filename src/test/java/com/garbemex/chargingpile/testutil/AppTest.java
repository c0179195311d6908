package com.garbemex.chargingpile.testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.ChgStationMapEntity;
import com.garbemex.chargingpile.entity.UserEntity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import stubserver.StubServer;

/** Shared test helpers: wait on the main looper, the backend stand-in, reset the statics, log a user in. */
public final class AppTest {
    private AppTest() {
    }

    /** Idles the main looper (where Volley answers) until the condition holds; fails after timeoutMs. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("condition not met within " + timeoutMs + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the backend stand-in (once per JVM) and puts it back in its seeded state. */
    public static StubServer server() {
        StubServer server = StubServer.start();
        server.reset();
        return server;
    }

    /**
     * Clears what lives on between tests: the logged-in user, MyApp's stations, and ButterKnife's
     * click debouncer (a click turns it off until the main looper runs again, which a test may end before).
     */
    public static void reset() {
        MyApp.saveUser(null);
        MyApp.setChgStations(new ChgStationMapEntity());
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs a user in as the app keeps one (MyApp.saveUser). */
    public static UserEntity login(String phone, String virtualCardId) {
        UserEntity user = new UserEntity();
        user.setUserId(phone);
        user.setVirtualCardId(virtualCardId);
        MyApp.saveUser(user);
        return user;
    }
}
