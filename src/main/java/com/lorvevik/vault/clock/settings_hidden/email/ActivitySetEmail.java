/*
 * Sets or changes the recovery email address. The address can be typed in or taken from a Google
 * account picker. On submit it is checked for format and network, then looked up by email. The
 * callback, on the UI thread, shows a hint dialog, saves the address in preferences, and either
 * updates the existing record's password, question and answer or adds a new User. Back and the
 * toolbar home button show a warning alert. onStart rebuilds the views and header so they match
 * the currently saved address.
 */
package com.lorvevik.vault.clock.settings_hidden.email;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.AccountPicker;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseCallback;
import com.lorvevik.vault.clock.app_utils.FirebaseData;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.TitleToolbar;
import com.lorvevik.vault.clock.browser_hidden.NetworkState;
import com.lorvevik.vault.clock.database.SelectionPasswords;
import com.lorvevik.vault.clock.dialog_fragment.DialogClock12;
import com.lorvevik.vault.clock.models.User;

import java.util.Arrays;

public class ActivitySetEmail extends ActivityBase {

    public TextView set_recovery_email, enter_by_gmail;
    public EditText et_email;
    public Button btn_submit;
    public TitleToolbar toolbar;
    /**
     * This request code is how onActivityResult recognises the account picker's reply.
     */
    public int REQUEST_CODE_PICK_ACCOUNT = 5;
    /**
     * TAG is used both as the log tag and as the prefix of the analytics event names.
     */
    public final String TAG = ActivitySetEmail.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_email);

        finsViews();
        initViews();


    }


    public void finsViews() {

        set_recovery_email = findViewById(R.id.set_recovery_email);
        et_email = findViewById(R.id.et_email);
        enter_by_gmail = findViewById(R.id.enter_by_gmail);
        btn_submit = findViewById(R.id.btn_submit);
        toolbar = findViewById(R.id.toolbar);
    }

    public void initViews() {
        // An empty saved email gives the "set" header; otherwise the title text and header switch
        // to "edit".
        if (SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email")).equals("")) {
            setHeaderInfo(toolbar, null, getString(R.string.set_recovery_email_address), false);
        } else {
            set_recovery_email.setText(R.string.edit_recovery_email);
            setHeaderInfo(toolbar, null, getString(R.string.edit_recovery_email), false);
        }


        et_email.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The listener returns false, so the EditText still handles the touch itself after
                // the keyboard is shown.
                BaseUtilities.getInstance().showKeyboard(et_email, ActivitySetEmail.this);
                et_email.requestFocus();
                return false;
            }
        });


    }


    public void emailOnclick(View view) {
        switch (view.getId()) {
            case R.id.enter_by_gmail:
                FirebaseEvents.getInstance().yandexEvent(TAG + "_enter_by_gmail");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    openAccountsDialog();
                } else {
                    openAccountsDialog();
                }
                break;
            case R.id.btn_submit:

                FirebaseEvents.getInstance().yandexEvent(TAG + "_btn_submit");

                if (NetworkState.connectionAvailable(ActivitySetEmail.this)) {
                    // A malformed address only gets a short toast. No lookup or save happens.
                    if (BaseUtilities.getInstance().isEmailValid(et_email.getText().toString())) {

                        BaseUtilities.getInstance().hideKeyboard(ActivitySetEmail.this, et_email);
                        BaseUtilities.getInstance().showProgressDialog(this);
                        String firstPassword, secQuestion, secAnswer;

                        // The security question, answer and password stored on the device are read
                        // here so they can be sent with the user record.
                        secQuestion = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_question"));
                        secAnswer = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_answer"));
                        firstPassword = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_password"));

                        User user = new User("", "", "", et_email.getText().toString().toLowerCase(), "", firstPassword, secQuestion, secAnswer);
                        FirebaseData.getInstance().getUserByEmail(user.email, new FirebaseCallback() {
                            @Override
                            public void onCallback(boolean userExist) {
                                // The callback's work is posted to the UI thread because it shows
                                // a dialog and changes views.
                                ActivitySetEmail.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        showHintDialog();
                                        BaseUtilities.getInstance().hideProgressDialog();

                                        // The address is saved locally before either branch below,
                                        // whether or not the account already existed.
                                        SelectionPasswords.getInstance().AddPrefs("constant_email",user.email);

                                        // userExist true updates the found record with the local
                                        // password, question and answer. False adds the user built
                                        // above as a new record.
                                        if (userExist){
                                            FirebaseData.getInstance().updateUserDbKeyQuestionAndAnswer(firstPassword, secQuestion, secAnswer);
                                        }else {
                                            FirebaseData.getInstance().addFirebaseUser(user);
                                        }

                                    }
                                });
                            }
                        });

                    } else {
                        Toast.makeText(ActivitySetEmail.this, R.string.enter_email_adress, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    NetworkState.showNetworkDialog(ActivitySetEmail.this);
                }

                   break;
            case R.id.ic_back:
                onBackPressed();
                break;
        }
    }

    public void showHintDialog() {

        try {
            DialogFragment dialog = DialogClock12.newInstance(R.layout.dialog_clock_1122, ActivitySetEmail.this);
            // Not cancelable, so tapping outside or pressing back does not close the hint. Any
            // failure to show it is only logged.
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "dialogWarning");
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }

    }

    public void openAccountsDialog() {
        AccountPicker.AccountChooserOptions options =
                new AccountPicker.AccountChooserOptions.Builder()
                        .setAllowableAccountsTypes(Arrays.asList("com.google")).build();

        Intent intent = AccountPicker.newChooseAccountIntent(options);

        startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            if (resultCode == RESULT_OK) {
                // "authAccount" is the account-name key used by AccountManager. The chosen name is
                // only put into the field, and the user still has to press submit.
                String accountName = data.getStringExtra("authAccount");
                et_email.setText(accountName);

            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs after onCreate as well, so on first launch views are found and initialised
        // twice. Coming back from the picker also refreshes the header.
        finsViews();
        initViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home shows the unfinished-setup alert with true as its last argument, and the
                // item still goes on to the superclass.
                BaseUtilities.getInstance().showAlert(getString(R.string.attention), getString(R.string.set_email_not_finish), ActivitySetEmail.this, true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                BaseUtilities.getInstance().showAlert(getString(R.string.attention), getString(R.string.set_email_not_finish), ActivitySetEmail.this, true);
                // Returning true consumes the back key, so the activity does not close by default
                // and the alert is shown instead.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
