/*
 * Runs as a foreground service that polls which app is in the foreground and, when that app is
 * marked locked in shared preferences, draws a full-screen overlay over it that asks for either a
 * drawn pattern or a four-character PIN. onStartCommand starts the polling, at most once per
 * service instance, and also handles a stop action. A non-empty saved pattern selects the pattern
 * overlay; otherwise the PIN overlay is used. Both overlays share the fields mFloatingView,
 * mWindowManager, draw_title, draw_descr and draw_image, and each new overlay removes the previous
 * one before it is added. A correct entry removes the overlay, and so does the home key or the
 * gesture-navigation system-dialog close.
 */
package com.lorvevik.vault.clock.lockapps.service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.bumptech.glide.Glide;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.clock.Start_Activity;
import com.lorvevik.vault.clock.lockapps.LockAppsFrameLayout;
import com.lorvevik.vault.clock.models.AppsModel;
import com.rvalerio.fgchecker.AppChecker;

import java.io.Serializable;
import java.util.List;

public class LockAppsService extends Service implements Serializable, View.OnClickListener {
    /**
     * The overlay most recently added to the window manager. Each start*View call replaces it, and
     * the unlock and system-dialog handlers remove it.
     */
    public View mFloatingView;
    /**
     * Set in onCreate. Cleared to null when the stop action is handled or when removing the
     * overlay on a home press fails.
     */
    public static LockAppsService instance;
    public static NotificationCompat.Builder notificationBuilder;
    public static NotificationManager notificationManager;
    /**
     * The same id is passed to notify and startForeground, so both calls refer to one
     * notification.
     */
    public final int notificationId = 154335583;
    public LockAppsFrameLayout wrapper;


    public long lastTime = -1 * 99999;
    /**
     * Package that the overlay was last shown for. An empty value means no locked app is being
     * tracked, so the next locked app in the foreground gets an overlay.
     */
    public String lastAppPN = "";
    /**
     * Overwritten with the real package name on every onStartCommand.
     */
    public String CURRENT_PACKAGE_NAME = "com.lorvevik.vault.clock";


    public PatternLockView mPatternLockView;
    public PatternLockViewListener mPatternLockViewListener;
    public WindowManager mWindowManager;


    public TextView draw_title;
    public TextView draw_descr;
    public ImageView draw_image;
    public boolean noDelay = false;
    /**
     * Set in onCreate and used for colour lookups in the PIN handlers.
     */
    public Context context;
    /**
     * Non-null while polling is active. scheduleMethod uses it as the guard against starting a
     * second checker.
     */
    private AppChecker appChecker;

    public LockAppsService() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service only runs through start requests.
        return null;
    }

    @Override
    public void onCreate() {
        context = this;
        instance = this;
        // On API 26 and later the notification is posted and the service is promoted to foreground
        // here. On older releases it runs without that notification.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            sendNotification();
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the checker keeps its listener from firing after destruction. Nulling it lets
        // scheduleMethod start a fresh checker if the service is created again.
        if (appChecker != null) {
            appChecker.stop();
            appChecker = null;
        }
        super.onDestroy();
    }

    private void removeFloatingView() {
        // Requiring isAttachedToWindow avoids removeView throwing for a view that was already
        // removed, for example after a correct unlock.
        if (mFloatingView != null && mWindowManager != null && mFloatingView.isAttachedToWindow()) {
            mWindowManager.removeView(mFloatingView);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, including the stop action, but it returns early if a
        // checker already exists, so repeated starts never stack pollers.
        scheduleMethod();
        CURRENT_PACKAGE_NAME = getApplicationContext().getPackageName();
        Log.e("Current PN", "" + CURRENT_PACKAGE_NAME);

        // Calling equals on the literal avoids a null dereference, although the action was already
        // null-checked.
        if (intent != null && intent.getAction() != null && "com.photo.vault.STOP_RUNING".equals(intent.getAction())) {
            try {
                instance = null;
                // Passing true also removes the ongoing notification posted in sendNotification.
                stopForeground(true);
                stopSelf();
            } catch (Exception e) {
                Log.d("TAG", e.toString());
            }
        }
        // The system will not recreate the service after killing it unless a new start request
        // arrives.
        return START_NOT_STICKY;
    }

    // Watches the foreground app and shows the lock screen for locked apps
    public final void scheduleMethod() {

        // A checker is already polling, so no second listener is registered.
        if (appChecker != null) {
            return;
        }
        appChecker = new AppChecker();

        // The listener receives every foreground package. timeout(300) sets the polling period to
        // 300 milliseconds, and start(this) begins polling with this service as the context.
        appChecker.whenAny(new AppChecker.Listener() {
            @Override
            public void onForeground(String process) {

                if (SelfSharedPref.isAppLocked(process)) {
                    // Example: opening locked app A shows the overlay once and sets lastAppPN to
                    // A. Later polls that still see A do nothing, so an unlocked A is not
                    // relocked. Going to an unlocked launcher resets lastAppPN, so reopening A
                    // locks it again. Switching straight from A to locked app B shows the overlay
                    // for B.
                    if (!lastAppPN.equals(process)) {
                        lastAppPN = process;

                        try {

                            // A non-empty saved pattern means the user chose pattern locking;
                            // otherwise the PIN overlay is shown.
                            if (!SelfSharedPref.getString("save_patern").equals("")) {
                                startFloatingPatternView(lastAppPN);
                            } else {
                                startFloatingPasswordView(lastAppPN);
                            }
                        } catch (Exception e) {

                            // Failures such as addView being refused are only logged. Because
                            // lastAppPN was already updated, the overlay is not retried until the
                            // user leaves this app.
                            Log.d("Exeption: ", e.toString());
                        }

                    }
                } else if (process != null) {
                    // A null process leaves lastAppPN unchanged, so an undetermined poll does not
                    // re-trigger the overlay for the current app.
                    lastAppPN = "";
                }
            }
        }).timeout(300).start(this);
    }


    public void sendNotification() {
        try {
            Intent intent = new Intent(this, Start_Activity.class);
            intent.setAction("notification_cancelled");
            PendingIntent purgeIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Intent repeatedIntent = new Intent(this, Start_Activity.class);
            repeatedIntent.putExtra("notification_clicked", true);
            Intent intent1 = new Intent(this, LockAppsService.class);
            intent1.setAction("com.photo.vault.STOP_RUNING");
            PendingIntent previousIntent = PendingIntent.getService(this, 0, intent1, PendingIntent.FLAG_IMMUTABLE);
            // Tapping the notification opens Start_Activity with the notification_clicked extra.
            // FLAG_IMMUTABLE is required for PendingIntents on API 31 and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, repeatedIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The channel id "lock_apps" must match the channel created below, or the notification
            // will not show on API 26 and later.
            notificationBuilder = new NotificationCompat.Builder(this, "lock_apps")
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.clock)
                    .setContentTitle(getString(R.string.fcm_message))
                    .setContentText(getString(R.string.app_lock_notification_text))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("lock_apps", "Channel human readable title", NotificationManager.IMPORTANCE_LOW);
                // Creating a channel that already exists with this id changes nothing, so repeated
                // calls are harmless.
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationManager.notify(notificationId, notificationBuilder.build());

            // getNotification builds the same notification as build(). The matching id promotes
            // the already-posted notification rather than adding a second one.
            startForeground(notificationId, notificationBuilder.getNotification());

        } catch (Exception e) {
            // Any failure is only logged, and the service then keeps running without being
            // foreground.
            Log.d("TAG", e.toString());
        }
    }


    /**
     * Fills title and imageView with the label and icon of app_package. The package scan runs on a
     * background thread and the views are updated on the main thread in onPostExecute.
     */
    public void getAppByPackage(String app_package, TextView title, ImageView imageView) {

        @SuppressLint("StaticFieldLeak")
        class GetAppAsync extends AsyncTask<AppsModel, Integer, AppsModel> {
            public String TAG = GetAppAsync.class.getSimpleName();

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                Log.d(TAG + " PreExceute", "On pre Exceute......");
            }

            @Override
            public AppsModel doInBackground(AppsModel... app) {

                AppsModel all_apps_model = null;

                try {
                    // Every installed package has its label and icon loaded before its name is
                    // compared, so the cost grows with the number of installed packages, not with
                    // the number of matches.
                    PackageManager packageManager = App.get().getPackageManager();
                    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    List<PackageInfo> list = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
                    for (int i = 0; i < list.size(); i++) {
                        PackageInfo packageInfo = list.get(i);

                        ApplicationInfo app_info = packageInfo.applicationInfo;
                        String app_name = app_info.loadLabel(App.getInstance().getPackageManager()).toString();
                        Drawable app_icon = packageInfo.applicationInfo.loadIcon(App.getInstance().getPackageManager());
                        String app_package_name = packageInfo.applicationInfo.packageName;
                        // System or updated system apps match without a launcher check. Any other
                        // package must have a launch intent, so a non-system package with no
                        // launchable activity is never found.
                        boolean isSystemPackage = (app_info.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) > 0;
                        if (isSystemPackage) {
                            if (app_package.equals(app_package_name)) {
                                all_apps_model = new AppsModel(app_name, "descr", app_package_name, BaseUtilities.getInstance().getBitmapFromDrawable(app_icon));
                            }
                        } else {
                            if (packageManager.getLaunchIntentForPackage(app_package_name) != null) {

                                if (app_package.equals(app_package_name)) {
                                    all_apps_model = new AppsModel(app_name, "descr", app_package_name, BaseUtilities.getInstance().getBitmapFromDrawable(app_icon));
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("Get All Images : ", e.toString());
                }
                // Null if no package matched or the scan threw.
                return all_apps_model;
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                Log.d(TAG + " onProgressUpdate", "You are in progress update ... " + values[0]);
            }

            @Override
            public void onPostExecute(AppsModel all_apps_model) {
                // When nothing is found, the overlay keeps the stored name that checkPatternStatus
                // or checkPasswordStatus set and the layout's default image.
                if (all_apps_model != null) {
                    if (all_apps_model.app_name != null) {
                        title.setText(all_apps_model.app_name);
                    }
                    if (all_apps_model.icon != null) {
                        // Glide is bound to the service context, so the icon bitmap loads into the
                        // overlay's ImageView.
                        Glide.with(LockAppsService.this).load(all_apps_model.icon).into(imageView);
                    }
                }
            }
        }
        // No arguments are passed, since doInBackground ignores its parameter and reads
        // app_package from the enclosing method.
        new GetAppAsync().execute();
    }


    //PATERN CODE HERE

    public void startFloatingPatternView(String package_name) {

        int LAYOUT_FLAG;
        // TYPE_APPLICATION_OVERLAY is required from API 26. Older releases use TYPE_PHONE, and
        // both need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // The window covers the whole screen and takes no key focus. NOT_TOUCH_MODAL only lets
        // through touches outside the window, and at full size there are none, so the pattern view
        // gets the touches.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

        // The wrapper becomes the overlay's root view. Its override removes the overlay when the
        // system closes dialogs because of the home key or the gesture navigation home action.
        wrapper = new LockAppsFrameLayout(this) {
            @Override
            public void onCloseSystemDialogs(String reason) {

                System.out.println("System dialog " + reason);

                if (reason.equals("homekey") || reason.equals("fs_gesture")) {
                    try {
                        if (mFloatingView != null && mWindowManager != null) {
                            mWindowManager.removeView(mFloatingView);
                        }
                    } catch (Exception e) {
                        // If removeView throws, for example because the view was already removed
                        // after an unlock, the service stops itself and the error is sent to
                        // Firebase.
                        try {
                            instance = null;
                            stopForeground(true);
                            stopSelf();
                        } catch (Exception ex) {
                            Log.d("TAG", ex.toString());
                        }
                        FirebaseEvents.getInstance().error_Firebase_Event(e.toString());
                    }
                }

            }
        };

        // This must run before mFloatingView is reassigned, because removeFloatingView uses the
        // old reference to detach the previous overlay.
        removeFloatingView();
        // Inflating with wrapper as root attaches the layout to wrapper and returns wrapper, so
        // mFloatingView is the view whose onCloseSystemDialogs override applies.
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.activity_patern_lock_app, wrapper);

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The window manager is kept in a field because the unlock and home handlers remove the
        // overlay through it later.
        mWindowManager.addView(mFloatingView, params);

        // The shared fields are re-pointed at the views of this new overlay, so later handlers
        // always update the visible one.
        draw_title = mFloatingView.findViewById(R.id.draw_title);
        draw_descr = mFloatingView.findViewById(R.id.draw_descr);
        draw_image = mFloatingView.findViewById(R.id.draw_image);
        mPatternLockView = mFloatingView.findViewById(R.id.patter_lock_view);

        // This must follow the lookups above, because it uses draw_title, draw_image and
        // mPatternLockView.
        checkPatternStatus(package_name);
    }

    public void checkPatternStatus(String package_name) {
        try {
            // The stored name shows immediately, then getAppByPackage replaces it asynchronously
            // with the installed label when one is found.
            draw_title.setText(SelfSharedPref.getString(package_name + "_name"));
            getAppByPackage(package_name, draw_title, draw_image);
        } catch (Exception e) {
            Log.d("TAG", e.toString());
        }
        mPatternLockViewListener = new PatternLockViewListener() {
            @Override
            public void onStarted() {
                Log.d(getClass().getName(), "Pattern drawing started");
                // Starting a new stroke replaces any earlier error message and colour with the
                // normal prompt.
                draw_descr.setTextColor(ContextCompat.getColor(LockAppsService.this, R.color.dark_main_text_color));
                draw_descr.setText(getString(R.string.release_finger));
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {

                Log.d(getClass().getName(), "Pattern progress: " +
                        PatternLockUtils.patternToString(mPatternLockView, progressPattern));
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                Log.d(getClass().getName(), "Pattern complete: " +
                        PatternLockUtils.patternToString(mPatternLockView, pattern));

                //Have to check pattern minimal number
                if (PatternLockUtils.patternToString(mPatternLockView, pattern).length() < 4) {
                    // With the default 3x3 grid each dot adds one character to the string, so a
                    // three-dot stroke has length 3 and is rejected without being compared.
                    draw_descr.setText(getString(R.string.draw_pattern_dots_error));
                    draw_descr.setTextColor(ContextCompat.getColor(LockAppsService.this, R.color.clock_error_color));
                    mPatternLockView.clearPattern();
                } else {
                    //Compare with the saved pattern
                    if (SelfSharedPref.getString("save_patern").equals(PatternLockUtils.patternToString(mPatternLockView, pattern))) {
                        try {
                            if (mFloatingView != null) {
                                mWindowManager.removeView(mFloatingView);
                            }
                        } catch (Exception e) {
                            Log.e("Error", e.toString());

                        }

                    } else {
                        // A wrong pattern clears the drawing and shows an error. Attempts are not
                        // counted or limited.
                        mPatternLockView.clearPattern();
                        draw_descr.setText(getString(R.string.draw_pattern_error));
                        draw_descr.setTextColor(ContextCompat.getColor(LockAppsService.this, R.color.clock_error_color));
                    }
                }
            }

            @Override
            public void onCleared() {
                Log.d(getClass().getName(), "Pattern has been cleared");
            }
        };
        // Each overlay inflates a fresh PatternLockView, so listeners never pile up on one view.
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);
    }


    //LOCK PASWORD CODE HERE


    public ImageView delete_pin_button;

    /**
     * Digit keys. onClick appends each button's displayed text to the PIN entry.
     */
    public Button txt_1;
    public Button txt_2;
    public Button txt_3;
    public Button txt_4;
    public Button txt_5;
    public Button txt_6;
    public Button txt_7;
    public Button txt_8;
    public Button txt_9;

    public Button okButton;

    /**
     * Holds the last complete four-character entry. It is reset when the entry reaches any other
     * length, and okButtonClick compares it with the saved password.
     */
    public String code = "";
    public PinEntryEditText pinEntry;

    public void startFloatingPasswordView(String package_name) {

        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Only FLAG_NOT_FOCUSABLE is set, so the window gets no keyboard input. Digits arrive
        // through the on-screen buttons, which write into pinEntry directly.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        wrapper = new LockAppsFrameLayout(this) {
            @Override
            public void onCloseSystemDialogs(String reason) {

                System.out.println("System dialog " + reason);

                if (reason.equals("homekey") || reason.equals("fs_gesture")) {
                    try {
                        if (mFloatingView != null && mWindowManager != null) {

                            mWindowManager.removeView(mFloatingView);

                        }
                    } catch (Exception e) {
                        try {
                            instance = null;
                            stopForeground(true);
                            stopSelf();
                        } catch (Exception ex) {
                            Log.d("TAG", ex.toString());
                        }
                        FirebaseEvents.getInstance().error_Firebase_Event(e.toString());
                    }
                }

            }
        };

        removeFloatingView();
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.activity_password_lock_app, wrapper);

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mFloatingView, params);

        // The buttons must be found and wired before checkPin, whose listener hides okButton. Both
        // rely on the views inflated just above.
        initPinButtons();
        pinEntry = mFloatingView.findViewById(R.id.txt_pin_entry);

        draw_title = mFloatingView.findViewById(R.id.draw_title);
        draw_descr = mFloatingView.findViewById(R.id.draw_descr);
        draw_image = mFloatingView.findViewById(R.id.draw_image);

        // The title lookup runs first. checkPin then registers the listener on the pinEntry found
        // above, or does nothing if that view is absent.
        checkPasswordStatus(package_name);
        checkPin();
    }


    public void checkPasswordStatus(String package_name) {
        try {
            draw_title.setText(SelfSharedPref.getString(package_name + "_name"));
            getAppByPackage(package_name, draw_title, draw_image);
        } catch (Exception e) {
            Log.d("TAG", e.toString());
        }
    }

    public void checkPin() {
        if (pinEntry != null) {
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    // Example: the entry completing with "1234" sets code to "1234" and compares
                    // it at once. Any other length clears code and hides the OK button.
                    if(str.toString().length()==4){
                        code=str.toString();
                        okButtonClick();
                    }else{
                        code="";
                        okButton.setVisibility(View.INVISIBLE);
                    }

                }

            });
        }
    }

    @Override
    public void onClick(View view) {
        // The click is dispatched on view id: delete, OK, or any other view, which is treated as a
        // digit button.
        if (view.getId() == R.id.delete_pin_button) {
            //Delete...
            int length = pinEntry.getText().length();
            if (length > 0) {
                // Deleting from the Editable removes only the last character. The length check
                // keeps an empty entry from producing an invalid range.
                pinEntry.getText().delete(length - 1, length);
            }
        } else if (view.getId() == R.id.btn_ok) {
            okButtonClick();
        } else {
            draw_descr.setText(getString(R.string.insert_app_lock_password));
            draw_descr.setTextColor(ContextCompat.getColor(context, R.color.dark_main_text_color));
            // Any view other than delete and OK is cast to Button and its text is appended. The
            // description is also reset from a previous error back to the prompt.
            Button clickButton = (Button) view;
            pinEntry.setText(pinEntry.getText().toString() + clickButton.getText().toString());
        }
        // This runs after every click, so the delete key shows only while there is something to
        // delete.
        if(pinEntry.getText().toString().length()>0){
            delete_pin_button.setVisibility(View.VISIBLE);
        }else{
            delete_pin_button.setVisibility(View.INVISIBLE);
        }

    }

    public void okButtonClick(){
        try {
            // The comparison uses code rather than the current text, so pressing OK checks the
            // last complete four-character entry.
            if (SelfSharedPref.getString("save_password").equals(code)) {
                try {
                    if (mFloatingView != null) {
                        mWindowManager.removeView(mFloatingView);
                    }
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
            } else {
                // A wrong PIN clears the entry and shows the error, and the overlay stays in
                // place.
                pinEntry.setText("");
                draw_descr.setText(getString(R.string.app_lock_password_error));
                draw_descr.setTextColor(ContextCompat.getColor(context, R.color.clock_error_color));
            }
        } catch (Exception e) {
            // Any exception during the comparison or the view updates ends up in this toast.
            Toast.makeText(LockAppsService.this, R.string.just_numbers_avalible, Toast.LENGTH_LONG).show();
        }
    }

    public void initPinButtons(){
        // The delete, OK and digit views are looked up in the current overlay, and their clicks
        // are routed to this service's onClick. This must be repeated for every new overlay
        // because the views are new each time.
        delete_pin_button = mFloatingView.findViewById(R.id.delete_pin_button);
        delete_pin_button.setOnClickListener(this);

        okButton = mFloatingView.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        txt_1 = mFloatingView.findViewById(R.id.txt_1);
        txt_1.setOnClickListener(this);

        txt_2 = mFloatingView.findViewById(R.id.txt_2);
        txt_2.setOnClickListener(this);

        txt_3 = mFloatingView.findViewById(R.id.txt_3);
        txt_3.setOnClickListener(this);

        txt_4 = mFloatingView.findViewById(R.id.txt_4);
        txt_4.setOnClickListener(this);

        txt_5 = mFloatingView.findViewById(R.id.txt_5);
        txt_5.setOnClickListener(this);

        txt_6 = mFloatingView.findViewById(R.id.txt_6);
        txt_6.setOnClickListener(this);

        txt_7 = mFloatingView.findViewById(R.id.txt_7);
        txt_7.setOnClickListener(this);

        txt_8 = mFloatingView.findViewById(R.id.txt_8);
        txt_8.setOnClickListener(this);


        txt_9 = mFloatingView.findViewById(R.id.txt_9);
        txt_9.setOnClickListener(this);

    }
}
