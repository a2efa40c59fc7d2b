/*
 * Shows the audio files of one folder in a RecyclerView, reading them through a cursor from
 * SelectionFiles and rebuilding the adapter whenever the layout, the selection or the set of files
 * changes. Every rebuild ends in setupCursorAdapter, reached either from the callback given to the
 * activity's setupStickyAdapter (menu creation, grid or list choice, unhide event) or from
 * refreshAdapter (home in edit mode, delete, move and reload events). The grid or list choice is
 * kept in the "constant_audio_layout" preference, read with a default of 2. EventBus subscriptions
 * are active only between onStart and onStop. Every load reads folder_model, so the fragment must
 * be built with the FolderModel constructor.
 */
package com.lorvevik.vault.clock.music.fragment;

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
import com.lorvevik.vault.clock.music.AudiosActivityBase;
import com.lorvevik.vault.clock.music.adapter.AudiosCursorListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentAudiosFromFolder extends FragmentBase {

    /**
     * Log tag for the debug messages written when setup, pause or resume steps throw.
     */
    public String TAG = FragmentAudiosFromFolder.class.getCanonicalName();
    /**
     * Supplies folder_id and folder_type to every query and selection reset; it stays null if the
     * no-argument constructor is used.
     */
    public FolderModel folder_model;
    public RecyclerView recyclerview;
    public AudiosCursorListAdapter audios_cursor_list_adapter;
    /**
     * Written in onPause from the last visible item position and read in onResume to scroll back;
     * it starts at 0.
     */
    public int lastFirstVisiblePosition = 0;

    public FragmentAudiosFromFolder() {
        // Required empty public constructor
    }

    public FragmentAudiosFromFolder(FolderModel folder_model) {
        this.folder_model = folder_model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_files_from_folder, container, false);
        findViews(view);
        // Without this flag onCreateOptionsMenu would not run, and that is where the first load of
        // the list is started.
        setHasOptionsMenu(true);
        // Keeps this instance across activity recreation, so folder_model, which is held only in a
        // field, is not lost.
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
        // The menu items are stored on the activity, so the activity's own methods can reach them
        // later.
        inflater.inflate(R.menu.image_menu, menu);
        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);

        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_audio_layout", 2), new Runnable() {
            @Override
            public void run() {
                // The folder's files are first queried here, in the callback handed to
                // setupStickyAdapter together with the saved layout value.
                Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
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

            // Edit mode is switched on in the adapter only when one exists; after an empty first
            // load only the activity call runs.
            case R.id.item_edit:
                ((ActivityBase) getActivity()).editItemInCursor(null);
                if (audios_cursor_list_adapter != null) {
                    audios_cursor_list_adapter.setEditable(true);
                }
                break;

            // Grid stores 1 and then reads it straight back, so setupStickyAdapter receives 1 and
            // the list is requeried for the new layout.
            case R.id.item_grid:
                SelfSharedPref.putInt("constant_audio_layout", 1);
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_audio_layout", 2), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());
                break;

            // List stores 2, the same value the preference falls back to when it was never set.
            case R.id.item_list:
                SelfSharedPref.putInt("constant_audio_layout", 2);
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_audio_layout", 2), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());
                break;

            case android.R.id.home:
                // With an adapter in edit mode, home only leaves edit mode through refreshAdapter;
                // otherwise it navigates back.
                if (audios_cursor_list_adapter == null || !audios_cursor_list_adapter.isEditable) {
                    goBack();
                } else {
                    refreshAdapter();
                }
                break;
        }
        // The superclass is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    public void goBack() {
        // Passes 0 for this folder's files of this type before leaving, the same call
        // refreshAdapter makes.
        SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
        Intent i = new Intent(getContext(), AudiosActivityBase.class);
        i.putExtra("back", true);
        // CLEAR_TOP returns to an existing AudiosActivityBase in the task and removes the
        // activities above it; the "back" extra marks the return.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        BaseUtilities.getInstance().swipeBackBetweenActivities(getActivity());
    }

    /**
     * Any exception in here, including a null cursor failing on getCount, is only logged, and the
     * screen keeps its previous state.
     */
    public void setupCursorAdapter(Cursor cursor) {
        try {
            // An empty folder shows the no-files view and returns before any adapter is built. The
            // field then keeps whatever it held before, so on a first empty load it stays null.
            if (cursor.getCount() == 0) {
                cursor.close();
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
                return;
            }

            // The adapter gets the cursor, the current layout value and the folder id, and
            // replaces any earlier adapter held in the field.
            audios_cursor_list_adapter = new AudiosCursorListAdapter(getActivity(),
                    SelfSharedPref.getInt("constant_audio_layout", 2),
                    cursor, folder_model.folder_id);
            // Calling dispatchRemoveFinished at once and returning false tells DefaultItemAnimator
            // that no remove animation is pending, so removed rows vanish immediately.
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            checkLayout(SelfSharedPref.getInt("constant_audio_layout", 2), null);
            // Uses the activity's shared mLayoutManager, the same object onPause reads and
            // onResume scrolls.
            recyclerview.setLayoutManager(((ActivityBase) getActivity()).mLayoutManager);
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            // The adapter is attached only after the layout manager and animator are set, then the
            // list is shown in place of any no-files view.
            recyclerview.setAdapter(audios_cursor_list_adapter);
            ((ActivityBase) getActivity()).showRecycleView(recyclerview);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // The check is needed because EventBus throws when an already registered subscriber
        // registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passes 0 for all files, not only this folder's, and stops the adapter's own EventBus use
        // before this fragment unregisters.
        SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        if (audios_cursor_list_adapter != null) {
            audios_cursor_list_adapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents$SetupUdapter event) {
        // The rebuild and the menu reset run inside the callback passed to showInterstitial under
        // the "unhide_audio" key.
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_audio_layout", 2), new Runnable() {
                    @Override
                    public void run() {
                        Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(cursor);
                    }
                }, getActivity());
                ((ActivityBase) getActivity()).setupOptionMenu();
            }
        }, "unhide_audio", "unhide_audio");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents$MovedFiles event) {
        // Same pattern under the "moved_files" key; any exception from refreshAdapter is dropped
        // here without logging.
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
    public void deleteSelectedFilesEvent(EventBusEvents$DeleteSelectedFiles event) {
        // Delete and reload events rebuild directly, with no interstitial call first.
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents$LongClick event) {
        ((ActivityBase) getActivity()).editItemInCursor(null);
        // A long press enters edit mode only when an adapter exists.
        if (audios_cursor_list_adapter != null) {
            // A fresh cursor over the folder is compared with the selected files of the folder's
            // type, so the activity can tell whether everything is now selected.
            Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(folder_model.folder_type),
                    cursor, false);
            audios_cursor_list_adapter.setEditable(true);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents$ReloadAdapter event) {
        refreshAdapter();
    }

    public void refreshAdapter() {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                // The list is rebuilt even when no adapter was ever created, for example after an
                // empty first load.
                if (audios_cursor_list_adapter != null) {
                    audios_cursor_list_adapter.setEditable(false);
                }
                // Selection is reset before the requery, so the new cursor reflects the cleared
                // state.
                SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0, folder_model.folder_id);
                Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                setupCursorAdapter(cursor);
            }
        }, false, 3);
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // Throws when the activity is gone or has no layout manager; the catch keeps the
            // previous position, 0 on first pause.
            lastFirstVisiblePosition = ((ActivityBase) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress dialog covers the 200 ms before the scroll back is tried.
        BaseUtilities.getInstance().showProgressDialog(getActivity());
        // A Handler built without a Looper uses the current thread's, which is the main thread in
        // onResume, so the delayed work runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUtilities.getInstance().hideProgressDialog();
                try {
                    ((ActivityBase) getActivity()).mLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), lastFirstVisiblePosition);
                } catch (Exception e) {
                    // The delayed callback can run after the fragment has left its activity, so
                    // the no-files view is shown only while an activity is still attached.
                    if (getActivity() != null) {
                        ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
                    }
                    Log.d(TAG, e.toString());
                }
            }
        }, 200);

    }

}
