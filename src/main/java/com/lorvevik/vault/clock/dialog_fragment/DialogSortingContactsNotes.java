/*
 * Shows the shared sorting layout for the contacts and notes screens and saves the chosen order.
 * showSortingDialog stores the activity, inflates and shows the dialog, then
 * getSortingImagesButtons binds the arrow views, hides rows that do not apply and tints the saved
 * choice. sortingClick then wires each arrow to saveSortingChoise. saveSortingChoise picks a
 * preference key by the remembered activity's type, dismisses the dialog and posts a ReloadAdapter
 * event on the default EventBus. One lazily created instance carries the activity and view fields
 * between these calls, and a dismiss listener clears them.
 */
package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.contacts_hidden.ActivytyContacts;
import com.lorvevik.vault.clock.events.EventBusEvents$ReloadAdapter;
import com.lorvevik.vault.clock.notes.NotesListActivyty;

import org.greenrobot.eventbus.EventBus;

public class DialogSortingContactsNotes {

    /**
     * Created on the first getInstance call and reused afterwards, so the view fields always refer
     * to the most recently shown dialog.
     */
    public static DialogSortingContactsNotes instance = null;
    public String TAG = DialogSortingContactsNotes.class.getCanonicalName();
    public Activity activity;
    public ConstraintLayout added_constr, created_constr, file_size_constr, file_delete_constr;
    public ImageView created_asc_button, created_desc_button, name_asc_button, name_desc_button;


    public DialogSortingContactsNotes() {

    }

    public static DialogSortingContactsNotes getInstance() {
        if (instance == null) {
            instance = new DialogSortingContactsNotes();
        }
        return instance;
    }


    /**
     * The activity must be stored before binding, because getSortingImagesButtons and
     * saveSortingChoise choose their preference key from this field.
     */
    public void showSortingDialog(final Activity activity) {
        this.activity = activity;
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_sorting, null, false);
        alertDialog.setView(dialogView);

        final AlertDialog alertDialog1 = alertDialog.create();
        if (alertDialog1.getWindow() != null) {
            alertDialog1.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Fields are cleared only if no later showSortingDialog has replaced the activity;
                // otherwise closing an older dialog would wipe the views of a newer one.
                if (DialogSortingContactsNotes.this.activity == activity) {
                    DialogSortingContactsNotes.this.activity = null;
                    added_constr = created_constr = file_size_constr = file_delete_constr = null;
                    created_asc_button = created_desc_button = name_asc_button = name_desc_button = null;
                }
            }
        });
        alertDialog1.show();
        getSortingImagesButtons(dialogView);
        sortingClick(alertDialog1);
    }

    public void getSortingImagesButtons(View dialogView) {
        name_asc_button = dialogView.findViewById(R.id.name_asc_button);
        name_desc_button = dialogView.findViewById(R.id.name_desc_button);
        created_asc_button = dialogView.findViewById(R.id.created_asc_button);
        created_desc_button = dialogView.findViewById(R.id.created_desc_button);
        added_constr = dialogView.findViewById(R.id.added_constr);
        // The layout is shared with the other sorting dialogs, so the added, file size and delete
        // rows are hidden here.
        added_constr.setVisibility(View.GONE);
        created_constr = dialogView.findViewById(R.id.created_constr);
        file_size_constr = dialogView.findViewById(R.id.file_size_constr);
        file_size_constr.setVisibility(View.GONE);
        file_delete_constr = dialogView.findViewById(R.id.delete_constr);
        file_delete_constr.setVisibility(View.GONE);

        // Contacts also hides the created row, leaving only the name arrows, while notes keeps
        // created and name. The default 5 tints name ascending when nothing is saved. Any other
        // activity gets no tint.
        if (activity instanceof ActivytyContacts) {
            highlightArrow(SelfSharedPref.getInt("constant_contacts_sorting", 5));
            created_constr.setVisibility(View.GONE);
        } else if (activity instanceof NotesListActivyty) {
            highlightArrow(SelfSharedPref.getInt("constant_notes_sorting", 5));
        }

    }

    public void highlightArrow(int fileSortingType) {

        // Codes 3 to 6 map to created asc, created desc, name asc and name desc. Any other value
        // leaves every arrow untinted. The tint is the saved theme colour, with a fixed fallback
        // literal.
        switch (fileSortingType) {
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
     * These codes match the highlightArrow cases, so a saved choice shows tinted the next time the
     * dialog opens. The created arrows are wired even when their row is hidden.
     */
    public void sortingClick(final AlertDialog alertDialog) {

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
    }


    public void saveSortingChoise(AlertDialog alertDialog, int choise) {

        // The activity is read before dismiss, since the dismiss listener clears it. Example:
        // name_desc tapped on the notes screen saves constant_notes_sorting = 6. For any other
        // activity nothing is saved, but the dialog still closes and the event is still posted.
        if (activity instanceof ActivytyContacts) {
            SelfSharedPref.putInt("constant_contacts_sorting", choise);
        } else if (activity instanceof NotesListActivyty) {
            SelfSharedPref.putInt("constant_notes_sorting", choise);
        }
        alertDialog.dismiss();
        EventBus.getDefault().post(new EventBusEvents$ReloadAdapter());
    }


}
