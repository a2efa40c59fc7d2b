package com.lorvevik.vault.clock.app_utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.clock.Start_Activity;
import com.lorvevik.vault.clock.dialog_fragment.DialogRateUs;
import com.lorvevik.vault.clock.models.CurrentFirebaseUser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Small helpers shared by every screen: transitions, keyboard, the progress overlay, the "no
 * files" text, the rate and feedback dialogs, the launcher icon and the memory cleaner.
 */
public class BaseUtilities {

    public static BaseUtilities instance;
    public String TAG = BaseUtilities.class.getCanonicalName();

    /**
     * The launcher icons are 15 activity-aliases of Start_Activity named Start_Activity_1 ..
     * Start_Activity_15; alias n shows ic_launcher (n = 1) or ic_launcher_n.
     */
    public static final int APP_ICONS_COUNT = 15;
    public static final String APP_ICON_ALIAS_SUFFIX = "_";

    /**
     * The progress overlay hides itself after this delay, because some screens never call
     * hideProgressDialog (and the overlay blocks touches while shown).
     */
    public static final long PROGRESS_AUTO_HIDE_MS = 1500;

    public ProgressBarHandler progressBarHandler;
    public TextViewNoFiles textViewNoFiles;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Runnable autoHideProgress = new Runnable() {
        @Override
        public void run() {
            hideProgressDialog();
        }
    };

    public static synchronized BaseUtilities getInstance() {
        if (instance == null) {
            instance = new BaseUtilities();
        }
        return instance;
    }

    /**
     * Screenshots are prohibited by default (1) until the setting is switched off.
     */
    public void checkIfScreenshotProhibed(Activity activity) {
        try {
            if (SelfSharedPref.getInt("constant_screenshot_prohib", 1) == 1) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    // Screen transitions: used only when "animation between screens" is switched on.
    public boolean isScreenAnimationOn() {
        return SelfSharedPref.getInt("constant_screens_animation", 0) == 1;
    }

    public void swipeBetweenActivities(Activity activity) {
        if (activity != null && isScreenAnimationOn()) {
            activity.overridePendingTransition(R.anim.screen_slide_in_right, R.anim.screen_slide_out_left);
        }
    }

    public void swipeBackBetweenActivities(Activity activity) {
        if (activity != null && isScreenAnimationOn()) {
            activity.overridePendingTransition(R.anim.screen_slide_in_left, R.anim.screen_slide_out_right);
        }
    }

    public void swipeFromBottomBetweenActivities(Activity activity) {
        if (activity != null && isScreenAnimationOn()) {
            activity.overridePendingTransition(R.anim.screen_slide_in_bottom, R.anim.screen_slide_out_top);
        }
    }

    public void swipeFromTopBetweenActivities(Activity activity) {
        if (activity != null && isScreenAnimationOn()) {
            activity.overridePendingTransition(R.anim.screen_slide_in_top, R.anim.screen_slide_out_bottom);
        }
    }

    // Keyboard
    public void showKeyboard(View view, Activity activity) {
        try {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void hideKeyboard(Activity activity, View view) {
        try {
            if (view == null) {
                view = activity.getCurrentFocus();
            }
            if (view == null) {
                view = activity.getWindow().getDecorView();
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            view.clearFocus();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    // Progress overlay
    public void showProgressDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            if (progressBarHandler == null || progressBarHandler.context != activity) {
                progressBarHandler = new ProgressBarHandler(activity);
            }
            progressBarHandler.show();
            mainHandler.removeCallbacks(autoHideProgress);
            mainHandler.postDelayed(autoHideProgress, PROGRESS_AUTO_HIDE_MS);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void hideProgressDialog() {
        mainHandler.removeCallbacks(autoHideProgress);
        try {
            if (progressBarHandler != null) {
                progressBarHandler.hide();
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    // "No files" text
    public void showTextError(Activity activity) {
        if (activity == null) {
            return;
        }
        if (textViewNoFiles == null || textViewNoFiles.textView.getContext() != activity) {
            textViewNoFiles = new TextViewNoFiles(activity);
        }
        textViewNoFiles.show();
    }

    public void hideTextError() {
        if (textViewNoFiles != null) {
            textViewNoFiles.hide();
            ViewGroup parent = (ViewGroup) textViewNoFiles.rl.getParent();
            if (parent != null) {
                parent.removeView(textViewNoFiles.rl);
            }
            textViewNoFiles = null;
        }
    }

    public boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * from: 0 when asked from a menu, 1 when leaving the home screen with Back. Only one rate
     * dialog is shown at a time.
     */
    public void show_Rate_Us_Dialog(int from, Activity activity) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        try {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag("dialogRateUs") != null) {
                return;
            }
            DialogRateUs dialogRateUs = DialogRateUs.newInstance(R.layout.dialog_rate_us, activity);
            dialogRateUs.show(fragmentManager, "dialogRateUs");
            FirebaseEvents.getInstance().yandexEvent("rate_us_dialog_" + from);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Enables the launcher alias of the chosen icon (0..14) and disables the 14 others.
     */
    public void changeAppIconDynamically(Context context, int icon) {
        if (context == null) {
            return;
        }
        if (icon < 0 || icon >= APP_ICONS_COUNT) {
            icon = 0;
        }
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < APP_ICONS_COUNT; i++) {
            try {
                ComponentName alias = new ComponentName(context.getPackageName(),
                        Start_Activity.class.getName() + APP_ICON_ALIAS_SUFFIX + (i + 1));
                int state = i == icon ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                if (pm.getComponentEnabledSetting(alias) != state) {
                    pm.setComponentEnabledSetting(alias, state, PackageManager.DONT_KILL_APP);
                }
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }
    }

    public void restartActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.recreate();
        }
    }

    /**
     * Paints the button (its shape background, or the whole background) with the given colour.
     */
    public void changeColorNumbersButton(Button button, int color) {
        if (button == null) {
            return;
        }
        Drawable background = button.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(24f);
            shape.setColor(color);
            button.setBackground(shape);
        }
    }

    /**
     * Kills the background processes of the other installed apps and replies on the handler with
     * what=1, arg1 = MB in use before, arg2 = MB in use after.
     */
    public void clearRam(Activity activity, Handler handler) {
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                int before = usedMemoryMb(activityManager);
                try {
                    List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
                    for (ApplicationInfo info : packages) {
                        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                                || info.packageName.equals(context.getPackageName())) {
                            continue;
                        }
                        activityManager.killBackgroundProcesses(info.packageName);
                    }
                    // Give the system a moment to release the memory before measuring again.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
                int after = usedMemoryMb(activityManager);
                if (handler != null) {
                    Message message = handler.obtainMessage(1, before, after);
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    public int usedMemoryMb(ActivityManager activityManager) {
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return (int) ((memoryInfo.totalMem - memoryInfo.availMem) / (1024 * 1024));
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return 0;
        }
    }

    public Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 96;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 96;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The launcher icon as a 192 x 192 bitmap (the large icon of the notifications).
     */
    public Bitmap getIcon192(Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
        return Bitmap.createScaledBitmap(getBitmapFromDrawable(drawable), 192, 192, true);
    }

    /**
     * Asks the app's server (a form POST to Constants.WEBAPP_URL, off the main thread) to mail a
     * verification code to the recovery address.
     */
    public void httpSendEmail(String email) {
        final String uid = CurrentFirebaseUser.user != null ? CurrentFirebaseUser.user.id : null;
        new Thread(() -> {
            try {
                String body = "email=" + URLEncoder.encode(email, "UTF-8")
                        + (uid != null ? "&uid=" + URLEncoder.encode(uid, "UTF-8") : "");
                HttpURLConnection connection = (HttpURLConnection) new URL(Constants.WEBAPP_URL).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
                Log.d(TAG, "httpSendEmail: " + connection.getResponseCode());
                connection.disconnect();
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }).start();
    }

    /**
     * Fades the image out, swaps it, and fades it back in.
     */
    public void imageViewAnimatedChange(Context context, final ImageView imageView, final int newImage) {
        final Animation animOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        final Animation animIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setImageResource(newImage);
                imageView.startAnimation(animIn);
            }
        });
        imageView.startAnimation(animOut);
    }

    public boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * The package of the system settings screen ("com.android.settings" when none resolves).
     */
    public String querySettingPkgName() {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            List<ResolveInfo> resolveInfos = App.get().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfos != null && !resolveInfos.isEmpty() && resolveInfos.get(0).activityInfo != null) {
                return resolveInfos.get(0).activityInfo.packageName;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return "com.android.settings";
    }

    /**
     * With canLeave, OK closes the screen and Cancel stays; otherwise OK only closes the alert.
     */
    public void showAlert(String title, String message, final Activity activity, boolean canLeave) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message);
        if (canLeave) {
            builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.finish();
                }
            }).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    /**
     * A short feedback form; Send hands the text to a mail app.
     */
    public void showFeedbackDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final EditText input = new EditText(activity);
        input.setHint(R.string.feedback_hint);
        input.setMinLines(3);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.feedback_title)
                .setView(input)
                .setPositiveButton(activity.getString(R.string.send), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SelfSharedPref.putBoolean("set_feedback_done", true);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
                        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject, activity.getString(R.string.app_name)));
                        intent.putExtra(Intent.EXTRA_TEXT, input.getText().toString());
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                        hideKeyboard(activity, input);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideKeyboard(activity, input);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The share of one category in the storage bar: count out of total (equal shares when the
     * total is 0).
     */
    public float weightCalculation(int weightSize, int total, int count) {
        if (total <= 0) {
            return weightSize > 0 ? 1f / weightSize : 0f;
        }
        return (float) count / total;
    }
}
