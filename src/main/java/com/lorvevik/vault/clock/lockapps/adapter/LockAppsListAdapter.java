/*
 * Shows installed apps as rows with an icon, name, description and lock indicator, and lets the
 * user toggle an app's lock by tapping its row. Lock state is stored in SelfSharedPref keyed by
 * package name. Binding reads that state, and clicks write it and restyle the indicator in place
 * without a rebind. On Android M and later, a tap toggles only when the hosting ActivityListApps
 * reports access granted, overlay permission is held and a pattern or password is saved; otherwise
 * it opens a permission dialog or the setup screen. The adapter subscribes to the default EventBus
 * and redraws every row when a NotifyDataChanged event arrives.
 */
package com.lorvevik.vault.clock.lockapps.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.events.EventBusEvents$NotifyDataChanged;
import com.lorvevik.vault.clock.lockapps.ActivityListApps;
import com.lorvevik.vault.clock.lockapps.ActivitySetAppsLockPatern;
import com.lorvevik.vault.clock.models.AppsModel;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockAppsListAdapter extends RecyclerView.Adapter<LockAppsListAdapter.ViewHolder> {

    public String TAG = LockAppsListAdapter.class.getCanonicalName();
    public Activity activity;
    /**
     * Backing list for the rows; addApps replaces the reference, and a null list is treated as
     * empty by getItemCount.
     */
    public ArrayList<AppsModel> _apps_models;
    /**
     * Each call to onCreateViewHolder overwrites this, so it holds only the most recently created
     * holder.
     */
    public ViewHolder itemViewHolder;

    /**
     * The click handler casts activity to ActivityListApps, so a different Activity makes every
     * click fall into its catch block and show the error toast.
     */
    public LockAppsListAdapter(Activity activity, ArrayList<AppsModel> _apps_models) {
        this.activity = activity;
        this._apps_models = _apps_models;
    }

    @Override
    public LockAppsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        itemViewHolder = new LockAppsListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_app_lock_list, parent, false));
        // onCreateViewHolder runs once per created row, and greenrobot EventBus throws if the same
        // subscriber registers twice, so registration happens only on the first call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Any exception while binding shows a toast and logs the error, leaving that row partly
        // filled.
        try {
            AppsModel appsModel = _apps_models.get(position);
            if (appsModel != null) {
                // Locked apps get ic_hide tinted with the stored theme color, falling back to a
                // fixed default when none is saved; unlocked apps get a grey ic_unhide.
                if (SelfSharedPref.isAppLocked(appsModel.package_name)) {
                    holder.imag_app_locked_status.setImageResource(R.drawable.ic_hide);
                    holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"))));
                } else {
                    holder.imag_app_locked_status.setImageResource(R.drawable.ic_unhide);
                    holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(Color.parseColor("#8F8F8F")));
                }
                holder.txt_Title.setText(appsModel.app_name);
                holder.txt_Descr.setText(appsModel.app_description);
                // Glide.with(activity) ties the icon request to the activity's lifecycle.
                Glide.with(activity)
                        .load(appsModel.icon)
                        .listener(new RequestListener<Drawable>() {

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // A failed icon load shows a fixed fallback drawable. Returning
                                // true keeps Glide from passing the failure to the target.
                                holder.img_apps.setImageResource(R.drawable.ic_calculator);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide put the loaded drawable into img_apps
                                // itself.
                                return false;
                            }
                        })
                        .into(holder.img_apps);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The position is read again at click time because the bound position
                            // can be stale after list changes; if the row is detached,
                            // getAdapterPosition returns -1, get throws and the catch shows the
                            // toast.
                            AppsModel appsModel = _apps_models.get(holder.getAdapterPosition());
                            if (((ActivityListApps) activity).isAccessGranted()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (Settings.canDrawOverlays(activity)) {
                                        // Either a non-empty saved pattern or a non-empty saved
                                        // password counts as a credential being set.
                                        if (!SelfSharedPref.getString("save_patern").equals("") || !SelfSharedPref.getString("save_password").equals("")) {
                                            // Toggle: a locked app has its package key removed,
                                            // and an unlocked app is saved. The icon is animated
                                            // first, and then the tint is set to match the new
                                            // state.
                                            if (SelfSharedPref.isAppLocked(appsModel.package_name)) {
                                                BaseUtilities.getInstance().imageViewAnimatedChange(activity, holder.imag_app_locked_status, R.drawable.ic_unhide);
                                                SelfSharedPref.removePref(appsModel.package_name);
                                                holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(Color.parseColor("#8F8F8F")));
                                            } else {
                                                BaseUtilities.getInstance().imageViewAnimatedChange(activity, holder.imag_app_locked_status, R.drawable.ic_hide);
                                                SelfSharedPref.saveAppLockPackage(appsModel);
                                                holder.imag_app_locked_status.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"))));
                                            }

                                            // The lock change is already saved before the ad is
                                            // requested, so the stored state does not depend on
                                            // the interstitial.
                                            AdsManager.getInstance(activity).showInterstitial(new Runnable() {
                                                @Override
                                                public void run() {

                                                }
                                            }, "APP_LOCK", "APP_LOCK");
                                        } else {
                                            // No pattern or password saved yet: ask the user to set one first
                                            activity.startActivity(new Intent(activity, ActivitySetAppsLockPatern.class));
                                        }
                                    } else {
                                        ((ActivityListApps) activity).showPermissionDialog(appsModel.package_name);
                                    }
                                }
                            } else {
                                ((ActivityListApps) activity).showPermissionDialog(appsModel.package_name);
                            }
                        } catch (Exception e) {
                            // Click failures are reported the same way as bind failures: a short
                            // toast plus a logged error string.
                            Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                            FirebaseEvents.getInstance().error_Firebase_Event(e.toString());
                        }
                    }
                });
            }
        } catch (Exception e) {
            Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            FirebaseEvents.getInstance().error_Firebase_Event(e.toString());
        }
    }

    /**
     * Stores the given list itself rather than a copy, then redraws every row so positions and
     * lock icons match the new data.
     */
    public void addApps(ArrayList<AppsModel> app_models) {
        this._apps_models = app_models;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return _apps_models == null ? 0 : _apps_models.size();
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, where RecyclerView requires notify
     * calls, whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(EventBusEvents$NotifyDataChanged notifyDataChanged) {
        notifyDataSetChanged();
    }

    /**
     * An inner (non-static) class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View mView;
        public RoundedImageView imageView;
        public ImageView img_apps, imag_app_locked_status;
        public TextView txt_Title, txt_Descr;
        public ConstraintLayout file_title_constr;

        /**
         * Views are found once here from row_app_lock_list so that each bind reuses them without
         * searching the row again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.img);
            this.img_apps = itemView.findViewById(R.id.img_app);
            this.imag_app_locked_status = itemView.findViewById(R.id.imag_app_locked_status);
            this.txt_Descr = itemView.findViewById(R.id.txt_descr);
            this.txt_Title = itemView.findViewById(R.id.txt_title);
            this.file_title_constr = itemView.findViewById(R.id.file_title_constr);
            this.mView = itemView;
        }
    }
}
