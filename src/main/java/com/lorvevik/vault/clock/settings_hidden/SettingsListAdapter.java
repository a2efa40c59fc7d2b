/*
 * Binds the rows of a settings list, where three parallel arrays give each row's title, icon and
 * control kind. The title text, compared against localized strings, decides what each row reads,
 * writes and opens. Switch rows load their checked state from SelfSharedPref and write it back in
 * a change listener, and the screenshot and theme rows also post a SettingsChanged event on the
 * default EventBus. Some options sit behind a purchase check that turns the control back and shows
 * a premium dialog. Arrow rows start other screens or dialogs when clicked, and spinner rows list
 * either app icons or lock types, with the saved index selecting the item. The helper methods at
 * the bottom build the confirmation, info, color and premium dialogs that these listeners open.
 */
package com.lorvevik.vault.clock.settings_hidden;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.backup_zip.ActivityBaseBackup;
import com.lorvevik.vault.clock.clock.Start_Activity;
import com.lorvevik.vault.clock.database.SelectionPasswords;
import com.lorvevik.vault.clock.dialog_fragment.DialogGoPremium;
import com.lorvevik.vault.clock.events.EventBusEvents$SettingsChanged;
import com.lorvevik.vault.clock.models.PremiumUser;
import com.lorvevik.vault.clock.premium.CurrPurchase;
import com.lorvevik.vault.clock.settings_hidden.email.ActivitySetEmail;
import com.lorvevik.vault.clock.settings_hidden.summary.ActivitySummary;
import com.turkialkhateeb.materialcolorpicker.ColorChooserDialog;
import com.turkialkhateeb.materialcolorpicker.ColorListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the parallel arrays and the host activity. The activity is cast to ActivityBase for
 * sharing and to SettingsActivityBase for the lock-type and premium dialogs, so those rows work
 * only when the host is an instance of those types.
 */
public class SettingsListAdapter extends RecyclerView.Adapter<SettingsListAdapter.ViewHolder> {

    public String[] screenTitles;
    public Drawable[] screenIcons;
    /**
     * Row kind per position: 1 shows the switch, 2 shows the forward arrow, and any other value
     * shows the spinner block.
     */
    public Integer[] sceenTypes;

    public Activity activity;

    /**
     * The arrays are kept by reference and indexed by the same position. getItemCount reads only
     * titles, so icons and types must be at least as long as titles, or binding throws
     * ArrayIndexOutOfBoundsException.
     */
    public SettingsListAdapter(Activity activity, String[] titles, Drawable[] icons, Integer[] types) {
        screenTitles = titles;
        screenIcons = icons;
        sceenTypes = types;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView adds the row itself. Every row
        // uses the same layout, and onBindViewHolder hides the controls a row does not need.
        View v = LayoutInflater.from(activity).inflate(R.layout.row_settings, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Resets state that a recycled holder may carry. The description is made visible again
        // further down only for email rows. The old switch listener is cleared so the setChecked
        // calls that follow don't fire it and write another row's preference.
        holder.descr.setVisibility(View.GONE);
        holder.switchCompat.setOnCheckedChangeListener(null);


        // Exactly one of the switch, arrow and spinner block is shown. INVISIBLE rather than GONE
        // keeps the hidden controls taking up their space, so rows keep the same layout.
        if (sceenTypes[position] == 1) {
            holder.switchCompat.setVisibility(View.VISIBLE);
            holder.front_arrow.setVisibility(View.INVISIBLE);
            holder.settings_spiner_icons_constr.setVisibility(View.INVISIBLE);
        } else if (sceenTypes[position] == 2) {
            holder.switchCompat.setVisibility(View.INVISIBLE);
            holder.settings_spiner_icons_constr.setVisibility(View.INVISIBLE);
            holder.front_arrow.setVisibility(View.VISIBLE);
        } else {
            holder.switchCompat.setVisibility(View.INVISIBLE);
            holder.settings_spiner_icons_constr.setVisibility(View.VISIBLE);
            holder.front_arrow.setVisibility(View.INVISIBLE);
        }

        // Rows are matched by their displayed title text, so changing a title string changes which
        // branch runs. A title that matches no branch leaves the switch in whatever state the
        // recycled view had.
        if (screenTitles[position].equals(activity.getString(R.string.prohibit_screenshots))) {
            // Screenshot prohibition, re-verify and the recently deleted bin default to on (1)
            // when unset; the other switches default to off (0).
            if (SelfSharedPref.getInt("constant_screenshot_prohib", 1) == 1) {
                holder.switchCompat.setChecked(true);

            } else {
                holder.switchCompat.setChecked(false);
            }
        } else if (screenTitles[position].equals(activity.getString(R.string.dark_theme))) {
            holder.descr.setVisibility(View.GONE);
            // Checked only when the stored value is exactly the AppThemeDark style id, so the -1
            // default for an unset key leaves the switch off.
            if (SelfSharedPref.getInt("constant_dark_theme", -1) == R.style.AppThemeDark) {
                holder.switchCompat.setChecked(true);
            } else {
                holder.switchCompat.setChecked(false);
            }
        } else if (screenTitles[position].equals(activity.getString(R.string.fake_account))) {
            holder.descr.setVisibility(View.GONE);
            if (SelfSharedPref.getInt("constant_second_account", 0) == 1) {
                holder.switchCompat.setChecked(true);
            } else {
                holder.switchCompat.setChecked(false);
            }
        } else if (screenTitles[position].equals(activity.getString(R.string.animation_between_screens))) {
            holder.descr.setVisibility(View.GONE);
            if (SelfSharedPref.getInt("constant_screens_animation", 0) == 1) {
                holder.switchCompat.setChecked(true);
            } else {
                holder.switchCompat.setChecked(false);
            }
        } else if (screenTitles[position].equals(activity.getString(R.string.intruder_access))) {
            holder.descr.setVisibility(View.GONE);
            if (SelfSharedPref.getInt("constant_intruder_access", 0) == 1) {
                holder.switchCompat.setChecked(true);
            } else {
                holder.switchCompat.setChecked(false);
            }
        } else if (screenTitles[position].equals(activity.getString(R.string.re_verify))) {
            holder.descr.setVisibility(View.GONE);
            if (SelfSharedPref.getInt("constant_re_verify", 1) == 1) {
                holder.switchCompat.setChecked(true);
            } else {
                holder.switchCompat.setChecked(false);
            }
        } else if (screenTitles[position].equals(activity.getString(R.string.enable_recently_deleted))) {
            holder.descr.setVisibility(View.GONE);
            // Uses != 0 rather than == 1, so any nonzero stored value, including the default 1,
            // shows the switch on.
            if (SelfSharedPref.getInt("constant_recently_deleted", 1) != 0) {
                holder.switchCompat.setChecked(true);
            } else {
                holder.switchCompat.setChecked(false);
            }
        } else if (screenTitles[position].equals(activity.getString(R.string.shake_to_exit))) {
            holder.descr.setVisibility(View.GONE);
            if (SelfSharedPref.getInt("constant_lock_shake", 0) == 1) {
                holder.switchCompat.setChecked(true);
            } else {
                holder.switchCompat.setChecked(false);
            }
        } else if (screenTitles[position].equals(activity.getString(R.string.hide_games))) {
            holder.descr.setVisibility(View.GONE);
            // The only switch kept as a boolean preference; the others store 0 or 1 as ints.
            if (SelfSharedPref.getBoolean("constant_hide_games")) {
                holder.switchCompat.setChecked(true);
            } else {
                holder.switchCompat.setChecked(false);
            }
        }

        // ColorStateList picks the first entry whose states match, so the order matters. A
        // disabled switch takes the first color even when checked, an enabled checked switch takes
        // the second, and the empty set matches everything else.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}  // default
        };

        // One color per state row above. With the Blue theme stored, disabled uses
        // light_dark_white_color and unchecked uses light_grey_text_color. With any other value,
        // including -1 when unset, they are dark_toolbar_color and light_dark_white_color. Checked
        // always uses the chosen theme color, or #3AC7E7 when none is saved.
        int[] colors = new int[]{

                SelfSharedPref.getInt("constant_dark_theme", -1) == R.style.AppThemeBlue ?
                        activity.getResources().getColor(R.color.light_dark_white_color) :
                        activity.getResources().getColor(R.color.dark_toolbar_color),
                SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")),
                SelfSharedPref.getInt("constant_dark_theme", -1) == R.style.AppThemeBlue ?
                        activity.getResources().getColor(R.color.light_grey_text_color) :
                        activity.getResources().getColor(R.color.light_dark_white_color)

        };


        ColorStateList myList = new ColorStateList(states, colors);
        // The same list tints both thumb and track, so in each state the two share one color.
        holder.switchCompat.getThumbDrawable().setTintList(myList);
        holder.switchCompat.getTrackDrawable().setTintList(myList);

        // The listener captures position at bind time and matches the title again, so each switch
        // row writes only its own preference key.
        holder.switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (screenTitles[position].equals(activity.getString(R.string.prohibit_screenshots))) {
                    FirebaseEvents.getInstance().yandexEvent("prohibit_screenshots");

                    if (isChecked) {
                        SelfSharedPref.putInt("constant_screenshot_prohib", 1);
                    } else {
                        SelfSharedPref.putInt("constant_screenshot_prohib", 0);
                    }
                    // Posting SettingsChanged lets subscribers reapply the screenshot flag right
                    // away. Only this branch and the dark theme branch post it; the other switches
                    // just save their value.
                    EventBus.getDefault().post(new EventBusEvents$SettingsChanged());
                    FirebaseEvents.getInstance().log_Settings_Event("prohibit_screenshots", "prohibit_screenshots");

                } else if (screenTitles[position].equals(activity.getString(R.string.dark_theme))) {
                    FirebaseEvents.getInstance().yandexEvent("dark_theme");

                    if (isChecked) {
                        // Stores the style resource id itself, which the bind code and the color
                        // list later compare against.
                        SelfSharedPref.putInt("constant_dark_theme", R.style.AppThemeDark);
                        FirebaseEvents.getInstance().log_Settings_Event("dark_theme_AppThemeDark", "dark_theme_AppThemeDark");
                    } else {
                        SelfSharedPref.putInt("constant_dark_theme", R.style.AppThemeBlue);
                        FirebaseEvents.getInstance().log_Settings_Event("dark_theme_AppThemeBlue", "dark_theme_AppThemeBlue");
                    }

                    EventBus.getDefault().post(new EventBusEvents$SettingsChanged());

                } else if (screenTitles[position].equals(activity.getString(R.string.fake_account))) {
                    FirebaseEvents.getInstance().yandexEvent("fake_account");

                    if (isChecked) {
                        // Reads the saved second password through SelectionPasswords; an empty
                        // string means none has been set up yet.
                        String secondPassw = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_second_passw"));
                        if (!secondPassw.isEmpty()) {
                            SelfSharedPref.putInt("constant_second_account", 1);
                        } else {
                            // Without a second password the flag is not saved. Instead,
                            // Start_Activity opens with the setup extra and this activity
                            // finishes, so the checked state shown here goes away with it.
                            Intent in = new Intent(activity, Start_Activity.class);
                            in.putExtra("constant_setup_second_password", true);
                            activity.startActivity(in);
                            activity.finish();
                        }

                    } else {
                        SelfSharedPref.putInt("constant_second_account", 0);
                    }
                    FirebaseEvents.getInstance().log_Settings_Event("fake_account", "fake_account");

                } else if (screenTitles[position].equals(activity.getString(R.string.animation_between_screens))) {
                    FirebaseEvents.getInstance().yandexEvent("animation_between_screens");

                    // Non-premium means there is no current purchase and no VIP flag. In that case
                    // the preference is forced to 0 and the switch turned back off before the
                    // premium dialog opens.
                    if (CurrPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser()) {
                        SelfSharedPref.putInt("constant_screens_animation", 0);
                        holder.switchCompat.setChecked(false);
                        showGoPremiumDialog();

                    } else {
                        if (isChecked) {
                            SelfSharedPref.putInt("constant_screens_animation", 1);
                        } else {
                            SelfSharedPref.putInt("constant_screens_animation", 0);
                        }
                        FirebaseEvents.getInstance().log_Settings_Event("animation_between_screens", "animation_between_screens");
                    }

                } else if (screenTitles[position].equals(activity.getString(R.string.intruder_access))) {
                    FirebaseEvents.getInstance().yandexEvent("intruder_access");

                    if (isChecked) {
                        SelfSharedPref.putInt("constant_intruder_access", 1);
                    } else {
                        SelfSharedPref.putInt("constant_intruder_access", 0);
                    }
                    FirebaseEvents.getInstance().log_Settings_Event("intruder_access", "intruder_access");

                } else if (screenTitles[position].equals(activity.getString(R.string.re_verify))) {
                    FirebaseEvents.getInstance().yandexEvent("re_verify");

                    if (isChecked) {
                        SelfSharedPref.putInt("constant_re_verify", 1);
                        FirebaseEvents.getInstance().log_Settings_Event("re_verify_1", "re_verify_1");
                    } else {
                        SelfSharedPref.putInt("constant_re_verify", 0);
                        FirebaseEvents.getInstance().log_Settings_Event("re_verify_0", "re_verify_0");
                    }

                } else if (screenTitles[position].equals(activity.getString(R.string.enable_recently_deleted))) {
                    FirebaseEvents.getInstance().yandexEvent("enable_recently_deleted");
                    if (isChecked) {
                        SelfSharedPref.putInt("constant_recently_deleted", 1);
                        FirebaseEvents.getInstance().log_Settings_Event("enable_recently_deleted_1", "enable_recently_deleted_1");
                        // The info dialog appears only when the bin is turned on, not when it is
                        // turned off.
                        showTrashInfoAlertDialog();
                    } else {
                        SelfSharedPref.putInt("constant_recently_deleted", 0);
                        FirebaseEvents.getInstance().log_Settings_Event("enable_recently_deleted_0", "enable_recently_deleted_0");
                    }
                } else if (screenTitles[position].equals(activity.getString(R.string.shake_to_exit))) {
                    FirebaseEvents.getInstance().yandexEvent("shake_to_exit");
                    if (isChecked) {
                        SelfSharedPref.putInt("constant_lock_shake", 1);
                        FirebaseEvents.getInstance().log_Settings_Event("shake_to_exit_1", "shake_to_exit_1");
                    } else {
                        SelfSharedPref.putInt("constant_lock_shake", 0);
                        FirebaseEvents.getInstance().log_Settings_Event("shake_to_exit_0", "shake_to_exit_0");
                    }
                } else if (screenTitles[position].equals(activity.getString(R.string.hide_games))) {
                    FirebaseEvents.getInstance().yandexEvent("hide_games");
                    // Requires a current purchase. Without one, the switch is turned back off and
                    // the premium dialog shown, and the saved flag is not written.
                    if (CurrPurchase.current_purchase != null) {
                        if (isChecked) {
                            SelfSharedPref.putBoolean("constant_hide_games", true);
                            FirebaseEvents.getInstance().log_Settings_Event("hide_games_1", "hide_games_1");
                        } else {
                            SelfSharedPref.putBoolean("constant_hide_games", false);
                            FirebaseEvents.getInstance().log_Settings_Event("hide_games_0", "hide_games_0");
                        }
                    } else {
                        holder.switchCompat.setChecked(false);
                        showGoPremiumDialog();
                    }
                }
            }
        });

        holder.icon.setImageDrawable(screenIcons[position]);
        // Premium marker for titles. setCompoundDrawables draws a drawable only at the bounds
        // already set on it, so the drawable is sized to 50 by 50 pixels first.
        Drawable icon = ContextCompat.getDrawable(activity, R.drawable.ic_premium);
        icon.setBounds(0, 0, 50, 50);
        // Clears a marker that a recycled row might still show; only the premium rows below put it
        // back.
        holder.title.setCompoundDrawables(null, null, null, null);

        // Email rows: the not-set title gets its hint, and any title containing '@' is treated as
        // a saved address and gets the done text. These are the only branches that make the
        // description visible.
        if (screenTitles[position].equals(activity.getString(R.string.setting_email_not_set))) {
            holder.descr.setText(activity.getString(R.string.setting_email_not_set_descr));
            holder.descr.setVisibility(View.VISIBLE);

        } else if (screenTitles[position].contains("@")) {
            holder.descr.setVisibility(View.VISIBLE);
            holder.descr.setText(activity.getString(R.string.setting_email_done));

        } else if (screenTitles[position].equals(activity.getString(R.string.animation_between_screens))) {
            holder.title.setCompoundDrawables(icon, null, null, null);

        } else if (screenTitles[position].equals(activity.getString(R.string.intruder_access))) {
            holder.title.setCompoundDrawables(icon, null, null, null);

        } else if (screenTitles[position].equals(activity.getString(R.string.fake_account))) {
            holder.title.setCompoundDrawables(icon, null, null, null);

        } else if (screenTitles[position].equals(activity.getString(R.string.hide_games))) {
            holder.title.setCompoundDrawables(icon, null, null, null);
        }

        holder.title.setText(screenTitles[position]);


        // Click handling for arrow rows, again keyed on the title. Both email title forms open the
        // summary screen, while the set-email title opens the email entry screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenTitles[position].equals(activity.getString(R.string.setting_email_not_set)) ||
                        screenTitles[position].contains("@")) {
                    FirebaseEvents.getInstance().yandexEvent("AccountActivity");
                    activity.startActivity(new Intent(activity, ActivitySummary.class));

                } else if (screenTitles[position].equals(activity.getString(R.string.setting_set_email))) {
                    FirebaseEvents.getInstance().yandexEvent("SetEmailActivity");
                    activity.startActivity(new Intent(activity, ActivitySetEmail.class));

                } else if (screenTitles[position].equals(activity.getString(R.string.backup_now))) {
                    FirebaseEvents.getInstance().yandexEvent("Backup_Activity");
                    activity.startActivity(new Intent(activity, ActivityBaseBackup.class));

                } else if (screenTitles[position].equals(activity.getString(R.string.rate_us))) {
                    FirebaseEvents.getInstance().yandexEvent("rate_us");
                    BaseUtilities.getInstance().show_Rate_Us_Dialog(0, activity);

                } else if (screenTitles[position].equals(activity.getString(R.string.share_app))) {
                    FirebaseEvents.getInstance().yandexEvent("share_app");
                    ((ActivityBase)activity).share();

                } else if (screenTitles[position].equals(activity.getString(R.string.app_main_color))) {

                    // Picking a color does not apply it directly. The chosen value goes to
                    // showChooseColorDialog, which asks for confirmation first.
                    final ColorChooserDialog dialog = new ColorChooserDialog(activity);
                    dialog.setTitle(activity.getResources().getString(R.string.select));
                    dialog.setColorListener(new ColorListener() {
                        @Override
                        public void OnColorClick(View v, int color) {

                            showChooseColorDialog(activity, color);

                        }
                    });
                    // Skips showing while the activity is finishing, because a dialog can't attach
                    // to a window that is going away. The other dialogs below use the same check.
                    if (activity.isFinishing() == false) {
                        dialog.show();
                    }
                }
            }
        });

        // Reads the holder's current adapter position when the callback runs, rather than the
        // position bound earlier. Selecting the stored icon index does nothing, so restoring it
        // with setSelection below does not open a dialog.
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position1, long id) {

                if (screenTitles[holder.getAdapterPosition()].equals(activity.getString(R.string.change_clock_icon))) {
                    if (position1 != SelfSharedPref.getInt("constant_app_icon", 0)) {
                        if (CurrPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser()) {
                            // the first six icons are free, the rest need premium
                            if(position1 < 6) {
                                showChaneAppIconAlertDialog(position1, holder);
                            } else {
                                // Reverts the spinner to the saved icon before asking for premium,
                                // so a locked icon never stays selected. For example, a free user
                                // who picks index 8 is moved back to the saved index, such as 2,
                                // and the premium dialog opens.
                                holder.spinner.setSelection(SelfSharedPref.getInt("constant_app_icon", 0));
                                showGoPremiumDialog();
                            }
                        } else {
                            // Premium and VIP users can pick any of the fifteen icons, and each
                            // pick still goes through the confirmation dialog.
                            showChaneAppIconAlertDialog(position1, holder);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // On finger-up over the lock-type row, the host's lock-type dialog opens. Returning true
        // consumes the event, so the spinner's own dropdown doesn't open. Any other row or touch
        // phase falls through to the spinner.
        holder.spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (screenTitles[position].equals(activity.getString(R.string.unlock_type))) {
                        ((SettingsActivityBase) activity).showLockTypeDialog();
                        return true;
                    }
                    return false;
                }

                return false;
            }
        });

        // Every row's spinner gets an adapter, even switch and arrow rows where the block is
        // invisible. Only the clock-icon row gets the icon list; all other rows get the lock-type
        // list.
        if (screenTitles[position].equals(activity.getString(R.string.change_clock_icon))) {
            inserIconsToSpiner(holder);
        } else {
            inserToSpiner(holder);
        }
    }

    @Override
    public int getItemCount() {
        return screenTitles.length;
    }

    /**
     * Looks up the row's views once per inflated layout, so binding doesn't search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView descr;
        public AppCompatSpinner spinner;
        public SwitchCompat switchCompat;

        public ImageView front_arrow;

        public ConstraintLayout layoutItem;
        public ConstraintLayout settings_spiner_icons_constr;

        public ViewHolder(View v) {
            super(v);

            icon = v.findViewById(R.id.settings_icon);
            title = v.findViewById(R.id.setings_title);
            descr = v.findViewById(R.id.setings_descr);

            switchCompat = v.findViewById(R.id.settings_switch);
            front_arrow = v.findViewById(R.id.settings_arrow);
            layoutItem = v.findViewById(R.id.layoutItem);
            settings_spiner_icons_constr = v.findViewById(R.id.settings_spiner_icons_constr);
            spinner = v.findViewById(R.id.settings_spiner_icons);
        }
    }

    /**
     * Fifteen launcher icons at indices 0 to 14. The spinner index is the same value that is saved
     * as constant_app_icon and passed on when the icon changes.
     */
    public void inserIconsToSpiner(ViewHolder holder) {

        DropDownAdapter careersAdapter = new DropDownAdapter(activity,
                new Integer[]{
                        R.mipmap.ic_launcher,
                        R.mipmap.ic_launcher_2,
                        R.mipmap.ic_launcher_3,
                        R.mipmap.ic_launcher_4,
                        R.mipmap.ic_launcher_5,
                        R.mipmap.ic_launcher_6,
                        R.mipmap.ic_launcher_7,
                        R.mipmap.ic_launcher_8,
                        R.mipmap.ic_launcher_9,
                        R.mipmap.ic_launcher_10,
                        R.mipmap.ic_launcher_11,
                        R.mipmap.ic_launcher_12,
                        R.mipmap.ic_launcher_13,
                        R.mipmap.ic_launcher_14,
                        R.mipmap.ic_launcher_15,
                },
                R.layout.spinner_value_layout);

        holder.spinner.setAdapter(careersAdapter);

        // A stored 0 or -1 both select the first icon. Any other value is used as the index; for
        // example, 7 selects ic_launcher_8.
        if (SelfSharedPref.getInt("constant_app_icon", 0) != 0 &&
                SelfSharedPref.getInt("constant_app_icon", 0) != -1) {
            holder.spinner.setSelection(SelfSharedPref.getInt("constant_app_icon", 0));

        } else {
            holder.spinner.setSelection(0);
        }
    }

    /**
     * Two lock types: ic_number_password at index 0 and ic_fingerpr at index 1. The saved
     * constant_pin_type selects the item, and 0 or -1 both fall back to index 0.
     */
    public void inserToSpiner(ViewHolder holder) {

        DropDownAdapter careersAdapter = new DropDownAdapter(activity,
                new Integer[]{
                        R.drawable.ic_number_password,
                        R.drawable.ic_fingerpr},
                R.layout.spinner_lock_type_layout);

        holder.spinner.setAdapter(careersAdapter);

        if (SelfSharedPref.getInt("constant_pin_type", 0) != 0 &&
                SelfSharedPref.getInt("constant_pin_type", 0) != -1) {
            holder.spinner.setSelection(SelfSharedPref.getInt("constant_pin_type", 0));

        } else {
            holder.spinner.setSelection(0);
        }
    }

    /**
     * Confirmation before swapping the launcher icon. It can't be cancelled and offers only OK, so
     * dismissing it means accepting. The index is saved, then the icon is changed, then the
     * activity restarts, so the restarted screen finds the new index already stored.
     */
    public void showChaneAppIconAlertDialog(final int position1, ViewHolder holder) {

        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.getString(R.string.replacing_icon_title));
        alertDialog.setMessage(activity.getString(R.string.replacing_icon_description));
        alertDialog.setCancelable(false);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SelfSharedPref.putInt("constant_app_icon", position1);
                        BaseUtilities.getInstance().changeAppIconDynamically(activity, position1);
                        BaseUtilities.getInstance().restartActivity(activity);
                    }
                });

        if (activity.isFinishing() == false) {
            alertDialog.show();
        }
    }

    /**
     * A plain notice shown when the bin is turned on; its OK button only closes it.
     */
    public void showTrashInfoAlertDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.getString(R.string.recycler_bin));
        alertDialog.setMessage(activity.getString(R.string.recycler_bin_description));
        alertDialog.setCancelable(false);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        if (activity.isFinishing() == false) {
            alertDialog.show();
        }
    }

    /**
     * The activity parameter shadows the field, so this dialog is built on whichever activity the
     * caller passes.
     */
    public void showChooseColorDialog(Activity activity, int color) {

        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.getString(R.string.change_buttons_color_title));
        alertDialog.setMessage(activity.getString(R.string.change_color));
        alertDialog.setCancelable(false);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Saves the pick to both the shared Constants.color and the preference. It
                        // rewrites the dark-theme key with its current value, so an unset key
                        // becomes -1, then posts SettingsChanged so subscribers redraw with the
                        // new color. The color's integer value is logged as the event name.
                        Constants.color = color;
                        SelfSharedPref.putInt("constant_theme_color", Constants.color);
                        SelfSharedPref.putInt("constant_dark_theme", SelfSharedPref.getInt("constant_dark_theme", -1));
                        EventBus.getDefault().post(new EventBusEvents$SettingsChanged());
                        FirebaseEvents.getInstance().log_Settings_Event(String.valueOf(color), "app_main_color");
                    }
                });

        // Restores #3AC7E7, the same fallback used for the checked switch color, and applies it
        // through the same save-and-post steps as the positive button.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Back to Blue",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Constants.color = Color.parseColor("#3AC7E7");
                        SelfSharedPref.putInt("constant_theme_color", Constants.color);
                        SelfSharedPref.putInt("constant_dark_theme", SelfSharedPref.getInt("constant_dark_theme", -1));
                        EventBus.getDefault().post(new EventBusEvents$SettingsChanged());
                        FirebaseEvents.getInstance().log_Settings_Event("3AC7E7", "app_main_color");

                        alertDialog.dismiss();
                    }
                });

        if (activity.isFinishing() == false) {
            alertDialog.show();
        }
    }

    /**
     * Non-cancelable premium offer, shown through the host's fragment manager under the tag
     * dialogWarning. The host must be a SettingsActivityBase, or the cast throws
     * ClassCastException.
     */
    public void showGoPremiumDialog() {
        DialogFragment newFragment = DialogGoPremium.newInstance(R.layout.dialog_go_premium, activity);
        newFragment.setCancelable(false);
        newFragment.show(((SettingsActivityBase) activity).getSupportFragmentManager(), "dialogWarning");
    }
}
