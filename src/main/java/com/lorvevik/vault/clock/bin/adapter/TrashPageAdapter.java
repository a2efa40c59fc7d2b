package com.lorvevik.vault.clock.bin.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorvevik.vault.clock.bin.fragment.DeletedFilesListFragmentBase;

/**
 * The four pages of ActivityTrash, one per file type: 1 images, 2 videos, 3 audio, 4 documents.
 * The one-argument constructor keeps the legacy behaviour, so the pages get setUserVisibleHint.
 */
public class TrashPageAdapter extends FragmentPagerAdapter {

    public TrashPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new DeletedFilesListFragmentBase(position + 1);
    }

    @Override
    public int getCount() {
        return 4;
    }
}
