package com.lorvevik.vault.clock.home_vault;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;

/**
 * Splash screen that plays a frame animation, then hands off to ActivityHome through an
 * interstitial.
 * <p>
 * Nothing starts it, and it is left so: the clock's unlock (ClockFragment) and the first setup
 * (Security_Question_Activity) open ActivityHome directly with the extra "Clock" = true, which
 * makes the home offer the shared files and check for an update. This screen hands on
 * "CALCULATOR" instead, which ActivityHome never reads, so a home opened through it would skip
 * both; no caller or extra in the code points at where it would go.
 */
public class LoaderActivity extends ActivityBase {
    public String TAG= LoaderActivity.class.getCanonicalName();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        context = this;
            // start the loading animation shortly after the layout is shown
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    ImageView imageView = findViewById(R.id.progress_bar);
                    if (imageView != null) {

                        imageView.setVisibility(View.VISIBLE);


                          // The cast requires progress_bar's drawable to be an animation list, or
                          // it throws.
                          AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getDrawable();
                        // The callback lets frame changes invalidate the view so they redraw.
                        frameAnimation.setCallback(imageView);
                        frameAnimation.setVisible(true, true);
                        frameAnimation.start();


                        // Reached only when progress_bar exists. Without it the activity never
                        // moves on.
                        goHome();
                    }
                }
            }, 500);
    }

    public void goHome() {

        // Runs about 2.5 s after the animation starts, so about 3 s after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                        // open the home screen once the interstitial has been handled
                        AdsManager.getInstance(LoaderActivity.this).showInterstitial(() -> {

                            FirebaseEvents.getInstance().log_Firebase_Event("home", "home");
                                            Intent homeIntent = new Intent(LoaderActivity.this, ActivityHome.class);
                        // ActivityHome receives the "CALCULATOR" extra set to true.
                        homeIntent.putExtra("CALCULATOR", true);
                        startActivity(homeIntent);
                        BaseUtilities.getInstance().swipeBetweenActivities(LoaderActivity.this);
                // Finishing removes the splash screen from the back stack, so Back from home does
                // not return here.
                finish();
        },"home", "home");

            }
        }, 2500);
    }

}
