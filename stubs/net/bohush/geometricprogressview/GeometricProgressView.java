/*
 * Stand-in for GeometricProgressView (net.bohush.geometricprogressview; not served by any registry here):
 * an indeterminate progress view drawn as a regular polygon whose wedges fade in turn around the centre.
 */
package net.bohush.geometricprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GeometricProgressView extends View {
    private static final long TURN_MS = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wedge = new Path();
    private int color = Color.GRAY;
    private int numberOfAngles = 6;

    public GeometricProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setNumberOfAngles(int numberOfAngles) {
        this.numberOfAngles = Math.max(3, numberOfAngles);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = (int) (64 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (radius <= 0) return;

        int n = numberOfAngles;
        float phase = (SystemClock.uptimeMillis() % TURN_MS) / (float) TURN_MS * n;
        for (int i = 0; i < n; i++) {
            double a0 = 2 * Math.PI * i / n - Math.PI / 2;
            double a1 = 2 * Math.PI * (i + 1) / n - Math.PI / 2;
            // The wedge at the head of the turn is opaque; the ones behind it fade out.
            float behind = (phase - i + n) % n;
            int alpha = (int) (255 * (1f - behind / n));
            paint.setColor(color);
            paint.setAlpha(Math.max(24, alpha * Color.alpha(color) / 255));
            wedge.rewind();
            wedge.moveTo(cx, cy);
            wedge.lineTo(cx + radius * (float) Math.cos(a0), cy + radius * (float) Math.sin(a0));
            wedge.lineTo(cx + radius * (float) Math.cos(a1), cy + radius * (float) Math.sin(a1));
            wedge.close();
            canvas.drawPath(wedge, paint);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
