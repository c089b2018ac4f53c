package com.peltetor.baseapp.util;

/**
 * Receives the push token from FcmTokenAsync, which SplashActivity waits on.
 */
public interface TokenCallback {
    void onTokenReceived(String token);
}
