package com.lorvevik.vault.clock.files_hidden;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorvevik.vault.clock.R;

/**
 * Rows of the directories inside path, one name each, shown before the files in ActivityAddFile.
 */
public class ListSingle extends ArrayAdapter<String> {

    public Activity context;
    public String[] names;
    public String path;

    public ListSingle(Activity context, String[] names, String path) {
        super(context, R.layout.list_single, names);
        this.context = context;
        this.names = names;
        this.path = path;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_single, parent, false);
        }
        TextView txt_title = view.findViewById(R.id.txt_title);
        txt_title.setText(names[position]);
        return view;
    }
}
