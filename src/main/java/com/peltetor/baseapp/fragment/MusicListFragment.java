/*
 * Shows a paged list of videos found through the YouTube Data API search with a fixed search
 * phrase and the key from settings, and lets the user play them, mark some to skip, or save them
 * to the activity's repository. The items list is shared by the adapter, the scroll listener and
 * the network callback: loadMusic appends one page of MusicItem objects and may insert one
 * NativeAdsResult, and the scroll listener asks for the next page near the bottom using
 * nextPageToken. The loading flag keeps requests from overlapping. The fragment is registered on
 * the shared event bus from view creation until onDestroy.
 */
package com.peltetor.baseapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.baseapp.AppUtils;
import com.peltetor.baseapp.BaseApplication;
import com.peltetor.baseapp.BaseFragment;
import com.peltetor.baseapp.SharedInstances;
import com.peltetor.baseapp.adapter.MusicAdapter;
import com.peltetor.baseapp.ads.NativeAdLoader;
import com.peltetor.baseapp.server.BusResult;
import com.peltetor.baseapp.server.MusicItem;
import com.peltetor.baseapp.server.NativeAdsResult;
import com.peltetor.baseapp.server.NetWorkApi;
import com.peltetor.baseapp.server.YoutubeResult;
import com.peltetor.baseapp.view.PlayerActivity;
import com.newtrot.hoon7080.R;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists YouTube search results page by page, with an optional native ad.
 */
@SuppressLint("ValidFragment")
public class MusicListFragment extends BaseFragment {

    private View includeView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MusicAdapter adapter;
    private ArrayList<Object> items;
    /**
     * loading blocks new page requests; normalMode is true while no item is marked by the
     * select-all toggle; adInserted records that the ad row is already in the list.
     */
    private boolean loading, normalMode, adInserted;
    /**
     * Filled from the layout manager on each scroll and used only in the next-page test.
     */
    private int firstVisible, visibleCount, totalCount;
    /**
     * Set to "" for the first request and replaced by each answer; it becomes null after the last
     * page, which stops further loads.
     */
    private String nextPageToken;
    private LinearLayout playLayout, selectLayout;
    private ImageView checkImage;

    /**
     * Instantiates a new music list fragment.
     */
    @SuppressLint("ValidFragment")
    public MusicListFragment() {

    }

    /**
     * Creates a new instance of this fragment.
     */
    public static MusicListFragment newInstance() {
        // The bundle is empty and nothing reads it.
        MusicListFragment fragment = new MusicListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bus handler: events typed "music" come from this fragment's own save clicks, which refresh
     * the list directly, so only other types refresh here. Registration happens before the adapter
     * exists, and the try covers an event arriving in that window.
     */
    @Subscribe
    public void BusResult(BusResult result){
        if(!result.getType().equals("music")){
            try {
                adapter.notifyDataSetChanged();
            }catch (Exception e){
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are checked but nothing is read from them.
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Registered here and unregistered in onDestroy.
        SharedInstances.getInstance().register(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        includeView = view.findViewById(R.id.include);
        playLayout = view.findViewById(R.id.play_linear);
        selectLayout = view.findViewById(R.id.select_linear);
        checkImage = view.findViewById(R.id.check_img);
        // The list starts with no item marked, and the check image is tinted with the on colour to
        // match.
        normalMode = true;
        checkImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorCheckOn), PorterDuff.Mode.MULTIPLY);
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tint shows the state after the toggle below.
                if (normalMode) {
                    checkImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorCheckOff), PorterDuff.Mode.MULTIPLY);
                } else {
                    checkImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorCheckOn), PorterDuff.Mode.MULTIPLY);
                }

                // Flipping the mode sets the mark on every MusicItem to the same value, overriding
                // single-row marks; the ad row is skipped by the type test.
                normalMode = !normalMode;
                for(int i=0;i<items.size();i++){
                    if(items.get(i) instanceof MusicItem) {
                        ((MusicItem) items.get(i)).setRemovelist(!normalMode);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The playlist holds only unmarked songs in list order and is handed to the player
                // through the static BaseApplication holder, starting at position 0.
                ArrayList<MusicItem> musicList = new ArrayList<>();
                for(int i=0;i<items.size();i++){
                    if (items.get(i) instanceof MusicItem) {
                        MusicItem thisItem = (MusicItem) items.get(i);
                        if (!thisItem.isRemovelist()) {
                            musicList.add(thisItem);
                        }
                    }
                }
                // Stored even when empty; the toast below is then shown instead of opening the
                // player.
                BaseApplication.setMusicItems(musicList);
                if(musicList.size()>0) {
                    Intent i = new Intent(activity, PlayerActivity.class);
                    i.putExtra("position", 0);
                    startActivity(i);
                }else{
                    Toast.makeText(activity, activity.getResources().getString(R.string.music_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // All three counts come from the layout manager, which is assigned before the
                // first scroll can happen.
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                totalCount = layoutManager.getItemCount();
                visibleCount = layoutManager.getChildCount();
                // Loads once firstVisible plus visibleCount reaches 90% of totalCount, truncated:
                // a totalCount of 50 triggers at 45. An answer with no nextPageToken was the last page.
                if (!loading && nextPageToken != null && (firstVisible + visibleCount) >= (int)(totalCount*0.9f)) {
                    try {
                        // The size includes the ad row. From 200 entries on, loading is set with
                        // no request, so no later scroll loads another page in this view.
                        if (items.size() < 200) {
                            loadMusic();
                        } else {
                            loading = true;
                        }
                    }catch (Exception e){
                    }
                }
            }
        });
        // The adapter holds this same list, so appending to it and calling notifyDataSetChanged is
        // how new rows appear.
        items = new ArrayList<>();
        adapter = new MusicAdapter(false, activity, activity.repository, items, new MusicAdapter.MusicClickListener() {
            @Override
            public void onItemClick(View v, int position, Object item) {
                MusicItem thisItem = (MusicItem) item;
                // The tapped child view's id picks the action; any other id counts as a tap on the
                // row itself.
                switch (v.getId()){
                    case R.id.save_text:
                        // countByHash returns a string count; null, empty or "0" means not saved,
                        // so the save button toggles between inserting the song, with the same cat
                        // and subcat values that loadMusic assigns, and deleting it by its video
                        // id.
                        String saved = activity.repository.countByHash(thisItem.getHash());
                        if(saved==null || saved.isEmpty() || saved.equals("0")){
                            activity.repository.insertItem(thisItem.getHash(), thisItem.getTitle(), "newbbongmusic", "나훈아n1", thisItem.getImage(), "", "");
                        }else{
                            activity.repository.deleteByHash(thisItem.getHash());
                        }
                        // Other listeners on the bus learn that saved songs changed; this
                        // fragment's own handler ignores the "music" type, so it refreshes
                        // directly just below.
                        BusResult result = new BusResult();
                        result.setType("music");
                        SharedInstances.getInstance().post(result);
                adapter.notifyDataSetChanged();
                        break;
                    case R.id.check_frame:
                        // Marks or unmarks this one row for the play button, without changing
                        // normalMode.
                        if (thisItem.isRemovelist()) {
                            thisItem.setRemovelist(false);
                        }else{
                            thisItem.setRemovelist(true);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        // A row tap passes every song, marked or not, to the player, and converts
                        // the adapter position to the index in that ad-free list. Example: ad at
                        // index 2 and a tap at position 5 give adCount 1, so the player opens at
                        // 4, the same song.
                        ArrayList<MusicItem> musicList = new ArrayList<>();
                        int adCount = 0;
                        for(int i=0;i<items.size();i++){
                            if (items.get(i) instanceof NativeAdsResult) {
                                if(position > i) {
                                    adCount += 1;
                                }
                            } else {
                                musicList.add((MusicItem) items.get(i));
                            }
                        }
                        BaseApplication.setMusicItems(musicList);
                        Intent i = new Intent(activity, PlayerActivity.class);
                        i.putExtra("position", position-adCount);
                        startActivity(i);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        // Vertical, not reversed; the scroll listener reads positions from this manager.
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // An empty token makes the first request fetch page one and lets the non-null check in the
        // scroll test pass.
        nextPageToken = "";
        adInserted = false;
        // The Handler uses the main thread's looper, so the first load runs on the main thread
        // half a second after the view is built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMusic();
            }
        }, 500);
        return view;
    }

    private void loadMusic(){
        // Set before the request so scrolls during it do not start a second one.
        loading = true;
        // The activity's googleApisRetrofit field is used right after initGoogleApisRetrofit is
        // given the base URL, so the init call must come first.
        activity.initGoogleApisRetrofit("https://www.googleapis.com/youtube/v3/");
        // Arguments are the search phrase, the API key from settings, the order "relevance" and
        // the current page token.
        activity.googleApisRetrofit.create(NetWorkApi.class).YoutubeSearch("나훈아 메들리", AppUtils.getSettingString(activity, "key"), "relevance", nextPageToken).enqueue(new Callback<YoutubeResult>() {
            @Override
            public void onResponse(Call<YoutubeResult> call, Response<YoutubeResult> response) {
                try {
                    // Cleared before parsing, so a malformed or empty body, reported below, still
                    // lets the next scroll retry.
                    loading = false;
                    // A null token here marks the last page, which the scroll test then refuses to
                    // load past.
                    nextPageToken = response.body().getNextPageToken();
                    for (int i = 0; i < response.body().getItems().size(); i++) {
                        MusicItem item = new MusicItem();
                        item.setCat("newbbongmusic");
                        item.setSubcat("나훈아n1");
                        // Each row keeps the medium thumbnail URL, the video id as its hash and
                        // the snippet title.
                        item.setImage(response.body().getItems().get(i).getSnippet().getThumbnails().getMedium().getUrl());
                        item.setHash(response.body().getItems().get(i).getId().getVideoId());
                        item.setTitle(response.body().getItems().get(i).getSnippet().getTitle());
                        items.add(item);
                    }
                    // The ad row is added once per view, only when the "showad" setting is "true":
                    // at index 2, the third row, when more than two songs are loaded, otherwise at
                    // index 0.
                    if(!adInserted) {
                        if (items.size() > 2) {
                            if (AppUtils.getSettingString(activity, "showad").equals("true")) {
                                insertAd(2);
                            }
                        } else {
                            if (AppUtils.getSettingString(activity, "showad").equals("true")) {
                                insertAd(0);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }catch (Exception e){
                    // Rows added before the exception are still shown, then the error toast is
                    // raised.
                    adapter.notifyDataSetChanged();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<YoutubeResult> call, Throwable t) {
                // Clearing the flag lets the next scroll retry the same page token.
                loading = false;
                Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds an ad row from the loader's returned layout and adds it only when that layout is not
     * null. From loadMusic it is called only while adInserted is false, so it inserts at the given
     * index, which is never past the list's end. Any exception is swallowed, so an ad failure
     * leaves the list unchanged.
     */
    private void insertAd(int where){
        try {
            if (items != null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final FrameLayout adView = (FrameLayout) inflater.inflate(R.layout.recycler_ad_frame, null);
                NativeAdLoader nativeLoader = new NativeAdLoader(activity);
                nativeLoader.setContainer(adView);
                FrameLayout adLayout = nativeLoader.loadAd(AppUtils.getSettingString(activity, "ad_native_key"));
                if(adLayout!=null) {
                    NativeAdsResult result = new NativeAdsResult();
                    result.setmView(adLayout);
                    if(!adInserted) {
                        items.add(where, result);
                        adInserted = true;
                    }else{
                        items.add(result);
                    }
                }
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onDestroy() {
        // Ends the bus registration made in onCreateView.
        SharedInstances.getInstance().unregister(this);
        super.onDestroy();
    }
}
