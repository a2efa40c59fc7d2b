package com.lorvevik.vault.clock.music.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorvevik.vault.clock.music.fragment.FragmentAudioFolders;
import com.lorvevik.vault.clock.music.fragment.FragmentAudiosList;

/**
 * Tab 0 lists all hidden audio files, tab 1 the audio albums. The default behaviour keeps
 * setUserVisibleHint calls, which the fragments rely on to register with EventBus.
 */
public class AudiosPageAdapter extends FragmentPagerAdapter {

    public AudiosPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new FragmentAudiosList();
        }
        return new FragmentAudioFolders();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
