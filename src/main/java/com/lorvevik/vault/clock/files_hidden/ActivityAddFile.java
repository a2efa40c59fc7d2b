/*
 * Lets the user walk external storage from its root and pick document files to move into a chosen
 * vault folder. loadLists reads the current directory, keeping non-hidden subfolders and files
 * with a fixed set of office, PDF and text extensions, and iconload shows both in one ListView
 * with the folder rows first. Tapping a folder row descends, and back climbs to the parent until
 * the storage root is reached. setFiles maintains selectedFiles, and the hide button hands that
 * list with hide_folder_model to MovingFilesHelper. Event bus subscriptions are live only between
 * onStart and onStop, and they react to a finished hide and to a newly created destination folder.
 */
package com.lorvevik.vault.clock.files_hidden;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_base.ActivityFilesFromFolder;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.AnimUtils;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.CustomConstraitLayout;
import com.lorvevik.vault.clock.app_utils.CustomOnClickListener;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.MovingFilesHelper;
import com.lorvevik.vault.clock.app_utils.TitleToolbar;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.events.EventBusEvents$AllFilesHidden;
import com.lorvevik.vault.clock.events.EventBusEvents$CreateFolder;
import com.lorvevik.vault.clock.files_hidden.adapters.MergeAdapter;
import com.lorvevik.vault.clock.getfiles_hidden.CompratorAddFiles;
import com.lorvevik.vault.clock.models.FolderModel;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityAddFile extends ActivityBase {
    /**
     * Subfolders of mainPath and their names, kept as parallel lists; loadLists replaces both on
     * every reload, so index i in one matches index i in the other.
     */
    public ArrayList<File> directory_List = new ArrayList<File>();
    public ArrayList<String> directory_Names = new ArrayList<String>();
    /**
     * Matching document files of mainPath and their names, rebuilt by loadLists after sorting, so
     * the two lists stay index-aligned.
     */
    public ArrayList<File> file_List = new ArrayList<File>();
    public ArrayList<String> file_Names = new ArrayList<String>();
    /**
     * loadLists never clears this list, so files picked in one folder remain here after navigating
     * to another folder.
     */
    public ArrayList<File> selectedFiles = new ArrayList<>();
    public ListView directory_View;
    public static final Pattern DIR_SEPORATOR = Pattern.compile("/");
    /**
     * Together with top, holds the list scroll position captured at the most recent folder tap.
     * onBackPressed restores only that single saved position, whatever level it returns to.
     */
    public int index = 0;
    public TextView selectedfolderName;
    /**
     * Set only when the launching intent carries a "choiceMode" extra; any non-null value switches
     * the list to single choice.
     */
    public String choiceMode;
    /**
     * Select-all toggle state: false means the next menu tap checks every file row, and true means
     * it unchecks them.
     */
    public Boolean Switch = false;
    /**
     * Current directory being listed; it starts at the external storage root, which onBackPressed
     * compares against to decide whether to leave the screen.
     */
    public File mainPath = new File(Environment.getExternalStorageDirectory() + "");

    public FolderModel hide_folder_model;
    public Boolean switcher = false;
    public int top = 0;

    public TitleToolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_selection);

        context = ActivityAddFile.this;
        // Must be read before findViews, which dereferences hide_folder_model.folder_name for the
        // label; a missing extra would fail there.
        hide_folder_model = (FolderModel) getIntent().getSerializableExtra("folder_model");

        findViews();
        // setSupportActionBar needs the toolbar that findViews looks up, so this call has to come
        // after it.
        setHeaderInfo();

        //ad//
        AdsManager.getInstance(this).tryToLoadAd();
    }

    public final void findViews() {
        if (getIntent().getExtras() != null) {
            choiceMode = getIntent().getStringExtra("choiceMode");
        }

        directory_View = findViewById(R.id.directorySelectionList);
        if (choiceMode != null) {
            directory_View.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        }

        // Listing is built before the click listener is attached, so the adapter exists before any
        // tap can arrive.
        loadLists();
        directory_View.setOnItemClickListener(new directoryOnClick());

        btn_Hide = findViewById(R.id.btn_hide);
        // Hide stays disabled until setFiles records at least one selected file.
        btn_Hide.setEnabled(false);

        selectedfolderName = findViewById(R.id.folder_name);
        selectedfolderName.setText(hide_folder_model.folder_name);

        fragment_folder_constr = findViewById(R.id.fragment_folder_constr);
        selected_folder_constr = findViewById(R.id.selected_folder_constr);
        selected_folder_constr.setOnClickListener(new CustomOnClickListener(ActivityAddFile.this, hide_folder_model));

        // Overrides whatever loadLists set above: a storage root containing matching files would
        // have enabled the folder bar, and it starts disabled here regardless.
        enableSelectedFolderConstr(false);

        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.image_menu, menu);
        // Kept so showMenuItemSelect can later show or hide the select-all entry, depending on
        // whether the current folder has files.
        menuItemSelect = menu.findItem(R.id.item_select);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.item_select:
                if (Switch == false) {
                    // When turning on, the helper runs before the rows are checked. When turning
                    // off, it runs after they are unchecked.
                    selectAllButtonClickedInFiles();
                    int counter = directory_List.size();             // file rows start after the directory rows
                    // Example: with 3 folders and 5 files, getCount is 8, so rows 3 through 7 are
                    // checked and the folder rows 0 through 2 stay untouched.
                    while (counter < directory_View.getCount()) {
                        directory_View.setItemChecked(counter, true);
                        counter++;
                    }
                    Switch = true;
                } else {
                    for (int counter = directory_List.size(); counter < directory_View.getCount(); counter++) {
                        directory_View.setItemChecked(counter, false);
                    }
                    Switch = false;
                    selectAllButtonClickedInFiles();
                }

                break;


        }
        return super.onOptionsItemSelected(item);
    }

    public final void setHeaderInfo() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.select_file));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        try {
            // File.equals compares paths, so this is true only at the storage root itself; deeper
            // paths step up one level per back press instead.
            if (mainPath.equals(Environment.getExternalStorageDirectory())) {
                super.onBackPressed();
                BaseUtilities.getInstance().swipeFromTopBetweenActivities(this);
            } else {
                // Going up reloads the parent, which rebuilds the adapter and loses scroll, hence
                // the restore from index and top on the next line.
                mainPath = mainPath.getParentFile();
                loadLists();
                directory_View.setSelectionFromTop(index, top);
                // After going up the button is disabled; the next setFiles call re-enables it
                // based on the size of selectedFiles.
                btn_Hide.setEnabled(false);
            }
        } catch (Throwable t) {
        }
    }

    public void hide_files() {
        SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 4);
        FirebaseEvents.getInstance().log_Firebase_Event("hide_file", "hide_file");
        // Passes the full accumulated selection, including files picked in other folders, together
        // with the current destination folder and a resource string. What happens with an empty
        // selection is decided inside MovingFilesHelper.
        MovingFilesHelper.getInstance().hideFile(selectedFiles, hide_folder_model, ActivityAddFile.this, getString(R.string.please_select_at_least_one_file));
    }

    /**
     * Rebuilds folder and file lists for mainPath, toggles the select-all item and folder bar on
     * whether files exist, then replaces the adapter and sets the title to the folder name.
     */
    public final void loadLists() {
        // Search for the directories in the current path
        File mFile = new File(mainPath.getPath());

        FileFilter dirFilter = new FileFilter() {
            public boolean accept(File file) {
                return file.isDirectory();
            }
        };

        // Puts the File Directories in the ArrayList
        File[] fList = mFile.listFiles(dirFilter);

        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because uppercase
        // letters come first.
        if (fList != null && fList.length > 1) {
            Arrays.sort(fList, new Comparator<File>() {
                public int compare(File object1, File object2) {
                    return object1.getName().compareTo(object2.getName());
                }
            });
        }
        directory_List = new ArrayList<File>();
        directory_Names = new ArrayList<String>();
        if (fList != null) {
            for (File file : fList) {
                // Names starting with a dot are skipped, so hidden folders never appear as rows.
                if (!String.valueOf(file.getName().charAt(0)).equals(".")) {
                    directory_List.add(file);
                    directory_Names.add(file.getName());
                }
            }
        }

        File mFileQ = new File(mainPath.getPath());

        FileFilter fileFilter = new FileFilter() {
            public boolean accept(File file) {
                return file.isFile();
            }
        };

        // Puts the document files in the ArrayList
        File[] fileList = mFileQ.listFiles(fileFilter);
        // This name sort is later overridden by the CompratorAddFiles sort below, so that
        // comparator decides the final file order.
        if (fileList != null && fileList.length > 1) {
            Arrays.sort(fileList, new Comparator<File>() {
                public int compare(File object1, File object2) {
                    return object1.getName().compareTo(object2.getName());
                }
            });
        }
        file_List = new ArrayList<File>();
        file_Names = new ArrayList<String>();

        int fileListLenght = 0;

        if (fileList != null) {
            fileListLenght = fileList.length;
        }

        for (int i = 0; i < fileListLenght; i++) {
            // Suffix match is case-sensitive on the full path, so "notes.txt" is listed while
            // "REPORT.PDF" is not. Any extension outside these ten is ignored.
            if (fileList[i].getAbsolutePath().endsWith(".pps") || fileList[i].getAbsolutePath().endsWith(".ppt") || fileList[i].getAbsolutePath().endsWith(".pptx") || fileList[i].getAbsolutePath().endsWith(".xls") || fileList[i].getAbsolutePath().endsWith(".xlsx") ||
                    fileList[i].getAbsolutePath().endsWith(".pdf") || fileList[i].getAbsolutePath().endsWith(".doc") || fileList[i].getAbsolutePath().endsWith(".docx") || fileList[i].getAbsolutePath().endsWith(".rtf") || fileList[i].getAbsolutePath().endsWith(".txt")) {
                file_List.add(fileList[i]);
            }
        }

        if (file_List.size() > 0) {
            // Names are collected only after this sort, so file_Names[i] matches file_List[i]; the
            // adapter and setFiles rely on that alignment.
            Collections.sort(file_List, new CompratorAddFiles());
            for (File file : file_List
            ) {
                if (file.getName() != null) {
                    file_Names.add(file.getName());
                }
            }
        }
        // With no matching files, the select-all item and the folder bar are hidden even if the
        // folder has subfolders.
        if (file_List.size() > 0) {
            enableSelectedFolderConstr(true);
            showMenuItemSelect(true);
        } else {
            enableSelectedFolderConstr(false);
            showMenuItemSelect(false);
        }

        iconload();
        setTitle(mainPath.getName());
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    /**
     * Joins the folder adapter and the file adapter in one MergeAdapter, folder adapter first.
     * Rows 0 to directory_List.size()-1 are therefore folders and the rest are files, the layout
     * that select-all and directoryOnClick assume.
     */
    public void iconload() {
        String names[] = file_Names.toArray(new String[file_Names.size()]);
        ListSingle listSingle = new ListSingle(this, directory_Names.toArray(new String[directory_Names.size()]),
                mainPath.getPath());
        CustomFileList customFileList = new CustomFileList(ActivityAddFile.this, names, mainPath.getPath());
        MergeAdapter ma = new MergeAdapter();
        ma.add_Adapter(listSingle);
        ma.add_Adapter(customFileList);
        directory_View.setAdapter(ma);
    }

    /**
     * Looks the file up by name within the current folder's file_List only. Passing true twice
     * adds the file twice, while one false call removes just one copy. A name that is not in the
     * current folder changes nothing.
     */
    public void setFiles(boolean setFiles, String fileName) {
        if (setFiles == true) {
            for (int i = 0; i < file_List.size(); i++) {
                if (file_List.get(i).getName().equals(fileName)) {
                    selectedFiles.add(file_List.get(i));
                    Log.e("FILE SELECTED ", fileName);
                }
            }
        } else {
            for (int i = 0; i < file_List.size(); i++) {
                if (file_List.get(i).getName().equals(fileName)) {
                    selectedFiles.remove(file_List.get(i));
                    Log.e("FILE REMOVED ", fileName);
                }
            }

        }

        // Hide is enabled exactly when at least one file is selected, counting files picked in
        // other folders.
        btn_Hide.setEnabled(selectedFiles.size() > 0);
    }

    /**
     * Takes a View so it fits the Android onClick handler signature; the view itself is ignored.
     */
    public void hideClick(View view) {
        hide_files();
    }

    /**
     * Handles taps on folder rows by descending into the tapped folder; taps on file rows are
     * ignored here.
     */
    public class directoryOnClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            // Scroll position is saved before loadLists replaces the adapter, so a later back
            // press can return to it.
            index = directory_View.getFirstVisiblePosition();
            View v = directory_View.getChildAt(0);
            top = (v == null) ? 0 : v.getTop();
            try {
                // Example: with 3 folders, positions 0 to 2 open a folder, while a tap at position
                // 4 (a file row) does nothing here.
                if (pos < directory_List.size()) {
                    mainPath = directory_List.get(pos);
                    loadLists();
                }
            } catch (Throwable e) {
                mainPath = mainPath;
                loadLists();
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so the @Subscribe handlers below run only while
        // the activity is started.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The banner view is looked up again on every start before AdsManager checks it.
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView, this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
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
    public void allFilesHidedEvent(EventBusEvents$AllFilesHidden allFilesHiddenEvent) {
        AdsManager.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                try {
                    Cursor cursor = SelectionFolders.getInstance().getFolderByNameAndType(hide_folder_model.folder_type, hide_folder_model.folder_name);
                    FolderModel folderModel = new FolderModel(cursor);
                    Intent intent = new Intent(ActivityAddFile.this, ActivityFilesFromFolder.class);
                    intent.putExtra("folder_model", folderModel);
                    intent.putExtra("hidded", true);
                    startActivity(intent);

                    BaseUtilities.getInstance().swipeFromTopBetweenActivities(ActivityAddFile.this);
                    finish();
                } catch (Exception e) {
                    Log.d("FileSelection", e.toString());
                }
            }
        }, "13", "hide_file");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFolderEvent(EventBusEvents$CreateFolder folderEvent) {
        // Makes the new folder the destination for later hides and shows its name in the folder
        // label before closing the folder panel.
        hide_folder_model = folderEvent.getFolder();
        selectedfolderName.setText(hide_folder_model.folder_name);
        AnimUtils.getInstance().slideDown(fragment_folder_constr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While the folder panel is visible, a touch outside its on-screen bounds closes it and is
        // consumed, so it never reaches the views underneath. A touch inside the panel is
        // dispatched normally.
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
