/*
 * Checks the floating player window that WindowService adds when the user leaves PlayerActivity.
 * The "screen" setting and overlay permission must both be set for the service to start. The
 * service receives the player's position in its intent. It drives the embedded page through
 * javascript: calls, and reacts to the bridge callbacks onReady, onStateChange and
 * onCurrentSecond. Next and previous skip songs unchecked in the player. Zoom, screen on and off,
 * rotation, home and close are checked against the window's views and layout.
 */
package com.peltetor.baseapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.newtrot.hoon7080.R;
import com.peltetor.baseapp.AppUtils;
import com.peltetor.baseapp.view.PlayerActivity;
import com.peltetor.baseapp.view.PlayerActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WindowServiceTest {
    /**
     * Set by open() to the added window's root view; the touch and layout checks read it.
     */
    private View window;
    /**
     * The page inside window; its bridge is called directly to play the part of the player script.
     */
    private YoutubeServiceView page;

    private WindowService open(Intent intent) {
        WindowService service = Robolectric.buildService(WindowService.class, intent).create().startCommand(0, 1).get();
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // Among all views added to the window manager, the one holding youtubePlayerView is the
        // player window.
        for (View view : windows.getViews()) if (view.findViewById(R.id.youtubePlayerView) != null) window = view;
        page = window.findViewById(R.id.youtubePlayerView);
        return service;
    }

    private void touch(int id) {
        View icon = window.findViewById(id);
        // The icons act on touch events, so a down and an up are sent instead of performClick.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String video() {
        // Pulls the videoId value from the HTML last loaded with loadDataWithBaseURL, which is how
        // the service picks a song.
        return shadowOf(page).getLastLoadDataWithBaseURL().data.replaceAll("(?s).*videoId: '(\\w*)'.*", "$1");
    }

    private String call() {
        // The last loadUrl, where the service sends its javascript: calls to the player.
        return shadowOf(page).getLastLoadedUrl();
    }

    private void screen(String action) {
        // The broadcast reaches the service's receiver only after the main looper runs.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leavingThePlayerOpensTheWindowOnTheSameSong() {
        Application app = RuntimeEnvironment.getApplication();
        // The "screen" setting enables the window; with it missing, leaving the player starts
        // nothing.
        AppUtils.putSettingString(app, "screen", "true");
        PlayerActivity player = PlayerActivityTest.start(1);
        // Unchecking row 0 (A) makes next and previous skip A in the window.
        PlayerActivityTest.click(player, 0, R.id.check_frame);
        new Instrumentation().callActivityOnUserLeaving(player);
        // Without overlay permission, leaving the player starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        ShadowSettings.setCanDrawOverlays(true);
        new Instrumentation().callActivityOnUserLeaving(player);
        Intent started = shadowOf(app).getNextStartedService();
        // The service intent carries the player's current position, 1, so the window opens on B.
        assertEquals(1, started.getIntExtra("position", -1));

        WindowService service = open(started);
        assertEquals("B", video());

        page.bridge.onReady();
        // onReady makes the service start playback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:player.playVideo()", call());
        // State 1 records that the video is playing, so play_icon then pauses.
        page.bridge.onStateChange(1);
        shadowOf(Looper.getMainLooper()).idle();
        touch(R.id.play_icon);
        assertEquals("javascript:player.pauseVideo()", call());
        // At second 30, next10 seeks to 40.0 and forward10 to 20.0; both are computed from the
        // last reported second, since no new report arrives between them.
        page.bridge.onCurrentSecond(30);
        shadowOf(Looper.getMainLooper()).idle();
        touch(R.id.next10_icon);
        assertEquals("javascript:player.seekTo(40.0, true)", call());
        touch(R.id.forward10_icon);
        assertEquals("javascript:player.seekTo(20.0, true)", call());

        // The unchecked A is skipped; next wraps, previous stops at the first checked song.
        page.bridge.onStateChange(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C", video());
        touch(R.id.next_icon);
        assertEquals("B", video());
        touch(R.id.forward_icon);
        assertEquals("B", video());
        touch(R.id.next_icon);
        assertEquals("C", video());

        touch(R.id.zoom_img);
        assertEquals(View.GONE, window.findViewById(R.id.bottom_linear).getVisibility());
        // Zooming hides bottom_linear and sets relative_frame's width to 420; zooming out restores
        // 980.
        assertEquals(420, window.findViewById(R.id.relative_frame).getLayoutParams().width);
        touch(R.id.zoom_out);
        assertEquals(View.VISIBLE, window.findViewById(R.id.bottom_linear).getVisibility());
        assertEquals(980, window.findViewById(R.id.relative_frame).getLayoutParams().width);

        touch(R.id.home_icon);
        // home_icon opens PlayerActivity at the window's current position, 2 (C), and the service
        // stops itself.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("position", -1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void screenOffPausesUnlessPlayOnAndCloseStops() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.putSettingString(app, "screen", "true");
        ShadowSettings.setCanDrawOverlays(true);
        // The player starts at position 0 with every song checked.
        new Instrumentation().callActivityOnUserLeaving(PlayerActivityTest.start(0));
        WindowService service = open(shadowOf(app).getNextStartedService());

        screen(Intent.ACTION_SCREEN_OFF);
        // With 화면 unset, turning the screen off pauses playback and turning it on resumes it.
        assertEquals("javascript:player.pauseVideo()", call());
        screen(Intent.ACTION_SCREEN_ON);
        assertEquals("javascript:player.playVideo()", call());
        AppUtils.putSettingBoolean(app, "화면", true);
        screen(Intent.ACTION_SCREEN_OFF);
        // With 화면 true, screen off does not pause; the last call stays playVideo.
        assertEquals("javascript:player.playVideo()", call());

        touch(R.id.finish_icon);
        // finish_icon stops the service.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void previousFromAnUncheckedSongGoesToTheCheckedOneBeforeIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.putSettingString(app, "screen", "true");
        ShadowSettings.setCanDrawOverlays(true);
        PlayerActivity player = PlayerActivityTest.start(2);
        PlayerActivityTest.click(player, 1, R.id.check_frame);
        // With B and C unchecked, only A is left checked, while the current song is C.
        PlayerActivityTest.click(player, 2, R.id.check_frame);
        new Instrumentation().callActivityOnUserLeaving(player);
        Intent started = shadowOf(app).getNextStartedService();
        WindowService service = open(started);
        assertEquals("C", video());
        touch(R.id.forward_icon);
        // Previous from the unchecked C goes back to A, the checked song before it.
        assertEquals("A", video());
        // Killed, the service comes back with the same intent.
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(started, 0, 2));
    }

    @Test
    public void aRotationMovesTheWindowBackOnScreen() {
        // A tall portrait screen lets the window be dragged far down before the rotation.
        RuntimeEnvironment.setQualifiers("w1200dp-h2000dp");
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.putSettingString(app, "screen", "true");
        ShadowSettings.setCanDrawOverlays(true);
        new Instrumentation().callActivityOnUserLeaving(PlayerActivityTest.start(0));
        WindowService service = open(shadowOf(app).getNextStartedService());
        View move = window.findViewById(R.id.move_view);
        move.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Dragging move_view by 5000 pixels pushes the window's y far toward the bottom.
        move.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 5000, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        int bottom = params.y;

        // In landscape the height shrinks, so the old y would leave the window off screen.
        RuntimeEnvironment.setQualifiers("+land");
        service.onConfigurationChanged(app.getResources().getConfiguration());
        // mWindowAttributes holds what the window manager last applied, so the check covers the
        // update call and not just the LayoutParams object.
        WindowManager.LayoutParams shown = ReflectionHelpers.getField(window.getParent(), "mWindowAttributes");
        assertTrue(params.y < bottom);
        assertEquals(params.y, shown.y);
    }
}
