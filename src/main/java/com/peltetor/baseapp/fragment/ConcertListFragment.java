/*
 * Shows a paged concert list: the first page is requested 1.5 seconds after the view is created,
 * and later pages load when scrolling nears the end of the list, up to 200 entries. The scroll
 * listener and the callbacks share the loading flag and the page counter. When the showad setting
 * is "true", each request first appends an ad entry to the adapter's items. Tapping a concert
 * opens its URL with ACTION_VIEW. Every exception in onResponse goes to onFailure, which clears
 * loading so that paging can resume.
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
import com.peltetor.baseapp.adapter.ConcertAdapter;
import com.peltetor.baseapp.ads.NativeAdLoader;
import com.peltetor.baseapp.server.ConcertResult;
import com.peltetor.baseapp.server.NativeAdsResult;
import com.peltetor.baseapp.server.NetWorkApi;
import com.newtrot.hoon7080.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class ConcertListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayout baseLayout;
    private ArrayList<Object> items;
    private ConcertAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Scroll metrics, refreshed on every onScrolled call.
     */
    private int visibleCount, firstVisibleItem, totalCount;
    /**
     * Stays 0 until the delayed first load sets it to 1, and rises only after a successful page.
     */
    private int page = 0;
    /**
     * True during a request, and for good after the cap or a non-success status.
     */
    private boolean loading;
    private View emptyView;

    private Call<ConcertResult> call;


    @SuppressLint("ValidFragment")
    public ConcertListFragment() {}

    public static ConcertListFragment newInstance() {
        ConcertListFragment fragment = new ConcertListFragment();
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

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                totalCount = layoutManager.getItemCount();
                visibleCount = layoutManager.getChildCount();

                // Loads when the last visible position reaches 90% of the count, truncated.
                // Example: 30 items give (int)27.0 = 27, so a first position of 21 plus 6 visible
                // rows triggers a load. An empty list reports -1 as its first position, so nothing
                // fires before the initial request.
                if ( !loading && (firstVisibleItem + visibleCount >= (int)(totalCount * 0.9f))) {
                    try{
                        // Ad entries count toward the 200-entry cap. At the cap loading is set, so
                        // paging stops.
                        if(items.size() < 200) {
                            loadConcerts();
                        }else{
                            loading = true;
                        }
                    }catch (Exception e){

                    }
                }
            }
        });

        items = new ArrayList<>();
        // Casts the tapped item to ConertInfo and opens its URL with ACTION_VIEW.
        adapter = new ConcertAdapter(activity, items, new ConcertAdapter.ConcertClickListener() {
            @Override
            public void onItemClick(View v, int position, Object item) {
                ConcertResult.ConertInfo info = (ConcertResult.ConertInfo) item;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                startActivity(i);
            }
        });

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The first page is requested 1.5 seconds after the view is created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                loadConcerts();
            }
        }, 1500);
        return view;
    }

    @Override public void onDestroy(){
        super.onDestroy();
    }


    private void loadConcerts(){
        // Set before the request so that scroll events during the call cannot start a second one.
        loading = true;

        activity.initMusicRetrofit("http://music-api.example/api/music/");
        call = activity.musicRetrofit.create(NetWorkApi.class).ConcertResult("나훈아", page);

        // The ad entry goes in before the response, so it comes ahead of this page's concerts and
        // is shown at the next notifyDataSetChanged.
        if(AppUtils.getSettingString(activity, "showad").equals("true")){
            addAdToList();
        }

        call.enqueue(new Callback<ConcertResult>() {
            @Override
            public void onFailure(Call<ConcertResult> call, Throwable t) {
                // Failure clears loading and takes this page's ad entry back out, so the next
                // scroll retries the same page with one ad.
                loading = false;
                if(!items.isEmpty() && items.get(items.size() - 1) instanceof NativeAdsResult) items.remove(items.size() - 1);
                Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ConcertResult> call, Response<ConcertResult> response) {
                // A null body (an error status) or any other exception is handled as a failure,
                // so the next scroll retries.
                try{
                    // Only this exact status string counts as success.
                    if(response.body().getStatus().equals("SUCESS")) {
                        for(int i = 0; i < response.body().getList().size(); i++){
                            items.add(response.body().getList().get(i));
                        }
                        adapter.notifyDataSetChanged();

                        loading = false;
                        // page advances only after a success, so a failed page is retried with the
                        // same number.
                        page++;
                    }else{
                        // A non-success status keeps loading true, so no further page is
                        // requested.
                        loading = true;

                        // On page 1 nothing has been shown yet, so the empty view replaces the
                        // list.
                        if(page == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e){
                    onFailure(call, e);
                }

            }
        });
    }

    /**
     * Appends an ad entry whose frame the loader fills in later. loadAd returns the frame set just
     * before, so the entry is added at once. Exceptions are swallowed and then no entry is added.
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
