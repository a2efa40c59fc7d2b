/*
 * Shows the hidden videos stored in the database (file type 2) in a cursor-backed list and handles
 * editing, selection and layout changes. The host must be an ActivityBase: the fragment stores
 * menu items in it and relies on its setupStickyAdapter, mLayoutManager and cursor helpers.
 * Creating the options menu or receiving a SetupUdapter event runs getAllVideos, which queries the
 * database and passes the cursor to setupAdapter. Delete, move and reload bus events, and the home
 * button while editing, rebuild the list through refreshAdapter. Bus registration follows
 * onStart/onStop and the visibility hint, and the scroll position is saved in onPause and restored
 * in onResume.
 */
package com.lorvevik.vault.clock.video_hidden.fragment;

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
import com.lorvevik.vault.clock.video_hidden.adapter.VideosCursorListAdapter;
import com.lorvevik.vault.clock.video_hidden.video_player.video_db.AppDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentVideosList extends FragmentBase {
    public RecyclerView recyclerview;
    public static final String TAG = FragmentVideosList.class.getName();
    /**
     * Stays null until a non-empty cursor arrives; checked before any edit-mode change.
     */
    public VideosCursorListAdapter videos_stickyHeader_recycler_adapter;
    /**
     * Written in onPause from the activity's layout manager and used as the scroll target in
     * onResume.
     */
    public int lastFirstVisiblePosition = 0;
    public boolean isVisibleToUser = false;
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
        // Tell the framework to try to populate the options menu
        setHasOptionsMenu(true);
        // Tell the framework to try to keep this fragment around
        // during a configuration change.
        setRetainInstance(true);
        // The database instance is requested with the activity as context; the return value is not
        // kept here.
        AppDatabase.Companion
                .getDatabase(getActivity());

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

    public final void findViews(View v) {
        recyclerview = v.findViewById(R.id.recyclerview);

    }


    /**
     * Menu items are stored on the host activity, and the first database load is handed to
     * setupStickyAdapter as a runnable, so the list is filled only once the options menu exists.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.image_menu, menu);
        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        // get all files from database
        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_video_layout", 1), new Runnable() {
            @Override
            public void run() {
                getAllVideos();

            }
        }, getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_edit:
                ((ActivityBase) getActivity()).editItemInCursor(this);
                // Edit mode is switched on in both the activity and the adapter, the latter only
                // if a list has been built.
                if (videos_stickyHeader_recycler_adapter != null)
                    videos_stickyHeader_recycler_adapter.setEditable(true);
                break;
            case R.id.item_select:
                //set select for all items
                ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, null);
                break;
            case R.id.item_grid:
                // The value is written and then read straight back, so setupStickyAdapter receives
                // 1 (grid); the list case below passes 2 the same way.
                SelfSharedPref.putInt("constant_video_layout", 1);
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_video_layout", 1), new Runnable() {
                    @Override
                    public void run() {
                        getAllVideos();
                    }
                }, getActivity());
                break;
            case R.id.item_list:
                SelfSharedPref.putInt("constant_video_layout", 2);
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_video_layout", 1), new Runnable() {
                    @Override
                    public void run() {
                        getAllVideos();
                    }
                }, getActivity());
                break;
            case android.R.id.home:
                // Back while editing leaves edit mode and reloads the list; otherwise the
                // activity's setBackRecoverData handles it.
                if (videos_stickyHeader_recycler_adapter != null && videos_stickyHeader_recycler_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((ActivityBase) getActivity()).setBackRecoverData(getActivity());
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents$SetupUdapter msg) {
        // The runnable is empty, so only the ad is shown; after that the toolbar icon, options
        // menu and list are set up again.
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
            }
        }, "unhide_video", "unhide_video");
        ((ActivityBase) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        ((ActivityBase) getActivity()).setupOptionMenu();
        //set up adapter cursor
        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_video_layout", 1), new Runnable() {
            @Override
            public void run() {
                getAllVideos();
            }
        }, getActivity());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents$DeleteSelectedFiles fm) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents$LongClick msg) {
        ((ActivityBase) getActivity()).editItemInCursor(this);
        if (videos_stickyHeader_recycler_adapter != null) {
            // The cursor of all type-2 files and the set of selected type-2 files are passed
            // together so the activity can compare them.
            Cursor c = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 2);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(2), c, false);
            videos_stickyHeader_recycler_adapter.setEditable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents$MovedFiles c) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents$ReloadAdapter c) {
        refreshAdapter();

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Whenever the hint changes, visibility controls bus registration, while the adapter's bus
        // listener is stopped and every file's selection flag is reset to 0 in both cases. Any
        // error is only logged.
        try {
            this.isVisibleToUser = isVisibleToUser;
            if (this.isVisibleToUser) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } else {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
            }

            if (videos_stickyHeader_recycler_adapter != null) {
                videos_stickyHeader_recycler_adapter.stopRecyclerEventBus();
            }

            SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Makes sure the "Default videos" folder of type 2 exists before querying; any exception shows
     * the empty state instead of a list.
     */
    public void getAllVideos() {
        try {
            ((ActivityBase) getActivity()).createDefaultFolder("Default videos", 2);
            //show progressbar
            BaseUtilities.getInstance().showProgressDialog(getActivity());
            setupAdapter(SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 2));
        } catch (Exception e) {
            //shownofiles
            ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());

            Log.d(TAG, e.toString());
        }

    }

    public void setupAdapter(Cursor cursor) {
        try {
            // An empty cursor is closed here because no adapter will take it; a non-empty one is
            // handed to the new adapter, which keeps using it.
            if (cursor.getCount() == 0) {
                cursor.close();
                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            } else {
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                // Runs before the activity's mLayoutManager is read and attached on the next line.
                checkLayout(SelfSharedPref.getInt("constant_video_layout", 1), null);
                recyclerview.setLayoutManager(((ActivityBase) getActivity()).mLayoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                // The stored layout value is passed in so the rows match the grid or list layout
                // manager.
                videos_stickyHeader_recycler_adapter = new VideosCursorListAdapter(getActivity(), SelfSharedPref.getInt("constant_video_layout", 1), cursor, null);
                recyclerview.setAdapter(videos_stickyHeader_recycler_adapter);
                ((ActivityBase) getActivity()).showRecycleView(recyclerview);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }


    }

    /**
     * Goes through the activity's onBackPressedInCursor with type 2. The runnable leaves edit
     * mode, clears selection for type-2 files in every folder (null folder), then queries again
     * and rebuilds the list. With no adapter yet, selection is not cleared but the query still
     * runs.
     */
    public void refreshAdapter() {
        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (videos_stickyHeader_recycler_adapter != null) {
                    videos_stickyHeader_recycler_adapter.setEditable(false);
                    SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(2, 0, null);
                }
                Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 2);
                setupAdapter(cursor);

            }
        }, false, 2);
    }


    @Override
    public void onStop() {
        super.onStop();
        if (videos_stickyHeader_recycler_adapter != null) {
            videos_stickyHeader_recycler_adapter.stopRecyclerEventBus();
        }

        // Together with onStart this limits bus events to while the fragment is started; the
        // adapter listener is stopped first and selections are then reset.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        try {
            SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registers even when the fragment is not the visible page; setUserVisibleHint may
        // unregister it afterwards.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }


    //keep scroll position
    @Override
    public void onPause() {
        super.onPause();
        try {
            // Saves the last visible item position; if the layout manager is missing, the
            // exception leaves the earlier value in place.
            lastFirstVisiblePosition = ((ActivityBase) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));

    }


    //scroll to last position
    @Override
    public void onResume() {
        super.onResume();
        //scroll to scroll position
        BaseUtilities.getInstance().showProgressDialog(getActivity());
        // After 200 ms the progress dialog is hidden first, so it closes even if scrolling fails,
        // and the list smooth-scrolls to the saved position, for example item 14 if 14 was stored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //hide progressbar
                BaseUtilities.getInstance().hideProgressDialog();
                try {
                    ((ActivityBase) getActivity()).mLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), lastFirstVisiblePosition);

                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }, 200L);

    }
}
