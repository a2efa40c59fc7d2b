/*
 * Lists the media folders of one kind, chosen by the "folders_type" extra (1 images, 2 videos, 3
 * audio), and handles the result of a storage-tree permission request. Each onStart runs init,
 * which builds a new adapter. init then either passes that adapter the folder list already held in
 * the loader class's static list, or starts the loader with this activity as its static listener,
 * so results come back through onFoldersLoaded. onDestroy clears those static listener slots.
 * onActivityResult saves a granted tree URI to shared preferences only when it is the root of a
 * non-primary external storage volume.
 */
package com.lorvevik.vault.clock.folders;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_listeners.FoldersLoadedListener;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TitleToolbar;
import com.lorvevik.vault.clock.dialog_fragment.DialogSDCardPermission;
import com.lorvevik.vault.clock.getfiles_hidden.GetAudioFolders;
import com.lorvevik.vault.clock.getfiles_hidden.GetImagesFolders;
import com.lorvevik.vault.clock.getfiles_hidden.GetVideoFolders;
import com.lorvevik.vault.clock.models.FolderModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ActivityFolders extends ActivityBase implements FoldersLoadedListener {

    /**
     * Used only as the log tag in the catch block of onActivityResult.
     */
    public String TAG = ActivityFolders.class.getCanonicalName();
    public RecyclerView recyclerview;
    public FoldersAdapter foldersAdapter;
    public TitleToolbar toolbar;
    /**
     * Read from the "folders_type" extra with a default of 0. In init, 1, 2 and 3 pick images,
     * videos or audio, and any other value creates no adapter and starts no loader.
     */
    public int folders_type;
    /**
     * Read from the "folder_model" extra and null when that extra is absent. It is only handed to
     * the adapter, which passes it on to the add screens.
     */
    public FolderModel folder_model;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folders);
        folders_type = getIntent().getIntExtra("folders_type",0);
        folder_model = (FolderModel) getIntent().getSerializableExtra("folder_model");
        // Must run before setHeaderInfo, because toolbar stays null until findViews assigns it.
        findViews();
        setHeaderInfo(toolbar,null,getString(R.string.folders),false);
    }


    public final void findViews(){
        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
    }

    /**
     * Runs on every onStart, so each return to this screen replaces the adapter. The progress
     * dialog is shown even when folders_type matches no branch.
     */
    public final void init(){
        BaseUtilities.getInstance().showProgressDialog(this);

        recyclerview.setLayoutManager(new LinearLayoutManager(this));

        if (folders_type == 1){
            foldersAdapter = new FoldersAdapter(this,1,folder_model);
            recyclerview.setAdapter(foldersAdapter);
            // A non-empty static list is reused and delivered directly to onFoldersLoaded instead
            // of starting a new load.
            if (GetImagesFolders.imageFolders.size() > 0){
                GetImagesFolders.all_folders_loaded_listener = this;
                onFoldersLoaded(GetImagesFolders.imageFolders);
            } else {
                GetImagesFolders getImagesFolders = new GetImagesFolders();
                // The listener is a static field on the loader class and is set before execute, so
                // it is in place when the load starts. onDestroy clears it.
                GetImagesFolders.all_folders_loaded_listener = this;
                getImagesFolders.execute(this);
            }
        } else if (folders_type == 2){
            foldersAdapter = new FoldersAdapter(this,2,folder_model);
            recyclerview.setAdapter(foldersAdapter);
            if (GetVideoFolders.videoFolders.size() > 0){
                GetVideoFolders.all_folders_loaded_listener = this;
                onFoldersLoaded(GetVideoFolders.videoFolders);
            } else {
                GetVideoFolders getVideoFolders = new GetVideoFolders();
                GetVideoFolders.all_folders_loaded_listener = this;
                getVideoFolders.execute(this);
            }
        } else if (folders_type == 3){
            foldersAdapter = new FoldersAdapter(this,3,folder_model);
            recyclerview.setAdapter(foldersAdapter);
            if (GetAudioFolders.audioFolders.size() > 0){
                GetAudioFolders.all_folders_loaded_listener = this;
                onFoldersLoaded(GetAudioFolders.audioFolders);
            } else {
                GetAudioFolders getAudioFolders = new GetAudioFolders();
                GetAudioFolders.all_folders_loaded_listener = this;
                getAudioFolders.execute(this);
            }
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // There is no break or return here, so after going back the item still reaches the
                // superclass handler.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        BaseUtilities.getInstance().swipeFromTopBetweenActivities(this);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sent to onBackPressed, so a key press also plays the swipe
        // transition.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onStop() {
        super.onStop();
        // Paired with the registration in onStart. The isRegistered checks keep EventBus from
        // registering this activity twice or unregistering a subscriber it does not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override public void onDestroy() {
        // A slot is cleared only if it still points to this activity, so another screen that has
        // taken the slot keeps it, and the static fields stop holding a destroyed activity.
        if (GetImagesFolders.all_folders_loaded_listener == this) {
            GetImagesFolders.all_folders_loaded_listener = null;
        }
        if (GetVideoFolders.all_folders_loaded_listener == this) {
            GetVideoFolders.all_folders_loaded_listener = null;
        }
        if (GetAudioFolders.all_folders_loaded_listener == this) {
            GetAudioFolders.all_folders_loaded_listener = null;
        }
        super.onDestroy();
    }

    @Override public void onPause() {
        super.onPause();
        AdsManager.getInstance(this).onDestroy();
    }

    @Override public void onStart() {
        super.onStart();
        // init runs before the banner and EventBus setup, on every start rather than once in
        // onCreate.
        init();
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView,this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override public void onFoldersLoaded(ArrayList<FolderModel> folders){
        // A null or empty result shows the empty state. Otherwise the adapter's items are replaced
        // and the list is shown.
        if (folders != null && folders.size() > 0){
            foldersAdapter.addItems(folders);
            showRecycleView(recyclerview);
        }else {
            showNoFiles(recyclerview,this);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 42 carries a document tree URI. If data is null, data.getData() throws, and
        // the catch shows the error toast and logs the exception.
        if (requestCode == 42) {
            try {
                Uri tree = data.getData();
                // Keeps only the read and write grant bits from the result flags, the form
                // takePersistableUriPermission accepts, so access to the tree lasts across
                // restarts.
                final int mode = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(tree, mode);
                // Only the root of a removable volume is saved under "constant_sd_uri", the key
                // the adapter checks before opening folders outside primary storage. Any other
                // tree brings up the permission dialog instead.
                if (ActivityFolders.checkIfSDCardRoot(tree)){
                    SelfSharedPref.putString("constant_sd_uri", tree.toString());
                    Toast.makeText(this, R.string.permission_granted, Toast.LENGTH_LONG).show();
                } else {
                    DialogSDCardPermission.newInstance(R.layout.dialog_sdcard_permission,1,this)
                            .show(getSupportFragmentManager(), "dialogWarning");
                }
            } catch (Exception e){
                Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                Log.d(TAG,e.toString());
            }
        }
    }

    // True when the granted tree is the root of a removable (non-primary) volume.
    public static boolean checkIfSDCardRoot(Uri tree) {
        // The authority test runs first, and && short-circuits, because getTreeDocumentId throws
        // IllegalArgumentException for a URI that is not a tree. Example: a tree id of
        // "ABCD-1234:" passes all three tests, while "primary:" fails the last one.
        return ActivityFolders.isExternalStorageDocument(tree) && ActivityFolders.isRootUri(tree) && !ActivityFolders.isInternalStorage(tree);
    }

    public static boolean isRootUri(Uri uri) {
        // Example: "ABCD-1234:" ends with ':' and counts as a root, but "ABCD-1234:DCIM" does not.
        return DocumentsContract.getTreeDocumentId(uri).endsWith(":");
    }

    public static boolean isInternalStorage(Uri uri) {
        // A substring test on the tree document id, so "primary:" and any id containing "primary"
        // count as internal.
        return ActivityFolders.isExternalStorageDocument(uri) && DocumentsContract.getTreeDocumentId(uri).contains("primary");
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }
}
