/*
 * A custom View that draws the game field and turns touches into game actions for the activity. It
 * stays inert until the builder has set the field and marked it initialized. While an animation
 * runs and no dialog is open, each draw requests the next frame. On touch-down a control or a
 * column is chosen, a drag sends a swipe each time it covers swipeDelta, and touch-up drops the
 * block.
 */
package com.lorvevik.vault.clock.bdropnumbers;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvevik.vault.clock.app_utils.SelfSharedPref;

public class ViewDropNumber extends View {


    public DrawableFieldDropNumber fieldDn;
    public DropNumberActivityBase activityDn;
    public float actionDownX;
    public float actionDownY;
    /**
     * The swipe threshold starts at 10 px and is replaced by the builder with 70% of the tile
     * size.
     */
    public float swipeDelta = 10f;
    public boolean swipeStart = false;
    public boolean swipeDone = false;
    public boolean initialized = false;

    public ViewDropNumber(Context context, AttributeSet atr) {
        super(context, atr);
        // Turns off the default skip for views without content, so onDraw is called.
        setWillNotDraw(false);
        setBackground(SelfSharedPref.getBackgroundDrawable(context));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!initialized) return;
        DrawableFieldDropNumber fieldDn = this.fieldDn;
        if (fieldDn == null) return;
        fieldDn.onDraw(canvas);
        boolean animation = fieldDn.isAnimation();
        animation = animation || fieldDn.isMovingDownAnimation();
        boolean dialogShown = activityDn.isDialogShown();
        // invalidate() only keeps the frame loop going while an animation runs; an open dialog
        // stops it.
        if (!dialogShown && animation)
            invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (fieldDn == null) return true;
        // Touches are ignored during an animation and the swipe state is cleared, so a drag that
        // started before the animation cannot fire a swipe.
        if (fieldDn.isAnimation()) {
            swipeStart = false;
            swipeDone = false;
            return true;
        }
        float touchX = event.getX();
        float touchY = event.getY();
        DropNumberActions action = DropNumberActions.None;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                action = fieldDn.onTouchDownEvent(touchX, touchY);
                // None means the touch hit no control, so it selects a column and starts tracking
                // a swipe.
                if (action == DropNumberActions.None) {
                    actionDownX = touchX;
                    actionDownY = touchY;
                    swipeStart = true;
                    swipeDone = false;
                    action = fieldDn.getTouchColumn(touchX, touchY);
                    activityDn.actionEvent(action);
                }
                else {
                    swipeStart = false;
                    swipeDone = false;
                    activityDn.actionEvent(action);
                }
                break;
            case MotionEvent.ACTION_UP:
                swipeStart = false;
                swipeDone = true;
                // Every release sends DropBlock, including one that follows a press on a control.
                activityDn.actionEvent(DropNumberActions.DropBlock);
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipeStart && !swipeDone) {
                    float deltaX = 0;
                    float deltaY = 0;
                    deltaX = actionDownX - touchX;
                    deltaY = actionDownY - touchY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    boolean doSwipe = false;
                    // The larger axis wins, and ties count as vertical. With swipeDelta at 61.6, a
                    // drag of 70 px to the left gives deltaX = 70, which is a SwipeLeft.
                    if (absDeltaX > absDeltaY) {
                        if (absDeltaX >= swipeDelta) {
                            action = deltaX > 0 ? DropNumberActions.SwipeLeft : DropNumberActions.SwipeRight;
                            doSwipe = true;
                        }
                    }
                    else {
                        if (absDeltaY >= swipeDelta) {
                            action = deltaY > 0 ? DropNumberActions.SwipeUp : DropNumberActions.SwipeDown;
                            doSwipe = true;
                        }
                    }
                    if (doSwipe) {
                        // Moving the anchor to the current point lets a long drag fire a new swipe
                        // each time it covers another swipeDelta.
                        actionDownX = touchX;
                        actionDownY = touchY;
                        activityDn.actionEvent(action);
                    }
                }
                break;
        }
        // Always consuming the event keeps the move and up events of the gesture coming to this
        // view.
        return true;
    }


    /**
     * Unlinks the field and the activity before the builder sets them up again; drawing stops
     * until setInitialized(true).
     */
    public void reset() {
        initialized = false;
        fieldDn = null;
        activityDn = null;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public DrawableFieldDropNumber getFieldDn() {
        return fieldDn;
    }

    public void setFieldDn(DrawableFieldDropNumber fieldDn) {
        this.fieldDn = fieldDn;
    }

    public void setSwipeDelta(float swipeDelta) {
        this.swipeDelta = swipeDelta;
    }

    public void setActivityDn(DropNumberActivityBase activityDn) {
        this.activityDn = activityDn;
    }
}
