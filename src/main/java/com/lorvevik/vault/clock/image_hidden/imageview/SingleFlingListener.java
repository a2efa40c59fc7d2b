/*
 * Callback interface for a single fling gesture, with both events and velocities.
 */
package com.lorvevik.vault.clock.image_hidden.imageview;

import android.view.MotionEvent;

public interface SingleFlingListener
{
    boolean on_Fling(MotionEvent motionEvent_1, MotionEvent motionEvent_2, float vx, float vy);
}
