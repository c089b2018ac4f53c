/*
 * Builds the home screen: a toolbar with a navigation drawer and a search box, a tabbed pager
 * whose pages are chosen from stored settings, and whatever ads and exit dialog those settings ask
 * for. onCreate reads settings through AppUtils.getSettingString and builds an exit dialog into
 * alertDialog, which onBackPressed shows instead of leaving directly. showEndPopup and
 * showBannerAd both rewrite the shared dialogBuilder and alertDialog fields, so the one called
 * last decides what back shows. A search submitted from the toolbar goes to searchYoutube, which
 * stores the results as MusicItem entries in BaseApplication and opens PlayerActivity on the first
 * one.
 */
package com.peltetor.baseapp.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ads.support.request.AdRequestFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.peltetor.baseapp.AppUtils;
import com.peltetor.baseapp.BaseActivity;
import com.peltetor.baseapp.BaseApplication;
import com.peltetor.baseapp.SharedInstances;
import com.peltetor.baseapp.adapter.PageAdapter;
import com.peltetor.baseapp.fragment.AlbumListFragment;
import com.peltetor.baseapp.fragment.AppListFragment;
import com.peltetor.baseapp.fragment.ConcertListFragment;
import com.peltetor.baseapp.fragment.FortuneInfoFragment;
import com.peltetor.baseapp.fragment.LikedListFragment;
import com.peltetor.baseapp.fragment.MusicListFragment;
import com.peltetor.baseapp.fragment.MusicListFragment2;
import com.peltetor.baseapp.fragment.MusicListFragment3;
import com.peltetor.baseapp.fragment.NewsFragment;
import com.peltetor.baseapp.fragment.TopListFragment;
import com.peltetor.baseapp.fragment.ToplistFragment;
import com.peltetor.baseapp.server.MusicItem;
import com.peltetor.baseapp.server.NetWorkApi;
import com.peltetor.baseapp.server.YoutubeResult;
import com.newtrot.hoon7080.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends BaseActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PageAdapter pagerAdapter;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Set to true when the interstitial reports that it opened, and overwritten from the "adshow"
     * extra in onNewIntent when ads are on.
     */
    private boolean adShown;
    /**
     * Recreated by every loadFullAd call; its listener loads a fresh instance each time one is
     * closed.
     */
    private InterstitialAd interstitialAd;

    /**
     * Exit dialog shown by onBackPressed; built by showEndPopup or showBannerAd, whichever ran
     * last.
     */
    private AlertDialog alertDialog;
    private AlertDialog.Builder dialogBuilder;

    /**
     * Builds an exit dialog from the "end_popup_*" settings without showing it: an image that
     * opens a link when tapped, an optional HTML title, and exit, cancel and review buttons. Any
     * exception while building is swallowed, so the method ends silently.
     */
    private void showEndPopup(){
        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialogview = inflater.inflate(R.layout.dialog_ad,null);
            ImageView adimage = dialogview.findViewById(R.id.ad_image);
            TextView adText = dialogview.findViewById(R.id.ad_text);

            // Glide loads the image from the URL held in "end_popup_image"; thumbnail(0.6f) shows
            // a 60%-size version first, and centerCrop fills the ImageView by cropping.
            RequestBuilder<Drawable> request = Glide.with(this).load(AppUtils.getSettingString(this, "end_popup_image"));
            request.thumbnail(0.6f);
            request.centerCrop();
            request.into(adimage);

            // An empty title hides the text view so the dialog shows only the image; otherwise the
            // title is parsed as HTML so markup in the setting is rendered.
            if(AppUtils.getSettingString(this, "end_popup_title").isEmpty()){
                adText.setVisibility(View.GONE);
            }else{
                adText.setVisibility(View.VISIBLE);
                adText.setText(Html.fromHtml(AppUtils.getSettingString(this, "end_popup_title")));
            }

            // Tapping the image opens the "end_popup_link" URL in whichever app handles
            // ACTION_VIEW for it.
            adimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri link_url = Uri.parse(AppUtils.getSettingString(HomeActivity.this, "end_popup_link"));
                    Intent browser = new Intent(Intent.ACTION_VIEW, link_url);
                    startActivity(browser);
                }
            });

            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(dialogview);
            // Cancelable, so back or an outside tap dismisses the dialog and keeps the activity;
            // only the positive button calls finish().
            dialogBuilder.setCancelable(true);
            dialogBuilder.setPositiveButton(getResources().getText(R.string.exit_txt), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) { finish(); }
            });
            dialogBuilder.setNegativeButton(getResources().getText(R.string.cancel_txt), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {}
            });
            // Review opens the market details URI for the app package; the catch keeps a device
            // with no app for that URI from crashing when the button is pressed.
            dialogBuilder.setNeutralButton(getResources().getText(R.string.review_txt), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.newtrot.hoon7080"));
                        startActivity(browser);
                    }catch (Exception ex){}
                }
            });

            // Only created here; onBackPressed is what shows it.
            alertDialog = dialogBuilder.create();
        }catch (Exception ex){}
    }

    /**
     * Builds the ad-based exit dialog from the ad_item layout. With show true and a non-empty
     * "ad_banner_key", a medium-rectangle AdView is added to the layout's BannerView and starts
     * loading; with an empty key that container is hidden; with show false the layout is used as
     * inflated, with no ad added.
     */
    private void showBannerAd(boolean show){
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogview = (LinearLayout)inflater.inflate(R.layout.ad_item,null);
        if(show) {
            FrameLayout adbanner = dialogview.findViewById(R.id.BannerView);
            // The key is read three times here; null and empty both count as no banner.
            if (AppUtils.getSettingString(this, "ad_banner_key") != null && !AppUtils.getSettingString(this, "ad_banner_key").isEmpty()) {
                adbanner.setVisibility(View.VISIBLE);
                AdView adView = new AdView(this);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.setAdUnitId(AppUtils.getSettingString(this, "ad_banner_key"));
                // MEDIUM_RECTANGLE is a fixed 300x250 dp ad sized for the dialog, unlike the smart
                // banner placed on the home screen in onCreate.
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adbanner.addView(adView);
                adView.loadAd(adRequest);
            } else {
                adbanner.setVisibility(View.GONE);
            }
        }

        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogview);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(getResources().getText(R.string.exit_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { finish(); }
        });
        dialogBuilder.setNegativeButton(getResources().getText(R.string.cancel_txt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        dialogBuilder.setNeutralButton(getResources().getText(R.string.review_txt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.newtrot.hoon7080"));
                    startActivity(browser);
                }catch (Exception ex){}
            }
        });
        // Replaces any dialog built earlier, so this method and showEndPopup overwrite one
        // another.
        alertDialog = dialogBuilder.create();
    }

    /**
     * Starts loading a full-screen ad with the unit id from "ad_full_key" and a request from
     * AdRequestFactory. Only loading happens here; the listener keeps the cycle going by calling
     * this method again after each close, which creates a new InterstitialAd object every time.
     */
    private void loadFullAd() {
        interstitialAd= new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppUtils.getSettingString(this, "ad_full_key"));
        interstitialAd.loadAd(AdRequestFactory.create(this));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // load a fresh interstitial for the next time
                loadFullAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Records that the interstitial was displayed.
                adShown = true;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Searches the YouTube Data API v3 with the given text and plays the results. Example:
     * submitting "abc" sends the query "나훈아n1 abc", so every search carries that fixed prefix. The
     * call is enqueued, so the callbacks run later on the main thread, as Retrofit does on
     * Android, and the user sees either the player or a network-error toast.
     */
    private void searchYoutube(String query){
        query = ("나훈아n1 "+query);
        // The init call must come first because the next line builds the NetWorkApi service from
        // googleApisRetrofit.
        initGoogleApisRetrofit("https://www.googleapis.com/youtube/v3/");
        NetWorkApi service = googleApisRetrofit.create(NetWorkApi.class);
        // The API key comes from the "key" setting; "relevance" and an empty string fill the
        // remaining search parameters.
        Call<YoutubeResult> call = service.YoutubeSearch(query,AppUtils.getSettingString(this,"key"), "relevance","");
        call.enqueue(new Callback<YoutubeResult>() {
            @Override
            public void onResponse(Call<YoutubeResult> call, Response<YoutubeResult> response) {
                try {
                    ArrayList<MusicItem> items = new ArrayList<>();
                    // Each result becomes a MusicItem tagged with a fixed category and
                    // subcategory, its medium thumbnail URL as image, its video id as hash and its
                    // snippet title. A null body or any missing nested field throws, which the
                    // catch below turns into the network-error toast instead of a crash.
                    for (int i = 0; i < response.body().getItems().size(); i++) {
                        MusicItem item = new MusicItem();
                        item.setCat("newbbongmusic");
                        item.setSubcat("나훈아n1");
                        item.setImage(response.body().getItems().get(i).getSnippet().getThumbnails().getMedium().getUrl());
                        item.setHash(response.body().getItems().get(i).getId().getVideoId());
                        item.setTitle(response.body().getItems().get(i).getSnippet().getTitle());
                        items.add(item);
                    }
                    // The list is handed over through BaseApplication and only the start index, 0,
                    // goes in the intent. With zero results an empty list is stored and the player
                    // still opens.
                    BaseApplication.setMusicItems(items);
                    Intent intent = new Intent(HomeActivity.this, PlayerActivity.class);
                    intent.putExtra("position", 0);
                    HomeActivity.this.startActivity(intent);
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<YoutubeResult> call, Throwable t) {
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Back never leaves directly: it shows the exit dialog, and only that dialog's exit button
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        alertDialog.show();
    }

    /**
     * Sets up views, ads and the exit dialog, the drawer, then the pages, in that order;
     * setContentView must precede the findViewById calls or they find nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_home);
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's life.
        SharedInstances.getInstance().register(this);

        viewPager = findViewById(R.id.view_pager);
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tab_layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.main_drawer_view);
        navigationView.inflateHeaderView(R.layout.nav_header);

        // a configured end popup link replaces the ad-based exit dialog
        if(!AppUtils.getSettingString(this,"end_popup_link").isEmpty()){
            showEndPopup();
        }else {
            // Only the exact string "true" turns ads on. Then a smart banner fills the home
            // screen's BannerView when a banner key exists, the exit dialog gets its
            // medium-rectangle ad, and a full-screen ad is preloaded unless "end_ad" holds a
            // value. Any other value builds the exit dialog without an ad.
            if (AppUtils.getSettingString(this, "showad").equals("true")) {
                FrameLayout adbanner = findViewById(R.id.BannerView);
                if (AppUtils.getSettingString(this, "ad_banner_key") != null && !AppUtils.getSettingString(this, "ad_banner_key").isEmpty()) {
                    adbanner.setVisibility(View.VISIBLE);
                    AdView adView = new AdView(this);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.setAdUnitId(AppUtils.getSettingString(this, "ad_banner_key"));
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adbanner.addView(adView);
                    adView.loadAd(adRequest);
                }
                showBannerAd(true);
                if (AppUtils.getSettingString(this, "end_ad") == null || AppUtils.getSettingString(this, "end_ad").isEmpty())
                    loadFullAd();
                // AdActivity is started on every creation while ads are on, after the banner and
                // dialog are prepared.
                startActivity(new Intent(this,AdActivity.class));
            } else {
                showBannerAd(false);
            }
        }

        // Settings opens SettingActivity, review opens the store page, and agree opens the URL
        // stored in "privacy". Every branch returns false, so no drawer item is marked as
        // selected, and the catch keeps a URI that nothing can open from crashing the app.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_setting) {
                    Intent intent2 = new Intent(HomeActivity.this, SettingActivity.class);
                    startActivity(intent2);
                    return false;
                }
                try {
                    Intent browser;
                    switch (menuItem.getItemId()) {
                        case R.id.action_review:
                            browser = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.newtrot.hoon7080"));
                            startActivity(browser);
                            return false;
                        case R.id.action_agree:
                            browser = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getSettingString(HomeActivity.this,"privacy")));
                            startActivity(browser);
                            return false;
                    }
                }catch (Exception ex){}
                return false;
            }
        });

        setSupportActionBar(toolbar);
        // Both description strings are app_name; the toggle ties the toolbar's navigation icon to
        // opening and closing the drawer.
        drawerToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.app_name,R.string.app_name);

        drawerLayout.setDrawerListener(drawerToggle);
        // syncState matches the toggle's indicator to the drawer's current open or closed state
        // once the listener is attached.
        drawerToggle.syncState();

        // Pages are added in a fixed order, and that order becomes the tab order. Example: with
        // "menu_music" empty, "menu_like" set to "false" and the other menu settings empty, the
        // list holds MusicListFragment3 plus the four fixed pages, five in all.
        ArrayList<Fragment> pages = new ArrayList<>();

        // "menu_music" and "menu_like" count as on when unset (empty). "menu_keyword", "menu_hot",
        // "menu_song" and "menu_app" must be exactly "true".
        if (AppUtils.getSettingString(this,"menu_music").isEmpty() || AppUtils.getSettingString(this,"menu_music").equals("true")) {
            pages.add(MusicListFragment3.newInstance());
        }

        if (!AppUtils.getSettingString(this, "menu_song").isEmpty() && AppUtils.getSettingString(this, "menu_song").equals("true"))
            pages.add(new TopListFragment());

        if (!AppUtils.getSettingString(this, "menu_keyword").isEmpty() && AppUtils.getSettingString(this, "menu_keyword").equals("true"))
            pages.add(MusicListFragment2.newInstance());

        if (!AppUtils.getSettingString(this, "menu_hot").isEmpty() && AppUtils.getSettingString(this, "menu_hot").equals("true"))
            pages.add(MusicListFragment.newInstance());

        if (AppUtils.getSettingString(this, "menu_like").isEmpty() || AppUtils.getSettingString(this, "menu_like").equals("true"))
            pages.add(LikedListFragment.newInstance());

        // These four pages are added regardless of settings, so the list always has at least four
        // entries.
        pages.add(FortuneInfoFragment.newInstance());
        pages.add(AlbumListFragment.newInstance());
        pages.add(NewsFragment.newInstance());
        pages.add(ConcertListFragment.newInstance());


        if (!AppUtils.getSettingString(this, "menu_app").isEmpty() && AppUtils.getSettingString(this, "menu_app").equals("true"))
            pages.add(AppListFragment.newInstance());


        pagerAdapter = new PageAdapter(getSupportFragmentManager(), pages);

        if (pagerAdapter instanceof PagerAdapter) {
            viewPager.setAdapter(pagerAdapter);
            // The offscreen limit equals the page count, so every page stays alive once built
            // instead of being torn down as the user swipes away from it.
            viewPager.setOffscreenPageLimit(pages.size());
        }

        // With more than three tabs the strip scrolls rather than squeezing every tab into a fixed
        // width.
        if (pages.size() > 3) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }


        // setupWithViewPager creates one tab per adapter page, so tabs can only be labelled after
        // this call, using the same index as the pages list.
        tabLayout.setupWithViewPager(viewPager);

        // Labels are chosen by each page's class: MusicListFragment3 and TopListFragment share
        // main_tab_list, and three classes share the hot-list label. A page with no matching class
        // keeps whatever title setupWithViewPager gave its tab.
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i) instanceof MusicListFragment3)
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.main_tab_list));
            if (pages.get(i) instanceof FortuneInfoFragment)
                tabLayout.getTabAt(i).setText("오늘의운세");
            if (pages.get(i) instanceof  TopListFragment)
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.main_tab_list));
            if (pages.get(i) instanceof MusicListFragment2)
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.main_hot_list));
            if (pages.get(i) instanceof ToplistFragment)
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.main_hot_list));
            if (pages.get(i) instanceof MusicListFragment)
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.main_hot_list));
            if (pages.get(i) instanceof LikedListFragment)
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.main_saved));
            if (pages.get(i) instanceof AlbumListFragment)
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.main_song_info));
            if (pages.get(i) instanceof ConcertListFragment)
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.main_concert_info));
            if (pages.get(i) instanceof NewsFragment)
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.main_News_info));
            if (pages.get(i) instanceof AppListFragment)
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.main_app_info));
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When ads are on, adShown is replaced by the "adshow" extra; getBoolean yields false when
        // that key is absent.
        if(AppUtils.getSettingString(this, "showad").equals("true")) {
            adShown = intent.getExtras().getBoolean("adshow");
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, matching the register call in onCreate.
        SharedInstances.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (query != null && !query.isEmpty())
                    searchYoutube(query);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        ImageView searchIcon = searchView.findViewById(R.id.search_button);

        EditText searchText = searchView.findViewById(R.id.search_src_text);
        searchIcon.setImageResource(R.mipmap.search_icon);
        searchText.setHintTextColor(getResources().getColor(R.color.colorToolbar));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
