/*
 * Loads the songs of one fixed category from a remote API through Retrofit and lists them. A
 * native ad is inserted once per view, when the "showad" setting is "true". The like button on a
 * row adds or removes the song in the repository and posts a "music" bus event. Any other bus type
 * makes the adapter redraw. Select-all and Play work on each song's removelist flag. Tapping a row
 * plays the whole song list, starting at the tapped song.
 */
package com.peltetor.baseapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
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

import com.google.gson.reflect.TypeToken;
import com.peltetor.baseapp.AppUtils;
import com.peltetor.baseapp.BaseApplication;
import com.peltetor.baseapp.BaseFragment;
import com.peltetor.baseapp.SharedInstances;
import com.peltetor.baseapp.adapter.MusicAdapter;
import com.peltetor.baseapp.ads.NativeAdLoader;
import com.peltetor.baseapp.server.BusResult;
import com.peltetor.baseapp.server.MusicItem;
import com.peltetor.baseapp.server.MusicListResult;
import com.peltetor.baseapp.server.NativeAdsResult;
import com.peltetor.baseapp.server.NetWorkApi;
import com.peltetor.baseapp.server.ThumbResult;
import com.peltetor.baseapp.view.PlayerActivity;
import com.newtrot.hoon7080.R;

import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class MusicListFragment2 extends BaseFragment {

    /**
     * Assigned in onCreateView before loadMusic sends it as a query argument.
     */
    private String category;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private ArrayList<Object> musicItems;
    private MusicAdapter adapter;
    private View emptyView;
    private boolean allChecked;
    /**
     * Reset to false in onCreateView and set to true by addAd, so each view gets at most one ad
     * attempt.
     */
    private boolean adAdded;
    private ImageView checkImage;
    private LinearLayout selectLinear;
    private LinearLayout playLinear;

    /**
     * Clears the shared list in place and fills it when the response arrives. The adapter holds
     * this same list instance, so a redraw is enough to show the new rows.
     */
    private void loadMusic() {
        musicItems.clear();

        activity.initYoutubeRetrofit("https://music-api.example/youtube/api/");
        // Every argument except category is a fixed literal.
        activity.youtubeRetrofit.create(NetWorkApi.class).PlayResult("newbbongmusic", category, "전체", "1", "view").enqueue(new Callback<MusicListResult>() {
            @Override
            public void onResponse(Call<MusicListResult> call, Response<MusicListResult> response) {
                try {
                    // Any exception in this block ends the loop. Items added so far stay and are
                    // shown, the ad step is skipped and the failure is reported. One example is a
                    // row whose image list parses to nothing, so get(0) fails.
                    for (int x = 0; x < response.body().getList().size(); x++) {
                        // Gson needs a TypeToken to keep the generic element type of the list,
                        // which erasure would otherwise lose.
                        Type arrayType = new TypeToken<ArrayList<ThumbResult>>() {
                        }.getType();

                        // Each row's image field holds a JSON array of thumbnails, and only the
                        // first path is kept below.
                        ArrayList<ThumbResult> thumbArray = activity.gson.fromJson(response.body().getList().get(x).getPimage(), arrayType);

                        MusicItem musicItem = new MusicItem();
                        musicItem.setCat("newbbongmusic");
                        musicItem.setSubcat("나훈아n1");
                        musicItem.setImage(thumbArray.get(0).getPath());
                        musicItem.setHash(response.body().getList().get(x).getPhash());
                        musicItem.setTitle(response.body().getList().get(x).getPtitle());

                        musicItems.add(musicItem);
                    }

                    // The ad position depends on the song count. With 10 songs it goes to index 2,
                    // after the first two songs. With 2 or fewer it goes to index 0. Both indexes
                    // are within the list size, which List.add(index) requires.
                    if (!adAdded) {
                        if (musicItems.size() > 2) {
                            if (AppUtils.getSettingString(activity, "showad").equals("true")) {
                                addAd(2);
                            }
                        } else {
                            if (AppUtils.getSettingString(activity, "showad").equals("true")) {
                                addAd(0);
                            }
                        }

                    }

                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Redrawing before the failure toast lets any rows parsed before the exception
                    // still show.
                    adapter.notifyDataSetChanged();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<MusicListResult> call, Throwable t) {
                Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * adAdded is set before anything can fail, so a null ad or an exception is never retried for
     * this view.
     */
    private void addAd(int position) {
        adAdded = true;
        try {
            if (musicItems != null) {
                LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                FrameLayout view = (FrameLayout) vi.inflate(R.layout.recycler_ad_frame, null);
                NativeAdLoader nativeAdLoader = new NativeAdLoader(activity);
                nativeAdLoader.setContainer(view);
                FrameLayout nativeAdsLayout = nativeAdLoader.loadAd(AppUtils.getSettingString(activity, "ad_native_key"));

                if (nativeAdsLayout != null) {
                    NativeAdsResult nativeAdsResult = new NativeAdsResult();
                    nativeAdsResult.setmView(nativeAdsLayout);

                    musicItems.add(position, nativeAdsResult);
                }
            }
        } catch (Exception e) {

        }
    }

    public static MusicListFragment2 newInstance() {
        MusicListFragment2 fragment = new MusicListFragment2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Redraws for any type except "music". For example, the "like" event posted after a removal in
     * the liked list refreshes the like state on these rows. Exceptions are ignored.
     */
    @Subscribe
    public void BusResult(BusResult taskResult) {
        String type = taskResult.getType();

        if (!type.equals("music")) {
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list, container, false);
        SharedInstances.getInstance().register(this);

        recyclerView = view.findViewById(R.id.recyclerView);

        emptyView = view.findViewById(R.id.include);

        playLinear = view.findViewById(R.id.play_linear);
        selectLinear = view.findViewById(R.id.select_linear);

        checkImage = view.findViewById(R.id.check_img);
        allChecked = true;
        checkImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorCheckOn), PorterDuff.Mode.MULTIPLY);

        selectLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allChecked) {
                    checkImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorCheckOff), PorterDuff.Mode.MULTIPLY);
                } else {
                    checkImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorCheckOn), PorterDuff.Mode.MULTIPLY);
                }

                allChecked = !allChecked;

                // The ad entry is skipped because only MusicItem carries the flag.
                for (int x = 0; x < musicItems.size(); x++) {
                    if (musicItems.get(x) instanceof MusicItem) {
                        ((MusicItem) musicItems.get(x)).setRemovelist(!allChecked);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });

        playLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<MusicItem> temp = new ArrayList<>();
                for (int x = 0; x < musicItems.size(); x++) {
                    if (musicItems.get(x) instanceof MusicItem) {
                        MusicItem musicItem = ((MusicItem) musicItems.get(x));
                        // Keeps list order and drops unchecked songs. If none are left, a toast is
                        // shown instead of opening the player.
                        if (!musicItem.isRemovelist()) {
                            temp.add(musicItem);
                        }
                    }
                }

                BaseApplication.setMusicItems(temp);

                if (temp.size() > 0) {
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.music_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Created before the adapter, and never replaced afterwards, so the adapter and loadMusic
        // always share this one instance.
        musicItems = new ArrayList<>();

        adapter = new MusicAdapter(false, activity, activity.repository, musicItems, new MusicAdapter.MusicClickListener() {
            @Override
            public void onItemClick(View v, int position, Object dataItem) {
                MusicItem item = ((MusicItem) dataItem);

                switch (v.getId()) {
                    case R.id.check_frame:
                        if (item.isRemovelist()) {
                            item.setRemovelist(false);

                        } else {
                            item.setRemovelist(true);
                        }

                        break;
                    case R.id.save_text:

                        // The count comes back as a string. Null, empty or "0" means the song is
                        // not stored yet, so the tap inserts it. Any other value deletes it, so
                        // each tap toggles the like.
                        String like = activity.repository.countByHash(item.getHash());

                        if (like == null || like.isEmpty() || like.equals("0")) {
                            // Stored with the same fixed category and subcategory used when the
                            // rows are built, and with the last two fields empty.
                            activity.repository.insertItem(item.getHash(), item.getTitle(), "newbbongmusic", "나훈아n1", item.getImage(), "", "");
                        } else {
                            activity.repository.deleteByHash(item.getHash());
                        }

                        // This fragment ignores "music" events. The liked list rebuilds on them.
                        BusResult busResult = new BusResult();
                        busResult.setType("music");
                        SharedInstances.getInstance().post(busResult);

                        break;

                    // Any other view id, such as the row itself, lands here. Unlike Play, this
                    // ignores the removelist flag and queues every song.
                    default:
                        ArrayList<MusicItem> list = new ArrayList<>();
                        int removed = 0;

                        // The player position skips the ad entries placed before the tapped item
                        for (int x = 0; x < musicItems.size(); x++) {
                            if (musicItems.get(x) instanceof NativeAdsResult) {
                                if (position > x) {
                                    removed += 1;
                                }
                            } else {
                                list.add((MusicItem) musicItems.get(x));
                            }
                        }

                        BaseApplication.setMusicItems(list);

                        Intent intent = new Intent(activity, PlayerActivity.class);
                        // Example: with the ad at index 2, tapping position 5 counts one ad before
                        // it, so the player starts at 4. That is the song's index among songs
                        // only. Tapping position 1 subtracts nothing.
                        intent.putExtra("position", position - removed);
                        startActivity(intent);

                        break;
                }

                adapter.notifyDataSetChanged();
            }
        });

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Must be set before loadMusic, which reads it.
        category = "나훈아n1";

        // Lets a newly created view insert its own ad.
        adAdded = false;
        loadMusic();

        return view;
    }

    @Override
    public void onDestroy() {
        SharedInstances.getInstance().unregister(this);
        super.onDestroy();
    }
}
