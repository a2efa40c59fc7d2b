/*
 * Lists the files of type 3 from SelectionFiles in a RecyclerView, switching between two layouts
 * stored in the "constant_audio_layout" preference, with an edit mode for selecting files. Loading
 * starts from onCreateOptionsMenu: ActivityBase.setupStickyAdapter gets the stored layout and
 * getAllAudios as a callback, and getAllAudios queries a Cursor and hands it to setupAdapter,
 * which binds it or shows the empty view. EventBus registration follows the page's visibility and
 * its start and stop, so delete, move, reload and long-click events reach only a shown, started
 * page. Delete, move and reload events rebuild the list through refreshAdapter, and selections are
 * cleared whenever the page is hidden or stopped. The scroll position is saved in onPause and
 * scrolled back to in onResume after a 200 ms delay.
 */
package com.lorvevik.vault.clock.music.fragment;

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
import com.lorvevik.vault.clock.music.adapter.AudiosCursorListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentAudiosList extends FragmentBase {

    public static final String TAG = FragmentAudiosList.class.getName();
    public RecyclerView recyclerview;
    /**
     * Stays null until setupAdapter binds a non-empty cursor, which is why every use below checks
     * for null first.
     */
    public AudiosCursorListAdapter audios_stickyHeader_recycler_adapter;
    public boolean sortByDateDec = false;
    /**
     * Holds the last value passed to setUserVisibleHint.
     */
    public boolean isVisibleToUser = false;
    /**
     * Saved in onPause from the layout manager's last visible item position, and used as the
     * scroll target in onResume; starts at 0.
     */
    public int lastFirstVisiblePosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "ConversationListFragment.onCreateView");
        View v = inflater.inflate(R.layout.fragment_all_audios_videos_file, container,
                false);
        findViews(v);
        // Without this call onCreateOptionsMenu would not run, and that method is what starts the
        // first load of the list.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public final void findViews(View v) {
        recyclerview = v.findViewById(R.id.recyclerview);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu items are stored on the activity, and setupStickyAdapter then gets the stored
        // layout (2 if none is saved) and getAllAudios as the callback that loads the list.
        inflater.inflate(R.menu.image_menu, menu);
        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_audio_layout", 2), () -> getAllAudios(), getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home leaves edit mode by rebuilding the list if the adapter is editable; otherwise
            // the activity handles going back.
            case android.R.id.home:
                if (audios_stickyHeader_recycler_adapter != null && audios_stickyHeader_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((ActivityBase) getActivity()).setBackRecoverData(getActivity());

                }
                break;
            case R.id.item_edit:
                ((ActivityBase) getActivity()).editItemInCursor(this);
                if (audios_stickyHeader_recycler_adapter != null) {
                    audios_stickyHeader_recycler_adapter.setEditable(true);
                }
                break;
            case R.id.item_grid:
                // The value is saved and then read back at once, so the following
                // setupStickyAdapter call reloads the list in layout 1; the item_list case does
                // the same with 2.
                SelfSharedPref.putInt("constant_audio_layout", 1);
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_audio_layout", 2), () -> getAllAudios(), getActivity());
                break;
            case R.id.item_list:
                SelfSharedPref.putInt("constant_audio_layout", 2);
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_audio_layout", 2), () -> getAllAudios(), getActivity());
                break;
            case R.id.item_select:
                ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, null);
                break;
        }
        // Every item, handled or not, still goes on to the base class.
        return super.onOptionsItemSelected(item);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents$SetupUdapter event) {
        // The interstitial's callback is empty, so the toolbar, menu and list setup below run
        // right away and do not wait for the ad.
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {

            }
        }, "unhide_audio", "unhide_audio");
        ((ActivityBase) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        ((ActivityBase) getActivity()).setupOptionMenu();
        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_audio_layout", 2), () -> getAllAudios(), getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents$DeleteSelectedFiles event) {
        // Rebuilds the list from a fresh cursor so that deleted files drop out and all selections
        // are cleared.
        refreshAdapter();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents$LongClick event) {
        ((ActivityBase) getActivity()).editItemInCursor(this);
        if (audios_stickyHeader_recycler_adapter != null) {
            Cursor mCursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 3);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(3), mCursor, false);
            audios_stickyHeader_recycler_adapter.setEditable(true);
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents$MovedFiles event) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents$ReloadAdapter event) {
        refreshAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        try {
            // 1. register with eventbus when visible
            isVisibleToUser = visible;
            if (visible) {
                // EventBus throws if a subscriber registers twice, so the isRegistered check
                // guards both this path and onStart.
                if (!EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().register(this);
            } else {
                // A hidden page stops receiving events, its adapter's event handling is stopped,
                // and every selection is cleared; any exception here is only logged.
                if (EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().unregister(this);
                // 2. when no longer visible, stop the adapter's recyclerview events
                if (audios_stickyHeader_recycler_adapter != null) {
                    audios_stickyHeader_recycler_adapter.stopRecyclerEventBus();
                }
                // 3. and clear the selected files
                SelectionFiles.getInstance().selecteUnselectAllFiles(0);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void getAllAudios() {
        try {
            ((ActivityBase) getActivity()).createDefaultFolder("Default audios", 3);
            // The progress dialog opened here is hidden by the delayed runnable in onResume.
            BaseUtilities.getInstance().showProgressDialog(getActivity());
            Cursor mCursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 3);
            setupAdapter(mCursor);
        } catch (Exception e) {
            ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            Log.d(TAG, e.toString());
        }
    }

    /**
     * A null cursor throws inside the try and is only logged; a non-empty cursor is kept by the
     * new adapter.
     */
    public void setupAdapter(Cursor mcursor) {
        try {
            // An empty cursor is closed here, the empty view is shown, and no new adapter is
            // built.
            if (mcursor.getCount() == 0) {
                mcursor.close();
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
                return;
            }
            // disable item remove animation

            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            // checkLayout gets the stored layout before the activity's mLayoutManager is attached
            // to the list.
            checkLayout(SelfSharedPref.getInt("constant_audio_layout", 2), null);
            recyclerview.setLayoutManager(((ActivityBase) getActivity()).mLayoutManager);

            // disable item animation
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            // The adapter gets the same stored layout value and the cursor; the last argument is
            // null.
            audios_stickyHeader_recycler_adapter = new AudiosCursorListAdapter(getActivity(), SelfSharedPref.getInt("constant_audio_layout", 2), mcursor, null);
            recyclerview.setAdapter(audios_stickyHeader_recycler_adapter);
            ((ActivityBase) getActivity()).showRecycleView(recyclerview);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }


    /**
     * This leaves edit mode when an adapter exists, unselects every file of this type and
     * rebuilds the adapter from a fresh cursor.
     */
    public void refreshAdapter() {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                // Runs as the callback of onBackPressedInCursor, called with false and 3.
                if (audios_stickyHeader_recycler_adapter != null) {
                    audios_stickyHeader_recycler_adapter.setEditable(false);
                }
                // Unselects all files of type 3 (folder null) before requerying, so the new
                // adapter starts with no selection.
                SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(3, 0, null);
                // A fresh cursor is needed because the old one still reflects the data from before
                // the delete, move or reload.
                Cursor mCursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 3);
                setupAdapter(mCursor);
            }
        }, false, 3);
    }

    /**
     * Does the same cleanup as the hidden branch of setUserVisibleHint, so a stopped page holds no
     * subscription and no selections.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (audios_stickyHeader_recycler_adapter != null) {
            audios_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        // clear the selected files
        try {
            SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // register with eventbus only when this page is visible
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // Fails and is only logged if the activity has no layout manager yet, leaving the
            // previously saved position unchanged.
            lastFirstVisiblePosition = ((ActivityBase) getActivity()).mLayoutManager.getLastVisibleItemPosition();


        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }

    @Override
    public void onResume() {

        super.onResume();
        BaseUtilities.getInstance().showProgressDialog(getActivity());
        // The Handler uses the current thread's looper; after 200 ms the dialog is hidden and the
        // list scrolls back, so a saved position of 14 brings item 14 back into view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUtilities.getInstance().hideProgressDialog();

                try {
                    ((ActivityBase) getActivity()).mLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), lastFirstVisiblePosition);

                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }, 200);


    }
}
