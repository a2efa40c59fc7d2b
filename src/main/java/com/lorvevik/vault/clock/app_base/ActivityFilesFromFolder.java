/*
 * Shows the contents of one vault folder passed in the launching Intent, choosing an image, video,
 * audio or generic-file fragment from the folder's type. onCreate reads the extras, binds the
 * views and installs the fragment. When the "hidded" extra is true, onCreate also offers either a
 * premium prompt or a rate dialog. Between onStart and onStop the activity is registered on the
 * default EventBus, so move and create-folder events can update the screen. Camera permission and
 * capture results go to MovingFilesHelper, which keeps the file names and File objects from launch
 * that are read back when capture returns.
 */
package com.lorvevik.vault.clock.app_base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.AnimUtils;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.MovingFilesHelper;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TitleToolbar;
import com.lorvevik.vault.clock.events.EventBusEvents$CreateFolder;
import com.lorvevik.vault.clock.events.EventBusEvents$MovedFiles;
import com.lorvevik.vault.clock.files_hidden.fragments.FragmentFilesFromFolder;
import com.lorvevik.vault.clock.image_hidden.fragment.ImagesFromFolderFragment;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.music.fragment.FragmentAudiosFromFolder;
import com.lorvevik.vault.clock.premium.CurrPurchase;
import com.lorvevik.vault.clock.video_hidden.fragment.VideosFromFolderFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityFilesFromFolder extends ActivityBase
{
    /**
     * Bound in findViews and used by setHeaderInfo in onStart, so findViews must run in onCreate
     * before the activity starts.
     */
    public TitleToolbar toolbar;
    /**
     * Comes from the "folder_model" Intent extra; onStart and movedFilesEvent read its fields
     * directly, so the launching Intent must supply it.
     */
    public FolderModel folder_model;
    public String TAG = "TAG";
    /**
     * Read from the "hidded" extra with a default of false; the premium and rate dialogs are only
     * considered when it is true.
     */
    public boolean hidded = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_video_audio_file);

        context = this;
        folder_model = (FolderModel) getIntent().getSerializableExtra("folder_model");
        hidded = getIntent().getBooleanExtra("hidded", false);

        // Runs after folder_model is read because findViews passes it to findFilesViews.
        findViews();

        setupFilesFromFolderFragment(R.id.frame_container_files_list, folder_model);

        if (hidded)
        {

            // A null current_purchase counts as no purchase, and only then can the premium prompt
            // appear; purchasers go straight to the rate check.
            if (CurrPurchase.current_purchase == null)
            {
                // The prompt shows when the daily check allows it or when fewer than three prompts
                // have been counted. For example, a counter of 2 still shows the prompt and
                // becomes 3, after which only the daily check can show it.
                if (SelfSharedPref.isShowPremiumDialogToday() || SelfSharedPref.getInt("constant_premium_dialog_counter",0) < 3)
                {
                    try
                    {
                        FirebaseEvents.getInstance().log_Firebase_Simple_Event("SHOW_PREMIUMDIALOG_AFTER_ADS");
                        // The counter is raised before goPremium runs, so a prompt that throws
                        // still counts toward the limit of three.
                        SelfSharedPref.putInt("constant_premium_dialog_counter",SelfSharedPref.getInt("constant_premium_dialog_counter",0) + 1);
                        goPremium();
                    }
                    catch(Exception ex)
                    {
                        Log.d(TAG,ex.toString());
                    }
                }
                else
                {
                    checkRateDialog();
                }
            }
            else
            {
                checkRateDialog();
            }
        }
    }

    /**
     * Shows the rate-us dialog unless the "set_feedback_done" preference flag is set.
     */
    public void checkRateDialog()
    {
        if (SelfSharedPref.getBoolean("set_feedback_done") || SelfSharedPref.getBoolean("set_feedback_done"))
        {
            //do nothing
        }
        else
        {
            BaseUtilities.getInstance().show_Rate_Us_Dialog(0,ActivityFilesFromFolder.this);
        }
    }

    public void findViews()
    {
        toolbar = findViewById(R.id.toolbar);
        // Hands the root content view to the base class so it can bind the shared file-list views
        // for this folder.
        findFilesViews(getWindow().getDecorView().findViewById(android.R.id.content),folder_model);
    }

    /**
     * Maps folder_type to a fragment: 1 images, 2 videos, 3 audio, 4 other files. When
     * folder_model is null nothing is installed.
     */
    public void setupFilesFromFolderFragment(int containerID,FolderModel folder_model)
    {
       if (folder_model != null)
        {
            FragmentBase fragmentBase = null;
            if (folder_model.folder_type == 1)
            {
                fragmentBase = new ImagesFromFolderFragment(folder_model);

            }
            else if (folder_model.folder_type == 2)
            {
                fragmentBase = new VideosFromFolderFragment(folder_model);
            }
            else if (folder_model.folder_type == 3)
            {
                fragmentBase = new FragmentAudiosFromFolder(folder_model);
            }
            else if (folder_model.folder_type == 4)
            {
                fragmentBase = new FragmentFilesFromFolder(folder_model);
            }

           // replace, rather than add, removes any fragment already in the container, so a fresh
           // onCreate after recreation still leaves one list fragment under "DETAILFRAGMENT_TAG".
           getSupportFragmentManager().beginTransaction()
                   .replace(containerID,fragmentBase, "DETAILFRAGMENT_TAG").show(fragmentBase).commit();

        }
    }


    @Override
    public void onStop()
    {
        super.onStop();

        // Pairs with the registration in onStart, so bus events only reach the activity while it
        // is started.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }

        Log.e("TAG", "onStop: ");
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Placed in onStart so the folder name is applied to the header each time the activity
        // becomes visible.
        setHeaderInfo(toolbar,folder_model.folder_name,getString(R.string.image),false);

        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView,this);

        // The guard prevents a second register call, which EventBus rejects with an exception for
        // a subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Ad cleanup through AdsManager runs on every pause, not only when the activity is
        // destroyed.
        AdsManager.getInstance(ActivityFilesFromFolder.this).onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }



    /**
     * After files are moved out, this logs the event and shows an interstitial. Once the
     * interstitial finishes, it leaves the selection mode for this folder's type. The callback
     * then rechecks the banner, slides fragment_folder_constr down and hides the files bottom
     * sheet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents$MovedFiles event)
    {
        FirebaseEvents.getInstance().log_Firebase_Event("moved_files","moved_files");

        AdsManager.getInstance(ActivityFilesFromFolder.this).showInterstitial(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Any exception from leaving selection mode is caught here, so it never
                    // propagates out of the interstitial callback.
                    onBackPressedInCursor(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            AdsManager.getInstance(ActivityFilesFromFolder.this).checkBanner(bannerView,ActivityFilesFromFolder.this);
                            AnimUtils.getInstance().slideDown(fragment_folder_constr);
                            showBottomSheetFiles(false,false);
                        }
                    },false,folder_model.folder_type);
                }
                catch (Exception ex)
                {

                }

            }
        }, "moved_files","moved_files");

    }

    /**
     * Creating a folder hides the select menu item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(EventBusEvents$CreateFolder event)
    {
        showMenuItemSelect(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //click touch outside popup
        if (fragment_folder_constr.getVisibility() == View.VISIBLE)
        {
            Rect outRect2 = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(outRect2);

            // A touch outside the panel's visible rectangle slides the panel down and returns
            // true, so that touch never reaches the views beneath. Touches inside the panel, or
            // any touch while it is hidden, are dispatched normally.
            if (!outRect2.contains((int) event.getRawX(), (int) event.getRawY())) {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
               return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed()
    {

        // Default back handling finishes first, then BaseUtilities applies the swipe-back
        // transition.
        super.onBackPressed();

        BaseUtilities.getInstance().swipeBackBetweenActivities(this);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The Back key is routed through onBackPressed and consumed, so the transition runs for
        // hardware Back as well.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBackPressed();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == SelfSharedPref.MY_IMAGE_CAMERA_PERMISSION_CODE)
        {
            // An empty grantResults, which Android delivers when the request is interrupted, is
            // treated as denied. On a grant, the camera folder for type 1 (image) is created
            // before the camera is launched.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                MovingFilesHelper.getInstance().createCameraFolder(1);
                MovingFilesHelper.getInstance().launch_image_camera(ActivityFilesFromFolder.this);
            } else
            {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == SelfSharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE)
        {
            // Same pattern for video: type 2 folder, then the video camera.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                MovingFilesHelper.getInstance().createCameraFolder(2);
                MovingFilesHelper.getInstance().launch_video_camera(ActivityFilesFromFolder.this);
            } else
            {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        try
        {
            // Only RESULT_OK captures are added, using the file name, encrypted name and File that
            // MovingFilesHelper stored when it launched the camera; type 1 is recorded as
            // image/jpeg.
            if (requestCode == SelfSharedPref.CAMERA_REQUEST && resultCode == RESULT_OK)
            {
                MovingFilesHelper.getInstance().addFileFromCamera(1,Constants.IMAGE_EXPORT_PATH,Constants.CREATED_IMAGE_PATH,MovingFilesHelper.getInstance().imageFileName,MovingFilesHelper.getInstance().encrypted_imageFileName,"image/jpeg",MovingFilesHelper.getInstance().image_file.length());

            }
            else if (requestCode == SelfSharedPref.CAMERA_VIDEO_REQUEST && resultCode == RESULT_OK)
            {
                // Type 2 is recorded as video/mp4 with the byte length of the stored video File.
                MovingFilesHelper.getInstance().addFileFromCamera(2,Constants.VIDEO_EXPORT_PATH,Constants.CREATED_VIDEO_PATH,MovingFilesHelper.getInstance().videoFileName,MovingFilesHelper.getInstance().encrypted_VideoFileName,"video/mp4",MovingFilesHelper.getInstance().video_file.length());
            }
        }
        catch (Exception ex)
        {
            // Any failure while adding the capture is logged, and the file is not added.
            Log.d(TAG,ex.toString());
        }
    }
}
