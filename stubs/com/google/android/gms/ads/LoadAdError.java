/* Stand-in for AdMob's LoadAdError (not served by any registry here): the error every ad load ends with. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
