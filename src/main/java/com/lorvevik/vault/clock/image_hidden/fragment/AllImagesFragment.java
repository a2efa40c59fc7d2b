/*
 * Shows the hidden image files (type 1) in a RecyclerView laid out by the "constant_images_layout"
 * preference, where 1 means grid and 2 means list. Loading goes through ActivityBase: the options
 * menu and each layout choice call setupStickyAdapter with a Runnable that runs getAllImages.
 * getAllImages queries SelectionFiles and passes the cursor to setupAdapter. EventBus events for
 * reload, move, delete and long click either rebuild the adapter or switch it to edit mode. Bus
 * registration follows page visibility and onStart/onStop, and leaving the page clears file
 * selections. The last visible position is saved on pause and scrolled back to on resume.
 */
package com.lorvevik.vault.clock.image_hidden.fragment;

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
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$DeleteSelectedFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$LongClick;
import com.lorvevik.vault.clock.events.EventBusEvents$MovedFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$ReloadAdapter;
import com.lorvevik.vault.clock.events.EventBusEvents$SetupUdapter;
import com.lorvevik.vault.clock.image_hidden.adapter.ImagesCursorListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllImagesFragment extends FragmentBase {

    /**
     * The class's full name, used as the tag for every log line here.
     */
    public static final String TAG = AllImagesFragment.class.getName();
    public View view;
    public RecyclerView recyclerview;
    /**
     * Stays null until setupAdapter gets a cursor with rows, so each use in this class checks it
     * for null first; every load replaces it with a new adapter.
     */
    public ImagesCursorListAdapter images_cursor_list_adapter;
    /**
     * Despite its name, it holds the layout manager's last visible position taken in onPause, and
     * onResume scrolls back to it; it starts at 0.
     */
    public int lastFirstVisiblePosition = 0;

    /**
     * A copy of the last hint passed to setUserVisibleHint.
     */
    public boolean isVisibleToUser = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        findViews(view);
        // Needed for onCreateOptionsMenu to be called, and the first image load starts there.
        setHasOptionsMenu(true);
        // Retaining the instance keeps fields such as the adapter and the saved scroll position
        // when the activity is re-created, while the view is inflated again each time.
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
        // The activity keeps references to these menu items. setupStickyAdapter then gets the
        // stored layout, defaulting to 1 (grid), and the Runnable that loads the images.
        inflater.inflate(R.menu.image_menu, menu);
        ((ActivityBase) getActivity()).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) getActivity()).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) getActivity()).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) getActivity()).menuItemListSort = menu.findItem(R.id.item_list);
        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_images_layout", 1), new Runnable() {
            @Override
            public void run() {
                getAllImages();
            }
        }, getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every branch falls through to super.onOptionsItemSelected, so its return value is what
        // the caller gets.
        switch (item.getItemId()) {
            case R.id.item_select:
                ((ActivityBase) getActivity()).selectAllInCursorByFragment(this, null);
                break;
            case R.id.item_edit:
                ((ActivityBase) getActivity()).editItemInCursor(this);
                // Edit mode can only be turned on for an existing adapter; with no images loaded,
                // only the activity call runs.
                if (images_cursor_list_adapter != null)
                    images_cursor_list_adapter.setEditable(true);

                break;
            case R.id.item_grid:
                // The choice is saved before setupStickyAdapter runs because setupAdapter and
                // checkLayout read it back from preferences. For example, tapping list stores 2,
                // and the next adapter is built with layout 2.
                SelfSharedPref.putInt("constant_images_layout", 1);
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_images_layout", 1), new Runnable() {
                    @Override
                    public void run() {
                        getAllImages();
                    }
                }, getActivity());

                break;

            case R.id.item_list:
                SelfSharedPref.putInt("constant_images_layout", 2);
                ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_images_layout", 1), new Runnable() {
                    @Override
                    public void run() {
                        getAllImages();
                    }
                }, getActivity());
                break;

            case android.R.id.home:
                // While the adapter is editable, home leaves edit mode and reloads the list;
                // otherwise the activity's back recovery handles it.
                if (images_cursor_list_adapter != null && images_cursor_list_adapter.isEditable) {
                    refreshAdapter();
                } else {

                    ((ActivityBase) getActivity()).setBackRecoverData(getActivity());
                }
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * The interstitial gets an empty Runnable, so the toolbar, menu and list setup below do not
     * wait on its callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents$SetupUdapter recover) {

        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {

            }
        }, "16", "unhide_images");

        ((ActivityBase) getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        ((ActivityBase) getActivity()).setupOptionMenu();

        ((ActivityBase) getActivity()).setupStickyAdapter(SelfSharedPref.getInt("constant_images_layout", 1), new Runnable() {
            @Override
            public void run() {
                getAllImages();
            }
        }, getActivity());

    }

    /**
     * The reload, move and delete events all go through refreshAdapter, which ends edit mode and
     * clears image selections before querying again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents$ReloadAdapter recover) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents$MovedFiles recover) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents$DeleteSelectedFiles recover) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents$LongClick recover) {
        ((ActivityBase) getActivity()).editItemInCursor(this);
        // With an adapter present, the selected image files and a fresh type-1 cursor go to the
        // activity with false, and then the adapter enters edit mode.
        if (images_cursor_list_adapter != null) {

            Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 1);
            ((ActivityBase) getActivity()).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(1), cursor, false);
            images_cursor_list_adapter.setEditable(true);


        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        try {

            this.isVisibleToUser = isVisibleToUser;
            if (isVisibleToUser) {
                // The isRegistered check is needed because onStart may already have registered
                // this fragment, and EventBus throws on a second registration.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } else {

                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }

                // Hiding the page also stops the adapter's bus use and resets selection. Unlike
                // refreshAdapter, this selection call takes no type, only 0. Any exception here is
                // only logged.
                if (images_cursor_list_adapter != null)
                    images_cursor_list_adapter.stopRecyclerEventBus();

                SelectionFiles.getInstance().selecteUnselectAllFiles(0);

            }
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
    }

    /**
     * Makes sure the "Default images" folder of type 1 exists, shows a progress dialog, and loads
     * every type-1 file (no file id). setupAdapter hides the dialog once the list is shown. Any
     * failure is sent as a Firebase error event and the empty-files view is shown.
     */
    public void getAllImages() {
        try {
            ((ActivityBase) getActivity()).createDefaultFolder("Default images", 1);
            BaseUtilities.getInstance().showProgressDialog(getActivity());
            Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 1);
            setupAdapter(cursor);
        } catch (Exception e) {
            FirebaseEvents.getInstance().error_Firebase_Event(e.toString());
            ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());
            Log.d(TAG, e.toString());
        }

    }

    /**
     * Takes over the cursor. An empty one is closed here and the empty view is shown; otherwise
     * the new adapter holds it. A null cursor makes getCount throw, and that is only logged.
     */
    public void setupAdapter(Cursor cursor) {
        try {

            if (cursor.getCount() == 0) {

                ((ActivityBase) getActivity()).showNoFiles(recyclerview, getActivity());

                cursor.close();
                return;
            }

            // Removals finish at once, without the remove animation
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });

            // checkLayout gets the stored layout and no view. It runs before the activity's
            // mLayoutManager is read and set on the list.
            checkLayout(SelfSharedPref.getInt("constant_images_layout", 1), null);
            recyclerview.setLayoutManager(((ActivityBase) getActivity()).mLayoutManager);
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            // The adapter gets the same stored layout value as the layout manager, so both show
            // the same grid or list choice.
            images_cursor_list_adapter = new ImagesCursorListAdapter(getActivity(), SelfSharedPref.getInt("constant_images_layout", 1), cursor, null);

            recyclerview.setAdapter(images_cursor_list_adapter);
            ((ActivityBase) getActivity()).showRecycleView(recyclerview);
            // The dialog is hidden only here, after the list has been made visible.
            BaseUtilities.getInstance().hideProgressDialog();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    /**
     * Goes through the activity's back handling. Inside, edit mode ends and all image files (type
     * 1, the type used for the default images folder) are unselected before the cursor is queried
     * again, so the new adapter starts with nothing selected. With no adapter yet, one is built.
     */
    public void refreshAdapter() {

        ((ActivityBase) getActivity()).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (images_cursor_list_adapter != null) {
                    images_cursor_list_adapter.setEditable(false);
                }
                SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(1, 0, null);
                Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 1);
                setupAdapter(cursor);

            }
        }, false, 1);

    }


    /**
     * This mirrors the hidden branch of setUserVisibleHint. The selection reset is wrapped in its
     * own try, so a failure there is logged after the adapter and bus cleanup have already run.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (images_cursor_list_adapter != null)
            images_cursor_list_adapter.stopRecyclerEventBus();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    /**
     * This pairs with onStop. The isRegistered guard avoids a second registration when
     * setUserVisibleHint already registered.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        try {
            // If the activity has no layout manager yet, the exception is logged and the previous
            // position is kept.
            lastFirstVisiblePosition = ((ActivityBase) getActivity()).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Handler uses the main thread's looper. After 200 ms the dialog is hidden and the
        // list smooth-scrolls to the saved position with a new RecyclerView.State. Any failure,
        // such as a missing layout manager, is only logged.
        BaseUtilities.getInstance().showProgressDialog(getActivity());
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
