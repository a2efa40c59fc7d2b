/*
 * Groups view animations behind one lazily created shared instance. It can slide a view in from
 * below or out of sight, spin and pulse it, pulse it endlessly or a set number of times, count a
 * number up in a TextView, and loop a shine animation from resources. Five of the seven methods do
 * nothing for a null view. slideDown and the rotation and scale methods also skip views that are
 * not VISIBLE. Starting a new animation on the same view replaces the running one, as
 * View.startAnimation does.
 */
package com.lorvevik.vault.clock.app_utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lorvevik.vault.clock.R;

public class AnimUtils {
    public static AnimUtils instance;

    public static AnimUtils getInstance() {
        if (instance == null) {
            instance = new AnimUtils();
        }
        return instance;
    }


    /**
     * Moves the view from height + 200 px below its place back into position over 500 ms; a 300 px
     * view starts 500 px lower, a GONE view measures 0 and starts 200 px lower. It becomes VISIBLE
     * only when the animation ends, so a hidden view stays unseen while it slides.
     */
    public void slideUp(final View view) {
        if (view != null) {
            TranslateAnimation animate = new TranslateAnimation(
                    0,                 // fromXDelta
                    0,                 // toXDelta
                    view.getHeight() + 200,  // fromYDelta
                    0);                // toYDelta
            animate.setDuration(500);
            view.startAnimation(animate);

            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * The view moves from its place to height + 200 px below over 500 ms. It is then set
     * INVISIBLE, keeping its layout space, because the translation is not kept after the end and
     * the view would otherwise jump back into sight.
     */
    public void slideDown(final View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            TranslateAnimation animation = new TranslateAnimation(
                    0,              // fromXDelta
                    0,              // toXDelta
                    0,                 // fromYDelta
                    view.getHeight() + 200); // toYDelta
            animation.setDuration(500);
            view.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Plays a full turn about the view's centre together with a scale from 1 to size_multiplier,
     * both over duration ms and set to repeat without end. The scale reverses each cycle, so 1.2
     * grows the view to 120% and back.
     */
    public void rotationAnim(View view, float size_multiplier, long duration) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            AnimationSet s = new AnimationSet(true);
            RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setRepeatMode(Animation.RESTART);
            rotate.setDuration(duration);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, size_multiplier, 1, size_multiplier, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(duration);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            s.addAnimation(rotate);
            s.addAnimation(scaleAnimation);

            view.startAnimation(s);
        }
    }

    /**
     * Pulses the view about its centre between normal size and anim_value times it, 1000 ms each
     * way, without end; 1.1 grows it by 10% and back.
     */
    public void scaleAnim(View view, float anim_value) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, anim_value, 1, anim_value, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(1000);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            view.startAnimation(scaleAnimation);
        }
    }

    /**
     * Repeat count 5 gives six 1000 ms legs in total. With REVERSE they are grow, shrink, grow,
     * shrink, grow, shrink, so the view ends at normal size after about 6 s.
     */
    public void scaleSomeTimesAnim(View view, float anim_value) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, anim_value, 1, anim_value, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(1000);
            scaleAnimation.setRepeatCount(5);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            view.startAnimation(scaleAnimation);
        }
    }

    /**
     * Steps through the integers from initialValue to finalValue (or down, if finalValue is
     * smaller) over duration ms. Each value is written with textAfter appended, so 0 to 100 with
     * "%" shows "0%" up to "100%". A null textAfter appends "null", and textview is not checked
     * for null.
     */
    public void animateTextView(int initialValue, int finalValue, TextView textview, int duration,  String textAfter) {

        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialValue, finalValue);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textview.setText(animation.getAnimatedValue().toString() + textAfter);
            }
        });
        valueAnimator.start();

    }

    /**
     * Restarts the same Animation object from its own onAnimationEnd, so the shine loops until the
     * view's animation is replaced or cleared. A null act skips it, but shine must be non-null.
     */
    public void shineAnimation(View shine, Activity act) {
        if (act != null) {
            Animation left_right = AnimationUtils.loadAnimation(act, R.anim.left_right);
            shine.startAnimation(left_right);

            left_right.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shine.startAnimation(left_right);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

}
