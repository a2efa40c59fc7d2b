/*
 * Pages through hidden image files in full screen, one page per row of a cursor that add_Items
 * supplies. Each page inflates the fullscreen row, reads the row at its position into a
 * HiddenFilesModel and has Glide load the file. Taps on the image go to the hosting
 * ActivityFullImage, which toggles its UI. remove_Item deletes a file by its encrypted name or
 * marks it deleted, then announces this over EventBus.
 */
package com.lorvevik.vault.clock.fullimage.adapter;

import android.content.Context;
import android.database.Cursor;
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
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$DeleteSelectedFiles;
import com.lorvevik.vault.clock.fullimage.ActivityFullImage;
import com.lorvevik.vault.clock.image_hidden.imageview.Image_View;
import com.lorvevik.vault.clock.models.HiddenFilesModel;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class FullImageAdapter extends PagerAdapter {
    public Context mContext;
    /**
     * Routes gestures to GestureTap, but only for touch events that a caller passes to it.
     */
    public final GestureDetector detector;
    public Cursor cursor;

    public FullImageAdapter(Context context) {
        detector = new GestureDetector(context, new GestureTap());
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.row_fullscreen, collection, false);

        final Image_View image_view = layout.findViewById(R.id.image);
        image_view.setOnClickListener(new OnImageClick());
        // Relies on add_Items having set the cursor. getCount is 0 until then, so the pager asks
        // for no pages before that.
        cursor.moveToPosition(position);
        HiddenFilesModel fileModel = new HiddenFilesModel(cursor);
        // An empty path skips loading and leaves the page without an image.
        if (!fileModel.path.isEmpty()) {
            File file = new File(fileModel.path + File.separator + fileModel.encrypted_name);
            Glide.with(mContext)
                    .load(Uri.fromFile(file))
                    .into(image_view);
        }

        collection.addView(layout);
        return layout;
    }

    /**
     * The base PagerAdapter returns POSITION_UNCHANGED, so pages already built keep their views
     * after notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {

        return cursor == null ? 0 : cursor.getCount();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself, so the key and the view are the same
        // object.
        return view == object;
    }

    /**
     * Takes the cursor as given. After notifyDataSetChanged, the pager's count follows the new
     * cursor.
     */
    public void add_Items(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    public void remove_Item(String encryptedImg_name) {
        // A missing setting gives -1, which, like every value other than 0, takes the mark-deleted
        // branch.
        int constant_recent_deleted =
                SelfSharedPref.getInt("constant_recently_deleted", -1);

        // 0 means the recently deleted bin is off, so the file is deleted right away
        if (constant_recent_deleted == 0) {
            SelectionFiles.getInstance().deleFileByName(encryptedImg_name, 1);
        } else {
            SelectionFiles.getInstance().markFileDeletedByName(encryptedImg_name, 1);
        }
        // Listeners are told to refresh. The cursor held here is not queried again, so the page
        // count stays the same until add_Items is called again.
        EventBus.getDefault().post(new EventBusEvents$DeleteSelectedFiles());
        notifyDataSetChanged();

    }

    public class OnImageClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (mContext instanceof ActivityFullImage) {
                ((ActivityFullImage) mContext).showHideUI();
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
         * A single tap is confirmed only after the double-tap timeout passes, so a double tap does
         * not also toggle the UI.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            ((ActivityFullImage) mContext).showHideUI();
            return true;
        }
    }
}
