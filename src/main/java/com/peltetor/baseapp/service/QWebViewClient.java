/*
 * Keeps navigation inside the same WebView: every requested URL is loaded into the view itself and
 * true is returned, while the page start and finish callbacks do nothing.
 */
package com.peltetor.baseapp.service;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class QWebViewClient extends WebViewClient {


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
