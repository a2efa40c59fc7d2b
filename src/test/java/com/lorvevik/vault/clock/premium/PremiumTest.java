package com.lorvevik.vault.clock.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.Purchase;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.dialog_fragment.CongratulationsPremiumDialog;
import com.lorvevik.vault.clock.dialog_fragment.DialogGoPremium;
import com.lorvevik.vault.clock.dialog_fragment.DialogPremiumSubscr;
import com.lorvevik.vault.clock.dialog_fragment.DialogRateUs;
import com.lorvevik.vault.clock.events.Message_Event;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.settings_hidden.SettingsActivityBase;
import com.lorvevik.vault.clock.shop.ActivityShop;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The premium offer, the go-premium prompt, banners, rating and sharing, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Before
    public void fresh() {
        VaultTestSupport.freshVault();
        AdsManager.instance = null;
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        org.robolectric.Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        android.os.SystemClock.setCurrentTimeMillis(new java.util.Date().getTime());
        CurrPurchase.current_purchase = null;
    }

    @After
    public void unpaid() {
        CurrPurchase.current_purchase = null;
    }

    static <T extends DialogFragment> T find(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    @Test
    public void theOfferCannotBeBoughtThroughTheStandInAndPaidOpensTheThanks() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.findViewById(R.id.premium).performClick();
        VaultTestSupport.frame();
        Dialog offer = find(home, DialogPremiumSubscr.class).getDialog();
        offer.findViewById(R.id.month_premium).performClick();
        assertEquals(home.getString(R.string.something_went_wrong_reload), ShadowToast.getTextOfLatestToast());
        assertNull(CurrPurchase.current_purchase);

        CurrPurchase.current_purchase = new Purchase("{\"productId\":\"premium_month\"}", "");
        EventBus.getDefault().post(new Message_Event("premium_month"));
        VaultTestSupport.frame();
        assertTrue(find(home, CongratulationsPremiumDialog.class).getDialog().isShowing());
    }

    @Test
    public void aPaidFeatureTappedUnpaidPromptsAndTheOfferOpens() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.findViewById(R.id.fourth_app).performClick();
        SettingsActivityBase s = VaultTestSupport.next(home, SettingsActivityBase.class);
        s.settingsListAdapter.showGoPremiumDialog();
        VaultTestSupport.frame();
        find(s, DialogGoPremium.class).getDialog().findViewById(R.id.ok_btn).performClick();
        VaultTestSupport.frame();
        assertTrue(find(s, DialogPremiumSubscr.class).getDialog().isShowing());
    }

    @Test
    public void bannersShowUnpaidAndHideWhenPaid() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.findViewById(R.id.shop).performClick();
        ActivityShop shop = VaultTestSupport.next(home, ActivityShop.class);
        assertEquals(View.VISIBLE, shop.bannerView.getVisibility());

        CurrPurchase.current_purchase = new Purchase("{\"productId\":\"premium_month\"}", "");
        ActivityShop paid = VaultTestSupport.start(ActivityShop.class, new Intent());
        assertEquals(View.GONE, paid.bannerView.getVisibility());
    }

    @Test
    public void rateUsStepsSaveTheRatingAndOpenTheStore() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.findViewById(R.id.fourth_app).performClick();
        SettingsActivityBase s = VaultTestSupport.next(home, SettingsActivityBase.class);
        String[] titles = s.settingsListAdapter.screenTitles;
        int rate = java.util.Arrays.asList(titles).indexOf(s.getString(R.string.rate_us));
        s.recyclerview.scrollToPosition(rate);
        VaultTestSupport.frame();
        s.recyclerview.findViewHolderForAdapterPosition(rate).itemView.performClick();
        VaultTestSupport.frame();
        Dialog d = find(s, DialogRateUs.class).getDialog();
        d.findViewById(R.id.ok_btn).performClick();
        assertEquals(s.getString(R.string.rate_message_2), ((TextView) d.findViewById(R.id.title_text)).getText().toString());
        d.findViewById(R.id.ok_btn).performClick();
        assertTrue(SelfSharedPref.getBoolean("save_rate"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(s).getNextStartedActivity().getAction());

    }

    @Test
    public void notLikingTheAppLeadsToTheFeedbackMail() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.onBackPressed();
        VaultTestSupport.frame();
        Dialog d = find(home, DialogRateUs.class).getDialog();
        d.findViewById(R.id.btn_cancel).performClick();
        assertEquals(home.getString(R.string.rate_message_3), ((TextView) d.findViewById(R.id.title_text)).getText().toString());
        d.findViewById(R.id.ok_btn).performClick();
        AlertDialog feedback = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VaultTestSupport.frame();
        assertTrue(SelfSharedPref.getBoolean("set_feedback_done"));
        assertFalse(SelfSharedPref.getBoolean("save_rate"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void shareSendsTheStoreLink() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.share();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + home.getPackageName()));
        assertFalse(send.getStringExtra(Intent.EXTRA_TEXT).isEmpty());
    }
}
