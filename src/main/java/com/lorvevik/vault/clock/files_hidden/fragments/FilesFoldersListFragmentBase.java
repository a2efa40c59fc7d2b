/*
 * Shows the hidden folders that SelectionFolders returns for type 4 in a RecyclerView, and keeps
 * that list current in response to EventBus events and options-menu actions. Data flows one way:
 * getFoldersSortedBy(4) yields a Cursor, which either goes into a new HidenFoldersAdapter built by
 * setupAdapter or is swapped into the existing adapter through addFoldersCursor. The host activity
 * is cast to ActivityBase for the toolbar, the empty-state view, edit and selection handling, and
 * the menu items. The first list build happens in onCreateOptionsMenu, not onCreateView. The
 * fragment listens for events while started, resumed or visible, and stops listening on pause or
 * when hidden, clearing the folder selection at the same time.
 */
package com.lorvevik.vault.clock.files_hidden.fragments;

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

/**
 * Holds the list view and the adapter currently attached to it, and every event handler and menu
 * action works through them.
 */
public class FilesFoldersListFragmentBase extends FragmentBase
{
    public RecyclerView                recyclerview;
    public String                      TAG = FilesFoldersListFragmentBase.class.getCanonicalName();
    /**
     * Stays null until setupAdapter finds at least one folder, which is why several handlers check
     * it before use.
     */
    public HidenFoldersAdapter foldersAdapter;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_all_hidden_folders, container, false);
        findViews(view);
        // Without this, onCreateOptionsMenu would not be called, and the first setupAdapter call
        // would never happen.
        setHasOptionsMenu(true);
        return view;
    }

    public final void findViews(View view)
    {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    /**
     * Rebuilds the list from scratch: it queries the folders, picks grid or list layout from the
     * stored preference, and attaches a new adapter, or shows the empty state when there are no
     * folders.
     */
    public final void setupAdapter()
    {
        try
        {
            BaseUtilities.getInstance().showProgressDialog(getActivity());
            Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(4);
            // An empty cursor is closed here because no adapter will take it, and the early return
            // leaves any earlier adapter in foldersAdapter.
            if (cursor.getCount() == 0)
            {
                cursor.close();
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
                return;
            }

            ((ActivityBase) getActivity()).showCreateFolderButton(true);
            // 1 = grid layout, 2 = list layout
            int layoutType = SelfSharedPref.getInt("constant_folder_layout", 1);
            // The preference defaults to 1 when nothing is stored, so the first run gets the grid
            // layout until item_list stores 2.
            checkLayout(layoutType, recyclerview);
            // Each call makes a new adapter that replaces the previous one, and passes this
            // fragment to it.
            foldersAdapter = new HidenFoldersAdapter(getActivity(), cursor, null, null, null, this);
            recyclerview.setAdapter(foldersAdapter);
            ((ActivityBase) getActivity()).showRecycleView(recyclerview);
        }
        catch (Exception e)
        {
            ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            // Any failure while querying or building falls back to the empty state shown just
            // above, so the screen never keeps a half-built list.
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Ties event registration to visibility, for example in a pager, and clears the folder
     * selection when the page is hidden so a return does not show stale selections.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        try
        {
            if (isVisibleToUser)
            {
                if (!EventBus.getDefault().isRegistered(this))
                {
                    // The isRegistered checks matter because onStart, onResume and this method can
                    // all try to register the same subscriber.
                    EventBus.getDefault().register(this);
                }
            }
            else
            {
                if (EventBus.getDefault().isRegistered(this))
                {
                    EventBus.getDefault().unregister(this);
                }
                if (foldersAdapter != null)
                {
                    foldersAdapter.stopRecyclerEventBus();
                }
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(4, 0);
            }
        }
        catch (Exception e)
        {
            Log.d(TAG, e.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void setupAdapterEvent(EventBusEvents$SetupUdapter setupUdapter)
    {
        // The rebuild runs inside the interstitial callback, so the toolbar and list refresh only
        // after the ad step has finished.
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable()
        {
            @Override public void run() {
                try
                {
                    ((ActivityBase) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
                    setupAdapter();
                }
                catch (Exception e)
                {
                }
            }
        }, "unhide_file", "unhide_file");
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void reloadAdapterEvent(EventBusEvents$ReloadAdapter reloadAdapter)
    {
        Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(4);
        // Swaps in fresh cursor data but keeps the same adapter and layout, unlike setupAdapter,
        // which builds a new adapter.
        foldersAdapter.addFoldersCursor(cursor);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void deleteSelectedFilesEvent(EventBusEvents$DeleteSelectedFiles deleteSelectedFiles)
    {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable()
        {
            @Override
            public void run()
            {
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(4, 0);
                Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(4);
                foldersAdapter.addFoldersCursor(cursor);
            }
        }, true, 4);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void notifyDataSetChanged(EventBusEvents$NotifyDataChanged notifyDataChanged)
    {
        // Ignores the event when no list has been built yet, for example while the empty state is
        // showing.
        if (foldersAdapter != null)
        {
            Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(4);
            foldersAdapter.addFoldersCursor(cursor);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void createdFolderEvent(EventBusEvents$CreateFolder createFolder)
    {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable()
        {
            @Override
            public void run()
            {
                SelectionFolders.getInstance().selecteUnselectAllFoldersByType(4, 0);
                // When the list was empty before this folder was created there is no adapter to
                // update, so a full setup replaces the empty state.
                if (foldersAdapter == null)
                {
                    setupAdapter();
                    return;
                }
                Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(4);
                // Leaves edit mode before the new data is shown, so the list comes back in normal
                // browsing state.
                foldersAdapter.setEditable(false);
                foldersAdapter.addFoldersCursor(cursor);
            }
        }, true, 4);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void longClickEvent(EventBusEvents$LongClick longClick)
    {
        ((ActivityBase) getActivity()).editItemInCursor(this);
        if (foldersAdapter != null)
        {
            foldersAdapter.setEditable(true);

            Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(4);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(SelectionFolders.getInstance().getAllSelectedFolders(), cursor, true);
            foldersAdapter.addFoldersCursor(cursor);
        }
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.image_menu, menu);
        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuCreateFolder = menu.findItem(R.id.item_create_folder);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        // Builds the list only after the menu items above have been handed to the activity.
        setupAdapter();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // In edit mode, Home leaves edit mode and keeps the screen open; otherwise it goes
                // to the activity's back handling.
                if (foldersAdapter != null && foldersAdapter.isEditable)
                {
                    refreshAdapter();
                }
                else
                {
                    ((ActivityBase) getActivity()).setBackRecoverData(getActivity());
                }
                break;
            case R.id.item_select:
                ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, null);
                break;
            case R.id.item_edit:
                ((ActivityBase) getActivity()).editItemInCursor(this);
                if (foldersAdapter != null)
                {
                    foldersAdapter.setEditable(true);
                }
                break;
            case R.id.item_create_folder:
                ((ActivityBase) getActivity()).showAddFolderAlert(4, null, false);
                break;
            case R.id.item_grid:
                // The preference is written before setupAdapter runs so that checkLayout reads the
                // new value, here 1 for grid.
                SelfSharedPref.putInt("constant_folder_layout", 1);
                setupAdapter();
                break;
            case R.id.item_list:
                SelfSharedPref.putInt("constant_folder_layout", 2);
                setupAdapter();
                break;
        }
        // Every item, handled or not, still goes to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ends edit mode through the activity's back handling, clears every type-4 selection, and
     * rebuilds the list with a new adapter.
     */
    public void refreshAdapter()
    {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable()
        {
            @Override
            public void run() {
                if (foldersAdapter != null)
                {
                    foldersAdapter.setEditable(false);
                    SelectionFolders.getInstance().selecteUnselectAllFoldersByType(4, 0);
                    setupAdapter();
                }
            }
        }, true, 4);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (foldersAdapter != null)
        {
            // Stops the adapter's own event handling before the fragment stops its own.
            foldersAdapter.stopRecyclerEventBus();
        }
        try
        {
            // Guarded separately so that a failure here does not skip the unregister below.
            SelectionFolders.getInstance().selecteUnselectAllFoldersByType(4, 0);
        }
        catch (Exception e)
        {
            Log.d(TAG, e.toString());
        }
        // Events are received between onStart or onResume and onPause, and setUserVisibleHint also
        // turns them off while hidden.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registration is guarded because EventBus throws if the same subscriber registers twice,
        // and onResume repeats this step.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }
}
