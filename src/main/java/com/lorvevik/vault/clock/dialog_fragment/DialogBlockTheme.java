/*
 * Lets the user pick a board theme and an accent color from two radio groups inside a full-width,
 * immersive dialog. Each change is saved to SelfSharedPref at once and reported to the host
 * activity through ThemeChangeListener, so the OK button only has to dismiss. On creation the
 * radio buttons are set from the saved values by checkButtonByPreference, which maps style ids
 * back to buttons; radioButtonIdToThemeId maps the other way. The host must be an ActivityBase,
 * since its banner field is filled here, and must implement ThemeChangeListener for changes to be
 * reported.
 */
package com.lorvevik.vault.clock.dialog_fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.ConstraintRadioGroup;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;

public class DialogBlockTheme extends DialogFragment implements ConstraintRadioGroup.OnCheckedChangeListener {

    /**
     * radiogroup holds the accent color choice and radiogroup2 the theme choice; onCheckedChanged
     * tells them apart by view id.
     */
    public ConstraintRadioGroup radiogroup, radiogroup2;

    public View themeMainLayout;
    public TextView textSelectColor, textSelectBackground;
    public Button buttonThemeOk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Called on the dialog window before the returned view becomes its content, as feature
        // requests must come first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        // The fullscreen flag and the immersive flags below hide the status and navigation bars
        // while the dialog is up; the system UI flags are applied only from KitKat on.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and the height of the content.
        getDialog().getWindow().setLayout(-1, -2);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
            );
        }
        // Inflated with no parent, so the root element's layout_ attributes are not applied; the
        // window size set above decides the width.
        View rootView = inflater.inflate(R.layout.theme_dialog, null);
        ((ActivityBase) getActivity()).bannerView = rootView.findViewById(R.id.bannerView);
        // The banner view is stored on the host before AdsManager receives it, so the host must be
        // an ActivityBase or the cast throws.
        AdsManager.getInstance(getActivity()).checkBanner(((ActivityBase) getActivity()).bannerView, getActivity());
        textSelectColor = rootView.findViewById(R.id.textSelectColor);
        textSelectBackground = rootView.findViewById(R.id.textSelectBackground);
        buttonThemeOk = rootView.findViewById(R.id.buttonThemeOk);
        radiogroup = rootView.findViewById(R.id.radioGroup1);
        radiogroup.setOnCheckedChangeListener(this);
        radiogroup2 = rootView.findViewById(R.id.radioGroup2);
        radiogroup2.setOnCheckedChangeListener(this);
        themeMainLayout = rootView.findViewById(R.id.themeMainLayout);
        checkButtonByPreference();
        rootView.findViewById(R.id.buttonThemeOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }


    @Override
    public void onCheckedChanged(ConstraintRadioGroup group, int checkedId) {

        // Both groups share this listener; the group's view id decides which preference is
        // written.
        switch (group.getId()) {
            case R.id.radioGroup1:
                // The accent is stored as the raw radio button view id, the same value
                // checkButtonByPreference passes back to radiogroup.check.
                SelfSharedPref.putInt("KEY_COLOR_ACCENT_ID", checkedId);
                ((ThemeChangeListener) getActivity()).onColorAccentChanged();
                break;

            case R.id.radioGroup2:
                // The button id is converted to a style id before saving; the host is cast without
                // a check, so it must implement ThemeChangeListener.
                SelfSharedPref.setBlockThemeToPreference(getActivity(), radioButtonIdToThemeId(checkedId));
                ((ThemeChangeListener) getActivity()).onThemeChanged();
                // Recolors the dialog's labels and OK button with the chosen theme's text color,
                // e.g. picking radioButton24 saves BlockIII and uses BlockIII's
                // blockPuzzleTextColor.
                int primaryColor = getPrimaryColorFromStyle(radioButtonIdToThemeId(checkedId));
                textSelectColor.setTextColor(primaryColor);
                textSelectBackground.setTextColor(primaryColor);
                BaseUtilities.getInstance().changeColorNumbersButton(buttonThemeOk, primaryColor);
                // Read back after saving, so the background follows the theme just stored.
                themeMainLayout.setBackground(SelfSharedPref.getBackgroundDrawable(getActivity()));
                break;
        }
    }

    /**
     * Inverse of radioButtonIdToThemeId: the saved styles BlockI to BlockIX select radioButton22
     * to radioButton30 in order, e.g. BlockIV selects radioButton25, and any other style id
     * selects radioButton21.
     */
    public void checkButtonByPreference() {
        int themeId = SelfSharedPref.getThemeId();
        switch (themeId) {
            case R.style.BlockI:
                radiogroup2.check(R.id.radioButton22);
                break;
            case R.style.BlockII:
                radiogroup2.check(R.id.radioButton23);
                break;
            case R.style.BlockIII:
                radiogroup2.check(R.id.radioButton24);
                break;
            case R.style.BlockIV:
                radiogroup2.check(R.id.radioButton25);
                break;
            case R.style.BlockV:
                radiogroup2.check(R.id.radioButton26);
                break;
            case R.style.BlockVI:
                radiogroup2.check(R.id.radioButton27);
                break;
            case R.style.BlockVII:
                radiogroup2.check(R.id.radioButton28);
                break;
            case R.style.BlockVIII:
                radiogroup2.check(R.id.radioButton29);
                break;
            case R.style.BlockIX:
                radiogroup2.check(R.id.radioButton30);
                break;
            default:
                radiogroup2.check(R.id.radioButton21);
        }
        // With no saved accent, radioButton1 is selected.
        radiogroup.check(SelfSharedPref.getInt("KEY_COLOR_ACCENT_ID", R.id.radioButton1));
    }

    /**
     * Reads the BlockBoardView styleable's blockPuzzleTextColor (index 21) from the given style,
     * falling back to white when it is not set.
     */
    public int getPrimaryColorFromStyle(int themeId) {
        TypedArray typedArray = getActivity().obtainStyledAttributes(themeId, R.styleable.BlockBoardView);
        int color = typedArray.getColor(R.styleable.BlockBoardView_blockPuzzleTextColor, Color.WHITE);
        // The TypedArray must be recycled after reading; the color has already been copied out.
        typedArray.recycle();
        return color;
    }

    /**
     * Maps radioButton22 to radioButton30 onto BlockI to BlockIX; radioButton21 and any other id
     * give R.style.Default.
     */
    public static int radioButtonIdToThemeId(int checkedId) {
        switch (checkedId) {
            case R.id.radioButton22:
                return R.style.BlockI;
            case R.id.radioButton23:
                return R.style.BlockII;
            case R.id.radioButton24:
                return R.style.BlockIII;
            case R.id.radioButton25:
                return R.style.BlockIV;
            case R.id.radioButton26:
                return R.style.BlockV;
            case R.id.radioButton27:
                return R.style.BlockVI;
            case R.id.radioButton28:
                return R.style.BlockVII;
            case R.id.radioButton29:
                return R.style.BlockVIII;
            case R.id.radioButton30:
                return R.style.BlockIX;
            default:
                return R.style.Default;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        // Unlike onCheckedChanged, this path checks the interface first, so a host without it is
        // simply not notified.
        if (activity instanceof ThemeChangeListener) {
            ((ThemeChangeListener) activity).onThemeDialogDismiss();
        }
    }

    /**
     * Implemented by the host activity: onThemeChanged after a theme is saved,
     * onColorAccentChanged after an accent is saved, and onThemeDialogDismiss after the dialog
     * closes.
     */
    public interface ThemeChangeListener {
        void onThemeChanged();

        void onColorAccentChanged();

        void onThemeDialogDismiss();
    }
}
