/*
 * Copies the bundled database first, then runs a chain of asynchronous steps: the token task hands
 * its token to the ad id task, and that task's result starts registration, so register always has
 * both values. register sends them together with fixed identifying strings. An answer with a body
 * has each returned field stored as a setting and moves on to HomeActivity; any failure shows a
 * network error toast and closes.
 */
package com.peltetor.baseapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.peltetor.baseapp.AppUtils;
import com.peltetor.baseapp.BaseActivity;
import com.peltetor.baseapp.server.FCMResult;
import com.peltetor.baseapp.server.FcmTokenAsync;
import com.peltetor.baseapp.server.GoogleAppIdTask;
import com.peltetor.baseapp.server.NetWorkApi;
import com.peltetor.baseapp.util.AdIdCallback;
import com.peltetor.baseapp.util.TokenCallback;
import com.newtrot.hoon7080.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher: gets the push token and the ad id, registers them with the app server, stores the
 * settings it returns and opens HomeActivity.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Uses the youtubeRetrofit client inherited from BaseActivity; on Android, Retrofit delivers
     * both callbacks on the main thread.
     */
    private void register(String adId, String token) {
        NetWorkApi service = youtubeRetrofit.create(NetWorkApi.class);
        Call<FCMResult> call = service.FcmResult("com.newtrot.hoon7080", adId, token, "newbbongmusic", "나훈아n1", "전체");
        call.enqueue(new Callback<FCMResult>() {
            @Override
            public void onResponse(Call<FCMResult> call, Response<FCMResult> response) {
                FCMResult result = response.body();
                // Retrofit gives a null body for an error status, so such an answer takes the
                // failure path with no throwable.
                if (result == null) {
                    onFailure(call, null);
                    return;
                }
                // Each returned field is kept as a string setting under its own key for later
                // screens to read.
                AppUtils.putSettingString(SplashActivity.this, "key", result.getKey());
                AppUtils.putSettingString(SplashActivity.this, "showad", result.getShowad());
                AppUtils.putSettingString(SplashActivity.this, "screen", result.getScreen());
                AppUtils.putSettingString(SplashActivity.this, "privacy", result.getPrivacy());
                AppUtils.putSettingString(SplashActivity.this, "end_ad", result.getEnd_ad());
                AppUtils.putSettingString(SplashActivity.this, "end_popup_link", result.getEnd_popup_link());
                AppUtils.putSettingString(SplashActivity.this, "end_popup_image", result.getEnd_popup_image());
                AppUtils.putSettingString(SplashActivity.this, "end_popup_title", result.getEnd_popup_title());
                AppUtils.putSettingString(SplashActivity.this, "ad_banner_key", result.getAd_banner_key());
                AppUtils.putSettingString(SplashActivity.this, "ad_full_key", result.getAd_full_key());
                AppUtils.putSettingString(SplashActivity.this, "ad_native_key", result.getAd_native_key());
                AppUtils.putSettingString(SplashActivity.this, "menu_music", result.getMenu_music());
                AppUtils.putSettingString(SplashActivity.this, "menu_keyword", result.getMenu_keyword());
                AppUtils.putSettingString(SplashActivity.this, "menu_hot", result.getMenu_hot());
                AppUtils.putSettingString(SplashActivity.this, "menu_like", result.getMenu_like());
                AppUtils.putSettingString(SplashActivity.this, "menu_app", result.getMenu_app());
                AppUtils.putSettingString(SplashActivity.this, "menu_song", result.getMenu_song());

                // finish removes the splash from the back stack, so pressing back in HomeActivity
                // leaves the app instead of returning here.
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                finish();
            }

            @Override
            public void onFailure(Call<FCMResult> call, Throwable t) {
                // The application context is used for the toast because this activity finishes on
                // the next line.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                // Without registration there is no next screen, so the app closes after the toast.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied before anything else, so later opens of music.db find the bundled file.
        AppUtils.copyDatabaseFromAssets(this);

        // Both tasks start with execute and report through callbacks; the ad id lookup starts only
        // once the token has arrived, and token is final so the inner callback can pass it on.
        new FcmTokenAsync(this, new TokenCallback() {
            @Override
            public void onTokenReceived(final String token) {
                new GoogleAppIdTask(SplashActivity.this, new AdIdCallback() {
                    @Override
                    public void onAdIdReceived(String adId) {
                        register(adId, token);
                    }
                }).execute();
            }
        }).execute();
    }
}
