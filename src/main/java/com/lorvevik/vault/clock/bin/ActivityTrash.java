/*
 * Shows the recycle bin as a four-page pager of images, videos, audio and files, with tabs and
 * pages kept in step in both directions. Whenever a page scrolls, it resets the toolbar button,
 * hides the trash bottom sheet, clears every file selection and rebinds the trash views to that
 * page's default folder. The activity listens on EventBus only between onStart and onStop. A
 * reload or restore event leaves the cursor view through onBackPressedInCursor, then refreshes the
 * banner and hides the folder panel; a restore event is first logged and goes through an
 * interstitial. A touch outside the open folder panel closes it, and the back key goes to
 * setBackRecoverData.
 */
package com.lorvevik.vault.clock.bin;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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
import com.lorvevik.vault.clock.bin.adapter.TrashPageAdapter;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.events.EventBusEvents$MovedFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$ReloadAdapter;
import com.lorvevik.vault.clock.models.FolderModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityTrash extends ActivityBase {

    public TitleToolbar toolbar;
    public TrashPageAdapter mSectionsPagerAdapter;

    public ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before findViews, because every findViewById call below
        // searches it.
        setContentView(R.layout.activity_trash_images_videos_audio_files_fragments);

        findViews();
        setHeaderInfo(toolbar, null, getString(R.string.recycler_bin), false);


        setupFragments();
        AdsManager.getInstance(this).tryToLoadAd();
    }

    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        // tabLayout is an inherited field. Its indicator uses the stored theme color, with a fixed
        // fallback when none is saved.
        tabLayout.setSelectedTabIndicatorColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
    }


    public void setupFragments() {

        mSectionsPagerAdapter = new TrashPageAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // These two listeners link pager and tabs in opposite directions. Without either one,
        // swiping or tapping would leave the other out of step.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times during a single drag, so this reset and the
                // folder lookup run repeatedly, not once per page change.
                setup_Toolbar_Btn(R.drawable.ic_back);
                showBottomSheetTrash(false);
                // The argument 0 unselects, the same value the adapter stores when a file is
                // unselected, so a selection never carries over to another page.
                SelectionFiles.getInstance().selecteUnselectAllFiles(0);
                // Each page index maps to file type index + 1, for example page 2 gives "AUDIOS"
                // and type 3. Positions above 3 match no case and rebind nothing.
                switch (position) {
                    case 0:
                        setupView("IMAGES", 1);
                        break;
                    case 1:
                        setupView("VIDEOS", 2);
                        break;
                    case 2:
                        setupView("AUDIOS", 3);
                        break;
                    case 3:
                        setupView("FILES", 4);
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The banner view is looked up again on every start and handed to AdsManager to fill or
        // hide.
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView, this);

        // INVISIBLE hides the folder panel but keeps its layout space.
        if (fragment_folder_constr != null) {
            fragment_folder_constr.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        // This pairs with the registration in onStart, so subscriber methods only run while the
        // activity is started.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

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
    public void reloadAdapterEvent(EventBusEvents$ReloadAdapter event) {
        // The runnable refreshes the banner, slides the folder panel down and hides the bottom
        // sheet. The arguments false and 7 are passed as they stand.
        onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance(ActivityTrash.this).checkBanner(bannerView, ActivityTrash.this);
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                showBottomSheetTrash(false);

            }
        }, false, 7);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents$MovedFiles event) {

        FirebaseEvents.getInstance().log_Firebase_Event("restore_files", "restore_files");

        // The restore UI reset runs as the interstitial's callback, and any exception it throws is
        // caught and ignored.
        AdsManager.getInstance(ActivityTrash.this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdsManager.getInstance(ActivityTrash.this).checkBanner(bannerView, ActivityTrash.this);
                            AnimUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetTrash(false);
                        }
                    }, false, 7);
                } catch (Exception e) {

                }
            }
        }, "restore_files", "restore_files");


    }


    /**
     * To Dispatch touch to hide FolderLayout
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a visible folder panel is checked, so touches pass through normally while it is
        // hidden.
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect dialog_rect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(dialog_rect);
            // Raw coordinates are screen-absolute, the same space getGlobalVisibleRect fills.
            // Returning true consumes the outside touch, so views below never receive it.
            if (!dialog_rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }


    /**
     * The page's default folder ("Default " + the lower-cased path, e.g. "Default images") is
     * looked up by exact name and type. folderModel stays null when it does not exist, and
     * findTrashFilesViews then receives null.
     */
    public void setupView(String path, int fileType) {
        FolderModel folderModel = null;
        Cursor c = SelectionFolders.getInstance().getFolderByNameAndType(fileType, "Default " + path.toLowerCase());
        if (c != null && c.getCount() > 0) {
            folderModel = new FolderModel(c);
        }
        // The cursor is closed whether or not it had rows, after the model has been built from it.
        if (c != null) {
            c.close();
        }

        // The content root is passed so findTrashFilesViews can search the whole layout.
        View view = getWindow().getDecorView().findViewById(android.R.id.content);
        findTrashFilesViews(view, folderModel);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default back handling, so setBackRecoverData alone decides what
        // happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(this);
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
