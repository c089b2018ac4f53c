/*
 * Plays a list of songs in an embedded YouTube player and shows the same songs in a scrolling list
 * below it. onCreate binds the views and reads the shared song list, a start index and a start
 * second from the launching intent. It then calls initPlaylist, which builds the list adapter and
 * initializes the player. Once the player is ready it loads the chosen song, and its state
 * listener advances on each song end using the shuffle and repeat flags, skipping songs flagged
 * for removal. currentHash and currentIndex record what is playing and are read again when the
 * user leaves, to start WindowService.
 */
package com.peltetor.baseapp.view;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.peltetor.baseapp.AppUtils;
import com.peltetor.baseapp.BaseApplication;
import com.peltetor.baseapp.SharedInstances;
import com.peltetor.baseapp.adapter.MusicAdapter2;
import com.peltetor.baseapp.server.BusResult;
import com.peltetor.baseapp.server.MusicItem;
import com.peltetor.baseapp.service.WindowService;
import com.peltetor.baseapp.storage.MusicDatabase;
import com.newtrot.hoon7080.R;

import java.util.ArrayList;
import java.util.Random;

public class PlayerActivity extends YouTubeBaseActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Hash of the song last sent to the player; onVideoEnded and onLoaded compare item hashes
     * against it to find where playback is in the list.
     */
    private String currentHash;

    private YouTubePlayerView playerView;
    private YouTubePlayer player;
    /**
     * Seconds to seek to on the first video start, taken from the intent extra "ctime"; zero means
     * start from the beginning, and the value is cleared after its one use.
     */
    private int startTime;

    private MusicAdapter2 adapter;

    /**
     * The list object returned by BaseApplication.getMusicItems(); the adapter, the player
     * listeners and the WindowService intent all read this list, so flag changes made through one
     * are seen by the others.
     */
    private ArrayList<MusicItem> items;

    /**
     * Kept in step by the player's fullscreen listener so that back press can leave fullscreen
     * instead of closing the screen.
     */
    public boolean isFullscreen;

    private ImageView checkImage;
    private TextView shuffleText, repeatText;
    private LinearLayout selectLayout, repeatLayout, shuffleLayout;

    /**
     * shuffle and repeat choose what happens when a song ends; showChecks drives the select button
     * and starts true, the state in which that button has not flagged every item.
     */
    private boolean shuffle, repeat, showChecks;

    /**
     * Position in items of the playing song; it starts from the intent extra "position" and is
     * updated by onLoaded.
     */
    private int currentIndex;

    public MusicDatabase musicStore;

    /**
     * Passed to HomeActivity as "adshow" when this screen finishes; it is set true in onCreate and
     * not changed in this class.
     */
    private boolean showAd;


    // 재생목록 및 플레이어 초기화
    private void initPlaylist() {
        // With an empty list nothing is built, so adapter and player both stay null; later code
        // checks for or catches that.
        if (items.size() > 0) {
            // Every row click arrives here with the clicked view, and its id decides between the
            // save toggle, the removal flag and playing the song.
            adapter = new MusicAdapter2(true, this, musicStore, items, new MusicAdapter2.OnMusicClickListener() {
                @Override
                public void onItemClick(View v, int position, MusicItem item) {

                    switch (v.getId()) {
                        // 보관함 저장 클릭
                        case R.id.save_text: {

                            // countByHash returns a string; null, empty or "0" all mean not saved
                            // and lead to an insert, while any other value deletes the row, so the
                            // button works as a toggle.
                            String saved = musicStore.countByHash(items.get(position).getHash());

                            if(saved == null || saved.isEmpty() || saved.equals("0")) {
                                musicStore.insertItem(items.get(position).getHash(), items.get(position).getTitle(), "newbbongmusic", "나훈아n1", items.get(position).getImage(), "", "");
                            } else {
                                musicStore.deleteByHash(items.get(position).getHash());
                            }

                            // Posted after both the insert and the delete, so bus subscribers hear
                            // of every toggle.
                            BusResult busResult = new BusResult();
                            busResult.setType("player");
                            SharedInstances.getInstance().post(busResult);

                            break;
                        }

                        // 삭제 목록 체크 클릭
                        case R.id.check_frame:
                            // Flagged rows are left out when onVideoEnded picks the next song, but
                            // a direct click can still play them.
                            if(item.isRemovelist()) {
                                items.get(position).setRemovelist(false);
                            } else {
                                items.get(position).setRemovelist(true);
                            }
                            break;

                        // 곡 클릭
                        default: {
                            // Before the player is ready there is nothing to load the song into.
                            if (player == null) break;
                            // currentHash is updated together with the load so that end-of-song
                            // logic continues from the clicked song.
                            player.loadVideo(item.getHash());
                            currentHash = item.getHash();
                            break;
                        }
                    }

                    // Runs after every branch so the saved state, flags and highlights are
                    // redrawn.
                    adapter.notifyDataSetChanged();
                }
            });

            // Initialization is asynchronous and player stays null until success, which is why row
            // clicks and back press check it; a failure leaves the player null and nothing plays.
            playerView.initialize("music7080", new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                }

                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {

                    player = youTubePlayer;

                    player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean b) {
                            isFullscreen = b;
                        }
                    });
                    // currentIndex must be a valid position in items here, since it comes straight
                    // from the intent.
                    player.loadVideo(items.get(currentIndex).getHash());
                    currentHash = items.get(currentIndex).getHash();

                    try {
                        // Scrolling two rows past the current one brings it into view with up to
                        // two rows after it. Example: index 5 of 10 scrolls to 7, while index 9 of
                        // 10 scrolls to 9 itself.
                        if (currentIndex + 2 < items.size()) {
                            recyclerView.scrollToPosition(currentIndex + 2);
                        } else {
                            recyclerView.scrollToPosition(currentIndex);
                        }
                    } catch (Exception ex) {

                    }

                    player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                        // 곡이 끝나면 셔플/반복 설정에 따라 다음 곡 재생
                        @Override
                        public void onVideoEnded() {
                            // Builds the playable list from unflagged items. playIndex is the
                            // current track's position in that list. Example: items A, B, C with B
                            // flagged and C playing gives playList [A, C] and playIndex 1. If the
                            // current track is itself flagged, playIndex is that of the playable
                            // track before it (-1 when there is none), so the next one follows it.
                            ArrayList<MusicItem> playList = new ArrayList<>();
                            int nextIndex = 0;
                            int playIndex = 0;
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).getHash().equals(currentHash)) {
                                    playIndex = playList.size() - 1;
                                }
                                if (!items.get(i).isRemovelist()) {
                                    playList.add(items.get(i));
                                    if (items.get(i).getHash().equals(currentHash)) {
                                        playIndex = playList.size() - 1;
                                    }
                                }
                            }

                            // Every item is flagged, so playback stops after this song.
                            if (playList.isEmpty()) {
                                return;
                            }

                            Random random = new Random();
                            // Shuffle takes priority over repeat, and the random pick may be the
                            // song that just ended.
                            if (shuffle) {
                                nextIndex = random.nextInt(playList.size());
                            } else if (!repeat) {
                                // Without repeat, playback stops after the last playable song.
                                // Example: a playList of 3 with playIndex 2 returns without
                                // loading anything.
                                if (playIndex >= playList.size() - 1) {
                                    return;
                                }
                                try {
                                    player.loadVideo(playList.get(playIndex + 1).getHash());
                                    currentHash = playList.get(playIndex + 1).getHash();
                                } catch (Exception ex) {
                                    player.loadVideo(playList.get(playIndex).getHash());
                                    currentHash = playList.get(playIndex).getHash();
                                }
                                return;
                            } else if (playIndex < playList.size() - 1) {
                                player.loadVideo(playList.get(playIndex + 1).getHash());
                                currentHash = playList.get(playIndex + 1).getHash();
                                return;
                            }

                            // Reached either by shuffle with its random index or by repeat at the
                            // end of the list with index 0.
                            player.loadVideo(playList.get(nextIndex).getHash());
                            currentHash = playList.get(nextIndex).getHash();
                        }

                        @Override
                        public void onAdStarted() {

                        }

                        @Override
                        public void onLoading() {

                        }

                        @Override
                        public void onVideoStarted() {
                            // 시작시간 값이 있으면 설정
                            if (startTime != 0) {
                                // startTime holds seconds and the player seeks in milliseconds;
                                // clearing it makes every later song start from zero. Example:
                                // ctime 90 seeks once to 90000 ms.
                                player.seekToMillis(startTime * 1000);
                                startTime = 0;
                            }
                        }

                        @Override
                        public void onLoaded(String s) {
                            // Each loaded video is started, then the row matching currentHash is
                            // marked as playing and currentIndex follows it.
                            player.play();

                            // If a hash appears more than once, every matching row is marked and
                            // currentIndex ends at the last match.
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).getHash().equals(currentHash)) {
                                    items.get(i).setPlaynow(true);
                                    currentIndex = i;
                                } else {
                                    items.get(i).setPlaynow(false);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason errorReason) {

                        }
                    });
                }
            });

            // The adapter is attached only when the list has items.
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void finish() {
        // After closing, this starts HomeActivity with "bo_table" set to "chatroom" and the ad
        // flag, so leaving by the toolbar home button or by back press also lands there.
        super.finish();

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("bo_table", "chatroom");
        intent.putExtra("adshow", showAd);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // While fullscreen, back only exits fullscreen; the null check covers a back press before
        // the player is ready.
        if (player != null && isFullscreen) {
            player.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

        setContentView(R.layout.activity_player);

        recyclerView = findViewById(R.id.recyclerView);
        playerView = findViewById(R.id.player);
        selectLayout = findViewById(R.id.select_linear);
        repeatLayout = findViewById(R.id.repeat_linear);
        shuffleLayout = findViewById(R.id.shuffle_linear);
        checkImage = findViewById(R.id.check_img);
        shuffleText = findViewById(R.id.shuffle_text);
        repeatText = findViewById(R.id.repeat_text);

        // 이벤트 버스
        SharedInstances.getInstance().register(this);

        musicStore = new MusicDatabase(getApplicationContext());

        shuffle = false;
        repeat = false;
        showChecks = true;
        showAd = true;

        // Initial colours match the starting flags: the select icon on, shuffle and repeat off.
        checkImage.setColorFilter(ContextCompat.getColor(this, R.color.colorCheckOn), PorterDuff.Mode.MULTIPLY);

        shuffleText.setTextColor(getResources().getColor(R.color.colorCheckOff));
        repeatText.setTextColor(getResources().getColor(R.color.colorCheckOff));

        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour is chosen from the old value. When showChecks is true, a click greys
                // the icon, sets the flag false and flags every item, which leaves onVideoEnded
                // with an empty playable list; the next click restores the colour and clears every
                // flag.
                if (showChecks) {
                    checkImage.setColorFilter(ContextCompat.getColor(PlayerActivity.this, R.color.colorCheckOff), PorterDuff.Mode.MULTIPLY);
                } else {
                    checkImage.setColorFilter(ContextCompat.getColor(PlayerActivity.this, R.color.colorCheckOn), PorterDuff.Mode.MULTIPLY);
                }

                showChecks = !showChecks;

                for (int i = 0; i < items.size(); i++)
                    items.get(i).setRemovelist(!showChecks);

                // An empty list has no adapter.
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        });

        shuffleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour is chosen from the old value before the flip, so the "on" colour
                // means shuffle is now true.
                if (shuffle) {
                    shuffleText.setTextColor(getResources().getColor(R.color.colorCheckOff));
                } else {
                    shuffleText.setTextColor(getResources().getColor(R.color.colorCheckOn));
                }

                shuffle = !shuffle;
            }
        });

        repeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as shuffle: the "on" colour means repeat is now true.
                if (repeat) {
                    repeatText.setTextColor(getResources().getColor(R.color.colorCheckOff));
                } else {
                    repeatText.setTextColor(getResources().getColor(R.color.colorCheckOn));
                }

                repeat = !repeat;
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        items = BaseApplication.getMusicItems();
        // The intent must carry extras; a missing key reads as 0, giving the first song and no
        // seek.
        currentIndex = getIntent().getExtras().getInt("position");
        startTime = getIntent().getExtras().getInt("ctime");

        initPlaylist();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Runs when the user leaves by the home action. If the "screen" setting string is "true"
        // and overlay permission is granted, it hands the list, current hash and index to
        // WindowService.
        if (AppUtils.getSettingString(this, "screen").equals("true") && Settings.canDrawOverlays(this))
            startService(new Intent(this, WindowService.class).putExtra("data", items).putExtra("hash", currentHash).putExtra("position", currentIndex));
    }

    @Override
    public void onDestroy() {

        // Pairs with the register call in onCreate.
        SharedInstances.getInstance().unregister(this);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            // The toolbar home button closes through finish, which also opens HomeActivity.
            case android.R.id.home: {
                finish();
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Redraws the rows on each return; with an empty list the adapter is null and the
            // exception is swallowed.
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {

        }
    }
}
