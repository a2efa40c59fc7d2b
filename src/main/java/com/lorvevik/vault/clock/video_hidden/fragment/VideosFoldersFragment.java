/*
 * Lists the hidden video folders (folder type 2) in a RecyclerView hosted by VideosActivity,
 * building a HidenFoldersAdapter from a cursor returned by SelectionFolders. setupAdapter first
 * runs from onCreateOptionsMenu, after the menu items have been stored on the activity, and runs
 * again when the layout or edit state changes. EventBus handlers re-query the same folder cursor
 * and either pass it to the existing adapter or rebuild the adapter. The fragment registers on the
 * bus in onStart, in onResume and when it becomes visible, and unregisters in onPause and when it
 * is hidden.
 */
package com.lorvevik.vault.clock.video_hidden.fragment;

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
import com.lorvevik.vault.clock.video_hidden.VideosActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideosFoldersFragment extends FragmentBase {

    /**
     * Used only as the log tag in the catch blocks below.
     */
    public String TAG = VideosFoldersFragment.class.getCanonicalName();
    public RecyclerView recyclerview;
    /**
     * Stays null until setupAdapter gets a non-empty cursor, so callers that may run before that
     * check for null first.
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
        // Without this the framework never calls onCreateOptionsMenu, which is where the first
        // setupAdapter call is made.
        setHasOptionsMenu(true);
        return view;
    }

    public final void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    /**
     * Each call queries a fresh cursor and builds a new adapter, replacing any earlier one.
     */
    public final void setupAdapter() {

        try {
            BaseUtilities.getInstance().showProgressDialog(getActivity());
            // folder type 2 = video folders
            Cursor allHidenMedia = SelectionFolders.getInstance().getFoldersSortedBy(2);
            // An empty cursor is closed here because no adapter takes ownership of it, and
            // foldersAdapter keeps whatever value it had before.
            if (allHidenMedia.getCount() == 0) {
                allHidenMedia.close();
                ((VideosActivity) getActivity()).showNoFiles(recyclerview, getActivity());
                return;
            }
            ((VideosActivity) getActivity()).showCreateFolderButton(true);
            // Reads the stored layout choice, 1 when nothing is stored, which the grid and list
            // menu items set to 1 or 2.
            checkLayout(SelfSharedPref.getInt("constant_folder_layout", 1), recyclerview);
            foldersAdapter = new HidenFoldersAdapter(getActivity(), allHidenMedia, null, this, null, null);
            recyclerview.setAdapter(foldersAdapter);
            ((VideosActivity) getActivity()).showRecycleView(recyclerview);

        } catch (Exception e) {
            ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            // Any failure in the steps above, including a failed activity cast, ends with the
            // no-files view shown instead.
            Log.d(TAG, e.toString());
        }
    }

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
                if (foldersAdapter != null) {
                    foldersAdapter.stopRecyclerEventBus();
                }
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(2, 0);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * The adapter is only rebuilt inside the interstitial callback, and any exception there is
     * swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents$SetupUdapter event) {
        AdsManager.getInstance(getActivity()).showInterstitial(() -> {
            try {
                ((VideosActivity) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
                setupAdapter();
            } catch (Exception ignored) {
            }

        }, "unhide_video", "unhide_video");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents$ReloadAdapter event) {
        // Swaps a freshly queried cursor into the existing adapter rather than building a new one.
        Cursor allHidenMedia = SelectionFolders.getInstance().getFoldersSortedBy(2);
        foldersAdapter.addFoldersCursor(allHidenMedia);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents$DeleteSelectedFiles event) {
        ((VideosActivity) getActivity()).onBackPressedInCursor(() -> {
            // Runs inside the activity's onBackPressedInCursor callback, called with true and
            // folder type 2, then gives the adapter a fresh cursor.
            SelectionFolders.getInstance().selecteUnselectAllFoldersByType(2, 0);
            Cursor allHidenMedia = SelectionFolders.getInstance().getFoldersSortedBy(2);
            foldersAdapter.addFoldersCursor(allHidenMedia);
        },true,2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents$NotifyDataChanged event) {
        // Before the first non-empty setupAdapter call there is no adapter to refresh, so the
        // event is ignored.
        if (foldersAdapter != null) {
            Cursor allHidenMedia = SelectionFolders.getInstance().getFoldersSortedBy(2);
            foldersAdapter.addFoldersCursor(allHidenMedia);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createdFolderEvent(EventBusEvents$CreateFolder event) {
        ((VideosActivity) getActivity()).onBackPressedInCursor(() -> {
            SelectionFolders.getInstance().selecteUnselectAllFoldersByType(2, 0);
            // When the list was empty, setupAdapter returned without creating an adapter, so the
            // first created folder needs a full build here.
            if (foldersAdapter == null) {
                setupAdapter();
                return;
            }
            Cursor allHidenMedia = SelectionFolders.getInstance().getFoldersSortedBy(2);
            // Leaves edit mode before the updated cursor is shown.
            foldersAdapter.setEditable(false);
            foldersAdapter.addFoldersCursor(allHidenMedia);
        },true,2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents$LongClick event) {
        ((VideosActivity) getActivity()).editItemInCursor(this);
        if (foldersAdapter != null) {
            foldersAdapter.setEditable(true);
            Cursor allHidenMedia = SelectionFolders.getInstance().getFoldersSortedBy(2);
            ((VideosActivity) getActivity()).checkIfAllSelectedInCursor(SelectionFolders.getInstance().getAllSelectedFolders(), allHidenMedia, true);
            foldersAdapter.addFoldersCursor(allHidenMedia);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu items are stored on the activity before setupAdapter runs, so they are set by
        // the time the adapter is built.
        inflater.inflate(R.menu.image_menu, menu);
        ((VideosActivity) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((VideosActivity) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((VideosActivity) getActivity()).menuCreateFolder = menu.findItem(R.id.item_create_folder);
        ((VideosActivity) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((VideosActivity) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);

        setupAdapter();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Leaves edit mode, runs the (2, 0) selection call and rebuilds the list, but only when an
     * adapter exists; otherwise the callback does nothing.
     */
    public void refreshAdapter() {
        ((VideosActivity) getActivity()).onBackPressedInCursor(() -> {
            if (foldersAdapter != null) {
                foldersAdapter.setEditable(false);
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(2, 0);
                setupAdapter();
            }
        },true,2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_select:
                ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, null);
                break;
            case android.R.id.home:
                // The home button first leaves edit mode; only when not editing does it hand
                // control to setBackRecoverData.
                if (foldersAdapter != null && foldersAdapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((ActivityBase) getActivity()).setBackRecoverData(getActivity());
                }
                break;
            case R.id.item_create_folder:
                ((ActivityBase) getActivity()).showAddFolderAlert(2, null, false);
                break;
            case R.id.item_edit:
                ((ActivityBase) getActivity()).editItemInCursor(this);
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(true);
                }
                break;
            case R.id.item_grid:
                // Stores 1 as the layout choice for grid view, then rebuilds so that checkLayout
                // applies it.
                SelfSharedPref.putInt("constant_folder_layout", 1);
                setupAdapter();
                break;
            case R.id.item_list:
                // Stores 2 as the layout choice for list view, then rebuilds in the same way.
                SelfSharedPref.putInt("constant_folder_layout", 2);
                setupAdapter();
                break;
        }
        // Every item, handled or not, still falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing undoes the same state as hiding: the adapter's bus use, the type-2 selection
        // call and this fragment's registration.
        if (foldersAdapter != null) {
            foldersAdapter.stopRecyclerEventBus();
        }
        try {
            SelectionFolders.getInstance().selecteUnselectAllFoldersByType(2, 0);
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
        // EventBus throws if a subscriber registers twice, so each register call here is guarded
        // by isRegistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume repeats the guarded registration because onPause unregisters, and a resume can
        // follow a pause without a new onStart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
