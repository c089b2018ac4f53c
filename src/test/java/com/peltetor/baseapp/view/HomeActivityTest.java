package com.peltetor.baseapp.view;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.newtrot.hoon7080.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void defaultSettingsShowSixTabs() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(6, pager.getAdapter().getCount());
    }
}
