/*
 * Shows every hidden file of folder type 4 in a RecyclerView and keeps that list in step with the
 * host activity, which must be an ActivityBase. getAllFiles makes sure the "Default files" folder
 * exists, queries SelectionFiles for a cursor and passes it to setupAdapter, which builds a
 * FilesListAdapter in the saved grid or list layout. Menu actions and EventBus events switch edit
 * mode, change the layout or call refreshAdapter to leave edit mode, clear the selection and query
 * again. The fragment registers with EventBus in onStart or when it becomes visible, and
 * unregisters and clears all selections in onStop or when it is hidden.
 */
package com.lorvevik.vault.clock.files_hidden.fragments;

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
import com.lorvevik.vault.clock.files_hidden.adapters.FilesListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentAllFiles extends FragmentBase {

    public static final String TAG = FragmentAllFiles.class.getName();
    public RecyclerView recyclerview;
    public FilesListAdapter files_list_adapter;
    /**
     * Set in onPause from the layout manager's last visible item and used in onResume as the
     * scroll target; it stays 0 until the first pause.
     */
    public int lastFirstVisiblePosition = 0;
    public View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "ConversationListFragment.onCreateView");
        view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(view);
        // Without this call the framework would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        // Keeps this instance, with its adapter and saved position, across configuration changes
        // instead of creating a new one.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The activity keeps these item references so it can show or hide them as edit mode
        // changes. Then the sticky adapter is set up with the saved layout (2 when none is
        // stored), and getAllFiles is passed as the callback that loads the list.
        inflater.inflate(R.menu.image_menu, menu);
        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_file_layout", 2), new Runnable() {
            @Override
            public void run() {
                FragmentAllFiles.this.getAllFiles();
            }
        }, getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case falls through to the superclass call at the end, so the result is always the
        // framework's default.
        switch (item.getItemId()) {
            case android.R.id.home:
                // While the list is in edit mode, Home only leaves edit mode and reloads;
                // otherwise the activity's setBackRecoverData handles it.
                if (files_list_adapter != null && files_list_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((ActivityBase) getActivity()).setBackRecoverData(getActivity());
                }
                break;
            case R.id.item_select:
                ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, null);
                break;
            case R.id.item_edit:
                ((ActivityBase) getActivity()).editItemInCursor(this);
                // The adapter is null until a non-empty cursor has been loaded, because
                // setupAdapter returns before creating one when there are no files.
                if (files_list_adapter != null)
                    files_list_adapter.setEditable(true);
                break;
            case R.id.item_grid:
                // Grid stores 1 and list stores 2; the value is read back at once, so the stored
                // choice and the rebuilt layout always agree, and setupAdapter reads the same key.
                SelfSharedPref.putInt("constant_file_layout", 1);
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_file_layout", 2), new Runnable() {
                    @Override
                    public void run() {
                        FragmentAllFiles.this.getAllFiles();
                    }
                }, getActivity());
                break;
            case R.id.item_list:
                SelfSharedPref.putInt("constant_file_layout", 2);
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_file_layout", 2), new Runnable() {
                    @Override
                    public void run() {
                        FragmentAllFiles.this.getAllFiles();
                    }
                }, getActivity());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents$SetupUdapter audioSetupUdapter) {
        // The completion runnable is empty, so nothing here waits for the ad. The toolbar and menu
        // are then reset and the list is rebuilt through the same sticky adapter path as the menu.
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
            }
        }, "unhide_file", "unhide_file");
        ((ActivityBase) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        ((ActivityBase) getActivity()).setupOptionMenu();
        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_file_layout", 2), new Runnable() {
            @Override
            public void run() {
                FragmentAllFiles.this.getAllFiles();
            }
        }, getActivity());
    }

    /**
     * Reload, move and delete events all end in refreshAdapter, which leaves edit mode and queries
     * the list again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents$ReloadAdapter reloadAdapterEvent) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents$MovedFiles movedFiles) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents$DeleteSelectedFiles deleteSelectedFiles) {
        refreshAdapter();
    }

    /**
     * A long press enters edit mode. The same type 4 query that getAllFiles uses is then compared
     * with the selected files of that type, so the activity can tell whether everything is
     * selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents$LongClick longClickEvent) {
        ((ActivityBase) getActivity()).editItemInCursor(this);
        if (files_list_adapter != null) {
            Cursor files_cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 4);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(4), files_cursor, false);
            files_list_adapter.setEditable(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Registration follows visibility: the isRegistered checks stop double registration, which
        // EventBus rejects with an exception, and hiding also stops the adapter's bus and sets
        // every file's selection to 0.
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                if (!EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().register(this);
            } else {
                if (EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().unregister(this);
                if (files_list_adapter != null)
                    files_list_adapter.stopRecyclerEventBus();
                SelectionFiles.getInstance().selecteUnselectAllFiles(0);
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    /**
     * Any exception in these steps shows the empty state instead of the list. The progress dialog
     * shown here is hidden only by the delayed task in onResume.
     */
    public void getAllFiles() {
        try {
            ((ActivityBase) getActivity()).createDefaultFolder("Default files", 4);
            BaseUtilities.getInstance().showProgressDialog(getActivity());
            Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 4);
            setupAdapter(cursor);
        } catch (Exception ex) {
            ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            Log.d(TAG, ex.toString());
        }
    }

    /**
     * This method owns the cursor: it closes an empty one here, and otherwise hands it to the new
     * adapter. On an empty result the previous adapter field is left unchanged.
     */
    public void setupAdapter(Cursor cursor) {
        try {

            if (cursor.getCount() == 0) {
                cursor.close();
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
                return;
            }

            // Finish removals at once instead of animating them
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    // Reporting the removal as finished at once lets RecyclerView recycle the
                    // holder. Returning false tells it that no animation is waiting for
                    // runPendingAnimations.
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });

            // The saved layout value decides the layout, with 2 used when nothing has been stored
            // yet.
            int type = SelfSharedPref.getInt("constant_file_layout", 2);
            checkLayout(type, null);

            // The layout manager belongs to the activity, and onPause and onResume use that same
            // instance to save and restore the position.
            recyclerview.setLayoutManager(((ActivityBase) getActivity()).mLayoutManager);
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });

            // The adapter is given the same layout value, so its item views match the layout
            // manager set up above.
            files_list_adapter = new FilesListAdapter(getActivity(), SelfSharedPref.getInt("constant_file_layout", 2), cursor, null);
            recyclerview.setAdapter(files_list_adapter);
            ((ActivityBase) getActivity()).showRecycleView(recyclerview);
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    /**
     * The activity's onBackPressedInCursor runs this runnable with false and folder type 4. It
     * turns off edit mode, sets selection 0 for all type 4 files and rebuilds the adapter from a
     * new query.
     */
    public void refreshAdapter() {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (files_list_adapter != null) {
                    files_list_adapter.setEditable(false);
                }
                SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(4, 0, null);
                Cursor filesCursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 4);
                setupAdapter(filesCursor);
            }
        }, false, 4);
    }

    /**
     * Undoes onStart: it stops the adapter's own bus, unregisters this fragment and clears every
     * selection, so nothing stays selected when the fragment comes back.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (files_list_adapter != null)
            files_list_adapter.stopRecyclerEventBus();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        try {
            SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check keeps a fragment that setUserVisibleHint already registered from registering
        // again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The activity or its layout manager may not be ready, so a failure is only logged and
            // the previous position is kept.
            lastFirstVisiblePosition =
                    ((ActivityBase) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The 200 ms delay gives the list time to lay out before it scrolls back to the saved
        // position. The same task hides the progress dialog from getAllFiles, and any exception is
        // logged so that resuming never crashes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ((ActivityBase) getActivity()).mLayoutManager.smoothScrollToPosition(
                            recyclerview,
                            new RecyclerView.State(),
                            lastFirstVisiblePosition);
                    BaseUtilities.getInstance().hideProgressDialog();
                } catch (Exception ex) {
                    Log.d(TAG, ex.toString());
                }
            }
        }, 200);
    }
}
