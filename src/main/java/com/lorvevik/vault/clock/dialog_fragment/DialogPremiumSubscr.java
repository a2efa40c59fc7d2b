/*
 * Shows a full-screen premium offer that fills week, month, year and lifetime price rows from the
 * billing client's cached product details, and starts a purchase when a row is tapped. The factory
 * puts the layout id in the arguments and the host activity in a static field. Click handlers, the
 * ad manager and billing calls later read that field. onCreateDialog builds the window, binds
 * views through findViews, which also starts the shine animation and fills the image carousel, and
 * then fills the prices. That order matters because setupPremiumSubscriptions writes into views
 * that findViews looked up. The close button stays disabled through a five-second countdown, and
 * closing goes through an interstitial ad before the dialog is dismissed.
 */
package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.SkuDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.AnimUtils;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.info.ActivityPrPolicy;
import com.lorvevik.vault.clock.premium.CurrPurchase;
import com.lorvevik.vault.clock.premium.CustomBillingClient;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;

public class DialogPremiumSubscr extends DialogFragment {

    /**
     * Static, so every instance shares it, and it is set only by newInstance; unlike the other
     * dialogs in this package, onCreateDialog does not refresh it from getActivity().
     */
    public static Activity activity;
    public Dialog dialog;
    public View shine;
    public TextView year_price;
    public TextView month_price;
    public TextView week_price;
    public TextView life_price;
    public TextView month_tv_month;
    public TextView year_tv_month;
    public TextView life_time;
    public TextView privacy_policy;
    public TextView month_tv_month_quantity;
    public TextView year_tv_month_quantity;
    public ConstraintLayout year_premium;
    public ConstraintLayout month_premium;
    public ConstraintLayout week_premium;
    public ConstraintLayout life_premium;
    public CarouselView imageSlider;
    /**
     * Analytics event names are built from this value, for example TAG + "_close" or TAG +
     * "_week_premium".
     */
    public String TAG = DialogPremiumSubscr.class.getCanonicalName();
    /**
     * Filled by load_Benefits_Icons; a slot whose resource id is 0, or whose load threw, stays
     * null.
     */
    public Drawable[] premium_Icons;
    /**
     * The carousel asks for one page at a time; positions run from 0 to premium_Icons.length - 1
     * because initSlider sets the page count to that length.
     */
    public ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, final ImageView imageView) {
            if (!premium_Icons[position].equals("")) {
                imageView.setImageDrawable(premium_Icons[position]);
            }
        }
    };

    /**
     * The activity goes into a static field rather than the Bundle, so a fragment the system
     * recreates sees whichever activity was last passed here.
     */
    public static DialogPremiumSubscr newInstance(int layout, Activity act) {
        DialogPremiumSubscr dialog = new DialogPremiumSubscr();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        activity = act;
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without arguments nothing is built, and the dialog field is returned as it stands.
        if (getArguments() != null) {
            FirebaseEvents.getInstance().yandexEvent(TAG);
            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                setStyle(STYLE_NORMAL, R.style.FullscreenDialogTheme);
                // MATCH_PARENT in both directions makes this offer full-screen, while the other
                // dialogs here wrap their height.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }
            findViews(dialog);
            // Reads the billing client's shared list directly; when it is empty,
            // setupPremiumSubscriptions asks for a billing reconnect and shows a toast instead of
            // wiring the plan rows.
            setupPremiumSubscriptions(CustomBillingClient.getInstance().skuDetailsArrayList);
            ImageView imgClose = dialog.findViewById(R.id.img_close);
            ConstraintLayout constr_seconds = dialog.findViewById(R.id.constr_seconds);
            ConstraintLayout close_constr = dialog.findViewById(R.id.close);
            TextView text_seconds = dialog.findViewById(R.id.text_seconds);
            // Runs 5000 ms with 1000 ms ticks; integer division truncates, so a tick at 4999 ms
            // shows 4, and the last ticks count down toward 1 before onFinish.
            CountDownTimer cTimer = new CountDownTimer(5000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Disabling again on every tick keeps the close button inert until onFinish
                    // enables it.
                    imgClose.setEnabled(false);
                    text_seconds.setText(String.valueOf(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // Swaps the countdown badge for the close control once the time runs out.
                    constr_seconds.setVisibility(View.GONE);
                    close_constr.setVisibility(View.VISIBLE);
                    imgClose.setEnabled(true);
                }
            };
            cTimer.start();

            imgClose.setOnClickListener(view -> {
                FirebaseEvents.getInstance().yandexEvent(TAG + "_close");
                // Dismissal runs inside the callback handed to the ad manager, so the dialog
                // closes only when that callback is invoked; an exception from dismiss is logged
                // and not rethrown.
                AdsManager.getInstance(activity).showInterstitial(() -> {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }, "hide_premium_dialog", "hide_premium_dialog");
            });

            dialog.show();
        }
        return dialog;
    }

    /**
     * Looks up every view that setupPremiumSubscriptions and initSlider touch, so it must run
     * before either; it ends by starting the shine animation with the static activity and filling
     * the carousel.
     */
    public void findViews(Dialog dialog) {
        imageSlider = dialog.findViewById(R.id.imageSlider);
        week_price = dialog.findViewById(R.id.week_price);
        week_premium = dialog.findViewById(R.id.week_premium);
        month_price = dialog.findViewById(R.id.month_price);
        year_price = dialog.findViewById(R.id.year_price);
        life_price = dialog.findViewById(R.id.life_price);
        month_tv_month = dialog.findViewById(R.id.month_tv_month);
        year_tv_month = dialog.findViewById(R.id.year_tv_month);
        life_time = dialog.findViewById(R.id.life_premium_tv);
        month_tv_month_quantity = dialog.findViewById(R.id.month_tv_month_quantity);
        year_tv_month_quantity = dialog.findViewById(R.id.year_tv_month_quantity);

        year_premium = dialog.findViewById(R.id.year_premium);
        month_premium = dialog.findViewById(R.id.month_premium);
        life_premium = dialog.findViewById(R.id.life_premium);
        privacy_policy = dialog.findViewById(R.id.privacy_policy);

        shine = dialog.findViewById(R.id.shine);
        AnimUtils.getInstance().shineAnimation(shine, activity);

        initSlider();
    }

    /**
     * Configures the carousel only when the typed array has at least one entry; with an empty
     * array the slider gets no listener and no page count.
     */
    public final void initSlider() {
        premium_Icons = load_Benefits_Icons();
        if (premium_Icons.length > 0) {
            imageSlider = dialog.findViewById(R.id.imageSlider);
            imageSlider.setImageListener(imageListener);
            imageSlider.setPageCount(premium_Icons.length);
        }
    }

    /**
     * Picks a row for each SkuDetails by its ISO 8601 subscription period: "P1W" is the week row,
     * "P1M" the month row, "P1Y" the year row, and any other value the lifetime row. A row shows
     * the subscribed string instead of the price when its SKU equals the current purchase's SKU.
     */
    public void setupPremiumSubscriptions(ArrayList<SkuDetails> premium_coupons) {

        if (premium_coupons.size() != 0) {
            for (SkuDetails skuDetails : premium_coupons) {
                // If two entries share a period, the later one in the list overwrites that row's
                // text.
                if (skuDetails.getSubscriptionPeriod().equals("P1W")) {
                    week_price.setSelected(true);
                    if (CurrPurchase.current_purchase != null && CurrPurchase.current_purchase.getSku().equals(skuDetails.getSku())) {
                        week_price.setText(R.string.subscribed);
                    } else {
                        week_price.setText(skuDetails.getPrice());
                    }
                } else if (skuDetails.getSubscriptionPeriod().equals("P1M")) {
                    // The quantity is the number of months the plan covers: 1 here and 12 in the
                    // year branch.
                    month_tv_month_quantity.setText("1");
                    month_price.setSelected(true);
                    if (CurrPurchase.current_purchase != null && CurrPurchase.current_purchase.getSku().equals(skuDetails.getSku())) {
                        month_price.setText(R.string.subscribed);
                    } else {
                        month_price.setText(skuDetails.getPrice());
                    }
                    // getString needs the fragment to be attached; if it throws, the label keeps
                    // the text from its layout.
                    try {
                        month_tv_month.setText(getString(R.string.month, ""));
                    } catch (Exception e) {
                        // ignored
                    }
                } else if (skuDetails.getSubscriptionPeriod().equals("P1Y")) {
                    year_tv_month_quantity.setText("12");
                    year_price.setSelected(true);
                    if (CurrPurchase.current_purchase != null && CurrPurchase.current_purchase.getSku().equals(skuDetails.getSku())) {
                        year_price.setText(R.string.subscribed);
                    } else {
                        year_price.setText(skuDetails.getPrice());
                    }
                    try {
                        year_tv_month.setText(getString(R.string.months, ""));
                    } catch (Exception e) {
                        // ignored
                    }
                } else {
                    life_price.setSelected(true);
                    if (CurrPurchase.current_purchase != null && CurrPurchase.current_purchase.getSku().equals(skuDetails.getSku())) {
                        life_price.setText(R.string.subscribed);
                    } else {
                        life_price.setText(skuDetails.getPrice());
                    }
                }
            }

            // Listeners are attached only when product details exist. Each tap logs an event, then
            // starts the subscription flow when nothing is owned; otherwise only an ActivityHome
            // host shows the thanks dialog, and other hosts do nothing.
            week_premium.setOnClickListener(v -> {
                FirebaseEvents.getInstance().yandexEvent(TAG + "_week_premium");
                if (CurrPurchase.current_purchase == null) {
                    inappPurchase("week");
                } else {
                    if (activity instanceof ActivityHome) {
                        ((ActivityBase) activity).showThanksDialog("", false);
                    }
                }
            });

            month_premium.setOnClickListener(v -> {
                FirebaseEvents.getInstance().yandexEvent(TAG + "_month_premium");
                if (CurrPurchase.current_purchase == null) {
                    inappPurchase("month");
                } else {
                    if (activity instanceof ActivityHome) {
                        ((ActivityBase) activity).showThanksDialog("", false);
                    }
                }
            });

            year_premium.setOnClickListener(v -> {
                FirebaseEvents.getInstance().yandexEvent(TAG + "_year_premium");
                if (CurrPurchase.current_purchase == null) {
                    inappPurchase("year");
                } else {
                    if (activity instanceof ActivityHome) {
                        ((ActivityBase) activity).showThanksDialog("", false);
                    }
                }
            });

            life_premium.setOnClickListener(v -> {
                FirebaseEvents.getInstance().yandexEvent(TAG + "_life_premium");
                if (CurrPurchase.current_purchase == null) {
                    // Lifetime goes through the in-app purchase path with the key "life_time", not
                    // through launchSubscriptions.
                    CustomBillingClient.getInstance().launchInapPurchase("life_time", activity);
                } else {
                    if (activity instanceof ActivityHome) {
                        ((ActivityBase) activity).showThanksDialog("", false);
                    }
                }
            });

            privacy_policy.setOnClickListener(v -> activity.startActivity(new Intent(activity, ActivityPrPolicy.class)));

        } else {
            // Empty list: the app is asked to reconnect billing and the user is told to reload;
            // the plan rows and the policy link get no listeners in this case.
            App.getInstance().setupBillingConnection();
            Toast.makeText(requireContext(), getText(R.string.something_went_wrong_reload), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hands the plan key ("week", "month" or "year") and the static activity to the billing
     * client.
     */
    public void inappPurchase(String coupon_sku) {
        CustomBillingClient.getInstance().launchSubscriptions(coupon_sku, activity);
    }

    /**
     * Resolves each entry of the premium_images typed array to a Drawable. The result has the same
     * length as the typed array, so index i matches position i. An entry with id 0 stays null, and
     * a failed load stays null and is reported to Crashlytics.
     */
    public final Drawable[] load_Benefits_Icons() {
        TypedArray ta = this.getResources().obtainTypedArray(R.array.premium_images);
        Drawable[] drawables = new Drawable[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            int id = ta.getResourceId(i, 0);
            if (id != 0) {
                try {
                    drawables[i] = ContextCompat.getDrawable(requireContext(), id);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
        // Recycling after the loop returns the TypedArray to the resources; it must not be read
        // after this point.
        ta.recycle();
        return drawables;
    }

}
