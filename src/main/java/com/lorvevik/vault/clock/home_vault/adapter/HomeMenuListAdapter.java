/*
 * Builds the rows of the home drawer menu and sends each tap to a screen or action chosen only by
 * the row's position, so the order of the titles and icons arrays must match the switch cases 0 to
 * 12. Each bound row gets a click listener that captures its position at bind time, starts the
 * matching activity or dialog with a slide transition, and then closes the drawer. The hosting
 * activity is cast to ActivityBase for some actions and to ActivityHome for every tap, so the
 * adapter only works inside an activity of that type.
 */
package com.lorvevik.vault.clock.home_vault.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.bin.ActivityTrash;
import com.lorvevik.vault.clock.browser_hidden.browser.ActivityBrowser;
import com.lorvevik.vault.clock.clock.Security_Question_Activity;
import com.lorvevik.vault.clock.clock.Start_Activity;
import com.lorvevik.vault.clock.contacts_hidden.ActivytyContacts;
import com.lorvevik.vault.clock.database.SelectionPasswords;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.info.ActivityInfo;
import com.lorvevik.vault.clock.intruder.ActivityIntruder;
import com.lorvevik.vault.clock.notes.NotesListActivyty;
import com.lorvevik.vault.clock.settings_hidden.SettingsActivityBase;

public class HomeMenuListAdapter extends RecyclerView.Adapter<HomeMenuListAdapter.ViewHolder> {

  public String[] screenTitles;
  public Drawable[] screenIcons;

  public Activity activity;

  /**
   * The arrays are kept as passed, not copied; icons must be at least as long as titles, because
   * the row count comes from titles alone.
   */
  public HomeMenuListAdapter(Activity activity, String[] titles, Drawable[] icons) {
    screenTitles = titles;
    screenIcons = icons;
    this.activity = activity;
  }

  @Override
  public HomeMenuListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    LayoutInflater inflater = LayoutInflater.from(activity);
    View v = inflater.inflate(R.layout.item_option, parent, false);

    return new HomeMenuListAdapter.ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    // An icons array shorter than titles throws ArrayIndexOutOfBoundsException here once position
    // reaches its length.
    holder.icon.setImageDrawable(screenIcons[position]);
    holder.title.setText(screenTitles[position]);

    // The final position is captured per bind, so a tap always runs the case for the row as it was
    // last bound; rows past 12 match no case and only close the drawer.
    holder.layoutItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        notifyDataSetChanged();
        switch (position) {
          case 0:
            activity.startActivity(new Intent(activity, ActivytyContacts.class));
            AdsManager.setShowInterstitialOnResume(true);
            BaseUtilities.getInstance().swipeBetweenActivities(activity);
            break;
          case 1:

            activity.startActivity(new Intent(activity, ActivityBrowser.class));
            AdsManager.setShowInterstitialOnResume(true);
            BaseUtilities.getInstance().swipeBetweenActivities(activity);

            break;
          case 2:
            activity.startActivity(new Intent(activity, NotesListActivyty.class));
            AdsManager.setShowInterstitialOnResume(true);
            BaseUtilities.getInstance().swipeBetweenActivities(activity);
            break;
          case 3:
            //change password
            if (SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_second_passw")).isEmpty()) {
              Intent in = new Intent(activity, Start_Activity.class);
              in.putExtra("change_password", true);
              activity.startActivity(in);
              BaseUtilities.getInstance().swipeBetweenActivities(activity);
            } else
              ((ActivityBase) activity).showChangePasswordAlertDialog(activity);

            break;
          case 4:
            Intent in = new Intent(activity, Security_Question_Activity.class);
            in.putExtra("type", "change");
            activity.startActivity(in);
            BaseUtilities.getInstance().swipeBetweenActivities(activity);

            break;
          // Cases 5 to 7 open a dialog or an external view without setting the flag for an
          // interstitial on resume, unlike the screen launches.
          case 5:
            ((ActivityBase) activity).share();
            break;
          case 6:
            BaseUtilities.getInstance().show_Rate_Us_Dialog(0, activity);
            break;
          case 7:
            joinTelegram();
            break;
          case 8:
            activity.startActivity(new Intent(activity, ActivityIntruder.class));
            AdsManager.setShowInterstitialOnResume(true);
            BaseUtilities.getInstance().swipeBetweenActivities(activity);

            break;
          case 9:
            activity.startActivity(new Intent(activity, ActivityInfo.class));
            AdsManager.setShowInterstitialOnResume(true);
            BaseUtilities.getInstance().swipeBetweenActivities(activity);

            break;
          case 10:
            activity.startActivity(new Intent(activity, SettingsActivityBase.class));
            AdsManager.setShowInterstitialOnResume(true);
            BaseUtilities.getInstance().swipeBetweenActivities(activity);
            break;
          case 11:
            //Bin
            Intent i = new Intent(activity, ActivityTrash.class);
            activity.startActivity(i);
            AdsManager.setShowInterstitialOnResume(true);
            // The bin and clock rows use the backward slide transition, while the other screen
            // launches use the forward one.
            BaseUtilities.getInstance().swipeBackBetweenActivities(activity);
            break;
          case 12:
            //back to clock
            Intent i_mail = new Intent(activity, Start_Activity.class);
            // The extra carries the int 1, and the start screen reads it under this key.
            i_mail.putExtra("constant_back_to_clock", 1);
            activity.startActivity(i_mail);
            AdsManager.setShowInterstitialOnResume(true);
            BaseUtilities.getInstance().swipeBackBetweenActivities(activity);
            break;
        }
        ((ActivityHome) activity).hideDrawerMenu();
      }
    });
  }

  @Override
  public int getItemCount() {
    // The titles array decides the row count; a null titles array would throw here.
    return screenTitles.length;
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;
    public ConstraintLayout layoutItem;

    public ViewHolder(View itemView) {
      super(itemView);
      icon = itemView.findViewById(R.id.icon);
      title = itemView.findViewById(R.id.title);
      layoutItem = itemView.findViewById(R.id.layoutItem);
    }
  }

  /**
   * Opens a fixed web link with an ACTION_VIEW intent; any exception from startActivity, such as
   * no app being able to handle the link, is swallowed and nothing is shown.
   */
  public final void joinTelegram() {
    try {
      Intent telegramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"));
      activity.startActivity(telegramIntent);
    } catch (Exception ignored) {
    }
  }
}
