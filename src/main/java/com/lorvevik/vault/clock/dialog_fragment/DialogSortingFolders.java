/*
 * Shows a folder sorting dialog and stores the chosen order separately for each kind of screen.
 * showSortingDialog builds and shows an AlertDialog from the sorting layout.
 * getSortingImagesButtons then binds the four arrow views, hides three rows and tints the arrow
 * that matches the stored choice, and sortingClick wires each arrow to saveSortingChoise. The host
 * activity's class decides which preference key is read and written, so one shared instance serves
 * the image, video, audio and file screens. Saving a choice dismisses the dialog and posts a
 * reload event on the default EventBus.
 */
package com.lorvevik.vault.clock.dialog_fragment;

import android.annotation.SuppressLint;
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
import com.lorvevik.vault.clock.files_hidden.ActivityFiles;
import com.lorvevik.vault.clock.image_hidden.ActivityImages;
import com.lorvevik.vault.clock.music.AudiosActivityBase;
import com.lorvevik.vault.clock.video_hidden.VideosActivity;

import org.greenrobot.eventbus.EventBus;

public class DialogSortingFolders {
    /**
     * Created lazily and shared; each showSortingDialog call overwrites its activity and view
     * fields, so it holds only the latest dialog's state.
     */
    public static DialogSortingFolders instance;

    public String TAG = DialogSortingFolders.class.getCanonicalName();

    public Activity activity;

    public ImageView created_asc_button;
    public ImageView created_desc_button;
    public ImageView name_asc_button;
    public ImageView name_desc_button;
    public ConstraintLayout added_constr;
    public ConstraintLayout file_size_constr;
    public ConstraintLayout delete_constr;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DialogSortingFolders getInstance() {
        if (instance == null) {
            instance = new DialogSortingFolders();
        }

        return instance;
    }

    public void showSortingDialog(Activity _act) {
        // Stored first because both getSortingImagesButtons and saveSortingChoise branch on this
        // activity's type.
        this.activity = _act;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams")
        View v = inflater.inflate(R.layout.dialog_sorting, null, false);

        builder.setView(v);

        AlertDialog dialogThemes = builder.create();
        // The window can be null, so the slide animation and the transparent background that
        // replaces the default dialog frame are set only when it exists.
        if (dialogThemes.getWindow() != null) {
            dialogThemes.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            dialogThemes.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialogThemes.show();

        // Binding runs after show() and still works, because v is the same inflated view that was
        // already passed to the builder.
        getSortingImagesButtons(v);
        sortingClick(dialogThemes);
    }

    public void getSortingImagesButtons(View v) {
        created_asc_button = v.findViewById(R.id.created_asc_button);
        created_desc_button = v.findViewById(R.id.created_desc_button);
        name_asc_button = v.findViewById(R.id.name_asc_button);
        name_desc_button = v.findViewById(R.id.name_desc_button);

        added_constr = v.findViewById(R.id.added_constr);
        // Three rows of the shared layout are hidden, so the folder dialog offers only the four
        // created-date and name arrows.
        added_constr.setVisibility(View.GONE);
        file_size_constr = v.findViewById(R.id.file_size_constr);
        file_size_constr.setVisibility(View.GONE);
        delete_constr = v.findViewById(R.id.delete_constr);
        delete_constr.setVisibility(View.GONE);

        // Each key defaults to 5, so when nothing is stored the name-ascending arrow is tinted. A
        // host of none of these four types leaves every arrow untinted.
        if (activity instanceof ActivityImages) {
            highlightArrow(SelfSharedPref.getInt("constant_image_folders_sorting", 5));
        } else if (activity instanceof VideosActivity) {
            highlightArrow(SelfSharedPref.getInt("constant_video_folders_sorting", 5));
        } else if (activity instanceof AudiosActivityBase) {
            highlightArrow(SelfSharedPref.getInt("constant_audio_folders_sorting", 5));
        } else if (activity instanceof ActivityFiles) {
            highlightArrow(SelfSharedPref.getInt("constant_file_folders_sorting", 5));
        }
    }

    /**
     * Maps 3, 4, 5 and 6 to the created-ascending, created-descending, name-ascending and
     * name-descending arrows. It tints that one arrow with the stored theme color, or with a fixed
     * fallback color, and tints nothing for any other value.
     */
    public void highlightArrow(int type) {
        switch (type) {
            case 3:
                created_asc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                break;
            case 4:
                created_desc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                break;
            case 5:
                name_asc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                break;
            case 6:
                name_desc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                break;
        }
    }

    /**
     * All four arrows share one dialog, so pressing any of them saves its value and closes the
     * dialog.
     */
    public void sortingClick(AlertDialog alertDialog) {
        created_asc_button.setOnClickListener(view -> saveSortingChoise(alertDialog, 3));
        created_desc_button.setOnClickListener(view -> saveSortingChoise(alertDialog, 4));
        name_asc_button.setOnClickListener(view -> saveSortingChoise(alertDialog, 5));
        name_desc_button.setOnClickListener(view -> saveSortingChoise(alertDialog, 6));
    }

    /**
     * Writes type under the key for the host's class, checking classes in the same order as
     * getSortingImagesButtons, so the next dialog highlights the saved value. For example,
     * pressing the name-descending arrow in ActivityImages stores 6 under the image folders key.
     */
    public void saveSortingChoise(AlertDialog alertDialog, int type) {
        if (activity instanceof ActivityImages) {
            SelfSharedPref.putInt("constant_image_folders_sorting", type);
        } else if (activity instanceof VideosActivity) {
            SelfSharedPref.putInt("constant_video_folders_sorting", type);
        } else if (activity instanceof AudiosActivityBase) {
            SelfSharedPref.putInt("constant_audio_folders_sorting", type);
        } else if (activity instanceof ActivityFiles) {
            SelfSharedPref.putInt("constant_file_folders_sorting", type);
        }

        // The dialog is dismissed before the event is posted, and the event is posted even when
        // the host matched none of the four types and nothing was saved.
        alertDialog.dismiss();
        EventBus.getDefault().post(new EventBusEvents$ReloadAdapter());
    }
}
