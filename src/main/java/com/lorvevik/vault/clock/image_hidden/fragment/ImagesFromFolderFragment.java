/*
 * Shows the images of one folder in a RecyclerView backed by a database cursor, and keeps that
 * list in step with menu actions and EventBus events. Creating the options menu, the grid and list
 * menu items, the setup event and refreshAdapter all query SelectionFiles by the folder's id and
 * type and pass the cursor to setupCursorAdapter. That method either shows the empty view or binds
 * a new ImagesCursorListAdapter. The layout choice is stored under the "constant_images_layout"
 * preference, 1 for grid and 2 for list, and is read again on every rebuild. Many calls cast the
 * host activity to ActivityBase, so the fragment must be hosted by one.
 */
package com.lorvevik.vault.clock.image_hidden.fragment;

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
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$DeleteSelectedFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$LongClick;
import com.lorvevik.vault.clock.events.EventBusEvents$MovedFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$ReloadAdapter;
import com.lorvevik.vault.clock.events.EventBusEvents$SetupUdapter;
import com.lorvevik.vault.clock.image_hidden.ActivityImages;
import com.lorvevik.vault.clock.image_hidden.adapter.ImagesCursorListAdapter;
import com.lorvevik.vault.clock.models.FolderModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImagesFromFolderFragment extends FragmentBase {
    public String TAG = ImagesFromFolderFragment.class.getCanonicalName();

    /**
     * Null until setupCursorAdapter gets a non-empty cursor, which is why the menu and event
     * handlers check it first. An empty cursor returns early and leaves whatever adapter was set
     * before in place.
     */
    public ImagesCursorListAdapter images_cursor_list_adapter;
    public RecyclerView recyclerview;
    /**
     * Every query and selection reset dereferences this, so it must be set before the menu is
     * built or any event arrives.
     */
    public FolderModel folder_model;
    /**
     * Filled in onPause from getLastVisibleItemPosition and used in onResume as the scroll target.
     */
    public int lastFirstVisiblePosition = 0;

    public ImagesFromFolderFragment(FolderModel folder_model) {
        this.folder_model = folder_model;
    }

    /**
     * Leaves folder_model null, so an instance made this way cannot run any of the query paths
     * below.
     */
    public ImagesFromFolderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_files_from_folder, container, false);
        findViews(view);
        // Asks the ads manager to start loading an ad early, so one may be ready when
        // showInterstitial is called from the event handlers.
        AdsManager.getInstance(getActivity()).tryToLoadAd();

        // Needed for onCreateOptionsMenu to run at all, and the first list binding is started from
        // there.
        setHasOptionsMenu(true);

        //for screen rotation
        setRetainInstance(true);
        // setRetainInstance above keeps this instance, with its folder_model and adapter, across
        // screen rotation instead of creating a new fragment.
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
        FirebaseEvents.getInstance().yandexEvent(TAG);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.image_menu, menu);

        ((ActivityBase) (getActivity())).menuItemSelect = menu.findItem(R.id.item_select);
        ((ActivityBase) (getActivity())).menuItemEdit = menu.findItem(R.id.item_edit);
        ((ActivityBase) (getActivity())).menuItemGridSort = menu.findItem(R.id.item_grid);
        ((ActivityBase) (getActivity())).menuItemListSort = menu.findItem(R.id.item_list);
        ((ActivityBase) (getActivity())).setupStickyAdapter(SelfSharedPref.getInt(
                        "constant_images_layout", 1), new Runnable() {
                    @Override
                    public void run() {
                        Cursor image_cursor = SelectionFiles.getInstance()
                                .getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        setupCursorAdapter(image_cursor);
                    }
                }
                , getActivity());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_select:
                ((ActivityBase) (getActivity())).selectAllInCursorByFragment(this, folder_model.folder_id);
                break;
            // Switches the list into edit mode. The adapter step is skipped when no adapter
            // exists, for example when the folder had no files.
            case R.id.item_edit:
                ((ActivityBase) (getActivity())).editItemInCursor(null);
                if (images_cursor_list_adapter != null)
                    images_cursor_list_adapter.setEditable(true);
                break;

            case R.id.item_grid:
                // The value is written and then read straight back, so setupStickyAdapter receives
                // 1 here and 2 in the list case below.
                SelfSharedPref.putInt("constant_images_layout", 1);
                ((ActivityBase) (getActivity())).setupStickyAdapter(SelfSharedPref.getInt(
                                "constant_images_layout", 1), new Runnable() {
                            @Override
                            public void run() {
                                Cursor image_cursor = SelectionFiles.getInstance()
                                        .getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                                setupCursorAdapter(image_cursor);
                            }
                        }
                        , getActivity());
                break;

            case R.id.item_list:
                SelfSharedPref.putInt("constant_images_layout", 2);
                ((ActivityBase) (getActivity())).setupStickyAdapter(SelfSharedPref.getInt(
                                "constant_images_layout", 1), new Runnable() {
                            @Override
                            public void run() {
                                Cursor image_cursor = SelectionFiles.getInstance()
                                        .getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                                setupCursorAdapter(image_cursor);
                            }
                        }
                        , getActivity());
                break;
            // The toolbar home button first leaves edit mode by rebuilding the list, and only
            // leaves the screen when edit mode is already off.
            case android.R.id.home:
                if (images_cursor_list_adapter != null && images_cursor_list_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    goBack();
                }
                break;
            default:
                break;

        }

        // Every case, including the handled ones, returns whatever the superclass reports.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the selection flag (0) on this folder's files before leaving, so no selection carries
     * over. It then reopens ActivityImages with the "back" extra. FLAG_ACTIVITY_CLEAR_TOP removes
     * any activities stacked above an existing instance of it.
     */
    public void goBack() {
        SelectionFiles.getInstance().selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type, 0,
                folder_model.folder_id);

        Intent i = new Intent(getContext(), ActivityImages.class);
        i.putExtra("back", true);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        BaseUtilities.getInstance().swipeBackBetweenActivities(getActivity());
    }


    /**
     * An empty cursor is closed here. A non-empty one is handed to the new adapter and is not
     * closed by this method. Any exception, such as a null cursor or a detached activity, is
     * logged and swallowed, which leaves the previous views as they were.
     */
    public void setupCursorAdapter(Cursor cursor) {
        try {
            if (cursor.getCount() == 0) {
                ((ActivityBase) (getActivity())).showNoFiles(recyclerview, getActivity());
                cursor.close();
                return;
            }

            images_cursor_list_adapter = new ImagesCursorListAdapter(getActivity(),
                    SelfSharedPref.getInt("constant_images_layout", 1)
                    , cursor, folder_model.folder_id);

            // Reports a removal as finished at once and returns false, so removed items disappear
            // without a remove animation.
            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
            checkLayout(SelfSharedPref.getInt("constant_images_layout", 1), null);

            // Uses the activity's shared layout manager, the same object onPause and onResume read
            // and scroll.
            recyclerview.setLayoutManager(((ActivityBase) (getActivity())).mLayoutManager);

            recyclerview.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });

            // The adapter is attached only after the layout manager and animator are set.
            recyclerview.setAdapter(images_cursor_list_adapter);
            ((ActivityBase) (getActivity())).showRecycleView(recyclerview);


        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times, and EventBus rejects registering a subscriber that is
        // already registered, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        // Stops the adapter's own event handling, resets the selection flag on all files to 0 and
        // unregisters. Events sent while the fragment is stopped are therefore not handled here.
        super.onStop();
        if (images_cursor_list_adapter != null) {
            images_cursor_list_adapter.stopRecyclerEventBus();
        }
        SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents$SetupUdapter setupAdapterEvent) {
        // The list is rebuilt and the option menu reset inside the Runnable given to
        // showInterstitial, so that work follows the ad step. The two string arguments are passed
        // through unchanged.
        AdsManager.getInstance(getActivity()).showInterstitial(new Runnable() {
            @Override
            public void run() {
                ((ActivityBase) (getActivity())).setupStickyAdapter(SelfSharedPref.getInt(
                                "constant_images_layout", 1), new Runnable() {
                            @Override
                            public void run() {
                                Cursor image_cursor = SelectionFiles.getInstance()
                                        .getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                                setupCursorAdapter(image_cursor);
                            }
                        }
                        , getActivity());
                ((ActivityBase) (getActivity())).setupOptionMenu();

            }
        }, "16", "unhide_images");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents$MovedFiles movedFiles) {
        FirebaseEvents.getInstance().log_Firebase_Event("moved_files", "moved_files");

        // Any exception from refreshAdapter inside this Runnable is ignored.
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
    public void deleteSelectedFilesEvent(EventBusEvents$DeleteSelectedFiles deleteSelectedFilesEvent) {

        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents$LongClick longClickEvent) {
        ((ActivityBase) (getActivity())).editItemInCursor(null);
        if (images_cursor_list_adapter != null) {

            Cursor cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id
                    , folder_model.folder_type);
            ((ActivityBase) (getActivity())).checkIfAllSelectedInCursor(
                    SelectionFiles.getInstance().getAllSelectedFilesByType(folder_model.folder_type), cursor, false);
            images_cursor_list_adapter.setEditable(true);

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents$ReloadAdapter reloadAdapter) {
        refreshAdapter();
    }

    //on backPressedFragment
    public void refreshAdapter() {
        ((ActivityBase) (getActivity())).onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                // The Runnable leaves edit mode and unselects this folder's files before querying
                // again. This order makes the new cursor reflect the cleared selection.
                if (images_cursor_list_adapter != null) {
                    images_cursor_list_adapter.setEditable(false);
                }

                SelectionFiles.getInstance()
                        .selecteUnselectAllFilesByTypeAndFolder(folder_model.folder_type
                                , 0, folder_model.folder_id);
                Cursor image_cursor = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id
                        , folder_model.folder_type);
                setupCursorAdapter(image_cursor);

            }
        }, false, 1);
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // If the layout manager is missing, the exception is logged and the value from the
            // previous pause is kept.
            lastFirstVisiblePosition = ((ActivityBase) (getActivity())).mLayoutManager.getLastVisibleItemPosition();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        Log.d(TAG, String.valueOf(lastFirstVisiblePosition));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress dialog stays up for the 200 ms delay below. The scroll to the saved
        // position happens only after that, once the list has had time to be bound.
        BaseUtilities.getInstance().showProgressDialog(getActivity());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUtilities.getInstance().hideProgressDialog();

                try {
                    ((ActivityBase) (getActivity())).mLayoutManager
                            .smoothScrollToPosition(recyclerview, new RecyclerView.State(), lastFirstVisiblePosition);

                } catch (Exception e) {
                    // getActivity is null if the fragment was detached during the delay, and the
                    // empty-view call needs a live activity.
                    if (getActivity() != null)
                        ((ActivityBase) (getActivity())).showNoFiles(recyclerview, getActivity());
                    Log.d(TAG, e.toString());
                }
            }
        }, 200);

    }
}
