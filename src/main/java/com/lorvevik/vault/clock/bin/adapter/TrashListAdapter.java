/*
 * Lists the trashed files of one type from a cursor. For each row it looks up the full file record
 * by encrypted name, then shows a thumbnail or icon, the name, the size and a day count. In edit
 * mode a tap toggles and stores the file's selection, then rechecks whether all files are
 * selected; otherwise it shows an interstitial and then opens the file. The adapter registers on
 * EventBus when it first creates a holder and stays registered until stopRecyclerEventBus is
 * called. Its NotifyDataChanged handler rebinds every row.
 */
package com.lorvevik.vault.clock.bin.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TimeUtils;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$NotifyDataChanged;
import com.lorvevik.vault.clock.models.HiddenFilesModel;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrashListAdapter extends RecyclerView.Adapter<TrashListAdapter.ViewHolder> {
    /**
     * Holds only the most recently created holder.
     */
    public ViewHolder itemViewHolder;

    public Activity activity;

    /**
     * Shared by binding and click handling. Every moveToPosition moves it for all callers.
     */
    public Cursor cursor;
    /**
     * As used below: 1 images, 2 videos, 3 audio, any other value files.
     */
    public int fileType;
    public String TAG = TrashListAdapter.class.getCanonicalName();

    public TrashListAdapter(Activity activity,
                            Cursor folder_cursor,
                            int fileType) {
        this.activity = activity;
        this.cursor = folder_cursor;
        this.fileType = fileType;
    }

    /**
     * Changed through setEditable, which also rebinds every row.
     */
    public boolean isEditable = false;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemViewHolder = new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_trash_grid, parent, false));

        // Registration happens on the first holder, and the check skips it for every later holder.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        cursor.moveToPosition(position);

        // When no record matches, nothing in the row is set and no click listener is attached.
        HiddenFilesModel file_model = getFile_model(holder);

        if (file_model != null) {
            // For example, path "/data/bin" and name "f1" give "/data/bin/f1".
            File file = new File(file_model.path + File.separator + file_model.encrypted_name);

            // A value of 1 shows the check mark and plays scale_down, matching the select branch
            // of addCheck.
            if (file_model.file_selected == 1) {
                holder.img_Selected.setVisibility(View.VISIBLE);

                Animation fade_out = AnimationUtils.loadAnimation(activity, R.anim.scale_down);

                holder.mView.startAnimation(fade_out);
            } else {
                holder.img_Selected.setVisibility(View.GONE);
            }

            // An empty path skips all of the row's content, including the day count.
            if (!file_model.path.isEmpty()) {

                // Images get only a thumbnail, videos a thumbnail plus a play icon, and audio and
                // files a tinted icon, with nothing loaded into imageView.
                if (fileType == 1) {
                    holder.file_title_constr.setVisibility(View.GONE);
                    holder.img_files.setVisibility(View.GONE);
                    Glide.with(activity)
                            .load(Uri.fromFile(file))
                            .into(holder.imageView);
                } else if (fileType == 2) {
                    holder.file_title_constr.setVisibility(View.GONE);
                    Glide.with(activity)
                            .load(Uri.fromFile(file))
                            .into(holder.imageView);
                    Glide.with(activity)
                            .load(R.drawable.ic_play)
                            .into(holder.img_files);
                } else {
                    if (fileType == 3) {
                        holder.img_files.setImageResource(R.drawable.ic_music);
                        holder.img_files.setVisibility(View.VISIBLE);
                        holder.img_files.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"))));
                    } else {
                        holder.img_files.setImageResource(R.drawable.ic_file);
                        holder.img_files.setVisibility(View.VISIBLE);
                        holder.img_files.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"))));
                    }
                }
                holder.txt_Title.setText(file_model.display_name);
                holder.txt_Size.setText(App.getInstance().get_File_Size(file_model.size));

                String delete_date = file_model.delete_date;

                try {
                    // If the delete date does not parse, the ParseException is printed and the day
                    // text is left unchanged.
                    Date date = new SimpleDateFormat(TimeUtils.time_format).parse(delete_date);

                    Calendar calendar = Calendar.getInstance();
                    // The day count is taken between today minus 31 days and the delete date. For
                    // example, a file deleted 10 days ago lies 21 days after that reference date.
                    calendar.add(Calendar.DATE, -31);
                    Date today_date = calendar.getTime();

                    long days = TimeUtils.gaysBetweenTowDate(today_date, date);

                    holder.txt_days_left.setText(activity.getString(R.string.days, days));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The record is fetched again at click time, so the toggle sees the current
                    // selection state rather than the state at bind time.
                    HiddenFilesModel hiddenFilesModel = getFile_model(holder);
                    if (isEditable) {
                        addCheck(holder, view, hiddenFilesModel);
                    } else {
                        AdsManager.getInstance(activity).showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Images open through the image viewer with the position
                                    // captured at bind time and "deleted". Other types open the
                                    // stored path with a wildcard MIME type, and any failure is
                                    // only logged.
                                    if (fileType == 1) {
                                        ((ActivityBase) activity).start_Full_ImageActivity(position, "deleted",
                                                null);
                                    } else if (fileType == 2) {
                                        String absolutePath = hiddenFilesModel.path + File.separator + hiddenFilesModel.encrypted_name;

                                        ((ActivityBase) activity).openAnyFile(absolutePath, "video/*");
                                    } else if (fileType == 3) {
                                        ((ActivityBase) activity).openAnyFile(hiddenFilesModel.path + File.separator + hiddenFilesModel.encrypted_name, "audio/*");
                                    } else {
                                        ((ActivityBase) activity).openAnyFile(hiddenFilesModel.path + File.separator + hiddenFilesModel.encrypted_name, "application/*");
                                    }
                                } catch (Exception e) {
                                    Log.d(TAG, e.toString());
                                }
                            }
                        }, "show_trash_file", "show_trash_file");
                    }
                }

            });


        }
    }

    public HiddenFilesModel getFile_model(ViewHolder holder) {
        // Moves the shared cursor to the holder's current position and reads encrypted_name, which
        // throws if that column is absent. Only the first matching record is used; the lookup
        // cursor is always closed, and null is returned when it is null or empty.
        cursor.moveToPosition(holder.getAdapterPosition());
        String file_name = cursor.getString(cursor.getColumnIndexOrThrow("encrypted_name"));

        Cursor c = SelectionFiles.getInstance().getFilesByName(file_name);
        HiddenFilesModel file_model = null;
        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            file_model = new HiddenFilesModel(c);
        }
        if (c != null) {
            c.close();
        }
        return file_model;
    }

    public void checkIfAllSelectedUnselected(HiddenFilesModel hiddenFiles__model) {

        // Loads every selected file of the same type and hands both cursors to the activity to
        // update its all-selected state.
        Cursor selected_selectedFilesCursor = SelectionFiles.getInstance().getAllSelectedFilesByType(hiddenFiles__model.file_type);

        ((ActivityBase) activity).checkIfAllSelectedInCursor(selected_selectedFilesCursor, cursor, false);

    }

    public void addCheck(ViewHolder holder,
                         View view,
                         HiddenFilesModel temp_image_model) {
        // A null model, from a failed record lookup, leaves the row unchanged.
        if (temp_image_model == null) {
            return;
        }

        // An unselected file becomes selected with scale_down and stores 1; a selected one becomes
        // unselected with scale_up and stores 0. Both are keyed by encrypted name.
        if (temp_image_model.file_selected == 0) {
            Animation slideUp = AnimationUtils.loadAnimation(activity, R.anim.scale_down);

            view.startAnimation(slideUp);
            holder.img_Selected.setVisibility(View.VISIBLE);
            SelectionFiles.getInstance().selectUnselectFile(1, temp_image_model.encrypted_name);

        } else {
            Animation slideUp = AnimationUtils.loadAnimation(activity, R.anim.scale_up);

            view.startAnimation(slideUp);
            holder.img_Selected.setVisibility(View.INVISIBLE);
            SelectionFiles.getInstance().selectUnselectFile(0, temp_image_model.encrypted_name);

        }

        // Runs after the new state is stored, so the all-selected check includes this change.
        checkIfAllSelectedUnselected(temp_image_model);

    }


    @Override
    public int getItemCount() {
        // A null cursor yields an empty list.
        if (cursor == null)
            return 0;
        else
            return cursor.getCount();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public RoundedImageView imageView;
        public TextView txt_Title, txt_Size, txt_days_left;
        public ImageView img_Selected, img_files;
        public ConstraintLayout file_title_constr;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img);
            img_files = view.findViewById(R.id.img_files);
            txt_Size = view.findViewById(R.id.txt_size);
            txt_Title = view.findViewById(R.id.txt_title);
            txt_days_left = view.findViewById(R.id.txt_days_left);
            img_Selected = view.findViewById(R.id.img_selection);
            // The tint is applied only when the layout contains the selection view.
            if (img_Selected != null) {
                img_Selected.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"))));
            }

            file_title_constr = view.findViewById(R.id.file_title_constr);
            mView = view;

        }


    }

    /**
     * Pairs with the registration in onCreateViewHolder. Without this call the adapter keeps
     * receiving events.
     */
    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    public void setEditable(boolean becomeEditable) {
        this.isEditable = becomeEditable;
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents$NotifyDataChanged event) {
        notifyDataSetChanged();
    }
}
