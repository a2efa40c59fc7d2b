/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig (not served by any registry here): there is no
 * server, so the values are the defaults given to setDefaultsAsync and a fetch brings nothing new.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE_VALUES = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Reads the &lt;entry&gt;&lt;key/&gt;&lt;value/&gt;&lt;/entry&gt; pairs of an XML resource into the defaults. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try {
            Context context = FirebaseApp.getInstance().getApplicationContext();
            Map<String, String> read;
            try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
                read = readEntries(parser);
            }
            synchronized (defaults) {
                defaults.putAll(read);
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private static Map<String, String> readEntries(XmlPullParser parser) throws Exception {
        Map<String, String> entries = new HashMap<>();
        String tag = null;
        String key = null;
        String value = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
                if ("entry".equals(tag)) {
                    key = null;
                    value = null;
                }
            } else if (event == XmlPullParser.TEXT) {
                if ("key".equals(tag)) key = parser.getText().trim();
                else if ("value".equals(tag)) value = parser.getText().trim();
            } else if (event == XmlPullParser.END_TAG) {
                if ("entry".equals(parser.getName()) && key != null) {
                    entries.put(key, value == null ? "" : value);
                }
                tag = null;
            }
        }
        return entries;
    }

    /** No server is reachable: nothing new is fetched, so nothing is activated (result false). */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public boolean getBoolean(String key) {
        String value;
        synchronized (defaults) {
            value = defaults.get(key);
        }
        return value != null && TRUE_VALUES.matcher(value).matches();
    }
}
