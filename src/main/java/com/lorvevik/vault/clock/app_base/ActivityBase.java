/*
 * Base activity shared by the vault's screens. It themes the window, applies the screenshot
 * setting, creates the default media folders, and ends the app when a strong shake is detected
 * while the shake-lock preference is on. Subclasses and their fragments hand it menu items,
 * floating buttons and bottom-sheet views through public fields and the find*Views methods. They
 * then drive selection mode through it: editItemInCursor opens a sheet, the select-all and check*
 * methods write selection flags to the database helpers and enable or disable sheet buttons, and
 * onBackPressedInCursor restores the normal toolbar. Storage permission is requested in onStart
 * once a password exists, and each grant path copies password prefs into the database store before
 * restarting at Start_Activity.
 */
package com.lorvevik.vault.clock.app_base;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.app_listeners.SearchListener;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.AnimUtils;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.CustomConstraitLayout;
import com.lorvevik.vault.clock.app_utils.CustomOnClickListener;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.MovingFilesHelper;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TimeLookup;
import com.lorvevik.vault.clock.app_utils.TimeUtils;
import com.lorvevik.vault.clock.bin.fragment.DeletedFilesListFragmentBase;
import com.lorvevik.vault.clock.clock.Start_Activity;
import com.lorvevik.vault.clock.contacts_hidden.ActivytyContacts;
import com.lorvevik.vault.clock.database.DatabaseHelper;
import com.lorvevik.vault.clock.database.SelectionContacts;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.database.SelectionNotes;
import com.lorvevik.vault.clock.database.SelectionPasswords;
import com.lorvevik.vault.clock.dialog_fragment.CongratulationsPremiumDialog;
import com.lorvevik.vault.clock.dialog_fragment.DialogError;
import com.lorvevik.vault.clock.dialog_fragment.DialogGrantPermission;
import com.lorvevik.vault.clock.dialog_fragment.DialogNewPermissions;
import com.lorvevik.vault.clock.dialog_fragment.DialogPremiumSubscr;
import com.lorvevik.vault.clock.dialog_fragment.DialogReloadApp;
import com.lorvevik.vault.clock.dialog_fragment.DialogSuccessSmile;
import com.lorvevik.vault.clock.events.EventBusEvents$BackupSuccess;
import com.lorvevik.vault.clock.events.EventBusEvents$CreateFolder;
import com.lorvevik.vault.clock.events.EventBusEvents$ExitApp;
import com.lorvevik.vault.clock.events.EventBusEvents$ReloadAdapter;
import com.lorvevik.vault.clock.events.EventBusEvents$ReloadApp;
import com.lorvevik.vault.clock.events.EventBusEvents$SettingsChanged;
import com.lorvevik.vault.clock.files_hidden.ActivityAddFile;
import com.lorvevik.vault.clock.files_hidden.fragments.FilesFoldersListFragmentBase;
import com.lorvevik.vault.clock.files_hidden.fragments.FragmentAllFiles;
import com.lorvevik.vault.clock.files_hidden.fragments.FragmentFilesFromFolder;
import com.lorvevik.vault.clock.folders.ActivityFolders;
import com.lorvevik.vault.clock.fragments_hidden.Folders_fragment_list;
import com.lorvevik.vault.clock.fullimage.ActivityFullImage;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.image_hidden.fragment.AllImagesFragment;
import com.lorvevik.vault.clock.image_hidden.fragment.ImagesFoldersFragment;
import com.lorvevik.vault.clock.image_hidden.fragment.ImagesFromFolderFragment;
import com.lorvevik.vault.clock.lockapps.service.LockAppsService;
import com.lorvevik.vault.clock.models.ContactsModel;
import com.lorvevik.vault.clock.models.FilesModel;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.models.NotesModel;
import com.lorvevik.vault.clock.music.fragment.FragmentAudioFolders;
import com.lorvevik.vault.clock.music.fragment.FragmentAudiosFromFolder;
import com.lorvevik.vault.clock.music.fragment.FragmentAudiosList;
import com.lorvevik.vault.clock.notes.NotesListActivyty;
import com.lorvevik.vault.clock.video_hidden.fragment.FragmentVideosList;
import com.lorvevik.vault.clock.video_hidden.fragment.VideosFoldersFragment;
import com.lorvevik.vault.clock.video_hidden.fragment.VideosFromFolderFragment;
import com.instacart.library.truetime.TrueTime;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The connection-failure callback required by the implemented interface is left empty, so failures
 * reported through it have no effect here.
 */
public class ActivityBase extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener  {
    public Context context;
    /**
     * Set only by showAddFolderAlert to the banner inside the folder dialog, which is then passed
     * to AdsManager.checkBanner.
     */
    public AdView bannerView;
    /**
     * The bottom_* buttons are rebound by whichever find*Views method ran last. After
     * findFoldersViews, bottom_delete is the folder-delete view; after findFilesViews, it is the
     * files one. Each enable* call acts on the current binding and does nothing while its field is
     * null.
     */
    public CustomConstraitLayout bottom_delete;
    public CustomConstraitLayout bottom_move;
    public CustomConstraitLayout bottom_sortBy;
    public CustomConstraitLayout bottom_rename;
    public CustomConstraitLayout btn_Hide;

    /**
     * findFilesViews nulls bottom_sheet_folders and findFoldersViews nulls bottom_sheet_files. As
     * a result, showBottomSheetFolder and showBottomSheetFiles do nothing for the screen type that
     * is not bound.
     */
    public ConstraintLayout bottom_sheet_folders;
    public ConstraintLayout bottom_sheet_files;
    public ConstraintLayout bottom_sheet_contacts_notes_browser;
    public ConstraintLayout bottom_sheet_trash;
    public ConstraintLayout bottom_sheet_intruder;

    public CustomConstraitLayout selected_folder_constr;
    public CustomConstraitLayout bottom_restore;
    public CustomConstraitLayout bottom_unhide;

    public ConstraintLayout fragment_folder_constr;
    /**
     * Replaced on each accepted setupStickyAdapter call: three columns for key position 1, one
     * column for every other key.
     */
    public StickyHeaderGridLayoutManager mLayoutManager;

    public SensorManager mSensorManager;
    public float mAccel; // acceleration apart from gravity
    public float mAccelCurrent; // current acceleration including gravity
    public float mAccelLast; // last acceleration including gravity

    public TabLayout tabLayout;
    public Folders_fragment_list folders_fragment_list;

    public Toolbar toolbar = null;
    /**
     * Both are created in initHandlers. While waiting for all-files access the runnable reposts
     * itself on this handler, and onDestroy removes it.
     */
    public Runnable checkStoragePermission;
    public Handler handlerStoragePermission;
    public EditText searchEditText;
    public SearchListener search_listener;
    /**
     * The menu item fields stay null until a subclass assigns them. Every show* helper checks for
     * null, so calls made before the menu exists are skipped without error.
     */
    public MenuItem menuCreateFolder;
    public MenuItem menuItemListSort;
    public MenuItem menuItemGridSort;
    public MenuItem menuItemDateSort;
    public MenuItem menuItemSearch;
    public MenuItem menuItemDeleteSearch;
    public MenuItem menuItemEdit;
    public MenuItem menuItemSelect;

    public FloatingActionButton fabAdd;
    public FloatingActionButton fabCamera;
    public FloatingActionButton fabGallery;
    /**
     * Time in milliseconds of the last accepted setupStickyAdapter call. It starts at 0, so the
     * first call always passes the one-second gate.
     */
    public long time = 0;
    /**
     * Absolute paths of the four default folders, filled by initFolders during onCreate before any
     * subclass code runs.
     */
    public String dest_Path_Image;
    public String dest_Path_Video;
    public String dest_Path_Audio;
    public String dest_Path_Files;
    /**
     * True while the select-all checkbox shows checked. It is written by showMenuItemSelectAll and
     * the select-all toggles, and read by them to decide whether the next tap selects or clears.
     */
    public boolean isAllSelected;
    /**
     * Used both for the runtime permission request and for the onActivityResult check. The value
     * 200 is only handled in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    private static final int PERMISSION_REQUEST_CODE_FILES = 200;
    public String TAG = ActivityBase.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window and inflated views use it. The
        // stored style resource id defaults to -1 when the preference was never written.
        setTheme(SelfSharedPref.getInt("constant_dark_theme",-1));
        super.onCreate(savedInstanceState);
          // Called again in onStart, so a setting changed on another screen takes effect when the
          // user returns.
          BaseUtilities.getInstance().checkIfScreenshotProhibed(this);

        // Order matters here. The folders must exist before subclasses read dest_Path_*, the shake
        // listener is registered at once, and initHandlers must run before requestPermission can
        // post checkStoragePermission.
        initFolders();
        initSensorlistener();
        initHandlers();
        // Posted 50 ms later because subclass onCreate bodies run after this super call returns,
        // so btn_Hide, fabAdd and tabLayout are usually still null at this point. When the
        // runnable runs they may be assigned; each is null-checked in case a screen never sets it.
        new  Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != btn_Hide) {
                    App.getInstance().changeBackground(btn_Hide,false);
                }
                if (null != fabAdd) {
                    // Falls back to the hard-coded colour when no theme colour preference is
                    // stored.
                    fabAdd.setBackgroundTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"))));
                }
                if (null != tabLayout) {
                    tabLayout.setSelectedTabIndicatorColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                }
            }
        },50 );

        // Starts the network time lookup only while TrueTime reports itself uninitialized, so
        // later activities in the same process skip it. Failures are only logged and do not block
        // startup.
        try {
            if (!TrueTime.isInitialized()) {
                new TimeLookup().execute();
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }
    /**
     * Sets the toolbar up indicator to the given drawable, tinted for the current theme. The dark
     * style gets the light colour; any other stored value, including the -1 default, gets the main
     * text colour. Nothing happens without a support action bar, so setSupportActionBar must
     * already have run.
     */
    public void setup_Toolbar_Btn(int draw) {
        if (getSupportActionBar() != null) {
            Drawable drawable = ContextCompat.getDrawable(this, draw);
            if (SelfSharedPref.getInt("constant_dark_theme", -1) == R.style.AppThemeDark) {
                if (null != drawable) {
                    drawable.setColorFilter(ContextCompat.getColor(this, R.color.light_dark_white_color), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                if (null != drawable) {
                    drawable.setColorFilter(ContextCompat.getColor(this, R.color.light_main_text_color), PorterDuff.Mode.SRC_ATOP);
                }
            }
            getSupportActionBar().setHomeAsUpIndicator(drawable);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        }
    }
    /**
     * Builds the shake detector and registers it for the accelerometer. Each event computes the
     * magnitude of x, y and z and its change since the last event, then feeds that change into a
     * decaying sum (previous × 0.9 plus change), which cancels the steady gravity part. Example:
     * at rest the magnitude stays near 9.81, each change is near 0, and mAccel decays toward 0. A
     * jolt to magnitude 32 gives a change of about 22 and pushes mAccel past 20.
     */
    public void initSensorlistener(){

        mSensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent se) {
                float x = se.values[0];
                float y = se.values[1];
                float z = se.values[2];
                mAccelLast = mAccelCurrent;
                mAccelCurrent = (float) Math.sqrt((double) (x * x + y * y + z * z));
                float delta = mAccelCurrent - mAccelLast;
                mAccel = mAccel * 0.9f + delta; // perform low-cut filter

                // Above 20 the app only closes when the shake-lock preference equals 1 and the
                // activity is not already finishing. It posts ExitApp for other subscribers,
                // finishes all activities with this affinity, then ends the process.
                if (mAccel > 20) {
                    if (SelfSharedPref.getInt("constant_lock_shake", 0) == 1 && !isFinishing()) {

                        EventBus.getDefault().post(new EventBusEvents$ExitApp());
                        finishAffinity();
                        System.exit(0);

                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        // onPause and onResume both use mSensorManager, so this method must run before either of
        // them.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);

        // Seeding both magnitudes with standard gravity makes the first change near zero for a
        // device at rest. Starting from 0 would instead add a jump of about 9.8 on the first
        // event.
        mAccel = 0.00f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
    }
    /**
     * Kept as a field so onPause can unregister, and onResume re-register, the same listener
     * instance.
     */
    public SensorEventListener mSensorListener;

    /**
     * Resets the toolbar to browse mode: edit item visible, select item hidden with the unchecked
     * icon, and the back arrow as the up indicator.
     */
    public void setupOptionMenu() {
        showMenuItemEdit(true);
        if (menuItemSelect != null) {
            menuItemSelect.setVisible(false);
            menuItemSelect.setIcon(R.drawable.ic_checkbox_off);
        }
        setup_Toolbar_Btn(R.drawable.ic_back);
    }

    /**
     * Toggles select-all for the fragment's media type, with isAllSelected deciding the direction.
     * The fragment class chooses the type code: image fragments use 1, video 2, audio 3 and
     * generic files 4. File-list fragments mark files of that type within folder_id; folder-list
     * fragments mark every folder of that type. A fragment matching none of these classes changes
     * no rows, but the buttons are still recomputed.
     */
    public void selectAllInCursorByFragment(Fragment fragment,String folder_id) {

        if (menuItemSelect != null) {

            if (!isAllSelected) {

            showMenuItemSearch(false);
                if (fragment instanceof AllImagesFragment || fragment instanceof ImagesFromFolderFragment) {
                    SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(1, 1,folder_id);
                } else if (fragment instanceof FragmentVideosList || fragment instanceof VideosFromFolderFragment) {
                    SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(2, 1,folder_id);
                } else if (fragment instanceof FragmentAudiosList || fragment instanceof FragmentAudiosFromFolder) {
                    SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(3, 1,folder_id);
                } else if (fragment instanceof FragmentAllFiles || fragment instanceof FragmentFilesFromFolder) {
                    SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(4, 1,folder_id);
                } else if (fragment instanceof ImagesFoldersFragment) {
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(1, 1);
                } else if (fragment instanceof VideosFoldersFragment) {
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(2, 1);
                } else if (fragment instanceof FragmentAudioFolders) {
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(3, 1);
                } else if (fragment instanceof FilesFoldersListFragmentBase) {
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(4, 1);
                }

                // Button state is derived from everything selected across all files and folders,
                // not just this type. Rename is allowed only with exactly one selected folder: 3
                // files plus 1 folder enables it, while 0 or 2 folders disables it.
                // showMenuItemSelectAll(true) is what sets isAllSelected here; if nothing ended up
                // selected, the flag stays false and the next tap selects again.
                Cursor all_files = SelectionFiles.getInstance().getAllSelectedFiles();
                Cursor all_folders = SelectionFolders.getInstance().getAllSelectedFolders();
                if (all_files != null && all_folders != null) {
                    if (all_files.getCount() > 0 || all_folders.getCount() > 0) {

                        showMenuItemSelectAll(true);
                        enableBottomDelete(true);
                        if (all_folders.getCount() == 1) {
                            enableBottomRename(true);
                        } else {
                            enableBottomRename(false);
                        }
                        enableBottomMove(true);
                        enableBottomRestore(true);
                    }
                }
                // Each cursor is closed whether or not both were non-null, so a single null lookup
                // does not leak the other one.
                if (all_files != null) {
                    all_files.close();
                }
                if (all_folders != null) {
                    all_folders.close();
                }
            } else {
                // Clearing passes 0 with the same type mapping. The folder-fragment cases continue
                // in a second if chain below, and each fragment class matches at most one branch
                // across both chains.
                if (fragment instanceof AllImagesFragment || fragment instanceof ImagesFromFolderFragment) {
                    SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(1, 0,folder_id);
                } else if (fragment instanceof FragmentVideosList || fragment instanceof VideosFromFolderFragment) {
                    SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(2, 0,folder_id);
                } else if (fragment instanceof FragmentAudiosList || fragment instanceof FragmentAudiosFromFolder) {
                    SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(3, 0,folder_id);
                } else if (fragment instanceof FragmentAllFiles || fragment instanceof FragmentFilesFromFolder) {
                    SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(4, 0,folder_id);
                } else if (fragment instanceof ImagesFoldersFragment) {
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(1, 0);
                }

                if (fragment instanceof VideosFoldersFragment) {
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(2, 0);
                } else if (fragment instanceof FragmentAudioFolders) {
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(3, 0);
                } else if (fragment instanceof FilesFoldersListFragmentBase) {
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(4, 0);
                }
                // All action buttons are disabled, and isAllSelected is cleared through
                // showMenuItemSelectAll(false). enableBottomDelete(false) also disables move and
                // unhide.
                enableBottomRename(false);
                enableBottomDelete(false);
                enableBottomRestore(false);
                enableBottomMove(false);
                showMenuItemSelectAll(false);
            }
        }
    }


    /**
     * Select-all for the trash screen. which is passed straight through as the type of deleted
     * files to mark, 1 to select and 0 to clear. Unlike the other toggles it sets the checkbox
     * icon and isAllSelected directly, and rename stays disabled either way.
     */
    public void selectAllInCursorTrash(int which) {

        if (menuItemSelect != null) {

            if (!isAllSelected) {
            menuItemSelect.setIcon(R.drawable.ic_checkbox_on);
                SelectionFiles.getInstance().selecteUnselectAllDeletedFilesByType(which, 1);
                enableBottomDelete(true);
                enableBottomRename(false);
                enableBottomMove(true);
                enableBottomRestore(true);
                isAllSelected=true;

            } else {
                menuItemSelect.setIcon(R.drawable.ic_checkbox_off);
                SelectionFiles.getInstance().selecteUnselectAllDeletedFilesByType(which, 0);
                enableBottomRename(false);
                enableBottomDelete(false);
                enableBottomRestore(false);
                enableBottomMove(false);
                isAllSelected=false;

            }
        }
    }

    /**
     * Select-all for activity-level lists: notes for NotesListActivyty and contacts for
     * ActivytyContacts. For any other activity no rows change, but the buttons are still
     * recomputed from both tables. Rename is enabled if either table has exactly one selected row;
     * for example, 1 contact and 4 notes still enables it. Any exception, including one from a
     * null cursor, is only logged and leaves the UI in whatever state it reached.
     */
    public void selectAllInCursor(Activity activity) {

    try {
        if (menuItemSelect != null) {

            if (!isAllSelected) {

                if (activity instanceof NotesListActivyty) {
                    SelectionNotes.getInstance().selecteUnselectAllNotes(1);
                } else if (activity instanceof ActivytyContacts) {
                    SelectionContacts.getInstance().selectedUnselectAllContact(1);
                }
                Cursor allSelectedContacts = SelectionContacts.getInstance().getAllSelectedContacts();
                Cursor allSelectedNotes = SelectionNotes.getInstance().getAllSelectedNotes();
                if (allSelectedContacts.getCount() > 0 || allSelectedNotes.getCount() > 0) {
                    enableBottomDelete(true);
                    if (allSelectedContacts.getCount() == 1 || allSelectedNotes.getCount() == 1) {
                        enableBottomRename(true);
                    } else {
                        enableBottomRename(false);
                    }
                    enableBottomMove(true);
                    showMenuItemSelectAll(true);
                    showMenuItemSearch(false);
                    showMenuItemDeleteSearch(false);
                }
                allSelectedContacts.close();
                allSelectedNotes.close();
            } else {
                if (activity instanceof NotesListActivyty) {
                    SelectionNotes.getInstance().selecteUnselectAllNotes(0);
                } else if (activity instanceof ActivytyContacts) {
                    SelectionContacts.getInstance().selectedUnselectAllContact(0);
                }
                showMenuItemSelectAll(false);
                enableBottomRename(false);
                enableBottomDelete(false);
                enableBottomMove(false);

            }
        }
    }catch (Exception e){
        Log.d(TAG,e.toString());
    }
    }

    /**
     * Select-all for in-memory lists rather than database rows. MovingFilesHelper flips each
     * item's selection, and the hide button follows the new state. Enabling delete here also sets
     * move and unhide through enableBottomDelete.
     */
    public void selectAllButtonClicked(ArrayList<Object> list) {

        if (menuItemSelect != null) {
            FirebaseEvents.getInstance().yandexEvent("selectAllButtonClicked");
            if (!isAllSelected) {
                enableBottomDelete(true);
                showMenuItemSelectAll(true);
                MovingFilesHelper.getInstance().selectAllItem(list);
                isAllSelected = true;
                enableHideButton(true);
            } else {

                showMenuItemSelectAll(false);
                MovingFilesHelper.getInstance().unSelectAllItem(list);
                isAllSelected = false;
                enableBottomDelete(false);
                enableHideButton(false);
            }
        }


    }

    /**
     * Changes only the checkbox, the flag and the hide button. Marking the items themselves is
     * left to the caller.
     */
    public void selectAllButtonClickedInFiles() {

        if (menuItemSelect != null) {
            if (!isAllSelected) {
                showMenuItemSelectAll(true);
                isAllSelected = true;
                enableHideButton(true);
            } else {
                showMenuItemSelectAll(false);
                isAllSelected = false;
                enableHideButton(false);

            }
        }
    }
    /**
     * Recomputes the checkbox and delete state after an item changes. Every element must be a
     * FilesModel, because the raw cast fails with ClassCastException inside the loop otherwise.
     * Example: 5 of 5 selected shows the checked box; 2 of 5 enables delete and unchecks the box;
     * 0 of 5, or an empty list, disables delete.
     */
    public void checkIfAllFilesSelected(ArrayList<Object> list) {
        List<String> check = new ArrayList<>();
        for (FilesModel model : (ArrayList<FilesModel>) (ArrayList<?>) list) {
            if (model.isSelected) {
                check.add(model.file_Path);
            }
        }
        if (check.size() == 0) {
            showMenuItemSelectAll(false);
            enableBottomDelete(false);
        } else if (check.size() == list.size()) {
            showMenuItemSelectAll(true);
            enableBottomDelete(true);
        } else {
            enableBottomDelete(true);
            showMenuItemSelectAll(false);
        }
    }
    /**
     * Recomputes toolbar and sheet buttons from a cursor of selected rows and a cursor of all
     * rows. For folders, the built-in names Default images, Default videos, Default audios,
     * Default files and Camera block delete and rename. Folder select-all shows checked when the
     * selected count is one less than the total, for example 4 of 5. If either cursor is null
     * nothing changes, and neither cursor is closed here.
     */
    public void checkIfAllSelectedInCursor(Cursor select_files_Cursor, Cursor all_files_Cursor, boolean is_Folder) {

        if (is_Folder) {
            if (select_files_Cursor != null && all_files_Cursor != null ) {
                if (select_files_Cursor.getCount() == 0) {

                    enableBottomDelete(false);
                    showMenuItemSelectAll(false);
                    enableBottomRename(false);
                } else if (select_files_Cursor.getCount() == 1) {
                    // With exactly one folder selected, its name is read from the first row. A
                    // built-in name disables rename and delete; any other name enables both. A
                    // missing folder_name column throws, and the exception is only logged.
                    select_files_Cursor.moveToPosition(0);
                    try {
                        String folderName = select_files_Cursor.getString(select_files_Cursor.getColumnIndexOrThrow("folder_name"));
                        if (!folderName.equals("Default images") && !folderName.equals("Default videos") && !folderName.equals("Default audios") && !folderName.equals("Default files") && !folderName.equals("Camera")) {
                            enableBottomRename(true);
                            enableBottomDelete(true);
                            showMenuItemSearch(false);
                            if (select_files_Cursor.getCount() == all_files_Cursor.getCount() - 1) {
                                showMenuItemSelectAll(true);
                            } else {
                                showMenuItemSelectAll(false);
                            }
                        } else {
                            enableBottomRename(false);
                            enableBottomDelete(false);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }

                } else {
                    // With several folders selected, rows are checked in order. The first built-in
                    // name disables delete and ends the loop, while each user folder before it
                    // leaves delete enabled. So a selection containing Camera ends with delete
                    // disabled wherever Camera sits in the cursor.
                    if (select_files_Cursor.getCount() == all_files_Cursor.getCount() - 1) {

                        for (int check_cursor = 0; check_cursor < select_files_Cursor.getCount(); check_cursor++) {
                            select_files_Cursor.moveToPosition(check_cursor);
                            try {
                                FolderModel model = new FolderModel(select_files_Cursor);

                                if (model.folder_name.equals("Default images") || model.folder_name.equals("Default videos") || model.folder_name.equals("Default audios") || model.folder_name.equals("Default files") || model.folder_name.equals("Camera")) {
                                    enableBottomDelete(false);
                                    showMenuItemSelectAll(true);
                                    enableBottomRename(false);
                                    break;
                                } else {
                                    enableBottomDelete(true);
                                    showMenuItemSelectAll(true);
                                    enableBottomRename(false);
                                }
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        }
                    } else {
                        for (int check_cursor = 0; check_cursor < select_files_Cursor.getCount(); check_cursor++) {
                            select_files_Cursor.moveToPosition(check_cursor);
                            try {
                                FolderModel model = new FolderModel(select_files_Cursor);

                                if (model.folder_name.equals("Default images") || model.folder_name.equals("Default videos") || model.folder_name.equals("Default audios") || model.folder_name.equals("Default files") || model.folder_name.equals("Camera")) {
                                    enableBottomDelete(false);
                                    enableBottomRename(false);
                                    showMenuItemSelectAll(false);
                                    break;
                                } else {
                                    enableBottomDelete(true);
                                    enableBottomRename(false);
                                    showMenuItemSelectAll(false);
                                }
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        }
                    }
                }
            }
        } else {
            // For files, 0 selected disables everything and exactly 1 enables rename, delete and
            // restore. Two or more enable delete, restore and move, but never rename. In the
            // single-file case, enableBottomDelete(true) also enables move and unhide.
            if (select_files_Cursor != null && all_files_Cursor != null) {
                if (select_files_Cursor.getCount() == 0) {
                    enableBottomDelete(false);
                    enableBottomRestore(false);
                    showMenuItemSelectAll(false);
                    enableBottomMove(false);
                    enableBottomRename(false);
                } else if (select_files_Cursor.getCount() == 1) {
                    enableBottomRename(true);
                    enableBottomDelete(true);
                    enableBottomRestore(true);
                    showMenuItemSearch(false);
                    if (select_files_Cursor.getCount() == all_files_Cursor.getCount()) {
                        showMenuItemSelectAll(true);
                    } else {
                        showMenuItemSelectAll(false);
                    }
                } else if (select_files_Cursor.getCount() == all_files_Cursor.getCount()) {
                    showMenuItemSearch(false);
                    enableBottomDelete(true);
                    enableBottomRestore(true);
                    enableBottomMove(true);
                    enableBottomRename(false);
                    showMenuItemSelectAll(true);

                } else {
                    showMenuItemSearch(false);
                    enableBottomDelete(true);
                    enableBottomRestore(true);
                    enableBottomMove(true);
                    enableBottomRename(false);
                    showMenuItemSelectAll(false);

                }
            }
        }
    }
    /**
     * Folder type 4 opens the add-file screen; every other type opens the folder screen.
     * Position_key is both appended to the analytics event name (key 2 sends fabGalery_2) and
     * passed as the folders_type extra, next to the folder_model extra.
     */
    public void startFolderActivity(FolderModel folder_model, int Position_key) {
        Intent intent;
        if (folder_model.folder_type == 4) {
            intent = new Intent(this, ActivityAddFile.class);
        } else {
            intent = new Intent(this, ActivityFolders.class);
        }

        FirebaseEvents.getInstance().yandexEvent("fabGalery_" + Position_key);
        intent.putExtra("folders_type", Position_key);
        intent.putExtra("folder_model", folder_model);
        startActivity(intent);
        BaseUtilities.getInstance().swipeFromBottomBetweenActivities(ActivityBase.this);
    }

    /**
     * visible is a View visibility constant such as View.VISIBLE or View.GONE, not a boolean.
     */
    public void showFabButton(int visible) {
        if (fabAdd != null) {
            fabAdd.setVisibility(visible);
        }
    }

    public void showMenuItemSelect(boolean visible) {
        if (menuItemSelect != null) {
            menuItemSelect.setVisible(visible);
        }
    }
    /**
     * Besides swapping the checkbox icon, this is the main writer of isAllSelected, so calling it
     * changes what the next select-all tap does. Without a select item it changes neither.
     */
    public void showMenuItemSelectAll(boolean visible) {
        if (menuItemSelect != null) {
            menuItemSelect.setIcon(visible ? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
            isAllSelected = visible;
        }
    }

    public void showMenuItemEdit(boolean visible) {
        if (menuItemEdit != null)
            menuItemEdit.setVisible(visible);
    }

    public void showMeniItemGrid(boolean visible) {
        if (menuItemGridSort != null) {
            menuItemGridSort.setVisible(visible);
        }
    }

    public void showCreateFolderButton(boolean visible) {
        if (menuCreateFolder != null) {
            menuCreateFolder.setVisible(visible);
        }
    }

    public void showMenuItemList(boolean visible) {
        if (menuItemListSort != null) {
            menuItemListSort.setVisible(visible);
        }
    }

    public void showMenuItemSort(boolean visible) {
        if (menuItemDateSort != null) {
            menuItemDateSort.setVisible(visible);
        }
    }

    public final void showMenuItemDeleteSearch(boolean visible) {
        if (menuItemDeleteSearch != null) {
            menuItemDeleteSearch.setVisible(visible);
        }
    }

    /**
     * Acts only when both the search item and the search field exist. In that case it always
     * clears and hides the field, even when making the item visible, so any typed query is
     * dropped.
     */
    public void showMenuItemSearch(boolean visible) {
        if (menuItemSearch != null) {
            if (null != searchEditText) {
            menuItemSearch.setVisible(visible);
                searchEditText.getText().clear();
                searchEditText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both buttons are disabled first, so the folder sheet always opens with nothing actionable
     * until a selection enables them. When showing, the sheet is set INVISIBLE before slideUp so
     * it takes its place in the layout for the animation, and the add button slides away. When
     * hiding, the add button slides back only if can_show_fab is false.
     */
    public void showBottomSheetFolder(boolean visible, boolean can_show_fab) {
        if (bottom_sheet_folders != null) {
            enableBottomDelete(false);
            enableBottomRename(false);
            if (visible) {
                bottom_sheet_folders.setVisibility(View.INVISIBLE);
                AnimUtils.getInstance().slideUp(bottom_sheet_folders);
                AnimUtils.getInstance().slideDown(fabAdd);
            } else {
                if (!can_show_fab) {
                    AnimUtils.getInstance().slideUp(fabAdd);
                }
                AnimUtils.getInstance().slideDown(bottom_sheet_folders);
            }
        }
    }


    /**
     * Same pattern as the folder sheet, but it disables delete and move. Disabling delete also
     * disables unhide.
     */
    public void showBottomSheetFiles(boolean visible, boolean can_show_fab) {
        if (bottom_sheet_files != null) {
            enableBottomDelete(false);
            enableBottomMove(false);
            if (visible) {
                bottom_sheet_files.setVisibility(View.INVISIBLE);
                AnimUtils.getInstance().slideUp(bottom_sheet_files);
                AnimUtils.getInstance().slideDown(fabAdd);
            } else {
                if (!can_show_fab) {
                    AnimUtils.getInstance().slideUp(fabAdd);
                }
                AnimUtils.getInstance().slideDown(bottom_sheet_files);
            }
        }
    }

    /**
     * Unlike the files and folders variants, hiding this sheet always brings the add button back,
     * because there is no can_show_fab flag.
     */
    public void showBottomSheetContactsNotesBrowser(boolean visible) {
        if (bottom_sheet_contacts_notes_browser != null) {
            enableBottomDelete(false);
            enableBottomRename(false);
            if (visible) {
                bottom_sheet_contacts_notes_browser.setVisibility(View.INVISIBLE);
                AnimUtils.getInstance().slideUp(bottom_sheet_contacts_notes_browser);
                AnimUtils.getInstance().slideDown(fabAdd);
            } else {
                AnimUtils.getInstance().slideDown(bottom_sheet_contacts_notes_browser);
                AnimUtils.getInstance().slideUp(fabAdd);
            }
        }
    }

    /**
     * The trash sheet leaves the add button untouched and disables delete and restore before
     * animating.
     */
    public void showBottomSheetTrash(boolean visible) {
        if (bottom_sheet_trash != null) {
            enableBottomDelete(false);
            enableBottomRestore(false);
            if (visible) {
                bottom_sheet_trash.setVisibility(View.INVISIBLE);
                AnimUtils.getInstance().slideUp(bottom_sheet_trash);
            } else {
                AnimUtils.getInstance().slideDown(bottom_sheet_trash);
            }
        }
    }

    /**
     * The intruder sheet only resets delete, which also resets move and unhide through
     * enableBottomDelete.
     */
    public void showBottomSheetIntruder(boolean visible) {
        if (bottom_sheet_intruder != null) {
            enableBottomDelete(false);
            if (visible) {
                bottom_sheet_intruder.setVisibility(View.INVISIBLE);
                AnimUtils.getInstance().slideUp(bottom_sheet_intruder);
            } else {
                AnimUtils.getInstance().slideDown(bottom_sheet_intruder);
            }
        }
    }

    /**
     * Setting delete also sets unhide and move to the same value. To give move a different state,
     * a later enableBottomMove call is needed, and callers such as selectAllInCursorByFragment
     * rely on that order.
     */
    public void enableBottomDelete(boolean visible) {
        if (bottom_delete != null) {
            bottom_delete.setEnabled(visible);
        }
        enableBottomUnhide(visible);
        enableBottomMove(visible);
    }

    public void enableBottomRename(boolean visible) {
        if (bottom_rename != null) {
            bottom_rename.setEnabled(visible);
        }
    }

    public void enableBottomRestore(boolean visible) {
        if (bottom_restore != null) {
            bottom_restore.setEnabled(visible);
        }
    }

    public void enableBottomMove(boolean visible) {
        if (bottom_move != null) {
            bottom_move.setEnabled(visible);
        }
    }

    public void enableBottomUnhide(boolean visible) {
        if (bottom_unhide != null) {
            bottom_unhide.setEnabled(visible);
        }
    }
    public void enableHideButton(boolean enable) {
        if (btn_Hide != null) {
            btn_Hide.setEnabled(enable);
        }
    }

    public void enableSelectedFolderConstr(boolean enable) {
        if (selected_folder_constr!= null) {
            selected_folder_constr.setEnabled(enable);
        }
    }



    /**
     * Shows an interstitial first and opens the file only from its callback, so the viewer starts
     * after the ad flow finishes. file_type is used as the intent MIME type and is also appended
     * to the ad event name.
     */
    public void openAnyFile(final String path, final String file_type) {
        AdsManager.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {

                try {
                    startIntent(path,file_type);

                } catch (Exception e) {
                    Toast.makeText(ActivityBase.this, getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
                }
            }


        }, "open_file", "open_file"+file_type);
    }
    /**
     * Builds an ACTION_VIEW intent with a file Uri and the given MIME type, launched in its own
     * task. If no app can handle it, or the platform rejects the Uri, the exception is caught here
     * and a no-app-found toast is shown.
     */
    public void startIntent(String path,String file_type){
        try{
            FirebaseEvents.getInstance().yandexEvent("OPEN_FILE_" + file_type);
            FirebaseEvents.getInstance().log_OpenedFiles_Count_Event();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), file_type);
            startActivity(intent);

        }catch (Exception e){
            Toast.makeText(this, getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The three analytics calls run before the viewer starts. The viewer receives the position,
     * the activity tag and folder_id as extras.
     */
    public void start_Full_ImageActivity(int position, String activity_type,String folder_id) {

        FirebaseEvents.getInstance().yandexEvent("start_Full_ImageActivity");
        FirebaseEvents.getInstance().log_OpenedFiles_Count_Event();
        FirebaseEvents.getInstance().log_Firebase_Event("show_full_img", "show_full_img");
        Intent intent = new Intent(this, ActivityFullImage.class);
        intent.putExtra("position", position);
        intent.putExtra("activity", activity_type);
        intent.putExtra("folder_id",folder_id);
        startActivity(intent);

    }

    /**
     * Binds the files-screen views from a fragment's root view and points their clicks at
     * CustomOnClickListener instances carrying folder_model. bottom_sheet_folders is nulled first,
     * so folder-sheet calls do nothing on this screen. Views missing from the layout stay null and
     * are skipped.
     */
    public void findFilesViews(View view,FolderModel folder_model) {
        bottom_sheet_folders = null;
        fabAdd = view.findViewById(R.id.fab_add);
        fabCamera = view.findViewById(R.id.fabCamera);
        fabGallery = view.findViewById(R.id.fabGallery);
        showFabButton(View.VISIBLE);

        if (fabAdd != null) {
            fabAdd.setOnClickListener(new CustomOnClickListener(this,folder_model));
        }


        fragment_folder_constr = view.findViewById(R.id.fragment_folder_constr);
        bottom_sheet_files = view.findViewById(R.id.bottom_sheet_files);
        bottom_delete = view.findViewById(R.id.delete_files);
        bottom_move = view.findViewById(R.id.move_files);
        bottom_sortBy = view.findViewById(R.id.sortBy_files);
        bottom_unhide = view.findViewById(R.id.unhide_files);

        if (null != bottom_move) {
            bottom_move.setOnClickListener(new CustomOnClickListener(this,folder_model));
        }
        if (null != bottom_delete) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this,folder_model));
        }
        if (null != bottom_sortBy) {
            bottom_sortBy.setOnClickListener(new CustomOnClickListener(this,folder_model));

        }
        if (null != bottom_unhide) {
            bottom_unhide.setOnClickListener(new CustomOnClickListener(this,folder_model));

        }
    }

    /**
     * Folder-screen counterpart that nulls bottom_sheet_files and binds listeners without a folder
     * model. The layout must contain fab_add, because its listener is set without a null check.
     */
    public void findFoldersViews(View view) {
        bottom_sheet_files = null;
        fabAdd = view.findViewById(R.id.fab_add);
        fabGallery = view.findViewById(R.id.fabGallery);
        fabCamera = view.findViewById(R.id.fabCamera);
        fabAdd.setOnClickListener(new CustomOnClickListener(this,null));

        bottom_sheet_folders = view.findViewById(R.id.bottom_sheet_folders);
        bottom_delete = view.findViewById(R.id.delete_folder);
        bottom_rename = view.findViewById(R.id.rename_folder);
        bottom_sortBy = view.findViewById(R.id.sortBy_folder);

        if (null != bottom_rename) {
            bottom_rename.setOnClickListener(new CustomOnClickListener(this,null));
        }
        if (null != bottom_delete) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this,null));
        }
        if (null != bottom_sortBy) {
            bottom_sortBy.setOnClickListener(new CustomOnClickListener(this,null));
        }
    }

    /**
     * Contacts, notes and browser screens use different view ids for the add button and sheet
     * buttons. Their listeners get no folder model.
     */
    public void findContactsNotesBrowserViews(View view) {


        fabAdd = view.findViewById(R.id.fab_add_contacts_note);
        if (fabAdd != null) {
            fabAdd.setOnClickListener(new CustomOnClickListener(this,null));
        }
        bottom_sheet_contacts_notes_browser = view.findViewById(R.id.bottom_sheet_contacts_notes_browser);
        bottom_delete = view.findViewById(R.id.delete);
        bottom_rename = view.findViewById(R.id.rename);
        bottom_sortBy = view.findViewById(R.id.sortBy);

        if (null != bottom_rename) {
            bottom_rename.setOnClickListener(new CustomOnClickListener(this,null));
        }
        if (null != bottom_delete) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this,null));
        }
        if (null != bottom_sortBy) {
            bottom_sortBy.setOnClickListener(new CustomOnClickListener(this,null));
        }
    }


    /**
     * fabAdd is bound here but gets no listener. Only delete and restore receive listeners
     * carrying folder_model.
     */
    public void findTrashFilesViews(View view,FolderModel folder_model) {

        fabAdd = view.findViewById(R.id.fab_add);
        fragment_folder_constr = view.findViewById(R.id.fragment_folder_constr);
        bottom_sheet_trash = view.findViewById(R.id.bottom_sheet_trash);
        bottom_delete = view.findViewById(R.id.delete_files);
        bottom_restore = view.findViewById(R.id.restore_files);
        if (null != bottom_delete) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this,folder_model));
        }
        if (null != bottom_restore) {
            bottom_restore.setOnClickListener(new CustomOnClickListener(this,folder_model));
        }
    }

    /**
     * The intruder screen binds only its sheet and the delete button.
     */
    public void findIntruderFilesViews(View view) {
        bottom_sheet_intruder = view.findViewById(R.id.bottom_sheet_intruder);
        bottom_delete = view.findViewById(R.id.delete_files);
        if (null != bottom_delete) {
            bottom_delete.setOnClickListener(new CustomOnClickListener(this,null));
        }
    }

    /**
     * Enters selection mode: hides every browse-mode menu item, shows the select item, and opens
     * the sheet matching the fragment type. A non-null fragment of any other class opens no sheet.
     * With a null fragment both the files sheet and the contacts/notes sheet are requested, and
     * only a sheet whose view is bound reacts. The up indicator becomes the close icon, and a
     * failure there is only logged.
     */
    public void editItemInCursor(Fragment fragment) {

        showMenuItemEdit(false);
        showMenuItemSelect(true);
        showCreateFolderButton(false);
        showMeniItemGrid(false);
        showMenuItemList(false);
        showMenuItemSort(false);
        showMenuItemSearch(false);
        showMenuItemDeleteSearch(false);

        if (fragment != null) {
            if (fragment instanceof AllImagesFragment || fragment instanceof FragmentVideosList || fragment instanceof FragmentAudiosList || fragment instanceof FragmentAllFiles) {
                showBottomSheetFiles(true, false);
            } else if (fragment instanceof ImagesFoldersFragment || fragment instanceof VideosFoldersFragment || fragment instanceof FragmentAudioFolders || fragment instanceof FilesFoldersListFragmentBase) {
                showBottomSheetFolder(true, false);
            } else if (fragment instanceof DeletedFilesListFragmentBase) {
                showBottomSheetTrash(true);
            }
        } else {
            showBottomSheetFiles(true, false);
            showBottomSheetContactsNotesBrowser(true);
        }
        try {
            setup_Toolbar_Btn(R.drawable.ic_delete_search);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    /**
     * Leaves selection mode. For file lists, key_position picks the layout preference: 1 images, 2
     * videos, 3 audio, 4 files; folders use the single folder preference. A stored 1 shows the
     * list toggle and hides the grid toggle; anything else does the reverse. Images, videos and
     * folders default to 1, audio and files to 2. Example: with no audio preference stored, key 3
     * reads 2 and shows the grid toggle. Toggles only change when both items exist.
     */
    public void onBackPressedInCursor(Runnable runnable, boolean isFolder, int key_position) {
        if (menuItemGridSort != null && menuItemListSort != null) {
            if (!isFolder) {
                if (key_position == 2) {
                    if (SelfSharedPref.getInt("constant_video_layout", 1) == 1) {
                        showMenuItemList(true);
                        showMeniItemGrid(false);
                    } else {
                        showMenuItemList(false);
                        showMeniItemGrid(true);
                    }
                } else if (key_position == 1) {
                    if (SelfSharedPref.getInt("constant_images_layout", 1) == 1) {
                        showMenuItemList(true);
                        showMeniItemGrid(false);
                    } else {
                        showMenuItemList(false);
                        showMeniItemGrid(true);
                    }
                } else if (key_position == 3) {
                    if (SelfSharedPref.getInt("constant_audio_layout", 2) == 1) {
                        showMenuItemList(true);
                        showMeniItemGrid(false);
                    } else {
                        showMenuItemList(false);
                        showMeniItemGrid(true);
                    }
                } else if (key_position == 4) {
                    if (SelfSharedPref.getInt("constant_file_layout", 2) == 1) {
                        showMenuItemList(true);
                        showMeniItemGrid(false);
                    } else {
                        showMenuItemList(false);
                        showMeniItemGrid(true);
                    }
                }
            } else if (SelfSharedPref.getInt("constant_folder_layout", 1) == 1) {
                showMenuItemList(true);
                showMeniItemGrid(false);
            } else {
                showMenuItemList(false);
                showMeniItemGrid(true);
            }
        }


        // Every sheet is then hidden and the browse-mode items are restored. The runnable runs
        // last, on the UI thread, after this state reset.
        showBottomSheetFolder(false, false);
        showBottomSheetContactsNotesBrowser(false);
        showBottomSheetTrash(false);
        showBottomSheetFiles(false, false);
        showMenuItemEdit(true);
        showMenuItemSelect(false);
        showMenuItemSelectAll(false);
        showCreateFolderButton(true);
        showMenuItemSort(true);
        showMenuItemSearch(true);
        setup_Toolbar_Btn(R.drawable.ic_back);

        runOnUiThread(runnable);
    }

    /**
     * Like checkIfAllFilesSelected, but it drives the hide button, and every element must be a
     * FilesModel. The all-selected check also requires at least one selection, so an empty list
     * never shows a checked box.
     */
    public void check_If_All_Files_Deselected_ADD(ArrayList<Object> list) {
        List<String> check = new ArrayList<>();

        for (Object o : list) {
            FilesModel model = (FilesModel) o;

            if (model.isSelected) {
                check.add(model.file_Path);
            }
        }

        if (check.size() == 0) {
            enableHideButton(false);
            showMenuItemSelectAll(false);
        } else {
            enableHideButton(true);

        }
        if (check.size() > 0 && check.size() == list.size()) {
            showMenuItemSelectAll(true);
        } else {
            showMenuItemSelectAll(false);
        }

    }

    /**
     * Returns to the home screen, closes the given activity with the back transition, and then
     * clears file and folder selection flags in the database.
     */
    public void setBackRecoverData(Activity activity) {
        Intent intent = new Intent(activity, ActivityHome.class);
        startActivity(intent);
        activity.finish();
        BaseUtilities.getInstance().swipeBackBetweenActivities(activity);

        SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        SelectionFolders.getInstance().selecteUnselectAllFolders(0);
    }

    /**
     * Replaces the container's content with a new folder list for the model's type, under a fixed
     * tag. The show call is part of the same transaction.
     */
    public void setupBottomFoldersFragment(int fragment_container, FolderModel folder_model) {

        Folders_fragment_list folders_fragment_list = new Folders_fragment_list(folder_model.folder_type);
        getSupportFragmentManager().beginTransaction().replace(fragment_container, folders_fragment_list, "DETAILFRAGMENT_TAG").show(folders_fragment_list).commit();
    }

    /**
     * Dialog to add a contact, prefilled with the name and number when they are given. Saving
     * requires both fields to be non-empty. The original contact_name is passed to the database
     * helper alongside the new model. The reload event is posted 200 ms after the save, and the
     * dialog is shown only while the activity is not finishing.
     */
    public void showAddContactAlert(String contact_name, String contact_number) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_add_contact);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }

        ImageView closeView = dialog.findViewById(R.id.img_close);
        EditText contact_title = dialog.findViewById(R.id.et_title);
        EditText contact_number_et = dialog.findViewById(R.id.et_content);
        Button btn_create = dialog.findViewById(R.id.btn_submit);
        App.getInstance().changeBackground(btn_create,false);

        if (null != contact_name) {
            contact_title.setText(contact_name);
        }
        if (null != contact_number) {
            contact_number_et.setText(contact_number);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!contact_number_et.getText().toString().equals("") && !contact_title.getText().toString().equals("")) {
                    ContactsModel model = new ContactsModel(contact_title.getText().toString(), contact_number_et.getText().toString());
                    DatabaseHelper.getInstance().AddContact(model,ActivityBase.this,contact_name);

                    FirebaseEvents.getInstance().log_Firebase_Event("add_contact", "add_contact");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new EventBusEvents$ReloadAdapter());

                        }
                    }, 200);
                    dialog.dismiss();
                } else {
                    Toast.makeText(ActivityBase.this, "Fields required", Toast.LENGTH_SHORT).show();
                }

            }
        });
        if (!this.isFinishing()) {dialog.show();}
    }
    /**
     * Rename dialog for a note. Title and content are prefilled from notes_model, and content is
     * disabled, so only the title can change, though both fields must be non-empty to save. The
     * saved note is rebuilt from the current note selection cursor, not from the argument, and
     * only its title and update time change before addNote. A null notes_model skips the save but
     * still posts the reload and dismisses.
     */
    public void showRenameAlert(NotesModel notes_model) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_rename);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }

        ImageView closeView = dialog.findViewById(R.id.img_close);
        EditText et_title = dialog.findViewById(R.id.et_title);
        EditText et_content = dialog.findViewById(R.id.et_content);
        Button btn_create = dialog.findViewById(R.id.btn_submit);
        App.getInstance().changeBackground(btn_create,false);

        if (null != notes_model) {
            et_title.setText(notes_model.note_Title);
            et_content.setText(notes_model.note_Content);
        }
        et_content.setEnabled(false);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!et_content.getText().toString().equals("") && !et_title.getText().toString().equals("")) {
                    if (null != notes_model ) {

                        Cursor allSelectedNotes = SelectionNotes.getInstance().getAllSelectedNotes();
                        NotesModel notes_model = new NotesModel(allSelectedNotes);
                        notes_model.note_Title = et_title.getText().toString();
                        notes_model.note_Update_Date = Calendar.getInstance().getTimeInMillis();
                        DatabaseHelper.getInstance().addNote(notes_model);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new EventBusEvents$ReloadAdapter());

                        }
                    }, 200);
                    dialog.dismiss();
                } else {
                    Toast.makeText(ActivityBase.this, "Fields required", Toast.LENGTH_SHORT).show();
                }

            }
        });
        if (!this.isFinishing()) {dialog.show();}
    }

    /**
     * Creates the four default folders at the Constants paths when they are absent. mkdirs results
     * are not checked, so the dest_Path_* fields are set even if creation failed.
     */
    public void initFolders() {
        File image_folder = new File(Constants.CREATED_DEFAULT_IMAGE_PATH);
        File video_folder = new File(Constants.CREATED_DEFAULT_VIDEO_PATH);
        File audio_folder = new File(Constants.CREATED_DEFAULT_AUDIO_PATH);
        File file_folder = new File(Constants.CREATED_DEFAULT_FILE_PATH);


        if (!image_folder.exists()) {
            image_folder.mkdirs();
        }
        if (!video_folder.exists()) {
            video_folder.mkdirs();
        }
        if (!audio_folder.exists()) {
            audio_folder.mkdirs();
        }
        if (!file_folder.exists()) {
            file_folder.mkdirs();
        }


        dest_Path_Image = image_folder.getAbsolutePath();
        dest_Path_Video = video_folder.getAbsolutePath();
        dest_Path_Audio = audio_folder.getAbsolutePath();
        dest_Path_Files = file_folder.getAbsolutePath();
    }

    /**
     * Installs the toolbar as the action bar and uses text as the title when it is non-null and
     * non-empty, otherwise textToSet. is_instance picks the close icon instead of the back arrow.
     * Any failure, including a null action bar, is logged and may leave the toolbar partly
     * configured.
     */
    public void setHeaderInfo(Toolbar toolbar, String text, String textToSet, boolean is_instance) {

        try {
            setSupportActionBar(toolbar);
            if (text != null && !text.equals("")) {
                Objects.requireNonNull(getSupportActionBar()).setTitle(text);
            } else {
                Objects.requireNonNull(getSupportActionBar()).setTitle(textToSet);
            }
            if (is_instance) {
                setup_Toolbar_Btn(R.drawable.ic_delete_search);
            } else {
                setup_Toolbar_Btn(R.drawable.ic_back);

            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Stops shake detection while the activity is not in the foreground; onResume registers it
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mSensorListener);
    }

    /**
     * Any exception from super.onResume or from sensor registration is swallowed, leaving shake
     * detection off for this resume.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {

        }

    }

    /**
     * Reapplies the screenshot setting and registers for EventBus events; the isRegistered check
     * prevents double registration on repeated starts. If anything in the body throws, the
     * non-cancellable grant-permission dialog is shown instead, but only once the invite-screen
     * flag has been set.
     */
    @Override
    public void onStart() {
        try {
            super.onStart();
            BaseUtilities.getInstance().checkIfScreenshotProhibed(this);

            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);

            // The password is read from the database preference store. Storage permission is
            // requested here only when a non-empty password is stored.
            Cursor cur = SelectionPasswords.getInstance().getPrefByName("constant_password");
            String password = SelectionPasswords.getInstance().getStringPref(cur);
            if (!password.isEmpty()) {   {
                    Log.d("Firstpassword", "password is set");

                    if (!checkPermission()) {
                        Log.d("Permission", "Nothing");

                        requestPermission();
                    } else {
                        Log.d("Permission", "Access");
                    }
                }
            }
        }catch ( Exception e){
            if  (SelfSharedPref.getBoolean(SelfSharedPref.SHOWED_INVITE_SCREEN)) {
                DialogFragment dialogNotifPermission = DialogGrantPermission.newInstance(R.layout.dialog_grant_permission, this);
                dialogNotifPermission.setCancelable(false);
                dialogNotifPermission.show(getSupportFragmentManager(), "dialogWarning");
            }
            Log.d(TAG,e.toString());
        }
    }
    /**
     * Unregistering here means the subscriber methods only receive events between onStart and
     * onStop.
     */
    @Override
    public void onStop() {
        try {
            super.onStop();
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
        }catch (Exception e){
            Log.d(TAG,e.toString());
        }
    }

    /**
     * Removing the pending poll stops the runnable from starting Start_Activity or finishing an
     * activity that is already destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handlerStoragePermission != null) {
            handlerStoragePermission.removeCallbacks(checkStoragePermission);
        }
    }
    
    /**
     * Any settings change recreates the activity, so theme and colours are read again in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void settingsChangedEvent(EventBusEvents$SettingsChanged settingsChanged) {
        refresh();
    }
    /**
     * Restarts the activity with its own intent. The zero transitions before and after make the
     * swap without animation.
     */
    public void refresh() {
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Confirmation dialog that cannot be cancelled by back or an outside tap. Yes shows an
     * interstitial and, in its callback, calls onBackPressed on the given activity and dismisses
     * the dialog; the two ids only go to the ad manager. No just dismisses.
     */
    public void showExitAlertDialog(final Activity activity, String title, String message,String event_id,String firebase_event_id) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AdsManager.getInstance(activity).showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    activity.onBackPressed();
                                    alertDialog.dismiss();
                                } catch (Exception e) { }
                            }
                        }, event_id, firebase_event_id);
                    }
                });
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int which) {
                        alertDialog.dismiss();
                    }
                });
        if (!this.isFinishing()) {alertDialog.show();}
    }

    /**
     * Switches the toolbar into search mode: search and layout toggles hidden, the clear-search
     * item shown, and the field visible with the keyboard. With isApps, only an enter or d-pad
     * centre key-down forwards the query, and that key is consumed. Otherwise every text change is
     * forwarded. search_listener must be set before the user types. Each call adds another text
     * watcher to the field.
     */
    public void initSearch(EditText editText, boolean isApps) {
        showMenuItemSearch(false);
        showMenuItemDeleteSearch(true);

        showMeniItemGrid(false);
        showMenuItemList(false);

        editText.setVisibility(View.VISIBLE);
        BaseUtilities.getInstance().showKeyboard(editText, this);

        if (isApps) {
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                        search_listener.onSearchChanged(editText.getText().toString());
                        return true;
                    }
                    return false;
                }
            });
        } else {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    search_listener.onSearchChanged(charSequence);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * searchEditText must be non-null. Clears and hides the field, restores browse items, hides
     * the keyboard and resets the title through refreshToolbar.
     */
    public void clearSearch(String text) {

        searchEditText.getText().clear();
        searchEditText.setVisibility(View.GONE);
        showMenuItemDeleteSearch(false);
        showMenuItemSearch(true);
        showMenuItemSelect(false);
        showMenuItemEdit(true);
        BaseUtilities.getInstance().hideKeyboard(this, searchEditText);
        refreshToolbar(text);

    }

    /**
     * The id is a name-based UUID of folder_name's bytes in the platform default charset, so the
     * same name always gives the same id. Both timestamps are the current time formatted by
     * TimeUtils.
     */
    public void createDefaultFolder(String folder_name, int folder_type) {
        UUID uuid = UUID.nameUUIDFromBytes(folder_name.getBytes());
        String id = uuid.toString();
        FolderModel folderModel = new FolderModel(id, folder_name, folder_type, TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis()), TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis()), 0);
        DatabaseHelper.getInstance().addFolder(folderModel);
    }

    /**
     * Restores the title display and the back arrow; a missing action bar is only logged.
     */
    public void refreshToolbar(String text) {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(text);
            setup_Toolbar_Btn(R.drawable.ic_back);

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    /**
     * Shows the list and hides the error text and progress dialog. Menu items are shown first, so
     * they update even if the later steps throw.
     */
    public void showRecycleView(RecyclerView recyclerView) {
        showMenuItemEdit(true);
        showMenuItemSort(true);
        try {
            BaseUtilities.getInstance().hideTextError();
            recyclerView.setVisibility(View.VISIBLE);
            BaseUtilities.getInstance().hideProgressDialog();

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    /**
     * Hides list-related menu items, then shows the empty-state text in place of the list and
     * dismisses the progress dialog.
     */
    public void showNoFiles(RecyclerView recyclerView, Activity activity) {
        showMenuItemEdit(false);
        showMeniItemGrid(false);
        showMenuItemList(false);
        showMenuItemSort(false);
        showMenuItemEdit(false);
        showMenuItemSearch(false);
        showMenuItemSort(false);
        try {
            BaseUtilities.getInstance().showTextError(activity);
            BaseUtilities.getInstance().hideProgressDialog();
            recyclerView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Resets the select-all state after a sort. menuItemSelect must already be assigned.
     */
    public void menuItemSortClicked() {
        enableHideButton(false);
        menuItemSelect.setIcon(R.drawable.ic_checkbox_off);
        isAllSelected = false;
}

    /**
     * Debounced to one call per second: a call within 1000 ms of the last accepted one does
     * nothing, not even the runnable. Example: accepted at t=5000, a call at 5800 is dropped and
     * one at 6100 passes. The progress dialog is shown before the layout manager is built.
     * runOnUiThread runs the runnable at once when already on the UI thread.
     */
    public void setupStickyAdapter(int key_position, Runnable runnable,Activity activity){
        if ((Calendar.getInstance().getTimeInMillis() - time) > 1000) {
            BaseUtilities.getInstance().showProgressDialog(activity);
            time = Calendar.getInstance().getTimeInMillis();
            if (key_position == 1) {
                mLayoutManager = new StickyHeaderGridLayoutManager(3);
            } else {
                mLayoutManager = new StickyHeaderGridLayoutManager(1);
            }
            runOnUiThread(runnable);
        }
    }

    /**
     * Create-or-rename folder dialog. On submit with a non-empty name, an existing folder with the
     * same type and name takes priority; otherwise folder_model is renamed, or a new folder is
     * created when it is null. The lookup uses the raw text, while the stored name is trimmed.
     * checkfiles is passed through unchanged. After submit, delete and rename are disabled and the
     * edit and create-folder items come back.
     */
    public void showAddFolderAlert(int folders_type, FolderModel folder_model,boolean checkfiles) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_add_folder);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }
        FirebaseEvents.getInstance().yandexEvent("item_create_folder");

        bannerView = dialog.findViewById(R.id.bannerView);
        AdsManager.getInstance((this)).checkBanner(bannerView, this);
        ImageView closeView = dialog.findViewById(R.id.img_close);
        EditText et_folder_name = dialog.findViewById(R.id.et_folder_name);
        if (folder_model != null) {
            et_folder_name.setText(folder_model.folder_name);
        }
        Button btn_create = dialog.findViewById(R.id.btn_submit);
        App.getInstance().changeBackground(btn_create,false);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!et_folder_name.getText().toString().equals("")) {

                    Cursor cursor = SelectionFolders.getInstance().getFolderByNameAndType(folders_type, et_folder_name.getText().toString());
                    if (cursor != null && cursor.getCount() > 0) {
                        FolderModel folderModel = new FolderModel(cursor);
                        editOrCreateFolder(folderModel, et_folder_name.getText().toString().trim(), folders_type,checkfiles);
                    } else
                    if (folder_model != null) {
                        editOrCreateFolder(folder_model, et_folder_name.getText().toString().trim(), folders_type,checkfiles);
                    } else {
                        editOrCreateFolder(null, et_folder_name.getText().toString().trim(), folders_type,checkfiles);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    dialog.dismiss();
                    enableBottomDelete(false);
                    enableBottomRename(false);
                    showMenuItemEdit(true);
                    showCreateFolderButton(true);

                } else {
                    Toast.makeText(ActivityBase.this, "Fields required", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Reserved names are rejected with a toast and nothing is stored; the comparison is exact and
     * case-sensitive. An existing model gets the new name and update time and is saved through
     * addFolder. Otherwise a new model is built with a name-based id, so reusing a name reuses its
     * id. With checkfiles, SelectionFiles moves files of this type into the folder. In both paths
     * the CreateFolder event is posted 200 ms later with the saved model.
     */
    public void editOrCreateFolder(FolderModel folder_model, String folder_name, int folder_type,boolean checkfiles) {

        if (!folder_name.equals("Default audios") && !folder_name.equals("Default images") && !folder_name.equals("Default videos") && !folder_name.equals("Default files") && !folder_name.equals("Camera")) {

            if (folder_model != null) {
                folder_model.folder_name = folder_name;
                folder_model.folder_updated = TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis());

                DatabaseHelper.getInstance().addFolder(folder_model);

                if (checkfiles) {
                    SelectionFiles.getInstance().moveFilesToFolder(folder_type, folder_model.folder_id, folder_model.folder_name);
                }
            } else {
                UUID uuid = UUID.nameUUIDFromBytes(folder_name.getBytes());
                String id = uuid.toString();
                String updated_time = TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis());
                String remotely_deleted = TimeUtils.getFormattedTimestamp(this, Calendar.getInstance().getTimeInMillis());
                folder_model = new FolderModel(id, folder_name, folder_type, updated_time, remotely_deleted, 0);
                DatabaseHelper.getInstance().addFolder(folder_model);

                if (checkfiles) {
                    SelectionFiles.getInstance().moveFilesToFolder(folder_type, folder_model.folder_id, folder_model.folder_name);
                }
            }

            // An effectively final copy is needed because folder_model is reassigned above and the
            // anonymous runnable must capture it.
            FolderModel finalFolder_model = folder_model;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventBusEvents$CreateFolder(finalFolder_model));

                }
            }, 200);
        } else {
            Toast.makeText(this, getString(R.string.please_use_dif_name), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A layout value of 2 means a vertical list; any other value means a grid with span_count
     * columns. The menu shows the toggle for the other mode: a list shows the grid item, a grid
     * shows the list item. A null RecyclerView still updates the menu.
     */
    public void checkLayout(int layout, RecyclerView recyclerview, int span_count) {
        if (layout == 2) {

            if (recyclerview != null)
                recyclerview.setLayoutManager(new LinearLayoutManager(this));

            showMeniItemGrid(true);
            showMenuItemList(false);
        } else {

            if (recyclerview != null)
                recyclerview.setLayoutManager(new GridLayoutManager(this, span_count));


            showMeniItemGrid(false);
            showMenuItemList(true);
        }

    }

    /**
     * Non-cancellable alert about storage access. OK opens the system app-details page for the
     * package named in the literal; Cancel removes the task and ends the process.
     */
    public void showSettingsStorageAlert(Activity activity) {
        String message = getString(R.string.grant_storage_permission);
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setIcon(R.drawable.clock)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", "com.lorvevik.vault.clock", null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    }
                })


                .setNegativeButton(activity.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finishAndRemoveTask();
                                System.exit(0);
                            }
                        });
        final androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Delivered on the main thread, and only between onStart and onStop, because of the register
     * and unregister calls there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showReloadDialog(EventBusEvents$ReloadApp reloadApp) {
        showReloadAppDialog();
    }

    /**
     * Same delivery rules as the reload subscriber; shows the backup-success dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBackupSuccessDialog(EventBusEvents$BackupSuccess restoreSuccess) {
        showbackupSuccessDialog();
    }

    /**
     * Hides any progress dialog before showing the non-cancellable reload dialog.
     */
    public void showReloadAppDialog() {
        BaseUtilities.getInstance().hideProgressDialog();
        DialogFragment dialogNotifPermission = DialogReloadApp.newInstance(R.layout.dialog_reload_app, this);
        dialogNotifPermission.setCancelable(false);
        dialogNotifPermission.show(getSupportFragmentManager(), "dialogWarning");
    }

    /**
     * Hides any progress dialog before showing the backup-success message.
     */
    public void showbackupSuccessDialog() {
        BaseUtilities.getInstance().hideProgressDialog();

        DialogFragment dialogSuccessSmile = DialogSuccessSmile.newInstance(R.layout.dialog_successfully_smile, getString(R.string.congratulations), getString(R.string.backup_was_succesfuly_completed), false);
        dialogSuccessSmile.show(getSupportFragmentManager(), "dialogWarning");
    }

    /**
     * When can_send_firebase is true, logs a PREMIUM_ACCOUNT analytics event with premium_Sku as
     * the item name before showing the thanks dialog.
     */
    public void showThanksDialog(String premium_Sku, boolean can_send_firebase) {
        if (can_send_firebase) {
            Bundle params = new Bundle();
            params.putString("item_id", "1");
            params.putString("item_name", premium_Sku);
            App.mFirebaseAnalytics.logEvent("PREMIUM_ACCOUNT", params);
        }

        DialogFragment dialogSuccessSmile = CongratulationsPremiumDialog.newInstance(R.layout.dialog_thanks_for_premium, this);
        dialogSuccessSmile.show(getSupportFragmentManager(), "dialogWarning");
    }

    /**
     * Clears the selection flags in all four selection tables, then passes the old-deleted-files
     * cursor to MovingFilesHelper for removal. An exception at any step is logged, and the
     * remaining steps are skipped.
     */
    public void unselectAllFiles() {

        try {
            SelectionFiles.getInstance().selecteUnselectAllFiles(0);
            SelectionFolders.getInstance().selecteUnselectAllFolders(0);
            SelectionNotes.getInstance().selecteUnselectAllNotes(0);
            SelectionContacts.getInstance().selectedUnselectAllContact(0);

            Cursor oldDeletedFiles = SelectionFiles.getInstance().getOldDeletedFiles();
            MovingFilesHelper.getInstance().deleteOldFiles(oldDeletedFiles);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    /**
     * The one-element array lets the click listeners share the chosen index. If nothing was chosen
     * (-1), Start_Activity starts with no extra; index 0 adds change_password, and any other index
     * adds change_second_password.
     */
    public void showChangePasswordAlertDialog(Activity activity) {
        int[] choise = {-1};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.change_password))
                .setPositiveButton(activity.getResources().getString(R.string.change_password), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, Start_Activity.class);
                        if (choise[0] != -1) {
                            if (choise[0] == 0) {
                                intent.putExtra("change_password", true);
                            } else {
                                intent.putExtra("change_second_password", true);
                            }
                        }
                        activity.startActivity(intent);
                        BaseUtilities.getInstance().swipeBetweenActivities(activity);
                    }
                }).setNeutralButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setSingleChoiceItems(activity.getResources().getStringArray(R.array.change_pw_dialog), -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        choise[0] = i;

                    }
                });
        if (!activity.isFinishing()) builder.show();
    }

    /**
     * Shares plain text with the app name as subject and a store link built from the package name.
     * Any failure is ignored.
     */
    public void share() {

        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = getPackageName();
            String shareSub = getString(R.string.app_name);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "clock" + "\n\nLet me recommend you this application\n\n" + ("https://play.google.com/store/apps/details?id=" + shareBody) + "\n\n");

            startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception e) {
        }
    }

    /**
     * Checks the usage-stats app op for this app's uid. On KitKat and below the op is not queried
     * and mode stays 0, which equals MODE_ALLOWED, so the result is true. A missing package gives
     * false.
     */
    public boolean isAccessGranted() {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mode = appOpsManager.checkOpNoThrow("android:get_usage_stats",
                        applicationInfo.uid, applicationInfo.packageName);

            }
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the lock service only when usage access is allowed and the service is not already
     * running. From Oreo on it is started as a foreground service.
     */
    public void startLockAppService() {
        if (isAccessGranted() && !BaseUtilities.getInstance().isMyServiceRunning(LockAppsService.class, this)) {
            Intent intent = new Intent(this, LockAppsService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }
    /**
     * From R on, only all-files access counts; below R, both read and write storage permissions
     * must be granted.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return Environment.isExternalStorageManager();
        int result = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * From R on, the explanation dialog is shown. If showing it throws, the all-files settings
     * screen opens directly and polling starts after one second. From M up to Q, both permissions
     * are requested under code 100; below M nothing is requested.
     */
    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Log.d("Device", ">10");
            try {
                DialogFragment dialogNotifPermission = DialogNewPermissions.newInstance(R.layout.dialog_new_api_permission, ActivityBase.this);
                dialogNotifPermission.setCancelable(false);
                dialogNotifPermission.show(getSupportFragmentManager(), "dialogWarning");
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivity(intent);
                handlerStoragePermission.postDelayed(checkStoragePermission, 1000);
            }
        } else {
            Log.d("Device", "<10");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * For code 100, the first two results must both be granted. On success, the password, question
     * and answer in SelfSharedPref are copied into SelectionPasswords if no password is stored
     * there yet; then the invite flag is set and the app restarts at Start_Activity. Otherwise the
     * settings alert is shown. Code 200 only shows a toast on denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Cursor cur = SelectionPasswords.getInstance().getPrefByName("constant_password");
                    String password = SelectionPasswords.getInstance().getStringPref(cur);
                    if (password.isEmpty()) {
                        SelectionPasswords.getInstance().AddPrefs("constant_password", SelfSharedPref.getString("constant_password"));
                        SelectionPasswords.getInstance().AddPrefs("constant_question", SelfSharedPref.getString("constant_question"));
                        SelectionPasswords.getInstance().AddPrefs("constant_answer", SelfSharedPref.getString("constant_answer"));
                    }
                    SelfSharedPref.putBoolean(SelfSharedPref.SHOWED_INVITE_SCREEN, true);
                    Intent intent = new Intent(this, Start_Activity.class);
                    startActivity(intent);
                    finish();
                  }else {
                    showSettingsStorageAlert(this);
                }
                break;
            case PERMISSION_REQUEST_CODE_FILES:
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, R.string.you_cant_app_without_permission, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Acts only for code 100 from R on, rechecking all-files access after the user returns from
     * settings. It runs the same migration and restart as the permission result, or shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    Cursor cur = SelectionPasswords.getInstance().getPrefByName("constant_password");
                    String password = SelectionPasswords.getInstance().getStringPref(cur);
                    if (password.isEmpty()) {
                        SelectionPasswords.getInstance().AddPrefs("constant_password", SelfSharedPref.getString("constant_password"));
                        SelectionPasswords.getInstance().AddPrefs("constant_question", SelfSharedPref.getString("constant_question"));
                        SelectionPasswords.getInstance().AddPrefs("constant_answer", SelfSharedPref.getString("constant_answer"));
                    }
                    SelfSharedPref.putBoolean(SelfSharedPref.SHOWED_INVITE_SCREEN, true);
                    Intent intent = new Intent(this, Start_Activity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Must run before requestPermission, which posts the runnable on this handler. Below M the
     * runnable stops at once. Once access is found from R on, it copies the password prefs like
     * the result handlers and stops; until then it checks again every 200 ms.
     */
    public void initHandlers(){


        handlerStoragePermission=new Handler();
        // polls until all-files access is granted, then restarts from the start screen
        checkStoragePermission=new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"run: 1");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Log.d(TAG,"run: 2");
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                    Log.d(TAG,"run: 3");

                    Cursor cur = SelectionPasswords.getInstance().getPrefByName("constant_password");
                    String password = SelectionPasswords.getInstance().getStringPref(cur);
                    if (password.isEmpty()) {
                        SelectionPasswords.getInstance().AddPrefs("constant_password", SelfSharedPref.getString("constant_password"));
                        SelectionPasswords.getInstance().AddPrefs("constant_question", SelfSharedPref.getString("constant_question"));
                        SelectionPasswords.getInstance().AddPrefs("constant_answer", SelfSharedPref.getString("constant_answer"));
                    }
                    Intent intent = new Intent(ActivityBase.this, Start_Activity.class);
                    Log.d(TAG,"run: 4");

                    // CLEAR_TASK with NEW_TASK drops all activities in the task, so back cannot
                    // return to the permission screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    startActivity(intent);
                    finish();
                    return;
                }
                handlerStoragePermission.postDelayed(this,200);
            }
        };
    }

    /**
     * The premium dialog cannot be cancelled, so it stays until one of its own buttons closes it.
     */
    public void goPremium() {
        DialogPremiumSubscr dialogFragment = DialogPremiumSubscr.newInstance(R.layout.dialog_premuim_new, ActivityBase.this);
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "PremiumDialogNew");
    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Shows the error text in a dialog under the same fragment tag the other warnings use.
     */
    public void showErrorDialog(String error) {
        DialogError dialogError = DialogError.newInstance(R.layout.dialog_error, error, this);
        dialogError.show(getSupportFragmentManager(), "dialogWarning");
    }

    /**
     * Loads drawables from a typed array resource. Entries without a resource id stay null, which
     * keeps indices aligned with the array. The TypedArray is recycled before returning.
     */
    public Drawable[] load_Wallpapers_Images(int array_Id) {
        TypedArray array = getResources().obtainTypedArray(array_Id);
        final Drawable[] drawables = new Drawable[array.length()];

        for (int i = 0; i < array.length(); i++) {
            int id = array.getResourceId(i, 0);
            if (id != 0) {
                drawables[i] = ContextCompat.getDrawable(this, id);
            }
        }

        array.recycle();
        return drawables;
    }

}
