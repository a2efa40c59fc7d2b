package com.lorvevik.vault.clock.video_hidden.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorvevik.vault.clock.video_hidden.fragment.FragmentVideosList;
import com.lorvevik.vault.clock.video_hidden.fragment.VideosFoldersFragment;

/**
 * Tab 0 lists all hidden videos, tab 1 the video albums. The default behaviour keeps
 * setUserVisibleHint calls, which the fragments rely on to register with EventBus.
 */
public class VideosPageAdapter extends FragmentPagerAdapter {

    public VideosPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new FragmentVideosList();
        }
        return new VideosFoldersFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
