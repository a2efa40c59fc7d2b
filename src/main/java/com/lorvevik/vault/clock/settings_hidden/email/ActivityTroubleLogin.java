package com.lorvevik.vault.clock.settings_hidden.email;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.TitleToolbar;

/**
 * Help for users who cannot get into the vault: the ways to recover the password, and a button
 * that writes to support.
 */
public class ActivityTroubleLogin extends ActivityBase {

    public TitleToolbar toolbar;
    public Button btn_contact_support;
    public final String TAG = ActivityTroubleLogin.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trouble_login);

        toolbar = findViewById(R.id.toolbar);
        btn_contact_support = findViewById(R.id.btn_contact_support);
        setHeaderInfo(toolbar, null, getString(R.string.trouble_logging_in), false);

        btn_contact_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseEvents.getInstance().yandexEvent(TAG + "_contact_support");
                BaseUtilities.getInstance().showFeedbackDialog(ActivityTroubleLogin.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
