package com.lorvevik.vault.clock.browser_hidden.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The private browser's page view. Pages open inside it, and nothing it loads is kept in the
 * cache once it is cleared.
 */
public class WebViewBrowser extends WebView {

    /**
     * Paths of files waiting to be hidden from the browser; cleared after each hidden file.
     */
    public static List<String> stringArrayListPath = new ArrayList<>();

    public WebViewBrowser(Context context) {
        super(context);
        init();
    }

    public WebViewBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        if (isInEditMode()) {
            return;
        }
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSaveFormData(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Forgets the pages of this session: cache, back/forward list and form data.
     */
    public void clearSession() {
        clearCache(true);
        clearHistory();
        clearFormData();
    }
}
