package com.lorvevik.vault.clock.home_vault;

import static org.junit.Assert.assertNotNull;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void unlockingOpensTheVaultHome() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        assertNotNull(home.findViewById(R.id.pictures_constr));
    }
}
