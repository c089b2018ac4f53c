// Stand-in for Firebase instance id: getToken() gives a random token made once per install and
// kept in the app's SharedPreferences. The real SDK gets the app context from a content provider
// merged into the manifest; this stand-in asks the framework for the running Application
// (ActivityThread.currentApplication(), a framework call present in the Android jar).
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = ActivityThread.currentApplication().getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            // The token is made locally and at once here, so it is never null, unlike the SDK,
            // whose getToken returns null until a token has been fetched.
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
