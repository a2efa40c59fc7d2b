package com.lorvevik.vault.clock.phone_acceleration;

import static com.lorvevik.vault.clock.VaultTestSupport.frame;
import static com.lorvevik.vault.clock.VaultTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.home_vault.ActivityHome;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhoneAccelerationTest {

    private static final long MB = 1024 * 1024;
    private ShadowActivityManager memory;

    @Before
    public void fresh() {
        VaultTestSupport.freshVault();
        AdsManager.instance = null;
        BaseUtilities.instance = null;
        memory = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class));
        PackageInfo game = new PackageInfo();
        game.packageName = "org.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        setUsed(3072);
    }

    private void setUsed(long usedMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4096 * MB;
        info.availMem = (4096 - usedMb) * MB;
        memory.setMemoryInfo(info);
    }

    /** Opens the screen from the home's utilities row; while the cleaner waits, the memory in use drops to usedAfter. */
    private String accelerate(long usedAfter) throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.findViewById(R.id.second_app).performClick();
        ActivityPhoneAcceleration screen = next(home, ActivityPhoneAcceleration.class);
        for (int i = 0; i < 1000 && !"org.example.game".equals(memory.getBackgroundPackage()); i++) {
            Thread.sleep(20);
        }
        assertEquals("the other app was not cleared", "org.example.game", memory.getBackgroundPackage());
        setUsed(usedAfter);
        for (int i = 0; i < 200 && screen.pre == 0; i++) {
            Thread.sleep(100);
            frame();
        }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return ((TextView) screen.findViewById(R.id.clean_memory)).getText().toString();
    }

    @Test
    public void theScreenShowsTheMemoryFreed() throws Exception {
        assertEquals("2572 MB in use, 500 MB freed", accelerate(2572));
    }

    @Test
    public void littleOrNothingFreedIsReportedAsAlreadyFast() throws Exception {
        assertEquals("Your phone is already fast: 3064 MB in use", accelerate(3064));
    }
}
