package com.peltetor.baseapp.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.peltetor.baseapp.AppUtils;
import com.peltetor.baseapp.view.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Opens HomeActivity with settings stored first, as SplashActivity stores them, and returns its tab of the type. */
final class Tabs {
    static <T extends Fragment> T open(Class<T> type, String... settings) {
        for (int i = 0; i < settings.length; i += 2) AppUtils.putSettingString(RuntimeEnvironment.getApplication(), settings[i], settings[i + 1]);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tabs start their loads after a delay of up to 2.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no tab " + type.getSimpleName());
    }
}
