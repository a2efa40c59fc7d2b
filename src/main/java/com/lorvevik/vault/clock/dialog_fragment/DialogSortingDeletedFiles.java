/*
 * Shows the shared sorting layout for the deleted-files screen and saves the choice under one
 * preference key. showSortingDialog inflates and shows the dialog, getSortingImagesButtons binds
 * the name, file size and delete arrows, hides the added and created rows and tints the saved
 * choice, and sortingClick wires each arrow to saveSortingChoise. Codes 5 to 10 are used, matching
 * the numbering of the other sorting dialogs for name and file size. Saving writes the code,
 * dismisses the dialog and posts a ReloadAdapter event. One lazily created instance keeps the last
 * dialog's views in its fields until the next showSortingDialog call overwrites them.
 */
package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.events.EventBusEvents$ReloadAdapter;

import org.greenrobot.eventbus.EventBus;

public class DialogSortingDeletedFiles {

    /**
     * Built on the first getInstance call and shared by every later call.
     */
    public static DialogSortingDeletedFiles instance = null;
    public String TAG = DialogSortingDeletedFiles.class.getCanonicalName();
    public Activity activity;
    public ConstraintLayout added_constr, created_constr;
    public ImageView delete_asc_button, delete_desc_button, name_asc_button, name_desc_button, file_size_asc_button, file_size_desc_button;


    public DialogSortingDeletedFiles() {

    }

    public static DialogSortingDeletedFiles getInstance() {
        if (instance == null) {
            instance = new DialogSortingDeletedFiles();
        }
        return instance;
    }


    public void showSortingDialog(Activity activity) {
        this.activity = activity;
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // The same dialog_sorting layout used by the other sorting dialogs; rows that do not apply
        // are hidden in getSortingImagesButtons.
        View dialogView = inflater.inflate(R.layout.dialog_sorting, null, false);
        alertDialog.setView(dialogView);

        final AlertDialog alertDialog1 = alertDialog.create();
        if (alertDialog1.getWindow() != null) {
            alertDialog1.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Views are bound and wired after show, on the same inflated view the dialog displays.
        alertDialog1.show();
        getSortingImagesButtons(dialogView);
        sortingClick(alertDialog1);
    }

    public void getSortingImagesButtons(View dialogView) {
        delete_asc_button = dialogView.findViewById(R.id.delete_asc_button);
        delete_desc_button = dialogView.findViewById(R.id.delete_desc_button);
        name_asc_button = dialogView.findViewById(R.id.name_asc_button);
        name_desc_button = dialogView.findViewById(R.id.name_desc_button);
        file_size_asc_button = dialogView.findViewById(R.id.file_size_asc_button);
        file_size_desc_button = dialogView.findViewById(R.id.file_size_desc_button);
        added_constr = dialogView.findViewById(R.id.added_constr);
        added_constr.setVisibility(View.GONE);
        created_constr = dialogView.findViewById(R.id.created_constr);
        // Both the added and the created rows are hidden, leaving the name, file size and delete
        // rows.
        created_constr.setVisibility(View.GONE);
        // With nothing saved, the default 10 tints delete_desc_button.
        highlightArrow(SelfSharedPref.getInt("constant_deleted_sorting", 10));

    }

    public void highlightArrow(int fileSortingType) {

        // Codes 5 to 10 map to name asc/desc, file size asc/desc and delete asc/desc in pairs. A
        // value outside that range, such as 1, tints nothing.
        switch (fileSortingType) {
            case 5:
                name_asc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                break;
            case 6:
                name_desc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                break;
            case 7:
                file_size_asc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                break;
            case 8:
                file_size_desc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                break;
            case 9:
                delete_asc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                break;
            case 10:
                delete_desc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                break;
        }


    }


    /**
     * Each code matches its highlightArrow case, so the tapped arrow is the one tinted when the
     * dialog next opens.
     */
    public void sortingClick(final AlertDialog alertDialog) {

        name_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, 5);
            }
        });

        name_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, 6);
            }
        });

        file_size_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, 7);
            }
        });

        file_size_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, 8);
            }
        });

        delete_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, 9);
            }
        });

        delete_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, 10);
            }
        });


    }


    public void saveSortingChoise(AlertDialog alertDialog, int choise) {

            // The key does not depend on the activity. Example: tapping file_size_asc_button
            // stores 7, and the next dialog tints that arrow.
            SelfSharedPref.putInt("constant_deleted_sorting", choise);

        alertDialog.dismiss();
        // Posted after dismiss. The dialog does not reorder anything itself; it only publishes the
        // event.
        EventBus.getDefault().post(new EventBusEvents$ReloadAdapter());
    }


}
