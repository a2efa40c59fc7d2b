/*
 * Feeds a sticky-header grid or list of hidden files, where each header comes from one row of a
 * grouped section cursor and each item comes from a per-section cursor queried when needed. The
 * section cursor is built once in the constructor and supplies the section count, each section's
 * "count" column and its "group_a" label. Binding an item moves to its section, queries that
 * section's files again and reads the row at the item's offset. Taps and long presses read the
 * model again from the holder's adapter position, then either toggle selection through
 * SelectionFiles or find the file's index in the full cursor to open the full-size viewer. The
 * adapter registers itself on the default EventBus when it first creates an item holder, and
 * stopRecyclerEventBus removes it.
 */
package com.lorvevik.vault.clock.image_hidden.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_base.ActivityFilesFromFolder;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$LongClick;
import com.lorvevik.vault.clock.events.EventBusEvents$NotifyDataChanged;
import com.lorvevik.vault.clock.image_hidden.ActivityImages;
import com.lorvevik.vault.clock.models.HiddenFilesModel;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImagesCursorListAdapter extends StickyHeaderGridAdapter {
    /**
     * Shared position: every reader calls moveToPosition just before getInt or getString, because
     * another method may have moved the cursor since.
     */
    public Cursor secsionCursor;
    /**
     * Holds only the most recently queried section. Each bind and each getImage_model call closes
     * it and replaces it, so its rows belong to whichever section was touched last.
     */
    public Cursor filesInSessionCursor;
    /**
     * A value of 1 gives the grid layout with a selection overlay and scale animations. Any other
     * value inflates the list layout, and the checkbox is shown only when the value is 2.
     */
    public int layout_type = 0;
    public String folder_id = "";
    public Activity activity;
    /**
     * The full file cursor. Here it is used only to map a tapped file to its viewer position and
     * for the select-all check.
     */
    public Cursor cursor;
    /**
     * Overwritten by every onCreateItemViewHolder call, so it holds the last holder created.
     */
    public ItemViewHolder viewHolder;
    public final String TAG = ImagesCursorListAdapter.class.getCanonicalName();

    public ImagesCursorListAdapter(Activity activity,
                                   int layout_type,
                                   Cursor baseCursor,
                                   String folder_id) {

        this.activity = activity;
        this.layout_type = layout_type;
        this.cursor = baseCursor;
        this.folder_id = folder_id;
        // Queried with type argument 1. The rows must expose the "count" and "group_a" columns
        // that the methods below read.
        secsionCursor = SelectionFiles.getInstance().getSessionsGroupedBy(folder_id, 1);
    }


    public boolean isEditable = false;

    /**
     * Rebinds every visible item, so checkboxes appear or disappear as soon as the mode changes.
     */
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
        // Each section's size is its row's "count" column. For example, rows with counts 3 and 5
        // give two headers with 3 and 5 items.
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            int count = secsionCursor.getInt(secsionCursor.getColumnIndexOrThrow("count"));
            return count;
        } else
            return 0;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_for_images, parent, false);
        return new MyHeaderViewHolder(v);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        // This runs for every holder created. Without the isRegistered guard, a second register
        // call would make EventBus throw because the subscriber is already registered.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        if (layout_type == 1) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_images_grid, parent, false);
            viewHolder = new MyItemViewHolder(v);
        } else {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_images_list, parent, false);
            viewHolder = new MyItemViewHolder(v);
        }
        return viewHolder;
    }


    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, final int section) {
        MyHeaderViewHolder headerViewHolder = (MyHeaderViewHolder) holder;

        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            String section_name = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));

            // A null label is skipped, so the header keeps its existing text.
            if (section_name != null) headerViewHolder.day_of_img.setText(section_name);
        }

    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, final int section, final int offset) {
        final MyItemViewHolder itemViewHolder = (MyItemViewHolder) holder;


        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            String section_name = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
            if (section_name != null) {

                // Closing the old cursor before querying again keeps at most one per-section
                // cursor open.
                if (filesInSessionCursor != null) filesInSessionCursor.close();
                // ActivityImages queries with a null folder, while any other host limits the query
                // to folder_id.
                if (activity instanceof ActivityImages) {
                    filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(section_name, 1, null);
                } else {
                    filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(section_name, 1, folder_id);
                }

                if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
                    try {
                        // The offset is the item's index inside its section. Offset 2 in a section
                        // reads the third row of that section's query.
                        filesInSessionCursor.moveToPosition(offset);
                        final HiddenFilesModel image_model = new HiddenFilesModel(filesInSessionCursor);

                        // The thumbnail is read from the stored encrypted file, path plus
                        // separator plus encrypted_name, and loaded by Glide as a file Uri.
                        File storing_locaction = new File(image_model.path
                                + File.separator + image_model.encrypted_name);

                        Uri tempUri = Uri.fromFile(storing_locaction);

                        // Both callbacks return false, so Glide still performs its normal handling
                        // of putting the result or error into the target.
                        Glide.with(activity).load(tempUri).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(itemViewHolder.image);


                        // A file_selected of 1 marks a selected file. The grid shows the tinted
                        // overlay and plays scale_down, while the list only checks the box.
                        if (image_model.file_selected == 1) {
                            if (layout_type == 1) {
                                itemViewHolder.img_Selected.setVisibility(View.VISIBLE);
                                itemViewHolder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                            }
                            itemViewHolder.checkbox.setChecked(true);
                        } else {
                            itemViewHolder.img_Selected.setVisibility(View.INVISIBLE);
                            itemViewHolder.checkbox.setChecked(false);
                        }

                        // The checkbox is visible only in edit mode with layout 2. Outside edit
                        // mode it is GONE, and in edit mode with other layouts its visibility is
                        // left as it was.
                        if (isEditable) {
                            if (layout_type == 2) {
                                itemViewHolder.checkbox.setVisibility(View.VISIBLE);
                            }
                        } else {
                            itemViewHolder.checkbox.setVisibility(View.GONE);
                        }

                        itemViewHolder.txt_title.setText(image_model.display_name);

                        itemViewHolder.txt_size.setText(App.getInstance().get_File_Size(image_model.size));

                        itemViewHolder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                // In edit mode a long press toggles nothing. Returning true in
                                // every case consumes the press, so onClick does not also fire.
                                if (!isEditable) {
                                    HiddenFilesModel temp_image_model = null;

                                    try {
                                        // The model is looked up again from the holder's current
                                        // adapter position at press time, not taken from
                                        // image_model captured at bind.
                                        temp_image_model = getImage_model(itemViewHolder);
                                    } catch (Exception e) {
                                        Log.d(TAG, e.toString());
                                    }

                                    if (temp_image_model != null) {
                                        addCheck(itemViewHolder, view, temp_image_model);
                                        // Posted only after the file has been toggled, announcing
                                        // the long press to any subscriber on the default
                                        // EventBus.
                                        EventBus.getDefault().post(new EventBusEvents$LongClick());
                                    }
                                }
                                return true;
                            }
                        });

                        itemViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                HiddenFilesModel temp_image_model = null;
                                try {
                                    temp_image_model = getImage_model(itemViewHolder);
                                } catch (Exception e) {
                                    Log.d(TAG, e.toString());
                                }

                                if (temp_image_model != null) {
                                    if (!isEditable) {

                                        // Find the tapped file's position in the full cursor to open the viewer there
                                        for (int a = 0; a < cursor.getCount(); a++) {
                                            cursor.moveToPosition(a);
                                            HiddenFilesModel image_model = new HiddenFilesModel(cursor);
                                            // Files are matched by encrypted_name and the first
                                            // match wins. If the tapped file is the seventh row of
                                            // the full cursor, startFullImage receives 6.
                                            if (temp_image_model.encrypted_name.equals(image_model.encrypted_name)) {
                                                startFullImage(a);
                                                break;
                                            }
                                        }
                                    } else {
                                        // In edit mode a tap toggles selection instead of opening
                                        // the viewer.
                                        addCheck(itemViewHolder, view, temp_image_model);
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
     * Converts the holder's adapter position into a section and an in-section offset, then queries
     * that section again and reads the row. As a side effect it replaces filesInSessionCursor. It
     * returns null when the section query is null or empty.
     */
    public HiddenFilesModel getImage_model(ViewHolder holder) {
        int section_post = getAdapterPositionSection(holder.getAdapterPosition());
        secsionCursor.moveToPosition(section_post);
        int offset_post = getItemSectionOffset(section_post, holder.getAdapterPosition());
        String section_name = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));

        if (filesInSessionCursor != null) filesInSessionCursor.close();
        if (activity instanceof ActivityImages) {
            filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(section_name, 1, null);
        } else {
            filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(section_name, 1, folder_id);
        }

        if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
            filesInSessionCursor.moveToPosition(offset_post);
            return new HiddenFilesModel(filesInSessionCursor);
        }
        return null;
    }

    /**
     * The position is an index into the full cursor. ActivityImages opens the viewer in "all" mode
     * with no folder, ActivityFilesFromFolder passes folder_id, and any other host opens nothing.
     * Failures are only logged.
     */
    public void startFullImage(final int position) {
        try {
            if (activity instanceof ActivityImages) {
                ((ActivityBase) activity).start_Full_ImageActivity(position, "all", null);
                BaseUtilities.getInstance().swipeFromBottomBetweenActivities(activity);
            } else if (activity instanceof ActivityFilesFromFolder) {
                ((ActivityBase) activity).start_Full_ImageActivity(position, null, folder_id);
                BaseUtilities.getInstance().swipeFromBottomBetweenActivities(activity);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Hands every selected type-1 file and the full cursor to the host so it can update its
     * select-all state. The cast requires the host to be an ActivityBase.
     */
    public void checkIfAllSelectedUnselected() {
        ((ActivityBase) activity).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(1), cursor, false);
    }

    /**
     * The new state is the opposite of file_selected as read at tap time: 0 becomes 1 and anything
     * else becomes 0. The change is written to SelectionFiles by encrypted_name, and the
     * select-all state is checked afterwards.
     */
    public void addCheck(MyItemViewHolder itemViewHolder, View view, HiddenFilesModel temp_image_model) {
        if (temp_image_model.file_selected == 0) {
            if (layout_type == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));

                itemViewHolder.img_Selected.setVisibility(View.VISIBLE);
            }
            itemViewHolder.checkbox.setChecked(true);
            SelectionFiles.getInstance().selectUnselectFile(1, temp_image_model.encrypted_name);
        } else {
            if (layout_type == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }
            itemViewHolder.checkbox.setChecked(false);
            itemViewHolder.img_Selected.setVisibility(View.INVISIBLE);
            SelectionFiles.getInstance().selectUnselectFile(0, temp_image_model.encrypted_name);
        }
        checkIfAllSelectedUnselected();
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
            // The list layout may lack img_selection, hence the null check. The overlay is tinted
            // with the stored theme colour, falling back to #3AC7E7.
            if (img_Selected != null) {
                img_Selected.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"))));
            }
            checkbox = itemView.findViewById(R.id.checkbox);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_size = itemView.findViewById(R.id.txt_size);
            mView = itemView;
        }
    }

    /**
     * Ids equal adapter positions, so an id follows the position rather than the file when data
     * changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Call this when the host is done. Otherwise the default EventBus keeps a reference to this
     * adapter and keeps delivering events to it.
     */
    public void stopRecyclerEventBus() {
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN delivery makes notifyDataSetChanged run on the UI thread whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents$NotifyDataChanged orientationChanged) {
        notifyDataSetChanged();
    }
}
