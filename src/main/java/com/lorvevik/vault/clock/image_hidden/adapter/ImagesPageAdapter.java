package com.lorvevik.vault.clock.image_hidden.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorvevik.vault.clock.image_hidden.fragment.AllImagesFragment;
import com.lorvevik.vault.clock.image_hidden.fragment.ImagesFoldersFragment;

/**
 * The two pages of ActivityImages: 0 all hidden images, 1 the image albums. The one-argument
 * constructor keeps the legacy behaviour, so the pages get setUserVisibleHint and only the
 * primary page shows its options menu.
 */
public class ImagesPageAdapter extends FragmentPagerAdapter {

    public ImagesPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new ImagesFoldersFragment();
            case 0:
            default:
                return new AllImagesFragment();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
