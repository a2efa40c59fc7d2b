package com.selteria.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The face of an analog clock: a ring with the 60 minute ticks, longer hour marks and the
 * numerals 12, 3, 6 and 9. The hands are separate views drawn over it. Its grey reads on both a
 * light and a dark background.
 */
public class Clock extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Clock(Context context) {
        super(context);
        init();
    }

    public Clock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Clock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        int grey = Color.parseColor("#9E9E9E");
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(grey);
        tickPaint.setStrokeWidth(1.5f * density);
        tickPaint.setColor(grey);
        hourPaint.setStrokeWidth(4 * density);
        hourPaint.setStrokeCap(Paint.Cap.ROUND);
        hourPaint.setColor(grey);
        textPaint.setColor(grey);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(22 * density);
        textPaint.setFakeBoldText(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size > 0) {
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, ringPaint);
        for (int i = 0; i < 60; i++) {
            double angle = Math.toRadians(i * 6);
            boolean hourMark = i % 5 == 0;
            float inner = radius * (hourMark ? 0.86f : 0.92f);
            float outer = radius * 0.97f;
            float sin = (float) Math.sin(angle);
            float cos = (float) Math.cos(angle);
            canvas.drawLine(cx + inner * sin, cy - inner * cos, cx + outer * sin, cy - outer * cos,
                    hourMark ? hourPaint : tickPaint);
        }
        float textRadius = radius * 0.72f;
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText("12", cx, cy - textRadius - textOffset, textPaint);
        canvas.drawText("3", cx + textRadius, cy - textOffset, textPaint);
        canvas.drawText("6", cx, cy + textRadius - textOffset, textPaint);
        canvas.drawText("9", cx - textRadius, cy - textOffset, textPaint);
    }
}
