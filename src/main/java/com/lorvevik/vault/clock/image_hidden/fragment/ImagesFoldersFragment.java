/*
 * Lists the image folders (type 1) from SelectionFolders.getFoldersSortedBy(1), laid out by the
 * "constant_folder_layout" preference, where 1 means grid and 2 means list. setupAdapter builds a
 * new HidenFoldersAdapter, first from onCreateOptionsMenu and again on each layout change. Reload,
 * data-change, delete and folder-creation events mostly put a fresh cursor into the existing
 * adapter through addFoldersCursor. Edit mode and select-all go through ActivityBase. Hiding or
 * pausing the page stops the adapter's bus use, clears type-1 folder selections and unregisters
 * from EventBus. Registration comes back in onStart, onResume and when the page becomes visible.
 */
package com.lorvevik.vault.clock.image_hidden.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_base.FragmentBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.events.EventBusEvents$CreateFolder;
import com.lorvevik.vault.clock.events.EventBusEvents$DeleteSelectedFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$LongClick;
import com.lorvevik.vault.clock.events.EventBusEvents$NotifyDataChanged;
import com.lorvevik.vault.clock.events.EventBusEvents$ReloadAdapter;
import com.lorvevik.vault.clock.events.EventBusEvents$SetupUdapter;
import com.lorvevik.vault.clock.folders.HidenFoldersAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImagesFoldersFragment extends FragmentBase {

    public RecyclerView recyclerview;
    /**
     * The class's canonical name, used as the log tag here.
     */
    public String TAG = ImagesFoldersFragment.class.getCanonicalName();
    /**
     * Set only by setupAdapter, when the folder cursor has at least one row.
     */
    public HidenFoldersAdapter foldersAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_hidden_folders, container, false);
        findViews(view);
        // Without this, onCreateOptionsMenu would not run, and that is where the first folder load
        // happens.
        setHasOptionsMenu(true);
        return view;
    }

    public final void findViews(View view) {

        recyclerview = view.findViewById(R.id.recyclerview);

    }

    /**
     * Builds a new adapter on every call. An empty folder cursor is closed and the empty view is
     * shown, and so is any exception. For example, after the list option, checkLayout gets 2
     * together with the recyclerview before the adapter is attached.
     */
    public final void setupAdapter() {

        try {
            BaseUtilities.getInstance().showProgressDialog(getActivity());
            Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(1);
            if (cursor.getCount() == 0) {
                cursor.close();
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
                return;
            }
            ((ActivityBase) getActivity()).showCreateFolderButton(true);
            checkLayout(SelfSharedPref.getInt("constant_folder_layout", 1), recyclerview);
            foldersAdapter = new HidenFoldersAdapter(getActivity(), cursor, this, null, null, null);

            recyclerview.setAdapter(foldersAdapter);
            ((ActivityBase) getActivity()).showRecycleView(recyclerview);
        } catch (Exception e) {
            ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            Log.d(TAG, e.toString());
        }

    }

    /**
     * Same registration pattern as the image list, but hiding clears the selection of type-1
     * folders only. Any exception is only logged.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } else {

                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }

                if (foldersAdapter != null)
                    foldersAdapter.stopRecyclerEventBus();
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(1, 0);
            }
        } catch (Exception e) {


            Log.d(TAG, e.toString());

        }
    }

    /**
     * Here the toolbar and folder list setup run inside the interstitial's Runnable, so they
     * happen when AdsManager runs it. Any exception in that Runnable is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents$SetupUdapter recover) {

        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    ((ActivityBase)getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
                    ImagesFoldersFragment.this.setupAdapter();
                } catch (Exception e)
                {

                }

            }
        }, "unhide_images", "unhide_images");


    }

    /**
     * Puts a fresh cursor into the current adapter without touching edit mode or selections.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents$ReloadAdapter recover) {
        Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(1);
        foldersAdapter.addFoldersCursor(cursor);
    }

    /**
     * Goes through the activity's back handling with true and type 1. Inside, all type-1 folders
     * are unselected before the fresh cursor replaces the adapter's data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents$DeleteSelectedFiles recover) {

        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(1, 0);
                Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(1);
                foldersAdapter.addFoldersCursor(cursor);
            }
        }, true, 1);

    }

    /**
     * Only refreshes when an adapter exists; otherwise there is no list to update yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents$NotifyDataChanged recover) {

        if (foldersAdapter != null) {
            Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(1);
            foldersAdapter.addFoldersCursor(cursor);
        }

    }

    /**
     * If the page was empty before the first folder was created, there is no adapter yet, so
     * setupAdapter builds one. Otherwise edit mode ends and the existing adapter gets the new
     * cursor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createdFolderEvent(EventBusEvents$CreateFolder recover) {

        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(1, 0);
                if (foldersAdapter == null) {
                    ImagesFoldersFragment.this.setupAdapter();
                    return;
                }
                Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(1);
                foldersAdapter.setEditable(false);
                foldersAdapter.addFoldersCursor(cursor);
            }
        }, true, 1);

    }

    /**
     * Edit mode is set before the cursor and the selected folders go to checkIfAllSelectedInCursor
     * with true. That same cursor then becomes the adapter's data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents$LongClick recover) {
        ((ActivityBase) getActivity()).editItemInCursor(this);
        if (foldersAdapter != null) {
            foldersAdapter.setEditable(true);
            Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(1);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(SelectionFolders.getInstance().getAllSelectedFolders(), cursor, true);
            foldersAdapter.addFoldersCursor(cursor);
        }

    }

    /**
     * The activity keeps references to these items, including create-folder. setupAdapter here
     * performs the page's first folder load.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.image_menu, menu);
        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuCreateFolder = menu.findItem(R.id.item_create_folder);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        setupAdapter();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.item_select:
                ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, null);
                break;
            case R.id.item_edit:
                ((ActivityBase) getActivity()).editItemInCursor(this);
                if (foldersAdapter != null)
                    foldersAdapter.setEditable(true);
                break;
            // Type 1 matches the image folders this page lists.
            case R.id.item_create_folder:
                ((ActivityBase) getActivity()).showAddFolderAlert(1, null, false);
                break;
            // The layout is saved before setupAdapter because setupAdapter reads it back from
            // preferences.
            case R.id.item_grid:
                SelfSharedPref.putInt("constant_folder_layout", 1);
                setupAdapter();
                break;

            case R.id.item_list:
                SelfSharedPref.putInt("constant_folder_layout", 2);
                setupAdapter();
                break;
            case android.R.id.home:
                // While editing, home leaves edit mode; otherwise the activity's back recovery
                // handles it.
                if (foldersAdapter != null && foldersAdapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((ActivityBase) getActivity()).setBackRecoverData(getActivity());
                }
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Unlike the reload events, this rebuilds the whole adapter instead of swapping the cursor.
     * With no adapter, the Runnable does nothing.
     */
    public void refreshAdapter() {

        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(false);
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(1, 0);
                    ImagesFoldersFragment.this.setupAdapter();
                }

            }
        }, true, 1);

    }

    /**
     * Cleanup runs on pause, so bus listening, folder selections and registration end as soon as
     * the page pauses. onStart and onResume register again, and their isRegistered checks avoid a
     * second registration.
     */
    @Override
    public void onPause() {

        super.onPause();
        if (foldersAdapter != null)
            foldersAdapter.stopRecyclerEventBus();

        try {
            SelectionFolders.getInstance().selecteUnselectAllFoldersByType(1, 0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }


    }


    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Registering here too matters because onPause unregisters, and a resume that follows a pause
     * without a stop never passes through onStart.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

}
