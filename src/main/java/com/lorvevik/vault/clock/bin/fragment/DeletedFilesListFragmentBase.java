/*
 * Shows the deleted items of one file type in a three-column grid and lets the user select them
 * for edit actions. onCreateOptionsMenu hands the menu items to the host ActivityBase and then
 * loads a cursor from SelectionFiles into a new TrashListAdapter. The edit menu item or a
 * long-click event switches the adapter into edit mode, and the home button leaves it through
 * refreshAdapter. refreshAdapter clears this type's selection and rebuilds the list. EventBus
 * registration follows page visibility and onStart/onStop, and the reload, move and delete events
 * all lead to refreshAdapter.
 */
package com.lorvevik.vault.clock.bin.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_base.FragmentBase;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.bin.adapter.TrashListAdapter;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.dialog_fragment.DialogSortingDeletedFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$DeleteSelectedFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$LongClick;
import com.lorvevik.vault.clock.events.EventBusEvents$MovedFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$ReloadAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeletedFilesListFragmentBase extends FragmentBase {
   public static final String TAG = DeletedFilesListFragmentBase.class.getName();
    /**
     * Type key passed to every SelectionFiles query and to the adapter; set by the constructor and
     * read back from the arguments in onCreate.
     */
    public int fileType ;
    /**
     * Null until a non-empty cursor has been loaded, and replaced by a new instance on each later
     * non-empty load, so every use checks it for null first.
     */
    public  TrashListAdapter trash_list_adapter;
    public RecyclerView recyclerview;

    /**
     * Used when the system restores the page; fileType then comes back from the arguments.
     */
    public DeletedFilesListFragmentBase() {
    }

    public DeletedFilesListFragmentBase(int file_type) {
        fileType = file_type ;
        Bundle args = new Bundle();
        // The key "file_type" must match the one onCreate reads, or a restored page falls back to
        // the default of 0.
        args.putInt("file_type", file_type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Passing the current fileType as the default keeps the value when the key is missing.
            fileType = getArguments().getInt("file_type", fileType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.fragment_all_audios_videos_file, container, false);
        findViews(view);
        // The list is loaded from onCreateOptionsMenu, so without this call the grid would never
        // be filled.
        setHasOptionsMenu(true);
        // Retaining the instance keeps fileType and the list across configuration changes.
        setRetainInstance(true);
        return view ;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    public final void findViews(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The three items are stored on the host ActivityBase so its methods can reach them.
        // Loading comes after this, so those fields are already set when the adapter is built.
        menuInflater.inflate(R.menu.image_menu, menu);
        ((ActivityBase)getActivity()).menuItemSelect =  menu.findItem(R.id.item_select);
        ((ActivityBase)getActivity()).menuItemEdit =  menu.findItem(R.id.item_edit);
        ((ActivityBase)getActivity()).menuItemDateSort =  menu.findItem(R.id.item_sort_by_date);
        getDeletedImages();
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public void getDeletedImages(){
        BaseUtilities.getInstance().hideTextError();
        // An empty cursor leads setupAdapter to the no-files view instead of building an adapter.
        setupAdapter(SelectionFiles.getInstance().getDeletedFilesByType(fileType));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:{
                 // While the adapter is in edit mode, home only leaves edit mode; refreshAdapter
                 // clears the selection and reloads. Otherwise the host handles the back
                 // navigation.
                 if (trash_list_adapter != null && trash_list_adapter.isEditable) {
                    refreshAdapter();
                } else {
                    ((ActivityBase)getActivity()).setBackRecoverData(getActivity());
                }
            }
                break ;
            case R.id.item_select:
                ((ActivityBase)getActivity()).selectAllInCursorTrash(fileType);
                break;
            case R.id.item_sort_by_date:
                DialogSortingDeletedFiles.getInstance().showSortingDialog(getActivity());
                break ;
            case R.id.item_edit:
                ((ActivityBase)getActivity()).editItemInCursor(this);
                // editItemInCursor runs even when the list is empty; only the adapter flag needs
                // an adapter.
                if (trash_list_adapter != null){
                    trash_list_adapter.setEditable(true);
                }
            break;
        }
        // Every case, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            // A hidden page also stops the adapter's own event subscriptions, the same as onStop
            // does.
            if (trash_list_adapter != null){
                trash_list_adapter.stopRecyclerEventBus();
            }
        }
    }

    public void setupAdapter(Cursor cursor) {
        try {
            // In the empty branch trash_list_adapter keeps any earlier instance. A null cursor or
            // a detached activity throws here and ends in the catch below.
            if (cursor.getCount() <= 0){
                ((ActivityBase)getActivity()).showNoFiles(recyclerview, getActivity());
            }else {
                // The animator reports each removal as finished at once and returns false, so
                // removed cells disappear without a fade and leave no pending animation.
                RecyclerView.ItemAnimator animator = new DefaultItemAnimator() {
                    @Override
                    public boolean animateRemove(RecyclerView.ViewHolder holder) {
                        dispatchRemoveFinished(holder);
                        return false;
                    }
                };
                recyclerview.setItemAnimator(animator);
                recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3));
                recyclerview.setItemAnimator(animator);
                // Each load builds a fresh adapter that holds the new cursor.
                trash_list_adapter = new TrashListAdapter(getActivity(), cursor, fileType);
                recyclerview.setAdapter(trash_list_adapter);
                ((ActivityBase)getActivity()).showRecycleView(recyclerview);

            }
        } catch (Exception e) {
            // Any failure is only logged, and the grid keeps whatever it showed before.
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Restores the back icon, then, if an adapter exists, leaves edit mode, sets the selection
     * flag to 0 for every deleted file of this type and reloads. The unselect runs before the new
     * query, so the reloaded list starts with nothing selected.
     */
    public void refreshAdapter() {
        ((ActivityBase)getActivity()).setup_Toolbar_Btn(R.drawable.ic_back);
        if (trash_list_adapter != null) {
            trash_list_adapter.setEditable(false);
            SelectionFiles.getInstance().selecteUnselectAllDeletedFilesByType(fileType, 0);
            setupAdapter(SelectionFiles.getInstance().getDeletedFilesByType(fileType));
        }
    }

    /**
     * The reload, moved-files and delete-selected events all end in refreshAdapter. They run on
     * the main thread because they touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents$ReloadAdapter event) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void movedFilesEvent(EventBusEvents$MovedFiles event) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents$DeleteSelectedFiles event) {
        refreshAdapter();
    }

    /**
     * A long click enters edit mode the same way as the edit menu item, then passes this type's
     * selected files and a fresh cursor to the host's select-all check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents$LongClick event) {
        ((ActivityBase)getActivity()).editItemInCursor(this);
        if (trash_list_adapter != null){
            Cursor cursor = SelectionFiles.getInstance().getDeletedFilesByType(fileType);
            ((ActivityBase)getActivity()).checkIfAllSelectedInCursor(SelectionFiles
                    .getInstance().getAllSelectedFilesByType(fileType), cursor, false);
            trash_list_adapter.setEditable(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the page shown registers; the pager's hidden pages register when setUserVisibleHint
        // shows them. The check is needed because setUserVisibleHint may already have registered
        // this instance, and registering twice throws.
        if (getUserVisibleHint() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // On stop the adapter's subscriptions and this page's registration are dropped, and the
        // selection flag is set to 0 for all files; a failure there is only logged.
        if (trash_list_adapter != null){
            trash_list_adapter.stopRecyclerEventBus();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            SelectionFiles.getInstance().selecteUnselectAllFiles(0);
        }catch (Exception e){
            Log.d(TAG, e.toString());
        }
    }
}
