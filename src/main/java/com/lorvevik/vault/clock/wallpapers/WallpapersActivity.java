package com.lorvevik.vault.clock.wallpapers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.home_vault.ActivityHome;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks the home screen's background. Tile 0 is the user's own picture, tile 1 the default one,
 * the rest are the app's wallpapers (array wallpapers_images). The choice is stored as the
 * "wallpapers" index, and an own picture's file as "wallpaper_path"; ActivityHome reads both.
 */
public class WallpapersActivity extends ActivityBase {

    public static final int REQUEST_PICK_WALLPAPER = 321;
    public RecyclerView recyclerview;
    public ImageView ic_back;
    public Drawable[] wallpapersImages;
    public WallpapersAdapter wallpapersAdapter;
    public String TAG = WallpapersActivity.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpapers);

        recyclerview = findViewById(R.id.recyclerview);
        ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                BaseUtilities.getInstance().swipeBackBetweenActivities(WallpapersActivity.this);
            }
        });

        wallpapersImages = load_Wallpapers_Images(R.array.wallpapers_images);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        wallpapersAdapter = new WallpapersAdapter();
        recyclerview.setAdapter(wallpapersAdapter);
    }

    public void onWallpaperClicked(int position) {
        FirebaseEvents.getInstance().yandexEvent("wallpaper_" + position);
        if (position == 0) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            try {
                startActivityForResult(intent, REQUEST_PICK_WALLPAPER);
            } catch (Exception e) {
                Log.d(TAG, e.toString());
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        } else {
            applyWallpaper(position);
        }
    }

    /**
     * Stores the choice and reopens the home screen, which draws its background when created.
     */
    public void applyWallpaper(int position) {
        SelfSharedPref.putInt("wallpapers", position);
        Toast.makeText(this, R.string.wallpaper_applied, Toast.LENGTH_SHORT).show();
        Intent home = new Intent(this, ActivityHome.class);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_WALLPAPER && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = copyToPrivateFile(data.getData());
            if (path != null) {
                SelfSharedPref.putString("wallpaper_path", path);
                applyWallpaper(0);
            } else {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The picked image is copied into the app's own storage, so it stays readable after the
     * picker's grant ends. Each copy gets a new name (so no stale cached image is drawn) and the
     * previous copy is removed.
     */
    public String copyToPrivateFile(Uri uri) {
        File dir = new File(getFilesDir(), "wallpapers");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, "wallpaper_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            out.delete();
            return null;
        }
        File[] old = dir.listFiles();
        if (old != null) {
            for (File f : old) {
                if (!f.equals(out)) f.delete();
            }
        }
        return out.getAbsolutePath();
    }

    public class WallpapersAdapter extends RecyclerView.Adapter<WallpapersAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(WallpapersActivity.this).inflate(R.layout.row_wallpaper, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String ownPath = SelfSharedPref.getString("wallpaper_path");
            if (position == 0 && ownPath != null && !ownPath.equals("")) {
                Glide.with(WallpapersActivity.this).load(ownPath).centerCrop().into(holder.image);
            } else {
                Glide.with(WallpapersActivity.this).load(wallpapersImages[position]).centerCrop().into(holder.image);
            }
            holder.label.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            // With no own picture saved, an index of 0 shows the default, as ActivityHome does.
            int current = SelfSharedPref.getInt("wallpapers", 0);
            if (current == 0 && (ownPath == null || ownPath.equals(""))) current = 1;
            holder.selected.setVisibility(current == position ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onWallpaperClicked(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return wallpapersImages.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView image, selected;
            public TextView label;

            public ViewHolder(View v) {
                super(v);
                image = v.findViewById(R.id.wallpaper_image);
                selected = v.findViewById(R.id.wallpaper_selected);
                label = v.findViewById(R.id.wallpaper_label);
            }
        }
    }
}
