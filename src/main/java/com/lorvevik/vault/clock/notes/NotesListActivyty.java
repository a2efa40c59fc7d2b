/*
 * Shows the stored notes in a RecyclerView and handles selection, deletion, search and switching
 * between grid and list layouts. The adapter is first built in onCreateOptionsMenu, after the menu
 * items it toggles have been looked up. setAdapter rebuilds it when the layout changes or after
 * deletion; lighter updates pass a new cursor to the existing adapter through addNotes. Selection
 * state lives in SelectionNotes and is cleared on stop, on reload events and when edit mode ends.
 * EventBus registration happens in onStart and removal in onStop, so reload, delete, data-change
 * and long-click events reach the screen only while it is started.
 */
package com.lorvevik.vault.clock.notes;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_listeners.SearchListener;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.MovingFilesHelper;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.SelectionNotes;
import com.lorvevik.vault.clock.events.EventBusEvents$DeleteSelectedFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$LongClick;
import com.lorvevik.vault.clock.events.EventBusEvents$NotifyDataChanged;
import com.lorvevik.vault.clock.events.EventBusEvents$ReloadAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotesListActivyty extends ActivityBase implements SearchListener {

    // VARIABLES
    public String TAG = NotesListActivyty.class.getCanonicalName();

    // VIEWS
    public RecyclerView recyclerview;
    public Toolbar toolbar;

    // MENU
    public Menu menu;

    // ADAPTER
    public NotesListAdapter notes_list_adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_notes);

        findViews();

        AdsManager.getInstance(this).tryToLoadAd();
        FirebaseEvents.getInstance().yandexEvent(TAG);
    }

    public final void findViews() {
        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
        // searchEditText is not declared here; it is a field inherited from ActivityBase.
        searchEditText = findViewById(R.id.searchEditText);
        findContactsNotesBrowserViews(getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * Rebuilds the adapter from a fresh sorted cursor. An empty cursor, or any exception, shows
     * the empty-state view instead of the list.
     */
    public final void setAdapter() {
        try {
            Cursor cursor = SelectionNotes.getInstance().getNotesSortedBy();
            BaseUtilities.getInstance().showProgressDialog(NotesListActivyty.this);

            if (cursor.getCount() == 0) {
                showNoFiles(recyclerview, this);
            } else {
                // The stored layout is 1 after item_grid and 2 after item_list; it defaults to 1
                // when nothing is stored.
                int layout = SelfSharedPref.getInt("constant_notes_layout", 1);
                checkLayout(layout, recyclerview, 2);

                // These toggle menu items looked up in onCreateOptionsMenu, which is why the first
                // setAdapter call is made there.
                showMenuItemEdit(true);
                showMenuItemSearch(true);

                notes_list_adapter = new NotesListAdapter(this, cursor);
                recyclerview.setAdapter(notes_list_adapter);
                showRecycleView(recyclerview);
            }
        } catch (Exception e) {
            showNoFiles(recyclerview, this);
            Log.d(TAG, e.toString());
        }
    }

    // MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.image_menu, menu);

        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemEdit = menu.findItem(R.id.item_edit);
        menuItemSearch = menu.findItem(R.id.item_search);
        menuItemDeleteSearch = menu.findItem(R.id.item_delete_search);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);

        // Building the adapter here, not in onCreate, ensures the menu item fields above are set
        // before setAdapter uses them.
        setAdapter();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // In edit mode, home only leaves edit mode; otherwise it runs the base class's
                // back handling.
                if (notes_list_adapter != null && notes_list_adapter.isEditable)
                    refreshAdapter();
                else
                    setBackRecoverData(this);
                break;
            }

            case R.id.item_select: {
                selectAllInCursor(this);
                break;
            }

            case R.id.item_edit: {
                // edit files
                editItemInCursor(null);
                // Puts the toolbar into edit state first, then switches the adapter to selectable
                // items if one exists.
                if (notes_list_adapter != null)
                    notes_list_adapter.setEditable(true);
                break;
            }

            case R.id.item_delete: {
                MovingFilesHelper.getInstance().showDeleteAlertDialog(false,
                        NotesListActivyty.this, null);
                break;
            }

            case R.id.item_search: {
                // open search
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                search_listener = this;
                initSearch(searchEditText, false);
                break;
            }

            case R.id.item_delete_search: {
                // After clearing, the full list is fed to the existing adapter only when notes
                // exist and an adapter was built; otherwise the view is left as it was.
                clearSearch(getString(R.string.notes));

                Cursor cursor = SelectionNotes.getInstance().getNotesSortedBy();
                if (cursor != null && cursor.getCount() > 0 && notes_list_adapter != null) {
                    int layout = SelfSharedPref.getInt("constant_notes_layout", 1);
                    checkLayout(layout, recyclerview, 2);

                    notes_list_adapter.addNotes(cursor);
                }
                break;
            }

            case R.id.item_grid: {
                // The choice is saved before rebuilding so setAdapter reads the new layout.
                SelfSharedPref.putInt("constant_notes_layout", 1);
                setAdapter();
                break;
            }

            case R.id.item_list: {
                SelfSharedPref.putInt("constant_notes_layout", 2);
                setAdapter();
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    public final void deleteSelectedFiles() {
        if (notes_list_adapter != null) {
            // Deletes the selected notes in the database, rebuilds the list from what remains,
            // then leaves edit mode.
            SelectionNotes.getInstance().deleteAllSelectedNotes();
            setAdapter();
            refreshAdapter();
        }
    }

    public void refreshAdapter() {
        onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                // Leaving edit mode also clears every selection before the rebuild, so no stale
                // checks reappear.
                if (notes_list_adapter != null) {
                    notes_list_adapter.setEditable(false);
                    SelectionNotes.getInstance().selecteUnselectAllNotes(0);
                    setAdapter();
                }

                refreshToolbar(getString(R.string.notes));
            }
        }, false, 7);
    }

    @Override
    public void onStart() {
        super.onStart();

        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(NotesListActivyty.this).checkBanner(bannerView,
                NotesListActivyty.this);

        // EventBus throws when an already registered subscriber registers again, and onStart can
        // run many times.
        if (!EventBus.getDefault().isRegistered(NotesListActivyty.this))
            EventBus.getDefault().register(NotesListActivyty.this);

        setHeaderInfo(toolbar, null, getString(R.string.notes), false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ad cleanup happens on every pause, not only on destroy.
        AdsManager.getInstance(this).onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Selections are cleared when the screen stops, so returning to it starts with nothing
        // selected.
        SelectionNotes.getInstance().selecteUnselectAllNotes(0);

        if (EventBus.getDefault().isRegistered(NotesListActivyty.this))
            EventBus.getDefault().unregister(NotesListActivyty.this);
    }

    // RELOAD ADAPTER EVENT
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents$ReloadAdapter event) {
        Cursor cursor = null;
        // A reload resets selection and disables the bottom delete and rename actions before
        // refilling the list.
        SelectionNotes.getInstance().selecteUnselectAllNotes(0);
        enableBottomDelete(false);
        enableBottomRename(false);
        showMenuItemSelectAll(false);

        // Empty search text reloads every note; otherwise the current query runs again so the
        // filter survives the reload.
        if (searchEditText.getText().toString().equals("")) {
            cursor = SelectionNotes.getInstance().getNotesSortedBy();
            if (notes_list_adapter != null)
                notes_list_adapter.addNotes(cursor);
        } else {
            cursor = SelectionNotes.getInstance().searchNotes(searchEditText.getText().toString());
            if (notes_list_adapter != null)
                notes_list_adapter.addNotes(cursor);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents$DeleteSelectedFiles event) {
        deleteSelectedFiles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataChangedEvent(EventBusEvents$NotifyDataChanged event) {
        // Reloads the full sorted list whatever the search field holds.
        Cursor cursor = SelectionNotes.getInstance().getNotesSortedBy();
        if (notes_list_adapter != null)
            notes_list_adapter.addNotes(cursor);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents$LongClick event) {
        // A long click enters edit mode. The select-all state is then set by comparing the
        // selected notes with the full cursor before the adapter is refreshed.
        editItemInCursor(null);

        if (notes_list_adapter != null) {
            Cursor cursor = SelectionNotes.getInstance().getNotesSortedBy();
            checkIfAllSelectedInCursor(SelectionNotes.getInstance().getAllSelectedNotes(),
                    cursor, false);
            notes_list_adapter.setEditable(true);
            notes_list_adapter.addNotes(cursor);
        }
    }

    /**
     * Queries even when no adapter exists, but the results are shown only once an adapter has been
     * built.
     */
    public final void search(String query) {
        Cursor searchCursor = SelectionNotes.getInstance().searchNotes(query);
        if (notes_list_adapter != null)
            notes_list_adapter.addNotes(searchCursor);
    }

    @Override
    public void onSearchChanged(CharSequence s) {
        search(String.valueOf(s));
    }
}
