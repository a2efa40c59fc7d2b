/*
 * Shows the folders of one type in a vertical RecyclerView, with a row that opens an add-folder
 * dialog on the host activity. The type comes in through the constructor and the arguments bundle.
 * onCreateView looks up the list and the add row. onStart rebuilds the adapter from a fresh
 * database cursor each time the fragment becomes visible, so changes made elsewhere show up when
 * the user returns.
 */
package com.lorvevik.vault.clock.fragments_hidden;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.fragments_hidden.adapters.Folders_List_Adapter;

public class Folders_fragment_list extends Fragment {
    //<editor-fold desc="PROPERTIES">
    public String TAG = Folders_fragment_list.class.getCanonicalName();
    public Folders_List_Adapter mAdapter;
    public int folderType;
    public View rootView;
    public RecyclerView rvFolders;
    public ConstraintLayout new_folder_constr;
    //</editor-fold>


    //<editor-fold desc="CONSTRUCTORS">
    public Folders_fragment_list() {
    }

    /**
     * folderType is set here and kept in the arguments, from which a fragment that the system
     * recreates through the no-argument constructor reads it back.
     */
    public Folders_fragment_list(int folderType) {
        this.folderType = folderType;
        Bundle args = new Bundle();
        args.putInt("folderType", folderType);
        setArguments(args);
    }
    //</editor-fold>


    //<editor-fold desc="SUPERCLASS">
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The field value is the fallback, so a bundle without the key keeps what the
            // constructor set, or 0 after the no-argument constructor.
            folderType = getArguments().getInt("folderType", folderType);
        }
    }

    /**
     * The views are only looked up here. onViewCreated and setupAdapter use rvFolders and
     * new_folder_constr later, so both ids must exist in this layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_folders, container, false);

        rvFolders = rootView.findViewById(R.id.folders_rv);
        new_folder_constr = rootView.findViewById(R.id.new_folder_constr);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must be an ActivityBase, or the cast throws on click. The dialog opens
        // for this fragment's folderType.
        new_folder_constr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityBase) getActivity()).showAddFolderAlert(folderType, null, true);
            }
        });
    }

    /**
     * Builds a new adapter on every call, so each start queries the folders of folderType again.
     * Any exception, including one from the query, is only logged, and the list keeps the adapter
     * it already had, if any.
     */
    public void setupAdapter() {
        try {
            Cursor cursor = SelectionFolders.getInstance().getFoldersSortedBy(folderType);
            mAdapter = new Folders_List_Adapter(getActivity(), cursor, folderType);
            LinearLayoutManager horizontalLayoutManager
                    = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            rvFolders.setLayoutManager(horizontalLayoutManager);
            rvFolders.setAdapter(mAdapter);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }
    //</editor-fold>

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs after onCreateView, so rvFolders is already set when the adapter is
        // attached.
        setupAdapter();

    }

}
