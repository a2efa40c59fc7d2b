/*
 * Fills a sticky-header grid or list with hidden videos: one section per group row from
 * getSessionsGroupedBy, and one item per file in that group. Each bind closes the shared
 * filesInSessionCursor, queries the group's files again into it, and reads the row at the item's
 * offset. A tap in edit mode toggles the file's selected flag in the database. Otherwise, a tap
 * builds a playlist from every row of the adapter's cursor, merges in watched lengths from the
 * video database, and starts ActivityPlayer at the tapped video. The adapter registers with
 * EventBus when its first item holder is created and redraws on NotifyDataChanged until
 * stopRecyclerEventBus is called.
 */
package com.lorvevik.vault.clock.video_hidden.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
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
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$LongClick;
import com.lorvevik.vault.clock.events.EventBusEvents$NotifyDataChanged;
import com.lorvevik.vault.clock.models.HiddenFilesModel;
import com.lorvevik.vault.clock.video_hidden.VideosActivity;
import com.lorvevik.vault.clock.video_hidden.video_player.ActivityPlayer;
import com.lorvevik.vault.clock.video_hidden.video_player.video_db.AppDatabase;
import com.lorvevik.vault.clock.video_hidden.video_player.video_db.Video;
import com.lorvevik.vault.clock.video_hidden.video_player.video_model.VideoSource;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideosCursorListAdapter extends StickyHeaderGridAdapter {

    public final String TAG = VideosCursorListAdapter.class.getCanonicalName();
    /**
     * Shared by every bind and by getVideo_model. Each use closes the previous cursor first, so
     * only the latest query stays open.
     */
    public Cursor filesInSessionCursor;
    public Activity activity;
    /**
     * A value of 1 inflates the grid row and enables the selection animations. Any other value
     * inflates the list row, and the checkbox is shown only when the value is 2 and edit mode is
     * on.
     */
    public int layout_type;
    /**
     * The full file cursor. It is walked by position to build the playlist and is passed to the
     * all-selected check; this class never closes it.
     */
    public Cursor cursor;
    public String folder_id;
    public ItemViewHolder viewHolder;
    /**
     * One row per group. The "group_a" column is both the header text and the key for the file
     * query, and "count" is the number of items in that section.
     */
    public Cursor secsionCursor;
    public boolean isEditable = false;
    /**
     * Filled by makeListOfUri when a video is tapped. It is cleared in goToPlayerActivity after
     * the VideoSource is built, so each tap starts from an empty list.
     */
    public List<Video> videoUriList = new ArrayList<>();


    /**
     * Queries the groups of type 2 in folder_id and empties the video table. Any rows written by
     * an earlier adapter are dropped before this one adds its own.
     */
    public VideosCursorListAdapter(Activity activity, int layout_type, Cursor cursor, String folder_id) {
        super();

        this.activity = activity;
        this.layout_type = layout_type;
        this.cursor = cursor;
        this.folder_id = folder_id;
        secsionCursor = SelectionFiles.getInstance().getSessionsGroupedBy(folder_id, 2);
        AppDatabase.Companion.getDatabase(activity).videoDao().deleteAllRecords();

    }

    /**
     * Changing edit mode rebinds every item, so all checkboxes appear or disappear together.
     */
    public void setEditable(boolean editable) {
        isEditable = editable;
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        // A null group cursor means no sections. For example, rows ("A", count 3) and ("B", count
        // 5) give two sections of 3 and 5 items.
        return secsionCursor == null ? 0 : secsionCursor.getCount();
    }

    @Override
    public int getSectionItemCount(int section) {
        int count = 0;
        if (secsionCursor != null && secsionCursor.getCount() > 0) {

            // Every method that reads secsionCursor first moves it to the row it needs, because
            // the position left by another call cannot be relied on.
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
        // Registration happens here, when the first holder is created, and the guard skips it on
        // later calls. stopRecyclerEventBus is the only method that undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (layout_type == 1) {
            viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_grid, parent, false));
        } else {
            viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_list, parent, false));

        }
        return viewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, final int section) {
        MyHeaderViewHolder myHeaderViewHolder = (MyHeaderViewHolder) viewHolder;
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            String groupA = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
            // A null group label leaves the header showing whatever text the recycled view last
            // had.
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
                // In VideosActivity the folder argument is null. In any other activity, folder_id
                // restricts the query to that folder.
                if (filesInSessionCursor != null) {
                    filesInSessionCursor.close();
                }
                if (activity instanceof VideosActivity) {
                    filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(groupA, 2, null);
                } else {
                    filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(groupA, 2, folder_id);
                }
                if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
                    try {


                        // offset is the item's index within its section, so it maps directly to a
                        // row of this group's cursor. For example, the third item of section 1
                        // reads row 2.
                        filesInSessionCursor.moveToPosition(offset);
                        final HiddenFilesModel video_model = new HiddenFilesModel(filesInSessionCursor);
                        // The thumbnail is loaded by Glide from the stored file, whose path is
                        // path joined with encrypted_name.
                        File file = new File(video_model.path + File.separator + video_model.encrypted_name);
                        Glide.with(activity).load(Uri.fromFile(file)).into(holder.imageView);
                        // file_selected 1 marks a selected file. The grid shows the overlay with a
                        // scale-down animation, and the checkbox is checked in both layouts. Any
                        // other value hides the overlay and unchecks the box, which also resets
                        // recycled views.
                        if (video_model.file_selected == 1) {
                            if (layout_type == 1) {
                                holder.img_Selected.setVisibility(View.VISIBLE);
                                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                            }
                            holder.checkbox.setChecked(true);
                        } else {
                            holder.img_Selected.setVisibility(View.INVISIBLE);
                            holder.checkbox.setChecked(false);
                        }
                        // Outside edit mode the checkbox is removed from the layout. In edit mode
                        // it appears only in the list layout, so the grid relies on the overlay.
                        if (isEditable) {
                            if (layout_type == 2) {
                                holder.checkbox.setVisibility(View.VISIBLE);


                            }
                        } else {
                            holder.checkbox.setVisibility(View.GONE);
                        }
                        holder.txt_title.setText(video_model.display_name);
                        holder.txt_size.setText(App.getInstance().get_File_Size(video_model.size));


                        // A long press outside edit mode toggles the file and posts LongClick. In
                        // edit mode a long press does nothing. Returning true consumes the press
                        // either way, so the click listener does not also fire.
                        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                HiddenFilesModel v_model = null;

                                if (!isEditable) {
                                    try {
                                        // The model is read again here instead of using the one
                                        // from the bind, so its file_selected matches the database
                                        // at the moment of the press.
                                        v_model = getVideo_model(holder);
                                    } catch (Exception e) {
                                        Log.d(TAG, e.toString());

                                    }

                                    if (v_model != null) {
                                        addCheck(holder, v, v_model);
                                        EventBus.getDefault().post(new EventBusEvents$LongClick());
                                    }

                                }
                                return true;
                            }
                        });
                        holder.mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HiddenFilesModel v_model = null;
                                try {
                                    v_model = getVideo_model(holder);
                                } catch (Exception e) {
                                    Log.d(TAG, e.toString());

                                }

                                if (v_model != null) {
                                    // In edit mode a tap toggles selection the same way as a long
                                    // press, but it posts no event.
                                    if (isEditable) {
                                        addCheck(holder, v, v_model);
                                    } else {
                                        // Otherwise every row of cursor is added to the playlist
                                        // and upserted into the video table. index ends at the
                                        // last row whose encrypted_name matches the tapped file,
                                        // or stays 0 if none match. For example, with four rows
                                        // and the tapped file at row 2, the list holds four
                                        // entries and playback starts at entry 2.
                                        int index = 0;

                                        for (int i = 0; i < cursor.getCount(); i++) {
                                            cursor.moveToPosition(i);
                                            HiddenFilesModel videoModel = new HiddenFilesModel(cursor);
                                            makeListOfUri(videoModel);
                                            if(v_model.encrypted_name.equals(videoModel.encrypted_name))
                                                index= i ;

                                        }
                                        goToPlayerActivity(makeVideoSource(videoUriList,index));

                                    }

                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any failure during binding, such as a missing column, is logged, and the
                        // holder's remaining views keep their previous content.
                        Log.d(TAG, e.toString());
                    }
                }
            }
        }


    }

    /**
     * Converts the holder's adapter position back into a section and an offset. It then queries
     * that section's files again using folder_id and returns the row at offset, or null when the
     * query is empty. Like the bind, it closes and replaces filesInSessionCursor.
     */
    public HiddenFilesModel getVideo_model(ViewHolder vh) {
        HiddenFilesModel hiddenFilesModel = null;
        int section = getAdapterPositionSection(vh.getAdapterPosition());
        int offset = getItemSectionOffset(section, vh.getAdapterPosition());
        secsionCursor.moveToPosition(section);
        String groupA = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
        if (filesInSessionCursor != null) {
            filesInSessionCursor.close();
        }
        filesInSessionCursor = SelectionFiles.getInstance().getFilesBySession(groupA, 2, folder_id);
        if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
            filesInSessionCursor.moveToPosition(offset);
            hiddenFilesModel = new HiddenFilesModel(filesInSessionCursor);
        }


        return hiddenFilesModel;
    }

    /**
     * Passes every selected file of type 2, together with the adapter's cursor, to the hosting
     * activity. The cast requires that activity to extend ActivityBase.
     */
    public void checkIfAllSelectedUnselected() {
        ((ActivityBase) activity).checkIfAllSelectedInCursor(SelectionFiles.getInstance().getAllSelectedFilesByType(2), cursor, false);

    }

    public void addCheck(final MyItemViewHolder holder, View view, final HiddenFilesModel temp_image_model) {
        // The toggle depends on the file_selected value read before the change. A value of 0
        // selects the file and writes 1 for this encrypted_name; any other value deselects it and
        // writes 0. Only the grid animates, using scale_down on select and scale_up on deselect.
        if (temp_image_model.file_selected == 0) {
            if (layout_type == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
            SelectionFiles.getInstance().selectUnselectFile(1, temp_image_model.encrypted_name);


        } else {
            if (layout_type == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }
            holder.checkbox.setChecked(false);
            holder.img_Selected.setVisibility(View.INVISIBLE);
            SelectionFiles.getInstance().selectUnselectFile(0, temp_image_model.encrypted_name);


        }

        // Runs after the database write, so the all-selected check sees the new state.
        checkIfAllSelectedUnselected();

    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when rows move and do not identify a file.
        return position;
    }


    /**
     * The owner must call this when it is finished with the adapter. Nothing else here unregisters
     * it, and until then the bus keeps a reference to the adapter.
     */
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
        public RoundedImageView imageView;
        public ImageView img_Selected;
        public CheckBox checkbox;
        public TextView txt_size;
        public TextView txt_title;
        public View mView;

        public MyItemViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img);
            img_Selected = view.findViewById(R.id.img_selection);
            // Some row layouts lack the selection image, so the theme-color tint is applied only
            // when that view exists.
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
        // Any NotifyDataChanged event redraws all sections and items on the main thread.
        notifyDataSetChanged();

    }

    public final void makeListOfUri(HiddenFilesModel curs_Video) {
        // Each entry's URL is path joined with encrypted_name. Its watched length starts from the
        // system property "zero", or 0 when that property is unset. The same entry is also
        // upserted into the video table.
        videoUriList.add(new Video(curs_Video.path + File.separator + curs_Video.encrypted_name, Long.getLong("zero", 0L)));
        AppDatabase.Companion.getDatabase(activity).videoDao().insertOrUpdate(new Video(curs_Video.path + File.separator + curs_Video.encrypted_name, Long.getLong("zero", 0L)));
    }

    public final VideoSource makeVideoSource(List<Video> videoList, int position) {
        // Watched lengths are merged in before the list is copied, so each SingleVideo carries its
        // saved length.
        setVideosWatchLength();
        List<VideoSource.SingleVideo> videoSourceList = new ArrayList<>();
        for (int i = 0; i < videoList.size(); i++) {
            videoSourceList.add(i, new VideoSource.SingleVideo(videoList.get(i).getVideoUrl(), videoList.get(i).getWatchedLength()));
        }
        // position selects the first entry played. For example, index 2 of a four-item list starts
        // playback at the third video.
        return new VideoSource(videoSourceList, position);
    }

    public final List<Video> setVideosWatchLength() {
        // Watched lengths are copied by index: saved row i updates entry i of videoUriList. The
        // DAO's order must therefore match the order the rows were added, and the saved list
        // cannot be longer than videoUriList.
        List<Video> savedVideos = AppDatabase.Companion.getDatabase(activity).videoDao().getVideos();
        for (int i = 0; i < savedVideos.size(); i++) {
            videoUriList.get(i).setWatchedLength(savedVideos.get(i).getWatchedLength());
        }
        return videoUriList;
    }

    public void goToPlayerActivity(VideoSource videoSource) {

        // The VideoSource is placed in the intent extra before videoUriList is cleared, so
        // clearing does not touch the playlist being sent. Request code 1000 lets the activity
        // receive the player's result.
        Intent intent = new Intent(activity, ActivityPlayer.class);
        intent.putExtra("videoSource", videoSource);
        videoUriList.clear();

        activity.startActivityForResult(intent, 1000);
    }


}
