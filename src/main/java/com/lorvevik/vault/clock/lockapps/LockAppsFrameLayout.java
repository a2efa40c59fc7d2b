/*
 * FrameLayout with an empty onCloseSystemDialogs override and only the single Context constructor.
 */
package com.lorvevik.vault.clock.lockapps;

import android.content.Context;
import android.widget.FrameLayout;

public class LockAppsFrameLayout extends FrameLayout {
    public LockAppsFrameLayout(Context context) {
        super(context);
    }


    @Override
    public void onCloseSystemDialogs(String reason) {
    }


}
