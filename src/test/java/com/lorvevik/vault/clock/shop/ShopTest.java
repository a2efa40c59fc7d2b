package com.lorvevik.vault.clock.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.instacart.library.truetime.TrueTime;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TimeUtils;
import com.lorvevik.vault.clock.database.SelectionGames;
import com.lorvevik.vault.clock.database.SelectionPremium;
import com.lorvevik.vault.clock.dialog_fragment.CongratulationsDialog;
import com.lorvevik.vault.clock.dialog_fragment.DialogNoCoins;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.models.PremiumUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The coin shop from the home tile: timed grants bought with coins, checked by PremiumUser. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Before
    public void fresh() throws Exception {
        VaultTestSupport.freshVault();
        SelectionGames.instance = null;
        SelectionPremium.instance = null;
        AdsManager.instance = null;
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        org.robolectric.Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        android.os.SystemClock.setCurrentTimeMillis(new java.util.Date().getTime());
        TrueTime.build().initialize();
    }

    /** Home, the shop tile, then the category at index; the coin balance is set first. */
    static ActivityShopItem openCategory(int coins, int index) throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().TOTAL_COINS, coins, "2024-01-01 00:00:00");
        home.findViewById(R.id.shop).performClick();
        ActivityShop shop = VaultTestSupport.next(home, ActivityShop.class);
        assertEquals(String.valueOf(coins), shop.coinsCount.getText().toString());
        shop.recyclerView.findViewHolderForAdapterPosition(index).itemView.performClick();
        return VaultTestSupport.next(shop, ActivityShopItem.class);
    }

    static void buyRow(ActivityShopItem item, int row) {
        RecyclerView.ViewHolder h = item.recyclerView.findViewHolderForAdapterPosition(row);
        h.itemView.findViewById(R.id.buy_btn).performClick();
        VaultTestSupport.frame();
    }

    static int coins() {
        return SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS));
    }

    @Test
    public void buyingNoAdsForADayTakesTheCoinsAndHidesBanners() throws Exception {
        ActivityShopItem item = openCategory(500, 2);
        assertFalse(PremiumUser.getInstance().getNoAdsPremiumUser());
        buyRow(item, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        VaultTestSupport.frame();

        assertEquals(350, coins());
        assertEquals("350", item.coinsCount.getText().toString());
        boolean congrats = false;
        for (Fragment f : item.getSupportFragmentManager().getFragments()) congrats |= f instanceof CongratulationsDialog;
        assertTrue(congrats);
        assertTrue(PremiumUser.getInstance().getNoAdsPremiumUser());
        ActivityShop shop = VaultTestSupport.start(ActivityShop.class, new android.content.Intent());
        assertEquals(View.GONE, shop.bannerView.getVisibility());
    }

    @Test
    public void tooFewCoinsShowsNoCoinsAndGrantsNothing() throws Exception {
        ActivityShopItem item = openCategory(100, 0);
        buyRow(item, 0);
        boolean noCoins = false;
        for (Fragment f : item.getSupportFragmentManager().getFragments()) noCoins |= f instanceof DialogNoCoins;
        assertTrue(noCoins);
        assertEquals(100, coins());
        assertFalse(PremiumUser.getInstance().getVipPremiumUser());
    }

    @Test
    public void aGrantEndingLaterThanTheOfferRefusesTheOffer() throws Exception {
        ActivityShopItem item = openCategory(5000, 1);
        PremiumUser longer = new PremiumUser(SelectionPremium.getInstance().FAKE_ACC, "2020-01-01 00:00:00",
                TimeUtils.formatTimestamp(System.currentTimeMillis() + 20L * 86_400_000L, TimeUtils.time_format));
        SelectionPremium.getInstance().addPremium(longer);
        Dialog before = ShadowDialog.getLatestDialog();
        buyRow(item, 1);
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(item.getString(R.string.using_this_feature, longer.premium_end_day), ShadowToast.getTextOfLatestToast());
        assertEquals(5000, coins());
    }

    @Test
    public void anEndedGrantNoLongerUnlocksAndIsRemoved() throws Exception {
        VaultTestSupport.openVault(ActivityHome.class);
        SelectionPremium.getInstance().addPremium(new PremiumUser(SelectionPremium.getInstance().VIP, "2020-01-01 00:00:00", "2020-01-02 00:00:00"));
        SelfSharedPref.putInt("constant_pin_type", 1);
        assertFalse(PremiumUser.getInstance().getVipPremiumUser());
        assertEquals(0, SelectionPremium.getInstance().getPremiumByName(SelectionPremium.getInstance().VIP).getCount());
        assertEquals(0, SelfSharedPref.getInt("constant_pin_type", 0));
    }
}
