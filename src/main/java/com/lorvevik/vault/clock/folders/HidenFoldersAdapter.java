/*
 * Binds a cursor of folder rows to a RecyclerView of folder tiles for one media kind, chosen by
 * whichever of four fragment references is non-null first, checked in the order images, videos,
 * audios, files. Each bind reads the folder row, then queries that folder's files to show a count
 * and, for images and videos, a thumbnail from the first file. A tap either opens the folder's
 * contents or, in edit mode, toggles a selection flag stored through SelectionFolders, after which
 * the host activity re-checks whether every folder is selected. A long tap outside edit mode
 * selects the folder and posts a LongClick event. The single folder cursor is shared by binding
 * and click handling, and both move its position.
 */
package com.lorvevik.vault.clock.folders;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityFilesFromFolder;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.events.EventBusEvents$LongClick;
import com.lorvevik.vault.clock.files_hidden.ActivityFiles;
import com.lorvevik.vault.clock.files_hidden.fragments.FilesFoldersListFragmentBase;
import com.lorvevik.vault.clock.image_hidden.ActivityImages;
import com.lorvevik.vault.clock.image_hidden.fragment.ImagesFoldersFragment;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.models.HiddenFilesModel;
import com.lorvevik.vault.clock.music.AudiosActivityBase;
import com.lorvevik.vault.clock.music.fragment.FragmentAudioFolders;
import com.lorvevik.vault.clock.video_hidden.VideosActivity;
import com.lorvevik.vault.clock.video_hidden.fragment.VideosFoldersFragment;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class HidenFoldersAdapter extends RecyclerView.Adapter<HidenFoldersAdapter.ViewHolder> {

    /**
     * False means a tap opens the folder; true means a tap toggles selection. Change it through
     * setEditable so that all rows rebind.
     */
    public boolean isEditable = false;
    /**
     * Once handed to addFoldersCursor, the previous cursor is closed there. Its position is not
     * stable because both onBindViewHolder and getFolder_model move it.
     */
    public Cursor cursor;
    public Activity activity;
    public String TAG = HidenFoldersAdapter.class.getCanonicalName();


    /**
     * The first non-null of these four decides the folder type number, the placeholder image and
     * the cast applied to activity in checkIfAllSelectedUnselected. Callers pass null for the
     * kinds that do not apply.
     */
    public ImagesFoldersFragment imagesFoldersListFragment;
    public VideosFoldersFragment videosFoldersListFragment;
    public FragmentAudioFolders fragmentAudioFolders;
    public FilesFoldersListFragmentBase filesFoldersListFragment;


    public HidenFoldersAdapter(Activity activity, Cursor cursor, ImagesFoldersFragment fragment, VideosFoldersFragment videosFoldersListFragment, FragmentAudioFolders fragmentAudioFolders, FilesFoldersListFragmentBase filesFoldersListFragment) {
        this.activity = activity;
        this.imagesFoldersListFragment = fragment;
        this.videosFoldersListFragment = videosFoldersListFragment;
        this.fragmentAudioFolders = fragmentAudioFolders;
        this.filesFoldersListFragment = filesFoldersListFragment;
        this.cursor = cursor;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A stored value of 2 picks the list row. Any other value, including the default 1 when
        // nothing is stored, picks the grid row.
        view = SelfSharedPref.getInt("constant_folder_layout", 1) == 2 ? inflater.inflate(R.layout.row_folders_list, parent, false) : inflater.inflate(R.layout.row_folders_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        cursor.moveToPosition(position);
        final FolderModel folder_model = new FolderModel(cursor);

        // A second query runs on every bind. The count label is the number of rows it returns, and
        // the cursor is closed right after its first row is read.
        Cursor model = SelectionFiles.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
        model.moveToPosition(0);

        holder.folder_Qiantity.setText("(" + model.getCount() + ")");

        HiddenFilesModel hiddenFilesModel = null;
        // moveToPosition(0) fails on an empty cursor, so the model is built only when a row
        // exists. Otherwise it stays null, which selects a placeholder image below.
        if (model.getCount() > 0) {
            hiddenFilesModel = new HiddenFilesModel(model);
        }
        model.close();

        // Cleared so that the setChecked calls below cannot fire a listener left on a recycled
        // view.
        holder.checkbox.setOnCheckedChangeListener(null);

        if (isEditable) {
            // Visibility is only changed here for layouts other than grid (value 1). The built-in
            // default folders and Camera get INVISIBLE, so they keep their space but cannot show a
            // check.
            if (SelfSharedPref.getInt("constant_folder_layout", 1) != 1) {

                if (folder_model.folder_name.equals("Default images") ||
                        folder_model.folder_name.equals("Default videos") ||
                        folder_model.folder_name.equals("Default audios") ||
                        folder_model.folder_name.equals("Default files") ||
                        folder_model.folder_name.equals("Camera")) {

                    holder.checkbox.setVisibility(View.INVISIBLE);

                } else {
                    holder.checkbox.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }

        // The selected flag comes from the database row, so recycled views get their selection
        // look back on every bind. The four default folders stay unchecked even when flagged,
        // while Camera is checked.
        if (folder_model.folder_selected == 1) {
            if (SelfSharedPref.getInt("constant_folder_layout", 1) == 1) {
                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            }

            holder.img_Selected.setImageResource(R.drawable.ic_select);

            if (folder_model.folder_name.equals("Default images") ||
                    folder_model.folder_name.equals("Default videos") ||
                    folder_model.folder_name.equals("Default audios") ||
                    folder_model.folder_name.equals("Default files")) {

                holder.checkbox.setChecked(false);

            } else {
                holder.checkbox.setChecked(true);
            }

        } else {
            holder.checkbox.setChecked(false);
            // Resource id 0 clears the selection badge.
            holder.img_Selected.setImageResource(0);
        }


        if (folder_model.folder_name != null) {
            // The selected state is what lets a marquee-ellipsized TextView scroll the name.
            holder.folder_Name.setSelected(true);
            holder.folder_Name.setText(folder_model.folder_name);
        }
        if (imagesFoldersListFragment != null) {
            if (hiddenFilesModel != null) {
                // The thumbnail path is the file's directory joined to its stored name. For
                // example, path "/a/b" and name "c" give "/a/b/c", which Glide loads as a file
                // Uri.
                File imgFile = new File(hiddenFilesModel.path + File.separator + hiddenFilesModel.encrypted_name);
                Glide.with(activity).load(Uri.fromFile(imgFile)).into(holder.folder_Img);
            } else {
                Glide.with(activity).load(R.drawable.pictures).into(holder.folder_Img);
            }
        } else if (videosFoldersListFragment != null) {
            if (hiddenFilesModel != null) {
                File imgFile = new File(hiddenFilesModel.path + File.separator + hiddenFilesModel.encrypted_name);
                Glide.with(activity).load(Uri.fromFile(imgFile)).into(holder.folder_Img);
            } else {
                Glide.with(activity).load(R.drawable.videos).into(holder.folder_Img);
            }
        } else if (fragmentAudioFolders != null) {
            // Audio and file folders always show a fixed icon, whatever they contain.
            holder.folder_Img.setImageResource(R.drawable.audio);
        } else if (filesFoldersListFragment != null) {
            holder.folder_Img.setImageResource(R.drawable.files);
        }


        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The folder is looked up again at click time, not taken from the bind-time model.
                // This gives the current selection flag from the database and the holder's current
                // position.
                FolderModel folder_model = getFolder_model(holder);
                if (folder_model != null) {
                    if (isEditable) {
                        addCheck(holder, view, folder_model);
                    } else {
                        Intent intent = new Intent(activity, ActivityFilesFromFolder.class);
                        // putExtra needs FolderModel to be Parcelable or Serializable for this
                        // overload to compile.
                        intent.putExtra("folder_model", folder_model);
                        activity.startActivity(intent);
                        BaseUtilities.getInstance().swipeBetweenActivities(activity);
                    }
                }
            }
        });

        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Only acts outside edit mode. It selects the folder, posts the event, and replays
                // scale_down after 50 ms. Returning true consumes the gesture, so no click
                // follows.
                if (!isEditable) {
                    FolderModel folder_model = getFolder_model(holder);
                    if (folder_model != null) {
                        addCheck(holder, v, folder_model);
                        EventBus.getDefault().post(new EventBusEvents$LongClick());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                            }
                        }, 50);
                    }
                }
                return true;
            }
        });
    }


    /**
     * A null argument is ignored and the old cursor stays. Passing the same instance does not
     * close it. Otherwise the old cursor is closed before the swap.
     */
    public void addFoldersCursor(Cursor cursor) {
        if (cursor != null) {
            if (this.cursor != null && this.cursor != cursor)
                this.cursor.close();
            this.cursor = cursor;
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinding every row is what updates checkbox visibility for the new mode.
     */
    public void setEditable(boolean editable) {
        this.isEditable = editable;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null cursor yields an empty list instead of throwing.
        return cursor == null ? 0 : cursor.getCount();
    }


    /**
     * StopRecyclerEventBus Call when need to stop Event Bus
     */
    public void stopRecyclerEventBus() {
        // Does nothing when this adapter is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Reads folder_name at the holder's adapter position and looks up the folder by that name and
     * a type number. It returns a model built from the first matching row, or null on no match, an
     * empty or null cursor, or any exception. For example, a detached holder's position of -1
     * makes getString throw; the error is logged and null is returned.
     */
    public FolderModel getFolder_model(ViewHolder holder) {
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(holder.getAdapterPosition());
                Cursor select;
                // folder types: 1 images, 2 videos, 3 audios, 4 files
                if (imagesFoldersListFragment != null) {
                    select = SelectionFolders.getInstance().getFolderByNameAndType(1, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                } else if (videosFoldersListFragment != null) {
                    select = SelectionFolders.getInstance().getFolderByNameAndType(2, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                } else if (fragmentAudioFolders != null) {
                    select = SelectionFolders.getInstance().getFolderByNameAndType(3, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                } else if (filesFoldersListFragment != null) {
                    select = SelectionFolders.getInstance().getFolderByNameAndType(4, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                } else {
                    select = null;
                }
                if (select != null) {
                    try {
                        if (select.getCount() > 0) {
                            select.moveToPosition(0);
                            return new FolderModel(select);
                        }
                    } finally {
                        select.close();
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * Caches the row's views once per inflation. Both row layouts must provide these ids, because
     * the bind code uses them without null checks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView folder_Name, folder_Qiantity;
        public RoundedImageView folder_Img;
        public CheckBox checkbox;

        public ImageView img_Selected;
        public View mView;


        public ViewHolder(View view) {
            super(view);
            folder_Name = view.findViewById(R.id.folderName);
            folder_Qiantity = view.findViewById(R.id.folder_quantity);
            folder_Img = view.findViewById(R.id.folderImg);
            checkbox = view.findViewById(R.id.checkbox);
            img_Selected = view.findViewById(R.id.img_selection);
            mView = view;
        }
    }

    /**
     * Toggles based on the folder_selected value passed in. A value of 0 selects the folder and
     * writes 1; any other value unselects it and writes 0. The four default folders and Camera are
     * left unchanged in both directions. Only the grid layout animates: scale_down on the row when
     * selecting, scale_up on the tapped view when unselecting.
     */
    public void addCheck(ViewHolder holder, View view, FolderModel folder_model) {

        int check = folder_model.folder_selected;

        if (check == 0) {
            if (folder_model.folder_name.equals("Default images") || folder_model.folder_name.equals("Default videos") || folder_model.folder_name.equals("Default audios") || folder_model.folder_name.equals("Default files") || folder_model.folder_name.equals("Camera")) {

            } else {
                if (SelfSharedPref.getInt("constant_folder_layout", 1) == 1) {
                    holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                }

                holder.img_Selected.setImageResource(R.drawable.ic_select);
                holder.checkbox.setChecked(true);
                SelectionFolders.getInstance().selectUnselectFolderById(1, folder_model);
            }
        } else {

            if (folder_model.folder_name.equals("Default images") || folder_model.folder_name.equals("Default videos") || folder_model.folder_name.equals("Default audios") || folder_model.folder_name.equals("Default files") || folder_model.folder_name.equals("Camera")) {

            } else {
                if (SelfSharedPref.getInt("constant_folder_layout", 1) == 1) {
                    view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
                }

                holder.checkbox.setChecked(false);
                holder.img_Selected.setImageResource(0);
                SelectionFolders.getInstance().selectUnselectFolderById(0, folder_model);

            }
        }

        // Runs in every branch, including the skipped protected folders, so the host activity
        // always re-evaluates.
        checkIfAllSelectedUnselected();
    }

    /**
     * Passes all selected folders and this adapter's cursor to the host activity. The activity
     * must be the type matching the active fragment field, or the cast throws ClassCastException.
     * If all four fragments are null, nothing is called.
     */
    public final void checkIfAllSelectedUnselected() {
        if (imagesFoldersListFragment != null) {
            ((ActivityImages) activity).checkIfAllSelectedInCursor(SelectionFolders.getInstance().getAllSelectedFolders(), cursor, true);
        } else if (videosFoldersListFragment != null) {
            ((VideosActivity) activity).checkIfAllSelectedInCursor(SelectionFolders.getInstance().getAllSelectedFolders(), cursor, true);
        } else if (fragmentAudioFolders != null) {
            ((AudiosActivityBase) activity).checkIfAllSelectedInCursor(SelectionFolders.getInstance().getAllSelectedFolders(), cursor, true);
        } else if (filesFoldersListFragment != null) {
            ((ActivityFiles) activity).checkIfAllSelectedInCursor(SelectionFolders.getInstance().getAllSelectedFolders(), cursor, true);
        }

    }

}
