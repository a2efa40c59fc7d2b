package com.lorvevik.vault.clock.files_hidden.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$LongClick;
import com.lorvevik.vault.clock.events.EventBusEvents$NotifyDataChanged;
import com.lorvevik.vault.clock.models.HiddenFilesModel;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sticky-header list of hidden documents (type 4). Each row of secsionCursor is one section with a
 * group_a label and a count column; the items of a section are queried from group_a when bound.
 * A null folder_id lists the documents of every folder.
 */
public class FilesListAdapter extends StickyHeaderGridAdapter {

    public final String TAG = FilesListAdapter.class.getCanonicalName();
    public Activity activity;
    public int layout_type;
    public Cursor cursor;
    public String folder_id;
    public Cursor secsionCursor;
    public Cursor filesInSessionCursor;
    public boolean isEditable = false;

    public FilesListAdapter(Activity activity, int layout_type, Cursor cursor, String folder_id) {
        super();
        this.activity = activity;
        this.layout_type = layout_type;
        this.cursor = cursor;
        this.folder_id = folder_id;
        secsionCursor = SelectionFiles.getInstance().getSessionsGroupedBy(folder_id, 4);
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return secsionCursor == null ? 0 : secsionCursor.getCount();
    }

    @Override
    public int getSectionItemCount(int section) {
        int count = 0;
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            count = secsionCursor.getInt(secsionCursor.getColumnIndexOrThrow("count"));
        }
        return count;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return new MyHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_for_images, parent, false));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        // Registered on the first holder; stopRecyclerEventBus undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (layout_type == 1) {
            return new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_file_grid, parent, false));
        }
        return new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_file_list, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
        MyHeaderViewHolder myHeaderViewHolder = (MyHeaderViewHolder) viewHolder;
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            String groupA = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
            if (groupA != null) {
                myHeaderViewHolder.day_of_img.setText(groupA);
            }
        }
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder vh, int section, int offset) {
        final MyItemViewHolder holder = (MyItemViewHolder) vh;
        try {
            final HiddenFilesModel file_model = getFileModel(section, offset);
            if (file_model == null) {
                return;
            }
            if (file_model.file_selected == 1) {
                // The overlay and the scale animation belong to the grid; both layouts check the box.
                if (layout_type == 1) {
                    holder.img_Selected.setVisibility(View.VISIBLE);
                    holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                }
                holder.checkbox.setChecked(true);
            } else {
                holder.img_Selected.setVisibility(View.INVISIBLE);
                holder.checkbox.setChecked(false);
            }
            if (isEditable) {
                if (layout_type == 2) {
                    holder.checkbox.setVisibility(View.VISIBLE);
                }
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }
            holder.txt_title.setText(file_model.display_name);
            holder.txt_size.setText(App.getInstance().get_File_Size(file_model.size));

            holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isEditable) {
                        HiddenFilesModel model = getFile_model(holder);
                        if (model != null) {
                            addCheck(holder, v, model);
                            EventBus.getDefault().post(new EventBusEvents$LongClick());
                        }
                    }
                    return true;
                }
            });
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HiddenFilesModel model = getFile_model(holder);
                    if (model == null) {
                        return;
                    }
                    if (isEditable) {
                        addCheck(holder, v, model);
                    } else {
                        String mime_type = (model.mime_type == null || model.mime_type.isEmpty()) ? "application/*" : model.mime_type;
                        ((ActivityBase) activity).openAnyFile(model.path + File.separator + model.encrypted_name, mime_type);
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * The file at offset inside the section, read fresh from the database, or null.
     */
    public HiddenFilesModel getFileModel(int section, int offset) {
        if (secsionCursor == null || secsionCursor.getCount() == 0) {
            return null;
        }
        secsionCursor.moveToPosition(section);
        String groupA = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
        if (groupA == null) {
            return null;
        }
        if (filesInSessionCursor != null && !filesInSessionCursor.isClosed()) {
            filesInSessionCursor.close();
        }
        filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(groupA, 4, folder_id);
        if (filesInSessionCursor != null && filesInSessionCursor.getCount() > offset) {
            filesInSessionCursor.moveToPosition(offset);
            return new HiddenFilesModel(filesInSessionCursor);
        }
        return null;
    }

    /**
     * Section and offset come from the holder's current adapter position, not from bind time.
     */
    public HiddenFilesModel getFile_model(ViewHolder vh) {
        try {
            int section = getAdapterPositionSection(vh.getAdapterPosition());
            int offset = getItemSectionOffset(section, vh.getAdapterPosition());
            return getFileModel(section, offset);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    public void checkIfAllSelectedUnselected() {
        ((ActivityBase) activity).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(4), cursor, false);
    }

    /**
     * Flips the file between selected (1) and unselected (0), then rechecks the host's select-all
     * state.
     */
    public void addCheck(MyItemViewHolder holder, View view, HiddenFilesModel file_model) {
        if (file_model.file_selected == 0) {
            if (layout_type == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
            SelectionFiles.getInstance().selectUnselectFile(1, file_model.encrypted_name);
        } else {
            if (layout_type == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }
            holder.checkbox.setChecked(false);
            holder.img_Selected.setVisibility(View.INVISIBLE);
            SelectionFiles.getInstance().selectUnselectFile(0, file_model.encrypted_name);
        }
        checkIfAllSelectedUnselected();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents$NotifyDataChanged notifyDataChanged) {
        notifyDataSetChanged();
    }

    public static class MyHeaderViewHolder extends HeaderViewHolder {
        public TextView day_of_img;

        public MyHeaderViewHolder(View itemView) {
            super(itemView);
            day_of_img = itemView.findViewById(R.id.day_of_img);
        }
    }

    public static class MyItemViewHolder extends ItemViewHolder {
        public ImageView img_file;
        public ImageView img_Selected;
        public CheckBox checkbox;
        public TextView txt_title;
        public TextView txt_size;
        public View mView;

        public MyItemViewHolder(View view) {
            super(view);
            img_file = view.findViewById(R.id.img_file);
            img_Selected = view.findViewById(R.id.img_selection);
            int theme_color = SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"));
            img_file.setImageTintList(ColorStateList.valueOf(theme_color));
            img_Selected.setImageTintList(ColorStateList.valueOf(theme_color));
            checkbox = view.findViewById(R.id.checkbox);
            txt_title = view.findViewById(R.id.txt_title);
            txt_size = view.findViewById(R.id.txt_size);
            mView = view;
        }
    }
}
