package com.lorvevik.vault.clock.fullimage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.fullimage.adapter.FullImageAdapter;
import com.lorvevik.vault.clock.models.HiddenFilesModel;

/**
 * Full-screen pager over hidden images. The extras name the list the caller showed, and the
 * same query is run here so "position" points at the same row: "all" is every live image,
 * "deleted" the images in the bin, anything else the live images of the album "folder_id".
 * A tap on a picture shows or hides the bars.
 */
public class ActivityFullImage extends ActivityBase {

    public String TAG = ActivityFullImage.class.getCanonicalName();
    public ViewPager viewPager;
    public FullImageAdapter fullImageAdapter;
    public View topBar, bottomBar, btnBack, btnDelete;
    public TextView txtTitle, txtCounter;
    public String activity_type;
    public String folder_id;
    public int position;
    public boolean isUIVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);

        position = getIntent().getIntExtra("position", 0);
        activity_type = getIntent().getStringExtra("activity");
        folder_id = getIntent().getStringExtra("folder_id");

        findViews();

        fullImageAdapter = new FullImageAdapter(this);
        viewPager.setAdapter(fullImageAdapter);
        Cursor cursor = getImagesCursor();
        if (cursor == null || cursor.getCount() == 0) {
            finish();
            return;
        }
        fullImageAdapter.add_Items(cursor);
        viewPager.setCurrentItem(Math.min(position, cursor.getCount() - 1), false);
        updateInfo(viewPager.getCurrentItem());

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                position = i;
                updateInfo(i);
            }
        });
    }

    public final void findViews() {
        viewPager = findViewById(R.id.full_image_pager);
        topBar = findViewById(R.id.full_image_top_bar);
        bottomBar = findViewById(R.id.full_image_bottom_bar);
        btnBack = findViewById(R.id.full_image_back);
        btnDelete = findViewById(R.id.full_image_delete);
        txtTitle = findViewById(R.id.full_image_title);
        txtCounter = findViewById(R.id.full_image_counter);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Files already in the bin are deleted or restored from the bin screen.
        if ("deleted".equals(activity_type)) {
            btnDelete.setVisibility(View.GONE);
        }
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
    }

    /**
     * The same query as the list that opened this screen.
     */
    public Cursor getImagesCursor() {
        if ("all".equals(activity_type)) {
            return SelectionFiles.getInstance().getFilesByFileIdOrFolderType(null, 1);
        } else if ("deleted".equals(activity_type)) {
            return SelectionFiles.getInstance().getDeletedFilesByType(1);
        } else {
            return SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_id, 1);
        }
    }

    public HiddenFilesModel getCurrentModel() {
        Cursor cursor = fullImageAdapter.cursor;
        int current = viewPager.getCurrentItem();
        if (cursor != null && current >= 0 && current < cursor.getCount()) {
            cursor.moveToPosition(current);
            return new HiddenFilesModel(cursor);
        }
        return null;
    }

    public void updateInfo(int current) {
        try {
            HiddenFilesModel model = getCurrentModel();
            txtTitle.setText(model != null ? model.display_name : "");
            txtCounter.setText((current + 1) + "/" + fullImageAdapter.getCount());
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Shows the bars when hidden and hides them when shown.
     */
    public void showHideUI() {
        isUIVisible = !isUIVisible;
        int visibility = isUIVisible ? View.VISIBLE : View.INVISIBLE;
        topBar.setVisibility(visibility);
        if (!"deleted".equals(activity_type)) {
            bottomBar.setVisibility(visibility);
        }
    }

    public void showDeleteDialog() {
        final HiddenFilesModel model = getCurrentModel();
        if (model == null) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_image_question)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteImage(model);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Deletes (or moves to the bin) the shown image, then pages over a fresh query. The adapter
     * is set again so no page keeps showing the removed picture.
     */
    public void deleteImage(HiddenFilesModel model) {
        int current = viewPager.getCurrentItem();
        fullImageAdapter.remove_Item(model.encrypted_name);
        Cursor cursor = getImagesCursor();
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            finish();
            return;
        }
        fullImageAdapter.add_Items(cursor);
        viewPager.setAdapter(fullImageAdapter);
        viewPager.setCurrentItem(Math.min(current, cursor.getCount() - 1), false);
        updateInfo(viewPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BaseUtilities.getInstance().swipeFromTopBetweenActivities(this);
    }
}
