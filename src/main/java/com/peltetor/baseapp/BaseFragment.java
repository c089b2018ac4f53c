/*
 * Abstract fragment base that saves its host as a BaseActivity in onCreate, so subclasses can
 * reach its clients and repository.
 */
package com.peltetor.baseapp;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected BaseActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException when the host is not a BaseActivity, and activity
        // stays null until onCreate runs.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
