/*
 * Stand-in for materialcolorpicker's ColorChooserDialog (com.turkialkhateeb.materialcolorpicker; not served
 * by any registry here): a dialog with a grid of colour swatches; tapping one tells the ColorListener and
 * closes the dialog.
 */
package com.turkialkhateeb.materialcolorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

public class ColorChooserDialog extends Dialog {
    private static final int COLUMNS = 5;
    private static final String[] COLORS = {
            "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5",
            "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50",
            "#8BC34A", "#CDDC39", "#FFC107", "#FF9800", "#FF5722",
            "#795548", "#9E9E9E", "#607D8B", "#3AC7E7", "#000000"
    };

    private ColorListener colorListener;

    public ColorChooserDialog(Context context) {
        super(context);
    }

    public void setColorListener(ColorListener colorListener) {
        this.colorListener = colorListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getContext().getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);
        int margin = (int) (6 * density);

        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(COLUMNS);
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        for (String hex : COLORS) {
            final int color = Color.parseColor(hex);
            View swatch = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            swatch.setBackground(circle);
            swatch.setContentDescription(hex);
            swatch.setOnClickListener(v -> {
                if (colorListener != null) colorListener.OnColorClick(v, color);
                dismiss();
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, params);
        }
        setContentView(grid);
    }
}
