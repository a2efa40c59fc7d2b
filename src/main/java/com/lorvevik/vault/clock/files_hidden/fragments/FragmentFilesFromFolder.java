/*
 * Shows the files of one folder in a RecyclerView by querying SelectionFiles for a Cursor filtered
 * by the folder's id and type and wrapping it in a FilesListAdapter. Most loads go through the
 * host ActivityBase's setupStickyAdapter, whose runnable runs the query and passes the cursor to
 * setupCursorAdapter. The layout is read from the "constant_file_layout" preference (1 for grid, 2
 * for list, default 2). EventBus events, received between onStart and onStop, either rebuild the
 * list or switch it to edit mode. Selection flags in SelectionFiles are shared state that goBack,
 * onStop and refreshAdapter reset by passing 0.
 */
package com.lorvevik.vault.clock.files_hidden.fragments;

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
import com.lorvevik.vault.clock.files_hidden.ActivityFiles;
import com.lorvevik.vault.clock.files_hidden.adapters.FilesListAdapter;
import com.lorvevik.vault.clock.models.FolderModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every query reads folder_model.folder_id and folder_type, so an instance built with the
 * no-argument constructor has a null folder_model and fails on its first load.
 */
public class FragmentFilesFromFolder extends FragmentBase {
    public RecyclerView recyclerview;

    /**
     * Stays null until setupCursorAdapter gets a non-empty cursor, which is why the handlers check
     * it before use.
     */
    public FilesListAdapter files_list_adapter;
    public FolderModel folder_model;
    public String TAG = FragmentFilesFromFolder.class.getCanonicalName();
    /**
     * Holds the last visible item position taken in onPause (0 before the first pause), and
     * onResume scrolls back to it.
     */
    public int lastFirstVisiblePosition = 0;

    public FragmentFilesFromFolder() {
    }

    public FragmentFilesFromFolder(FolderModel folder_model) {
        this.folder_model = folder_model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files_from_folder, container, false);

        findViews(view);

        // Without this, onCreateOptionsMenu is never called, and that method is where the first
        // load of the list starts.
        setHasOptionsMenu(true);
        // Retaining the instance keeps folder_model across configuration changes, because it is
        // set only through the constructor and is never saved in a Bundle.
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The found menu items are stored in fields on the host activity, where the shared
        // ActivityBase code reaches them.
        inflater.inflate(R.menu.image_menu, menu);
        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);

        //we need to build the recycle view with sticky header
        //we check if layout is grid or list
        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_file_layout", 2), new Runnable() {
            @Override
            public void run() {
                // The cursor is handed to setupCursorAdapter, which either closes it when it is
                // empty or gives it to the new adapter.
                Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                // Pressing Home in edit mode first leaves edit mode and reloads the list; only
                // when not editing does it return to ActivityFiles.
                if (files_list_adapter != null && files_list_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    goBack();
                }
                break;
            case R.id.item_list:
                // The preference is written before setupStickyAdapter reads it back, so the
                // rebuild uses list layout 2; the grid case below does the same with 1.
                SelfSharedPref.putInt("constant_file_layout", 2);
                //we check if layout is grid or list
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_file_layout", 2), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());
                break;
            case R.id.item_grid:

                SelfSharedPref.putInt("constant_file_layout", 1);
                //we check if layout is grid or list
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_file_layout", 2), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());

                break;
            case R.id.item_edit:
                ((ActivityBase) getActivity()).editItemInCursor(null);
                // Edit mode is turned on only when an adapter exists, so an empty folder with no
                // adapter just gets the activity-level editItemInCursor call.
                if (files_list_adapter != null) {
                    files_list_adapter.setEditable(true);
                }
                break;
            case R.id.item_select:
                ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, folder_model.folder_id);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    public void goBack() {
        // Passing 0 clears every file's selection before leaving, so no selection carries over
        // into ActivityFiles.
        SelectionFiles.getInstance().selecteUnselectAllFiles(0);

        Intent intent = new Intent(getContext(), ActivityFiles.class);
        intent.putExtra("back",true);
        // The "back" extra and CLEAR_TOP return to an existing ActivityFiles instead of stacking a
        // new one above this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        BaseUtilities.getInstance().swipeBackBetweenActivities(getActivity());
    }


    public void setupCursorAdapter(Cursor cursor_statuses) {

        try {
            // With no rows, the empty view is shown and the cursor closed at once; an adapter from
            // an earlier load is left as it was, not replaced.
            if (cursor_statuses.getCount() == 0) {
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
                cursor_statuses.close();
            } else {
                files_list_adapter = new FilesListAdapter(getActivity(), SelfSharedPref.getInt("constant_file_layout", 2), cursor_statuses, folder_model.folder_id);
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        // Finishing the remove at once and returning false makes deleted items
                        // vanish without a remove animation.
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });

                //we check if layout is grid or list
                checkLayout(SelfSharedPref.getInt("constant_file_layout", 2), null);
                // The layout manager is the host activity's shared mLayoutManager, the same object
                // onPause and onResume use to save and restore scroll.
                recyclerview.setLayoutManager(((ActivityBase) getActivity()).mLayoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });

                recyclerview.setAdapter(files_list_adapter);
                ((ActivityBase) getActivity()).showRecycleView(recyclerview);
            }
        } catch (Exception ex) {
            // Any failure here, such as a null cursor or a detached activity, is only logged, and
            // the list is left as it was.
            Log.d(TAG, ex.toString());
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarding with isRegistered avoids registering twice when onStart runs again without a
        // matching onStop.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (files_list_adapter != null) {
            // The adapter has its own EventBus subscription, which is stopped together with this
            // fragment's.
            files_list_adapter.stopRecyclerEventBus();
        }

        // Selections are cleared whenever the fragment stops, so reopening the folder starts with
        // nothing selected.
        SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents$SetupUdapter setupAdapter) {


        // The rebuild and the option menu setup run inside the callback passed to
        // showInterstitial, tagged "unhide_file", so they happen only when the ads manager calls
        // that runnable.
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                //we need to build the recycle view with sticky header
                //we check if layout is grid or list
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_file_layout", 2), new Runnable() {

                    @Override
                    public void run() {
                        Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());
                ((ActivityBase) getActivity()).setupOptionMenu();

            }
        }, "unhide_file", "unhide_file");


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents$MovedFiles movedFiles) {
        // After a move, the reload runs inside the interstitial callback, and any exception from
        // refreshAdapter is silently dropped.
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshAdapter();
                } catch (Exception ex) {

                }
            }
        }, "moved_files", "moved_files");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents$DeleteSelectedFiles deleteSelectedFiles) {
        // After a delete the list is reloaded from the database, so removed rows disappear and
        // selections for this folder are reset.
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents$LongClick longClick) {
        ((ActivityBase) getActivity()).editItemInCursor(null);
        // The folder's cursor and the selected files of this folder type are compared by
        // checkIfAllSelectedInCursor, with false as its last argument, before edit mode is
        // switched on.
        if (files_list_adapter != null) {
            Cursor cursor_selected = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(folder_model.folder_type), cursor_selected, false);

            files_list_adapter.setEditable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents$ReloadAdapter reloadAdapter) {
        refreshAdapter();
    }

    /**
     * The reset runs as a callback of the host's onBackPressedInCursor: it leaves edit mode,
     * clears selection only for this folder id and type, then reloads the list.
     */
    public void refreshAdapter() {

        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (files_list_adapter != null) {
                    files_list_adapter.setEditable(false);
                }
                //we unselect and unedit all because we selected them and they are not needed anymore
                SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
                Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, false, 4);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {

            // The try catches a null activity or layout manager, in which case the previous saved
            // position is kept.
            lastFirstVisiblePosition = ((ActivityBase) getActivity()).mLayoutManager.getLastVisibleItemPosition();

        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));

    }

    @Override
    public void onResume() {
        super.onResume();
        BaseUtilities.getInstance().showProgressDialog(getActivity());
        // The scroll is posted 200 ms after resume; the progress dialog shown above is hidden in
        // the same try, right after the smooth scroll is started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    ((ActivityBase) getActivity()).mLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), lastFirstVisiblePosition);
                    BaseUtilities.getInstance().hideProgressDialog();
                } catch (Exception ex) {
                    Log.d(TAG, ex.toString());
                }
            }
        }, 200);

    }
}
