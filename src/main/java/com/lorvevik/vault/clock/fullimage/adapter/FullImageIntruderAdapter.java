/*
 * Pages through a list of image files in full screen, with each FilesModel giving the file path
 * that Glide loads into a page. add_Items replaces the list. remove_Item deletes the file from
 * storage and drops it from the list. Taps on an image ask the hosting ActivityFullIntruderImage
 * to toggle its UI.
 */
package com.lorvevik.vault.clock.fullimage.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.fullimage.ActivityFullIntruderImage;
import com.lorvevik.vault.clock.image_hidden.imageview.Image_View;
import com.lorvevik.vault.clock.models.FilesModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FullImageIntruderAdapter extends PagerAdapter {
    public Context mContext;

    public final GestureDetector detector;
    /**
     * Starts empty, so the pager shows no pages before add_Items.
     */
    public List<FilesModel> models = new ArrayList<>();

    public FullImageIntruderAdapter(Context context) {
        detector = new GestureDetector(context, new GestureTap());
        mContext = context;

    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.row_fullscreen, collection, false);

        final Image_View image_view = layout.findViewById(R.id.image);
        image_view.setOnClickListener(new OnImageClick());
        // The stored path is used directly as the file location. The cursor-based pager instead
        // joins a directory and a name.
        File file = new File(models.get(position).file_Path);
        if (!models.get(position).file_Path.isEmpty()) {
            Glide.with(mContext)
                    .load(Uri.fromFile(file))
                    .into(image_view);
        }

        collection.addView(layout);

        return layout;
    }

    @Override
    public int getItemPosition(Object object) {

        // Anything not found in models gets POSITION_NONE, which makes the pager destroy and
        // rebuild that page after notifyDataSetChanged. A found object reports its index in the
        // list.
        if (models.contains(object)) {
            return models.indexOf(object);
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {

        // A null list passed to add_Items gives zero pages.
        return models == null ? 0 : models.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void add_Items(List<FilesModel> model) {

        // The list is kept by reference, so remove_Item later removes from the caller's list too.
        models = model;


        notifyDataSetChanged();

    }

    public void remove_Item(FilesModel image) {
        // The file is removed from storage first. The result of delete is not checked, and the
        // entry leaves the list either way.
        File file1 = new File(image.file_Path);
        if (file1.exists()) {
            file1.delete();
        }
        // Matches by FilesModel.equals and drops only the first match.
        models.remove(image);
        notifyDataSetChanged();

    }

    public class OnImageClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (mContext instanceof ActivityFullIntruderImage) {
                ((ActivityFullIntruderImage) mContext).showHideUI();
            }

        }
    }

    public class GestureTap extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.i("onDoubleTap :", e.getAction() + "");

            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {

            return true;
        }

        /**
         * This tap comes from the detector's own timing, so it only fires when a caller feeds
         * touch events into detector.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            ((ActivityFullIntruderImage) mContext).showHideUI();
            return true;
        }
    }
}
