/*
 * Runs the drop-number game screen. It inflates the layout, waits until the view has its size, and
 * then builds the field. After that a loop runs: startFallingBlock animates the model's moving
 * tile, and updateViewDn syncs the drawable field and the score, record and coin labels, then
 * raises the revive dialog at game over. Player input arrives through actionEvent, which sends
 * touches and swipes to the field and sends dialog buttons to reset, revive, pause or theme
 * handling. Coins earned per game are capped by a daily allowance of 500 kept in the games
 * database: reset shows a win dialog, and dialogDismissHandler credits the coins and then restarts
 * or leaves.
 */
package com.lorvevik.vault.clock.bdropnumbers;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TimeLookup;
import com.lorvevik.vault.clock.app_utils.TimeUtils;
import com.lorvevik.vault.clock.bdropnumbers.animations.AnimationStep;
import com.lorvevik.vault.clock.bpuzzle.TrackSessionTime;
import com.lorvevik.vault.clock.database.SelectionGames;
import com.lorvevik.vault.clock.dialog_fragment.DialogBlockTheme;
import com.lorvevik.vault.clock.dialog_fragment.DialogPlayBlockGames;
import com.lorvevik.vault.clock.dialog_fragment.DialogWinCoins;
import com.lorvevik.vault.clock.models.GamesModel;
import com.instacart.library.truetime.TrueTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the theme listener so that a theme or accent change re-inflates the layout through
 * initGameView, and so that a dismissed theme dialog rebinds the banner and repaints.
 */
public class
DropNumberActivityBase extends ActivityBase implements DialogBlockTheme.ThemeChangeListener {

    /**
     * Name of the shared-preferences file that saveModelSnapshot and loadModelSnapshot both open,
     * so a saved game outlives this activity.
     */
    public final String SP_NAME = "DropNumber";

    public ViewDropNumber viewDropNumber;
    public DrawableFieldDropNumber fieldDn;

    /**
     * Each of these three flags stops its dialog from being shown twice. The dialog's own
     * listener, or onThemeDialogDismiss, clears the flag, and isDialogShown reports whether any of
     * them is set.
     */
    public boolean pauseDialogShown;
    public boolean reviveDialogShown;
    public boolean themeDialogShown;
    /**
     * True after initGameView inflates a new layout, so the next theme-dialog dismissal calls
     * setUpBanner to bind the banner in the new view tree; setUpBanner clears it again.
     */
    public boolean layoutUpdate = false;

    public DropNumberModel dropNumberModel;

    public AnimationStep animationStep;
    /**
     * While this is false, actionEvent drops the touch, drop and swipe input instead of passing it
     * to the field.
     */
    public boolean dropBlockActionDone = true;
    public SharedPreferences sharedPreferences;
    public SoundsDropNumber soundsDropNumber;
    public TextView recordText;
    public TextView scoreText;
    /**
     * These hold the last values written to the labels; setScore and setRecord only touch the
     * TextViews when the model's value differs from them.
     */
    public int score = Integer.MIN_VALUE;
    public int record = Integer.MIN_VALUE;
    public String TAG = DropNumberActivityBase.class.getCanonicalName();
    public TrackSessionTime trackingSessionTime;
    public int coins = 0;
    public TextView coinsCount;
    public final List<DropNumberModel.Tile> mergeTiles = new ArrayList<>();
    /**
     * Set by reset. When true, the player is leaving, so once coins are handled the activity exits
     * instead of starting a new game.
     */
    public boolean isfinish = false;
    /**
     * Created at the end of checkDailyCoins and handed to the win-coins dialog in reset. Its
     * callback credits message.arg1 coins and then goes on to the next game or to exit.
     */
    public Handler dialogDismissHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The theme is applied before initGameView so that the inflated layout and field colors
        // use it. checkDailyCoins runs before any reset can happen because it creates the handler
        // that reset passes to the win dialog.
        SelfSharedPref.setThemeFromPreferences(this);
        AdsManager.getInstance(this).tryToLoadAd();

        initGameView();
        checkDailyCoins();
        setUpBanner();
        trackingSessionTime = new TrackSessionTime();

        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public final void initGameView() {
        // Marks the view tree as new so the banner is rebound after a theme dialog closes.
        layoutUpdate = true;
        setContentView(R.layout.activity_dropnumber);
        // Sentinel values that make the first setScore and setRecord write the fresh labels,
        // unless the model value happens to equal them.
        score = Integer.MAX_VALUE;
        record = Integer.MAX_VALUE;
        scoreText = findViewById(R.id.scoreNumber);
        recordText = findViewById(R.id.recordNumber);
        coinsCount = findViewById(R.id.coinsCount);
        viewDropNumber = ((ViewDropNumber) findViewById(R.id.viewDropNumber));


        // find out actual view size
        if (viewDropNumber != null) {
            // Posting defers the build until after layout, when the view has its real size. The
            // field is then built as 5x7 and synced, and the first tile starts falling.
            viewDropNumber.post(new Runnable() {
                @Override
                public void run() {
                    buildDn(viewDropNumber, DropNumberFieldType.Field5x7);
                    updateViewDn();
                    startFallingBlock();
                }
            });
        }
    }

    public final void buildDn(ViewDropNumber viewDropNumber, final DropNumberFieldType fieldType) {
        new DropNumberBuilder(this, viewDropNumber, fieldType).build();
    }

    public void setFieldDnColors(DrawableFieldDropNumber fieldDn) {
        if (fieldDn == null) {
            return;
        }
        // Line colors are read from the current theme attributes, so calling this again after a
        // theme change picks up the new palette.
        int color1 = SelfSharedPref.getThemeColor(this, R.attr.dropNFieldLine1);
        int color2 = SelfSharedPref.getThemeColor(this, R.attr.dropNFieldLine2);

        fieldDn.setLineColor1(color1);
        fieldDn.setLineColor2(color2);
    }


    public void startFallingBlock() {
        DropNumberModel.Tile movingTile = dropNumberModel.getMovingTile();
        // Without a moving tile there is nothing to animate, and the view is not refreshed either.
        if (movingTile == null) {
            return;
        }

        // At game over a refresh is enough, because updateViewDn sees isGameOver and raises the
        // revive dialog.
        if (dropNumberModel.isGameOver()) {
            updateViewDn();
            return;
        }

        int targetX = movingTile.getX();
        int targetY = movingTile.getY();

        RectF rc = new RectF();
        // The moving tile's cell is cleared in the model so the static field does not draw it
        // while the animated copy is shown over it.
        dropNumberModel.setFieldTileValue(targetX, targetY, 0);
        float x0 = fieldDn.getFieldStartX();
        float y0 = fieldDn.getFieldStartY();

        // rc receives the tile's screen rectangle, measured from the field origin, and the
        // drawable carries the moving tile's value.
        DrawableTileDropNumber tile1 = fieldDn.formDrawableTile(rc, targetX, targetY, x0, y0, movingTile.getValue());
        BlockMovingDown animation = new BlockMovingDown(this, tile1, targetX, targetY);

        animation.setToX(targetX);
        // The animation aims at the bottom row, fieldHeight - 1, in the tile's current column.
        animation.setToY(dropNumberModel.getFieldHeight()-1);

        animation.setSwipe(DropNumberActions.MovingDown);

        // draw moving tile
        fieldDn.formMovingTile(animation);

        // The field keeps this animation and is switched into moving-down mode; actionEvent later
        // passes player input to it through setMovingDownInputEvent.
        fieldDn.setMovingDownBlock(animation);
        fieldDn.setMovingDownAnimation(true);

        updateViewDn();
    }


    public void updateViewDn() {

        // actual update

        fieldDn.sync(dropNumberModel);
        int score = dropNumberModel.getScore();
        // The record follows the score upward. For example, a score of 1200 against a record of
        // 1000 sets the record to 1200 before the labels refresh.
        if (score > dropNumberModel.getRecord()) {
            dropNumberModel.setRecord(score);
        }
        setScore();
        setRecord();
        setCoinsCount();
        viewDropNumber.invalidate();

        // check game over
        if (dropNumberModel.isGameOver()) {
            // This runs on every refresh while the game is over, and reviveDialogShown keeps a
            // second dialog from appearing.
            actionEvent(DropNumberActions.ShowReviveDialog);
        }
    }

    public void setScore() {
        if (scoreText == null) {
            return;
        }

        // Comparing with the cached value means an unchanged score does not rewrite the text.
        if (score != dropNumberModel.getScore()) {
            score = dropNumberModel.getScore();
            scoreText.setText(String.valueOf(score));
        }
    }

    public void setCoinsCount() {
        if (coinsCount == null) {
            return;
        }
        try {
            // Total coins are read from the games database on every refresh. Any failure leaves
            // both the label and the coins field as they were.
            Cursor coincount = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS);
            coins = SelectionGames.getInstance().getGameValue(coincount);
            coinsCount.setText(String.valueOf(coins));
        } catch (Exception e) {
        }
    }

    public void setRecord() {
        if (recordText == null) {
            return;
        }

        if (record != dropNumberModel.getRecord()) {
            record = dropNumberModel.getRecord();
            recordText.setText(String.valueOf(record));
        }
    }

    public void repaintViewDn() {
        viewDropNumber.invalidate();
    }

    public final void reset(boolean isfinishNow) {
        // Stored so that dialogDismissHandler can later tell whether to exit or to restart.
        this.isfinish = isfinishNow;
        int dailyCoins = 0;
        try {
            Cursor dailyCoin = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().DROPDOWN_DAILY_COINS);
            dailyCoins = SelectionGames.getInstance().getGameValue(dailyCoin);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            // When the daily total can't be read it is treated as 500. The cap then counts as
            // reached, so no coins are offered and the game restarts or exits at once.
            dailyCoins = 500;
        }
        // Coins from one game are capped at 500 per day. With 300 already earned, a score of 150
        // gives 300 + 150 = 450 < 501, so all 150 are offered; a score of 250 gives 550, so only
        // 500 - 300 = 200 are offered. On this branch the next game or the exit is left to
        // dialogDismissHandler.
        if (dailyCoins < 500) {
            if ((dailyCoins + dropNumberModel.getScore()) < 501) {
                DialogFragment newFragment = DialogWinCoins.newInstance(R.layout.dialog_win_coins, dropNumberModel.getScore(), DropNumberActivityBase.this, dialogDismissHandler);
                newFragment.setCancelable(false);
                newFragment.show(getSupportFragmentManager(), "dialogWarning");
            } else {
                DialogFragment newFragment = DialogWinCoins.newInstance(R.layout.dialog_win_coins, (500 - dailyCoins), DropNumberActivityBase.this, dialogDismissHandler);
                newFragment.setCancelable(false);

                newFragment.show(getSupportFragmentManager(), "dialogWarning");
            }

            playSoundWin();
        } else {
            // The cap is reached, so there is no dialog: either leave now or rebuild a fresh field
            // of the same type and start the next drop.
            if (isfinish) {
                finish();
            } else {
                dropNumberModel.createField(dropNumberModel.getFieldType());
                dropNumberModel.startGame();
                updateViewDn();
                startFallingBlock();
            }

        }

    }

    public final void revive() {
        // The model revives itself, then the view is refreshed and a new falling tile is started,
        // as after a reset.
        dropNumberModel.revive();
        updateViewDn();
        startFallingBlock();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sounds are loaded on every resume but released only in onDestroy; loadSounds does
        // nothing when they are already loaded.
        loadSounds();
        hideBottomBar();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        // The model is saved whenever the activity stops, so a later loadModelSnapshot can restore
        // it.
        saveModelSnapshot();
    }

    @Override
    public void onDestroy() {
        if (trackingSessionTime != null) {
            // Session time is reported once under the drop-number key, and then the tracker is
            // dropped.
            trackingSessionTime.trackSessionTime(this, "DROP_NUMBER_SESSION_TIME");
        }
        trackingSessionTime = null;
        AdsManager.getInstance(this).onDestroy();
        releaseSounds();
        super.onDestroy();
    }

    public void onExitClick(View view) {
        actionEvent(DropNumberActions.HomeButtonClick);
    }

    public void onPauseClick(View view) {
        actionEvent(DropNumberActions.ShowPauseDialog);
    }

    @Override
    public void onThemeChanged() {
        // Both theme callbacks re-inflate the whole layout, which rebuilds the field with the new
        // colors and starts a falling tile.
        initGameView();
    }

    @Override
    public void onColorAccentChanged() {
        initGameView();
    }

    @Override
    public void onThemeDialogDismiss() {
        themeDialogShown = false;
        hideBottomBar();
        // The banner is only rebound when initGameView has replaced the layout since the last
        // setUpBanner.
        if (layoutUpdate) {
            setUpBanner();
        }
        repaintViewDn();
    }

    public final void hideBottomBar() {
        // Fullscreen hides the status bar. On API 19 and up, the sticky immersive flags also hide
        // the navigation bar, which then reappears only briefly after an edge swipe. This is
        // reapplied on resume and after dialogs close.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Available for API level 19 and higher
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            |View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // end of immersive mode API level 19 and up
    }

    public void setUpBanner() {
        layoutUpdate = false;
        // bannerView is inherited from ActivityBase and must be looked up again after every
        // setContentView.
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView, this);
    }

    public void setModelDn(DropNumberModel model) {
        dropNumberModel = model;
    }

    public DropNumberModel getModelDn() {
        return dropNumberModel;
    }

    public void setFieldDn(DrawableFieldDropNumber fieldDn) {
        this.fieldDn = fieldDn;
    }

    public DrawableFieldDropNumber getFieldDn() {
        return fieldDn;
    }

    public void actionEvent(final DropNumberActions type) {
        // The home action ends in reset(true) and the reset action in reset(false). The touch,
        // drop and swipe cases all forward the same action to the field, but only while
        // dropBlockActionDone allows it.
        switch (type) {

            case HomeButtonClick:
                // exit the game
                reset(true);

                break;
            case TouchDownColumn1:
                if (isDropBlockActionDone()) {
                    fieldDn.setMovingDownInputEvent(DropNumberActions.TouchDownColumn1);
                }
                break;

            case TouchDownColumn2:
                if (isDropBlockActionDone()) {
                    fieldDn.setMovingDownInputEvent(DropNumberActions.TouchDownColumn2);
                }
                break;

            case TouchDownColumn3:
                if (isDropBlockActionDone()) {
                    fieldDn.setMovingDownInputEvent(DropNumberActions.TouchDownColumn3);
                }
                break;

            case TouchDownColumn4:
                if (isDropBlockActionDone()) {
                    fieldDn.setMovingDownInputEvent(DropNumberActions.TouchDownColumn4);
                }
                break;

            case TouchDownColumn5:
                if (isDropBlockActionDone()) {
                    fieldDn.setMovingDownInputEvent(DropNumberActions.TouchDownColumn5);
                }
                break;

            case DropBlock:
                if (isDropBlockActionDone()) {
                    fieldDn.setMovingDownInputEvent(DropNumberActions.DropBlock);
                }
                break;

            case SwipeLeft:
                if (isDropBlockActionDone()) {
                    fieldDn.setMovingDownInputEvent(DropNumberActions.SwipeLeft);
                }
                break;

            case SwipeRight:
                if (isDropBlockActionDone()) {
                    fieldDn.setMovingDownInputEvent(DropNumberActions.SwipeRight);
                }
                break;

            case ShowReviveDialog:
                showReviveDialog();
                break;

            case ReviveButtonClick:
                onReviveButtonClick();
                break;

            case Revive:
                revive();
                break;
            case ResetButtonClick:
                reset(false);
                break;


            case ShowPauseDialog:
                showPauseDialog();
                break;



            case ContinueButtonClick:
                // Continue starts a falling tile again from the model's current moving tile.
                startFallingBlock();
                break;

            case ShowThemeDialog:
                showThemeDialog();
                break;

        }
    }

    public void animationStepDone() {
        if (animationStep != null) {
            // The current step is told it has finished and is given this activity; nothing happens
            // if no step is set.
            animationStep.stepDone(this);
        }
    }

    public void setAnimationStep(AnimationStep animationStep) {
        this.animationStep = animationStep;
    }

    public boolean isDropBlockActionDone() {
        return dropBlockActionDone;
    }

    public void setDropBlockActionDone(boolean drop) {
        dropBlockActionDone = drop;
    }

    public void showReviveDialog() {
        if (reviveDialogShown) {
            return;
        }
        reviveDialogShown = true;

        DialogDropNumberRevive dialog = new DialogDropNumberRevive();
        dialog.setBestScore(dropNumberModel.getRecord());
        dialog.setCurrentScore(dropNumberModel.getScore());
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before handling. Closing the dialog without a button (v ==
                // null) counts the same as declining: a reset followed by an interstitial.
                reviveDialogShown = false;
                // process dismiss action
                if (v == null) {
                    actionEvent(DropNumberActions.ResetButtonClick);
                    showInterstitial();
                    hideBottomBar();
                    return;
                }
                switch (v.getId()) {
                    case R.id.reviveButton:
                        // Reviving goes through a rewarded ad first; see onReviveButtonClick.
                        actionEvent(DropNumberActions.ReviveButtonClick);
                        hideBottomBar();
                        break;
                    default:
                        actionEvent(DropNumberActions.ResetButtonClick);
                        showInterstitial();
                        hideBottomBar();
                }
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    public final void showPauseDialog() {
        if (pauseDialogShown) {
            return;
        }
        pauseDialogShown = true;
        // The game is saved before the pause dialog opens, so a copy of the current state exists
        // while paused.
        saveModelSnapshot();


        DialogDropNumberPause dialog = new DialogDropNumberPause();
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseDialogShown = false;
                // process dismiss action
                if (v == null) {
                    // no action
                    hideBottomBar();
                    return;
                }

                switch (v.getId()) {
                    case R.id.continueButton:
                        actionEvent(DropNumberActions.ContinueButtonClick);
                        hideBottomBar();
                        break;
                    case R.id.homeButton:
                        // Home skips hideBottomBar because reset(true) either finishes the
                        // activity or shows the win dialog.
                        actionEvent(DropNumberActions.HomeButtonClick);
                        break;

                    case R.id.resetButton:
                        actionEvent(DropNumberActions.ResetButtonClick);
                        hideBottomBar();
                        break;

                    case R.id.paletteButton:
                        // Opens the theme dialog; its own flag is cleared later by
                        // onThemeDialogDismiss.
                        actionEvent(DropNumberActions.ShowThemeDialog);
                        break;

                }
            }
        });

        dialog.show(getFragmentManager(), "");
    }

    public void showThemeDialog() {
        if (themeDialogShown) {
            return;
        }

        themeDialogShown = true;
        new DialogBlockTheme().show(getFragmentManager(), "");
    }

    public boolean isDialogShown() {
        return pauseDialogShown || reviveDialogShown || themeDialogShown;
    }

    public final void saveModelSnapshot() {
        // Preferences are opened lazily on the first save or load and reused afterwards.
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        }
        StorageDropNumber st = new StorageDropNumber();
        st.save(sharedPreferences, dropNumberModel);
    }

    public boolean loadModelSnapshot() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        }
        StorageDropNumber st = new StorageDropNumber();
        DropNumberModel snapshot = st.load(sharedPreferences);
        if (snapshot != null) {
            // The loaded model is installed through the static restoreInstance rather than
            // assigned to dropNumberModel here. The method returns false when nothing was stored.
            DropNumberModel.restoreInstance(snapshot);
            return true;
        }
        return false;
    }

    public final void loadSounds() {
        if (soundsDropNumber == null) {
            soundsDropNumber = new SoundsDropNumber();
            soundsDropNumber.loadSounds(this);
        }
    }

    public final void releaseSounds() {
        if (soundsDropNumber != null) {
            soundsDropNumber.releaseSounds();
        }
        // Cleared so that a later loadSounds creates and loads a fresh set.
        soundsDropNumber = null;
    }

    public void playSoundMerge() {
        // Sound calls are skipped silently when the sounds are not loaded.
        if (soundsDropNumber != null) {
            soundsDropNumber.playSoundMerge();
        }
    }

    public void playSoundWin() {
        if (soundsDropNumber != null) {
            soundsDropNumber.playSoundWin();
        }
    }

    public final void showInterstitial() {
        // The runnable logs an analytics item under the same name that is used for the ad
        // placement.
        AdsManager.getInstance(this).showInterstitial(new Runnable() {
            @Override
            public void run() {
                FirebaseEvents.trackItem("DROP_NUMBER_INTERSTITIAL");
            }
        }, "DROP_NUMBER_INTERSTITIAL", "DROP_NUMBER_INTERSTITIAL");
    }

    public final void onReviveButtonClick() {
        FirebaseEvents.trackItem("DROP_NUMBER_REVIVE_CLICK");
        Runnable r = new Runnable() {
            @Override
            public void run() {
                actionEvent(DropNumberActions.Revive);
            }
        };
        // Revive runs only from the runnable handed to showRewarded, so the player is revived
        // through the rewarded-ad callback.
        AdsManager.getInstance(this).showRewarded(r, false);
    }

    public final void checkDailyCoins() {
        try {
            Cursor tc = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS);
            // The TOTAL_COINS row works as a first-run marker: when it is missing, both coin rows
            // are created at 0 and the play dialog is shown.
            boolean hasTotal = tc.getCount() > 0;
            tc.close();
            if (hasTotal) {
                Cursor coincount = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().DROPDOWN_DAILY_COINS);
                GamesModel model = new GamesModel(coincount);
                coincount.close();
                // If the daily row's stored date is not today, the daily count starts over at 0,
                // stamped with the TrueTime clock, and the play dialog is shown. On the same day
                // nothing changes.
                if (!TimeUtils.isDateToday(TimeUtils.stringToDate(model.game_wheel_date, TimeUtils.time_format).getTime())) {
                    SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().DROPDOWN_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                    showPlayBloskDialog();
                }
            } else {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().DROPDOWN_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().TOTAL_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                showPlayBloskDialog();
            }
        } catch (Exception e) {
            // Any failure above, whether reading the clock or the database, starts a TimeLookup
            // task and skips the daily check for this launch.
            TimeLookup tm = new TimeLookup();
            tm.execute();
            Log.d(TAG, e.toString());
        }
        // The handler is created whether or not the check above succeeded, so reset always has one
        // to pass to the win dialog.
        dialogDismissHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                try {
                    // arg1 carries the coins won and is added to both counts. For example, daily
                    // 300 and total 2000 with arg1 = 200 become 500 and 2200.
                    int value = message.arg1;

                    int dailycoins = SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().DROPDOWN_DAILY_COINS));
                    SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().DROPDOWN_DAILY_COINS, dailycoins + value, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                    int totalcoins = SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS));
                    SelectionGames.getInstance().updateCoins(totalcoins + value);
                    setCoinsCount();
                } catch (Exception e) {
                    try {
                        Log.d(TAG, e.toString());
                    } catch (Exception ex) {
                        Log.d(TAG, ex.toString());
                        return false;
                    }
                }
                try {
                    // When leaving, the model is restarted and shown before onBackPressed. When
                    // continuing, a new field is built only inside the interstitial's callback.
                    if (isfinish) {
                        dropNumberModel.startGame();
                        updateViewDn();
                        onBackPressed();
                    } else {
                        AdsManager.getInstance(DropNumberActivityBase.this).showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                dropNumberModel.createField(dropNumberModel.getFieldType());
                                dropNumberModel.startGame();
                                updateViewDn();
                                startFallingBlock();
                            }
                        }, "win_coins_dialog", "win_coins_dialog");
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
                return false;
            }
        });
    }

    public void showPlayBloskDialog() {
        // Shown on first run and at the first launch on a new day; it cannot be cancelled.
        DialogFragment newFragment = DialogPlayBlockGames.newInstance(R.layout.dialog_play_dropdown_win_500coins, this);
        newFragment.setCancelable(false);
        newFragment.show(getSupportFragmentManager(), "dialogWarning");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through reset(true), so earned coins are offered before leaving. super
        // is not called for this key, so its default handling is skipped here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reset(true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
