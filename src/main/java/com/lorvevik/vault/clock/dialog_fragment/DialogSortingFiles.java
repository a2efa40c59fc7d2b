/*
 * Shows the shared sorting layout for four kinds of file lists, chosen by a fileType code, and
 * saves the picked order under that kind's preference key. showSortingDialog stores the activity
 * and fileType, builds a themed dialog and shows it. getSortingImagesButtons then binds all eight
 * arrows, hides only the delete row and tints the saved choice, and sortingClick wires each arrow
 * to saveSortingChoise with codes 1 to 8. Saving writes the code under the key for the current
 * fileType, dismisses the dialog and posts a ReloadAdapter event. A single lazily created instance
 * shares fileType and the view fields between these calls.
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

public class DialogSortingFiles {

    /**
     * Created on the first getInstance call; later calls reuse it and overwrite fileType and the
     * view fields.
     */
    public static DialogSortingFiles instance = null;
    public String TAG = DialogSortingFiles.class.getCanonicalName();
    public Activity activity;
    public ConstraintLayout file_delete_constr;
    public ImageView added_asc_button, added_desc_button, created_asc_button, created_desc_button, name_asc_button, name_desc_button, file_size_asc_button, file_size_desc_button;
    /**
     * 1 selects the image key, 2 video, 3 audio and 4 file. Any other value tints no arrow and
     * saves nothing, though the dialog still closes and the event is still posted.
     */
    public int fileType;


    public DialogSortingFiles() {

    }

    public static DialogSortingFiles getInstance() {
        if (instance == null) {
            instance = new DialogSortingFiles();
        }
        return instance;
    }


    /**
     * fileType must be stored before getSortingImagesButtons and saveSortingChoise run, because
     * both branch on it.
     */
    public void showSortingDialog(Activity activity, int fileType) {
        this.activity = activity;
        this.fileType = fileType;
        // Unlike the contacts, notes and deleted-files dialogs, this builder uses MyDialogTheme.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.MyDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_sorting, null, false);
        alertDialog.setView(dialogView);

        final AlertDialog alertDialog1 = alertDialog.create();
        if (alertDialog1.getWindow() != null) {
            alertDialog1.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Binding and wiring happen after show, on the same view the dialog displays.
        alertDialog1.show();
        getSortingImagesButtons(dialogView);
        sortingClick(alertDialog1);
    }

    public void getSortingImagesButtons(View dialogView) {
        added_asc_button = dialogView.findViewById(R.id.added_asc_button);
        added_desc_button = dialogView.findViewById(R.id.added_desc_button);
        created_asc_button = dialogView.findViewById(R.id.created_asc_button);
        created_desc_button = dialogView.findViewById(R.id.created_desc_button);
        name_asc_button = dialogView.findViewById(R.id.name_asc_button);
        name_desc_button = dialogView.findViewById(R.id.name_desc_button);
        file_size_asc_button = dialogView.findViewById(R.id.file_size_asc_button);
        file_size_desc_button = dialogView.findViewById(R.id.file_size_desc_button);
        file_delete_constr = dialogView.findViewById(R.id.delete_constr);
        // Only the delete row is hidden, so the added, created, name and file size rows all stay
        // visible.
        file_delete_constr.setVisibility(View.GONE);
        // Each kind defaults to 1, so added_asc_button is tinted until a choice is saved.
        if (fileType == 1) {
            highlightArrow(SelfSharedPref.getInt("constant_image_sorting", 1));
        } else if (fileType == 2) {
            highlightArrow(SelfSharedPref.getInt("constant_video_sorting", 1));
        } else if (fileType == 3) {
            highlightArrow(SelfSharedPref.getInt("constant_audio_sorting", 1));
        } else if (fileType == 4) {
            highlightArrow(SelfSharedPref.getInt("constant_file_sorting", 1));
        }
    }

    public void highlightArrow(int fileSortingType) {

        // Codes pair up as added 1/2, created 3/4, name 5/6 and file size 7/8, ascending first.
        // Any value outside 1 to 8, such as the delete codes 9 or 10, tints nothing. The tint is
        // the saved theme colour, with a fixed fallback literal.
        switch (fileSortingType) {
            case 1:
                added_asc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                break;
            case 2:
                added_desc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                break;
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
            case 7:
                file_size_asc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                break;
            case 8:
                file_size_desc_button.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));
                break;
        }


    }


    /**
     * The code given to each arrow matches its highlightArrow case, which keeps the saved value
     * and the tinted arrow in step.
     */
    public void sortingClick(final AlertDialog alertDialog) {
        added_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, 1);
            }
        });


        added_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, 2);
            }
        });

        created_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, 3);
            }
        });

        created_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSortingChoise(alertDialog, 4);
            }
        });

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


    }


    public void saveSortingChoise(AlertDialog alertDialog, int choise) {

        // Example: with fileType 2, tapping name_desc_button stores constant_video_sorting = 6,
        // and the next dialog for videos tints that arrow.
        if (fileType == 1) {
            SelfSharedPref.putInt("constant_image_sorting", choise);
        } else if (fileType == 2) {
            SelfSharedPref.putInt("constant_video_sorting", choise);
        } else if (fileType == 3) {
            SelfSharedPref.putInt("constant_audio_sorting", choise);
        } else if (fileType == 4) {
            SelfSharedPref.putInt("constant_file_sorting", choise);
        }
        alertDialog.dismiss();
        // Posted after dismiss. This class only publishes the event and does not reload any list
        // itself.
        EventBus.getDefault().post(new EventBusEvents$ReloadAdapter());
    }


}
