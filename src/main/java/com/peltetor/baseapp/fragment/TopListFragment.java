/*
 * Shows a song list for one category picked from a spinner, with ads mixed in, and lets the user
 * check, save and play tracks. onCreateView wires up the views and the adapter, then starts two
 * requests: loadCategories fills the spinner, and loadMusicList fetches tracks for the current
 * category into the shared items list. Picking a category runs loadMusicList again; it clears the
 * list, cancels the previous request and appends the new tracks when the response arrives. A track
 * click toggles its check flag, saves or unsaves it and sends a bus notice to other screens, or
 * opens PlayerActivity with the tracks handed over through BaseApplication.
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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.peltetor.baseapp.AppUtils;
import com.peltetor.baseapp.BaseApplication;
import com.peltetor.baseapp.BaseFragment;
import com.peltetor.baseapp.SharedInstances;
import com.peltetor.baseapp.ads.NativeAdLoader;
import com.peltetor.baseapp.adapter.SpinnerAdapter;
import com.peltetor.baseapp.adapter.MusicAdapter;
import com.peltetor.baseapp.server.BusResult;
import com.peltetor.baseapp.server.DataBaseResult;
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
public class TopListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private View includeView;
    private LinearLayoutManager layoutManager;
    private MusicAdapter musicAdapter;
    /**
     * Shared by reference with musicAdapter, so edits here need a notify call before the rows
     * change.
     */
    private ArrayList<Object> items;
    /**
     * Subcategory sent with each song request. It is "" at start and whenever the spinner's first
     * entry is chosen.
     */
    private String category;
    /** The song list request last sent; a new category cancels it. */
    private Call<MusicListResult> musicCall;

    /**
     * True while the select-all control is on. Toggling it sets every track's removal flag to the
     * opposite of this value.
     */
    private boolean checked;
    private ImageView checkImage;
    private LinearLayout playLayout;
    private LinearLayout selectLayout;

    /**
     * Becomes true only once an ad has actually been placed. It decides whether the next ad goes
     * in at a chosen index or is appended.
     */
    private boolean adShown;


    private Spinner categorySpinner;
    private SpinnerAdapter spinnerAdapter;
    private ArrayList<String> subcategories;
    /**
     * Set by the first spinner callback, which is otherwise skipped. After that, choosing the
     * first entry reloads with an empty category.
     */
    private boolean initialSelectDone;



    @SuppressLint("ValidFragment")
    public TopListFragment() {

    }

    private void loadMusicList() {

        // The list is emptied and redrawn before the request, so the old category's rows disappear
        // at once.
        items.clear();
        musicAdapter.notifyDataSetChanged();
        // Sets up activity.youtubeRetrofit, which the next statement reads.
        activity.initYoutubeRetrofit("https://music-api.example/youtube/api/");

        // A request still pending for the previous category is cancelled, so its tracks never
        // join this category's.
        if (musicCall != null) musicCall.cancel();
        final Call<MusicListResult> call = activity.youtubeRetrofit.create(NetWorkApi.class)
                .PlayResult("newbbongmusic", category, "전체",  "0", "view");
        musicCall = call;

        // After the first ad, each reload places its ad before any tracks. Because adShown is
        // true, addAdView appends to the list that was just cleared, so the ad lands at index 0
        // and the tracks follow it.
        if (adShown) {
            if (AppUtils.getSettingString(activity,"showad").equals("true")) {
                addAdView(0);
            }
        }

        call.enqueue(new Callback<MusicListResult>() {
            @Override
            public void onFailure(Call<MusicListResult> call, Throwable t) {
                // A cancellation caused by a newer category request ends quietly, without the
                // error toast.
                if (call.isCanceled()) return;
                Toast.makeText(activity,activity.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<MusicListResult> call, Response<MusicListResult> response) {
                try{
                    // A missing body or list throws here, and the catch below shows the tracks
                    // added so far and reports the failure.
                    for ( int i = 0 ; i  < response.body().getList().size(); i ++) {
                        // The thumbnail field holds a JSON string, and the TypeToken gives Gson
                        // the generic list type to parse it into.
                        Type imagesType = new TypeToken<ArrayList<ThumbResult>>(){}.getType();
                        ArrayList<ThumbResult> pImages = activity.gson.fromJson(response.body().getList().get(i).getPimage(), imagesType);

                        MusicItem item = new MusicItem();
                        item.setCat("newbbongmusic");
                        item.setSubcat("나훈아n1");
                        // Only the first thumbnail is used. An empty thumbnail list throws and
                        // ends the loop: tracks already added stay in the list.
                        item.setImage(pImages.get(0).getPath());
                        item.setHash(response.body().getList().get(i).getPhash());
                        item.setTitle(response.body().getList().get(i).getPtitle());
                        items.add(item);
                    }

                    // Until an ad has been placed, it is added after the response. With 5 tracks
                    // it goes in at index 2, after two tracks; with 2 or fewer it goes first.
                    if (!adShown) {
                        if (items.size() > 2) {
                            if (AppUtils.getSettingString(activity,"showad").equals("true")) {
                                addAdView(2);
                            }
                        } else {
                            if (AppUtils.getSettingString(activity,"showad").equals("true")) {
                                addAdView(0);
                            }
                        }
                    }
                    // One redraw covers both the new tracks and any ad that was added.
                    musicAdapter.notifyDataSetChanged();

                } catch (Exception e ) {
                    musicAdapter.notifyDataSetChanged();
                    // Reusing onFailure shows the same network toast for a bad response. The call
                    // was not cancelled, so the toast does appear.
                    onFailure(call, e);
                }
            }
        });
    }

    // The first native ad goes in at the given index; later ones are appended.
    private void addAdView(int index) {
        // Any failure, or a null layout from loadAd, adds nothing and leaves adShown unchanged.
        // The next load then tries again at a chosen index.
        try {
            if (items != null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent and handed to the loader as its container.
                FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.recycler_ad_frame, null);
                NativeAdLoader nativeAdLoader = new NativeAdLoader(activity);
                nativeAdLoader.setContainer(frameLayout);
                FrameLayout layout = nativeAdLoader.loadAd(AppUtils.getSettingString(activity,"ad_native_key"));

                if ( layout != null ) {
                    NativeAdsResult nativeAdsResult = new NativeAdsResult();
                    nativeAdsResult.setmView(layout);

                    if (!adShown) {
                        items.add(index, nativeAdsResult);
                        adShown = true;
                    } else
                        items.add(nativeAdsResult);
                }
            }
        } catch (Exception e ) {}
    }

    private void loadCategories() {

        activity.initYoutubeRetrofit("https://music-api.example/youtube/api/");
        final Call<MusicListResult> call = activity.youtubeRetrofit.create(NetWorkApi.class)
                .PlayGroup("newbbongmusic", "", "전체",  "0", "view");

        call.enqueue(new Callback<MusicListResult>() {
            @Override
            public void onFailure(Call<MusicListResult> call, Throwable t) {

                Toast.makeText(activity,activity.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<MusicListResult> call, Response<MusicListResult> response) {
                try{
                    ArrayList<DataBaseResult> list = response.body().getList();

                    // The first entry is the localized select-all label, so spinner position i
                    // above 0 maps to list.get(i - 1).
                    subcategories = new ArrayList<>();
                    subcategories.add(activity.getResources().getString(R.string.select_all));
                    for (int i = 0 ; i < list.size(); i ++) {
                        subcategories.add(list.get(i).getPsubcat());
                    }

                    spinnerAdapter = new SpinnerAdapter(activity,  android.R.layout.simple_spinner_dropdown_item, subcategories);
                    // The listener is set before setAdapter, so it also receives the selection the
                    // spinner reports once the adapter is attached; that first call is skipped
                    // below.
                    categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // For entries [all, "A", "B"], picking position 2 sets category to "B"
                            // and reloads.
                            if ( position !=0)
                                category = subcategories.get(position);
                            else {
                                if (initialSelectDone) {
                                    category = "";
                                }  else {
                                    // Skip the selection the spinner reports when it is first set up.
                                    initialSelectDone = true;
                                    return;
                                }
                            }

                            loadMusicList();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    categorySpinner.setAdapter(spinnerAdapter);
                } catch (Exception e ) {
                    // If the body or list is missing, the spinner stays empty and the network
                    // toast shows.
                    onFailure(call, e);
                }
            }
        });
    }

    @Subscribe
    public void BusResult(BusResult result) {

        if (!result.getType().equals("music")) {
            try {
                musicAdapter.notifyDataSetChanged();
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

        View rootView = inflater.inflate(R.layout.fragment_toplist, container, false);
        // Paired with the unregister call in onDestroy.
        SharedInstances.getInstance().register(this);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        includeView = rootView.findViewById(R.id.include);

        playLayout = rootView.findViewById(R.id.play_linear);
        selectLayout = rootView.findViewById(R.id.select_linear);
        checkImage = rootView.findViewById(R.id.check_img);

        categorySpinner = rootView.findViewById(R.id.cat_spinner);

        // The select-all control starts on, drawn in the on colour.
        checked = true;
        checkImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorCheckOn), PorterDuff.Mode.MULTIPLY);

        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (checked)
                    checkImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorCheckOff), PorterDuff.Mode.MULTIPLY);
                else
                    checkImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorCheckOn),  PorterDuff.Mode.MULTIPLY);


                checked = !checked;

                // Ads are skipped. After the first click, checked is false and every track gets
                // the removal flag, so the play button finds nothing and shows the empty toast.
                for (int i = 0 ; i < items.size(); i ++ ) {
                    if ( items.get(i) instanceof  MusicItem) {
                        ((MusicItem) items.get(i)).setRemovelist(!checked);
                    }
                }
                musicAdapter.notifyDataSetChanged();
            }
        });

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ArrayList<MusicItem> musicItems = new ArrayList<>();

                // Keeps list order, skipping ads and tracks flagged for removal.
                for (int i = 0; i < items.size(); i++) {
                    if ( items.get(i) instanceof MusicItem) {

                        MusicItem item = (MusicItem) items.get(i);
                        if (!item.isRemovelist())
                            musicItems.add(item);
                    }
                }

                // The tracks go through BaseApplication; the intent carries only the start
                // position.
                BaseApplication.setMusicItems(musicItems);
                if ( musicItems.size() > 0 ) {
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra("position", 0);
                    startActivity(intent);

                } else  {
                    Toast.makeText(activity,activity.getResources().getString(R.string.music_empty),Toast.LENGTH_SHORT).show();
                }
            }
        });

        items = new ArrayList<Object>();
        musicAdapter = new MusicAdapter(false, activity, activity.repository,  items, new MusicAdapter.MusicClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {

                // Data must be a MusicItem; the cast throws for any other element.
                MusicItem musicItem = (MusicItem) data;
                switch (view.getId()) {

                    case R.id.check_frame:  {
                        if (musicItem.isRemovelist())
                            musicItem.setRemovelist(false);
                        else
                            musicItem.setRemovelist(true);
                    }  break;

                    case R.id.save_text:  {

                        // Uses the same test as the adapter's save icon (null, empty or "0" means
                        // not saved), so each click switches between delete and insert.
                        String saved = activity.repository.countByHash(musicItem.getHash());
                        if (saved != null && !saved.isEmpty() && !saved.equals("0"))
                            activity.repository.deleteByHash(musicItem.getHash());
                        else {
                            // Stored with the same fixed category values that loadMusicList sets
                            // on each item.
                            activity.repository.insertItem(musicItem.getHash(),musicItem.getTitle(), "newbbongmusic", "나훈아n1",musicItem.getImage(),"","");
                        }

                        // Other subscribers redraw on this notice. This fragment ignores its own
                        // "music" type and redraws below instead.
                        BusResult busResult = new BusResult();
                        busResult.setType("music");
                        SharedInstances.getInstance().post(busResult);

                    } break;

                    default: {
                        // Ads before the clicked row shift the player's position.
                        int removedAds = 0;
                        ArrayList<MusicItem> musicItems = new ArrayList<MusicItem>();
                        // Unlike the play button, this passes every track whatever its check
                        // state.
                        for (int i = 0 ; i < items.size(); i ++){
                            if ( items.get(i) instanceof NativeAdsResult) {
                                if (position > i ) { removedAds ++;  }
                            } else {
                                musicItems.add((MusicItem) items.get(i));
                            }
                        }

                        BaseApplication.setMusicItems(musicItems);
                        Intent intent = new Intent(activity, PlayerActivity.class);
                        // With t0, t1, ad, t2, clicking position 3 counts one ad and opens the
                        // player at 2, which is t2 in musicItems.
                        intent.putExtra("position", position - removedAds);
                        startActivity(intent);

                    }  break;
                }
                // Redraws after each case, so flag and save changes show at once.
                musicAdapter.notifyDataSetChanged();
            }
        });

        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(musicAdapter);


        // Reset before the first load, so that load asks for the same empty category the spinner's
        // first entry maps to and places its ad by the first-load rule.
        category = "";
        adShown = false;

        // Both requests run at the same time. The first spinner callback is skipped, so this load
        // is not repeated when the spinner is first filled.
        loadCategories();
        loadMusicList();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Matches the register call made in onCreateView.
        SharedInstances.getInstance().unregister(this);
        super.onDestroy();
    }
}
