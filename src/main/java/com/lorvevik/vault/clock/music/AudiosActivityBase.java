package com.lorvevik.vault.clock.music;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.AnimUtils;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TitleToolbar;
import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.events.EventBusEvents$CreateFolder;
import com.lorvevik.vault.clock.events.EventBusEvents$MovedFiles;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.music.adapter.AudiosPageAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Two-tab pager screen for hidden audio: tab 0 all audio files, tab 1 the audio albums.
 * tabLayout, bannerView and fragment_folder_constr are inherited fields.
 */
public class AudiosActivityBase extends ActivityBase {

    public String TAG = AudiosActivityBase.class.getCanonicalName();
    public AudiosPageAdapter mSectionsPagerAdapter;
    public ViewPager mViewPager;
    public TitleToolbar toolbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_videos_audio_files_fragments);
        // Must run before setHeaderInfo and setupFragments, which both read toolbar and tabLayout.
        findViews();
        setHeaderInfo(toolbar, null, getString(R.string.audios), false);
        setupFragments();
        AdsManager.getInstance(this).tryToLoadAd();
    }


    public void setupFragments() {
        mSectionsPagerAdapter = new AudiosPageAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        tabLayout.setScrollPosition(1, 0f, false);

        // Every scroll callback redoes the toolbar, bottom-sheet and view lookups for the page
        // being shown.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    setup_Toolbar_Btn(R.drawable.ic_back);
                    showBottomSheetFiles(false, true);
                    showBottomSheetFolder(false, true);

                    switch (position) {
                        case 0:
                            // The all-audio tab adds into the default audio folder; folderModel
                            // stays null when it does not exist yet.
                            Cursor cursor = SelectionFolders.getInstance().getFolderByNameAndType(3, "Default audios");
                            FolderModel folderModel = null;
                            if (cursor != null && cursor.getCount() > 0) {
                                folderModel = new FolderModel(cursor);
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                            findFilesViews(getWindow().getDecorView().findViewById(android.R.id.content), folderModel);
                            break;
                        case 1:
                            findFoldersViews(getWindow().getDecorView().findViewById(android.R.id.content));
                            break;
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Coming back from an album opens the albums tab.
        if (getIntent().getBooleanExtra("back", false)) {
            try {
                tabLayout.getTabAt(1).select();
            } catch (Exception e) {

            }
        }
        try {
            tabLayout.getTabAt(0).setText(R.string.audios);
            tabLayout.getTabAt(1).setText(getString(R.string.albums));
        } catch (Exception e) {

        }
    }

    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
    }


    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setHeaderInfo(toolbar, null, getString(R.string.audios), false);
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView, this);
        if (fragment_folder_constr != null)
            fragment_folder_constr.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(AudiosActivityBase.this)) {
            EventBus.getDefault().unregister(AudiosActivityBase.this);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        AdsManager.getInstance(this).onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents$MovedFiles moved_files) {
        FirebaseEvents.getInstance().log_Firebase_Event(
                "moved_files",
                "moved_files"
        );
        AdsManager.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdsManager.getInstance(AudiosActivityBase.this).checkBanner(bannerView, AudiosActivityBase.this);
                            AnimUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetFiles(false, false);
                        }
                    }, false, 3);
                } catch (Exception e) {

                }

            }
        }, "moved_files", "moved_files");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(EventBusEvents$CreateFolder createFolder) {
        showMenuItemSelect(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the open folder panel closes it and is consumed.
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {

                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(AudiosActivityBase.this);

            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
