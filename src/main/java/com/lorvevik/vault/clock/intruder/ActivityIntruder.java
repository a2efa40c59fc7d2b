/*
 * Screen that lists captured intruder images and lets the user open, select and delete them. The
 * list is not filled in onCreate: onCreateOptionsMenu calls setupAdapter, which builds a fresh
 * ImagesListAdapter and starts GetIntruderImages, and the results come back through onFilesLoaded.
 * Menu choices for grid, list or sort order write the stored layout or flip the sort flag, then
 * rebuild everything through setupAdapter. EventBus events, which are received only between
 * onStart and onStop, trigger a reload, a delete of the selected items, or edit mode.
 * editButtonClicked and onBackPressed(ArrayList) switch between edit mode and normal mode by
 * toggling menu items, the bottom sheet and the adapter's editable flag.
 */
package com.lorvevik.vault.clock.intruder;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_listeners.FilesLoadedListener;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.MovingFilesHelper;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TitleToolbar;
import com.lorvevik.vault.clock.events.EventBusEvents$DeleteSelectedFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$LongClick;
import com.lorvevik.vault.clock.events.EventBusEvents$SetupUdapter;
import com.lorvevik.vault.clock.fullimage.ActivityFullIntruderImage;
import com.lorvevik.vault.clock.getfiles_hidden.GetIntruderImages;
import com.lorvevik.vault.clock.image_hidden.adapter.ImagesListAdapter;
import com.lorvevik.vault.clock.models.FilesModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityIntruder extends ActivityBase implements FilesLoadedListener {


    public String TAG = ActivityIntruder.class.getCanonicalName();

    /**
     * Sort flag passed to the image loader; it starts false and each tap on the sort menu item
     * flips it.
     */
    public boolean sortByDateDec = false;
    public RecyclerView recyclerView;
    public ImagesListAdapter images_recycler_adapter;
    public TitleToolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_authorised);

        findViews();

        setHeaderInfo(toolbar, null, getString(R.string.intruder_access), false);
    }

    public final void findViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerview);

        // Gives the base class the content root, so it can find the views it shows or hides for
        // the intruder screen.
        findIntruderFilesViews(getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * Called by GetIntruderImages when loading ends; all view work is posted to the UI thread.
     */
    @Override
    public void onFilesLoaded(final ArrayList<FilesModel> allImageModels) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty result shows the no-files state instead of the list.
                if (allImageModels != null && allImageModels.size() > 0) {
                    // Applies the stored layout code; 1 is the default when nothing has been saved
                    // yet.
                    checkLayout(SelfSharedPref.getInt("constant_images_layout", 1), null, 1);
                    images_recycler_adapter.addItems(allImageModels);
                    showRecycleView(recyclerView);

                } else {
                    showNoFiles(recyclerView, ActivityIntruder.this);
                }
            }
        });
    }


    /**
     * Rebuilds the adapter and reloads the images from scratch; this is the only place
     * images_recycler_adapter is created, so menu handlers that use it depend on the menu having
     * been created first.
     */
    public void setupAdapter() {
        setupStickyAdapter(SelfSharedPref.getInt("constant_images_layout", 1), new Runnable() {
            @Override
            public void run() {
                images_recycler_adapter = new ImagesListAdapter(ActivityIntruder.this, SelfSharedPref.getInt("constant_images_layout", 1));
                // The remove animation finishes at once and returns false, so deleted rows vanish
                // without animating.
                recyclerView.setItemAnimator(new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                });
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(images_recycler_adapter);

                GetIntruderImages getImages = new GetIntruderImages();
                // The listener must be set before execute, or the loaded results would not reach
                // onFilesLoaded.
                getImages.images_loaded_listener = ActivityIntruder.this;
                getImages.execute(sortByDateDec);
            }
        }, ActivityIntruder.this);
    }

    /**
     * The whole list and the tapped index are passed to the full-image screen; the ArrayList
     * travels as a Serializable extra.
     */
    public void start_Full_ImageActivity(ArrayList<FilesModel> allFiles_models, int position) {
        FirebaseEvents.getInstance().log_OpenedFiles_Count_Event();
        startActivity(new Intent(this, ActivityFullIntruderImage.class).putExtra("object", allFiles_models).putExtra("position", position));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);

        // Stores the menu items in inherited fields so the show/hide helpers can toggle them
        // later.
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemEdit = menu.findItem(R.id.item_edit);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDateSort = menu.findItem(R.id.item_sort_by_date);

        // The first image load happens here, once the menu items exist for the helpers that toggle
        // them.
        setupAdapter();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_select:
                selectAllButtonClicked((ArrayList) images_recycler_adapter.allFiles_modelArrayList);
                break;
            case R.id.item_edit:
                editButtonClicked();
                break;
            case R.id.item_grid:
                // Layout code 1 is grid and 2 is list; the new code is saved before rebuilding, so
                // setupAdapter reads it.
                SelfSharedPref.putInt("constant_images_layout", 1);
                setupAdapter();

                break;
            case R.id.item_list:
                SelfSharedPref.putInt("constant_images_layout", 2);
                setupAdapter();

                break;
            case R.id.item_sort_by_date:
                // For example, false becomes true, and the rebuilt adapter reloads the images in
                // the other order.
                sortByDateDec = !sortByDateDec;
                setupAdapter();

                break;
            case android.R.id.home:
                // Home leaves edit mode if it is active; otherwise it goes back through
                // setBackRecoverData.
                if (images_recycler_adapter.isEditable) {
                    onBackPressed((ArrayList) images_recycler_adapter.allFiles_modelArrayList);
                } else {
                    setBackRecoverData(this);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * All three subscribers are delivered on the main thread, so they can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setupAdapterEvent(EventBusEvents$SetupUdapter eventBusEvent) {
        setupAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents$DeleteSelectedFiles eventBusEvent) {
        // Deletes only the files the helper reports as selected, then leaves edit mode, which also
        // reloads the list.
        MovingFilesHelper.getInstance().deleteSelectedFiles(MovingFilesHelper.getInstance().getSelectedFilesToHide((ArrayList) images_recycler_adapter.allFiles_modelArrayList));
        onBackPressed((ArrayList) images_recycler_adapter.allFiles_modelArrayList);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents$LongClick eventBusEvent) {
        editButtonClicked();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The check avoids registering twice, since onStart runs on every return to the screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setHeaderInfo(toolbar, null, getString(R.string.intruder_access), false);

        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView, this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregisters in onStop to pair with the registration in onStart, so events are not
        // delivered while the screen is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Leaves edit mode, not the activity: it restores the normal menu, clears all selections,
     * resets the toolbar icon and reloads the list.
     */
    public void onBackPressed(ArrayList<Object> allFiles_modelArrayList) {
        showBottomSheetIntruder(false);

        showMenuItemEdit(true);
        showMenuItemSelect(false);
        showMenuItemSelectAll(false);
        showMenuItemSort(true);

        MovingFilesHelper.getInstance().unSelectAllItem(allFiles_modelArrayList);

        setup_Toolbar_Btn(R.drawable.ic_back);
        // The adapter can still be null if this runs before the menu has been created.
        if (images_recycler_adapter != null)

            images_recycler_adapter.setEditable(false);

        setupAdapter();
    }

    /**
     * Enters edit mode by showing selection controls and the bottom sheet, hiding the layout and
     * sort options, and making the adapter selectable.
     */
    public void editButtonClicked() {
        showMenuItemSelect(true);
        showCreateFolderButton(false);
        showMenuItemEdit(false);
        showMeniItemGrid(false);
        showMenuItemList(false);
        showMenuItemSort(false);
        showBottomSheetIntruder(true);

        // Changes the toolbar button icon to mark edit mode; onBackPressed(ArrayList) changes it
        // back.
        setup_Toolbar_Btn(R.drawable.ic_delete_search);
        if (images_recycler_adapter != null)
            images_recycler_adapter.setEditable(true);

    }
}
