/*
 * Shows the purchasable plans for one shop feature as rows and lets the user buy a plan with
 * in-app coins. Each row is bound from three parallel arrays, with row 1 marked most popular and
 * row 2 marked best value. Tapping buy checks the network and TrueTime, builds a PremiumUser with
 * a start time and an end date one, seven or thirty days ahead, and compares the row price with
 * the stored coin total. If coins suffice and the plan would extend any stored end date,
 * showRedeemDialog asks for confirmation, stores the plan and notifies buyHandler.
 */
package com.lorvevik.vault.clock.shop;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.TimeLookup;
import com.lorvevik.vault.clock.app_utils.TimeUtils;
import com.lorvevik.vault.clock.browser_hidden.NetworkState;
import com.lorvevik.vault.clock.database.SelectionGames;
import com.lorvevik.vault.clock.database.SelectionPremium;
import com.lorvevik.vault.clock.dialog_fragment.CongratulationsDialog;
import com.lorvevik.vault.clock.dialog_fragment.DialogNoCoins;
import com.lorvevik.vault.clock.models.PremiumUser;
import com.instacart.library.truetime.TrueTime;

import java.util.Calendar;
import java.util.Date;

public class ShopItemsListAdapter
        extends RecyclerView.Adapter<ShopItemsListAdapter.ViewHolder> {

    public String TAG = ShopItemsListAdapter.class.getCanonicalName();

    /**
     * Parallel arrays indexed by adapter position; the row count comes from shopImages, so
     * shopTitles and shopPrices must be at least as long.
     */
    public Drawable[] shopImages;
    public String[] shopTitles;
    public int[] shopPrices;
    /**
     * Last coin total read by getCoins; it is refreshed on each purchase check rather than kept in
     * sync.
     */
    public int coins;
    public Activity activity;
    /**
     * Feature title matched against string resources in the click handler to pick the premium key.
     */
    public String shopItem;
    /**
     * Receives a message with what 1 and arg1 set to the spent price once a purchase is confirmed.
     */
    public Handler buyHandler;

    public ShopItemsListAdapter(Activity activity,
                                Drawable[] shopImages,
                                String[] shopTitles,
                                int[] shopPrices,
                                String shopItem,
                                Handler buyHandler) {
        this.shopImages = shopImages;
        this.shopTitles = shopTitles;
        this.shopPrices = shopPrices;
        this.activity = activity;
        this.shopItem = shopItem;
        this.buyHandler = buyHandler;
    }

    @Override
    public ShopItemsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity)
                .inflate(R.layout.row_shop_item, parent, false);
        return new ShopItemsListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ShopItemsListAdapter.ViewHolder holder, final int position) {

        holder.shop_item_price.setText(String.valueOf(shopPrices[position]));
        holder.shop_item_title.setText(shopTitles[position]);
        holder.shop_item_image.setImageDrawable(shopImages[position]);

        // Row 1 gets the yellow background with black text and a most popular badge, row 2 a best
        // value badge, and every other row hides the badge.
        if (position == 1) {
            holder.shop_item_bg.setBackgroundResource(R.drawable.bg_shop_yellow_rounded);
            holder.shop_item_offer.setVisibility(View.VISIBLE);
            holder.shop_item_offer.setTextColor(activity.getResources().getColor(R.color.black));
            holder.shop_item_price.setTextColor(activity.getResources().getColor(R.color.black));
            holder.shop_item_title.setTextColor(activity.getResources().getColor(R.color.black));
            holder.shop_item_offer.setText(R.string.most_popular);
            Drawable img = activity.getDrawable(R.drawable.ic_start);
            // setCompoundDrawables draws with the drawable's own bounds, so without a 40 by 40
            // bound the icon would not show.
            img.setBounds(0, 0, 40, 40);
            holder.shop_item_offer.setCompoundDrawables(img, null, null, null);
        } else if (position == 2) {
            holder.shop_item_bg.setBackgroundResource(R.drawable.bg_shop_rounded);
            holder.shop_item_offer.setVisibility(View.VISIBLE);
            holder.shop_item_offer.setText(R.string.best_value);
            holder.shop_item_offer.setTextColor(activity.getResources().getColor(R.color.colorShopStartYellow));
            Drawable img = activity.getDrawable(R.drawable.ic_best_value);
            img.setBounds(0, 0, 40, 40);
            holder.shop_item_offer.setCompoundDrawables(img, null, null, null);
        } else {
            holder.shop_item_bg.setBackgroundResource(R.drawable.bg_shop_rounded);
            // Rows are recycled, so hiding the badge here stops a reused row 1 or 2 view from
            // keeping its badge.
            holder.shop_item_offer.setVisibility(View.GONE);
        }

        holder.buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no connection only the network dialog appears; with no TrueTime sync a
                // lookup starts and this tap buys nothing, so the user must tap again.
                if (NetworkState.connectionAvailable(activity)) {
                    if (TrueTime.isInitialized()) {

                        FirebaseEvents.getInstance().yandexEvent(shopTitles[holder.getAdapterPosition()]);

                        String time_start;

                        // TrueTime gives network-synced time, so start and end dates do not depend
                        // on the device clock.
                        Date time_day_now = TrueTime.now();
                        time_start = TimeUtils.formatTimestamp(time_day_now.getTime(), TimeUtils.time_format);

                        final PremiumUser premiumUser = new PremiumUser("", time_start, "");

                        // If shopItem matches none of these titles, the key set by the PremiumUser
                        // constructor is kept.
                        if (shopItem.equals(activity.getString(R.string.go_premium))) {
                            premiumUser.premium_user_key = SelectionPremium.getInstance().VIP;
                        } else if (shopItem.equals(activity.getString(R.string.fake_acc))) {
                            premiumUser.premium_user_key = SelectionPremium.getInstance().FAKE_ACC;
                        } else if (shopItem.equals(activity.getString(R.string.no_ads))) {
                            premiumUser.premium_user_key = SelectionPremium.getInstance().NO_ADS;
                        } else if (shopItem.equals(activity.getString(R.string.block_puzzle_2048))) {
                            premiumUser.premium_user_key = SelectionPremium.getInstance().BLOCK_2048;
                        } else if (shopItem.equals(activity.getString(R.string.prohibit_screenshots))) {
                            premiumUser.premium_user_key = SelectionPremium.getInstance().PROHIB_SCREENS;
                        } else if (shopItem.equals(activity.getString(R.string.unlock_type))) {
                            premiumUser.premium_user_key = SelectionPremium.getInstance().LOCK_TYPE;
                        }

                        // Plan length follows row order: row 0 lasts 1 day, row 1 lasts 7 days and
                        // any later row lasts 30 days.
                        if (position == 0) {
                            premiumUser.premium_end_day = getEndDate(1, time_day_now);
                        } else if (position == 1) {
                            premiumUser.premium_end_day = getEndDate(7, time_day_now);
                        } else {
                            premiumUser.premium_end_day = getEndDate(30, time_day_now);
                        }

                        // The price is read back from the row's text, which onBindViewHolder
                        // filled with String.valueOf of an int, so it parses back to that int;
                        // with 120 coins and a price of 150, the no-coins dialog opens instead.
                        if (getCoins() >= Integer.parseInt(holder.shop_item_price.getText().toString())) {
                            //CHECK AVAILABILITY IN DATABASE
                            Cursor cursorPremiumByName = SelectionPremium.getInstance().getPremiumByName(premiumUser.premium_user_key);

                            // A stored record with an end date three days from now rejects a 1-day
                            // plan with a toast but accepts a 7-day plan.
                            if (cursorPremiumByName != null && cursorPremiumByName.getCount() > 0) {
                                // have data in database

                                final PremiumUser existPremium = new PremiumUser(cursorPremiumByName);

                                // new end date must be later than the stored one
                                if (TimeUtils.stringToDate(premiumUser.premium_end_day, TimeUtils.time_format).
                                        after(TimeUtils.stringToDate(existPremium.premium_end_day, TimeUtils.time_format))) {

                                    // is later
                                    showRedeemDialog(Integer.parseInt(holder.shop_item_price.getText().toString()), premiumUser, shopTitles[position]);
                                } else {
                                    // is not later

                                    Toast.makeText(activity, activity.getResources().getString(R.string.using_this_feature, existPremium.premium_end_day), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // have no data in database
                                showRedeemDialog(Integer.parseInt(holder.shop_item_price.getText().toString()), premiumUser, shopTitles[position]);
                            }
                        } else {
                            // The cast requires the hosting activity to be an ActivityBase, since
                            // a fragment manager is needed to show the dialog.
                            DialogNoCoins dialogNoCoins = DialogNoCoins.newInstance(R.layout.dialog_no_coins, activity);
                            dialogNoCoins.show(((ActivityBase) activity).getSupportFragmentManager(), "dialogNoCoins");

                        }

                    } else {
                        // First you need initialize the TrueTime
                        new TimeLookup().execute();
                    }
                } else {
                    NetworkState.showNetworkDialog(activity);
                }
            }
        });

    }

    /**
     * Calendar.add rolls over months and years, so adding 30 days to a time on the 20th of a
     * 31-day month gives the same clock time on the 19th of the next month; the result is
     * formatted with the same pattern as the start time so the two can be compared after parsing.
     */
    public String getEndDate(int days, Date time_day_now) {
        Calendar c = Calendar.getInstance();
        c.setTime(time_day_now);

        c.add(Calendar.DATE, days);

        // convert calendar to date
        Date currentDatePlus2 = c.getTime();

        //return String
        return TimeUtils.formatTimestamp(currentDatePlus2.getTime(), TimeUtils.time_format);
    }

    @Override
    public int getItemCount() {
        // A null image array yields an empty list instead of a crash.
        return shopImages == null ? 0 : shopImages.length;
    }

    /**
     * Looks up each row's views once at inflation so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout shop_item_bg;
        public TextView shop_item_price, shop_item_title, shop_item_offer;
        public Button buy_btn;
        public ImageView shop_item_image;

        public View mView;

        public ViewHolder(View v) {
            super(v);

            shop_item_bg = v.findViewById(R.id.shop_item_bg);
            shop_item_title = v.findViewById(R.id.shop_item_title);
            shop_item_price = v.findViewById(R.id.shop_item_price);
            shop_item_offer = v.findViewById(R.id.shop_item_offer);
            buy_btn = v.findViewById(R.id.buy_btn);
            shop_item_image = v.findViewById(R.id.shop_item_img);
            mView = v;
        }
    }

    /**
     * Reads the TOTAL_COINS value from SelectionGames on every call and caches it in coins.
     */
    public int getCoins() {
        Cursor cursor = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS);
        coins = SelectionGames.getInstance().getGameValue(cursor);
        return coins;
    }

    /**
     * Shows a non-cancelable confirmation dialog; declining only dismisses it, while confirming
     * stores the plan, logs the premium key with the price, tells buyHandler to take the coins,
     * shows the congratulations dialog and then dismisses.
     */
    public void showRedeemDialog(final int coins, final PremiumUser premiumUser, String itemName) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false); //Optional
        dialog.setContentView(R.layout.dialog_redeem_coins);

        // The window can be null, so styling is skipped rather than failing.
        if (dialog.getWindow() != null) {
            //noinspection ConstantConditions
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The transparent background lets the rounded layout show, and MATCH_PARENT width
            // spans the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //noinspection ConstantConditions
            dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation; //style id
        }

        Button ok_btn = dialog.findViewById(R.id.ok_btn);
        View no_thanks = dialog.findViewById(R.id.no_thanks);
        no_thanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plan is saved before the handler is told to take the coins, so the deduction
                // itself happens in buyHandler's receiver.
                SelectionPremium.getInstance().addPremium(premiumUser);

                // Send Premium_For_Coins event  to Firebase
                FirebaseEvents.getInstance().log_Premium_For_Coins_Event(premiumUser.premium_user_key + "_" + coins);
                // send and change coins
                Message message = new Message();
                message.what = 1;
                message.arg1 = coins;
                buyHandler.sendMessage(message);

                // show congratulations
                DialogFragment dialogFragment = CongratulationsDialog.newInstance(R.layout.dialog_congratulations, activity);
                dialogFragment.setCancelable(false);
                // Like the no-coins dialog, this needs the activity to be an ActivityBase.
                dialogFragment.show(((ActivityBase) activity).getSupportFragmentManager(), "dialogWarning");

                //finish
                dialog.dismiss();
            }
        });
        // When the activity is finishing the dialog is not shown, so nothing is bought.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

}
