package com.lorvevik.vault.clock.image_hidden.add_image;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_base.ActivityFilesFromFolder;
import com.lorvevik.vault.clock.app_base.AddFilesListAdapter;
import com.lorvevik.vault.clock.app_listeners.FilesLoadedListener;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.AnimUtils;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.CustomOnClickListener;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.MovingFilesHelper;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.events.EventBusEvents$AllFilesHidden;
import com.lorvevik.vault.clock.events.EventBusEvents$CreateFolder;
import com.lorvevik.vault.clock.getfiles_hidden.GetImagesFromFolder;
import com.lorvevik.vault.clock.models.FilesModel;
import com.lorvevik.vault.clock.models.FolderModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the images found in folderPath and hides the selected ones into hide_folder_model. Results
 * come back from GetImagesFromFolder through onFilesLoaded.
 */
public class ActivityAddImage extends ActivityBase implements FilesLoadedListener {

    public AddFilesListAdapter add_files_list_adapter;
    public FolderModel hide_folder_model;
    public String folderPath;
    public RecyclerView recyclerview;
    public TextView selectedfolderName;
    public String folder_name;
    public boolean sortByDateDec = false;
    public String TAG = ActivityAddImage.class.getCanonicalName();
    private GetImagesFromFolder currentLoad;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_image_video_audio);
        //intent with folderpath and folderModel
        folderPath = getIntent().getStringExtra("folder_path");
        // No null check follows. onFilesLoaded and allFilesHidedEvent dereference this, so callers
        // must send "folder_model" unless a CreateFolder event replaces it first.
        hide_folder_model = (FolderModel) getIntent().getSerializableExtra("folder_model");
        folder_name = getIntent().getStringExtra("folder_name");

        //findviews related to slideup folder constraitlayout
        findViews();
        setHeaderInfo(toolbar, folder_name, getString(R.string.add_image), true);

        AdsManager.getInstance(this).tryToLoadAd();
        FirebaseEvents.getInstance().yandexEvent(TAG);

    }

    public final void findViews() {
        btn_Hide = findViewById(R.id.btn_hide);
        btn_Hide.setEnabled(false);
        recyclerview = findViewById(R.id.recyclerview);
        selectedfolderName = findViewById(R.id.folder_name);
        fragment_folder_constr = findViewById(R.id.fragment_folder_constr);
        selected_folder_constr = findViewById(R.id.selected_folder_constr);
        // findViews must run after the extras are read, because this listener is given
        // hide_folder_model as it is at this moment.
        selected_folder_constr.setOnClickListener(new CustomOnClickListener(this, hide_folder_model));
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.image_menu, menu);
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDateSort = menu.findItem(R.id.item_sort_by_date);
        // Loading starts here rather than in onCreate because onFilesLoaded uses the menu items
        // found just above. Starting earlier would reach them while still null.
        initAdapter();
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.item_grid:
                // Layout 1 is a 3-column grid and 2 is a list. The key is shared with
                // AllImagesFragment, so switching here also switches the hidden-images screen.
                SelfSharedPref.putInt("constant_images_layout", 1);
                initAdapter();
                menuItemSortClicked();
                break;
            case R.id.item_list:
                SelfSharedPref.putInt("constant_images_layout", 2);
                initAdapter();
                menuItemSortClicked();
                break;
            case R.id.item_sort_by_date:
                // Each toggle reloads the list from scratch and reverses the fresh result, so two
                // toggles give back the loading order.
                sortByDateDec = !sortByDateDec;
                initAdapter();
                menuItemSortClicked();
                break;
            case R.id.item_select:
                //set select for all items
                selectAllButtonClicked((ArrayList) add_files_list_adapter._files_models);
                break;

        }
        // Nothing in the switch returns early, so every item also reaches the base class handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BaseUtilities.getInstance().swipeFromTopBetweenActivities(this);
    }

    public void hideClick(View view) {
        hide_Images();
    }

    public void hide_Images() {

        if (add_files_list_adapter != null) {
            SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 1);
            FirebaseEvents.getInstance().yandexEvent("hide_Images");
            FirebaseEvents.getInstance().log_Firebase_Event("hide_image", "hide_image");
            //check if any item selected we can move to hidden
            List<String> selectedFiles = MovingFilesHelper.getInstance().getSelectedFilesToHide((ArrayList<Object>) (ArrayList) add_files_list_adapter._files_models);

            // The list may be empty when nothing is checked. The string passed is the prompt text
            // for that case.
            MovingFilesHelper.getInstance().hideFile(selectedFiles, hide_folder_model, ActivityAddImage.this, getString(R.string.please_select_at_least_one_file));

        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Registration is kept to the onStart/onStop window. The isRegistered checks matter
        // because EventBus throws when an object is registered twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (add_files_list_adapter != null) {
            // The adapter keeps its own bus subscription, which must also end when the screen
            // stops.
            add_files_list_adapter.stopRecyclerEventBus();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        //banner at bottom
        // Get the ad view.
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(ActivityAddImage.this).checkBanner(bannerView, this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The folder picker is hidden on every start so it never reappears open after returning to
        // this screen.
        if (fragment_folder_constr != null)
            fragment_folder_constr.setVisibility(View.INVISIBLE);
        //in case bottomconstrait layout is visible
    }

    @Override
    public void onPause() {
        super.onPause();
        AdsManager.getInstance(ActivityAddImage.this).onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allFilesHidedEvent(EventBusEvents$AllFilesHidden allFilesHidden) {
        // Leaving the screen is deferred to the interstitial callback. Any failure inside is only
        // logged, which leaves the user on this screen.
        AdsManager.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    // The folder is read back from the database by type and name instead of
                    // reusing the intent's model.
                    Cursor c = SelectionFolders.getInstance().getFolderByNameAndType(hide_folder_model.folder_type, hide_folder_model.folder_name);
                    FolderModel folder_model = new FolderModel(c);
                    //go to hidden folders
                    Intent intent;
                    intent = new Intent(ActivityAddImage.this, ActivityFilesFromFolder.class);
                    intent.putExtra("folder_model", folder_model);
                    intent.putExtra("hidded", true);
                    startActivity(intent);
                    BaseUtilities.getInstance().swipeFromTopBetweenActivities(ActivityAddImage.this);
                    // Finishing keeps back navigation from returning to the add screen after the
                    // files are hidden.
                    finish();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }

        }, "hide_image", "hide_image");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(EventBusEvents$CreateFolder msg) {
        // A newly created folder becomes the hide target, and the picker is closed.
        hide_folder_model = msg.getFolder();
        selectedfolderName.setText(hide_folder_model.folder_name);
        AnimUtils.getInstance().slideDown(fragment_folder_constr);
    }


    // Called when the image files have been loaded
    @Override
    public void onFilesLoaded(ArrayList<FilesModel> allImageModels) {
        // A null result is handled the same as an empty one and shows the no-files state.
        if (allImageModels != null && allImageModels.size() > 0) {
            //set layout
            if (SelfSharedPref.getInt("constant_images_layout", 1) == 2) {
                menuItemGridSort.setVisible(false);
                menuItemListSort.setVisible(true);
            } else {
                menuItemGridSort.setVisible(true);
                menuItemListSort.setVisible(false);
            }
            if (sortByDateDec) {
                // The list is reversed in place, so the caller's list is changed too.
                Collections.reverse(allImageModels);
            }
            selectedfolderName.setText(hide_folder_model.folder_name);
            enableSelectedFolderConstr(true);
            showMenuItemSelect(true);
            add_files_list_adapter.addItems(allImageModels);
            showRecycleView(recyclerview);
        } else {
            showNoFiles(recyclerview, ActivityAddImage.this);
            showMenuItemSelect(false);
            // also disable selected folder constr
            enableSelectedFolderConstr(false);
            //if no files shown
            selectedfolderName.setText(hide_folder_model.folder_name);

        }
    }

    /**
     * Every call builds a new adapter and starts a new background load, so earlier selections are
     * dropped on each layout or sort change.
     */
    public void initAdapter() {

        //show progressbar
        BaseUtilities.getInstance().showProgressDialog(ActivityAddImage.this);
        add_files_list_adapter = new AddFilesListAdapter(ActivityAddImage.this);
        // Removal animations are skipped. Finishing the removal at once and returning false means
        // no animation is queued, so the item simply disappears.
        recyclerview.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean animateRemove(RecyclerView.ViewHolder holder) {
                dispatchRemoveFinished(holder);
                return false;
            }
        });
        // grid or linear layout manager depending on the saved layout

        if (SelfSharedPref.getInt("constant_images_layout", 1) == 1) {
            recyclerview.setLayoutManager(new GridLayoutManager(ActivityAddImage.this, 3));
        } else {
            recyclerview.setLayoutManager(new LinearLayoutManager(ActivityAddImage.this));
        }
        recyclerview.setAdapter(add_files_list_adapter);
        final GetImagesFromFolder async = new GetImagesFromFolder();
        currentLoad = async;
        async.files_loaded_listener = new FilesLoadedListener() {
            @Override
            public void onFilesLoaded(ArrayList<FilesModel> allImageModels) {
                if (async == currentLoad) {
                    ActivityAddImage.this.onFilesLoaded(allImageModels);
                }
            }
        };
        // The load runs off the calling thread; its result arrives through onFilesLoaded.
        async.execute(folderPath);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the folder picker is visible, a touch outside it closes the picker and is
        // consumed. Touches inside pass through normally. Both the rectangle and the raw
        // coordinates are global, not relative to a view.
        if (fragment_folder_constr != null && fragment_folder_constr.getVisibility() == View.VISIBLE) {
            Rect outRect = new Rect();
            fragment_folder_constr.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                AnimUtils.getInstance().slideDown(fragment_folder_constr);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);

    }


}
