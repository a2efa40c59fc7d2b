/*
 * Shows the hidden folders of type 3 in a recycler, with an edit mode, select-all, folder creation
 * and a grid or list layout. setupAdapter builds the adapter from a database cursor. The EventBus
 * handlers then either rebuild it or hand it a fresh cursor through addFoldersCursor. The first
 * build happens in onCreateOptionsMenu, after the menu items are stored on the host ActivityBase.
 * On pause or when the page is hidden, the fragment unregisters, stops the adapter's events and
 * clears every type-3 folder selection.
 */
package com.lorvevik.vault.clock.music.fragment;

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

public class FragmentAudioFolders extends FragmentBase {

    public String TAG = FragmentAudioFolders.class.getCanonicalName();
    /**
     * Null until setupAdapter finds at least one folder.
     */
    public HidenFoldersAdapter foldersAdapter;
    public RecyclerView recyclerview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_hidden_folders, container, false);
        findViews(view);
        setHasOptionsMenu(true);
        return view;
    }

    public final void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    /**
     * The cursor passes to the adapter on success, which is why the local is nulled after handing
     * it over; otherwise the catch block would close a cursor the adapter still reads. An empty
     * result closes the cursor and shows the no-files view instead. The layout preference defaults
     * to 1.
     */
    public final void setupAdapter() {
        Cursor recycled_folders_cursor = null;
        try {
            BaseUtilities.getInstance().showProgressDialog(getActivity());
            recycled_folders_cursor = SelectionFolders.getInstance().getFoldersSortedBy(3);
            if (recycled_folders_cursor.getCount() == 0) {
                recycled_folders_cursor.close();
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            } else {
                ((ActivityBase) getActivity()).showCreateFolderButton(true);
                checkLayout(SelfSharedPref.getInt("constant_folder_layout", 1), recyclerview);
                foldersAdapter = new HidenFoldersAdapter(getActivity(), recycled_folders_cursor, null, null, this, null);
                recycled_folders_cursor = null;
                recyclerview.setAdapter(foldersAdapter);
                ((ActivityBase)getActivity()).showRecycleView(recyclerview);


            }
        } catch (Exception ex) {
            if (recycled_folders_cursor != null) {
                recycled_folders_cursor.close();
            }
            ((ActivityBase)getActivity()).showNoFiles(recyclerview, getActivity());
            Log.d(TAG, ex.toString());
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
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(3, 0);
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents$SetupUdapter setupUdapter) {
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    ((ActivityBase) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
                    setupAdapter();
                } catch (Exception ex) {
                }
            }
        }, "unhide_audio", "unhide_audio");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents$ReloadAdapter reloadAdapter) {
        Cursor all_folders = SelectionFolders.getInstance().getFoldersSortedBy(3);
        foldersAdapter.addFoldersCursor(all_folders);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents$DeleteSelectedFiles deleteSelectedFiles) {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(3, 0);
                Cursor all_folders = SelectionFolders.getInstance().getFoldersSortedBy(3);
                foldersAdapter.addFoldersCursor(all_folders);
            }
        },true, 3);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents$NotifyDataChanged notifyDataChanged) {
        if(foldersAdapter != null) {
            Cursor all_folders = SelectionFolders.getInstance().getFoldersSortedBy(3);
            foldersAdapter.addFoldersCursor(all_folders);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createdFolderEvent(EventBusEvents$CreateFolder createFolder) {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(3, 0);
                if (foldersAdapter == null) {
                    setupAdapter();
                    return;
                }
                Cursor all_folders = SelectionFolders.getInstance().getFoldersSortedBy(3);
                foldersAdapter.setEditable(false);
                foldersAdapter.addFoldersCursor(all_folders);
            }
        }, true, 3);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents$LongClick longClick) {
        ((ActivityBase) getActivity()).editItemInCursor(this);
        if (foldersAdapter != null) {
            foldersAdapter.setEditable(true);
            Cursor all_folders = SelectionFolders.getInstance().getFoldersSortedBy(3);
            ((ActivityBase)getActivity()).checkIfAllSelectedInCursor(SelectionFolders.getInstance().getAllSelectedFolders(), all_folders, true);
            foldersAdapter.addFoldersCursor(all_folders);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.image_menu, menu);
        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuCreateFolder = menu.findItem(R.id.item_create_folder);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        setupAdapter();
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Only acts when an adapter exists. It leaves edit mode, clears the type-3 selection and
     * rebuilds from the database.
     */
    public void refreshAdapter() {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(false);
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(3, 0);
                    setupAdapter();
                }

            }
        },true, 3);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home first leaves edit mode if it is on; only outside edit mode does it go to
                // the host's setBackRecoverData.
                if (foldersAdapter != null && foldersAdapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((ActivityBase) getActivity()).setBackRecoverData(getActivity());
                }
                break;
            case R.id.item_edit:
                ((ActivityBase) getActivity()).editItemInCursor(this);
                if (foldersAdapter != null) {
                    foldersAdapter.setEditable(true);
                }
                break;
            case R.id.item_create_folder:
                ((ActivityBase) getActivity()).showAddFolderAlert(3, null, false);
                break;
            case R.id.item_select:
                ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, null);
                break;
            case R.id.item_grid:
                // Layout value 1 is grid and 2 is list. It is stored under a key separate from the
                // audio file layout.
                SelfSharedPref.putInt("constant_folder_layout", 1);
                setupAdapter();
                break;
            case R.id.item_list:
                SelfSharedPref.putInt("constant_folder_layout", 2);
                setupAdapter();
                break;
        }

        return super.onOptionsItemSelected(item);


    }

    @Override
    public void onPause() {
        super.onPause();
        if (foldersAdapter != null) {
            foldersAdapter.stopRecyclerEventBus();
        }
        try {
            SelectionFolders.getInstance().selecteUnselectAllFoldersByType(3, 0);
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


}
