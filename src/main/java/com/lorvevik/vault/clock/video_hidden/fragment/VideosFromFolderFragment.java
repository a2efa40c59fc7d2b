/*
 * Shows the videos of one folder in a RecyclerView backed by a database cursor, and lets the user
 * switch between grid and list layout, select, edit and go back. Each rebuild takes the same path:
 * query SelectionFiles by the folder's id and type, then setupCursorAdapter shows either the empty
 * view or a new VideosCursorListAdapter. The layout choice is stored under
 * "constant_video_layout", where the grid item writes 1 and the list item writes 2. EventBus
 * events arrive only between onStart and onStop, and they trigger rebuilds or edit mode. The
 * scroll position saved in onPause is restored shortly after onResume.
 */
package com.lorvevik.vault.clock.video_hidden.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_base.FragmentBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$DeleteSelectedFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$LongClick;
import com.lorvevik.vault.clock.events.EventBusEvents$MovedFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$ReloadAdapter;
import com.lorvevik.vault.clock.events.EventBusEvents$SetupUdapter;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.video_hidden.VideosActivity;
import com.lorvevik.vault.clock.video_hidden.adapter.VideosCursorListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideosFromFolderFragment extends FragmentBase {
    /**
     * Tag used for the debug log lines in onPause and onResume.
     */
    public String TAG = VideosFromFolderFragment.class.getCanonicalName();

    public RecyclerView recyclerview;

    public VideosCursorListAdapter videos_cursor_list_adapter;

    /**
     * Stays null when the no-argument constructor is used, yet every query and selection call
     * reads its folder_id and folder_type.
     */
    public FolderModel folder_model;

    /**
     * Despite the name, it holds the last visible item position captured in onPause, and onResume
     * scrolls back to it.
     */
    public int lastFirstVisiblePosition = 0;

    public VideosFromFolderFragment(FolderModel folder_model) {
        this.folder_model = folder_model;
    }

    public VideosFromFolderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The only view bound from this layout is the RecyclerView; findViews stores it for
        // setupCursorAdapter and the scroll restore.
        View view = inflater.inflate(R.layout.fragment_files_from_folder, container, false);
        findViews(view);
        AdsManager.getInstance(getActivity()).tryToLoadAd();
        setHasOptionsMenu(true);
        // Keeps this instance and its fields, such as folder_model and the adapter, across a
        // configuration change of the host activity.
        setRetainInstance(true);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Hands the select, edit, grid and list items to the activity so it can toggle them. The first
     * list is built here, through setupStickyAdapter with the stored layout, and not in
     * onViewCreated.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //Inflate the Menu Items
        inflater.inflate(R.menu.image_menu, menu);
        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_video_layout", 1), new Runnable() {
            @Override
            public void run() {
                Cursor dbCursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(dbCursor);
            }
        }, getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_select:
                ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, folder_model.folder_id);
                break;
            case R.id.item_edit:

                ((ActivityBase) getActivity()).editItemInCursor(null);
                if (videos_cursor_list_adapter != null) {
                    videos_cursor_list_adapter.setEditable(true);
                }
                break;
            case R.id.item_grid:
                // The new value is written before setupStickyAdapter reads it back, so the rebuild
                // and the adapter both see 1 here, or 2 in the list case.
                SelfSharedPref.putInt("constant_video_layout", 1);
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_video_layout", 1), new Runnable() {
                    @Override
                    public void run() {
                        Cursor dbCursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(dbCursor);
                    }
                }, getActivity());
                break;
            case R.id.item_list:
                SelfSharedPref.putInt("constant_video_layout", 2);
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_video_layout", 1), new Runnable() {
                    @Override
                    public void run() {
                        Cursor dbCursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(dbCursor);
                    }
                }, getActivity());
                break;
            case android.R.id.home:
                // Outside edit mode, or with no adapter, the home button leaves the folder; in
                // edit mode it only ends editing through refreshAdapter.
                if (videos_cursor_list_adapter == null || videos_cursor_list_adapter.isEditable == false) {
                    goBack();
                } else {
                    refreshAdapter();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void goBack() {
        // Clears selection state across all files with 0, the same call onStop makes, before
        // returning to the folder list.
        SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        Intent intent = new Intent(getContext(), VideosActivity.class);
        intent.putExtra("back", true);
        // With CLEAR_TOP, an existing VideosActivity in the task is brought forward and the
        // activities above it are finished, instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        BaseUtilities.getInstance().swipeBackBetweenActivities(getActivity());
    }

    /**
     * Takes ownership of the cursor: it is closed at once when empty, otherwise handed to a newly
     * built adapter that replaces any previous one.
     */
    public void setupCursorAdapter(final Cursor cursor) {

        if (cursor.getCount() == 0) {
            cursor.close();
            ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
        } else {
            videos_cursor_list_adapter = new VideosCursorListAdapter(getActivity(), SelfSharedPref.getInt("constant_video_layout", 1), cursor, folder_model.folder_id);
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(final RecyclerView.ViewHolder holder) {
                    // Reports the removal as finished at once and returns false, so a removed row
                    // disappears without a remove animation.
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            // Runs before the activity's layout manager is attached on the next line, using the
            // same stored layout value as the adapter.
            checkLayout(SelfSharedPref.getInt("constant_video_layout", 1), null);
            recyclerview.setLayoutManager(((ActivityBase) getActivity()).mLayoutManager);
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(final RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            recyclerview.setAdapter(videos_cursor_list_adapter);
            ((ActivityBase) getActivity()).showRecycleView(recyclerview);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // greenrobot EventBus throws if the same subscriber registers twice, hence the check.
        if (EventBus.getDefault().isRegistered(this) == false) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onStop() {
        // Stops the adapter's own event handling, resets every file's selection and unregisters,
        // so no events reach this fragment while it is stopped.
        super.onStop();
        if (videos_cursor_list_adapter != null)
            videos_cursor_list_adapter.stopRecyclerEventBus();
        SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * MAIN thread mode delivers the event on the Android main thread, so the view and menu calls
     * below are made on that thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents$SetupUdapter setupUdapter) {
        // The rebuild and the option-menu refresh run inside the interstitial callback, after the
        // ad step, tagged "unhide_video".
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_video_layout", 1), new Runnable() {
                    @Override
                    public void run() {
                        Cursor dbCursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(dbCursor);
                    }
                }, getActivity());
                ((ActivityBase) getActivity()).setupOptionMenu();
            }
        }, "unhide_video","unhide_video");

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents$MovedFiles movedFiles) {
        // After files are moved out, the list is rebuilt through refreshAdapter once the
        // "moved_files" interstitial step finishes.
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshAdapter();
                } catch (Exception e) {
                }
            }
        }, "moved_files", "moved_files");

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents$DeleteSelectedFiles deleteSelectedFiles) {
        refreshAdapter();
    }


    /**
     * A long press on an item puts the screen into edit mode. When a list exists, the folder's
     * selected files are checked against a fresh cursor of the folder before the adapter becomes
     * editable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents$LongClick longClick) {
        ((ActivityBase) getActivity()).editItemInCursor(null);
        if (videos_cursor_list_adapter != null) {
            Cursor dbCursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(folder_model.folder_type), dbCursor, false);
            videos_cursor_list_adapter.setEditable(true);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents$ReloadAdapter reloadAdapter) {
        refreshAdapter();
    }


    /**
     * Lets the activity run its cursor back handling with false and 2, then in the callback ends
     * edit mode, resets selection for this folder and type with 0, and rebuilds from a fresh
     * query. Home in edit mode, moves, deletes and reload events all come here.
     */
    public void refreshAdapter() {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                // With no adapter (folder opened empty), the list is built now.
                if (videos_cursor_list_adapter != null) {
                    videos_cursor_list_adapter.setEditable(false);
                }
                SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
                Cursor dbCursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(dbCursor);
            }
        }, false, 2);
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // Any exception, such as a missing layout manager, leaves the previous position in
            // place and is only logged.
            lastFirstVisiblePosition = ((ActivityBase) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog stays up for 200 ms. The no-argument Handler posts to the current thread's
        // looper, which is the main thread in onResume.
        BaseUtilities.getInstance().showProgressDialog(getActivity());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUtilities.getInstance().hideProgressDialog();

                // For example, a position of 14 saved at pause scrolls the list back to item 14.
                // On failure, the empty-files view is shown only if the fragment still has an
                // activity.
                try {
                    ((ActivityBase) getActivity()).mLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), lastFirstVisiblePosition);
                } catch (Exception e) {
                    if (getActivity() != null) {
                        ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
                    }

                    Log.d(TAG, e.toString());
                }

            }
        }, 200);
    }
}
