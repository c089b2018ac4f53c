/*
 * Turns screen-off and screen-on broadcasts into ScreenResult events with the type "off" or "on"
 * and posts them through the SharedInstances singleton. Any other action is ignored.
 */
package com.peltetor.baseapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltetor.baseapp.SharedInstances;
import com.peltetor.baseapp.server.ScreenResult;

public class ScreenBroadCastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Screen on and off broadcasts reach only receivers registered at runtime, so the code
        // that registers this receiver must list both actions in its filter.
        if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            ScreenResult onMessageEvent = new ScreenResult();
            onMessageEvent.setType("off");
            SharedInstances.getInstance().post(onMessageEvent);
        } else  if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            ScreenResult onMessageEvent = new ScreenResult();
            onMessageEvent.setType("on");
            SharedInstances.getInstance().post(onMessageEvent);
        }
    }
}
