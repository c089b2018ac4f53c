/*
 * Receives an FCM data message and passes it on as an explicit broadcast with action
 * "MessageRecevie" to MessageRecevie, which decides whether a notification is shown.
 */
package com.peltetor.baseapp.push;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * FCM Message 수신 처리
 */

public class FcmListenerService extends FirebaseMessagingService {

    private Context appContext;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        appContext = this;
        Map<String,String> data = remoteMessage.getData();
        // (*) FCM을 통해서 수신된 메시지를 처리한다.

        Intent rIntent = new Intent(appContext, MessageRecevie.class);
        rIntent.setAction("MessageRecevie");
        // A key missing from the data map is sent as an empty string, never null. MessageRecevie
        // drops an empty msg and treats an empty type as "open the splash screen".
        rIntent.putExtra("msg", data.get("msg") == null ? "" : data.get("msg").toString());
        rIntent.putExtra("type", data.get("type") == null ? "" : data.get("type").toString());
        rIntent.putExtra("url", data.get("url") == null ? "" : data.get("url").toString());
        sendBroadcast(rIntent);

    }


}
