/*
 * Runs the 2048 game screen. onCreate builds the board for the stored field size and restores the
 * saved game, then checks the daily coin counters. Every input arrives as an Actions value in
 * actionEvent, which moves the model, redraws through updateView2048, or opens the pause,
 * field-size, theme and revive dialogs; their listeners feed more Actions back in. Ending a game
 * goes through reset, which either offers a daily coin award (credited later by
 * dialogDismissHandler) or restarts or leaves at once. The game and field size are saved to the
 * "2048" preferences on onStop and before a field-size change.
 */
package com.lorvevik.vault.clock.b2048;

import android.content.SharedPreferences;
import android.database.Cursor;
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

import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TimeLookup;
import com.lorvevik.vault.clock.app_utils.TimeUtils;
import com.lorvevik.vault.clock.bpuzzle.TrackSessionTime;
import com.lorvevik.vault.clock.database.SelectionGames;
import com.lorvevik.vault.clock.dialog_fragment.DialogBlockTheme;
import com.lorvevik.vault.clock.dialog_fragment.DialogPlayBlockGames;
import com.lorvevik.vault.clock.dialog_fragment.DialogWinCoins;
import com.lorvevik.vault.clock.models.GamesModel;
import com.instacart.library.truetime.TrueTime;

import java.util.Date;

/**
 * Also listens to the theme dialog, so theme, palette and dismiss events come back through
 * onThemeChanged, onColorAccentChanged and onThemeDialogDismiss.
 */
public class Activity2048 extends ActivityBase implements DialogBlockTheme.ThemeChangeListener {
    /**
     * Preferences file that holds both the game snapshot and the "currentFieldType" ordinal.
     */
    public final String SP_NAME = "2048";
    /**
     * Created in onResume and released in onDestroy; every play method checks for null, so sounds
     * are skipped while it is absent.
     */
    public SoundsBlock2048 sounds2048;

    /**
     * updateView2048, reset and the action handlers use these without null checks, so they must be
     * set before any action is dispatched.
     */
    public ModelBlock2048 model2048;
    public FieldDrawable field2048;
    public View_2048 view2048;

    /**
     * Stops repeated requests from stacking dialogs; each flag is cleared in its dialog's click
     * listener, including the null-view case.
     */
    public boolean pauseDialogShown;
    public boolean reviveDialogShown;

    /**
     * Fetched lazily by each load or save method and set to null in onDestroy.
     */
    public SharedPreferences sharedPreferences;
    public String TAG = Activity2048.class.getCanonicalName();
    public TrackSessionTime trackingSessionTime;
    /**
     * Created in checkDailyCoins and handed to DialogWinCoins in reset; it credits the coins from
     * message.arg1 and then restarts or leaves.
     */
    public Handler dialogDismissHandler;
    /**
     * Remembers whether the last reset asked to leave the screen, so the handler, which runs
     * later, knows whether to close or restart.
     */
    public boolean isfinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the platform throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);//Remove title bar
        // Applied before the layout is inflated so the views pick up the stored theme.
        SelfSharedPref.setThemeFromPreferences(this);
        setContentView(R.layout.activity_block_2048);


        view2048 = findViewById(R.id.view2048);
        // Without this view no model or field is built, and later calls that use them would fail.
        if (view2048 != null) {
            TypeField fieldType = loadCurrentFieldType();
            build2048(view2048, fieldType);
            // The first draw shows the restored board without move animations.
            updateView2048(false);
        }

        trackingSessionTime = new TrackSessionTime();
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AdsManager.getInstance(this).tryToLoadAd();
        // Besides updating the coin counters, this creates dialogDismissHandler, which reset
        // relies on.
        checkDailyCoins();
        setUpBanner();
    }

    /**
     * The builder runs first, and only then is the snapshot loaded into whatever model2048 holds,
     * so the saved state lands in the board just built.
     */
    public final void build2048(final View_2048 view_2048, final TypeField fieldType) {
        Builder2048 builder = new Builder2048(this, view_2048, fieldType);
        builder.build();
        loadModelSnapshot();
    }

    /**
     * Central dispatcher. Dialog listeners and the view send their events here, and game over
     * re-enters it through updateView2048.
     */
    public void actionEvent(final Actions action) {
        switch (action) {
            // Each swipe moves the model, redraws with animations and plays the swipe sound.
            case SwipeLeft:
                model2048.moveLeft();
                updateView2048();
                playSoundSwipe();
                break;

            case SwipeRight:
                model2048.moveRight();
                updateView2048();
                playSoundSwipe();
                break;

            case SwipeUp:
                model2048.moveUp();
                updateView2048();
                playSoundSwipe();
                break;

            case SwipeDown:
                model2048.moveDown();
                updateView2048();
                playSoundSwipe();
                break;



            case ShowPauseDialog:
                showPauseDialog();
                break;

            // Both buttons go through reset; only Home passes true, so the screen is left once any
            // coin award is settled.
            case ResetButtonClick:case HomeButtonClick:
                reset(action == Actions.HomeButtonClick);
                break;

            case ShowFieldTypeDialog:
                showFieldTypeDialog();
                break;

            case ShowThemeDialog:
                new DialogBlockTheme().show(getFragmentManager(), "");
                break;

            // The current game is saved before the rebuild, then build2048 loads a snapshot into
            // the new model and the board is drawn without animation.
            case Field4x4ButtonClick:
                saveModelSnapshot();
                build2048(view2048, TypeField.Field4x4);
                updateView2048(false);
                break;

            case Field5x5ButtonClick:
                saveModelSnapshot();
                build2048(view2048, TypeField.Field5x5);
                updateView2048(false);
                break;

            case Field6x6ButtonClick:
                saveModelSnapshot();
                build2048(view2048, TypeField.Field6x6);
                updateView2048(false);
                break;



            // Undo jumps to the previous state, so it is drawn without animations.
            case Undo:
            {
                model2048.undo();
                updateView2048(false);
                break;
            }

            case ShowReviveDialog:
                showReviveDialog();
                break;

            case ReviveButtonClick:
                onReviveButtonClick();
                break;

            case Revive:
                revive();
                break;
        }
    }

    /**
     * Animated variant, used after swipes.
     */
    public final void updateView2048() {
        updateView2048(true);
    }

    /**
     * Syncs the drawable, raises the record when beaten, repaints, and opens the revive dialog on
     * game over; reviveDialogShown keeps repeated updates from stacking dialogs.
     */
    public final void updateView2048(boolean doAnimations) {
        field2048.sync(model2048, doAnimations);

        int score = model2048.getScore();
        int record = model2048.getRecord();
        // Example: score 2400 with record 2000 stores 2400 as the new record in the model and
        // shows it straight away.
        if (score > record) {
            model2048.setRecord(score);
            record = score;
        }

        field2048.setScore(score);
        field2048.setRecord(record);

        view2048.invalidate();

        if (model2048.isGameOver())
            actionEvent(Actions.ShowReviveDialog);
    }


    /**
     * Settles a finished game. gameCoins is what this game has already paid today; a failed lookup
     * counts as 500, which skips the award and goes straight to restart or exit.
     */
    public final void reset(boolean isfinish) {
        this.isfinish = isfinish;
        int gameCoins;
        try {
            gameCoins = SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().BLOCK_2048_DAILY_COINS));
        }catch (Exception e){
            Log.d(TAG,e.toString());
            gameCoins = 500;
        }
            // Daily coins from this game are capped at 500
            if (gameCoins<500) {
                // Example: gameCoins 300 and score 150 gives 450, below 501, so 150 is offered;
                // with score 400 the sum 700 exceeds it, so only 500 - 300 = 200 is offered.
                if (field2048.getScore()+ gameCoins < 501) {
                    DialogFragment alertDialog = DialogWinCoins.newInstance(R.layout.dialog_win_coins, field2048.getScore(), this, dialogDismissHandler);
                    alertDialog.setCancelable(false);
                    alertDialog.show(getSupportFragmentManager(), "dialogWarning");
                }else {
                    DialogFragment alertDialog = DialogWinCoins.newInstance(R.layout.dialog_win_coins, 500-gameCoins, this, dialogDismissHandler);
                    alertDialog.setCancelable(false);
                    alertDialog.show(getSupportFragmentManager(), "dialogWarning");
                }
                // The win sound plays whenever a coin dialog is shown; crediting and the restart
                // or exit happen later in dialogDismissHandler.
                playSoundWin();
            }else {
                try {
                    // With the daily limit reached, Home or Back simply leaves; otherwise the
                    // board is rebuilt at the same size.
                    if (isfinish){
                        onBackPressed();
                    }else {
                        // Undo history and added-tile records are cleared before the field is
                        // recreated, so the new game cannot step back into the old one.
                        model2048.clearUndoData();
                        model2048.clearAddedTiles();
                        model2048.createField(model2048.getFieldType());
                        model2048.startGame();
                        field2048.clearMergeMaxValue();
                        updateView2048(false);
                    }
                }catch (Exception e){
                    // A failure here is only logged, which leaves the board as it was.
                    Log.d(TAG,e.toString());
                }
            }
    }

    /**
     * Called once the revive is granted; the model continues the game and the board is redrawn
     * without animation.
     */
    public final void revive() {
        model2048.revive();
        updateView2048(false);
    }

    public final void loadModelSnapshot() {
        if (sharedPreferences == null)
            sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);

        Snapshot snapshot = new Snapshot();
        snapshot.load(sharedPreferences, model2048);
    }

    public final void saveModelSnapshot() {
        if (sharedPreferences == null)
            sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);

        Snapshot snapshot = new Snapshot();
        snapshot.save(sharedPreferences, model2048);
    }

    public final TypeField loadCurrentFieldType() {
        if (sharedPreferences == null)
            sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);

        // The stored value is an index into TypeField.values(), defaulting to Field4x4, so
        // reordering that enum changes which size a saved value selects.
        int ordinal = sharedPreferences.getInt("currentFieldType", TypeField.Field4x4.ordinal());
        TypeField fieldType = TypeField.values()[ordinal];
        return fieldType;
    }

    public final void saveCurrentFieldType() {
        if (sharedPreferences == null)
            sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        int ordinal = model2048.getFieldType().ordinal();
        editor.putInt("currentFieldType", ordinal);
        // commit writes synchronously, so the size is on disk before onStop returns.
        editor.commit();
    }

    /**
     * Shows the pause menu once; a null view only restores immersive mode.
     */
    public final void showPauseDialog() {
        if (pauseDialogShown)
            return;
        pauseDialogShown = true;

        Pause2048Dialog dialog = new Pause2048Dialog();
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseDialogShown = false;
                if (v == null) {
                    hideBottomBar();
                    return;
                }
                switch (v.getId()) {
                    case R.id.continueButton:
                        actionEvent(Actions.ContinueButtonClick);
                        hideBottomBar();
                        break;

                    case R.id.resetButton:
                        actionEvent(Actions.ResetButtonClick);
                        hideBottomBar();
                        break;

                    // Home does not call hideBottomBar, because reset may close the screen.
                    case R.id.homeButton:
                        actionEvent(Actions.HomeButtonClick);
                        break;

                    // Field-size and palette open another dialog, whose own dismiss handling
                    // restores immersive mode.
                    case R.id.fieldTypeButton:
                        actionEvent(Actions.ShowFieldTypeDialog);
                        break;

                    case R.id.paletteButton:
                        actionEvent(Actions.ShowThemeDialog);
                        break;
                }
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Has no shown-flag guard, so each call opens a new dialog; each size button rebuilds the
     * board through actionEvent.
     */
    public final void showFieldTypeDialog() {
        FieldTypeDialog dialog = new FieldTypeDialog();
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null) {
                    hideBottomBar();
                    return;
                }
                switch (view.getId()) {
                    case R.id.Field4x4:
                        actionEvent(Actions.Field4x4ButtonClick);
                        hideBottomBar();
                        break;

                    case R.id.Field5x5:
                        actionEvent(Actions.Field5x5ButtonClick);
                        hideBottomBar();
                        break;

                    case R.id.Field6x6:
                        actionEvent(Actions.Field6x6ButtonClick);
                        hideBottomBar();
                        break;
                }
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Shows the current and best scores; the revive button asks for a rewarded ad, while a null
     * view or any other button restarts through ResetButtonClick and then tries an interstitial.
     */
    public void showReviveDialog() {
        if (reviveDialogShown)
            return;
        reviveDialogShown = true;

        Revive2048Dialog dialog = new Revive2048Dialog();
        dialog.setBestScore(model2048.getRecord());
        dialog.setCurrentScore(model2048.getScore());
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviveDialogShown = false;
                if (v == null) {
                    actionEvent(Actions.ResetButtonClick);
                    showInterstitial();
                    hideBottomBar();
                    return;
                }
                switch (v.getId()) {
                    case R.id.reviveButton:
                        actionEvent(Actions.ReviveButtonClick);
                        hideBottomBar();
                        break;

                    default:actionEvent(Actions.ResetButtonClick);
                        showInterstitial();
                        hideBottomBar();
                }
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    public void setModel2048(ModelBlock2048 model2048) {
        this.model2048 = model2048;
    }

    public void setField2048(FieldDrawable field2048) {
        this.field2048 = field2048;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadSounds does nothing if the sounds already exist, so repeated resumes keep one
        // instance.
        loadSounds();
        // Immersive mode is reapplied because it can be lost while the screen is in the
        // background.
        hideBottomBar();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving on every stop keeps the game and field size even if the process is killed
        // afterwards.
        saveModelSnapshot();
        saveCurrentFieldType();
    }

    @Override
    public void onDestroy() {

        // Session time is reported once, then the tracker is dropped so a second call cannot
        // report it again.
        if (trackingSessionTime != null) {
            trackingSessionTime.trackSessionTime(this, "BLOCK_2048_SESSION_TIME");
        }
        trackingSessionTime = null;

        sharedPreferences = null;

        AdsManager.getInstance(this).onDestroy();

        releaseSounds();
        super.onDestroy();
    }

    public final void loadSounds() {
        if (sounds2048 == null) {
            sounds2048 = new SoundsBlock2048();
            sounds2048.loadSounds(this);
        }
    }

    public final void releaseSounds() {
        if (sounds2048 != null)
            sounds2048.releaseSounds();
        sounds2048 = null;
    }

    public final void playSoundSwipe() {
        if (sounds2048 != null)
            sounds2048.playSoundSwipe();
    }

    /**
     * Not called in this file; other game classes may use it.
     */
    public void playSoundMerge() {
        if (sounds2048 != null)
            sounds2048.playSoundMerge();
    }

    public void playSoundWin() {
        if (sounds2048 != null)
            sounds2048.playSoundWin();
    }

    @Override
    public void onThemeChanged() {
        if (field2048 != null) {
            final int primary = SelfSharedPref.getBlockPuzzleTextColor(this);
            field2048.setPrimaryColor(primary);
        }
        if (view2048 != null) {
            view2048.setBackground(SelfSharedPref.getBackgroundDrawable(this));
            view2048.invalidate();
        }
    }

    @Override
    public void onColorAccentChanged() {
        if (field2048 != null && model2048 != null) {
            final int paletteIndex = SelfSharedPref.getPaletterIndex();
            field2048.setCurrentPalette(paletteIndex);
            field2048.sync(model2048, false);
        }
        if (view2048 != null)
            view2048.invalidate();
    }

    @Override
    public void onThemeDialogDismiss() {
        hideBottomBar();
    }

    /**
     * Sets the fullscreen flag; from API 19, immersive sticky mode is applied too, which also
     * hides the navigation bar.
     */
    public final void hideBottomBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public final void showInterstitial(){
        // The analytics event is logged only when AdsManager reports that an interstitial was
        // shown.
        if (AdsManager.getInstance(this).showInterstitial(null,null, null)) {
            FirebaseEvents.trackItem("FIREBASE_BLOCK_2048_INTERSTITIAL");
        }
    }


    /**
     * Logs the click and hands AdsManager a runnable that dispatches Revive; when that runs is up
     * to AdsManager.
     */
    public final void onReviveButtonClick(){
        FirebaseEvents.trackItem("FIREBASE_BLOCK_2048_REVIVE_CLICK");
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                actionEvent(Actions.Revive);
            }
        };
        AdsManager.getInstance(this).showRewarded(runnable,false);
    }


    public void setUpBanner() {
        bannerView=findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView,this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through reset(true) so a pending coin award is offered before the screen
            // closes; super is not called for this key.
            reset(true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets this game's daily coins to 0 when the stored date is not today, or creates both
     * counters on first use, and shows the play dialog in either case. Any failure starts
     * TimeLookup and is logged.
     */
    public final void checkDailyCoins(){
        try{
            GamesModel gamesModel;
            Cursor totalCursor = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS);
            // The cursor is only used for its row count and is closed at once; a count of zero
            // means no coin rows exist yet.
            int totalCount = totalCursor.getCount();
            totalCursor.close();
            if (totalCount>0){
                gamesModel= new GamesModel(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().BLOCK_2048_DAILY_COINS));
                Date date_old = TimeUtils.stringToDate(gamesModel.game_wheel_date,TimeUtils.time_format);
                if (!TimeUtils.isDateToday(date_old.getTime())){
                    // The date is stamped with TrueTime rather than the device clock; the dialog
                    // then announces the day's award.
                    SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().BLOCK_2048_DAILY_COINS,0,TimeUtils.formatTimestamp(TrueTime.now().getTime(),TimeUtils.time_format));
                    showPlayBloskDialog();
                }
            }else {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().BLOCK_2048_DAILY_COINS,0,TimeUtils.formatTimestamp(TrueTime.now().getTime(),TimeUtils.time_format));
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().TOTAL_COINS,0,TimeUtils.formatTimestamp(TrueTime.now().getTime(),TimeUtils.time_format));
                showPlayBloskDialog();
            }
        }catch (Exception e){
            new TimeLookup().execute();
            Log.d(TAG,e.toString());
        }
        // Example: daily coins 300 plus arg1 150 stores 450; total coins 1200 becomes 1350. Then
        // it leaves if reset asked to, otherwise it shows an interstitial whose runnable restarts
        // the board as reset does.
        dialogDismissHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                try {
                    int coins=message.arg1;
                    int blockCoins=SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().BLOCK_2048_DAILY_COINS));
                    SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().BLOCK_2048_DAILY_COINS,blockCoins+coins,
                            TimeUtils.formatTimestamp(TrueTime.now().getTime(),TimeUtils.time_format));

                    int totalCoins=SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS));
                    SelectionGames.getInstance().updateCoins(totalCoins+coins);

                    if (isfinish) {
                        model2048.startGame();
                        field2048.clearMergeMaxValue();
                        onBackPressed();
                    } else {
                        AdsManager.getInstance(Activity2048.this).showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                model2048.clearUndoData();
                                model2048.clearAddedTiles();
                                model2048.createField(model2048.getFieldType());
                                model2048.startGame();
                                field2048.clearMergeMaxValue();
                                updateView2048(false);
                            }
                        }, "win_coins_dialog", "win_coins_dialog");
                    }
                } catch (Exception e) {
                    model2048.startGame();
                    field2048.clearMergeMaxValue();
                    onBackPressed();
                    Log.d(TAG,e.toString());
                }
                // Returning false tells the Handler the message was not fully consumed; the work
                // above is already done.
                return false;
            }
        });

    }
    public void showPlayBloskDialog() {
        // Not cancelable, so it can only be closed through its own buttons.
        DialogFragment alertDialog = DialogPlayBlockGames.newInstance(R.layout.dialog_play_2048_win_500coins, this);
        alertDialog.setCancelable(false);
        alertDialog.show(getSupportFragmentManager(), "dialogWarning");
    }




}
