/*
 * Stand-in for TrueTime (com.instacart.library.truetime; not served by any registry here). No NTP server
 * can be asked offline, so initialize() takes the device clock as the true time. As with the library,
 * now() throws IllegalStateException until initialize() has run.
 */
package com.instacart.library.truetime;

import java.io.IOException;
import java.util.Date;

public class TrueTime {
    private static final TrueTime INSTANCE = new TrueTime();
    private static volatile boolean initialized;

    private TrueTime() {
    }

    public static TrueTime build() {
        return INSTANCE;
    }

    public TrueTime withNtpHost(String ntpHost) {
        return this;
    }

    public TrueTime withConnectionTimeout(int timeoutInMillis) {
        return this;
    }

    public TrueTime withLoggingEnabled(boolean loggingEnabled) {
        return this;
    }

    /** Declared to throw IOException like the NTP lookup it replaces; taking the device clock never fails. */
    public void initialize() throws IOException {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Date now() {
        if (!initialized) {
            throw new IllegalStateException("You need to call init() on TrueTime at least once.");
        }
        return new Date();
    }
}
