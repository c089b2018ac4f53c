/*
 * Builds HomeActivity under Robolectric after storing chosen settings, then checks the effects of
 * those settings. These cover the number and kind of tab pages, the intents the drawer items
 * start, the end popup shown on back, and the ad views that "showad" turns on. The tests also
 * check that the toolbar search opens PlayerActivity at the first result, and that tab loads
 * failing after the activity is destroyed only show toasts. Settings stored by one home() call
 * stay in place for the next call in the same test. TestHost.start() runs before every test.
 */
package com.peltetor.baseapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.newtrot.hoon7080.R;
import com.peltetor.baseapp.AppUtils;
import com.peltetor.baseapp.BaseApplication;
import com.peltetor.baseapp.TestHost;
import com.peltetor.baseapp.adapter.PageAdapter;
import com.peltetor.baseapp.fragment.AppListFragment;
import com.peltetor.baseapp.fragment.FortuneInfoFragment;
import com.peltetor.baseapp.fragment.TopListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    /** Stores the settings as SplashActivity does, then opens Home. */
    private static HomeActivity home(String... settings) {
        // Settings come as key and value pairs, so the array must have an even length; settings[i
        // + 1] is read for every key.
        for (int i = 0; i < settings.length; i += 2)
            AppUtils.putSettingString(RuntimeEnvironment.getApplication(), settings[i], settings[i + 1]);
        // setup() runs create, start and resume, so the tabs, drawer and toolbar exist when get()
        // returns the activity.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static PageAdapter pages(HomeActivity activity) {
        // The tab pages are read from the ViewPager's adapter, cast to the app's PageAdapter.
        return (PageAdapter) ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter();
    }

    @Test
    public void settingsChooseTheTabs() {
        // With no menu settings stored, six pages show.
        assertEquals(6, pages(home()).getCount());

        // All six menu settings set to "true" give ten pages, four more than with none stored.
        HomeActivity activity = home("menu_music", "true", "menu_song", "true", "menu_keyword", "true",
                "menu_hot", "true", "menu_like", "true", "menu_app", "true");
        assertEquals(10, pages(activity).getCount());
        // Page 1 is TopListFragment with the main_tab_list title, and page 9, the last of ten, is
        // AppListFragment.
        assertTrue(pages(activity).getItem(1) instanceof TopListFragment);
        assertTrue(pages(activity).getItem(9) instanceof AppListFragment);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(activity.getString(R.string.main_tab_list), tabs.getTabAt(1).getText().toString());

        // All six keys are overwritten with "false", so none of the earlier "true" values carries
        // over. This gives four pages, two fewer than the six with nothing stored, so two menus
        // show when their setting is missing.
        activity = home("menu_music", "false", "menu_song", "false", "menu_keyword", "false",
                "menu_hot", "false", "menu_like", "false", "menu_app", "false");
        assertEquals(4, pages(activity).getCount());
        // With every menu off, the first page is FortuneInfoFragment.
        assertTrue(pages(activity).getItem(0) instanceof FortuneInfoFragment);
    }

    @Test
    public void drawerOpensSettingsReviewAndPrivacy() {
        // The "privacy" setting is the address that the agree item opens.
        HomeActivity activity = home("privacy", "http://privacy-host.example/api/privacy/eu_music.html");
        Menu menu = ((NavigationView) activity.findViewById(R.id.main_drawer_view)).getMenu();
        ShadowActivity shadow = shadowOf(activity);
        // performIdentifierAction runs the drawer's handler as a tap would. getNextStartedActivity
        // takes each intent off the queue, so the three checks read the starts in order.
        menu.performIdentifierAction(R.id.action_setting, 0);
        assertEquals(SettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.action_review, 0);
        // The review item opens the market page for the app's own package name.
        assertEquals("market://details?id=com.newtrot.hoon7080", shadow.getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.action_agree, 0);
        assertEquals("http://privacy-host.example/api/privacy/eu_music.html", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsTheEndPopupWhoseTitleShowsOnlyWhenSet() {
        // The title is HTML: the <b> tags are parsed, so the TextView's plain text is only the two
        // words inside them.
        HomeActivity activity = home("end_popup_link", "market://details?id=com.example.other", "end_popup_title", "<b>다른 앱</b>");
        // Back shows the end popup instead of finishing at once.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.ad_text);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("다른 앱", title.getText().toString());
        // Tapping the popup image starts a view intent for the stored end_popup_link.
        dialog.findViewById(R.id.ad_image).performClick();
        assertEquals("market://details?id=com.example.other", shadowOf(activity).getNextStartedActivity().getDataString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() lets any work posted by the positive button run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // An empty end_popup_title counts as unset, and the title view is GONE.
        activity = home("end_popup_title", "");
        activity.onBackPressed();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ad_text).getVisibility());
    }

    @Test
    public void showadTrueAddsBannersAnInterstitialAndAdActivity() {
        // With "showad" set to "true" and both ad keys stored, Home adds a banner AdView and
        // starts an AdActivity right after setup.
        HomeActivity activity = home("showad", "true", "ad_banner_key", "ca-app-pub-0000000000000000/0000000001",
                "ad_full_key", "ca-app-pub-0000000000000000/0000000002");
        FrameLayout banner = activity.findViewById(R.id.BannerView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(AdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the interstitial's request answers "no fill"
        shadowOf(Looper.getMainLooper()).idle();
        // The end popup carries its own banner with an AdView when ads are on.
        activity.onBackPressed();
        FrameLayout dialogBanner = ShadowDialog.getLatestDialog().findViewById(R.id.BannerView);
        assertEquals(View.VISIBLE, dialogBanner.getVisibility());
        assertTrue(dialogBanner.getChildAt(0) instanceof AdView);

        // An empty "showad" counts as off: there is no banner, no AdActivity start, and the
        // popup's banner is GONE with no children. The ad keys stored earlier in this test make no
        // difference.
        activity = home("showad", "");
        assertEquals(View.GONE, activity.findViewById(R.id.BannerView).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        dialogBanner = ShadowDialog.getLatestDialog().findViewById(R.id.BannerView);
        assertEquals(View.GONE, dialogBanner.getVisibility());
        assertEquals(0, dialogBanner.getChildCount());
    }

    @Test
    public void toolbarSearchPlaysTheResultsFromTheFirst() {
        HomeActivity activity = home("key", "standin-youtube-key");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("홍매화", true);
        ShadowActivity shadow = shadowOf(activity);
        // The search result arrives later, so the test waits until some start is queued; peek
        // leaves the start for getNextStartedActivity.
        TestHost.runUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent player = shadow.getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets position 0, and the search results replace BaseApplication's shared
        // list, so item 0 is the first result.
        assertEquals(0, player.getIntExtra("position", -1));
        assertEquals("reL_aSIE-YS", BaseApplication.getMusicItems().get(0).getHash());
        assertEquals("나훈아 - 홍매화", BaseApplication.getMusicItems().get(0).getTitle());
    }

    @Test
    public void leavingBeforeTheTabsFirstLoadsFailShowsEachErrorWithoutACrash() throws Exception {
        // try-with-resources closes the Network even when an assertion fails.
        try (TestHost.Network network = new TestHost.Network()) {
            // Four more tabs are turned on, so their first loads also run and fail below.
            for (String menu : new String[]{"menu_song", "menu_keyword", "menu_hot", "menu_app"})
                AppUtils.putSettingString(RuntimeEnvironment.getApplication(), menu, "true");
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
            // The last tab sends its first request 2.5 s after start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // pause, stop and destroy run in the order Android uses when the user leaves.
            home.pause().stop().destroy();
            // The requests are answered only now, after destroy, so every failure reaches a tab
            // whose activity is gone.
            network.answer(0);
            // Song list, category list and its songs, keyword list, hot list, albums, concerts, apps.
            TestHost.runUntil(() -> ShadowToast.shownToastCount() == 8);
            // All eight toasts use network_error; only the last one is read here.
            assertEquals(home.get().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        }
    }
}
