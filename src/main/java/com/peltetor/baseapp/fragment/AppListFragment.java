/*
 * Shows a one-time list of apps, fetched 2.5 seconds after the view is created, and tapping an
 * entry opens its store page through a market: URI. There is no paging and no loading flag. When
 * the showad setting is "true", a native-ad entry is appended to the adapter's items before the
 * request, so it comes ahead of the apps. A non-success status replaces the list with the empty
 * view.
 */
package com.peltetor.baseapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.baseapp.AppUtils;
import com.peltetor.baseapp.BaseFragment;
import com.peltetor.baseapp.SharedInstances;
import com.peltetor.baseapp.adapter.AppListAdapter;
import com.peltetor.baseapp.ads.NativeAdLoader;
import com.peltetor.baseapp.server.AppListResult;
import com.peltetor.baseapp.server.NativeAdsResult;
import com.peltetor.baseapp.server.NetWorkApi;
import com.newtrot.hoon7080.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class AppListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayout baseLayout;
    /**
     * Holds app entries and NativeAdsResult ad entries together, in the order they were appended.
     */
    private ArrayList<Object> items;
    private AppListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View emptyView;

    @SuppressLint("ValidFragment")
    public AppListFragment() {}

    public static AppListFragment newInstance() {
        AppListFragment fragment = new AppListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        SharedInstances.getInstance().register(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.include);
        baseLayout = view.findViewById(R.id.base_linear);
        baseLayout.setVisibility(View.GONE);

        items = new ArrayList<>();
        adapter = new AppListAdapter(activity, items, new AppListAdapter.AppClickListener() {
            @Override
            public void onItemClick(View v, int position, Object item) {
                AppListResult.AppInfo info = (AppListResult.AppInfo) item;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+info.getPkg()));
                startActivity(i);
            }
        });

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Runs once, 2.5 seconds after the view is created. No later request is made.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadApps();
            }
        }, 2500);
        return view;
    }

    @Override public void onDestroy(){
        super.onDestroy();
    }


    private void loadApps(){
        activity.initYoutubeRetrofit("https://apps-api.example/youtube/api/");
        // The package name sent to the server is fixed in the code.
        Call<AppListResult> call = activity.youtubeRetrofit.create(NetWorkApi.class).AppListInfo("com.newtrot.hoon7080");

        if(AppUtils.getSettingString(activity, "showad").equals("true")){
            addAdToList();
        }

        call.enqueue(new Callback<AppListResult>() {
            @Override
            public void onFailure(Call<AppListResult> call, Throwable t) {
                // Failure only shows a toast; an ad entry already appended stays in the list.
                Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<AppListResult> call, Response<AppListResult> response) {
                // Any exception while handling the response, such as a null body, is reported as
                // a failure, and the list stays as it was.
                try{
                    // Only this exact status string counts as success, and the apps are appended
                    // after any ad entry.
                    if(response.body().getStatus().equals("SUCESS")) {

                        for(int i = 0; i < response.body().getData().size(); i++){
                            items.add(response.body().getData().get(i));
                        }
                        adapter.notifyDataSetChanged();

                    }else{
                        // Any other status hides the list and shows the empty view.
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    onFailure(call, e);
                }

            }
        });
    }


    /**
     * Appends an ad entry holding a frame that the loader fills in later. loadAd returns the frame
     * passed to setContainer just before, so the entry is added at once. Exceptions are swallowed
     * and then no entry is added.
     */
    private void addAdToList(){
        try{
            if(items != null){
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.recycler_ad_frame, null);

                NativeAdLoader adLoader = new NativeAdLoader(activity);
                adLoader.setContainer(frameLayout);

                FrameLayout view = adLoader.loadAd(AppUtils.getSettingString(activity, "ad_native_key"));
                if(view != null){
                    NativeAdsResult data = new NativeAdsResult();
                    data.setmView(view);
                    items.add(data);
                }
            }
        }catch (Exception e){

        }
    }
}
