/*
 * Lists the audio files found under the folder path passed in the intent and moves the user's
 * selection into a chosen hidden folder. Loading starts in initAdapter, which builds a fresh
 * adapter and loader; the loader reports back to onFilesLoaded, and only the most recent loader's
 * result is used. The hide button calls hide_Audios, and the later AllFilesHidden event opens the
 * target folder's screen and closes this one. The target folder can be swapped by a CreateFolder
 * event. EventBus delivery is active only between onStart and onStop.
 */
package com.lorvevik.vault.clock.music.add;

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
import com.lorvevik.vault.clock.getfiles_hidden.GetAudiosFromFolder;
import com.lorvevik.vault.clock.models.FilesModel;
import com.lorvevik.vault.clock.models.FolderModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityBaseAddAudio extends ActivityBase implements FilesLoadedListener {

    public AddFilesListAdapter add_files_list_adapter;
    public RecyclerView recyclerview;
    /**
     * Target folder for hiding, first read from the "folder_model" extra and replaced by
     * createFolderEvent. It must be non-null by the time files load, because onFilesLoaded reads
     * its folder_name in both branches.
     */
    public FolderModel hide_folder_model;
    public String folder_name;
    public String folderPath;
    public TextView selectedfolderName;
    public String TAG = ActivityBaseAddAudio.class.getCanonicalName();
    /**
     * Identity of the newest loader. The listener in initAdapter compares against it, so results
     * from earlier loaders are dropped.
     */
    private GetAudiosFromFolder currentLoad;
    /**
     * Toggled by the sort menu item. When true, onFilesLoaded reverses the list in the order the
     * loader delivered it.
     */
    public boolean sortByDateDec = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_image_video_audio);
        context = this;
        folderPath = getIntent().getStringExtra("folder_path");
        hide_folder_model = (FolderModel) getIntent().getSerializableExtra("folder_model");
        folder_name = getIntent().getStringExtra("folder_name");

        findViews();
        setHeaderInfo(toolbar, folder_name, getString(R.string.add_audio), true);
        AdsManager.getInstance(this).tryToLoadAd();
    }

    /**
     * The hide button starts disabled. Whatever enables it is not in this class.
     */
    public final void findViews() {
        btn_Hide = findViewById(R.id.btn_hide);
        btn_Hide.setEnabled(false);

        recyclerview = findViewById(R.id.recyclerview);
        selectedfolderName = findViewById(R.id.folder_name);
        fragment_folder_constr = findViewById(R.id.fragment_folder_constr);
        selected_folder_constr = findViewById(R.id.selected_folder_constr);
        selected_folder_constr.setOnClickListener(new CustomOnClickListener(ActivityBaseAddAudio.this, hide_folder_model));

        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDateSort = menu.findItem(R.id.item_sort_by_date);
        initAdapter();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.item_select:
                // Select-all works on the models the current adapter holds. A reload replaces the
                // adapter and so drops that selection.
                selectAllButtonClicked((ArrayList) add_files_list_adapter._files_models);
                break;
            case R.id.item_grid:
                // Layout value 1 means grid and 2 means list; reads default to 2. Each layout or
                // sort change rebuilds the adapter and reloads from disk instead of rearranging
                // the current list.
                SelfSharedPref.putInt("constant_audio_layout", 1);
                initAdapter();
                menuItemSortClicked();
                break;
            case R.id.item_list:
                SelfSharedPref.putInt("constant_audio_layout", 2);
                initAdapter();
                menuItemSortClicked();
                break;
            case R.id.item_sort_by_date:
                // Flipping the flag and reloading is how the order changes. For example, the first
                // tap sets it to true, and the fresh list is reversed on arrival.
                sortByDateDec = !sortByDateDec;
                initAdapter();
                menuItemSortClicked();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BaseUtilities.getInstance().swipeFromTopBetweenActivities(this);
    }

    public void hideClick(View view) {
        hide_Audios();
    }

    /**
     * Does nothing until an adapter exists. The paths of the selected models go to
     * MovingFilesHelper together with the target folder and the please_select_at_least_one_file
     * string.
     */
    public void hide_Audios() {
        if (add_files_list_adapter != null) {
            SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 3);
            FirebaseEvents.getInstance().yandexEvent("hide_Audios");
            FirebaseEvents.getInstance().log_Firebase_Event("hide_audio", "hide_audio");
            // The raw cast lets the FilesModel list pass where the helper expects an
            // ArrayList<Object>.
            List<String> selected = MovingFilesHelper.getInstance().getSelectedFilesToHide((ArrayList<Object>) (ArrayList) add_files_list_adapter._files_models);
            MovingFilesHelper.getInstance().hideFile(selected, hide_folder_model, this, getString(R.string.please_select_at_least_one_file));
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (add_files_list_adapter != null) {
            add_files_list_adapter.stopRecyclerEventBus();
        }
    }

    @Override
    public void onStart() {
        // The registration is guarded because greenrobot EventBus throws if a subscriber registers
        // twice. The folder picker is hidden each time the screen becomes visible.
        super.onStart();
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView, this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (fragment_folder_constr != null) {
            fragment_folder_constr.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AdsManager.getInstance(this).onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allFilesHidedEvent(EventBusEvents$AllFilesHidden allFilesHided) {

        AdsManager.getInstance(ActivityBaseAddAudio.this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    Cursor cursor = SelectionFolders.getInstance().getFolderByNameAndType(hide_folder_model.folder_type, hide_folder_model.folder_name);
                    FolderModel model;
                    try {
                        model = new FolderModel(cursor);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    Intent intent = new Intent(ActivityBaseAddAudio.this, ActivityFilesFromFolder.class);
                    intent.putExtra("folder_model", model);
                    intent.putExtra("hidded", true);
                    startActivity(intent);
                    BaseUtilities.getInstance().swipeFromTopBetweenActivities(ActivityBaseAddAudio.this);
                    finish();
                } catch (Exception ex) {
                    Log.d(TAG, ex.toString());
                }

            }
        }, "hide_audio", "hide_audio");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(EventBusEvents$CreateFolder createFolder) {
        hide_folder_model = createFolder.getFolder();
        selectedfolderName.setText(hide_folder_model.folder_name);
        AnimUtils.getInstance().slideDown(fragment_folder_constr);
    }


    @Override
    public void onFilesLoaded(ArrayList<FilesModel> audio_modelArrayList) {
        if (audio_modelArrayList != null && audio_modelArrayList.size() > 0) {
            if (SelfSharedPref.getInt("constant_audio_layout", 2) == 1) {
                menuItemGridSort.setVisible(false);
                menuItemListSort.setVisible(true);
            } else {
                menuItemGridSort.setVisible(true);
                menuItemListSort.setVisible(false);
            }

            if (sortByDateDec) {
                Collections.reverse(audio_modelArrayList);
            }

            selectedfolderName.setText(hide_folder_model.folder_name);
            enableSelectedFolderConstr(true);
            showMenuItemSelect(true);
            add_files_list_adapter.addItems(audio_modelArrayList);
            showRecycleView(recyclerview);
        } else {
            showNoFiles(recyclerview, this);
            showMenuItemSelectAll(false);
            enableSelectedFolderConstr(false);
            selectedfolderName.setText(hide_folder_model.folder_name);
        }
    }

    /**
     * Each call replaces the adapter and starts a new load, which the grid, list and sort actions
     * rely on. The grid uses three columns.
     */
    public void initAdapter() {
        BaseUtilities.getInstance().showProgressDialog(this);
        add_files_list_adapter = new AddFilesListAdapter(ActivityBaseAddAudio.this);
        if (SelfSharedPref.getInt("constant_audio_layout", 2) == 1) {
            recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            recyclerview.setLayoutManager(new LinearLayoutManager(this));
        }
        recyclerview.setAdapter(add_files_list_adapter);
        final GetAudiosFromFolder get_Audios_From_Folder = new GetAudiosFromFolder();
        currentLoad = get_Audios_From_Folder;
        // Results come back through onFilesLoaded on this activity, from the latest load only.
        get_Audios_From_Folder.files_loaded_listener = new FilesLoadedListener() {
            @Override
            public void onFilesLoaded(ArrayList<FilesModel> allAudioModels) {
                // Suppose grid and then list are tapped quickly. Two loaders run, and if the first
                // finishes last its result fails this check because currentLoad already refers to
                // the second.
                if (get_Audios_From_Folder == currentLoad) {
                    ActivityBaseAddAudio.this.onFilesLoaded(allAudioModels);
                }
            }
        };
        get_Audios_From_Folder.execute(folderPath);

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the open folder picker closes it and is consumed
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
