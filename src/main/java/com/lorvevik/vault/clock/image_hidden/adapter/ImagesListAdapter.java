package com.lorvevik.vault.clock.image_hidden.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.events.EventBusEvents$LongClick;
import com.lorvevik.vault.clock.intruder.ActivityIntruder;
import com.lorvevik.vault.clock.models.FilesModel;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Image files held in memory (the intruder photos), in sections of one day each, in the order of
 * the list. Layout 1 is the grid row, any other value the list row. Selection lives in
 * FilesModel.isSelected. A tap opens the full-screen viewer at the file's index in the list, or
 * toggles the file while editing; a long press selects the file and posts LongClick.
 */
public class ImagesListAdapter extends StickyHeaderGridAdapter {
    public String TAG = ImagesListAdapter.class.getCanonicalName();
    public Activity activity;
    public int layout_type;
    public boolean isEditable = false;
    public ArrayList<FilesModel> allFiles_modelArrayList = new ArrayList<>();

    // Each section covers sectionCounts[i] files from sectionStarts[i] in the list.
    public ArrayList<Integer> sectionStarts = new ArrayList<>();
    public ArrayList<Integer> sectionCounts = new ArrayList<>();
    public ArrayList<String> sectionNames = new ArrayList<>();

    public ImagesListAdapter(Activity activity, int layout_type) {
        this.activity = activity;
        this.layout_type = layout_type;
    }

    /**
     * Replaces the whole list. A null argument keeps the current items.
     */
    public void addItems(ArrayList<FilesModel> files) {
        if (files != null) {
            allFiles_modelArrayList.clear();
            allFiles_modelArrayList.addAll(files);
            buildSections();
            notifyDataSetChanged();
        }
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
        notifyDataSetChanged();
    }

    public void buildSections() {
        sectionStarts.clear();
        sectionCounts.clear();
        sectionNames.clear();
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String last = null;
        for (int i = 0; i < allFiles_modelArrayList.size(); i++) {
            String day = dateFormat.format(new Date(allFiles_modelArrayList.get(i).last_Edited));
            if (!day.equals(last)) {
                sectionStarts.add(i);
                sectionCounts.add(0);
                sectionNames.add(day);
                last = day;
            }
            int s = sectionCounts.size() - 1;
            sectionCounts.set(s, sectionCounts.get(s) + 1);
        }
    }

    @Override
    public int getSectionCount() {
        return sectionCounts.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        return sectionCounts.get(section);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return new MyHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_for_images, parent, false));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        int layout = layout_type == 1 ? R.layout.row_all_images_grid : R.layout.row_all_images_list;
        return new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int section) {
        ((MyHeaderViewHolder) holder).day_of_img.setText(sectionNames.get(section));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, final int section, final int offset) {
        final MyItemViewHolder itemViewHolder = (MyItemViewHolder) holder;
        final FilesModel model = allFiles_modelArrayList.get(sectionStarts.get(section) + offset);
        File file = new File(model.file_Path);

        Glide.with(activity).load(Uri.fromFile(file)).into(itemViewHolder.image);
        itemViewHolder.txt_title.setText(file.getName());
        itemViewHolder.txt_size.setText(App.getInstance().get_File_Size(file.length()));

        showSelection(itemViewHolder, model.isSelected);
        if (isEditable && layout_type != 1) {
            itemViewHolder.checkbox.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.checkbox.setVisibility(View.GONE);
        }

        itemViewHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = getModelIndex(itemViewHolder);
                if (index < 0) {
                    return;
                }
                if (isEditable) {
                    addCheck(itemViewHolder, view, allFiles_modelArrayList.get(index));
                } else if (activity instanceof ActivityIntruder) {
                    ((ActivityIntruder) activity).start_Full_ImageActivity(allFiles_modelArrayList, index);
                }
            }
        });

        itemViewHolder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!isEditable) {
                    int index = getModelIndex(itemViewHolder);
                    if (index >= 0) {
                        // The screen enters edit mode first, then the pressed file is selected.
                        EventBus.getDefault().post(new EventBusEvents$LongClick());
                        FilesModel pressed = allFiles_modelArrayList.get(index);
                        if (!pressed.isSelected) {
                            addCheck(itemViewHolder, view, pressed);
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * The holder's current index in allFiles_modelArrayList, or -1 when it has none.
     */
    public int getModelIndex(ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position < 0) {
            return -1;
        }
        try {
            int section = getAdapterPositionSection(position);
            if (section < 0 || section >= sectionStarts.size()) {
                return -1;
            }
            int offset = getItemSectionOffset(section, position);
            int index = sectionStarts.get(section) + offset;
            return (offset < 0 || index >= allFiles_modelArrayList.size()) ? -1 : index;
        } catch (IndexOutOfBoundsException e) {
            // The position is a header or no longer in the list.
            return -1;
        }
    }

    public void showSelection(MyItemViewHolder holder, boolean selected) {
        holder.checkbox.setChecked(selected);
        if (holder.img_Selected != null) {
            holder.img_Selected.setVisibility(selected && layout_type == 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void addCheck(MyItemViewHolder holder, View view, FilesModel model) {
        model.isSelected = !model.isSelected;
        if (layout_type == 1) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, model.isSelected ? R.anim.scale_down : R.anim.scale_up));
        }
        showSelection(holder, model.isSelected);
        ((ActivityBase) activity).checkIfAllFilesSelected((ArrayList) allFiles_modelArrayList);
    }

    public static class MyHeaderViewHolder extends HeaderViewHolder {
        public TextView day_of_img;

        public MyHeaderViewHolder(View itemView) {
            super(itemView);
            day_of_img = itemView.findViewById(R.id.day_of_img);
        }
    }

    public static class MyItemViewHolder extends ItemViewHolder {
        public ImageView image;
        public ImageView img_Selected;
        public CheckBox checkbox;
        public TextView txt_title;
        public TextView txt_size;
        public View mView;

        public MyItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            img_Selected = itemView.findViewById(R.id.img_selection);
            if (img_Selected != null) {
                img_Selected.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"))));
            }
            checkbox = itemView.findViewById(R.id.checkbox);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_size = itemView.findViewById(R.id.txt_size);
            mView = itemView;
        }
    }
}
