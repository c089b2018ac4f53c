/*
 * Abstract activity base that gives each subclass a Gson instance, a MusicDatabase repository, a
 * consent form and up to four Retrofit clients that share one converter setup. onCreate builds
 * only the YouTube client; the music, luck and Google APIs clients stay null until a subclass
 * calls their init methods. currentContext is static, so it points to whichever BaseActivity most
 * recently ran onCreate.
 */
package com.peltetor.baseapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.peltetor.baseapp.storage.MusicDatabase;

import consent.ConsentForm;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Shared across all instances and replaced on each onCreate, so it does not belong to any
     * single activity.
     */
    protected static Context currentContext;
    public Gson gson;
    public Retrofit youtubeRetrofit, googleApisRetrofit, musicRetrofit, luckRetrofit;
    public MusicDatabase repository;
    public ConsentForm consentForm;

    /**
     * A null baseUrl falls back to a built-in default; the scalars converter is added before Gson
     * so String bodies are handled as plain text and other types go to Gson.
     */
    public void initYoutubeRetrofit(String baseUrl) {
        if (baseUrl == null) baseUrl = "https://media-api.example/youtube/api/";
        youtubeRetrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * Same builder setup as initYoutubeRetrofit; musicRetrofit stays null until this is called.
     */
    public void initMusicRetrofit(String baseUrl) {
        if (baseUrl == null) baseUrl = "http://catalog-server.example/api/music/";
        musicRetrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public void initLuckRetrofit(String baseUrl) {
        if (baseUrl == null) baseUrl = "https://media-api.example/luck/api/";
        luckRetrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public void initGoogleApisRetrofit(String baseUrl) {
        if (baseUrl == null) baseUrl = "https://www.googleapis.com/youtube/v3/";
        googleApisRetrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before the clients and repository are built, so it already refers to this
        // activity while they are set up.
        currentContext = this;
        gson = new Gson();

        initYoutubeRetrofit("https://media-api.example/youtube/api/");

        // The repository gets the application context rather than this activity.
        repository = new MusicDatabase(getApplicationContext());

        consentForm = new ConsentForm(this, "pub-0000000000000000", "http://privacy-host.example/api/privacy/eu_music.html", false);
    }
}
