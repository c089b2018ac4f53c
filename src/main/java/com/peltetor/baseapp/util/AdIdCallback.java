/*
 * Receives the advertising id from GoogleAppIdTask, which SplashActivity waits on.
 */
package com.peltetor.baseapp.util;

public interface AdIdCallback {
    void onAdIdReceived(String adId);
}
