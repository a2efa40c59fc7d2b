package com.lorvevik.vault.clock.music.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.lorvevik.vault.clock.music.AudiosActivityBase;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sticky-header grid of hidden audio files (type 3). Each row of secsionCursor is one section,
 * with a group_a label and a count column; a section's files are queried again from group_a when
 * they are bound. A tap opens the file in an outside player, a long tap starts selection.
 */
public class AudiosCursorListAdapter extends StickyHeaderGridAdapter {

    public final String TAG = AudiosCursorListAdapter.class.getCanonicalName();
    public Cursor filesInSessionCursor;
    public Activity activity;
    public int layout_type;
    public Cursor cursor;
    public String folder_id;
    public ItemViewHolder viewHolder;
    public Cursor secsionCursor;
    public boolean isEditable = false;


    public AudiosCursorListAdapter(Activity activity, int layout_type, Cursor cursor, String folder_id) {
        super();

        this.activity = activity;
        this.layout_type = layout_type;
        this.cursor = cursor;
        this.folder_id = folder_id;
        secsionCursor = SelectionFiles.getInstance().getSessionsGroupedBy(folder_id, 3);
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
        // Registration happens on the first view holder creation. It is undone only by
        // stopRecyclerEventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (layout_type == 1) {
            viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audio_grid, parent, false));
        } else {
            viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audio_list, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, final int section) {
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
    public void onBindItemViewHolder(final ItemViewHolder vh, int section, final int offset) {
        final MyItemViewHolder holder = (MyItemViewHolder) vh;

        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);

            String groupA = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
            if (groupA != null) {
                // Inside AudiosActivityBase the folder filter is null. Every other host restricts
                // the session to folder_id.
                if (filesInSessionCursor != null && !filesInSessionCursor.isClosed()) {
                    filesInSessionCursor.close();
                }
                if (activity instanceof AudiosActivityBase) {
                    filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(groupA, 3, null);
                } else {
                    filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(groupA, 3, folder_id);
                }
                if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
                    try {
                        filesInSessionCursor.moveToPosition(offset);
                        final HiddenFilesModel audio_model = new HiddenFilesModel(filesInSessionCursor);
                        if (holder.musicImg != null) {
                            holder.musicImg.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")), PorterDuff.Mode.SRC_IN);
                        }
                        if (audio_model.file_selected == 1) {
                            // The selected overlay and scale animation apply only to layout 1.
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
                            // The checkbox is shown only for layout 2 in edit mode.
                            if (layout_type == 2) {
                                holder.checkbox.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.checkbox.setVisibility(View.GONE);
                        }
                        holder.txt_title.setText(audio_model.display_name);
                        holder.txt_size.setText(App.getInstance().get_File_Size(audio_model.size));

                        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // A long click starts selection only outside edit mode. It returns
                                // true either way, so the click listener does not also fire.
                                if (!isEditable) {
                                    HiddenFilesModel a_model = null;
                                    try {
                                        a_model = getAudio_model(holder);
                                    } catch (Exception e) {
                                        Log.d(TAG, e.toString());
                                    }
                                    if (a_model != null) {
                                        addCheck(holder, v, a_model);
                                        EventBus.getDefault().post(new EventBusEvents$LongClick());
                                    }
                                }
                                return true;
                            }
                        });
                        holder.mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HiddenFilesModel a_model = null;
                                try {
                                    a_model = getAudio_model(holder);
                                } catch (Exception e) {
                                    Log.d(TAG, e.toString());
                                }
                                if (a_model != null) {
                                    if (isEditable) {
                                        addCheck(holder, v, a_model);
                                    } else {
                                        ((ActivityBase) activity).openAnyFile(a_model.path + File.separator + a_model.encrypted_name, "audio/*");
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            }
        }
    }

    /**
     * Section and offset come from the holder's current adapter position, not from the values
     * captured at bind time.
     */
    public HiddenFilesModel getAudio_model(ViewHolder vh) {
        HiddenFilesModel hiddenFilesModel = null;
        int section = getAdapterPositionSection(vh.getAdapterPosition());
        int offset = getItemSectionOffset(section, vh.getAdapterPosition());
        secsionCursor.moveToPosition(section);
        String groupA = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
        if (filesInSessionCursor != null && !filesInSessionCursor.isClosed()) {
            filesInSessionCursor.close();
        }
        filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(groupA, 3, activity instanceof AudiosActivityBase ? null : folder_id);
        if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
            filesInSessionCursor.moveToPosition(offset);
            hiddenFilesModel = new HiddenFilesModel(filesInSessionCursor);
        }
        return hiddenFilesModel;
    }

    public void checkIfAllSelectedUnselected() {
        ((ActivityBase) activity).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(3), cursor, false);
    }

    public void addCheck(final MyItemViewHolder holder, View view, final HiddenFilesModel temp_audio_model) {
        // A flag of 0 selects the file. Any other value unselects it. The host's all-selected
        // state is then rechecked.
        if (temp_audio_model.file_selected == 0) {
            if (layout_type == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
            SelectionFiles.getInstance().selectUnselectFile(1, temp_audio_model.encrypted_name);
        } else {
            if (layout_type == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }
            holder.checkbox.setChecked(false);
            holder.img_Selected.setVisibility(View.INVISIBLE);
            SelectionFiles.getInstance().selectUnselectFile(0, temp_audio_model.encrypted_name);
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

    public static class MyHeaderViewHolder extends HeaderViewHolder {
        public TextView day_of_img;

        public MyHeaderViewHolder(View itemView) {
            super(itemView);
            day_of_img = itemView.findViewById(R.id.day_of_img);
        }
    }

    public static class MyItemViewHolder extends ItemViewHolder {
        public ImageView musicImg;
        public ImageView img_Selected;
        public CheckBox checkbox;
        public TextView txt_size;
        public TextView txt_title;
        public View mView;

        public MyItemViewHolder(View view) {
            super(view);
            musicImg = view.findViewById(R.id.img_audio);
            img_Selected = view.findViewById(R.id.img_selection);
            if (img_Selected != null) {
                img_Selected.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"))));
            }
            checkbox = view.findViewById(R.id.checkbox);
            txt_title = view.findViewById(R.id.txt_title);
            txt_size = view.findViewById(R.id.txt_size);
            mView = view;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents$NotifyDataChanged notifyDataChanged) {
        notifyDataSetChanged();
    }
}
