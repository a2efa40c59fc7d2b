/*
 * ConstraintLayout that shows its enabled state through alpha: 1.0 when enabled and 0.3 when
 * disabled.
 */
package com.lorvevik.vault.clock.app_utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class CustomConstraitLayout extends ConstraintLayout {
    public CustomConstraitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Alpha changes only when the state actually flips.
        if (this.isEnabled() != enabled)
            this.setAlpha(enabled ? 1.0f : 0.3f);

        super.setEnabled(enabled);
    }
}
