/*
 * Shows news search results for a fixed singer name. Two seconds after the view is created, an
 * AsyncTask fetches and parses an RSS feed off the main thread. onPostExecute then either builds
 * the list or shows the include placeholder. Tapping an item opens its link in a Custom Tab tinted
 * with the primary colour.
 */
package com.peltetor.baseapp.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.baseapp.BaseFragment;
import com.peltetor.baseapp.adapter.NewsAdapter;
import com.peltetor.baseapp.util.RssItem;
import com.peltetor.baseapp.util.RssParser;
import com.newtrot.hoon7080.R;

import java.net.URLEncoder;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class NewsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private View includeView;
    private LinearLayout baseLinear;
    private LinearLayoutManager layoutManager;

    @SuppressLint("ValidFragment")
    public NewsFragment() {
        // Required empty public constructor
    }

    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        includeView = view.findViewById(R.id.include);
        baseLinear = view.findViewById(R.id.base_linear);
        // Hides the base_linear part of the shared fragment_list layout, which nothing else here
        // refers to.
        baseLinear.setVisibility(View.GONE);

        // The Handler posts to the thread that creates it, the main thread here, so the task
        // starts from there after a 2000 ms delay, as AsyncTask requires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsLoadTask newsLoadTask = new NewsLoadTask();
                newsLoadTask.execute("나훈아");
            }
        }, 2000);



        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes the search term as its first parameter and returns the parsed items. It returns null
     * for an empty term or any failure.
     */
    public class NewsLoadTask extends AsyncTask<String, String, ArrayList<RssItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<RssItem> doInBackground(String... params) {
            try
            {
                // The query sent is the UTF-8 URL encoding of a fixed prefix word, a space and the
                // term. The bare term is also passed to the parser as its second argument.
                if (!params[0].isEmpty())
                    return RssParser.parse("http://newssearch.naver.com/search.naver?where=rss&query=" + URLEncoder.encode("가수 " + params[0] ,"utf-8"),params[0]);
            }
            catch (Exception e)
            {

            }

            // null stands for both an empty term and a caught exception, and onPostExecute treats
            // it the same as an empty list.
            return null;
        }

        @Override
        protected void onCancelled(ArrayList<RssItem> rssItems) {
            super.onCancelled(rssItems);

        }

        @Override
        protected void onPostExecute(ArrayList<RssItem> rssItems) {
            super.onPostExecute(rssItems);

            // Only a non-empty result swaps the placeholder for the list. A null or empty result
            // shows the include view instead.
            if (rssItems != null && rssItems.size() > 0)
            {
                includeView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // A new adapter and layout manager are built on each successful load rather than
                // refreshing an existing one.
                NewsAdapter newsAdapter = new NewsAdapter(activity, rssItems, new NewsAdapter.OnNewsClickListener() {
                    @Override
                    public void onItemClick(View contentView, int position, RssItem item) {
                        // Each tap opens that item's link in a Custom Tab over the activity.
                        Uri uri = Uri.parse(item.getLink());
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(activity, uri);

                    }
                });

                layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(newsAdapter);
            }
            else
            {
                includeView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }
}
