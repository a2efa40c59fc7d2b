/*
 * Runs a memory-cleaning screen. onCreate loads an ad, wires the views and a Handler in init, then
 * passes that handler to BaseUtilities.clearRam, so init must run first. Two seconds later the
 * start animation is swapped for the main animator. A result message (what == 1) carries arg1 and
 * arg2. The screen counts down their difference as MB, then after 2500 ms shows a success layout
 * with a summary line, and 1000 ms after that shows an interstitial ad. onDestroy clears all
 * pending work on this handler.
 */
package com.lorvevik.vault.clock.phone_acceleration;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.AnimUtils;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.opensource.svgaplayer.SVGAImageView;

public class ActivityPhoneAcceleration extends ActivityBase {
    public Handler handler;
    /**
     * These hold arg1 and arg2 from the last result message; the shown amount is their absolute
     * difference.
     */
    public int pre = 0, current = 0;
    public TextView memory_value, clean_memory;
    public SVGAImageView svg_animator, svg_animator_start;
    public LinearLayout accelerate_suc_layout;
    public FrameLayout accelerate_circle;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_acceleration);
        AdsManager.getInstance(this).tryToLoadAd();
        init();
        BaseUtilities.getInstance().clearRam(this, handler);
        // This handler is separate from the result handler, so its 2000 ms swap is not cleared in
        // onDestroy.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                svg_animator_start.setVisibility(View.GONE);
                svg_animator_start.stopAnimation();
                svg_animator.setVisibility(View.VISIBLE);
                svg_animator.startAnimation();
            }
        }, 2000);
    }

    public void init() {
        svg_animator = findViewById(R.id.svg_animator);
        svg_animator_start = findViewById(R.id.svg_animator_start);
        memory_value = findViewById(R.id.memory_value);
        clean_memory = findViewById(R.id.clean_memory);
        accelerate_suc_layout = findViewById(R.id.accelerate_suc_layout);
        accelerate_circle = findViewById(R.id.accelerate_circle);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Kept so the posted runnables can load animations and string resources.
        context = this;
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    pre = msg.arg1;
                    current = msg.arg2;
                    // For example, with arg1 1500 and arg2 1200 this animates between 300 and 0,
                    // shown with an "MB" suffix, over 2500.
                    AnimUtils.getInstance().animateTextView(Math.abs(pre - current), 0, memory_value, 2500, "MB");

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation animDown = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
                            Animation animUp= AnimationUtils.loadAnimation(context, R.anim.loading_animation_out);
                            svg_animator.startAnimation(animDown);
                            svg_animator.setVisibility(View.GONE);
                            memory_value.setVisibility(View.GONE);
                            accelerate_circle.setVisibility(View.GONE);
                            accelerate_suc_layout.startAnimation(animUp);
                            accelerate_suc_layout.setVisibility(View.VISIBLE);
                            // A difference above 10 shows toast_free_ram with current and the
                            // difference, for example 1200 and 300. A difference of 10 or less,
                            // for example 1500 and 1495, shows toast_free_all_ram with current
                            // only.
                            if(Math.abs(pre - current) > 10)
                            clean_memory.setText(context.getResources().getString(R.string.toast_free_ram, (long) current, (long) Math.abs(pre - current)));
                            else clean_memory.setText(context.getResources().getString(R.string.toast_free_all_ram, (long) current));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AdsManager.getInstance(ActivityPhoneAcceleration.this).showInterstitial(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    }, "phone_acceleration", "phone_acceleration");
                                }
                            },1000);
                        }
                    }, 2500);
                }
                // Returning false leaves the message to the Handler's own handleMessage, which is
                // not overridden here.
                return false;
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // The banner view is looked up on each start and passed to AdsManager along with this
        // activity.
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AdsManager.getInstance(this).onDestroy();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Removes the pending result message and both delayed steps (the 2500 ms and 1000 ms
            // runnables) so they cannot touch views after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
