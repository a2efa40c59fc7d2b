package com.lorvevik.vault.clock.fullimage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.fullimage.adapter.FullImageIntruderAdapter;
import com.lorvevik.vault.clock.models.FilesModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen pager over the intruder photos that ActivityIntruder passes as the "object" extra,
 * opened at "position". A tap on a picture shows or hides the bars.
 */
public class ActivityFullIntruderImage extends ActivityBase {

    public String TAG = ActivityFullIntruderImage.class.getCanonicalName();
    public ViewPager viewPager;
    public FullImageIntruderAdapter fullImageIntruderAdapter;
    public ArrayList<FilesModel> filesModels;
    public View topBar, bottomBar, btnBack, btnDelete;
    public TextView txtTitle, txtCounter;
    public boolean isUIVisible = true;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);

        filesModels = (ArrayList<FilesModel>) getIntent().getSerializableExtra("object");
        int position = getIntent().getIntExtra("position", 0);
        if (filesModels == null || filesModels.isEmpty()) {
            finish();
            return;
        }

        findViews();

        fullImageIntruderAdapter = new FullImageIntruderAdapter(this);
        viewPager.setAdapter(fullImageIntruderAdapter);
        fullImageIntruderAdapter.add_Items(filesModels);
        viewPager.setCurrentItem(Math.min(position, filesModels.size() - 1), false);
        updateInfo(viewPager.getCurrentItem());

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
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
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
    }

    public void updateInfo(int current) {
        try {
            if (current >= 0 && current < filesModels.size()) {
                txtTitle.setText(new File(filesModels.get(current).file_Path).getName());
            }
            txtCounter.setText((current + 1) + "/" + filesModels.size());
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
        bottomBar.setVisibility(visibility);
    }

    public void showDeleteDialog() {
        final int current = viewPager.getCurrentItem();
        if (current < 0 || current >= filesModels.size()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_image_question)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The adapter deletes the photo file and drops it from the shared list.
                        fullImageIntruderAdapter.remove_Item(filesModels.get(current));
                        if (filesModels.isEmpty()) {
                            finish();
                            return;
                        }
                        updateInfo(viewPager.getCurrentItem());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
