package com.lorvevik.vault.clock.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.home_vault.ActivityHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Wallpapers from the home tile: one of the app's pictures, or the user's own. */
@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {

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

    static WallpapersActivity openWallpapers() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.findViewById(R.id.wallpaper_constr).performClick();
        return VaultTestSupport.next(home, WallpapersActivity.class);
    }

    @Test
    public void anAppWallpaperIsStoredAndTheHomeReopens() throws Exception {
        WallpapersActivity w = openWallpapers();
        w.recyclerview.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, SelfSharedPref.getInt("wallpapers", 0));
        assertTrue(w.isFinishing());
        VaultTestSupport.next(w, ActivityHome.class);
    }

    @Test
    public void anOwnPictureIsCopiedAndChosen() throws Exception {
        WallpapersActivity w = openWallpapers();
        w.recyclerview.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pick = shadowOf(w).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());

        File own = new File(Environment.getExternalStorageDirectory(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(own)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(own)));
        String path = SelfSharedPref.getString("wallpaper_path");
        assertEquals(4, new File(path).length());
        assertTrue(path.startsWith(w.getFilesDir().getPath()));
        assertEquals(0, SelfSharedPref.getInt("wallpapers", 1));
        VaultTestSupport.next(w, ActivityHome.class);
    }
}
