/*
 * Shows the user's liked songs from the activity's repository, with one native ad placed first
 * when the "showad" setting is "true". refreshList builds the list, adapter and layout manager. It
 * runs once when the view is created and again for each bus event whose type is not "like". The
 * select-all header sets the removelist flag on every song. Play sends the songs whose flag is
 * false to the player through BaseApplication and opens PlayerActivity at position 0. The fragment
 * registers on the shared bus in onCreateView and unregisters in onDestroy.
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

import com.peltetor.baseapp.AppUtils;
import com.peltetor.baseapp.BaseApplication;
import com.peltetor.baseapp.BaseFragment;
import com.peltetor.baseapp.SharedInstances;
import com.peltetor.baseapp.adapter.MusicAdapter;
import com.peltetor.baseapp.ads.NativeAdLoader;
import com.peltetor.baseapp.server.BusResult;
import com.peltetor.baseapp.server.MusicItem;
import com.peltetor.baseapp.server.NativeAdsResult;
import com.peltetor.baseapp.view.PlayerActivity;
import com.newtrot.hoon7080.R;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class LikedListFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private ArrayList<Object> likedItems;
    private MusicAdapter adapter;
    private View emptyView;
    /**
     * True means every song is in the play set. Each song's removelist flag is kept as the
     * opposite of this value.
     */
    private boolean allChecked;
    private ImageView checkImage;
    private LinearLayout selectLinear;
    private LinearLayout playLinear;

    /**
     * Appends to the list as it stands. refreshList calls this before adding any song, so the ad
     * lands at index 0. If loadAd returns null, no entry is added. Any exception is swallowed, so
     * the list simply has no ad.
     */
    private void addAd() {
        try {
            if (likedItems != null) {
                LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                FrameLayout view = (FrameLayout) vi.inflate(R.layout.recycler_ad_frame, null);
                NativeAdLoader nativeAdLoader = new NativeAdLoader(activity);
                nativeAdLoader.setContainer(view);
                FrameLayout nativeAdsLayout = nativeAdLoader.loadAd(AppUtils.getSettingString(activity, "ad_native_key"));

                if (nativeAdsLayout != null) {
                    NativeAdsResult nativeAdsResult = new NativeAdsResult();
                    nativeAdsResult.setmView(nativeAdsLayout);

                    likedItems.add(nativeAdsResult);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds everything on each call: a new list, a new adapter and a new layout manager.
     * Each song is marked as the select-all toggle stands, so Play keeps to what it shows.
     */
    private void refreshList() {
        likedItems = new ArrayList<>();

        // The ad goes in before the songs, so with an ad present the first song sits at index 1
        // and every song index is shifted up by one.
        if (AppUtils.getSettingString(activity, "showad").equals("true")) {
            addAd();
        }

        ArrayList<MusicItem> tempList = activity.repository.getAllItems();

        for (int x = 0; x < tempList.size(); x++) {
            tempList.get(x).setRemovelist(!allChecked);
            likedItems.add(tempList.get(x));
        }

        adapter = new MusicAdapter(true, activity, activity.repository, likedItems, new MusicAdapter.MusicClickListener() {
            @Override
            public void onItemClick(View v, int position, Object dataItem) {
                MusicItem item = ((MusicItem) dataItem);
                switch (v.getId()) {
                    // Tapping a row plays only that song: a one-item list started at position 0,
                    // whatever the select-all state.
                    case R.id.base_linear:
                        ArrayList<MusicItem> list = new ArrayList<>();
                        list.add(item);

                        BaseApplication.setMusicItems(list);

                        if (list.size() > 0) {
                            Intent intent = new Intent(activity, PlayerActivity.class);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                        } else {
                            Toast.makeText(activity, activity.getResources().getString(R.string.music_empty), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    // Flips one song in or out of the play set. allChecked and the header tint are
                    // left as they are.
                    case R.id.check_frame:
                        if (item.isRemovelist()) {
                            item.setRemovelist(false);

                        } else {
                            item.setRemovelist(true);
                        }

                        break;
                    case R.id.save_text:

                        // The song is removed from storage first. position is then used directly
                        // as an index into likedItems, where an ad at index 0 counts too.
                        activity.repository.deleteByHash(item.getHash());

                        likedItems.remove(position);
                        // The empty view appears only when nothing is left at all. If only the ad
                        // remains, the list stays visible.
                        if (likedItems.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                        // This fragment's own subscriber ignores "like", so the delete does not
                        // rebuild this list. Other subscribers can still react to it.
                        BusResult busResult = new BusResult();
                        busResult.setType("like");
                        SharedInstances.getInstance().post(busResult);

                        break;

                    default:

                        break;
                }

                // Runs after every case, so a checkbox flip or a removal is redrawn at once.
                adapter.notifyDataSetChanged();
            }
        });

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The count includes the ad, so a list holding only an ad still hides the empty view.
        if (likedItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public static LikedListFragment newInstance() {
        LikedListFragment fragment = new LikedListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds for any type except "like". For example, a "music" event posted after a like toggle
     * elsewhere reloads the list, so new likes appear here.
     */
    @Subscribe
    public void BusResult(BusResult taskResult) {
        String type = taskResult.getType();
        if (!type.equals("like")) {
            refreshList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Must be balanced by the unregister in onDestroy.
        SharedInstances.getInstance().register(this);

        recyclerView = view.findViewById(R.id.recyclerView);

        emptyView = view.findViewById(R.id.include);

        playLinear = view.findViewById(R.id.play_linear);
        selectLinear = view.findViewById(R.id.select_linear);

        checkImage = view.findViewById(R.id.check_img);
        checkImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorCheckOn), PorterDuff.Mode.MULTIPLY);

        // Start with every song selected, which matches the colorCheckOn tint set just above.
        // refreshList reads this flag, so it must be set before that call.
        allChecked = true;

        selectLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tint shows the state about to be entered: going from all selected to none
                // sets colorCheckOff.
                if (allChecked) {
                    checkImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorCheckOff), PorterDuff.Mode.MULTIPLY);
                } else {
                    checkImage.setColorFilter(ContextCompat.getColor(activity, R.color.colorCheckOn), PorterDuff.Mode.MULTIPLY);
                }

                allChecked = !allChecked;

                // The instanceof test skips the ad entry, which carries no flag.
                for (int x = 0; x < likedItems.size(); x++) {
                    if (likedItems.get(x) instanceof MusicItem) {
                        ((MusicItem) likedItems.get(x)).setRemovelist(!allChecked);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });

        playLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps list order. Only songs whose removelist is false are included.
                ArrayList<MusicItem> temp = new ArrayList<>();
                for (int x = 0; x < likedItems.size(); x++) {
                    if (likedItems.get(x) instanceof MusicItem) {
                        MusicItem musicItem = ((MusicItem) likedItems.get(x));
                        if (!musicItem.isRemovelist()) {
                            temp.add(musicItem);
                        }
                    }
                }

                // Set before the player starts so it can read the songs. It is set even when the
                // list is empty, in which case only the toast is shown.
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

        // recyclerView, emptyView and allChecked must already be assigned, because refreshList
        // uses all three.
        refreshList();

        return view;
    }

    @Override
    public void onDestroy() {
        SharedInstances.getInstance().unregister(this);
        super.onDestroy();
    }
}
