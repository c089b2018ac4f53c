/*
 * Application class that keeps a process-wide list of MusicItem objects in a static field. At
 * startup it registers a ScreenBroadCastReciever for screen-on and screen-off broadcasts.
 */
package com.peltetor.baseapp;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.multidex.MultiDexApplication;

import com.peltetor.baseapp.server.MusicItem;
import com.peltetor.baseapp.service.ScreenBroadCastReciever;

import java.util.ArrayList;

public class BaseApplication extends MultiDexApplication {
    public static ArrayList<MusicItem> musicItems = new ArrayList<>();

    public static ArrayList<MusicItem> getMusicItems() {
        return musicItems;
    }

    /**
     * Replaces the reference without copying, so the caller's list becomes the shared one and
     * later changes to it are visible through getMusicItems.
     */
    public static void setMusicItems(ArrayList<MusicItem> music) {
        musicItems =  music;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any exception during registration is swallowed, so startup continues without the
        // receiver.
        try {
            //화면이 켜지고 꺼질 때 broadcast를 받을 수 있도록 등록해 둔다.
            BroadcastReceiver myReceiver = new ScreenBroadCastReciever();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            // Registered at runtime on the application and never unregistered, so it stays active
            // for the whole process.
            registerReceiver(myReceiver, intentFilter);
        } catch (Exception ignored) {

        }
    }
}
