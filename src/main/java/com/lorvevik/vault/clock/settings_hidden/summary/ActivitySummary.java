/*
 * Shows the account screen: a recovery-email panel, a membership line, a coloured bar that splits
 * the vault's stored items by kind, a total count and shortcuts to other settings screens. Each
 * onStart looks the views up again and re-reads the preferences. getAllFiles then rebuilds the
 * shared fields total, all_files and weightSize from the database. getContactsAndNotes adds the
 * contact and note counts, and generateProgress draws one segment per map entry. accountOnclick
 * sends taps on the panels to the matching activities.
 */
package com.lorvevik.vault.clock.settings_hidden.summary;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.TitleToolbar;
import com.lorvevik.vault.clock.backup_zip.ActivityBaseBackup;
import com.lorvevik.vault.clock.clock.Security_Question_Activity;
import com.lorvevik.vault.clock.clock.Start_Activity;
import com.lorvevik.vault.clock.database.SelectionContacts;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.database.SelectionNotes;
import com.lorvevik.vault.clock.database.SelectionPasswords;
import com.lorvevik.vault.clock.premium.CurrPurchase;
import com.lorvevik.vault.clock.settings_hidden.email.ActivitySetEmail;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ActivitySummary extends ActivityBase {

    public TextView images, videos, audios, files, contacts, notes,
            recovery_email, privacy_quantity;
    public TitleToolbar toolbar;
    public LinearLayout progress_linear;
    public ConstraintLayout set_recovery_constr, email_constr_ready;
    /**
     * Maps an item kind to its count: kinds 1 to 4 are file types from the cursor, 5 is contacts
     * and 6 is notes. Insertion order is kept, so generateProgress can read keys and values at the
     * same position.
     */
    public LinkedHashMap<Integer, Integer> all_files = new LinkedHashMap<>();
    /**
     * Sum of the counts gathered by getAllFiles and getContactsAndNotes, rebuilt from zero on each
     * start and shown in privacy_quantity.
     */
    public int total = 0;
    /**
     * Number of bar segments to draw. It counts stored file types plus contacts and notes only when
     * they are non-empty.
     */
    public int weightSize = 0;
    public TextView vip_member_descr;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        findViews();
        initViews();
    }

    public void findViews() {
        progress_linear = findViewById(R.id.progress_linear);
        images = findViewById(R.id.images);
        videos = findViewById(R.id.videos);
        audios = findViewById(R.id.audios);
        files = findViewById(R.id.files);
        contacts = findViewById(R.id.contacts);
        notes = findViewById(R.id.notes);
        recovery_email = findViewById(R.id.recovery_email);
        vip_member_descr = findViewById(R.id.vip_member_descr);


        toolbar = findViewById(R.id.toolbar);
        set_recovery_constr = findViewById(R.id.set_recovery_constr);
        email_constr_ready = findViewById(R.id.email_constr_ready);

        privacy_quantity = findViewById(R.id.privacy_quantity);
    }


    public void initViews() {
        setHeaderInfo(toolbar, null, getString(R.string.account), false);


        // The email preference is looked up by name. A non-empty value shows the ready panel with
        // the address; otherwise the set-up panel shows. INVISIBLE rather than GONE keeps both
        // panels' space in the layout, so swapping them does not shift the screen.
        String rec_email = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email"));
        if (!rec_email.equals("")) {
            set_recovery_constr.setVisibility(View.INVISIBLE);
            email_constr_ready.setVisibility(View.VISIBLE);
            recovery_email.setText(rec_email);
        } else {
            set_recovery_constr.setVisibility(View.VISIBLE);
            email_constr_ready.setVisibility(View.INVISIBLE);
        }


        // A non-null current purchase is the only test for showing the member text.
        if (CurrPurchase.current_purchase != null)
            vip_member_descr.setText(R.string.vip_member);
        else
            vip_member_descr.setText(R.string.not_member);

    }


    /**
     * Draws one child view per entry of all_files into progress_linear, clearing old segments
     * first so a repeated onStart does not stack bars. weightSize must not exceed all_files.size()
     * or get(a) throws; getContactsAndNotes passes exactly that size.
     */
    public void generateProgress(int weightSize) {
//setting the linear layout for round progress
        progress_linear.removeAllViews();
        for (int a = 0; a < weightSize; a++) {
            // Both lists are copied from all_files on every pass, so position a yields the kind
            // and count of the same entry. For example, with images 10 and notes 4, the second
            // pass gets kind 6 and count 4.
            LinearLayout linearLayout = new LinearLayout(this);
//get the color association by index
            int typ = new ArrayList<Integer>(all_files.keySet()).get(a);
//get the counts
            int count = new ArrayList<Integer>(all_files.values()).get(a);
            // If weightCalculation throws, lw stays 0 and this segment takes no share of the bar
            // while the others still draw.
            float lw = 0;
            try {
                lw = BaseUtilities.getInstance().weightCalculation(weightSize, total, count);
            } catch (Exception e) {
                Log.d("TAG", e.toString());
            }

            // Width 0 with weight lw lets the parent share its width by weight. The height of 50
            // and the top margin of 20 are raw pixels, as LayoutParams and setMargins take them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 50, lw);
            params.setMargins(0, 20, 0, 0);
            linearLayout.setLayoutParams(params);
            // Kinds start at 1 and the colour table at 0, so kind 1 maps to colour index 0 and
            // kind 6 to index 5.
            linearLayout.setBackgroundResource(getColorForRowIdx(typ - 1));
            progress_linear.addView(linearLayout, params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs again on every start, not only on creation, so an email or purchase set in another
        // screen shows when the user comes back.
        findViews();
        initViews();

        // Counts are also rebuilt here, so items added or removed elsewhere are reflected after
        // returning.
        getAllFiles();
    }

    public void getAllFiles() {
        try {
            // start from scratch each time the screen is shown again
            total = 0;
            // Resetting total and the map keeps counts from an earlier start from being added
            // twice.
            all_files.clear();

            Cursor cursor = SelectionFiles.getInstance().getUniqueFileType();
            weightSize = cursor.getCount();

            //Fetching the each row in the `cursor`
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int file_type = cursor.getInt(cursor.getColumnIndexOrThrow("file_type"));
                // Only kinds 1 to 4 are kept; a row with any other file_type is skipped and adds
                // nothing to total.
                if (file_type == 1) {
                    int count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                    total = total + count;
                    all_files.put(file_type, count);

                } else if (file_type == 2) {
                    int count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                    total = total + count;
                    all_files.put(file_type, count);

                } else if (file_type == 3) {
                    int count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                    total = total + count;
                    all_files.put(file_type, count);

                } else if (file_type == 4) {
                    int count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                    total = total + count;
                    all_files.put(file_type, count);
                }
            }

            // weightSize taken from the cursor counted every row, so it is recounted from the map
            // just below, leaving out skipped kinds. For example, rows for types 1, 2 and 9 give 2
            // segments.
            cursor.close();
            // Only the stored file types become segments.
            weightSize = all_files.size();

            // This call sits inside the try, so an exception while counting contacts or notes, or
            // while drawing, is also caught by the empty handler below.
            getContactsAndNotes();

        } catch (Exception e) {
        }
    }

    /**
     * Adds contacts as key 5 and notes as key 6. They go into all_files only at a non-zero count,
     * and each one added adds a segment.
     */
    public void getContactsAndNotes() {
        //Contacts
        Cursor c_cursor = SelectionContacts.getInstance().getContactsSortedByName();
        // Contacts add their row count to total even when it is zero. They get a map entry and a
        // segment only when at least one exists, so an empty kind never gets a coloured segment.
        if (c_cursor != null) {
            total = total + c_cursor.getCount();

            //checking if it is greater than 0 to add a new color
            if (c_cursor.getCount() > 0) {
                all_files.put(5, c_cursor.getCount());
                weightSize = weightSize + 1;
            }
            c_cursor.close();
        }

        //Notes
        Cursor notes_cursor = SelectionNotes.getInstance().getNotesSortedBy();
        // The total text is set only inside this null check, so if the notes cursor is null the
        // earlier text stays.
        if (notes_cursor != null) {
            total = total + notes_cursor.getCount();

            //checking if it is greater than 0 to add a new color
            if (notes_cursor.getCount() > 0) {
                all_files.put(6, notes_cursor.getCount());
                weightSize = weightSize + 1;
            }


            //              display privacy quantity
            privacy_quantity.setText(getString(R.string.total, total));
            notes_cursor.close();
        }


        // Here weightSize equals all_files.size(): the number of kept file types plus one for each
        // of keys 5 and 6 that was added.
        generateProgress(weightSize);
    }


    /**
     * rowInd is reduced modulo the six colours, so 6 would wrap to the images colour. Kinds 1 to 6
     * give indexes 0 to 5 and never wrap.
     */
    public int getColorForRowIdx(int rowInd) {
        int[] colors_resources = {R.color.color_images, R.color.color_videos, R.color.color_audios, R.color.color_files, R.color.color_contacts, R.color.color_notes};

        int color = rowInd % colors_resources.length;// my limit is 6;
        return colors_resources[color];
    }


    public void accountOnclick(View v) {
        switch (v.getId()) {
            // Both email panels open the same screen, so a saved email can be changed from the
            // ready panel.
            case R.id.set_recovery_constr:
                startActivity(new Intent(this, ActivitySetEmail.class));
                break;
            case R.id.email_constr_ready:
                startActivity(new Intent(this, ActivitySetEmail.class));
                break;
            case R.id.reset_password_constr:
                // With a second password stored, a dialog is shown here. Without one,
                // Start_Activity opens with change_password set to true.
                String sec_password = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_second_passw"));
                if (!sec_password.isEmpty()) {
                    showChangePasswordAlertDialog(this);
                } else {
                    Intent intent = new Intent(this, Start_Activity.class);
                    intent.putExtra("change_password", true);
                    startActivity(intent);
                    BaseUtilities.getInstance().swipeBetweenActivities(this);
                }
                break;
            case R.id.reset_sec_quest_constr:
                Intent intent1 = new Intent(this, Security_Question_Activity.class);
                intent1.putExtra("type", "change");
                startActivity(intent1);
                BaseUtilities.getInstance().swipeBetweenActivities(this);
                break;
            case R.id.cloud_constr:
                startActivity(new Intent(this, ActivityBaseBackup.class));
                BaseUtilities.getInstance().swipeBetweenActivities(this);
                break;
            case R.id.vip_member_constr:
                // goPremium is not declared in this class, so it comes from ActivityBase or a
                // class above it.
                goPremium();
                BaseUtilities.getInstance().swipeBetweenActivities(this);
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.image_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home (up) button acts as back, and super still receives the same item
            // afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
