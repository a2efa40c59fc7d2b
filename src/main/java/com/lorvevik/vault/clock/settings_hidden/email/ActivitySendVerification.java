/*
 * Lets the user request a verification code for the saved recovery email and then enter it. If no
 * email is saved, initViews hides the address row and the submit button. Sending asks for the
 * email to be sent and locks the send button for a 60-second countdown, held in resendTimer so
 * that onDestroy can cancel it. Submitting first shows an interstitial. Its callback sends the
 * email, the code and, if loaded, the user id to the callable function "getVerificationCode". Any
 * non-empty result other than "false" opens Start_Activity with a verification_code flag and
 * closes this screen.
 */
package com.lorvevik.vault.clock.settings_hidden.email;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseData;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.TitleToolbar;
import com.lorvevik.vault.clock.browser_hidden.NetworkState;
import com.lorvevik.vault.clock.clock.Start_Activity;
import com.lorvevik.vault.clock.database.SelectionPasswords;
import com.lorvevik.vault.clock.models.CurrentFirebaseUser;

import java.util.HashMap;
import java.util.Map;

public class ActivitySendVerification extends ActivityBase {

    public TextView current_email;
    public EditText et_verification_code;
    public LinearLayout email_linear;
    public TextView cannot_get_code;
    public Button btn_send_verification_code, btn_submit;
    public TitleToolbar toolbar;
    /**
     * This is the countdown from the latest send tap. onDestroy cancels it so no ticks reach this
     * activity's views once it is gone.
     */
    private CountDownTimer resendTimer;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_verification);

        // finsViews must run before initViews, because initViews reads the view fields it fills.
        finsViews();
        initViews();
    }

    @Override
    public void onDestroy() {
        if (resendTimer != null) resendTimer.cancel();
        super.onDestroy();
    }

    public void finsViews(){

        email_linear = findViewById(R.id.email_linear);
        cannot_get_code = findViewById(R.id.cannot_get_code);
        current_email = findViewById(R.id.current_email);
        et_verification_code = findViewById(R.id.et_verification_code);
        btn_send_verification_code = findViewById(R.id.btn_send_verification_code);
        btn_submit = findViewById(R.id.btn_submit);
        toolbar = findViewById(R.id.toolbar);
    }

    public void initViews(){
        setHeaderInfo(toolbar, null, getString(R.string.enter_verification_code), false);
        // The "can't get code" link stays hidden until a send starts the countdown.
        cannot_get_code.setVisibility(View.GONE);


        // The saved email is read from preferences under the "constant_email" name. An empty value
        // means no recovery address is set yet.
        if (SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email")).equals("")){
            email_linear.setVisibility(View.INVISIBLE);
            btn_submit.setVisibility(View.GONE);
        }else {
            email_linear.setVisibility(View.VISIBLE);
            current_email.setText(SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email")));
            btn_submit.setVisibility(View.VISIBLE);
            // After a restart the account is not loaded yet; the submit below needs its id.
            if (CurrentFirebaseUser.user == null)
                FirebaseData.getInstance().getUserByEmail(current_email.getText().toString(), res -> {});
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // After onBackPressed, the item still goes on to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles clicks by branching on the clicked view's id, so each id below must match a view in
     * this activity's layout.
     */
    public void verificationOnclick(View view) {

        switch (view.getId()) {
            case R.id.btn_send_verification_code:
                if (NetworkState.connectionAvailable(ActivitySendVerification.this)) {
                    String emailEdKhz = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email"));
                    BaseUtilities.getInstance().httpSendEmail(emailEdKhz);
                    // The progress dialog opened here is closed on the countdown's first tick, not
                    // when the send request completes.
                    BaseUtilities.getInstance().showProgressDialog(this);
                    FirebaseEvents.getInstance().yandexEvent("btn_send_verification_code");
                    // The button stays disabled until onFinish re-enables it, so repeated taps
                    // cannot start overlapping timers within the minute.
                    btn_send_verification_code.setEnabled(false);
                    // Resend is locked for one minute
                    resendTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The remaining time is shown in whole seconds through integer
                            // division, e.g. 42700 ms gives "42".
                            btn_send_verification_code.setText(getString(R.string.resend, millisUntilFinished / 1000));
                            cannot_get_code.setVisibility(View.VISIBLE);
                            BaseUtilities.getInstance().hideProgressDialog();

                        }

                        public void onFinish() {
                            // When the minute is up, the link is hidden again and the button goes
                            // back to its normal send label.
                            cannot_get_code.setVisibility(View.INVISIBLE);
                            btn_send_verification_code.setEnabled(true);
                            btn_send_verification_code.setText(getString(R.string.send));
                        }

                    }.start();
                } else {
                    NetworkState.showNetworkDialog(ActivitySendVerification.this);
                }
                break;
            case R.id.btn_submit:
                // The code check only runs inside the interstitial's Runnable, which is passed
                // "forgot_password" as both of its string arguments.
                AdsManager.getInstance(ActivitySendVerification.this).showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only exactly six characters are sent to the server. For example,
                            // "12345" shows the "incorrect code" toast without any network call.
                            if (et_verification_code.getText().toString().length() == 6) {
                                BaseUtilities.getInstance().hideKeyboard(ActivitySendVerification.this, et_verification_code);
                                BaseUtilities.getInstance().showProgressDialog(ActivitySendVerification.this);

                                Map<String, Object> data = new HashMap<>();
                                // The account is not loaded when the user store is out of reach: the
                                // code is then checked for the saved address.
                                if (CurrentFirebaseUser.user != null) data.put("uid", CurrentFirebaseUser.user.id);
                                // The email comes from the displayed address, which is only filled
                                // when a saved email exists. In that same case, submit is visible.
                                data.put("email", current_email.getText().toString());
                                data.put("verifCode", et_verification_code.getText().toString());
                                FirebaseEvents.getInstance().yandexEvent("btn_submit_verification_code");
                                FirebaseFunctions.getInstance()
                                    .getHttpsCallable("getVerificationCode")
                                    .call(data)
                                    .continueWith(new Continuation<HttpsCallableResult, String>() {
                                        @Override
                                        public String then(Task<HttpsCallableResult> task) throws Exception {
                                            String result = "";
                                            try {
                                                // getResult throws if the call failed. The catch
                                                // then closes the progress dialog, shows a generic
                                                // error and returns an empty string.
                                                result = (String) task.getResult().getData();

                                            } catch (Exception ex) {
                                                Log.d("TAG", ex.toString());
                                                BaseUtilities.getInstance().hideProgressDialog();
                                                Toast.makeText(ActivitySendVerification.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                                                return result;
                                            }
                                            BaseUtilities.getInstance().hideProgressDialog();
                                            // Both "" and "false" count as a rejected code. In
                                            // that case the field is cleared so the user can type
                                            // a new one.
                                            if (!result.equals("") && !result.equals("false")) {
                                                Intent intent = new Intent(ActivitySendVerification.this, Start_Activity.class);
                                                intent.putExtra("verification_code", true);
                                                startActivity(intent);
                                                // finish removes this screen, so going back from
                                                // Start_Activity does not return here.
                                                finish();
                                            } else {
                                                et_verification_code.setText("");
                                                Toast.makeText(ActivitySendVerification.this, R.string.verification_code_incorect, Toast.LENGTH_LONG).show();
                                            }
                                            return result;
                                        }
                                    });
                            } else {
                                Toast.makeText(ActivitySendVerification.this, R.string.verification_code_incorect, Toast.LENGTH_LONG).show();
                            }
                        }catch (Exception ex){
                            BaseUtilities.getInstance().hideProgressDialog();
                            Toast.makeText(ActivitySendVerification.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    }


                },"forgot_password","forgot_password");
                break;
            case R.id.cannot_get_code:
                // The last argument passed to showAlert here is false, whereas ActivitySetEmail
                // passes true.
                BaseUtilities.getInstance().showAlert(getString(R.string.can_not_get_verification_code), getString(R.string.go_junk_box),ActivitySendVerification.this,false);

                break;
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.main_const:
                // Tapping the background layout dismisses the keyboard opened for the code field.
                BaseUtilities.getInstance().hideKeyboard(this, et_verification_code);
                break;
            case R.id.trouble_loging:
                startActivity(new Intent(ActivitySendVerification.this, ActivityTroubleLogin.class));
                break;
        }
    }

}
