/*
 * Routes taps on a screen's buttons, by view id, to folder, file, contact and note actions:
 * opening the bottom folder list to move or restore files, sort dialogs, rename, unhide and delete
 * dialogs, and adding new items. Each handler casts the held screen to ActivityBase and reads the
 * current selection through the Selection singletons, building a model from the returned cursor.
 * The add button checks permission and then finds its target folder: the folder passed in, or a
 * per-screen default folder that is created when absent. It then opens that folder's screen or,
 * for folder types 1 and 2, toggles a menu of camera and gallery buttons. The menu state lives in
 * isFABOpen and the three button fields, which findViews must fill before animateFAB or hideFabs
 * run. The listener registers on the default EventBus so that a hide-buttons event can collapse
 * and hide that menu.
 */
package com.lorvevik.vault.clock.app_utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.contacts_hidden.ActivytyContacts;
import com.lorvevik.vault.clock.database.SelectionContacts;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.database.SelectionNotes;
import com.lorvevik.vault.clock.dialog_fragment.DialogSortingContactsNotes;
import com.lorvevik.vault.clock.dialog_fragment.DialogSortingFiles;
import com.lorvevik.vault.clock.dialog_fragment.DialogSortingFolders;
import com.lorvevik.vault.clock.events.EventBusEvents$HideFabButtons;
import com.lorvevik.vault.clock.files_hidden.ActivityFiles;
import com.lorvevik.vault.clock.fragments_hidden.Folders_fragment_list;
import com.lorvevik.vault.clock.image_hidden.ActivityImages;
import com.lorvevik.vault.clock.models.ContactsModel;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.models.NotesModel;
import com.lorvevik.vault.clock.music.AudiosActivityBase;
import com.lorvevik.vault.clock.notes.ActivityAddNote;
import com.lorvevik.vault.clock.notes.NotesListActivyty;
import com.lorvevik.vault.clock.video_hidden.VideosActivity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves one screen, which must be an ActivityBase because the constructor and most handlers cast
 * it. folder_model may be null; the move, restore, sort-files and unhide handlers check for that
 * and show a toast instead.
 */
public class CustomOnClickListener implements View.OnClickListener {
    public String TAG = CustomOnClickListener.class.getCanonicalName();
    public FolderModel folder_model;
    public Activity activity;
    /**
     * Loaded once in the constructor and reused on every toggle of the add menu.
     */
    public Animation fab_open, fab_close, rotate_forward, rotate_backward;
    public FloatingActionButton fabCamera, fabGallery, fab_add;
    /**
     * True while the camera and gallery buttons are shown and clickable; only animateFAB flips it.
     */
    public boolean isFABOpen = false;
    public boolean isfab3Open = false;

    public CustomOnClickListener(Activity activity, FolderModel folder_model) {
        this.activity = activity;
        this.folder_model = folder_model;
        fab_open = AnimationUtils.loadAnimation(this.activity, R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(this.activity, R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(this.activity, R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(this.activity, R.anim.rotate_backward);
        // Registration and the destroy observer are added together, so the observer exists only
        // when this constructor did the registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            // The bus lets go of this listener, and so of its screen, when the screen is destroyed.
            ((ActivityBase) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    EventBus.getDefault().unregister(CustomOnClickListener.this);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Ids not matched by any case fall through the switch and do nothing.
        switch (view.getId()) {
            // Both ids share one handler, which opens the folder list for the current folder's
            // type.
            case R.id.move_files:
            case R.id.restore_files: {
                if (folder_model != null) {
                    FirebaseEvents.getInstance().yandexEvent("move_files");
                    ((ActivityBase) activity).folders_fragment_list = new Folders_fragment_list(folder_model.folder_type);
                    AnimUtils.getInstance().slideUp(((ActivityBase) activity).fragment_folder_constr);
                    ((ActivityBase) activity).setupBottomFoldersFragment(R.id.frame_container_folders_list, folder_model);
                } else {
                    FirebaseEvents.getInstance().yandexEvent("something_went_wrong");
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();

                }
            }
            break;
            case R.id.sortBy_folder: {
                FirebaseEvents.getInstance().yandexEvent("sortBy_folder");
                DialogSortingFolders.getInstance().showSortingDialog(activity);
            }
            break;
            // Sort dialog for contacts and notes; any exception while showing it is logged and
            // shown as a toast.
            case R.id.sortBy: {
                try {
                    DialogSortingContactsNotes.getInstance().showSortingDialog(activity);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.sortBy_files: {
                if (folder_model != null) {
                    FirebaseEvents.getInstance().yandexEvent("sortBy_files");
                    DialogSortingFiles.getInstance().showSortingDialog(activity, folder_model.folder_type);
                } else {
                    FirebaseEvents.getInstance().yandexEvent("something_went_wrong");
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.rename_folder: {
                try {
                    FirebaseEvents.getInstance().yandexEvent("rename_folder");
                    // Builds the model from the selected-folders cursor and closes the cursor
                    // before the dialog opens. An exception from the query or from building the
                    // model lands in the catch and shows a toast.
                    Cursor allSelectedFolders = SelectionFolders.getInstance().getAllSelectedFolders();
                    FolderModel folderModel = new FolderModel(allSelectedFolders);
                    allSelectedFolders.close();
                    ((ActivityBase) activity).showAddFolderAlert(folderModel.folder_type, folderModel, false);
                } catch (Exception e) {
                    FirebaseEvents.getInstance().yandexEvent("something_went_wrong");
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    Log.d(TAG, e.toString());
                }
            }
            break;
            case R.id.rename: {
                // Only the contacts and notes screens are handled; on any other screen the tap
                // does nothing. The count check skips an empty selection, and the cursor is closed
                // in both cases.
                if (activity != null) {
                    if (activity instanceof ActivytyContacts) {
                        Cursor cursor = SelectionContacts.getInstance().getAllSelectedContacts();
                        if (cursor.getCount() > 0) {
                            ContactsModel contactsModel = new ContactsModel(cursor);
                            ((ActivityBase) activity).showAddContactAlert(contactsModel.contact_Name, contactsModel.contact_Number);
                        }
                        cursor.close();
                    } else if (activity instanceof NotesListActivyty) {
                        Cursor cursor = SelectionNotes.getInstance().getAllSelectedNotes();
                        if (cursor.getCount() > 0) {
                            NotesModel notesModel = new NotesModel(cursor);
                            ((ActivityBase) activity).showRenameAlert(notesModel);
                        }
                        cursor.close();
                    }
                }
            }
            break;
            // Unlike the move case, this does not create a new Folders_fragment_list; it slides up
            // the screen's current one and passes folder_model even when it is null. Failures
            // become a toast.
            case R.id.selected_folder_constr: {
                try {
                    FirebaseEvents.getInstance().yandexEvent("selected_folder_constr");
                    AnimUtils.getInstance().slideUp(((ActivityBase) activity).fragment_folder_constr);
                    ((ActivityBase) activity).setupBottomFoldersFragment(R.id.frame_container_folders_list, folder_model);
                } catch (Exception e) {
                    FirebaseEvents.getInstance().yandexEvent("something_went_wrong");
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    Log.d(TAG, e.toString());
                }
            }
            break;
            // Without permission the tap only requests it, so the user has to tap again once it is
            // granted. The contacts screen opens the add-contact dialog with null name and number,
            // and the notes screen starts ActivityAddNote.
            case R.id.fab_add_contacts_note: {
                if (activity != null) {
                    if (!((ActivityBase) activity).checkPermission()) {
                        Log.d("Permission", "Nothing");
                        ((ActivityBase) activity).requestPermission();
                    } else {
                        FirebaseEvents.getInstance().yandexEvent("fab_add_contacts_note");
                        if (activity instanceof ActivytyContacts) {
                            ((ActivityBase) activity).showAddContactAlert(null, null);
                        } else if (activity instanceof NotesListActivyty) {
                            Intent intent = new Intent(activity, ActivityAddNote.class);
                            activity.startActivity(intent);
                        }
                    }
                }
            }
            break;
            case R.id.unhide_files: {
                if (folder_model != null) {
                    FirebaseEvents.getInstance().yandexEvent("unhide_files");
                    // The cursor of selected files of this folder's type is handed to the unhide
                    // dialog helper and is not closed here.
                    Cursor cursor = SelectionFiles.getInstance().getAllSelectedFilesByType(folder_model.folder_type);
                    MovingFilesHelper.getInstance().showUnhideAlertDialog(cursor, activity);
                } else {
                    FirebaseEvents.getInstance().yandexEvent("something_went_wrong");
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            // The first argument picks the mode: false for these two file ids, true for
            // delete_folder below.
            case R.id.delete_files:
            case R.id.delete: {
                FirebaseEvents.getInstance().yandexEvent("delete_files");
                MovingFilesHelper.getInstance().showDeleteAlertDialog(false, activity, folder_model);
            }
            break;
            case R.id.delete_folder: {
                FirebaseEvents.getInstance().yandexEvent("delete_folder");
                MovingFilesHelper.getInstance().showDeleteAlertDialog(true, activity, folder_model);
            }
            break;
            // The permission gate works as in the contacts and notes case. findViews runs before
            // any animateFAB call so that the three button fields are set.
            case R.id.fab_add: {
                if (!((ActivityBase) activity).checkPermission()) {
                    Log.d("Permission", "Nothing");
                    ((ActivityBase) activity).requestPermission();
                } else {
                    Log.d("Permission", "Access");
                    try {
                        findViews();
                        if (folder_model != null) {
                            // Image (1) and video (2) folders get the camera and gallery menu; any
                            // other type opens the folder screen directly.
                            if (folder_model.folder_type == 1 || folder_model.folder_type == 2) {
                                animateFAB(folder_model);
                            } else {
                                ((ActivityBase) activity).startFolderActivity(folder_model, folder_model.folder_type);
                            }
                        } else {
                            // With no folder given, the default folder is picked by screen class.
                            // For example, on ActivityImages the name is "Default images" and the
                            // type is 1, which leads to the menu. A screen matching none of the
                            // four keeps the empty name and type 0.
                            String folderName = "";
                            int folderType = 0;
                            if (activity instanceof ActivityImages) {
                                folderName = "Default images";
                                folderType = 1;
                            } else if (activity instanceof VideosActivity) {
                                folderName = "Default videos";
                                folderType = 2;
                            } else if (activity instanceof AudiosActivityBase) {
                                folderName = "Default audios";
                                folderType = 3;
                            } else if (activity instanceof ActivityFiles) {
                                folderName = "Default files";
                                folderType = 4;
                            }
                            Cursor cursorDefaultFolder = SelectionFolders.getInstance().getFolderByNameAndType(folderType, folderName);
                            // Found: the model is built, the cursor is closed, and the same type
                            // rule as above chooses between the menu and the folder screen.
                            if (cursorDefaultFolder != null && cursorDefaultFolder.getCount() > 0) {
                                FolderModel folderModel = new FolderModel(cursorDefaultFolder);
                                cursorDefaultFolder.close();
                                if (folderModel.folder_type == 1 || folderModel.folder_type == 2) {
                                    animateFAB(folderModel);
                                } else {
                                    ((ActivityBase) activity).startFolderActivity(folderModel, folderModel.folder_type);
                                }
                            } else {
                                // Not found: the empty cursor is closed, the default folder is
                                // created, and the same query runs again to read the new row back.
                                if (cursorDefaultFolder != null) {
                                    cursorDefaultFolder.close();
                                }
                                ((ActivityBase) activity).createDefaultFolder(folderName, folderType);
                                Cursor cursor = SelectionFolders.getInstance().getFolderByNameAndType(folderType, folderName);
                                // If the second query also finds nothing, neither the menu nor a
                                // folder screen opens. The cursor is still closed below.
                                if (cursor != null && cursor.getCount() > 0) {
                                    FolderModel folderModel = new FolderModel(cursor);
                                    if (folderModel.folder_type == 1 || folderModel.folder_type == 2) {
                                        animateFAB(folderModel);
                                    } else {
                                        ((ActivityBase) activity).startFolderActivity(folderModel, folderModel.folder_type);
                                    }
                                }
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in the add flow, including null buttons when the layout
                        // lacks the ids, is logged and shown as a toast.
                        Log.d(TAG, e.toString());
                        Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
        }
    }

    /**
     * Toggles the add menu. Closing rotates the add button back, plays the close animation and
     * makes both buttons unclickable. Opening plays the open animations and sets fresh click
     * listeners bound to the given folder, so the camera and gallery buttons act on the folder
     * from the most recent opening.
     */
    public void animateFAB(FolderModel folder_model) {
        if (isFABOpen) {
            fab_add.startAnimation(rotate_backward);
            fabGallery.startAnimation(fab_close);
            fabGallery.setClickable(false);
            fabCamera.startAnimation(fab_close);
            fabCamera.setClickable(false);
            isFABOpen = false;
        } else {
            fab_add.startAnimation(rotate_forward);
            fabGallery.startAnimation(fab_open);
            fabGallery.setClickable(true);
            fabCamera.startAnimation(fab_open);
            fabCamera.setClickable(true);
            isFABOpen = true;
            // Photo capture for type 1 and video capture for type 2. The runtime CAMERA check uses
            // API 23 calls, so it runs only on API 23 and up. If permission is missing, only the
            // request is made, with a request code specific to photo or video. Otherwise the
            // camera folder of that type is created before the camera launches.
            fabCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (folder_model != null) {
                        if (folder_model.folder_type == 1) {
                            FirebaseEvents.getInstance().yandexEvent("fabCamera_IMAGE_TYPE");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    activity.requestPermissions(new String[]{
                                            Manifest.permission.CAMERA}, SelfSharedPref.MY_IMAGE_CAMERA_PERMISSION_CODE);
                                } else {
                                    MovingFilesHelper.getInstance().createCameraFolder(1);
                                    MovingFilesHelper.getInstance().launch_image_camera(activity);
                                }
                            }
                        } else if (folder_model.folder_type == 2) {
                            FirebaseEvents.getInstance().yandexEvent("fabCamera_VIDEO_TYPE");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    activity.requestPermissions(new String[]{
                                            Manifest.permission.CAMERA}, SelfSharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE);
                                } else {
                                    MovingFilesHelper.getInstance().createCameraFolder(2);
                                    MovingFilesHelper.getInstance().launch_video_camera(activity);
                                }
                            }
                        }
                        // Each camera tap collapses the menu afterward, whether or not the camera
                        // was launched.
                        animateFAB(folder_model);
                    }
                }
            });
            // Opens the folder screen and then collapses the menu.
            fabGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActivityBase) activity).startFolderActivity(folder_model, folder_model.folder_type);
                    animateFAB(folder_model);
                }
            });
        }
    }

    /**
     * Looks the buttons up in the screen's current layout. A missing id leaves the field null, and
     * the next animateFAB or hideFabs call then fails.
     */
    public void findViews() {
        fabCamera = activity.findViewById(R.id.fabCamera);
        fabGallery = activity.findViewById(R.id.fabGallery);
        fab_add = activity.findViewById(R.id.fab_add);
    }

    /**
     * Sets all three buttons to GONE, which needs findViews to have run first.
     */
    public void hideFabs() {
        fab_add.setVisibility(View.GONE);
        fabCamera.setVisibility(View.GONE);
        fabGallery.setVisibility(View.GONE);
    }

    /**
     * Delivered on the main thread, so the animations and visibility changes run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideFabsEvent(EventBusEvents$HideFabButtons eventBusEvents) {
        // The buttons are looked up only when the add button is pressed; before that there is
        // nothing to hide.
        if (fab_add == null) {
            return;
        }
        // animateFAB flips the menu state and its clickability before all three buttons are set to
        // GONE.
        animateFAB(folder_model);
        hideFabs();
    }
}
