/*
 * RecyclerView adapter for the add-files screens: it lists FilesModel entries with a thumbnail or
 * icon, a name and a size, and lets the user toggle selection by tapping a row. The host
 * activity's class decides which layout preference and row layout are used; layout type 1 is the
 * grid, where selection also shows an overlay and a scale animation. Each tap flips the model's
 * isSelected and passes the whole list to the host activity. The adapter registers itself on the
 * default EventBus when it first creates a holder, and redraws on NotifyDataChanged until
 * stopRecyclerEventBus is called.
 */
package com.lorvevik.vault.clock.app_base;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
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
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.events.EventBusEvents$NotifyDataChanged;
import com.lorvevik.vault.clock.image_hidden.add_image.ActivityAddImage;
import com.lorvevik.vault.clock.models.FilesModel;
import com.lorvevik.vault.clock.music.add.ActivityBaseAddAudio;
import com.lorvevik.vault.clock.video_hidden.add.ActivityAddVideo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddFilesListAdapter extends RecyclerView.Adapter<AddFilesListAdapter.ViewHolder>
{
    public Activity activity;
    /**
     * Backing list, refilled in place by addItems; this same list object is passed to the activity
     * on every tap.
     */
    public ArrayList<FilesModel> _files_models;
    /**
     * Holds only the most recently created holder, which onCreateViewHolder returns.
     */
    public ViewHolder itemViewHolder;
    /**
     * Set from the host's layout preference in onCreateViewHolder; 1 means grid and enables the
     * overlay and animations. It stays 0 until the first holder is created.
     */
    public int layout_type;

    public AddFilesListAdapter(Activity activity)
    {
        this.activity = activity;
        _files_models = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
    {
        // Registration happens on holder creation, not in the constructor; the guard stops later
        // holder creations from registering again.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }


        // Defaults differ by host: video and images fall back to grid (1), audio to list (2). For
        // any other host no new holder is created, and the previous value of itemViewHolder is
        // returned.
        if (activity instanceof ActivityAddVideo)
        {
            layout_type = SelfSharedPref.getInt("constant_video_layout", 1);
            if (SelfSharedPref.getInt("constant_video_layout",1) == 1)
            {
                itemViewHolder =  new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_grid, parent, false));
            }
            else
            {
                itemViewHolder =  new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_list, parent, false));
            }
        }
        else if (activity instanceof ActivityAddImage)
        {
            layout_type = SelfSharedPref.getInt("constant_images_layout", 1);

            if (SelfSharedPref.getInt("constant_images_layout",1) == 1)
            {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_images_grid, parent, false));
            }
            else
            {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_images_list, parent, false));

            }
        }
        else if (activity instanceof ActivityBaseAddAudio)
        {
            layout_type = SelfSharedPref.getInt("constant_audio_layout", 2);

            if (SelfSharedPref.getInt("constant_audio_layout",2) == 1)
            {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audio_grid, parent, false));
            }
            else
            {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audio_list, parent, false));

            }
        }


        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        final FilesModel temp_file_Model = _files_models.get(position);
        File file = new File(temp_file_Model.file_Path);

        // The listener is cleared before setChecked, so a recycled row's old listener cannot fire
        // for the new item.
        holder.checkbox.setOnCheckedChangeListener(null);
        if (temp_file_Model.isSelected)
        {
            // Grid rows replay scale_down for selected items and scale_up for the rest on every
            // bind, so the visual state follows the model after recycling.
            if (layout_type == 1)
            {
                holder.img_Selected.setVisibility(View.VISIBLE);
                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            }

            holder.checkbox.setChecked(true);
        }
        else
        {
            holder.checkbox.setChecked(false);
            if (layout_type == 1)
            {
                holder.img_Selected.setVisibility(View.GONE);
                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }
        }

        // Rows with an empty path skip the thumbnail, title and size, so those views keep whatever
        // a recycled row last showed.
        if (!temp_file_Model.file_Path.isEmpty())
        {
            if (activity instanceof ActivityAddVideo)
            {
                Glide.with(activity).load(Uri.fromFile(file)).into(holder.imageView);
            }
            else if (activity instanceof ActivityAddImage)
            {
                Glide.with(activity).load(Uri.fromFile(file)).into(holder.imageView);
            }
            else if (activity instanceof ActivityBaseAddAudio)
            {
                // Audio rows have no thumbnail; the note icon is tinted with the saved theme
                // color, defaulting to #3AC7E7.
                holder.musicImg.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")), android.graphics.PorterDuff.Mode.SRC_IN);
            }


            holder.txt_Title.setText(file.getName());
            // The size text is App.get_File_Size applied to the file's length in bytes.
            holder.txt_Size.setText(App.getInstance().get_File_Size(file.length()));
        }

        holder.mView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
              // The model is toggled first, so the activity sees the updated selection when it
              // checks the full list.
              addCheck(holder,v,temp_file_Model);
                ((ActivityBase)activity).check_If_All_Files_Deselected_ADD((ArrayList)_files_models);
            }
        });

    }

    /**
     * Flips isSelected and mirrors it in the row. Grid rows animate and show or hide the overlay;
     * every row updates its checkbox.
     */
    public void addCheck(ViewHolder holder,View v,FilesModel _files_model)
    {
        _files_model.isSelected = ! _files_model.isSelected;
        if ( _files_model.isSelected)
        {
            if (layout_type == 1)
            {
                v.startAnimation(AnimationUtils.loadAnimation(activity,R.anim.scale_down));
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
        }
        else
        {
            if (layout_type == 1)
            {
                v.startAnimation(AnimationUtils.loadAnimation(activity,R.anim.scale_up));
                holder.img_Selected.setVisibility(View.INVISIBLE);
            }
            holder.checkbox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items instead of throwing.
        return (null == _files_models ? 0 : _files_models.size());
    }


    /**
     * Looks up every view id any row layout may use; ids missing from the inflated layout come
     * back null. That is why the audio icon is only tinted on audio rows and why the overlay tint
     * is guarded.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public View mView;
        public CheckBox checkbox;
        public RoundedImageView imageView;
        public ImageView musicImg,img_Selected;
        public TextView txt_Size,txt_Title;

        public ViewHolder(View view)
        {
            super(view);

            checkbox = view.findViewById(R.id.checkbox);
            imageView = view.findViewById(R.id.img);
            musicImg = view.findViewById(R.id.img_audio);
            txt_Size = view.findViewById(R.id.txt_size);
            txt_Title = view.findViewById(R.id.txt_title);
            img_Selected =  view.findViewById(R.id.img_selection);


            if (img_Selected != null)
            {
                img_Selected.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"))));
            }

            mView = view;
        }
    }

    /**
     * Replaces the contents with allBuckets and redraws. A null argument leaves the current list
     * untouched; an empty list clears it.
     */
    public void addItems(ArrayList<FilesModel> allBuckets)
    {
        if (allBuckets != null)
        {
            _files_models.clear();
            _files_models.addAll(allBuckets);
            notifyDataSetChanged();
        }

    }

    /**
     * The owner must call this when finished, because the adapter registers itself and would
     * otherwise stay registered on the bus.
     */
    public void stopRecyclerEventBus()
    {
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Any NotifyDataChanged posted on the default bus triggers a full redraw on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents$NotifyDataChanged event)
    {
        notifyDataSetChanged();
    }

}
