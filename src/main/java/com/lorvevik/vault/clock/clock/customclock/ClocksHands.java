package com.lorvevik.vault.clock.clock.customclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Locale;

/**
 * One hand of the analog clock. The view is centred on the dial and turns around its own centre
 * (its pivot); the hand drawable is drawn from the centre up to the top edge, so rotation 0 points
 * at 12 and the rotation in degrees is the hand's angle on the dial.
 * <p>
 * HourRotate / MinRotate / SecRotate run the live clock (and write the HH and MM texts);
 * RotatehourHandler / RotateMinHandler stop it and put the hand at 12 so the user can drag it.
 */
public class ClocksHands extends View {

    public Drawable hand;
    public TextView timeText;
    public long delay = 10L;
    public int type = TYPE_NONE;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static final int TYPE_NONE = 0;
    public static final int TYPE_HOUR = 1;
    public static final int TYPE_MIN = 2;
    public static final int TYPE_SEC = 3;

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateTime();
            handler.postDelayed(this, delay);
        }
    };

    public ClocksHands(Context context) {
        super(context);
    }

    public ClocksHands(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClocksHands(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void HourRotate(long delay, Drawable drawable, TextView hourText) {
        startClock(TYPE_HOUR, delay, drawable, hourText);
    }

    public void MinRotate(long delay, Drawable drawable, TextView minText) {
        startClock(TYPE_MIN, delay, drawable, minText);
    }

    public void SecRotate(long delay, Drawable drawable) {
        startClock(TYPE_SEC, delay, drawable, null);
    }

    public void RotatehourHandler(Drawable drawable) {
        stopClock(drawable);
    }

    public void RotateMinHandler(Drawable drawable) {
        stopClock(drawable);
    }

    public void startClock(int type, long delay, Drawable drawable, TextView text) {
        handler.removeCallbacks(tick);
        this.type = type;
        this.delay = Math.max(delay, 1L);
        this.timeText = text;
        setHand(drawable);
        updateTime();
        handler.postDelayed(tick, this.delay);
    }

    public void stopClock(Drawable drawable) {
        handler.removeCallbacks(tick);
        type = TYPE_NONE;
        setHand(drawable);
        setRotation(0);
    }

    public void setHand(Drawable drawable) {
        hand = drawable;
        invalidate();
    }

    /**
     * Turns the hand to the current time. The hour text is on a 12-hour dial (12, 01 .. 11), as
     * the dragged hour hand writes it.
     */
    public void updateTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millis = calendar.get(Calendar.MILLISECOND);
        switch (type) {
            case TYPE_HOUR:
                setRotation((hour + minute / 60f) * 30f);
                setText(hour == 0 ? 12 : hour);
                break;
            case TYPE_MIN:
                setRotation((minute + second / 60f) * 6f);
                setText(minute);
                break;
            case TYPE_SEC:
                setRotation((second + millis / 1000f) * 6f);
                break;
        }
    }

    public void setText(int value) {
        if (timeText != null) {
            String text = String.format(Locale.US, "%02d", value);
            if (!text.contentEquals(timeText.getText())) {
                timeText.setText(text);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hand == null) {
            return;
        }
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        int halfWidth = Math.max(hand.getIntrinsicWidth(), 4) / 2;
        int tail = cy / 10;
        hand.setBounds(cx - halfWidth, getPaddingTop(), cx + halfWidth, cy + tail);
        hand.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (type != TYPE_NONE) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
