/*
 * Static helpers that read and write small values in private SharedPreferences files, kept apart
 * by type and purpose as SETTING_INT, SETTING_STRING, SETTING_BOOLEAN, FORTUNE and Timer. They
 * also send a launcher badge-count broadcast and make a one-time copy of the bundled music.db
 * asset into the databases directory. Each getter and its matching putter must name the same file,
 * since a key written to one file cannot be read through another. Every putter uses commit, so the
 * write has finished by the time the call returns.
 */
package com.peltetor.baseapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppUtils {
    /**
     * Returns defVal when the key has never been written to SETTING_INT.
     */
    public static int getSettingInt(Context context, String key, int defVal) {
        SharedPreferences pref = context.getSharedPreferences("SETTING_INT", Context.MODE_PRIVATE);
        return pref.getInt(key, defVal);
    }

    /**
     * Finds the class name of this app's launcher activity, or returns null when none is found.
     */
    public static String getLauncherActivityName(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Asks the package manager for every activity that answers MAIN with the LAUNCHER
        // category, then keeps the first whose package matches this app's, compared ignoring case.
        for (ResolveInfo resolveInfo: pm.queryIntentActivities(intent, 0)) {
            if(resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(mContext.getPackageName()))
                return resolveInfo.activityInfo.name;
        }

        return null;
    }

    /**
     * A missing key yields an empty string rather than null, so callers cannot tell an unset key
     * from one stored as "".
     */
    public static String getSettingString(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("SETTING_STRING", Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    /**
     * Shares the FORTUNE file with putFortuneString and returns def for a missing key.
     */
    public static String getFortuneString(Context context, String key, String def) {
        SharedPreferences pref = context.getSharedPreferences("FORTUNE", Context.MODE_PRIVATE);
        return pref.getString(key, def);
    }

    /**
     * Broadcasts the count with this package name and the launcher activity name; the class-name
     * extra is null when getLauncherActivityName finds no match.
     */
    public static void sendBadgeCount(Context context, int count){
        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count",count);
        badgeIntent.putExtra("badge_count_package_name", context.getPackageName());
        badgeIntent.putExtra("badge_count_class_name", getLauncherActivityName(context));
        context.sendBroadcast(badgeIntent);
    }

    public static boolean getSettingBoolean(Context context, String key, boolean defVal) {
        SharedPreferences pref = context.getSharedPreferences("SETTING_BOOLEAN", Context.MODE_PRIVATE);
        return pref.getBoolean(key, defVal);
    }

    /**
     * Reads from the Timer file, which only putTimerInt writes.
     */
    public static int getTimerInt(Context context, String key, int defVal) {
        SharedPreferences pref = context.getSharedPreferences("Timer", Context.MODE_PRIVATE);
        return pref.getInt(key, defVal);
    }

    // 데이터베이스 파일이 비어 있을 때만 assets의 music.db를 복사한다.
    public static void copyDatabaseFromAssets(Context context) {
        // The directory tree is created first, because createNewFile further down fails when the
        // parent directory does not exist.
        File file = new File("/data/data/com.newtrot.hoon7080/databases/");
        if (!file.exists()) file.mkdirs();

        AssetManager assetManager = context.getResources().getAssets();
        File databaseFile = new File("/data/data/com.newtrot.hoon7080/databases/music.db");

        // Both streams are closed whether or not the copy is made or fails.
        try (InputStream inputStream = assetManager.open("music.db", AssetManager.ACCESS_BUFFER)) {
            // available() on the asset stream is taken as the whole asset size and used to size a
            // single buffer.
            long databaseSize = inputStream.available();
            // length() is 0 for a missing file as well as an empty one, so the copy runs in both
            // cases and an existing non-empty database is left as it is.
            if (databaseFile.length() <= 0) {
                byte[] buffer = new byte[(int) databaseSize];
                // The whole asset is read into the buffer with one read call, and its return count
                // is not checked.
                inputStream.read(buffer);
                databaseFile.createNewFile();
                try (FileOutputStream fileOutputStream = new FileOutputStream(databaseFile)) {
                    fileOutputStream.write(buffer);
                }
            }
        } catch (IOException ignored) { }
    }

    public static void putFortuneString(Context context, String key, String str) {
        SharedPreferences pref = context.getSharedPreferences("FORTUNE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, str);
        // commit writes synchronously and returns a success flag, which is not used here.
        edit.commit();
    }

    public static void putSettingBoolean(Context context, String key, boolean val) {
        SharedPreferences pref = context.getSharedPreferences("SETTING_BOOLEAN", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, val);
        edit.commit();
    }

    public static void putSettingInt(Context context, String key, int val) {
        SharedPreferences pref = context.getSharedPreferences("SETTING_INT", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, val);
        edit.commit();
    }

    public static void putSettingString(Context context, String key, String str) {
        SharedPreferences pref = context.getSharedPreferences("SETTING_STRING", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, str);
        edit.commit();
    }

    public static void putTimerInt(Context context, String key, int val) {
        SharedPreferences pref = context.getSharedPreferences("Timer", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, val);
        edit.commit();
    }
}
