/*
 * Adapts a list of FolderModel entries into rows showing a name, a file count in parentheses and a
 * thumbnail, and opens the matching add screen when a row is tapped. The type field (1 images, 2
 * videos, 3 audio, 4 other) decides both the thumbnail handling and the target activity. A folder
 * whose path lies outside the primary external storage directory gets " SD" after its name.
 * Tapping such a folder opens the permission dialog until a tree URI is stored under
 * "constant_sd_uri". addItems replaces the whole list at once.
 */
package com.lorvevik.vault.clock.folders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.dialog_fragment.DialogSDCardPermission;
import com.lorvevik.vault.clock.image_hidden.add_image.ActivityAddImage;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.music.add.ActivityBaseAddAudio;
import com.lorvevik.vault.clock.video_hidden.add.ActivityAddVideo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.ViewHolder>  {

    public Activity activity;
    public ArrayList<FolderModel> folder_models;
    public int type;
    /**
     * Not used for display. It is only forwarded as the "folder_model" extra by startAddActivity.
     */
    public FolderModel hide_folder_model;

    public FoldersAdapter(Activity activity, int type, FolderModel hide_folder_model){
        this.activity = activity;
        // Starts empty, so getItemCount returns 0 until addItems supplies data.
        this.folder_models = new ArrayList<>();
        this.type = type;
        this.hide_folder_model = hide_folder_model;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_folders_list,parent,false));
    }

    @Override public void onBindViewHolder(final ViewHolder holder, int position) {
        // The checkbox is hidden on every bind, so rows in this adapter never show selection.
        holder.checkBox.setVisibility(View.GONE);
        final FolderModel folder_model = folder_models.get(position);
        // Example: a files_quantity of 12 shows as "(12)".
        holder.folder_Qiantity.setText("("+folder_model.files_quantity+")");
        if (folder_model.folder_name != null){
            // setSelected(true) lets marquee scrolling run on the name when the row layout enables
            // it.
            holder.folder_Name.setSelected(true);
            holder.folder_Name.setText(folder_model.folder_name);
            // Example: with a primary directory of "/storage/emulated/0", the folder
            // "/storage/emulated/0/DCIM" keeps its plain name, while "/storage/ABCD-1234/DCIM"
            // shows as "DCIM SD".
            if (!folder_model.folder_path.contains(Environment.getExternalStorageDirectory().getAbsolutePath())){
                holder.folder_Name.setText(folder_model.folder_name + " SD");
            }
        }

        // A known file extension means the sample file can serve as the folder thumbnail.
        if (folder_model.folder_file_path != null){
            // Each test is a case-sensitive substring match anywhere in the path, so ".doc" also
            // matches ".docx". Only the image extensions are tested in both upper and lower case.
            // When folder_file_path is null, the image view is left untouched.
            if (folder_model.folder_file_path.contains(".jpg") ||  folder_model.folder_file_path.contains(".JPG") ||
                folder_model.folder_file_path.contains(".jpeg") ||  folder_model.folder_file_path.contains(".JPEG") ||
                folder_model.folder_file_path.contains(".png") ||  folder_model.folder_file_path.contains(".PNG") ||
                folder_model.folder_file_path.contains(".gif") ||  folder_model.folder_file_path.contains(".GIF") ||
                folder_model.folder_file_path.contains(".bmp") ||  folder_model.folder_file_path.contains(".BMP") ||
                folder_model.folder_file_path.contains(".3gp") ||  folder_model.folder_file_path.contains(".mov")||
                    folder_model.folder_file_path.contains(".mp4") || folder_model.folder_file_path.contains(".avi") ||
                    folder_model.folder_file_path.contains(".mp3") || folder_model.folder_file_path.contains(".txt")||
                    folder_model.folder_file_path.contains(".pdf") || folder_model.folder_file_path.contains(".doc")||
                    folder_model.folder_file_path.contains(".xls") || folder_model.folder_file_path.contains(".xlsx")||
                    folder_model.folder_file_path.contains(".pptx") || folder_model.folder_file_path.contains(".docx")||
                    folder_model.folder_file_path.contains(".rtf") || folder_model.folder_file_path.contains(".pps")||
                    folder_model.folder_file_path.contains(".ppt") || folder_model.folder_file_path.contains(".ogg")){
                // For images and videos the sample file itself is loaded as the thumbnail. On
                // failure the type's icon is set as the view background.
                if (type == 1){
                    Glide.with(activity).load(Uri.fromFile(new File(folder_model.folder_file_path)) )
                            .listener(new RequestListener<Drawable>() {
                                @Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    holder.folder_Img.setBackgroundResource(R.drawable.pictures);
                                    // Returning false lets Glide carry on with its own failure
                                    // handling after the background is set.
                                    return false;
                                }

                                @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Returning false lets Glide put the loaded drawable into the
                                    // view as usual.
                                    return false;
                                }
                            }).into(holder.folder_Img);
                } else if (type == 2){
                    Glide.with(activity).load(Uri.fromFile(new File(folder_model.folder_file_path)) )
                            .listener(new RequestListener<Drawable>() {
                                @Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    holder.folder_Img.setBackgroundResource(R.drawable.videos);
                                    return false;
                                }

                                @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(holder.folder_Img);
                } else if (type == 3){
                    // Audio and type 4 rows always show a fixed icon, even when the sample file
                    // has a recognised extension.
                    holder.folder_Img.setImageResource(R.drawable.audio);
                } else if (type == 4){
                    holder.folder_Img.setImageResource(R.drawable.files);
                }
            } else {
                // The extension was not recognised, so the type's generic icon is shown. Any type
                // other than 1, 2 or 3 falls to the files icon.
                if (type == 1){
                    Glide.with(activity).load(R.drawable.pictures).into(holder.folder_Img);
                } else if (type == 2){
                    Glide.with(activity).load(R.drawable.videos).into(holder.folder_Img);
                } else if (type == 3){
                    Glide.with(activity).load(R.drawable.audio).into(holder.folder_Img);
                } else {
                    Glide.with(activity).load(R.drawable.files).into(holder.folder_Img);
                }
            }
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Uses the same primary-storage test as the " SD" label. Folders on primary
                // storage open at once.
                if (folder_model.folder_path.contains(Environment.getExternalStorageDirectory().getAbsolutePath())){
                    startAddActivity(folder_model);
                } else {
                    // An empty stored string means no SD tree has been granted yet, so the
                    // permission dialog is shown. The cast requires the hosting activity to be an
                    // ActivityBase.
                    if (SelfSharedPref.getString("constant_sd_uri").equals("")){
                        DialogSDCardPermission.newInstance(R.layout.dialog_sdcard_permission,0,activity)
                                .show(((ActivityBase)activity).getSupportFragmentManager(), "dialogWarning");
                    } else {
                        startAddActivity(folder_model);
                    }
                }
            }
        });
    }

    /**
     * Types 1 to 3 map to the image, video and audio add screens. Any other type leaves intent
     * null, and the method returns without navigating.
     */
    public void startAddActivity(FolderModel folder_model){
        Intent intent = null;
        if (type== 1){
            intent = new Intent(activity, ActivityAddImage.class);
        } else if (type== 2){
            intent = new Intent(activity, ActivityAddVideo.class);
        } else if (type== 3){
            intent = new Intent(activity, ActivityBaseAddAudio.class);
        }
        if (intent == null){
            return;
        }
        // The chosen folder's path and name go to the add screen along with the unchanged
        // hide_folder_model.
        intent.putExtra("folder_path",folder_model.folder_path);
        intent.putExtra("folder_name",folder_model.folder_name);
        intent.putExtra("folder_model",hide_folder_model);
        activity.startActivity(intent);
        BaseUtilities.getInstance().swipeFromBottomBetweenActivities(activity);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView pools holders per position and
        // reuses a holder only for the row it was created for.
        return position;
    }

    @Override public int getItemCount() {
        // folder_models is set in the constructor, so the null branch returns 0 only if the public
        // field is later set to null.
        return folder_models == null ? 0 :  folder_models.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView folder_Name;
        public RoundedImageView folder_Img;
        public TextView folder_Qiantity;
        public CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            folder_Name = view.findViewById(R.id.folderName);
            folder_Img = view.findViewById(R.id.folderImg);
            folder_Qiantity = view.findViewById(R.id.folder_quantity);
            checkBox = view.findViewById(R.id.checkbox);
            mView = view;
        }
    }

    /**
     * A null argument leaves the current list as it is. Otherwise the elements are copied into
     * this adapter's own list, so later changes to a source list, such as a loader's static list,
     * are not seen until addItems runs again. notifyDataSetChanged then redraws every row.
     */
    public void addItems(ArrayList<FolderModel> allBuckets) {
        if (allBuckets != null) {
            folder_models.clear();
            folder_models.addAll(allBuckets);
            notifyDataSetChanged();
        }
    }
}
