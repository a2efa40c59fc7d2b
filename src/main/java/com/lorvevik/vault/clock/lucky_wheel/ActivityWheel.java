/*
 * Runs a spin-the-wheel coin game screen backed by the SelectionGames store, which holds today's
 * spins, the coin total, the game level and a seven-day check-in streak. onCreate builds views,
 * sounds and three Handlers, then addGameParams resets daily spins and decides whether to prompt a
 * check-in; onStart reloads spins and coins and starts a five-second poll for the double-coins
 * button. Holding the power button charges count on a worker thread, and releasing it calls
 * startSpinner, whose animation end opens a prize dialog. Coin grants from dialogs come back
 * through dialogDismissHandler to addCoins and updateCoins, while gameAvailable and isGame block a
 * second spin and the back key during a spin.
 */
package com.lorvevik.vault.clock.lucky_wheel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.AnimUtils;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TimeLookup;
import com.lorvevik.vault.clock.app_utils.TimeUtils;
import com.lorvevik.vault.clock.bpuzzle.TrackSessionTime;
import com.lorvevik.vault.clock.browser_hidden.NetworkState;
import com.lorvevik.vault.clock.database.SelectionGames;
import com.lorvevik.vault.clock.dialog_fragment.DialogCheckDay;
import com.lorvevik.vault.clock.dialog_fragment.DialogCheckedDay;
import com.lorvevik.vault.clock.dialog_fragment.DialogNoSpins;
import com.lorvevik.vault.clock.dialog_fragment.DialogWinCoins;
import com.lorvevik.vault.clock.dialog_fragment.DialogWinSurprise;
import com.lorvevik.vault.clock.dialog_fragment.DialogWinSurpriseOpened;
import com.lorvevik.vault.clock.events.EventBusEvents$ShowDialogAfterQureka;
import com.lorvevik.vault.clock.lucky_wheel.game_util.MyRotateAnimation;
import com.lorvevik.vault.clock.models.GamesModel;
import com.lorvevik.vault.clock.shop.ActivityShop;
import com.instacart.library.truetime.TrueTime;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityWheel extends ActivityBase implements Animation.AnimationListener {

    /**
     * Set by startSpinner and cleared at the end of onAnimationEnd; onBackPressed does nothing
     * while it is true.
     */
    public boolean isGame;
    public Context context;
    public ImageView backButton, powerButton;
    public TextView coinsCount, coinsCountAnim, spin_chance, x2, ads_coins_qureka;
    public ImageView pointerImageView, imageDoubleCoins, imagePointer, imageRays, imageShop;
    public ProgressBar progressBar;
    /**
     * Spins left today as last read by getSpinChanses; the charging thread and the release check
     * read this cached copy, not the store.
     */
    public int spins;
    /**
     * True while the power button is held; the charging loop tests it every step and stops once
     * ACTION_UP or ACTION_CANCEL clears it.
     */
    public boolean flag;
    public Handler handler;
    /**
     * Power level written by the charging thread and read by startSpinner; it restarts at 0 on
     * each press and then stays between 0 and 99.
     */
    public int count = 0;
    /**
     * Final rotation angle of the wheel, set by getPrizeIndex as a random start angle plus
     * mSpinRevolutions; the animation runs from 0 to this value.
     */
    public float all = 0;
    public long mSpinDuration;
    public float mSpinRevolutions;
    /**
     * Set after the double-coins rewarded ad; onAnimationEnd doubles the next prize with it and
     * clears it once that prize dialog is shown.
     */
    public boolean x2Coins = false;
    public int prizeIndex, coins;
    /**
     * Check-in rewards, indexed by how many days were checked before the current check-in, so the
     * first day pays 20 and the seventh 200.
     */
    public int[] coinsArray = {20, 50, 80, 120, 150, 180, 200};
    public TextView day_1_tv, day_2_tv, day_3_tv, day_4_tv, day_5_tv, day_6_tv, day_7_tv;
    public ImageView img_day_1, img_day_2, img_day_3, img_day_4, img_day_5, img_day_6, img_day_7;
    public ImageView img_day_checked_1, img_day_checked_2, img_day_checked_3, img_day_checked_4, img_day_checked_5, img_day_checked_6, img_day_checked_7;

    /**
     * Handed to the prize and check-in dialogs; a message posted to it carries a coin amount in
     * arg1, which addCoins then shows and saves on the main thread.
     */
    public Handler dialogDismissHandler;
    /**
     * Receives the wheel angle from the timer thread every 50 ms so the pointer tick runs on the
     * main thread.
     */
    public Handler animateHandler;
    public TrackSessionTime trackSessionTime;

    public DialogWinCoins dialogWinCoins;
    public DialogWinSurpriseOpened dialogWinSurpriseOpened;

    public AdsManager AdsManager_2;

    public SoundPool sp;
    public int soundIdTick, soundIdWin, soundIdSurpriseOpen;
    public Timer timer;
    public TimerTask timerTask;

    /**
     * Main-thread Handler that reruns the double-coins poll every five seconds.
     */
    public Handler mHandler = new Handler();
    /**
     * Cleared when a release starts a spin and set again when a spin ends or a new intent
     * arrives. While false, a press can neither charge the bar nor start a spin.
     */
    public boolean gameAvailable = true;
    /**
     * Prize per wheel sector; eight slots give the 45-degree sectors used by getPrizeIndex and the
     * pointer tick. Slots the resource does not fill stay null.
     */
    public Integer[] prize_value = new Integer[8];

    public String TAG = ActivityWheel.class.getCanonicalName();

    /**
     * Builds the screen before addGameParams because that step shows check-in dialogs and animates
     * the day views found by setContent. Any exception in these steps is only logged, so the
     * activity still opens, possibly without the later steps; context is set after the try either
     * way.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContent();
            addGameParams();
            AdsManager.getInstance(this).tryToLoadAd();
            AdsManager.getInstance(this).tryToLoadReward();
            new TimeLookup().execute();
        } catch (Exception e) {
            Log.d("SetContent exeption: ", e.toString());
        }
        context = this;
    }


    /**
     * Position within the current 45-degree sector at the previous pointer tick, kept between
     * timer samples.
     */
    public float lastRotation = 0;

    /**
     * Binds all views and builds the handlers before loading prize values and sounds; it runs once
     * from onCreate and must precede any method that touches the views or handlers.
     */
    public void setContent() {

        setContentView(R.layout.activity_game);

        trackSessionTime = new TrackSessionTime();

        imagePointer = findViewById(R.id.imagePointer);
        imageRays = findViewById(R.id.imageRays);
        imageDoubleCoins = findViewById(R.id.imageDoubleCoins);
        imageShop = findViewById(R.id.imageShop);
        coinsCountAnim = findViewById(R.id.coinsCountAnim);
        spin_chance = findViewById(R.id.spin_chance);
        x2 = findViewById(R.id.x2);
        coinsCount = findViewById(R.id.coinsCount);
        ads_coins_qureka = findViewById(R.id.ads_coins_qureka);
        progressBar = findViewById(R.id.powerBar);
        img_day_1 = findViewById(R.id.img_day_1);
        img_day_2 = findViewById(R.id.img_day_2);
        img_day_3 = findViewById(R.id.img_day_3);
        img_day_4 = findViewById(R.id.img_day_4);
        img_day_5 = findViewById(R.id.img_day_5);
        img_day_6 = findViewById(R.id.img_day_6);
        img_day_7 = findViewById(R.id.img_day_7);
        img_day_checked_1 = findViewById(R.id.img_day_checked);
        img_day_checked_2 = findViewById(R.id.img_day_checked_2);
        img_day_checked_3 = findViewById(R.id.img_day_checked_3);
        img_day_checked_4 = findViewById(R.id.img_day_checked_4);
        img_day_checked_5 = findViewById(R.id.img_day_checked_5);
        img_day_checked_6 = findViewById(R.id.img_day_checked_6);
        img_day_checked_7 = findViewById(R.id.img_day_checked_7);
        day_1_tv = findViewById(R.id.day_1_tv);
        day_2_tv = findViewById(R.id.day_2_tv);
        day_3_tv = findViewById(R.id.day_3_tv);
        day_4_tv = findViewById(R.id.day_4_tv);
        day_5_tv = findViewById(R.id.day_5_tv);
        day_6_tv = findViewById(R.id.day_6_tv);
        day_7_tv = findViewById(R.id.day_7_tv);

        // The bar's 0 to 100 range covers every value count can take while charging.
        progressBar.setMax(100);
        progressBar.setProgress(0);

        progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress));

        powerButton = findViewById(R.id.powerButton);
        backButton = findViewById(R.id.backBtn);

        powerButton.setOnTouchListener(new PowerTouchListener());

        pointerImageView = findViewById(R.id.imageWheel);

        AdsManager_2 = AdsManager.getInstance(this);

        // The charging loop runs on a worker thread, so it sends each count in arg1 here and the
        // bar is updated on the main thread that created this Handler.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                progressBar.setProgress(message.arg1);
                return false;
            }
        });

        // Fixed label for the 200-coin reward that the event subscriber grants through
        // showWinSurprizeOpenDialog(false, true).
        ads_coins_qureka.setText("+" + 200);
        dialogDismissHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                addCoins(message.arg1);
                return false;
            }
        });

        // A tick is detected when the angle inside a 45-degree sector drops below the previous
        // sample, meaning a sector border was crossed: angles 1043 then 1058 give 8 then 23, no
        // tick; 1073 then 1093 give 38 then 13, so the tick sound plays and the pointer tilts to
        // -10 degrees until the next sample.
        animateHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                float lastPos = message.arg1 % 45;

                if (lastRotation > lastPos) {
                    if (sp != null && SelfSharedPref.getBoolean("soundGame"))
                        sp.play(soundIdTick, 1, 1, 0, 0, 1);

                    imagePointer.setRotation(-10);
                } else imagePointer.setRotation(0);
                lastRotation = lastPos;
                return false;
            }
        });

        // Prize values must be loaded before initData, which works on prize_value.
        load_Prize_Values();

        initSound();

        initData();
    }


    /**
     * Shows "+rewards" floating up at once, then after one second hides it, counts the label up
     * from the current total over 1.5 s, saves coins + rewards and redraws the check-in row. The
     * coins field is read when the delayed task runs and updateCoins reloads it, so the saved sum
     * uses the total at that moment. An interstitial is then offered with an empty completion.
     */
    public void addCoins(final int rewards) {
        coinsCountAnim.setVisibility(View.VISIBLE);
        coinsCountAnim.setText("+" + rewards);
        AnimUtils.getInstance().slideUp(coinsCountAnim);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                coinsCountAnim.setVisibility(View.INVISIBLE);
                AnimUtils.getInstance().animateTextView(coins, coins + rewards, coinsCount, 1500, "");
                AnimUtils.getInstance().scaleSomeTimesAnim(coinsCount, 1.2f);
                updateCoins(coins + rewards);

                // Check-in rewards reach this method too, so the day markers are redrawn from the
                // stored streak after each grant.
                animateDayToCheck(SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().DAYS_CHECKED)));

                AdsManager_2.getInstance(ActivityWheel.this).showInterstitial(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, "win_coins_dialog", "win_coins_dialog");

            }
        }, 1000);
    }

    /**
     * Copies the game_gift_value integers into prize_value by index; slots past the resource's
     * length stay null, and onAnimationEnd shows no prize for a null slot.
     */
    public final void load_Prize_Values() {
        int[] i = getResources().getIntArray(R.array.game_gift_value);
        for (int f = 0; f < i.length; f++) {
            prize_value[f] = i[f];
        }
    }

    public final void initSound() {


        // SoundPool.Builder exists from API 21; older devices use the constructor with ten streams
        // on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sp = new SoundPool.Builder().setMaxStreams(10).build();
        } else {
            sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
        }

        // Each load returns the id later passed to play. An IOException skips the remaining loads,
        // leaving their ids at the default 0.
        try {
            soundIdSurpriseOpen = sp.load(getAssets().openFd(getString(R.string.loser_sound)), 1);
            soundIdTick = sp.load(getAssets().openFd(getString(R.string.tick_sound)), 1);
            soundIdWin = sp.load(getAssets().openFd(getString(R.string.winning_sound)), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Arrays.asList(...).toArray with an array of the same length copies the values back into that
     * array, so prize_value keeps its contents before the wheel is set up.
     */
    public final void initData() {
        prize_value = Arrays.asList(prize_value).toArray(prize_value);
        initWheel();
    }

    /**
     * A new intent to this running activity re-enables the power button even if a spin had
     * disabled it.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        gameAvailable = true;
    }

    public final void initWheel() {

    }

    /**
     * Derives the spin from count: mSpinRevolutions is 60 * count degrees and the duration 6 ms
     * per degree, or 4 ms when count is 30 or more. With count 20 that is 1200 degrees over 7200
     * ms; with count 40, 2400 degrees over 9600 ms. A release before the first charging step
     * leaves count 0, giving a zero-length spin.
     */
    public final void startSpinner() {
        isGame = true;
        initWheel();

        mSpinRevolutions = 60 * count;
        mSpinDuration = 6 * (long) mSpinRevolutions;
        if (count >= 30) mSpinDuration = (long) mSpinRevolutions * 4;
        // getPrizeIndex reads mSpinRevolutions, so it must follow the lines above. A first draw of
        // 7 is replaced by one more draw, whose result stands even if it is 7 again; each draw
        // also resets all.
        prizeIndex = this.getPrizeIndex();
        if (prizeIndex == 7) prizeIndex = this.getPrizeIndex();

        // Rotates about the view's center from 0 to all degrees, slowing toward the end;
        // fill-after keeps the wheel at its final angle, and this activity receives the end
        // callback.
        final MyRotateAnimation rotateAnim = new MyRotateAnimation(0, all, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setInterpolator(new DecelerateInterpolator());
        rotateAnim.setRepeatCount(0); //* repeat how many time , -1 means run for ever
        rotateAnim.setDuration(mSpinDuration);
        rotateAnim.setAnimationListener(this);
        rotateAnim.setFillAfter(true);

        pointerImageView.startAnimation(rotateAnim);


        // The timer thread samples the current angle every 50 ms for the pointer tick;
        // onAnimationEnd and onDestroy cancel it.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.arg1 = (int) rotateAnim.getDegrees();
                animateHandler.sendMessage(msg);
            }
        };
        timer = new Timer();
        timer.scheduleAtFixedRate(timerTask, 0, 50);

    }

    /**
     * Picks a random start angle from 0 to 359, adds mSpinRevolutions to get the final angle in
     * all, and maps it to a 45-degree sector when prize_value has eight slots. For a start of 100
     * and 1200 added degrees, all is 1300, 1300 / 45 is about 28.9, modulo 8 gives about 4.9, and
     * the cast yields index 4.
     */
    public int getPrizeIndex() {
        int gradeStart = (int) Math.floor(Math.random() * 360);/*Random number between 0 to 359 */
        int PPR = 360 / prize_value.length; /*PPR = pie piece relative        */
        all = gradeStart + mSpinRevolutions;
        return ((int) ((all / PPR) % prize_value.length));
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Stops the tick timer, straightens the pointer and re-enables the power button, then handles
     * the prize: a non-null value plays the win sound and opens a dialog with the value, doubled
     * when x2Coins is set. One spin is then taken off the stored count. Any exception is logged.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        try {
            FirebaseEvents.getInstance().yandexEvent("wheel played");

            FirebaseEvents.getInstance().log_WheelPlay_Count_Event();

            // The timer must stop here, or it keeps sampling the finished animation and ticking
            // the pointer.
            timerTask.cancel();
            timer.cancel();
            timer.purge();

            imagePointer.setRotation(0);

            gameAvailable = true;

            // A null slot shows nothing and leaves x2Coins set for a later spin.
            if (prize_value[prizeIndex] != null) {

                if (sp != null && SelfSharedPref.getBoolean("soundGame"))
                    sp.play(soundIdWin, 1, 1, 0, 0, 1);

                int value = prize_value[prizeIndex];
                if (x2Coins) value *= 2;

                // Index 5 opens the surprise dialog, which is not given dialogDismissHandler;
                // every other index uses the coin dialog, which receives that handler for the
                // grant.
                if (prizeIndex == 5) {
                    DialogFragment dialogFragment = DialogWinSurprise.newInstance(R.layout.dialog_win_superprize, value, this);
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(getSupportFragmentManager(), "dialogWarning");
                } else {
                    dialogWinCoins = DialogWinCoins.newInstance(R.layout.dialog_win_coins, value, this, dialogDismissHandler);
                    dialogWinCoins.setCancelable(false);
                    dialogWinCoins.show(getSupportFragmentManager(), "dialogWarning");
                }

                x2Coins = false;
            }

            // Uses the cached spins; updateSpinChanses skips negative values, so a count of 0 is
            // not lowered further.
            updateSpinChanses(spins - 1);

            isGame = false;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Cancels the tick timer in case a spin is still running, releases the SoundPool and nulls it
     * so the sp != null guards skip later sounds, then records the session time under
     * WHEEL_SESSION_TIME.
     */
    @Override
    public void onDestroy() {

        if (timer != null) {
            timer.cancel();
        }

        if (sp != null) {
            sp.release();
            sp = null;
        }

        if (trackSessionTime != null) {
            trackSessionTime.trackSessionTime(this, "WHEEL_SESSION_TIME");
        }
        trackSessionTime = null;

        super.onDestroy();
    }

    /**
     * Unregistering here pairs with registering in onStart, so the reward event is received only
     * while the screen is started.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        // Stops the double-coins poll; onStart starts a new one.
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Reloads spins and coins from the store each time the screen starts, registers for the reward
     * event, restarts the double-coins poll that onStop removed, and starts the idle animations;
     * the power button pulses only when spins remain.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView, this);
        getSpinChanses();
        getCoins();
        checkDoubleCoinsButton();
        coinsCountAnim.setVisibility(View.INVISIBLE);
        AnimUtils.getInstance().rotationAnim(imageRays, 1.2f, 10000);
        if (spins > 0) AnimUtils.getInstance().scaleAnim(powerButton, 0.8f);
        AnimUtils.getInstance().scaleAnim(imageShop, 0.8f);
    }

    @Override
    public void onPause() {
        Log.e("tag", "onPause");
        super.onPause();
    }

    /**
     * Consumes the back key and shows an interstitial first; its completion runs onBackPressed,
     * which still does nothing during a spin. Returning true stops the default back handling from
     * also running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AdsManager.getInstance(this).showInterstitial(new Runnable() {
                @Override
                public void run() {
                    try {
                        ActivityWheel.this.onBackPressed();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            }, "game_act", "game_act");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves only when no spin runs, and then tells AdsManager to tear down.
     */
    @Override
    public void onBackPressed() {
        if (!isGame) {
            super.onBackPressed();
            AdsManager.getInstance(this).onDestroy();
        }
    }

    // Holding the button charges the power bar; releasing it spins the wheel.
    public class PowerTouchListener implements View.OnTouchListener {

        /**
         * Private, so only this activity creates it, in setContent.
         */
        private PowerTouchListener() {
        }

        /**
         * Returning true on ACTION_DOWN keeps the UP and CANCEL events of the same gesture coming
         * to this listener.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Offline presses show the network dialog and charge nothing.
                    if (NetworkState.connectionAvailable(ActivityWheel.this)) {
                        flag = true;
                        count = 0;
                        powerButton.setImageResource(R.drawable.ic_go_button_pressed);
                        // Charges on a worker thread so the main thread stays free to deliver the
                        // release.
                        new Thread(new Runnable() {
                            public void run() {
                                // The cached spins is checked once per press, not on every step.
                                if (spins > 0) {
                                    while (flag && gameAvailable) {
                                        // Adds 2 every 5 ms and wraps at 100 to 1: from 0 it runs
                                        // 2, 4, … 98, then 1, 3, … 99, then 1 again, so the
                                        // release value depends on how long the button was held.
                                        count = count + 2;
                                        if (count >= 100) count = 1;
                                        Message msg = new Message();
                                        msg.arg1 = count;
                                        handler.sendMessage(msg);
                                        try {
                                            Thread.sleep(5);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // With no spins left the press opens the no-spins dialog
                                    // instead of charging.
                                    DialogNoSpins dialogNoSPins = DialogNoSpins.newInstance(R.layout.dialog_no_spins, ActivityWheel.this);
                                    dialogNoSPins.show(getSupportFragmentManager(), "dialogWarning");
                                }
                            }
                        }).start();

                    } else {
                        NetworkState.showNetworkDialog(ActivityWheel.this);
                    }
                    return true;
                // Clearing flag ends the charging loop; an offline release neither resets the
                // button image nor starts a spin.
                case MotionEvent.ACTION_UP:
                    flag = false;

                    if (NetworkState.connectionAvailable(ActivityWheel.this)) {
                        powerButton.setImageResource(R.drawable.ic_go_button);

                        // Starts a spin only if none is running and spins remain. gameAvailable is
                        // cleared when a spin starts, so repeated releases cannot start a second spin.
                        if (gameAvailable && spins > 0) {
                            startSpinner();
                            gameAvailable = false;
                        }
                    }
                    return true;
                // A cancelled gesture stops charging and resets the image but never starts a spin.
                case MotionEvent.ACTION_CANCEL:
                    flag = false;
                    powerButton.setImageResource(R.drawable.ic_go_button);
                    return true;
            }
            return false;
        }
    }

    /**
     * Reads today's spins from the store into spins, stops the power button's pulse at zero and
     * shows the count through the spin_chance_value text.
     */
    public void getSpinChanses() {
        Cursor i = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().SPINS_FOR_TODAY);
        spins = SelectionGames.getInstance().getGameValue(i);
        if (spins == 0) powerButton.clearAnimation();
        spin_chance.setText(getString(R.string.spin_chance_value, spins));
    }

    /**
     * Values below 0 are ignored, so the stored count never goes negative; after a write the
     * cached spins and label are reloaded.
     */
    public void updateSpinChanses(int spinvalue) {
        if (spinvalue > -1) {
            SelectionGames.getInstance().updateSpins(spinvalue);
            getSpinChanses();
        }
    }

    /**
     * Loads the stored coin total into coins and the label; addCoins relies on this field holding
     * the saved total.
     */
    public void getCoins() {
        Cursor i = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS);
        coins = SelectionGames.getInstance().getGameValue(i);
        coinsCount.setText(String.valueOf(coins));
    }

    /**
     * Saves the total, then raises the stored level when the total falls inside a band: for 1200
     * with level 2, the 1000–2000 band stores level 3 with the current time and logs 1000. Bands
     * exclude their ends, so totals of exactly 500, 1000, 2000 and so on, totals up to 500 and
     * totals from 200000 change nothing. The level < n checks only raise it, and a jump such as
     * 300 to 2500 goes straight to level 4. The coins field and label are reloaded at the end.
     */
    public void updateCoins(int cointSum) {
        SelectionGames.getInstance().updateCoins(cointSum);
        Cursor j = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().GAME_LEVEL);
        int level = SelectionGames.getInstance().getGameValue(j);

        if (cointSum > 500 && cointSum < 1000) {
            if (level < 2) {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 2, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEvents.getInstance().log_Win_Coins_Event(500);
            }
        } else if (cointSum > 1000 && cointSum < 2000) {
            if (level < 3) {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 3, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEvents.getInstance().log_Win_Coins_Event(1000);
            }
        } else if (cointSum > 2000 && cointSum < 5000) {
            if (level < 4) {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 4, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEvents.getInstance().log_Win_Coins_Event(2000);
            }
        } else if (cointSum > 5000 && cointSum < 10000) {
            if (level < 5) {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 5, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEvents.getInstance().log_Win_Coins_Event(5000);
            }
        } else if (cointSum > 10000 && cointSum < 20000) {
            if (level < 6) {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 6, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEvents.getInstance().log_Win_Coins_Event(10000);
            }
        } else if (cointSum > 20000 && cointSum < 30000) {
            if (level < 7) {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 7, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEvents.getInstance().log_Win_Coins_Event(20000);
            }
        } else if (cointSum > 30000 && cointSum < 50000) {
            if (level < 8) {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 8, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEvents.getInstance().log_Win_Coins_Event(30000);
            }
        } else if (cointSum > 50000 && cointSum < 100000) {
            if (level < 9) {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 9, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEvents.getInstance().log_Win_Coins_Event(50000);
            }
        } else if (cointSum > 100000 && cointSum < 200000) {
            if (level < 10) {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 10, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                FirebaseEvents.getInstance().log_Win_Coins_Event(100000);
            }
        }
        getCoins();
    }

    /**
     * Runs on the UI thread so callers on any thread can use it. The amount is random from 50 to
     * 250, replaced by 100 or 200 by the flags, with the second flag winning if both are set. The
     * dialog receives dialogDismissHandler, the open sound plays only when the dialog is shown,
     * and addCoins is called here for the same amount either way.
     */
    public void showWinSurprizeOpenDialog(final boolean hounderdCoins, final boolean twohounderdCoins) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ActivityWheel.this.onResume();
                    Random rand = new Random();
                    int random = rand.nextInt(201) + 50;
                    if (hounderdCoins) random = 100;
                    if (twohounderdCoins) random = 200;

                    // A new dialog each time, so it shows the amount that is granted.
                    dialogWinSurpriseOpened = DialogWinSurpriseOpened.newInstance(R.layout.dialog_win_superprize_open, random, ActivityWheel.this, dialogDismissHandler);

                    dialogWinSurpriseOpened.setCancelable(true);

                    if (!dialogWinSurpriseOpened.isVisible()) {
                        dialogWinSurpriseOpened.show(getSupportFragmentManager(), "dialogWarning");

                        if (sp != null && SelfSharedPref.getBoolean("soundGame"))
                            sp.play(soundIdSurpriseOpen, 1, 1, 0, 0, 1);
                    }

                    addCoins(random);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Runs the daily reset once per onCreate. When a spins row exists and its date is not today,
     * spins return to 10 dated with TrueTime. With no row it is a first run: spins become 10,
     * coins 0 if no coin row exists, and level 1. Both paths then apply the same streak rule. Any
     * exception, for example from a TrueTime call, starts a TimeLookup and is logged, leaving the
     * rest undone until the next onCreate.
     */
    public void addGameParams() {
        try {
            Cursor getCursor = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().SPINS_FOR_TODAY);
            if (getCursor.getCount() > 0) {
                GamesModel gamesModelLast = new GamesModel(getCursor);
                Date lastDate = TimeUtils.stringToDate(gamesModelLast.game_wheel_date, TimeUtils.time_format);
                // Only the date is compared, so spins left from an earlier day are overwritten
                // with 10, not added to.
                if (!TimeUtils.isDateToday(lastDate.getTime()))
                    SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().SPINS_FOR_TODAY, 10, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));


                Cursor cursorDays = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().DAYS_CHECKED);

                if (cursorDays.getCount() > 0) {
                    String lastDaysSpinedDate = SelectionGames.getInstance().getGameDate(cursorDays);
                    Date daysDate = TimeUtils.stringToDate(lastDaysSpinedDate, TimeUtils.time_format);

                    // Streak rule by last check-in date: yesterday prompts the next day now (a
                    // stored 3 marks three days and prompts the fourth), any date other than
                    // yesterday or today resets the streak to 0, and today only redraws the
                    // markers.
                    if (TimeUtils.isYesterday(daysDate.getTime())) checkDay(SelectionGames.getInstance().getGameValue(cursorDays));
                    else if (!TimeUtils.isDateToday(daysDate.getTime())) setupDaysChecked();
                    else animateDayToCheck(SelectionGames.getInstance().getGameValue(cursorDays));
                } else setupDaysChecked();
            } else {
                // First run: no spins row exists yet.
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().SPINS_FOR_TODAY, 10, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                Cursor coins = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS);
                // Keeps an existing coin total rather than overwriting it.
                if (coins != null && coins.getCount() == 0)
                    SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().TOTAL_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));

                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().GAME_LEVEL, 1, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));

                Cursor cursorDays = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().DAYS_CHECKED);
                if (cursorDays.getCount() > 0) {
                    String lastDaysSpinedDate = SelectionGames.getInstance().getGameDate(cursorDays);
                    Date daysDate = TimeUtils.stringToDate(lastDaysSpinedDate, TimeUtils.time_format);

                    if (TimeUtils.isYesterday(daysDate.getTime())) checkDay(SelectionGames.getInstance().getGameValue(cursorDays));
                    else if (!TimeUtils.isDateToday(daysDate.getTime())) setupDaysChecked();
                    else animateDayToCheck(SelectionGames.getInstance().getGameValue(cursorDays));
                } else setupDaysChecked();
            }

        } catch (Exception e) {
            new TimeLookup().execute();
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Stores a streak of 0 dated yesterday, then prompts day 1 at once. The yesterday date lets
     * animate spin the day-1 marker and makes the next onCreate prompt again until a day is
     * checked.
     */
    public void setupDaysChecked() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TrueTime.now());
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date date = calendar.getTime();
        SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().DAYS_CHECKED, 0, TimeUtils.formatTimestamp(date.getTime(), TimeUtils.time_format));
        checkDay(0);
    }

    /**
     * A value of 7 is a finished week, so the streak restarts at 0 and setupDaysChecked prompts
     * day 1; any other value shows the check-in dialog and redraws the markers.
     */
    public void checkDay(int value) {
        if (value == 7) setupDaysChecked();
        else {
            DialogFragment dialogFragment = DialogCheckDay.newInstance(R.layout.dialog_check_day, value, this, dialogDismissHandler);
            dialogFragment.setCancelable(false);
            dialogFragment.show(getSupportFragmentManager(), "dialogWarning");
            animateDayToCheck(value);
        }
    }

    /**
     * For a streak of size days, marks days 1 to size as done (checked image, label hidden, tick
     * shown, animation stopped) and spins the next day's marker unless the last check-in was
     * today. Size 7 marks every day and animates none; values outside 0 to 7 change nothing. The
     * date is read from the store on each call.
     */
    public void animateDayToCheck(int size) {
        Date date = TimeUtils.stringToDate(SelectionGames.getInstance().getGameDate(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().DAYS_CHECKED)), TimeUtils.time_format);
        switch (size) {
            case 0:
                animate(date, img_day_1);
                break;
            case 1:
                img_day_1.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                animate(date, img_day_2);

                break;
            case 2:
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                animate(date, img_day_3);
                break;
            case 3:
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                animate(date, img_day_4);
                break;
            case 4:
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                animate(date, img_day_5);
                break;
            case 5:
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                img_day_5.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                day_5_tv.setVisibility(View.GONE);
                img_day_checked_5.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                img_day_5.clearAnimation();
                animate(date, img_day_6);
                break;
            case 6:
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                img_day_5.setImageResource(R.drawable.day_checked);
                img_day_6.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                day_5_tv.setVisibility(View.GONE);
                img_day_checked_5.setVisibility(View.VISIBLE);
                day_6_tv.setVisibility(View.GONE);
                img_day_checked_6.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                img_day_5.clearAnimation();
                img_day_6.clearAnimation();
                animate(date, img_day_7);
                break;
            case 7:
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                img_day_5.setImageResource(R.drawable.day_checked);
                img_day_6.setImageResource(R.drawable.day_checked);
                img_day_7.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                day_5_tv.setVisibility(View.GONE);
                img_day_checked_5.setVisibility(View.VISIBLE);
                day_6_tv.setVisibility(View.GONE);
                img_day_checked_6.setVisibility(View.VISIBLE);
                day_7_tv.setVisibility(View.GONE);
                img_day_checked_7.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                img_day_5.clearAnimation();
                img_day_6.clearAnimation();
                img_day_7.clearAnimation();
                break;
        }
    }

    /**
     * Spins the marker only when a date is known and it is not today, meaning the next day can be
     * claimed.
     */
    public void animate(Date date, ImageView view) {
        if (date == null) return;
        if (!TimeUtils.isDateToday(date.getTime()))
            AnimUtils.getInstance().rotationAnim(view, 1.2f, 2000);
    }

    /**
     * Click handler for the day markers: only the marker right after the last checked day reacts.
     * Day 1 reacts whenever the streak is 0, the others only when the last check-in was not today.
     * With 2 days checked yesterday, tapping day 3 calls dayChecked(2), while tapping day 4 later
     * that same day does nothing.
     */
    public void checkDayOnclick(View view) {

        int dayChecked = SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().DAYS_CHECKED));
        Date date = TimeUtils.stringToDate(SelectionGames.getInstance().getGameDate(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().DAYS_CHECKED)), TimeUtils.time_format);

        FirebaseEvents.getInstance().yandexEvent("checkDayOnclick");

        switch (view.getId()) {
            case R.id.img_day_1:
                if (dayChecked == 0) dayChecked(dayChecked);
                break;
            case R.id.img_day_2:
                if (dayChecked == 1 && !TimeUtils.isDateToday(date.getTime())) dayChecked(dayChecked);
                break;
            case R.id.img_day_3:
                if (dayChecked == 2 && !TimeUtils.isDateToday(date.getTime())) dayChecked(dayChecked);
                break;
            case R.id.img_day_4:
                if (dayChecked == 3 && !TimeUtils.isDateToday(date.getTime())) dayChecked(dayChecked);
                break;
            case R.id.img_day_5:
                if (dayChecked == 4 && !TimeUtils.isDateToday(date.getTime())) dayChecked(dayChecked);
                break;
            case R.id.img_day_6:
                if (dayChecked == 5 && !TimeUtils.isDateToday(date.getTime())) dayChecked(dayChecked);
                break;
            case R.id.img_day_7:
                if (dayChecked == 6 && !TimeUtils.isDateToday(date.getTime())) dayChecked(dayChecked);
                break;
        }
    }

    /**
     * Needs a connection. Stores the streak plus one dated now, or 0 when it is already 7, then
     * shows the success dialog with coinsArray[daysChecked] and dialogDismissHandler: checking
     * with 2 done stores 3 and offers 80 coins. The store is written before the dialog appears.
     */
    public void dayChecked(int daysChecked) {
        try {
            if (NetworkState.connectionAvailable(this)) {
                if (sp != null && SelfSharedPref.getBoolean("soundGame"))
                    sp.play(soundIdWin, 1, 1, 0, 0, 1);
                FirebaseEvents.getInstance().log_Checked_Days_Event(String.valueOf(daysChecked));
                if (daysChecked < 7) SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().DAYS_CHECKED, daysChecked + 1, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                else SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().DAYS_CHECKED, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                DialogFragment dialogFragment = DialogCheckedDay.newInstance(R.layout.dialog_check_day_success, coinsArray[daysChecked], this, dialogDismissHandler);
                dialogFragment.setCancelable(false);
                dialogFragment.show(getSupportFragmentManager(), "dialogWarning");
            } else {
                NetworkState.showNetworkDialog(this);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Delivered on the main thread only while registered between onStart and onStop; grants the
     * fixed 200-coin variant.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showWinDialogAfterQureka(EventBusEvents$ShowDialogAfterQureka event) {
        showWinSurprizeOpenDialog(false, true);
    }

    /**
     * Dispatches clicks by view id. The rewarded-ad cases act in the showRewarded completion, one
     * second later: the double-coins case sets x2Coins and shows the x2 label, which stays until a
     * prize uses it, and the other case grants 100 coins through showWinSurprizeOpenDialog.
     */
    public void spinWheelOnclick(View view) {

        switch (view.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.imageDoubleCoins:

                AdsManager.getInstance(this).showRewarded(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    FirebaseEvents.getInstance().log_ShowAdd_Event("game_act_x2_coins", "game_act_x2_coins");
                                    x2Coins = true;
                                    x2.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    Log.d(TAG, e.toString());
                                }
                            }
                        }, 1000);
                    }
                }, true);


                break;
            case R.id.whatch_ads_constr:
                AdsManager.getInstance(this).showRewarded(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    FirebaseEvents.getInstance().log_ShowAdd_Event("game_act_100_coins", "game_act_100_coins");
                                    showWinSurprizeOpenDialog(true, false);
                                } catch (Exception e) {
                                    Log.d(TAG, e.toString());
                                }
                            }
                        }, 1000);
                    }
                }, true);

                break;
            case R.id.whatch_ads_constr_qureka:
                // Opens the page in a custom tab bound to one browser package and sets a flag on
                // App; a failed launch is only logged.
                try {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));

                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.intent.setPackage("com.android.chrome");
                    customTabsIntent.launchUrl(this, Uri.parse("https://380.win.qureka.co/"));

                    App.getInstance().setQureka(true);
                    FirebaseEvents.getInstance().qureka_Firebase_Event();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
                break;
            case R.id.imageShop:
                // The shop opens only with a connection.
                if (NetworkState.connectionAvailable(this)) {
                    startActivity(new Intent(this, ActivityShop.class));
                } else {
                    NetworkState.showNetworkDialog(this);
                }
                break;
        }
    }

    /**
     * Polls every five seconds on mHandler: with x2Coins set it shows the x2 label and hides the
     * button; otherwise it hides the label and shows the button once a rewarded ad is loaded,
     * leaving its visibility alone when none is. Each onStart replaces runnable with a new poll,
     * and onStop removes the pending one.
     */
    public void checkDoubleCoinsButton() {
        runnable = new Runnable() {
            @Override
            public void run() {
                if (x2Coins) {
                    x2.setVisibility(View.VISIBLE);
                    imageDoubleCoins.setVisibility(View.INVISIBLE);
                } else {
                    if (AdsManager_2.getInstance(ActivityWheel.this).isRewardedLoaded()) {
                        imageDoubleCoins.setVisibility(View.VISIBLE);
                        AnimUtils.getInstance().scaleAnim(imageDoubleCoins, 1.2f);
                    }
                    x2.setVisibility(View.INVISIBLE);
                }
                mHandler.postDelayed(this, 5000);
            }
        };
        mHandler.post(runnable);

    }

    /**
     * Current poll task, kept so onStop can remove it from mHandler.
     */
    public Runnable runnable;

}
