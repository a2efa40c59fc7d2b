package com.lorvevik.vault.clock.app_utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

/**
 * The screens' toolbar; ActivityBase.setHeaderInfo makes it the action bar and sets its title.
 */
public class TitleToolbar extends Toolbar {

    public TitleToolbar(Context context) {
        super(context);
    }

    public TitleToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
