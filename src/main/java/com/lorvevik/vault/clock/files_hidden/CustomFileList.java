package com.lorvevik.vault.clock.files_hidden;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvevik.vault.clock.R;

/**
 * Rows of the documents inside path, each with a checkbox, shown after the directories in
 * ActivityAddFile. The list's checked state is the truth (select all sets it on the list); every
 * change of it is handed to ActivityAddFile.setFiles once.
 */
public class CustomFileList extends ArrayAdapter<String> {

    public ActivityAddFile context;
    public String[] names;
    public String path;
    /**
     * The checked state last handed to setFiles, per row. A new adapter starts unchecked, like
     * the list after setAdapter.
     */
    public boolean[] reported;

    public CustomFileList(ActivityAddFile context, String[] names, String path) {
        super(context, R.layout.list_file_check, names);
        this.context = context;
        this.names = names;
        this.path = path;
        this.reported = new boolean[names.length];
    }

    /**
     * The list position of a file row: the directory rows come first.
     */
    public int listPosition(int position) {
        return context.directory_List.size() + position;
    }

    /**
     * Hands every row whose checked state changed on the list to setFiles.
     */
    public void syncSelection() {
        for (int i = 0; i < names.length; i++) {
            boolean checked = context.directory_View.isItemChecked(listPosition(i));
            if (checked != reported[i]) {
                reported[i] = checked;
                context.setFiles(checked, names[i]);
            }
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_file_check, parent, false);
        }
        // Select all changes the list's checked state and relays the list, which lands here.
        syncSelection();

        TextView txt_title = view.findViewById(R.id.txt_title);
        final CheckBox checkbox = view.findViewById(R.id.checkbox);
        txt_title.setText(names[position]);

        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(context.directory_View.isItemChecked(listPosition(position)));
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                context.directory_View.setItemChecked(listPosition(position), isChecked);
                syncSelection();
            }
        });
        // A tap anywhere on the row picks or unpicks the file.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkbox.toggle();
            }
        });
        return view;
    }
}
