/*
 * Pages over a caller-supplied list of fragments and, as the primary page changes, pauses Glide
 * requests on the page being left and resumes them on the new one, so that image loading follows
 * the visible page.
 */
package com.peltetor.baseapp.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PageAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public PageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every current page as removed on
        // notifyDataSetChanged and instantiate it again, so changes to the fragments list show up.
        return POSITION_NONE;
    }

    /**
     * -1 means no page has been primary yet, so the first call has nothing to pause.
     */
    private int currentPosition = -1;
    private Fragment currentFragment;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls setPrimaryItem repeatedly for the same page; this check limits the pause
        // and resume to an actual page change.
        if (position != currentPosition) {
            // pause image requests of the previous page and resume those of the new one
            if (currentPosition >= 0) Glide.with(currentFragment).pauseRequests();
            Fragment fragment = (Fragment) object;
            currentPosition = position;
            currentFragment = fragment;
            // Glide.with(fragment) needs the fragment to be attached, so a page that is not added
            // yet is not resumed here.
            if (fragment.isAdded()) Glide.with(fragment).resumeRequests();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
