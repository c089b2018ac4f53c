/*
 * Lists songs for a category chosen from a spinner. loadCategories fetches the category names and
 * fills the spinner, and each accepted selection reloads the song list, with an empty category
 * used at start and for the first entry. As on the other list screens, items mixes MusicItem and
 * NativeAdsResult rows shared with the adapter, checkboxes mark songs to skip, and the play bar or
 * a row tap hands a playlist to PlayerActivity through BaseApplication. musicCall holds only the
 * newest song request, and each reload cancels the one before it. Once the first ad is in, every
 * later load places an ad at the top before its songs arrive.
 */
package com.peltetor.baseapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.peltetor.baseapp.adapter.MusicAdapter;
import com.peltetor.baseapp.adapter.SpinnerAdapter;
import com.peltetor.baseapp.ads.NativeAdLoader;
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
public class ToplistFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private View includeView;
    private LinearLayoutManager layoutManager;

    private MusicAdapter adapter;
    /**
     * Mixed rows of MusicItem and NativeAdsResult. The adapter is built on this same instance, so
     * it is cleared and filled in place.
     */
    private ArrayList<Object> items;
    /**
     * Subcategory sent with each song request. It is empty at start and whenever the first spinner
     * entry is chosen.
     */
    private String category;
    /** The song list request last sent; a new category cancels it. */
    private Call<MusicListResult> musicCall;
    private LinearLayout playLinear;

    private LinearLayout selectLinear;
    private ImageView checkImage;
    private boolean allChecked;

    private SpinnerAdapter categoryAdapter;
    private ArrayList<String> categories;
    private Spinner categorySpinner;
    /**
     * False until the spinner's first automatic selection of entry 0 has been swallowed. After
     * that, choosing entry 0 reloads with an empty category.
     */
    private boolean spinnerReady;
    /**
     * Becomes true only once an ad row is actually inserted by the first path in addNativeAd. From
     * then on, each reload adds its ad before the request is sent.
     */
    private boolean adShown;

    @SuppressLint("ValidFragment")
    public ToplistFragment() {
    }

    /**
     * Empties the rows and repaints at once, so the old category's songs disappear before the new
     * request goes out.
     */
    private void loadMusicList() {
        items.clear();
        adapter.notifyDataSetChanged();
        activity.initYoutubeRetrofit("https://api.example/youtube/api/");
        // A request still pending for the previous category is cancelled, so its songs never
        // join this category's.
        if (musicCall != null) musicCall.cancel();
        Call<MusicListResult> call = activity.youtubeRetrofit.create(NetWorkApi.class)
                .PlayResult("newbbongmusic",category,"전체","1","view");
        // Stored so the next call to this method can cancel it.
        musicCall = call;

        // On reloads the ad is placed before any songs. addNativeAd appends when adShown is set,
        // and since items was just cleared, the ad lands at index 0 and the songs are added after
        // it.
        if (adShown && AppUtils.getSettingString(activity,"showad").equals("true"))
            addNativeAd(0);

        call.enqueue(new Callback<MusicListResult>() {
            @Override
            public void onFailure(Call<MusicListResult> call, Throwable t) {
                // Cancelling a call also ends in onFailure. Such calls are dropped silently
                // because a newer request has replaced them.
                if (call.isCanceled()) return;
                Toast.makeText(activity,activity.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<MusicListResult> call, Response<MusicListResult> response) {
                // A missing body or a song without thumbnails ends the loop: the songs added so far
                // are shown and the failure is reported.
                try
                {
                    for (int i=0; i<response.body().getList().size(); i++)
                    {
                        // Each song's image field is a JSON array in string form. Only the first
                        // decoded thumbnail's path is kept.
                        Type imagesType = new TypeToken<ArrayList<ThumbResult>>() {}.getType();
                        ArrayList<ThumbResult> pImages = activity.gson.fromJson(response.body().getList().get(i).getPimage(), imagesType);
                        MusicItem item = new MusicItem();
                        item.setCat("newbbongmusic");
                        item.setSubcat("나훈아n1");
                        item.setImage(pImages.get(0).getPath());
                        item.setHash(response.body().getList().get(i).getPhash());
                        item.setTitle(response.body().getList().get(i).getPtitle());
                        items.add(item);
                    }

                    // Only a response that arrives before any ad exists places one here: at index
                    // 2 with more than two songs, otherwise at 0. If the loader returns no frame,
                    // adShown stays false and the next response tries again. For example, 5 songs
                    // give song 0, song 1, the ad, then songs 2 to 4.
                    if (!adShown)
                    {
                        if (items.size() > 2)
                        {
                            if (AppUtils.getSettingString(activity,"showad").equals("true"))
                                addNativeAd(2);
                        }
                        else
                        {
                            if (AppUtils.getSettingString(activity,"showad").equals("true"))
                                addNativeAd(0);
                        }
                    }


                    adapter.notifyDataSetChanged();


                }
                catch (Exception e)
                {
                    adapter.notifyDataSetChanged();
                    // Reports the exception through the network-error toast, since this call is
                    // not cancelled.
                    onFailure(call, e);
                }

            }
        });
    }

    /**
     * The first successful ad is inserted at position and sets adShown. Every later one is
     * appended to the end, and loadMusicList relies on that append landing at the top of a list it
     * has just emptied. A null frame or any exception leaves items and adShown as they were.
     */
    private void addNativeAd(int position)
    {

        try
        {
            if (items != null)
            {
                LayoutInflater inflater =
                        (LayoutInflater) activity.getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE );
                // Inflated with no parent. The frame only travels inside the NativeAdsResult row.
                FrameLayout adFrame = (FrameLayout)inflater.inflate(R.layout.recycler_ad_frame, null);

                NativeAdLoader nativeAdLoader = new NativeAdLoader(activity);
                nativeAdLoader.setContainer(adFrame);
                FrameLayout resultFrame = nativeAdLoader.loadAd(AppUtils.getSettingString(activity,"ad_native_key"));

                if (resultFrame != null)
                {
                    NativeAdsResult result = new NativeAdsResult();
                    result.setmView(resultFrame);

                    if (!adShown)
                    {
                        items.add(position, result);
                        adShown = true;
                    }
                    else
                        items.add(result);

                }

            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Fetches the category names and builds the spinner entries. The localised select_all label
     * sits at index 0, followed by each result's subcategory, so spinner position p above 0 maps
     * to result p-1. Any exception, such as one from a missing body, leaves the spinner without
     * entries and shows no message.
     */
    private void loadCategories() {
        activity.initYoutubeRetrofit("https://api.example/youtube/api/");
        Call<MusicListResult> call = activity.youtubeRetrofit.create(NetWorkApi.class)
                .PlayGroup("newbbongmusic","","전체","1","view");

        call.enqueue(new Callback<MusicListResult>() {
            @Override
            public void onFailure(Call<MusicListResult> call, Throwable t) {
                Toast.makeText(activity,activity.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<MusicListResult> call, Response<MusicListResult> response) {
                try
                {
                    ArrayList<DataBaseResult> list = response.body().getList();
                    categories = new ArrayList<>();

                    categories.add(activity.getResources().getString(R.string.select_all));

                    for (int i=0; i<list.size(); i++)
                    {
                        categories.add(list.get(i).getPsubcat());
                    }

                    categoryAdapter = new SpinnerAdapter(activity, android.R.layout.simple_spinner_dropdown_item, categories);

                    categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // A later entry's text becomes the category. For example, choosing
                            // entry 3 requests the subcategory of the third result.
                            if (position != 0)
                            {
                                category = categories.get(position);
                            }
                            else
                            {
                                // Entry 0 means all songs, which is sent as an empty category.
                                if (spinnerReady)
                                {
                                    category = "";
                                }
                                else
                                {
                                    // ignore the automatic selection made when the adapter is set
                                    spinnerReady = true;
                                    return;
                                }
                            }

                            // Each accepted selection reloads, and loadMusicList cancels any song
                            // request still pending.
                            loadMusicList();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // Setting the adapter last means the spinner's automatic first selection goes
                    // through the listener above, where the spinnerReady check drops it.
                    categorySpinner.setAdapter(categoryAdapter);

                }
                catch (Exception e)
                {

                }

            }
        });
    }

    /**
     * Bus handler. Events of any type other than "music" repaint the rows, while this fragment's
     * own "music" posts are skipped because the click path already refreshes. Any exception, such
     * as one from an adapter not yet built, is ignored.
     */
    @Subscribe
    public void BusResult(BusResult busResult)
    {
        if (!busResult.getType().equals("music"))
        {
            try
            {
                adapter.notifyDataSetChanged();
            }
            catch (Exception e)
            {

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_toplist, container, false);

        // Registration happens before the adapter exists, so an early event reaches the handler's
        // catch.
        SharedInstances.getInstance().register(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        includeView = view.findViewById(R.id.include);
        playLinear = view.findViewById(R.id.play_linear);

        selectLinear = view.findViewById(R.id.select_linear);
        checkImage = view.findViewById(R.id.check_img);
        categorySpinner = view.findViewById(R.id.cat_spinner);

        // Starts with every song selected, shown by the "on" tint.
        allChecked = true;
        checkImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorCheckOn), android.graphics.PorterDuff.Mode.MULTIPLY);
        selectLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (allChecked)
                    checkImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorCheckOff), android.graphics.PorterDuff.Mode.MULTIPLY);
                else
                    checkImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorCheckOn), android.graphics.PorterDuff.Mode.MULTIPLY);

                // After the flip, each song's removelist is the inverse of allChecked. Ad rows are
                // skipped.
                allChecked = !allChecked;

                for (int i=0; i<items.size(); i++) {
                    if (items.get(i) instanceof MusicItem)
                        ((MusicItem)items.get(i)).setRemovelist(!allChecked);
                }

                adapter.notifyDataSetChanged();

            }
        });

        playLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects unflagged songs in list order as the shared playlist, starting at index
                // 0. With none, only a toast is shown, although the empty list has still been
                // stored.
                ArrayList<MusicItem> musicItems = new ArrayList<>();

                for (int i=0; i<items.size(); i++) {
                    if (items.get(i) instanceof MusicItem) {
                        if (!((MusicItem)items.get(i)).isRemovelist())
                        {
                            musicItems.add(((MusicItem)items.get(i)));
                        }
                    }
                }

                BaseApplication.setMusicItems(musicItems);
                if (musicItems.size() > 0)
                {
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra("position",0);
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(activity, activity.getResources().getString(R.string.music_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });

        items = new ArrayList<>();
        adapter = new MusicAdapter(false, activity, activity.repository, items, new MusicAdapter.MusicClickListener() {
            @Override
            public void onItemClick(View contentView, int position, Object item) {

                // Every click is treated as coming from a song row.
                MusicItem musicItem = (MusicItem) item;

                switch (contentView.getId())
                {
                    // The check frame toggles only this song's removelist flag.
                    case R.id.check_frame:
                        if (musicItem.isRemovelist())
                            musicItem.setRemovelist(false);
                        else
                            musicItem.setRemovelist(true);
                        break;
                    case R.id.save_text:
                        // countByHash returns a string, and null, empty or "0" means the song is
                        // not stored, so it is inserted with fixed category strings. Otherwise it
                        // is deleted by hash. A "music" event is then posted, which this
                        // fragment's handler ignores.
                        String saved = activity.repository.countByHash(musicItem.getHash());
                        if (saved == null || saved.isEmpty() || saved.equals("0"))
                        {
                            activity.repository.insertItem(musicItem.getHash(),musicItem.getTitle(),"newbbongmusic","나훈아n1",musicItem.getImage(), "", "");
                        }
                        else
                        {
                            activity.repository.deleteByHash(musicItem.getHash());
                        }

                        BusResult busResult = new BusResult();
                        busResult.setType("music");

                        SharedInstances.getInstance().post(busResult);

                        break;
                    default:
                        // Plays the whole list from the tapped song and ignores removelist. The
                        // start index subtracts the ad rows above the tapped row. With an ad at
                        // index 0 and a tap on row 3, removedAds is 1 and the player starts at
                        // song 2.
                        ArrayList<MusicItem> musicItems = new ArrayList<>();
                        // ads before the clicked row shift its index in the playlist
                        int removedAds = 0;
                        for (int i=0; i<items.size(); i++) {
                            if (items.get(i) instanceof NativeAdsResult)
                            {
                                if (position > i)
                                    removedAds++;
                            }
                            else
                            {
                                // Every non-ad row is taken to be a MusicItem.
                                musicItems.add(((MusicItem)items.get(i)));
                            }
                        }

                        BaseApplication.setMusicItems(musicItems);
                        Intent intent = new Intent(activity, PlayerActivity.class);
                        intent.putExtra("position",position-removedAds);
                        startActivity(intent);
                        break;
                }

                // Runs for every case, so check and save state repaint after any tap.
                adapter.notifyDataSetChanged();

            }
        });

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Starts with an empty category and no ad. loadCategories and loadMusicList then send
        // their requests at once, and the spinner's first automatic selection does not add a
        // third.
        category = "";
        adShown = false;

        loadCategories();
        loadMusicList();

        return view;
    }

    @Override
    public void onDestroy() {
        // Leaves the bus before the fragment is torn down, so no later event reaches it.
        SharedInstances.getInstance().unregister(this);
        super.onDestroy();
    }
}
