/*
 * Draws a FieldDrawable and turns touches into game actions sent to Activity2048, and keeps
 * redrawing while the field animates. Touches during an animation are swallowed and reset the
 * swipe state. A press first asks the field whether it hit a direct action; if not, a swipe
 * starts. The first move past swipeDelta on the dominant axis then fires one swipe, and no more
 * fire until the finger lifts. Nothing draws until setInitialized(true), and reset detaches the
 * field and the activity.
 */
package com.lorvevik.vault.clock.b2048;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvevik.vault.clock.app_utils.SelfSharedPref;

public class View_2048 extends View {
    public FieldDrawable field2048;
    public float actionDownX;
    public float actionDownY;
    public float swipeDelta = 10;
    public boolean swipeStart = false;
    public boolean swipeDone = false;
    public boolean initialized = false;
    public Activity2048 activity2048;

    public View_2048(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);
        setBackground(SelfSharedPref.getBackgroundDrawable(context));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Read once, so a reset between the checks and the draw cannot leave a null field
        // mid-method.
        FieldDrawable field2048Local = this.field2048;
        if(!initialized || field2048Local == null) {
            return;
        }
        boolean animationStarted = field2048Local.isAnimation();
        field2048Local.onDraw(canvas);
        // Also checking the state from before the draw asks for one more frame after an animation
        // ends, so the settled board gets drawn.
        if(animationStarted || field2048Local.isAnimation()) {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if(field2048 == null) {
            return true;
        }
        // Clearing swipeStart means a finger pressed during an animation cannot swipe after it
        // ends; a new press is needed.
        if(field2048.isAnimation()) {
            swipeStart = false;
            swipeDone = false;
            return true;
        }
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        Actions action = Actions.None;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                swipeStart = false;
                swipeDone = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if(swipeStart && !swipeDone) {
                    // Press point minus current point: a positive dx means the finger moved left.
                    // Pressing at x=200 and moving to 180 gives dx 20, which at the default delta
                    // of 10 is SwipeLeft.
                    float dx = actionDownX - x;
                    float dy = actionDownY - y;
                    float dxAbs = Math.abs(dx);
                    float dyAbs = Math.abs(dy);

                    // When both distances are equal, the vertical branch is taken.
                    if(dxAbs > dyAbs) {
                        if(dxAbs >= swipeDelta) {
                            action = dx > 0 ? Actions.SwipeLeft : Actions.SwipeRight;
                            swipeDone = true;
                            // activity2048 must be set first, or this throws NullPointerException.
                            activity2048.actionEvent(action);
                        }
                    } else {
                        if(dyAbs >= swipeDelta) {
                            action = dy > 0 ? Actions.SwipeUp : Actions.SwipeDown;
                            swipeDone = true;
                            activity2048.actionEvent(action);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Any action other than None came straight from the press (the field hit
                // something), so it is sent at once and no swipe is tracked.
                action = field2048.onTouchDownEvent(x, y);
                if(action == Actions.None) {
                    actionDownX = x;
                    actionDownY = y;
                    swipeStart = true;
                    swipeDone = false;
                } else {
                    swipeStart = false;
                    swipeDone = false;
                    activity2048.actionEvent(action);
                }
                break;
        }
        // Always true, so the view keeps receiving the move and up events of the gesture.
        return true;
    }

    public void reset() {
        initialized = false;
        // After reset, onDraw draws nothing and touches are ignored until a new field is set.
        field2048 = null;
        activity2048 = null;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public FieldDrawable getField2048() {
        return field2048;
    }

    public void setField2048(FieldDrawable field2048) {
        this.field2048 = field2048;
    }

    public void setSwipeDelta(float swipeDelta) {
        this.swipeDelta = swipeDelta;
    }

    public void setActivity2048(Activity2048 activity2048) {
        this.activity2048 = activity2048;
    }
}
