/*
 * Loads an HTML player page from the app's assets into the WebView, with the video id written into
 * it, and then drives the page by running short JavaScript calls through loadUrl. Events travel
 * the other way: the page calls Bridge methods on a non-main thread, and each call is reposted
 * through handler so the listener always runs on the main thread. initialize must come first,
 * because it sets the listener that the bridge uses and loads the page whose player object play,
 * pause and seekTo address.
 */
package com.peltetor.baseapp.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.IOException;
import java.util.Scanner;

/**
 * Plays one video in the YouTube IFrame player of assets/youtube_player.html and hands the page's
 * events to a YouTubeListener on the main thread.
 */
public class YoutubeServiceView extends WebView {
    /**
     * UNKNOWN covers any numeric state that toState has no case for.
     */
    public enum STATE { UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, CUED, UNKNOWN }

    public interface YouTubeListener {
        void onReady();
        void onCurrentSecond(double second);
        void onDuration(double duration);
        void onStateChange(STATE state);
        void onApiChange(String from);
        void onError(String from);
        void logs(String data);
        void onPlaybackQualityChange(String from);
        void onPlaybackRateChange(String from);
    }

    /**
     * Bound to the main looper, so every listener call lands on the UI thread whatever thread the
     * page used.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by initialize; every Bridge event dereferences it.
     */
    private YouTubeListener listener;
    // The page reaches this object as window.YouTubeBridge.
    final Bridge bridge = new Bridge();

    public YoutubeServiceView(Context context) {
        this(context, null);
    }

    public YoutubeServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The page and every control call are JavaScript, so none of them work with it turned off.
        getSettings().setJavaScriptEnabled(true);
        // play() is called from onReady, without a touch, so playback must not wait for one.
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient(new QWebViewClient());
        addJavascriptInterface(bridge, "YouTubeBridge");
    }

    public void initialize(String videoId, YouTubeListener listener) {
        this.listener = listener;
        String html;
        // The \A delimiter matches only at the start of input, so next() returns the whole asset
        // as one token.
        try (Scanner scanner = new Scanner(getContext().getAssets().open("youtube_player.html"), "UTF-8")) {
            html = scanner.useDelimiter("\\A").next();
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception, so initialize declares
            // no checked exception.
            throw new IllegalStateException(e);
        }
        loadDataWithBaseURL("https://www.youtube.com", html.replace("%VIDEO_ID%", videoId), "text/html", "utf-8", null);
    }

    public void play() {
        // Runs in the currently loaded page against its global player object, so it acts only
        // after initialize has loaded that page.
        loadUrl("javascript:player.playVideo()");
    }

    public void pause() {
        loadUrl("javascript:player.pauseVideo()");
    }

    /** Seeks to the given number of seconds, the unit WindowService keeps in NowTime. */
    public void seekTo(double seconds) {
        // Double.toString builds the call, so 83.5 gives player.seekTo(83.5, true); the second
        // argument lets the player fetch parts that are not yet buffered.
        loadUrl("javascript:player.seekTo(" + seconds + ", true)");
    }

    /** The IFrame player's numeric states. */
    static STATE toState(int state) {
        // For example, 1 gives PLAYING, while 4 or any other unlisted value falls to UNKNOWN.
        switch (state) {
            case -1: return STATE.UNSTARTED;
            case 0: return STATE.ENDED;
            case 1: return STATE.PLAYING;
            case 2: return STATE.PAUSED;
            case 3: return STATE.BUFFERING;
            case 5: return STATE.CUED;
            default: return STATE.UNKNOWN;
        }
    }

    /** Called by the page on the JavaScript thread; each event is passed on through handler. */
    class Bridge {
        @JavascriptInterface
        public void onReady() {
            // JavascriptInterface methods run on a WebView background thread, so the event is
            // reposted instead of being delivered here; every method below follows the same
            // pattern.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onReady();
                }
            });
        }

        @JavascriptInterface
        public void onCurrentSecond(final double second) {
            // The argument is final so that the anonymous Runnable can capture it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCurrentSecond(second);
                }
            });
        }

        @JavascriptInterface
        public void onDuration(final double duration) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDuration(duration);
                }
            });
        }

        @JavascriptInterface
        public void onStateChange(final int state) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // toState runs inside the posted task on the main thread and turns the raw int
                    // into a STATE.
                    listener.onStateChange(toState(state));
                }
            });
        }

        @JavascriptInterface
        public void onApiChange(final String from) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onApiChange(from);
                }
            });
        }

        @JavascriptInterface
        public void onError(final String from) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(from);
                }
            });
        }

        @JavascriptInterface
        public void logs(final String data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.logs(data);
                }
            });
        }

        @JavascriptInterface
        public void onPlaybackQualityChange(final String from) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPlaybackQualityChange(from);
                }
            });
        }

        @JavascriptInterface
        public void onPlaybackRateChange(final String from) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPlaybackRateChange(from);
                }
            });
        }
    }
}
