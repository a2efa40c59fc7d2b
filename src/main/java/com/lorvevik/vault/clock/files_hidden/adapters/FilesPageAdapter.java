package com.lorvevik.vault.clock.files_hidden.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorvevik.vault.clock.files_hidden.fragments.FilesFoldersListFragmentBase;
import com.lorvevik.vault.clock.files_hidden.fragments.FragmentAllFiles;

/**
 * Two pages for ActivityFiles: 0 is every hidden file, 1 is the albums of type 4. The default
 * behaviour of FragmentPagerAdapter is kept, because both pages register on the EventBus from
 * setUserVisibleHint.
 */
public class FilesPageAdapter extends FragmentPagerAdapter {

    public FilesPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new FilesFoldersListFragmentBase();
            case 0:
            default:
                return new FragmentAllFiles();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
