/*
 * Hosts a two-tab pager for hidden pictures, with an images tab and an albums tab, and keeps the
 * tab strip and the pager in step in both directions. Whenever the pager scrolls, the toolbar is
 * reset, both bottom sheets are hidden and the views for the current page are bound again. Between
 * onStart and onStop the activity is registered on the default EventBus, so it reacts to
 * moved-file and folder-creation events only while started. It also handles the camera flow for
 * type 1 files: on a granted permission it launches the camera, and on a successful result it adds
 * the captured image.
 */
package com.lorvevik.vault.clock.image_hidden;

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
import com.lorvevik.vault.clock.image_hidden.adapter.ImagesPageAdapter;
import com.lorvevik.vault.clock.models.FolderModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityImages extends ActivityBase {

  public String TAG = ActivityImages.class.getCanonicalName();

  public ImagesPageAdapter mSectionsPagerAdapter;
  public ViewPager mViewPager;

  public TitleToolbar toolbar;

  /**
   * The flag is never read or changed within these methods.
   */
  public boolean homeFlag = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_images_videos_audio_files_fragments);

    // findViews must run first, because setupFragments uses the tabLayout that it assigns.
    findViews();
    setupFragments();

    AdsManager.getInstance(this).tryToLoadAd();
  }

  public void findViews() {
    //Initializing the toolbar
    toolbar = findViewById(R.id.toolbar);
    //initializing tabLayout
    tabLayout = findViewById(R.id.tabs);
    //setting the tab indicator color to the theme color
    tabLayout.setSelectedTabIndicatorColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
  }

  public void setupFragments() {
    // Create the adapter that will return a fragment for each of the two
    // primary sections of the app.
    mSectionsPagerAdapter = new ImagesPageAdapter(getSupportFragmentManager());

    // Set up the ViewPager with the sections adapter.
    mViewPager = findViewById(R.id.container);

    // Two listeners sync the pair: a pager swipe selects the matching tab, and a tab tap moves the
    // pager.
    mViewPager.setAdapter(mSectionsPagerAdapter);
    //adding the page change callbacks
    mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    //adding the tab select callbacks
    tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

    // onPageScrolled fires many times during one swipe, so this binding work repeats on every
    // scroll step; i is the leftmost visible page, so it stays 0 until the albums page fully
    // settles.
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {
        try {
          setup_Toolbar_Btn(R.drawable.ic_back);
          showBottomSheetFiles(false, true);
          showBottomSheetFolder(false, true);
          switch (i) {
            case 0:
              //files
              Cursor cursor = SelectionFolders.getInstance().getFolderByNameAndType(1, "Default images");
              FolderModel folderModel = null;
              if (cursor != null && cursor.getCount() > 0)
                folderModel = new FolderModel(cursor);

              // The cursor is closed as soon as the model has been built from it, and before
              // binding the views.
              if (cursor != null)
                cursor.close();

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
      public void onPageSelected(int i) {

      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });

    Intent intent = getIntent();

    // A true "back" extra opens straight on the albums tab; if that tab is missing, the resulting
    // exception is ignored.
    if (intent.getBooleanExtra("back", false))
      try {
        tabLayout.getTabAt(1).select();
      } catch (Exception e) {
      }

    // Tab labels are set after the pager is wired; a null tab throws, the exception is caught, and
    // the remaining labels are left as they were.
    try {
      tabLayout.getTabAt(0).setText(R.string.images);
      tabLayout.getTabAt(1).setText(getString(R.string.albums));
    } catch (Exception e) {
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // The check avoids registering twice, which EventBus rejects with an exception.
    if (!EventBus.getDefault().isRegistered(this))
      EventBus.getDefault().register(this);

    setHeaderInfo(toolbar, null, getString(R.string.pictures), false);

    bannerView = findViewById(R.id.bannerView);
    AdsManager.getInstance(this).checkBanner(bannerView, this);
    // The folder panel is hidden on every start, so it never reappears already open after the
    // activity returns.
    if (fragment_folder_constr != null)
      fragment_folder_constr.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onStop() {
    super.onStop();

    // Unregistering in onStop pairs with registering in onStart, so events are delivered only
    // while the activity is started.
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
  public void movedFilesEvent(EventBusEvents$MovedFiles event) {
    FirebaseEvents.getInstance().log_Firebase_Event("moved_files", "moved_files");
    // The bottom-sheet reset runs as the interstitial callback; it then leaves the cursor state
    // with the arguments false and 1 and, in its own callback, checks the banner again, slides the
    // folder panel down and hides the files sheet.
    AdsManager.getInstance(this).showInterstitial(new Runnable() {
      @Override
      public void run() {
        try {
          onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
              AdsManager.getInstance(ActivityImages.this).checkBanner(bannerView, ActivityImages.this);

              AnimUtils.getInstance().slideDown(fragment_folder_constr);
              showBottomSheetFiles(false, false);
            }
          }, false, 1);
        } catch (Exception ignored) {
        }
      }
    }, "moved_files", "moved_files");
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void createFolderEvent(EventBusEvents$CreateFolder event) {
    showMenuItemSelect(false);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // While the folder panel is visible, a touch outside its on-screen bounds slides it down and
    // is consumed, so the views beneath never receive it; touches inside pass through normally.
    if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
      Rect dialogBounds = new Rect();
      fragment_folder_constr.getGlobalVisibleRect(dialogBounds);

      if (!dialogBounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
        AnimUtils.getInstance().slideDown(fragment_folder_constr);
        return true;
      }
    }

    return super.dispatchTouchEvent(ev);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      // The back key goes to setBackRecoverData, and returning true stops the default back
      // handling here.
      case KeyEvent.KEYCODE_BACK:
        setBackRecoverData(this);
        return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);


    if (requestCode == SelfSharedPref.MY_IMAGE_CAMERA_PERMISSION_CODE) {
      // An empty grantResults array, as when the request is cancelled, counts as denied and shows
      // the toast.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // The type 1 camera folder is created before the camera is launched.
        MovingFilesHelper.getInstance().createCameraFolder(1);
        MovingFilesHelper.getInstance().launch_image_camera(this);
      } else {
        Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only a successful camera result counts; a null image_file is skipped, and otherwise its
    // current length is passed as the size of the new file.
    if (requestCode == SelfSharedPref.CAMERA_REQUEST && resultCode == RESULT_OK) {
      if (MovingFilesHelper.getInstance().image_file != null) {
        MovingFilesHelper.getInstance().addFileFromCamera(1, Constants.IMAGE_EXPORT_PATH, Constants.CREATED_IMAGE_PATH,
                MovingFilesHelper.getInstance().imageFileName,
                MovingFilesHelper.getInstance().encrypted_imageFileName, "image/jpeg",
                MovingFilesHelper.getInstance().image_file.length());
      }
    }
  }
}
