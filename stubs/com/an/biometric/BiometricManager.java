/*
 * Stand-in for com.an.biometric's BiometricManager (not served by any registry here): hands the
 * authentication on to androidx.biometric's BiometricPrompt and reports to a BiometricCallback.
 * androidx shows help messages in its own prompt, so onAuthenticationHelp is not called.
 */
package com.an.biometric;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

public class BiometricManager {
    private static final int AUTHENTICATORS = androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK;

    private final Context context;
    private final String title;
    private final String subtitle;
    private final String description;
    private final String negativeButtonText;

    private BiometricManager(BiometricBuilder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.description = builder.description;
        this.negativeButtonText = builder.negativeButtonText;
    }

    @SuppressWarnings("deprecation") // USE_FINGERPRINT is the permission below API 28
    public void authenticate(BiometricCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onSdkVersionNotSupported();
            return;
        }
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Manifest.permission.USE_BIOMETRIC : Manifest.permission.USE_FINGERPRINT;
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            callback.onBiometricAuthenticationPermissionNotGranted();
            return;
        }
        switch (androidx.biometric.BiometricManager.from(context).canAuthenticate(AUTHENTICATORS)) {
            case androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
            case androidx.biometric.BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
            case androidx.biometric.BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
            case androidx.biometric.BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
                callback.onBiometricAuthenticationNotSupported();
                return;
            case androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                callback.onBiometricAuthenticationNotAvailable();
                return;
            default:
                break;
        }
        if (!(context instanceof FragmentActivity)) {
            callback.onBiometricAuthenticationInternalError("Biometric prompt needs a FragmentActivity context");
            return;
        }
        if (title == null || title.isEmpty() || negativeButtonText == null || negativeButtonText.isEmpty()) {
            callback.onBiometricAuthenticationInternalError("Biometric prompt needs a title and a negative button text");
            return;
        }

        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setSubtitle(subtitle)
                .setDescription(description)
                .setNegativeButtonText(negativeButtonText)
                .setAllowedAuthenticators(AUTHENTICATORS)
                .build();

        BiometricPrompt prompt = new BiometricPrompt((FragmentActivity) context,
                ContextCompat.getMainExecutor(context), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON
                        || errorCode == BiometricPrompt.ERROR_USER_CANCELED
                        || errorCode == BiometricPrompt.ERROR_CANCELED) {
                    callback.onAuthenticationCancelled();
                } else {
                    callback.onAuthenticationError(errorCode, errString);
                }
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.onAuthenticationSuccessful();
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthenticationFailed();
            }
        });
        prompt.authenticate(promptInfo);
    }

    public static class BiometricBuilder {
        private final Context context;
        private String title;
        private String subtitle;
        private String description;
        private String negativeButtonText;

        public BiometricBuilder(Context context) {
            this.context = context;
        }

        public BiometricBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BiometricBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public BiometricBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public BiometricBuilder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public BiometricManager build() {
            return new BiometricManager(this);
        }
    }
}
