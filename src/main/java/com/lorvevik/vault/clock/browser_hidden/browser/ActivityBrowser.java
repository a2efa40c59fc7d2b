package com.lorvevik.vault.clock.browser_hidden.browser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.browser_hidden.NetworkState;
import com.lorvevik.vault.clock.browser_hidden.views.WebViewBrowser;

/**
 * Private browser: an address bar that opens a typed address or searches the typed words, with
 * back, forward, reload and home. The session's pages, cache and cookies are dropped on exit.
 */
public class ActivityBrowser extends ActivityBase {

    public WebViewBrowser webView;
    public EditText et_address;
    public ImageView ic_back, browser_back, browser_forward, browser_reload, browser_home;
    public ProgressBar browser_progress;
    public String TAG = ActivityBrowser.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        findViews();
        initViews();

        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            loadAddress(Constants.WEBAPP_URL);
        }
    }

    public void findViews() {
        webView = findViewById(R.id.webViewBrowser);
        et_address = findViewById(R.id.et_address);
        ic_back = findViewById(R.id.ic_back);
        browser_back = findViewById(R.id.browser_back);
        browser_forward = findViewById(R.id.browser_forward);
        browser_reload = findViewById(R.id.browser_reload);
        browser_home = findViewById(R.id.browser_home);
        browser_progress = findViewById(R.id.browser_progress);
    }

    public void initViews() {
        // Cookies live only for this session: none are written for third parties.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String scheme = request.getUrl().getScheme();
                // Web links stay in this view; other schemes (mail, phone, market) are not opened.
                return scheme == null || !(scheme.equals("http") || scheme.equals("https"));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                et_address.setText(url);
                browser_progress.setVisibility(View.VISIBLE);
                updateButtons();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                browser_progress.setVisibility(View.GONE);
                updateButtons();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                browser_progress.setProgress(newProgress);
            }
        });

        et_address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String typed = et_address.getText().toString().trim();
                    if (!typed.isEmpty()) {
                        BaseUtilities.getInstance().hideKeyboard(ActivityBrowser.this, et_address);
                        et_address.clearFocus();
                        loadAddress(toUrl(typed));
                    }
                    return true;
                }
                return false;
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.ic_back) {
                    onBackPressed();
                } else if (id == R.id.browser_back) {
                    if (webView.canGoBack()) webView.goBack();
                } else if (id == R.id.browser_forward) {
                    if (webView.canGoForward()) webView.goForward();
                } else if (id == R.id.browser_reload) {
                    if (NetworkState.connectionAvailable(ActivityBrowser.this)) {
                        webView.reload();
                    } else {
                        NetworkState.showNetworkDialog(ActivityBrowser.this);
                    }
                } else if (id == R.id.browser_home) {
                    loadAddress(Constants.WEBAPP_URL);
                }
            }
        };
        ic_back.setOnClickListener(listener);
        browser_back.setOnClickListener(listener);
        browser_forward.setOnClickListener(listener);
        browser_reload.setOnClickListener(listener);
        browser_home.setOnClickListener(listener);
        updateButtons();
    }

    /**
     * A typed text that looks like an address opens as one (https is added when no scheme is
     * given); anything else is searched for.
     */
    public String toUrl(String typed) {
        if (typed.startsWith("http://") || typed.startsWith("https://")) {
            return typed;
        }
        if (!typed.contains(" ") && Patterns.WEB_URL.matcher(typed).matches()) {
            return "https://" + typed;
        }
        return Constants.WEBAPP_URL + "/search?q=" + Uri.encode(typed);
    }

    public void loadAddress(String url) {
        if (NetworkState.connectionAvailable(this)) {
            FirebaseEvents.getInstance().yandexEvent("browser_load");
            webView.loadUrl(url);
        } else {
            et_address.setText(url);
            NetworkState.showNetworkDialog(this);
        }
    }

    public void updateButtons() {
        browser_back.setAlpha(webView.canGoBack() ? 1.0f : 0.3f);
        browser_forward.setAlpha(webView.canGoForward() ? 1.0f : 0.3f);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    /**
     * Back walks the page history first; on the first page it leaves the browser.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            BaseUtilities.getInstance().swipeBackBetweenActivities(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.clearSession();
            CookieManager.getInstance().removeAllCookies(null);
            webView.destroy();
        }
        super.onDestroy();
    }
}
