/* Stand-in for materialcolorpicker's ColorListener (not served by any registry here): told the colour tapped. */
package com.turkialkhateeb.materialcolorpicker;

import android.view.View;

public interface ColorListener {
    void OnColorClick(View v, int color);
}
