// Stand-in for the YouTube Android Player API's player view (used from layouts). It shows nothing
// and stands in for a device's player: every video lasts VIDEO_MILLIS of the main looper's clock.
// loadVideo reports onLoading and onLoaded and starts playing; play reports onVideoStarted and
// reports onVideoEnded when the rest of the video has run; seekToMillis moves the position.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    /**
     * Every video lasts three minutes here, whatever its id, while the real player plays each
     * video for its own length.
     */
    static final int VIDEO_MILLIS = 3 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // The developer key is ignored and initialization always succeeds with wasRestored false,
        // while the real view can report a failure through onInitializationFailure.
        handler.post(() -> listener.onInitializationSuccess(this, new Player(), false));
    }

    private class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private OnFullscreenListener fullscreenListener;
        private boolean playing;
        private int positionMillis;
        private final Runnable end = () -> {
            playing = false;
            positionMillis = VIDEO_MILLIS;
            stateListener.onVideoEnded();
        };

        @Override
        public void loadVideo(String videoId) {
            handler.removeCallbacks(end);
            playing = false;
            positionMillis = 0;
            handler.post(() -> {
                stateListener.onLoading();
                stateListener.onLoaded(videoId);
                play();
            });
        }

        @Override
        public void play() {
            if (playing) {
                return;
            }
            playing = true;
            handler.postDelayed(end, VIDEO_MILLIS - positionMillis);
            handler.post(() -> stateListener.onVideoStarted());
        }

        @Override
        public void seekToMillis(int millis) {
            positionMillis = millis;
            if (playing) {
                handler.removeCallbacks(end);
                handler.postDelayed(end, VIDEO_MILLIS - millis);
            }
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            fullscreenListener.onFullscreen(fullscreen);
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }
    }
}
