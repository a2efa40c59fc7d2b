package com.lorvevik.vault.clock.image_hidden.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that fits its picture to the view and lets the user zoom it: pinch or double tap
 * to zoom, drag to pan, fling to throw the zoomed picture. While the picture is zoomed and can
 * still move sideways, canScrollHorizontally answers true so a ViewPager leaves the drag to it.
 * A tap on the picture is reported as a click; a tap beside it goes to the
 * OutsideImageTapListener when one is set, else it is a click too.
 */
public class Image_View extends AppCompatImageView {

    public static final float MIN_SCALE = 1.0f;
    public static final float MID_SCALE = 2.5f;
    public static final float MAX_SCALE = 5.0f;
    public static final int ZOOM_DURATION = 200;

    public OutsideImageTapListener outsideImageTapListener;
    public ScaleChangedListener scaleChangedListener;
    public SingleFlingListener singleFlingListener;

    // baseMatrix fits the drawable into the view; suppMatrix holds the user's zoom and pan.
    public final Matrix baseMatrix = new Matrix();
    public final Matrix suppMatrix = new Matrix();
    public final Matrix drawMatrix = new Matrix();
    public final RectF displayRect = new RectF();
    public final float[] matrixValues = new float[9];

    public ScaleGestureDetector scaleGestureDetector;
    public GestureDetector gestureDetector;
    public FlingRunnable flingRunnable;
    public final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public Image_View(Context context) {
        this(context, null);
    }

    public Image_View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Image_View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ScaleType.MATRIX);
        init(context);
    }

    public void init(Context context) {
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // Pinching may go a little below the fitted size; it springs back on release.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE * 0.75f || factor > 1f)) {
                    onScaleChange(factor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (rect != null && !rect.contains(e.getX(), e.getY()) && outsideImageTapListener != null) {
                    outsideImageTapListener.on_Outside_Image_Tap(Image_View.this);
                } else {
                    performClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                if (scale < MID_SCALE - 0.01f) {
                    post(new AnimatedZoomRunnable(scale, MID_SCALE, e.getX(), e.getY()));
                } else {
                    post(new AnimatedZoomRunnable(scale, MIN_SCALE, getWidth() / 2f, getHeight() / 2f));
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleGestureDetector.isInProgress()) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();

                // At a side edge the parent (a pager) may take the drag over.
                ViewParent parent = getParent();
                if (parent != null) {
                    boolean canMove = canScrollHorizontally(distanceX > 0 ? 1 : -1);
                    parent.requestDisallowInterceptTouchEvent(canMove);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (singleFlingListener != null && singleFlingListener.on_Fling(e1, e2, velocityX, velocityY)) {
                    return true;
                }
                if (getScale() > MIN_SCALE) {
                    flingRunnable = new FlingRunnable(getContext());
                    flingRunnable.fling(getWidth(), getHeight(), (int) velocityX, (int) velocityY);
                    post(flingRunnable);
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnOutsideImageTapListener(OutsideImageTapListener listener) {
        this.outsideImageTapListener = listener;
    }

    public void setOnScaleChangeListener(ScaleChangedListener listener) {
        this.scaleChangedListener = listener;
    }

    public void setOnSingleFlingListener(SingleFlingListener listener) {
        this.singleFlingListener = listener;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The zoom works on the image matrix, so the scale type always stays MATRIX.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    /**
     * Fits the drawable into the view, centred, and drops any zoom.
     */
    public void updateBaseMatrix() {
        // The super constructor may set a drawable before the matrices exist.
        if (baseMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + viewWidth, getPaddingTop() + viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    public Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    public void applyMatrix() {
        setImageMatrix(getDrawMatrix());
    }

    /**
     * The picture's bounds on screen, or null when there is no drawable yet.
     */
    public RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    /**
     * The user's zoom, 1 for the fitted size.
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    public void onScaleChange(float factor, float focusX, float focusY) {
        suppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndDisplayMatrix();
        if (scaleChangedListener != null) {
            scaleChangedListener.on_Scale_Change(factor, focusX, focusY);
        }
    }

    /**
     * Keeps the picture on screen: centred along an axis where it is smaller than the view,
     * otherwise with no gap at its edges.
     */
    public void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            applyMatrix();
            return;
        }
        float height = rect.height(), width = rect.width();
        float deltaX = 0, deltaY = 0;
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top + getPaddingTop();
        } else if (rect.top > getPaddingTop()) {
            deltaY = -rect.top + getPaddingTop();
        } else if (rect.bottom < getPaddingTop() + viewHeight) {
            deltaY = getPaddingTop() + viewHeight - rect.bottom;
        }

        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left + getPaddingLeft();
        } else if (rect.left > getPaddingLeft()) {
            deltaX = -rect.left + getPaddingLeft();
        } else if (rect.right < getPaddingLeft() + viewWidth) {
            deltaX = getPaddingLeft() + viewWidth - rect.right;
        }

        suppMatrix.postTranslate(deltaX, deltaY);
        applyMatrix();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getDisplayRect();
        if (rect == null || rect.width() <= getWidth() + 0.5f) {
            return false;
        }
        if (direction < 0) {
            return rect.left < getPaddingLeft() - 0.5f;
        } else {
            return rect.right > getWidth() - getPaddingRight() + 0.5f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null || gestureDetector == null) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (flingRunnable != null) {
                    flingRunnable.cancel();
                    flingRunnable = null;
                }
                if (parent != null && getScale() > MIN_SCALE) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Two fingers: a pinch, which the pager must not take.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getScale() < MIN_SCALE) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        post(new AnimatedZoomRunnable(getScale(), MIN_SCALE, rect.centerX(), rect.centerY()));
                    }
                }
                break;
        }
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (flingRunnable != null) {
            flingRunnable.cancel();
            flingRunnable = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Zooms from one scale to another around a focus point over ZOOM_DURATION ms.
     */
    public class AnimatedZoomRunnable implements Runnable {
        public final float focalX, focalY;
        public final long startTime;
        public final float zoomStart, zoomEnd;

        public AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            this.focalX = focalX;
            this.focalY = focalY;
            this.startTime = System.currentTimeMillis();
            this.zoomStart = currentZoom;
            this.zoomEnd = targetZoom;
        }

        @Override
        public void run() {
            float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
            t = interpolator.getInterpolation(t);
            float scale = zoomStart + t * (zoomEnd - zoomStart);
            float current = getScale();
            if (current > 0) {
                onScaleChange(scale / current, focalX, focalY);
            }
            if (t < 1f) {
                postOnAnimation(this);
            }
        }
    }

    /**
     * Throws a zoomed picture after a fling, stopping at its edges.
     */
    public class FlingRunnable implements Runnable {
        public final OverScroller scroller;
        public int currentX, currentY;

        public FlingRunnable(Context context) {
            scroller = new OverScroller(context);
        }

        public void cancel() {
            scroller.forceFinished(true);
        }

        public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int minX, maxX, minY, maxY;
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                minX = maxX = startX;
            }
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }
            currentX = startX;
            currentY = startY;
            if (startX != maxX || startY != maxY) {
                scroller.fling(startX, startY, -velocityX, -velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            if (scroller.isFinished()) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();
                suppMatrix.postTranslate(currentX - newX, currentY - newY);
                checkAndDisplayMatrix();
                currentX = newX;
                currentY = newY;
                postOnAnimation(this);
            }
        }
    }
}
