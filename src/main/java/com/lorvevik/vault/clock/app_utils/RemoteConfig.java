/*
 * Configures Firebase Remote Config and reads the flag that decides whether a welcome screen is
 * shown; init sets the fetch interval and defaults, then starts a fetch.
 */
package com.lorvevik.vault.clock.app_utils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.lorvevik.vault.clock.R;

public class RemoteConfig {

    public static String SHOW_WELCOME = "show_welcome";

    public static void init() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        // Runs asynchronously, so until it finishes, reads return the XML defaults or values
        // activated earlier.
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    public static boolean showWelcomeScreen() {

        // A key missing from both the server and the defaults reads as false.
        if (FirebaseRemoteConfig.getInstance().getBoolean(SHOW_WELCOME))
            return true;
        else
            return false;
    }

}
