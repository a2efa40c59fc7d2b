/*
 * Shows a list of backup and restore actions and sends the Google sign-in result back to that
 * list's adapter. onCreate loads three parallel resource arrays (titles, descriptions and icons)
 * and passes them to BackupLisrAdapter, which runs the dialogs and starts the work. A sign-in
 * launched by the adapter returns here through onActivityResult. A successful result goes to the
 * same adapter instance held in backupLisrAdapter.
 */
package com.lorvevik.vault.clock.backup_zip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.backup_zip.adapter.BackupLisrAdapter;

public class ActivityBaseBackup extends ActivityBase {

  public RecyclerView recyclerview;
  public ImageView ic_back;
  public Drawable[] screen_Icons;
  public String[] screen_Titles;
  public String[] screen_Description;
  public String TAG = ActivityBaseBackup.class.getCanonicalName();
  public BackupLisrAdapter backupLisrAdapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_backup);

    recyclerview = findViewById(R.id.recyclerview);
    ic_back = findViewById(R.id.ic_back);
    // Back first goes through onBackPressed, and then BaseUtilities applies its swipe transition
    // to this activity.
    ic_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
        BaseUtilities.getInstance().swipeBackBetweenActivities(ActivityBaseBackup.this);
      }
    });
    // The adapter reads all three arrays by the same index and takes its item count from the
    // titles. So backup_Description and backup_Icons need at least as many entries as
    // backup_Titles.
    screen_Titles = load_Screen_Titles();
    screen_Description = load_Screen_Description();
    screen_Icons = load_Screen_Icons();
    recyclerview.setNestedScrollingEnabled(false);
    recyclerview.setLayoutManager(new LinearLayoutManager(this));
    backupLisrAdapter =
        new BackupLisrAdapter(this, screen_Titles, screen_Description, screen_Icons);
    recyclerview.setAdapter(backupLisrAdapter);
  }

  @Override
  public void onStart() {
    super.onStart();
    // bannerView is an inherited field. It is looked up again on every start, before AdsManager
    // checks the banner.
    bannerView = findViewById(R.id.bannerView);
    AdsManager.getInstance(this).checkBanner(bannerView, this);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  public final String[] load_Screen_Titles() {
    return getResources().getStringArray(R.array.backup_Titles);
  }

  public final String[] load_Screen_Description() {
    return getResources().getStringArray(R.array.backup_Description);
  }

  @SuppressLint("ResourceType")
  public final Drawable[] load_Screen_Icons() {
    // An entry whose resource id comes back as 0 is left null. With three entries where the second
    // is not a drawable reference, the result is {icon, null, icon}, and that row shows no image.
    // The TypedArray is recycled only after every id has been read.
    TypedArray ta = getResources().obtainTypedArray(R.array.backup_Icons);
    Drawable[] icons = new Drawable[ta.length()];
    for (int i = 0; i < ta.length(); i++) {
      int id = ta.getResourceId(i, 0);
      if (id != 0) {
        icons[i] = ContextCompat.getDrawable(this, id);
      }
    }
    ta.recycle();
    return icons;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // Request code 1 is the Google sign-in started by the adapter
    if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
      if (backupLisrAdapter != null) {
        backupLisrAdapter.handleSignInResult(data);
      }
    } else if (requestCode == 1) {
      // A cancelled sign-in takes down the spinner that showBacupAlert put up.
      BaseUtilities.getInstance().hideProgressDialog();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
}
