/*
 * Delivers push messages to FcmListenerService as start intents and reads back what
 * NotificationManager holds. The "msg" text becomes the notification text. A type of "1" with a
 * url opens that url, otherwise SplashActivity opens. No notification is posted for an empty
 * message, with the 푸시 setting off, or inside quiet hours. BADGE counts posted notifications only.
 */
package com.peltetor.baseapp.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.peltetor.baseapp.AppUtils;
import com.peltetor.baseapp.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FcmListenerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers one push and returns the notifications it posted. */
    private List<Notification> push(String... data) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes each push() return only the notifications of this delivery.
        manager.cancelAll();
        Intent intent = new Intent(app, FcmListenerService.class);
        // Data comes as key, value pairs and is delivered as intent extras; an odd count throws.
        for (int i = 0; i < data.length; i += 2) intent.putExtra(data[i], data[i + 1]);
        Robolectric.buildService(FcmListenerService.class, intent).create().startCommand(0, 1);
        // Work the service posts to the main looper must run before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getAllNotifications();
    }

    private Intent opens(Notification notification) {
        // The PendingIntent's saved intent shows which screen or link a tap would open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Quiet hours from start to end, in minutes from now (either may pass midnight). */
    private void quiet(int start, int end) {
        Calendar now = Calendar.getInstance();
        // Current time as minutes since midnight, 0 to 1439.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Adding 1440 before the modulo keeps negative offsets in range: at 23:50 (1430), an
        // offset of 30 gives (1430 + 30 + 1440) % 1440 = 20, that is 00:20.
        start = (minute + start + 1440) % 1440;
        end = (minute + end + 1440) % 1440;
        // The quiet window is stored as separate hour and minute values under the four timer keys.
        AppUtils.putTimerInt(app, "시작시", start / 60);
        AppUtils.putTimerInt(app, "시작분", start % 60);
        AppUtils.putTimerInt(app, "종료시", end / 60);
        AppUtils.putTimerInt(app, "종료분", end % 60);
    }

    @Test
    public void pushPostsNotificationOpeningSplashOrUrl() {
        Notification notification = push("msg", "hello").get(0);
        assertEquals("hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(), opens(notification).getComponent().getClassName());

        // Type "1" switches the tap target to an ACTION_VIEW of the given url.
        notification = push("msg", "sale", "type", "1", "url", "https://shop.example/sale").get(0);
        assertEquals(Intent.ACTION_VIEW, opens(notification).getAction());
        assertEquals("https://shop.example/sale", opens(notification).getDataString());
        // Two posted pushes raise BADGE to 2.
        assertEquals(2, AppUtils.getSettingInt(app, "BADGE", 0));
    }

    @Test
    public void noneWhenOffEmptyOrInQuietHours() {
        // An empty message posts nothing, even with every setting at its default.
        assertEquals(0, push("msg", "").size());
        AppUtils.putSettingBoolean(app, "푸시", false);
        assertEquals(0, push("msg", "hello").size());
        AppUtils.putSettingBoolean(app, "푸시", true);

        AppUtils.putSettingBoolean(app, "방해시간", true);
        // Starting 30 minutes ahead and ending 20 minutes ahead gives a window with start after
        // end, which wraps past midnight and so contains now: suppressed.
        quiet(30, 20);
        assertEquals(0, push("msg", "hello").size());
        // From 10 minutes ahead to 10 minutes ago also wraps, but it leaves out the last 10
        // minutes, so now is outside: posted.
        quiet(10, -10);
        assertEquals(1, push("msg", "hello").size());
        // A window that starts 10 minutes ahead does not contain now: posted.
        quiet(10, 20);
        assertEquals(1, push("msg", "hello").size());
        // From 10 minutes ago to 10 minutes ahead contains now: suppressed.
        quiet(-10, 10);
        assertEquals(0, push("msg", "hello").size());
        // Only the two posted pushes counted toward BADGE; blocked ones left it unchanged.
        assertEquals(2, AppUtils.getSettingInt(app, "BADGE", 0));
    }
}
