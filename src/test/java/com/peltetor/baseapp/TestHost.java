package com.peltetor.baseapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import standin.StandInServers;

/** Makes the test JVM the app's host: the stand-in servers up, and Android's platform for Retrofit and OkHttp. */
public final class TestHost {
    public static void start() throws Exception {
        // Retrofit and OkHttp choose their Android platform (callbacks on the main looper) by this
        // property, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            StandInServers.start();
        } catch (BindException servedByAnEarlierSandbox) {
        }
    }

    /** Runs the main looper until done holds, as a phone would while network answers arrive. */
    public static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
