/* Stand-in for AdMob's InitializationStatus (not served by any registry here): no ad adapters. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {

    public InitializationStatus() {
    }

    @Override
    public String toString() {
        return "InitializationStatus{adapters=none (offline stand-in)}";
    }
}
