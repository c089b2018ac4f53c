/*
 * Opens SettingActivity under Robolectric and reads back through AppUtils what its controls store.
 * The push, screen-play and quiet-hours switches write under Korean keys, while the English key
 * "screen" decides whether the play row shows. Times picked in a TimePickerDialog are stored as
 * hour and minute integers and shown in AM/PM form. Each open() builds a fresh activity, so
 * settings stored in between take effect.
 */
package com.peltetor.baseapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.newtrot.hoon7080.R;
import com.peltetor.baseapp.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The application context holds the same preferences that the activity writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Clicks the row, sets the time in the picker it opens and presses OK. */
    private static void pick(View row, int hour, int minute) {
        row.performClick();
        // getLatestDialog gives the picker because it is the most recently shown dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() lets work posted by OK run before the caller reads the stored values or texts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushAndScreenPlaySwitchesStoreWhatTheyShow() {
        // "screen" set to "true" makes the play row visible.
        AppUtils.putSettingString(app, "screen", "true");
        SettingActivity activity = open();
        CheckBox push = activity.findViewById(R.id.push_btn), play = activity.findViewById(R.id.play_btn);
        // Push is on before anything is stored under "푸시".
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(push.isChecked());
        // The read default is true, so only a stored false passes this check.
        assertFalse(AppUtils.getSettingBoolean(app, "푸시", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_linear).getVisibility());
        play.performClick();
        assertTrue(play.isChecked());
        // The read default is false, so this passes only if the click stored true.
        assertTrue(AppUtils.getSettingBoolean(app, "화면", false));

        AppUtils.putSettingString(app, "screen", "false");
        assertEquals(View.GONE, open().findViewById(R.id.play_linear).getVisibility());
    }

    @Test
    public void quietHoursStoreAndShowThePickedTimes() {
        SettingActivity activity = open();
        View times = activity.findViewById(R.id.time_linear);
        TextView start = activity.findViewById(R.id.start_text), end = activity.findViewById(R.id.end_text);
        assertEquals(View.GONE, times.getVisibility());
        // With nothing stored, the quiet hours show as PM 10:00 to AM 08:00, and the time rows
        // stay hidden until sleep_img is clicked.
        assertEquals("PM 10:00", start.getText().toString());
        assertEquals("AM 08:00", end.getText().toString());
        activity.findViewById(R.id.sleep_img).performClick();
        // The default false means this passes only after the click stores true.
        assertTrue(AppUtils.getSettingBoolean(app, "방해시간", false));
        assertEquals(View.VISIBLE, times.getVisibility());

        pick(activity.findViewById(R.id.start_linear), 23, 30);
        pick(activity.findViewById(R.id.end_linear), 6, 5);
        // Hours and minutes are kept under four separate keys and read with getTimerInt.
        assertEquals(23, AppUtils.getTimerInt(app, "시작시", 0));
        assertEquals(30, AppUtils.getTimerInt(app, "시작분", 0));
        assertEquals(6, AppUtils.getTimerInt(app, "종료시", 0));
        assertEquals(5, AppUtils.getTimerInt(app, "종료분", 0));
        // 23:30 shows as PM 11:30 and 6:05 as AM 06:05: twelve-hour time with the mark first and a
        // zero-padded hour and minute.
        assertEquals("PM 11:30", start.getText().toString());
        assertEquals("AM 06:05", end.getText().toString());
    }

    @Test
    public void consentRowShowsOnlyInsideTheEea() {
        // Under the default locale the consent row is hidden; after setQualifiers("de-rDE")
        // switches to Germany, the next open shows it.
        assertEquals(View.GONE, open().findViewById(R.id.agree_linear).getVisibility());
        RuntimeEnvironment.setQualifiers("de-rDE");
        assertEquals(View.VISIBLE, open().findViewById(R.id.agree_linear).getVisibility());
    }
}
