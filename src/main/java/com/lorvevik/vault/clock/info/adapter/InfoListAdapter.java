package com.lorvevik.vault.clock.info.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.info.ActivityPrPolicy;

/**
 * One info row per title, with the icon of the same index. A row is matched by its title string,
 * so the titles of info_Titles must be these resource strings.
 */
public class InfoListAdapter extends RecyclerView.Adapter<InfoListAdapter.ViewHolder> {

    public Activity activity;
    public String[] screenTitles;
    public Drawable[] screenIcons;

    public InfoListAdapter(Activity activity, String[] titles, Drawable[] icons) {
        this.activity = activity;
        this.screenTitles = titles;
        this.screenIcons = icons;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.row_info, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(screenTitles[position]);
        if (position < screenIcons.length) {
            holder.icon.setImageDrawable(screenIcons[position]);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = screenTitles[holder.getAdapterPosition()];
                if (title.equals(activity.getString(R.string.privacy_policy))) {
                    FirebaseEvents.getInstance().yandexEvent("info_privacy_policy");
                    activity.startActivity(new Intent(activity, ActivityPrPolicy.class));
                    BaseUtilities.getInstance().swipeBetweenActivities(activity);
                } else if (title.equals(activity.getString(R.string.rate_us))) {
                    FirebaseEvents.getInstance().yandexEvent("info_rate_us");
                    BaseUtilities.getInstance().show_Rate_Us_Dialog(0, activity);
                } else if (title.equals(activity.getString(R.string.share_app))) {
                    FirebaseEvents.getInstance().yandexEvent("info_share_app");
                    ((ActivityBase) activity).share();
                } else if (title.equals(activity.getString(R.string.send_feedback))) {
                    FirebaseEvents.getInstance().yandexEvent("info_send_feedback");
                    BaseUtilities.getInstance().showFeedbackDialog(activity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return screenTitles.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public ViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.info_icon);
            title = v.findViewById(R.id.info_title);
        }
    }
}
