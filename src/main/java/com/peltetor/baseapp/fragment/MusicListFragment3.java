/*
 * Fetches one fixed category's song list from a remote API when the view is created, turns each
 * entry into a MusicItem and shows the songs in a RecyclerView, with one native ad row added when
 * the showad setting allows it. The items list holds both MusicItem and NativeAdsResult objects,
 * and the adapter is built on that same instance, so each change to it is followed by
 * notifyDataSetChanged. A select-all bar and per-row check frames set each song's removelist flag,
 * and the play bar hands only unflagged songs to PlayerActivity through BaseApplication. The
 * fragment joins the shared event bus in onCreateView and leaves it in onDestroy, and saving or
 * unsaving a song posts a "music" event.
 */
package com.peltetor.baseapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
public class MusicListFragment3 extends BaseFragment {
    private RecyclerView recyclerView;
    private View includeView;
    private LinearLayoutManager layoutManager;

    private MusicAdapter adapter;
    /**
     * Mixed rows of MusicItem and NativeAdsResult, in display order. The adapter is built on this
     * same instance, so it is cleared and filled in place and never replaced after onCreateView.
     */
    private ArrayList<Object> items;
    private String category;
    private LinearLayout playLinear;

    private LinearLayout selectLinear;
    private ImageView checkImage;
    /**
     * True when every song is meant to be played. It starts true and flips on each tap of the
     * select bar.
     */
    private boolean allChecked;
    /**
     * Set as soon as an ad insert is attempted, whether or not a frame is returned, so later
     * responses never try to add another ad row.
     */
    private boolean adShown;

    @SuppressLint("ValidFragment")
    public MusicListFragment3() {
    }

    /**
     * Clears the rows and sends the song request for category. Results only arrive in the
     * callback, so items stays empty until the response is handled.
     */
    private void loadMusicList() {
        items.clear();
        // Points the activity's Retrofit client at the API base before the service is created from
        // it.
        activity.initYoutubeRetrofit("https://api.example/youtube/api/");
        Call<MusicListResult> call = activity.youtubeRetrofit.create(NetWorkApi.class)
                .PlayResult("newbbongmusic",category,"전체","0","view");

        call.enqueue(new Callback<MusicListResult>() {
            @Override
            public void onFailure(Call<MusicListResult> call, Throwable t) {
                Toast.makeText(activity,activity.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<MusicListResult> call, Response<MusicListResult> response) {
                // Any exception here ends processing of the rest of the response, for example a
                // null body or an image list with no entries. Songs added before the exception
                // stay in items, are shown, and the failure is reported.
                try
                {
                    for (int i=0; i<response.body().getList().size(); i++)
                    {
                        Type imagesType = new TypeToken<ArrayList<ThumbResult>>() {}.getType();
                        // Each song's image field is itself a JSON array in string form. Gson
                        // decodes it into thumbnail records, and only the first entry's path is
                        // kept.
                        ArrayList<ThumbResult> pImages = activity.gson.fromJson(response.body().getList().get(i).getPimage(), imagesType);
                        MusicItem item = new MusicItem();
                        item.setCat("newbbongmusic");
                        item.setSubcat("나훈아n1");
                        item.setImage(pImages.get(0).getPath());
                        item.setHash(response.body().getList().get(i).getPhash());
                        item.setTitle(response.body().getList().get(i).getPtitle());
                        items.add(item);
                    }

                    if (!adShown)
                    {
                        // Ad placement: with more than two songs the ad goes in at index 2, after
                        // the first two songs. With zero, one or two songs it goes at the top. For
                        // example, 10 songs give song 0, song 1, the ad, then songs 2 to 9.
                        if (items.size() > 2)
                        {
                            // The showad setting is read as a string and must equal "true"
                            // exactly.
                            if (AppUtils.getSettingString(activity,"showad").equals("true"))
                                addNativeAd(2);
                        }
                        else
                        {
                            if (AppUtils.getSettingString(activity,"showad").equals("true"))
                                addNativeAd(0);
                        }
                    }

                    // A single refresh after the whole batch covers both the new songs and the ad
                    // row.
                    adapter.notifyDataSetChanged();


                }
                catch (Exception e)
                {
                    adapter.notifyDataSetChanged();
                    // Reports the exception through the same toast path as a network failure.
                    onFailure(call, e);
                }

            }
        });
    }

    /**
     * Builds an ad container from recycler_ad_frame and lets NativeAdLoader fill it with the unit
     * named by the ad_native_key setting. When loadAd returns a frame, it is wrapped in a
     * NativeAdsResult and inserted at position. adShown is set before the attempt, so a null
     * result or a failure is not retried for this view. Exceptions are swallowed, which leaves the
     * song rows as they were, and the caller is the one that notifies the adapter.
     */
    private void addNativeAd(int position)
    {
        adShown = true;
        try
        {
            if (items != null)
            {
                LayoutInflater inflater =
                        (LayoutInflater) activity.getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE );
                // Inflated with no parent. The frame is not attached here and only travels inside
                // the NativeAdsResult row.
                FrameLayout adFrame = (FrameLayout)inflater.inflate(R.layout.recycler_ad_frame, null);

                NativeAdLoader nativeAdLoader = new NativeAdLoader(activity);
                nativeAdLoader.setContainer(adFrame);
                FrameLayout resultFrame = nativeAdLoader.loadAd(AppUtils.getSettingString(activity,"ad_native_key"));

                if (resultFrame != null)
                {
                    NativeAdsResult result = new NativeAdsResult();
                    result.setmView(resultFrame);
                    items.add(position, result);
                }

            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static MusicListFragment3 newInstance() {
        MusicListFragment3 fragment = new MusicListFragment3();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bus handler. Events of any type other than "music" repaint the rows. "music" events, which
     * this fragment posts itself from the save toggle, are skipped because that click path already
     * refreshes. Any exception, such as one from an adapter not yet built, is ignored.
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

        View view = inflater.inflate(R.layout.fragment_list, container, false);

        // Registration happens before the adapter exists, so a bus event arriving in between
        // reaches the handler's catch.
        SharedInstances.getInstance().register(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        includeView = view.findViewById(R.id.include);
        playLinear = view.findViewById(R.id.play_linear);

        selectLinear = view.findViewById(R.id.select_linear);
        checkImage = view.findViewById(R.id.check_img);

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

                // After the flip, each song's removelist is the inverse of allChecked. Selecting
                // all clears every flag, and deselecting sets every flag. Ad rows are skipped.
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
                // Collects the unflagged songs in list order and stores them as the shared
                // playlist, and the player starts at index 0. With none left, only a toast is
                // shown, although the empty list has still been stored.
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
        // Row clicks are split by the id of the view that was tapped inside the row.
        adapter = new MusicAdapter(false, activity, activity.repository, items, new MusicAdapter.MusicClickListener() {
            @Override
            public void onItemClick(View contentView, int position, Object item) {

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
                        // The save text toggles a stored favourite. countByHash returns a string,
                        // and null, empty or "0" means the song is not stored, so it is inserted
                        // with this fragment's fixed category strings. Otherwise it is deleted by
                        // hash. A "music" event follows, which this fragment's own handler
                        // ignores.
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
                        // Any other part of the row plays the whole list from the tapped song and
                        // ignores removelist. Ads are kept out of the playlist, so the start index
                        // is the row position minus the ad rows above it. With an ad at index 2
                        // and a tap on row 5, removedAds is 1 and the player starts at song 4.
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

        // category and adShown are read by loadMusicList and its callback, so both are set before
        // the load starts.
        category = "나훈아n1";
        adShown = false;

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
