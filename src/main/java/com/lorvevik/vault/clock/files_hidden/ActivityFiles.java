/*
 * Shows the vault's files in a two-page ViewPager from FilesPageAdapter, with tabs labelled for
 * files and albums that are kept in sync with the pages. Each page scroll resets the toolbar icon,
 * hides both bottom sheets and rebinds the shared views inherited from ActivityBase to the page in
 * view. For the first page it also looks up the "Default files" folder of type 4. Event bus
 * handlers are registered from onStart to onStop: a moved-files event shows an interstitial and
 * then steps back, and a folder-created event hides the select item. The hardware back key is
 * consumed and handed to setBackRecoverData.
 */
package com.lorvevik.vault.clock.files_hidden;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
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
import com.lorvevik.vault.clock.files_hidden.adapters.FilesPageAdapter;
import com.lorvevik.vault.clock.models.FolderModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityFiles extends ActivityBase {

    public FilesPageAdapter mSectionsPagerAdapter;
    public ViewPager mViewPager;
    public TitleToolbar toolbar;
    /**
     * Canonical class name, used as the log tag when a page-scroll rebind fails.
     */
    public String TAG = ActivityFiles.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_videos_audio_files_fragments);

        findViews();
        setHeaderInfo(toolbar, null, getString(R.string.files), false);
        setupFragments();
        //ad
        AdsManager.getInstance(this).tryToLoadAd();


    }


    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        // Uses the stored theme colour for the tab indicator, falling back to "#3AC7E7" when none
        // has been saved.
        tabLayout.setSelectedTabIndicatorColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));


    }


    /**
     * Binds the pager to FilesPageAdapter and links tabs and pages in both directions. It can open
     * on the albums tab when the intent asks for it, then sets both tab labels.
     */
    public void setupFragments() {
        // Create the adapter that will return a fragment for each tab
        // of the activity.
        mSectionsPagerAdapter = new FilesPageAdapter(getSupportFragmentManager());


        // Set up the ViewPager with the sections_files adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // These two listeners mirror each other: swiping the pager moves the selected tab, and
        // tapping a tab switches the pager page.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        tabLayout.setScrollPosition(1, 0, false);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    setup_Toolbar_Btn(R.drawable.ic_back);
                    showBottomSheetFiles(false, true);
                    showBottomSheetFolder(false, true);

                    switch (position) {
                        case 0:
                            FolderModel folderModel = null;
                            // folderModel stays null when no "Default files" folder of type 4
                            // exists, and findFilesViews receives null.
                            Cursor folderFiles = SelectionFolders.getInstance().getFolderByNameAndType(4, "Default files");
                            // The model is built from the cursor before the cursor is closed; a
                            // null or empty cursor leaves folderModel null.
                            if (folderFiles != null && folderFiles.getCount() > 0) {
                                folderModel = new FolderModel(folderFiles);
                            }
                            if (folderFiles != null) {
                                folderFiles.close();
                            }
                            findFilesViews(getWindow().getDecorView().findViewById(android.R.id.content), folderModel);
                            break;

                        case 1:
                            // Page 1 rebinds the folder-list views; any other position matches no
                            // case and leaves the bindings as they were.
                            findFoldersViews(getWindow().getDecorView().findViewById(android.R.id.content));
                            break;
                    }
                } catch (Exception e) {
                    // A failed lookup or rebind is only logged, so the previously bound views
                    // remain in use.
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
        // A true "back" extra starts on the albums tab. If that tab is missing, the exception is
        // swallowed and the first page stays selected.
        if (getIntent().getBooleanExtra("back", false)) {

            try {
                tabLayout.getTabAt(1).select();
            } catch (Exception e) {
            }
        }

        try {
            // Labels are applied after the adapter is attached, so they replace any titles the
            // adapter supplied; a missing tab skips the rest silently.
            tabLayout.getTabAt(0).setText(R.string.filess);
            tabLayout.getTabAt(1).setText(getString(R.string.albums));
        } catch (Exception e) {
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the @Subscribe handlers below fire only while
        // the activity is started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView, this);

        // When the folder panel has been bound, every start hides it without animation.
        if (fragment_folder_constr != null)

            fragment_folder_constr.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.e("TAG", "onStop: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        AdsManager.getInstance(this).onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents$MovedFiles movedFiles_event) {
        FirebaseEvents.getInstance().log_Firebase_Event("moved_files", "moved_files");
        AdsManager.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdsManager.getInstance(ActivityFiles.this).checkBanner(bannerView, ActivityFiles.this);
                            AnimUtils.getInstance().slideDown(fragment_folder_constr);

                            showBottomSheetFiles(false, false);
                        }
                    }, false, 4);
                } catch (Exception e) {
                }
            }
        }, "moved_files", "moved_files");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(EventBusEvents$CreateFolder folderEvent) {
        // Only hides the select item; the folder carried by the event is not used here.
        showMenuItemSelect(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While the folder panel is visible, a touch outside its on-screen bounds closes it and is
        // consumed instead of reaching the views beneath.
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect outRect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled, so the default back behaviour never runs
        // and setBackRecoverData alone decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
