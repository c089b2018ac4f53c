/*
 * Runs a floating video player as an overlay window: onCreate inflates the window, adds it through
 * WindowManager and wires touch listeners to the controls, and onStartCommand loads a MusicItem
 * list and the hash to play, then hands the hash to playVideo. The single mParams object holds the
 * window's shared state, and the drag handlers, the zoom buttons and onConfigurationChanged all
 * change its x and y and push them with updateViewLayout. Previous, next and end-of-video each
 * build a list without flagged items and move mHash and position through it. playVideo's listener
 * keeps NowTime and isPlay current for the seek and play buttons. onScreenResult pauses or resumes
 * on screen events, and stopSelf from the close or home button leads to onDestroy removing the
 * window.
 */
package com.peltetor.baseapp.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peltetor.baseapp.AppUtils;
import com.peltetor.baseapp.BaseApplication;
import com.peltetor.baseapp.SharedInstances;
import com.peltetor.baseapp.server.MusicItem;
import com.peltetor.baseapp.server.ScreenResult;
import com.peltetor.baseapp.view.PlayerActivity;
import com.squareup.otto.Subscribe;
import com.newtrot.hoon7080.R;

import java.io.Serializable;
import java.util.ArrayList;

public class WindowService extends Service implements Serializable {
    /**
     * Window layout of the overlay, created once in onCreate; its x and y are the window's offset
     * from the top-left corner and are changed in place before every updateViewLayout call.
     */
    private WindowManager.LayoutParams mParams;
    private ImageView finish_icon,zoom_img,forward10_icon,forward_icon,next_icon,next10_icon,zoom_out,home_icon;
    private YoutubeServiceView youtubePlayerView;
    private RelativeLayout relative_frame;
    private LinearLayout bottom_linear;
    private View itemLayoutView,move_view;
    private WindowManager mWindowManager;
    private ArrayList<MusicItem> mArray;
    private String mHash;
    private int position;
    private ImageView play_icon;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; each ACTION_MOVE measures its drag
     * distance from here.
     */
    private float START_X, START_Y;
    /**
     * Window offset at ACTION_DOWN, so a drag moves the window by the finger's total travel rather
     * than adding up each step.
     */
    private int PREV_X, PREV_Y;
    private int VIEW_X,VIEW_Y;
    private int VIEW_RESULT_X,VIEW_RESULT_Y,RESULT_X,RESULT_Y;
    private Double NowTime;
    /**
     * isPlay mirrors the player's last PLAYING or PAUSED state and decides what the play button
     * does; isZoom turns off edge clamping while the small window is shown.
     */
    private boolean isPlay=false,isZoom=false;
    /**
     * -1 means the drag bounds have not been measured yet; the first touch-down on a drag handle
     * fills them in.
     */
    private int MAX_X=-1, MAX_Y=-1;
    // A tap only counts when released within this many milliseconds of touching down
    private static final int TOUCH_TIME_THRESHOLD = 150;
    /**
     * Shared by every button listener, so a tap is timed from the latest touch-down on any of
     * them.
     */
    private long lastTouchDown;


    /**
     * Started-only service: binding returns no binder, and all input arrives through start intents
     * and the Otto event.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        itemLayoutView = (LayoutInflater.from(this)).inflate(R.layout.service_window, null);
        zoom_img=itemLayoutView.findViewById(R.id.zoom_img);
        relative_frame=itemLayoutView.findViewById(R.id.relative_frame);
        move_view=itemLayoutView.findViewById(R.id.move_view);
        finish_icon=itemLayoutView.findViewById(R.id.finish_icon);
        zoom_out=itemLayoutView.findViewById(R.id.zoom_out);
        home_icon=itemLayoutView.findViewById(R.id.home_icon);
        forward10_icon=itemLayoutView.findViewById(R.id.forward10_icon);
        forward_icon=itemLayoutView.findViewById(R.id.forward_icon);
        play_icon=itemLayoutView.findViewById(R.id.play_icon);
        next_icon=itemLayoutView.findViewById(R.id.next_icon);
        next10_icon=itemLayoutView.findViewById(R.id.next10_icon);
        youtubePlayerView=itemLayoutView.findViewById(R.id.youtubePlayerView);
        bottom_linear=itemLayoutView.findViewById(R.id.bottom_linear);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Before Android O the overlay uses TYPE_SYSTEM_ERROR; from O on, TYPE_APPLICATION_OVERLAY
        // is the type apps use for windows over other apps, and either way addView needs the
        // draw-over-other-apps permission. FLAG_NOT_FOCUSABLE keeps key input with the app
        // underneath.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            mParams.gravity = Gravity.LEFT | Gravity.TOP;
        } else {
            // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it,
            // and FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges when it is
            // not clamped.
            mParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            mParams.gravity = Gravity.START | Gravity.TOP;
        }
        // Keeps the overlay from being resized or moved when a soft keyboard opens.
        mParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        mWindowManager.addView(itemLayoutView, mParams);
        RelativeLayout.LayoutParams resultParams = (RelativeLayout.LayoutParams) relative_frame.getLayoutParams();
        // Sizes are in raw pixels, not dp, so the large 980 by 700 frame covers a different share
        // of the screen on each density; the zoom buttons switch between this size and 420 by 300.
        resultParams.width = 980 ;
        resultParams.height = 700 ;
        relative_frame.setLayoutParams(resultParams);
        // The window starts at the top-left corner, and the second layout update applies both the
        // new frame size and the position.
        mParams.x = 0;
        mParams.y = 0;
        mWindowManager.updateViewLayout(itemLayoutView, mParams);
        // Restores the large frame and the bottom control row, clears isZoom so dragging is
        // clamped again, and moves the window back to the corner; it acts on any release, with no
        // tap-time check.
        zoom_out.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction()==MotionEvent.ACTION_UP){
                    isZoom=false;
                    bottom_linear.setVisibility(View.VISIBLE);
                    zoom_out.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams resultParams = (RelativeLayout.LayoutParams) relative_frame.getLayoutParams();
                    resultParams.width = 980;
                    resultParams.height = 700;
                    relative_frame.setLayoutParams(resultParams);
                    mParams.x = 0;
                    mParams.y = 0;
                    mWindowManager.updateViewLayout(itemLayoutView, mParams);
                }
                return true;
            }
        });

        // Shrinks the frame to 420 by 300, hides the control row and shows the restore button;
        // with isZoom set, optimizePosition leaves the position unclamped while dragging.
        zoom_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction()==MotionEvent.ACTION_UP){
                    isZoom=true;
                    bottom_linear.setVisibility(View.GONE);
                    zoom_out.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams resultParams = (RelativeLayout.LayoutParams) relative_frame.getLayoutParams();
                    resultParams.width = 420;
                    resultParams.height = 300;
                    relative_frame.setLayoutParams(resultParams);
                    mParams.x = 0;
                    mParams.y = 0;
                    mWindowManager.updateViewLayout(itemLayoutView, mParams);
                }
                return true;
            }
        });
        // Drag handler for the video frame: ACTION_DOWN records the starting point and ACTION_MOVE
        // moves the window by the finger's offset. Returning true keeps the rest of the gesture
        // coming to this listener.
        relative_frame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Bounds are measured on the first touch rather than in onCreate because
                        // the view has no width or height until it has been laid out.
                        if (MAX_X == -1) {
                            setMaxPosition();
                        }
                        START_X = event.getRawX();
                        START_Y = event.getRawY();
                        PREV_X = mParams.x;
                        PREV_Y = mParams.y;
                        lastTouchDown = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: a down at raw (300, 400) with the window at (50, 60), then a
                        // move to (420, 380), gives an offset of (120, -20) and a new position of
                        // (170, 40) before clamping.
                        int x = (int) (event.getRawX() - START_X);
                        int y = (int) (event.getRawY() - START_Y);
                        mParams.x = PREV_X + x;
                        mParams.y = PREV_Y + y;
                        RESULT_X = PREV_X + x;
                        RESULT_Y = PREV_Y + y;
                        // Clamp before updateViewLayout so the window never lands outside the
                        // screen while not zoomed.
                        optimizePosition();
                        mWindowManager.updateViewLayout(itemLayoutView, mParams);
                        break;
                }
                return true;
            }
        });
        // Same drag logic as the frame listener, attached to the move handle; both write the same
        // START and PREV fields, so only one drag can be tracked at a time.
        move_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (MAX_X == -1) {
                            setMaxPosition();
                        }
                        START_X = event.getRawX();
                        START_Y = event.getRawY();
                        PREV_X = mParams.x;
                        PREV_Y = mParams.y;
                        lastTouchDown = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x = (int) (event.getRawX() - START_X);
                        int y = (int) (event.getRawY() - START_Y);
                        mParams.x = PREV_X + x;
                        mParams.y = PREV_Y + y;
                        RESULT_X = PREV_X + x;
                        RESULT_Y = PREV_Y + y;
                        optimizePosition();
                        mWindowManager.updateViewLayout(itemLayoutView, mParams);
                        break;
                }
                return true;
            }
        });

        // Closes the overlay on a quick tap; stopSelf leads to onDestroy, which releases the
        // player and removes the window.
        finish_icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastTouchDown = System.currentTimeMillis();
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        // A press held for 150 ms or longer is ignored, so a long press or a slow
                        // drag across the button does not trigger it.
                        if (System.currentTimeMillis() - lastTouchDown < TOUCH_TIME_THRESHOLD) {
                            stopSelf();
                            break;
                        }
                    }
                }
                return true;
            }

        });

        home_icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastTouchDown = System.currentTimeMillis();
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        if (System.currentTimeMillis() - lastTouchDown < TOUCH_TIME_THRESHOLD) {
                            // The list is stored on BaseApplication before the activity starts, so
                            // it is already in place when PlayerActivity opens at the playing
                            // song's row in mArray (position may be an index into mList).
                            BaseApplication.setMusicItems(mArray);
                            // The loop does not break, so if the hash occurs more than once the
                            // last match wins; if it is not found, position keeps its previous
                            // value.
                            for (int i = 0; i < mArray.size(); i++) {
                                if (mArray.get(i).getHash().equals(mHash)) {
                                    position = i;
                                }
                            }
                            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                            // service context; SINGLE_TOP with CLEAR_TOP brings an existing
                            // PlayerActivity forward instead of stacking a new one. The overlay
                            // then stops so the video is not shown twice.
                            Intent movingIntent = new Intent(WindowService.this, PlayerActivity.class);
                            movingIntent.putExtra("position", position);
                            movingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(movingIntent);
                            stopSelf();
                            break;
                        }
                    }
                }
                return true;
            }
        });

        // Despite the icon's name, this seeks back ten seconds from the last reported playback
        // second.
        forward10_icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastTouchDown = System.currentTimeMillis();
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        if (System.currentTimeMillis() - lastTouchDown < TOUCH_TIME_THRESHOLD) {
                            youtubePlayerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // NowTime stays null until onCurrentSecond first reports;
                                        // unboxing it then throws, and the empty catch swallows
                                        // that, so a tap before playback has started does nothing.
                                        youtubePlayerView.seekTo(NowTime-10);
                                    }catch (Exception e){}
                                }
                            });
                            break;
                        }
                    }
                }
                return true;
            }
        });
        // Previous-track button; it rebuilds the unflagged list on each tap, so changes to the
        // flags in mArray take effect on the next press.
        forward_icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastTouchDown = System.currentTimeMillis();
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        if (System.currentTimeMillis() - lastTouchDown < TOUCH_TIME_THRESHOLD) {

                            // position_result is an index into mList, which skips items flagged by
                            // isRemovelist. A flagged current hash counts as standing where it would
                            // in mList, so the item before it is the unflagged one before it.
                            int position_now=0,position_result=0;
                            ArrayList<MusicItem> mList=new ArrayList<>();
                            for(int i=0; i<mArray.size(); i++) {
                                if (mArray.get(i).getHash().equals(mHash)){
                                    position_now=mList.size();
                                }
                                if(!mArray.get(i).isRemovelist()){
                                    mList.add(mArray.get(i));
                                    if (mArray.get(i).getHash().equals(mHash)){
                                        position_now=mList.size()-1;
                                    }
                                }
                            }
                            // Previous stops at the first item instead of wrapping. With the
                            // current item at 0, the first item is replayed; at 2, playback moves
                            // to 1. With every item flagged there is nothing to play.
                            if (mList.isEmpty()) break;
                            // If mHash is not in mArray at all, position_now stays 0 and the first
                            // unflagged item is replayed.
                            if (position_now==0){
                                position_result=0;
                                mHash=mList.get(position_result).getHash();
                                position=position_result;
                            }else {
                                position_result=position_now-1;
                                mHash=mList.get(position_result).getHash();
                                position=position_result;
                            }
                            playVideo(mHash);
                            break;
                        }
                    }
                }
                return true;
            }
        });
        // The tap only sends the command; the icon changes later, when onStateChange reports
        // PLAYING or PAUSED.
        play_icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastTouchDown = System.currentTimeMillis();
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        if (System.currentTimeMillis() - lastTouchDown < TOUCH_TIME_THRESHOLD) {
                            // isPlay comes from the last reported state, so two quick taps before
                            // the player reports may both send the same command.
                            if (isPlay){
                                youtubePlayerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        youtubePlayerView.pause();
                                    }
                                });
                            }else {
                                youtubePlayerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        youtubePlayerView.play();
                                    }
                                });
                            }
                            break;
                        }
                    }
                }
                return true;
            }
        });
        // Next-track button, using the same list building and wrap-around as the end-of-video
        // handler in playVideo.
        next_icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastTouchDown = System.currentTimeMillis();
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        if (System.currentTimeMillis() - lastTouchDown < TOUCH_TIME_THRESHOLD) {

                            // A flagged current hash counts as the unflagged item before it, so
                            // next is the unflagged one after it.
                            int position_now=0,position_result=0;
                            ArrayList<MusicItem> mList=new ArrayList<>();
                            for(int i=0; i<mArray.size(); i++) {
                                // For a flagged current hash this stores the index of the last
                                // unflagged item seen so far, or -1 if there is none yet. Example:
                                // with [A flagged, B, C] and A current, position_now is -1, so
                                // next plays B at index 0.
                                if (mArray.get(i).getHash().equals(mHash)){
                                    position_now=mList.size()-1;
                                }
                                if(!mArray.get(i).isRemovelist()){
                                    mList.add(mArray.get(i));
                                    if (mArray.get(i).getHash().equals(mHash)){
                                        position_now=mList.size()-1;
                                    }
                                }
                            }
                            // Next wraps around. In a four-item list, index 3 goes to 0 and index
                            // 1 goes to 2. With every item flagged there is nothing to play.
                            if (mList.isEmpty()) break;
                            // If mHash is not found, position_now stays 0, so with two or more
                            // items next plays index 1.
                            if (position_now>=mList.size()-1){
                                position_result=0;
                                mHash=mList.get(position_result).getHash();
                                position=position_result;
                            }else {
                                position_result=position_now+1;
                                mHash=mList.get(position_result).getHash();
                                position=position_result;
                            }
                            playVideo(mHash);
                            break;
                        }
                    }
                }
                return true;
            }
        });
        // Seeks forward ten seconds from NowTime; the empty catch covers the same null case as the
        // backward seek.
        next10_icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastTouchDown = System.currentTimeMillis();
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        if (System.currentTimeMillis() - lastTouchDown < TOUCH_TIME_THRESHOLD) {
                            youtubePlayerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        youtubePlayerView.seekTo(NowTime + 10);
                                    }catch (Exception e){}
                                }
                            });
                            break;
                        }
                    }
                }
                return true;
            }
        });
        // Paired with the unregister in onDestroy; while registered, onScreenResult, marked with
        // Otto's @Subscribe, receives posted ScreenResult events.
        SharedInstances.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        // The player is released before its window is removed; the null check covers the case
        // where onCreate did not finish setting up the window.
        youtubePlayerView.destroy();
        if (mWindowManager != null && itemLayoutView != null) {
            mWindowManager.removeView(itemLayoutView);
        }
        SharedInstances.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A rotation changes the screen size, so the bounds are recomputed and the window is moved
        // to its position clamped to them.
        setMaxPosition();
        optimizePosition();
        mWindowManager.updateViewLayout(itemLayoutView, mParams);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A recreated service gets its last intent again, so the list, hash and position are
        // reloaded.
        if (intent!=null) {
            // The list arrives as a Serializable extra; a new start command replaces the list,
            // hash and position and starts the new hash at once.
            mArray = (ArrayList<MusicItem>) intent.getExtras().getSerializable("data");
            mHash = intent.getExtras().getString("hash");
            position = intent.getExtras().getInt("position");
            playVideo(mHash);
        }
        // START_REDELIVER_INTENT asks the system to recreate the service with its last intent if
        // its process is killed.
        return START_REDELIVER_INTENT;
    }
    /**
     * Keeps the window's top-left corner inside [0, MAX_X] by [0, MAX_Y] when not zoomed. Example:
     * on a 1080-pixel-wide screen with a 980-pixel window, MAX_X is 100, so x = 250 becomes 100
     * and x = -40 becomes 0.
     */
    private void optimizePosition() {
        if (!isZoom) {
            if (mParams.x > MAX_X) {
                mParams.x = MAX_X;
            }

            if (mParams.y > MAX_Y) {
                mParams.y = MAX_Y;
            }

            // The lower bound is applied after the upper one, so when the window is wider than the
            // screen and MAX_X is negative, x ends at 0.
            if (mParams.x < 0) {
                mParams.x = 0;
            }

            if (mParams.y < 0) {
                mParams.y = 0;
            }
        }
    }
    /**
     * Bounds are the screen size minus the window's current size, so they depend on which frame
     * size was showing when they were measured.
     */
    private void setMaxPosition() {
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        MAX_X = metrics.widthPixels - itemLayoutView.getWidth();
        MAX_Y = metrics.heightPixels - itemLayoutView.getHeight();
    }
    /**
     * Loads the given hash into the player and attaches a new listener; each call replaces the
     * listener, so only the latest video's callbacks update NowTime and the state fields.
     */
    private void playVideo(String hash) {
        youtubePlayerView.initialize(hash,
                new YoutubeServiceView.YouTubeListener() {
                    @Override
                    public void onReady() {
                        // Player callbacks may not run on the UI thread, so changes to views are
                        // posted to the player view's thread.
                        youtubePlayerView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The move handle becomes transparent once a video is ready,
                                // uncovering the player; it is turned black again when a video
                                // ends.
                                move_view.setBackgroundColor(Color.parseColor("#00000000"));
                                youtubePlayerView.play();
                            }
                        });
                    }

                    @Override
                    public void onCurrentSecond(final double second) {
                        // Stores the latest playback second, which the ten-second seek buttons
                        // read.
                        NowTime=second;
                    }

                    @Override
                    public void onDuration(final double duration) {

                    }

                    @Override
                    public void onStateChange(YoutubeServiceView.STATE state) {
                        // Auto-advance: when a video ends, playback moves to the next unflagged
                        // item and wraps from the last item to the first, just as the next button
                        // does.
                        if (state == YoutubeServiceView.STATE.ENDED) {
                            youtubePlayerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    move_view.setBackgroundColor(Color.parseColor("#000000"));
                                    int position_now=0,position_result=0;
                                    ArrayList<MusicItem> mList=new ArrayList<>();
                                    for(int i=0; i<mArray.size(); i++) {
                                        if (mArray.get(i).getHash().equals(mHash)){
                                            position_now=mList.size()-1;
                                        }
                                        if(!mArray.get(i).isRemovelist()){
                                            mList.add(mArray.get(i));
                                            if (mArray.get(i).getHash().equals(mHash)){
                                                position_now=mList.size()-1;
                                            }
                                        }
                                    }
                                    // With every item flagged, playback stops after the current
                                    // video and mHash stays unchanged.
                                    if (mList.isEmpty()) return;
                                    if (position_now>=mList.size()-1){
                                        position_result=0;
                                        mHash=mList.get(position_result).getHash();
                                        position=position_result;
                                    }else {
                                        position_result=position_now+1;
                                        mHash=mList.get(position_result).getHash();
                                        position=position_result;
                                    }
                                    playVideo(mHash);
                                }
                            });
                        }else if (state == YoutubeServiceView.STATE.PLAYING){
                            // isPlay is set here, outside the posted block, so the play button
                            // sees the new state before the icon changes.
                            isPlay=true;
                            youtubePlayerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    play_icon.setImageResource(R.mipmap.pause_icon);
                                }
                            });
                        }else if (state == YoutubeServiceView.STATE.PAUSED){
                            isPlay=false;
                            youtubePlayerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    play_icon.setImageResource(R.mipmap.play_icon);
                                }
                            });
                        }
                    }


                    @Override
                    public void onApiChange(String from) {

                    }

                    @Override
                    public void onError(String from) {

                    }

                    @Override
                    public void logs(String data) {

                    }

                    @Override
                    public void onPlaybackQualityChange(String from) {

                    }

                    @Override
                    public void onPlaybackRateChange(String from) {

                    }
                });
    }

    @Subscribe
    public void onScreenResult(ScreenResult result) {
        // Only one combination ignores the event: "screen" equal to "true" together with the "화면"
        // setting true. In every other case "off" pauses playback and any other type resumes it.
        if (AppUtils.getSettingString(this,"screen").equals("true")){
            if (AppUtils.getSettingBoolean(this,"화면",false)){
                return;
            }
            // Any exception while reading the event type is swallowed, leaving playback as it was.
            try{
                if (result.getType().equals("off")){
                    youtubePlayerView.post(new Runnable() {
                        @Override
                        public void run() {
                            youtubePlayerView.pause();
                        }
                    });
                }else {
                    youtubePlayerView.post(new Runnable() {
                        @Override
                        public void run() {
                            youtubePlayerView.play();
                        }
                    });
                }
            }catch (Exception e){}
        }else {
            // Same pause and resume as above, used when the "screen" setting is not "true".
            try{
                if (result.getType().equals("off")){
                    youtubePlayerView.post(new Runnable() {
                        @Override
                        public void run() {
                            youtubePlayerView.pause();
                        }
                    });
                }else {
                    youtubePlayerView.post(new Runnable() {
                        @Override
                        public void run() {
                            youtubePlayerView.play();
                        }
                    });
                }
            }catch (Exception e){}
        }
    }
}
