/*
 * Binds a cursor of folder rows to list items and shows each folder's name, its file count and a
 * cover picture. For each bound row it runs a second query for the folder's files, takes the count
 * and the first file as the cover, and closes that cursor at once. A tap reads the folder again
 * from the database by name and type. If the host is one of six listed activities, the tap moves
 * files of the adapter's folderType into that folder. With any other host it posts a CreateFolder
 * event carrying the folder.
 */
package com.lorvevik.vault.clock.fragments_hidden.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityFilesFromFolder;
import com.lorvevik.vault.clock.bin.ActivityTrash;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.events.EventBusEvents$CreateFolder;
import com.lorvevik.vault.clock.files_hidden.ActivityFiles;
import com.lorvevik.vault.clock.image_hidden.ActivityImages;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.models.HiddenFilesModel;
import com.lorvevik.vault.clock.music.AudiosActivityBase;
import com.lorvevik.vault.clock.video_hidden.VideosActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class Folders_List_Adapter extends RecyclerView.Adapter<Folders_List_Adapter.ViewHolder> {
    public String TAG = Folders_List_Adapter.class.getCanonicalName();
    /**
     * Picks the icon branch in onBindViewHolder and is the type used for moving files and for the
     * folder lookup. The row's own folder_type is used only to count its files.
     */
    public int folderType;
    public Activity activity;
    /**
     * Shared by binding and getFolder_model, and both move its position. The adapter never closes
     * it.
     */
    public Cursor cursor;


    public Folders_List_Adapter(Activity activity, Cursor cursor, int folderType) {
        super();
        this.folderType = folderType;
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public Folders_List_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(activity)
                .inflate(R.layout.row_fragment_folders_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // With a null or empty cursor the holder is left untouched. getItemCount already returns 0
        // for a null cursor.
        if (cursor != null && cursor.getCount() > 0) {
            FolderModel model;
            HiddenFilesModel cover;

            cursor.moveToPosition(position);
            model = new FolderModel(cursor);
            // One query per bind. cursor1 gives the count shown and, from its first row, the cover
            // file.
            Cursor cursor1 = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(model.folder_id, model.folder_type);
            if (cursor1 != null) {
                cursor1.moveToPosition(0);
                // For example, a folder with 3 files shows "(3)".
                holder.folder_Qiantity.setText("(" + cursor1.getCount() + ")");
                if (cursor1.getCount() > 0) {
                    cover = new HiddenFilesModel(cursor1);
                } else {
                    cover = null;
                }
                // Closed right after reading, so nothing from this query lives past the bind.
                cursor1.close();
            } else {
                cover = null;
            }
            // A null name leaves the text that the recycled view already shows.
            if (model.folder_name != null) {
                holder.folder_Name.setText(model.folder_name);
            }
            // folder types: 1 images, 2 videos, 3 audio, 4 documents
            if (folderType == 1) {
                if (cover != null) {
                    // The cover path joins the stored directory and encrypted_name. For example, a
                    // path "/a" and name "b" give "/a/b".
                    File file = new File(cover.path + File.separator + cover.encrypted_name);
                    Glide
                            .with(activity)
                            .load(Uri.fromFile(file))
                            .into(holder.folder_Img);
                } else {
                    Glide
                            .with(activity)
                            .load(R.drawable.pictures)
                            .into(holder.folder_Img);
                }
            } else if (folderType == 2) {

                if (cover != null) {
                    File file = new File(cover.path + File.separator + cover.encrypted_name);
                    Glide.with(activity)
                            .load(Uri.fromFile(file))
                            .into(holder.folder_Img);
                } else {
                    Glide
                            .with(activity)
                            .load(R.drawable.videos)
                            .into(holder.folder_Img);
                }


            } else if (folderType == 3) {
                // Audio and document folders always get a fixed icon. For any type outside 1 to 4
                // the image is not set here.
                holder.folder_Img.setImageResource(R.drawable.audio);
            } else if (folderType == 4) {
                holder.folder_Img.setImageResource(R.drawable.files);
            }
            // The listener is set again on each bind. It reads the position from the holder at tap
            // time, not from the bound position, so it follows the row if items shift.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Inside these hosts, a tap on a folder is a move-to-folder choice.
                    if (activity instanceof ActivityImages
                            || activity instanceof ActivityFilesFromFolder
                            || activity instanceof VideosActivity
                            || activity instanceof AudiosActivityBase
                            || activity instanceof ActivityFiles
                            || activity instanceof ActivityTrash
                    ) {

                        FolderModel folderModel = getFolder_model(holder);
                        if (folderModel != null) {

                            // Moves files of the adapter's folderType into the chosen folder and
                            // passes both its id and its name. Which files are moved is decided
                            // inside SelectionFiles.
                            SelectionFiles.getInstance().moveFilesToFolder(folderType, folderModel.folder_id, folderModel.folder_name);
                            try {
                                // A failure while building or showing the toast is only logged.
                                // The move above has already run.
                                Toast.makeText(activity, activity.getResources().getString(R.string.files_moved_to, folderModel.folder_name), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        }

                    } else {
                        FolderModel model = getFolder_model(holder);
                        if (model != null) {
                            // Other hosts get the chosen folder through the default EventBus
                            // instead of a move.
                            EventBus.getDefault().post(new EventBusEvents$CreateFolder(model));
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (cursor == null) {
            return 0;
        } else {
            return cursor.getCount();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView folder_Name;
        public RoundedImageView folder_Img;
        public View mView;
        public CheckBox checkbox;
        public ImageView img_Selected;
        public TextView folder_Qiantity;

        public ViewHolder(View itemView) {
            super(itemView);
            folder_Name = itemView.findViewById(R.id.folderName);
            folder_Qiantity = itemView.findViewById(R.id.folder_quantity);
            folder_Img = itemView.findViewById(R.id.folderImg);
            checkbox = itemView.findViewById(R.id.checkbox);
            img_Selected = itemView.findViewById(R.id.img_selection);
            mView = itemView;
        }
    }

    /**
     * Looks up the folder again by the name in the holder's current row and by the adapter's
     * folderType. The model returned reflects the database at tap time, not the copy made at bind
     * time. Returns null when the cursor is null or empty, or when no folder matches.
     */
    public FolderModel getFolder_model(ViewHolder holder) {
        if (cursor == null) {
            return null;
        }
        if (cursor.getCount() > 0) {

            // Moves the shared cursor. A later bind positions it again before reading.
            cursor.moveToPosition(holder.getAdapterPosition());

            FolderModel model;
            Cursor cursor1 = SelectionFolders
                    .getInstance()
                    .getFolderByNameAndType(folderType, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
            if (cursor1 != null && cursor1.getCount() > 0) {
                cursor1.moveToPosition(0);
                model = new FolderModel(cursor1);
                cursor1.close();
                return model;
            }
            if (cursor1 != null) {
                cursor1.close();
            }
        }

        return null;
    }
}
