/*
 * Checks SplashActivity's two outcomes. After TestHost.start() it stores the start-up settings and
 * opens HomeActivity. When no HTTPS connection can be made, it shows network_error, finishes and
 * starts nothing.
 */
package com.peltetor.baseapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peltetor.baseapp.AppUtils;
import com.peltetor.baseapp.TestHost;
import com.newtrot.hoon7080.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @Test
    public void registersStoresSettingsAndOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // Waits until a start is queued; peek leaves the start for getNextStartedActivity.
        TestHost.runUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // menu_song "true" is one of the settings Splash stored.
        assertEquals("true", AppUtils.getSettingString(splash, "menu_song"));
    }

    @Test
    public void unreachableServerShowsNetworkErrorAndFinishes() throws Exception {
        // Every HTTPS connection goes through a proxy port that nothing listens on, so the server
        // can't be reached.
        int closed;
        // Port 0 lets the system choose a free port, and the socket closes when the try ends, so
        // the port is known and has no listener.
        try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
        // These properties apply to the whole JVM, so finally clears them for the tests that
        // follow.
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(closed));
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Waits until the activity finishes itself after the failed request.
            TestHost.runUntil(splash::isFinishing);
            assertEquals(splash.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
            // No HomeActivity or other start is queued.
            assertNull(shadowOf(splash).peekNextStartedActivity());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
