package com.lorvevik.vault.clock.browser_hidden;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.inputmethod.EditorInfo;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.browser_hidden.browser.ActivityBrowser;
import com.lorvevik.vault.clock.home_vault.ActivityHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The private browser from the home's search bar. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Before
    public void fresh() {
        VaultTestSupport.freshVault();
        AdsManager.instance = null;
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        org.robolectric.Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        android.os.SystemClock.setCurrentTimeMillis(new java.util.Date().getTime());
    }

    static ActivityBrowser openBrowser() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.findViewById(R.id.browser_search).performClick();
        return VaultTestSupport.next(home, ActivityBrowser.class);
    }

    static String go(ActivityBrowser b, String typed) {
        b.et_address.setText(typed);
        b.et_address.onEditorAction(EditorInfo.IME_ACTION_GO);
        return shadowOf(b.webView).getLastLoadedUrl();
    }

    @Test
    public void anAddressOpensAndWordsAreSearched() throws Exception {
        ActivityBrowser b = openBrowser();
        assertEquals(Constants.WEBAPP_URL, shadowOf(b.webView).getLastLoadedUrl());
        assertEquals("https://example.org", go(b, "example.org"));
        assertEquals("http://example.org/a", go(b, "http://example.org/a"));
        assertEquals(Constants.WEBAPP_URL + "/search?q=cats%20and%20dogs", go(b, "cats and dogs"));
    }

    @Test
    public void offlineTheAddressIsKeptAndTheNetworkDialogShows() throws Exception {
        ActivityBrowser b = openBrowser();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        String before = shadowOf(b.webView).getLastLoadedUrl();
        assertEquals(before, go(b, "example.org"));
        assertEquals("https://example.org", b.et_address.getText().toString());
        assertEquals(b.getString(R.string.no_internet_connection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
