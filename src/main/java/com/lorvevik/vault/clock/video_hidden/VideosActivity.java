/*
 * Shows the hidden videos screen as two tabs, a videos page and an albums page, held in a
 * ViewPager that is kept in step with a TabLayout. Whenever the pager scrolls, the toolbar and
 * both bottom sheets are reset and the page's views are bound again, with the folder named
 * "Default videos" passed in for page 0. Between onStart and onStop the activity is registered on
 * the default EventBus, so it handles moved-file and folder-creation events only while started. It
 * also completes the video camera flow: a granted camera permission leads to a camera launch, and
 * a successful capture leads to an added file.
 */
package com.lorvevik.vault.clock.video_hidden;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.AnimUtils;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.MovingFilesHelper;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TitleToolbar;
import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.events.EventBusEvents$CreateFolder;
import com.lorvevik.vault.clock.events.EventBusEvents$MovedFiles;
import com.lorvevik.vault.clock.events.Message_Event;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.video_hidden.adapter.VideosPageAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * tabLayout, bannerView and fragment_folder_constr are fields inherited from ActivityBase.
 * tabLayout and bannerView are assigned in findViews and onStart, and fragment_folder_constr is
 * null-checked before each use.
 */
public class VideosActivity extends ActivityBase {

    public String TAG = VideosActivity.class.getCanonicalName();
    public VideosPageAdapter mSectionsPagerAdapter;
    public ViewPager mViewPager;
    public TitleToolbar toolbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_videos_audio_files_fragments);
        // findViews has to run first. setHeaderInfo needs toolbar, and setupFragments adds
        // listeners to tabLayout, which would still be null otherwise.
        findViews();
        setHeaderInfo(toolbar, null, getString(R.string.vieos), false);
        setupFragments();
        AdsManager.getInstance(this).tryToLoadAd();
    }


    public void setupFragments() {
        mSectionsPagerAdapter = new VideosPageAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // These two listeners link the pager and the tabs both ways. Swiping moves the tab
        // indicator, and tapping a tab changes the page.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // This only moves the indicator to tab 1. It does not select that tab or change the
        // pager's page; selection happens further down when the "back" extra is set.
        tabLayout.setScrollPosition(1, 0f, false);


        // onPageScrolled fires repeatedly during a swipe, so the page's views are bound again many
        // times, not once per page change.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    // Resets the toolbar button to the back icon and hides both bottom sheets
                    // before the page-specific binding below.
                    setup_Toolbar_Btn(R.drawable.ic_back);
                    showBottomSheetFiles(false, true);
                    showBottomSheetFolder(false, true);

                    switch (position) {
                        case 0:
                            // Page 0 needs the folder of type 2 named "Default videos". If no row
                            // matches, folderModel stays null and findFilesViews receives null.
                            // The cursor is closed in either case, after FolderModel has read its
                            // row.
                            Cursor cursor = SelectionFolders.getInstance().getFolderByNameAndType(2, "Default videos");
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

        // A true "back" extra opens the albums tab. getTabAt returns null for a missing index, and
        // the empty catch absorbs the resulting exception.
        if (getIntent().getBooleanExtra("back", false)) {
            try {
                tabLayout.getTabAt(1).select();
            } catch (Exception e) {

            }
        }
        try {
            // Tab titles are set after the adapter is attached. The catch likewise covers a
            // missing tab.
            tabLayout.getTabAt(0).setText(R.string.videos);
            tabLayout.getTabAt(1).setText(getString(R.string.albums));
        } catch (Exception e) {

        }


    }

    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        // The indicator uses the theme color saved under "constant_theme_color", or the parsed
        // default when nothing is stored.
        tabLayout.setSelectedTabIndicatorColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));


    }


    @Override
    public void onStart() {
        super.onStart();

        // EventBus throws if the same object registers twice, so this check stops a restart from
        // failing. onStop undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The header and banner are set up again on every start, not only on creation.
        setHeaderInfo(toolbar, null, getString(R.string.vieos), false);
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView, this);
        // The folder panel is hidden on each start. It is null-checked because nothing in this
        // class assigns it.
        if (fragment_folder_constr != null)
            fragment_folder_constr.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Once unregistered, the activity receives no events posted while it is stopped.
        if (EventBus.getDefault().isRegistered(VideosActivity.this)) {
            EventBus.getDefault().unregister(VideosActivity.this);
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
    public void movedFilesEvent(EventBusEvents$MovedFiles moved_files) {
        FirebaseEvents.getInstance().log_Firebase_Event(
                "moved_files",
                "moved_files"
        );
        AdsManager.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    // onBackPressedInCursor receives false, 2 and a callback that refreshes the
                    // banner, slides the folder panel down and hides the files sheet. Any
                    // exception here is ignored.
                    onBackPressedInCursor(new Runnable() {
                        @Override
                        public void run() {
                            AdsManager.getInstance(VideosActivity.this).checkBanner(bannerView, VideosActivity.this);
                            AnimUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetFiles(false, false);
                        }
                    }, false, 2);
                } catch (Exception e) {

                }

            }
        }, "moved_files", "moved_files");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(EventBusEvents$CreateFolder createFolder) {
        // A created folder hides the select menu item.
        showMenuItemSelect(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the folder panel is visible, a touch outside its on-screen rectangle slides the
        // panel down and is consumed, so it never reaches the views beneath. Touches inside the
        // panel go through normal dispatch. For example, a tap at raw (10, 10) closes a panel that
        // spans y 800 to 1600.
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
        // Back is handled entirely by setBackRecoverData. Returning true marks the key as handled,
        // so it is not passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackRecoverData(VideosActivity.this);

            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions
            , int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the video camera request code is handled. On a grant, a camera folder of type 2 is
        // created first and then the camera is launched.
        if (requestCode == SelfSharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE) {

            // An interrupted permission request delivers empty results
            if (grantResults.length > 0 && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                MovingFilesHelper.getInstance().createCameraFolder(2);
                MovingFilesHelper.getInstance().launch_video_camera(this);

            } else {
                Toast.makeText(this,
                        "camera permission denied",
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A capture is stored only when the request code matches and the result is RESULT_OK,
            // so a cancelled recording adds nothing. The names, paths and file length come from
            // MovingFilesHelper fields, which must hold this recording's values when the result
            // arrives. An exception, for example from a null video_file, is logged.
            if (requestCode == SelfSharedPref.CAMERA_VIDEO_REQUEST
                    && resultCode == RESULT_OK)
                MovingFilesHelper.getInstance().addFileFromCamera(2, Constants.VIDEO_EXPORT_PATH, Constants.CREATED_VIDEO_PATH, MovingFilesHelper.getInstance().videoFileName, MovingFilesHelper.getInstance().encrypted_VideoFileName, "video/mp4", MovingFilesHelper.getInstance().video_file.length());
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * No threadMode is given, so EventBus calls this on the posting thread. The body is empty.
     */
    @Subscribe
    public void onEvent(Message_Event event) {
    }


}
