/*
 * Screen that shows the privacy policy page in a WebView, with a back icon and a banner ad.
 * onCreate looks up the views and then sets up the WebView, so img_Back is assigned before its
 * click listener is attached. Links are kept inside the WebView by a custom client. Every way of
 * leaving the screen goes through the overridden onBackPressed, which adds a swipe-back
 * transition.
 */
package com.lorvevik.vault.clock.info;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;

public class ActivityPrPolicy extends ActivityBase {



    public WebView web_Informtation;
    public ImageView img_Back;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);

        findViews();
        initViews();
    }

    public final void findViews()
    {
        toolbar = findViewById(R.id.toolbar);
        img_Back=findViewById(R.id.ic_back);
    }

    public final void initViews()
    {
        web_Informtation= findViewById(R.id.txtInformtation);
        web_Informtation.setWebViewClient(new MyWebViewClient());
        web_Informtation.loadUrl("https://privacy-policy.example/");
        // Issues a reload straight after starting the load, so the page may be requested twice.
        web_Informtation.reload();
        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the overridden onBackPressed below, so the back icon also gets the swipe
                // transition.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        BaseUtilities.getInstance().swipeBackBetweenActivities(ActivityPrPolicy.this);
    }



    @Override
    public void onStart() {
        super.onStart();

        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView, this);
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // The ads manager's teardown runs each time the screen pauses, not only when it is
        // destroyed.
        AdsManager.getInstance(this).onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Loads every clicked link in the same WebView instead of handing it to an external browser.
     */
    public class MyWebViewClient extends WebViewClient {
        private MyWebViewClient() {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            // Returning true tells the WebView that the navigation has been handled, since it was
            // just loaded manually.
            return true;
        }
    }
}
