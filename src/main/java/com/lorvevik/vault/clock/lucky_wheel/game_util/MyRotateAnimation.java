package com.lorvevik.vault.clock.lucky_wheel.game_util;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

/**
 * A RotateAnimation that remembers the angle of its last frame, so the wheel's current position
 * can be sampled (from another thread) while it spins.
 */
public class MyRotateAnimation extends RotateAnimation {

    public final float fromDegrees;
    public final float toDegrees;
    public volatile float degrees;

    public MyRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
                             int pivotYType, float pivotYValue) {
        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.degrees = fromDegrees;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
    }

    /**
     * The angle in degrees drawn in the latest frame.
     */
    public float getDegrees() {
        return degrees;
    }
}
