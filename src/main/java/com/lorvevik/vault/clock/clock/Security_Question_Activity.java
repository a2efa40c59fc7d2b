/*
 * This screen lets the user set, change or answer a security question, with the mode taken from
 * the "type" intent extra. In "change" mode it preselects the stored question and fills in the
 * stored answer, and saving happens after an interstitial. In "forgot_pass" mode it checks the
 * chosen question and the typed answer against the stored ones, then shows the stored passwords in
 * a dialog. Any other mode opens a tips dialog whose handler saves the pair and calls setBackData.
 * setBackData then finishes the screen, or for "add" opens the home screen.
 */
package com.lorvevik.vault.clock.clock;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.Notify;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TitleToolbar;
import com.lorvevik.vault.clock.database.SelectionPasswords;
import com.lorvevik.vault.clock.dialog_fragment.DialogImportantTips;
import com.lorvevik.vault.clock.dialog_fragment.DialogShowPassword;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.settings_hidden.email.ActivitySendVerification;
import com.lorvevik.vault.clock.settings_hidden.email.ActivityTroubleLogin;

public class Security_Question_Activity extends ActivityBase {

    public static final String TAG = Security_Question_Activity.class.getCanonicalName();
    public ConstraintLayout main_const;
    public TitleToolbar toolbar;
    public EditText et_Answer;
    public Button btn_Submit;
    /**
     * Holds the mode read in initViews; the code checks for "change", "add" and "forgot_pass", and
     * it stays null when the intent has no extras.
     */
    public String type;
    public Spinner spinQuestions;
    /**
     * selected_Question is written only by the spinner listener, so it stays null until the
     * spinner reports a selection, which submit treats as no choice; question holds the stored
     * question in "change" mode.
     */
    public String selected_Question, question;
    public String array[];
    /**
     * Set by the loop in initViews and read later by RunnableClass, so it must still hold the
     * matching index when that runnable runs.
     */
    public int position;
    public TextView retrive_pw_by_email, trouble_loging;
    /**
     * Given to DialogShowPassword; a message with what == 1 finishes this activity.
     */
    public Handler show_pw_handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_security_question);

        findViews();
        initViews();

        show_pw_handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    finish();
                }
                return false;
            }
        });

        ((GradientDrawable) btn_Submit.getBackground()).setColor(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")));


    }

    public final void findViews() {
        btn_Submit = findViewById(R.id.btn_submit);
        et_Answer = findViewById(R.id.et_answer);
        spinQuestions = findViewById(R.id.spin_questions);
        toolbar = findViewById(R.id.toolbar);
        main_const = findViewById(R.id.main_const);
        trouble_loging = findViewById(R.id.trouble_loging);
        retrive_pw_by_email = findViewById(R.id.retrive_pw_by_email);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Relies on findViews having run first, because every listener and visibility change here uses
     * the found views.
     */
    public final void initViews() {

        setHeaderInfo(toolbar, null, getString(R.string.security_question), false);

        if (getIntent().getExtras() != null)
            type = getIntent().getStringExtra("type");


        // Returning false leaves the EditText to handle the touch as usual, after the keyboard is
        // shown.
        et_Answer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseUtilities.getInstance().showKeyboard(et_Answer, Security_Question_Activity.this);
                et_Answer.requestFocus();
                btn_Submit.requestFocus();
                return false;
            }
        });

        spinQuestions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the item's text, not its index, because submit compares text with the
                // placeholder string and with the stored question.
                selected_Question = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email"));

        // Without a saved answer there is nothing to recover, so both recovery links are hidden
        if (SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_answer")).equals("")) {
            retrive_pw_by_email.setVisibility(View.INVISIBLE);
            trouble_loging.setVisibility(View.INVISIBLE);

        } else if (SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email")).equals("")) {
            retrive_pw_by_email.setVisibility(View.GONE);
        }
        //check if intent have type String it means that we want to change data
        if (type != null && type.equals("change")) {

            // Example: if the stored question equals array[2], the loop stops with position 2 and
            // posts the selection; with no match nothing is posted and position is left at the
            // last index.
            array = getResources().getStringArray(R.array.questions);
            question = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_question"));
            et_Answer.setText(SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_answer")));
            for (int i = 0; i < array.length; i++) {
                position = i;
                if (question.equals(array[i])) {
                    // Posting queues setSelection on the spinner's message queue, so it runs after
                    // initViews returns rather than during setup.
                    spinQuestions.post(new RunnableClass());
                    return;
                }
            }

        }
    }

    /**
     * Reads the shared position field when it runs, not when it is created.
     */
    public class RunnableClass implements Runnable {
        @Override
        public void run() {
            spinQuestions.setSelection(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * RESULT_OK is set for every mode, but only "change" and "add" finish here; other modes stay
     * on this screen.
     */
    public final void setBackData() {
        setResult(RESULT_OK, new Intent());

        if (type != null && type.equals("change"))
            finish();
        else if (type != null && type.equals("add")) {
            Notify.setUpNotifyByString(this, getString(R.string.notifications_reminders));
            Intent mainIntent = new Intent(Security_Question_Activity.this, ActivityHome.class);
            mainIntent.putExtra("Clock", true);
            mainIntent.putExtra("first_time", true);

            // The account index is reset to 0 before the home screen starts.
            SelfSharedPref.CURRENT_ACCOUNT = 0;
            startActivity(mainIntent);
            finish();
        }
    }

    /**
     * Picks the action by the clicked view's id; the submit checks run in order: no selection,
     * placeholder text, empty answer, then the mode.
     */
    public void secQuestionOnclick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                FirebaseEvents.getInstance().yandexEvent(TAG + "btn_submit");
                if (selected_Question == null) {
                    Toast.makeText(this, R.string.please_select_security_question, Toast.LENGTH_SHORT).show();
                } else if (selected_Question.equals("Select Your Question")) {
                    Toast.makeText(this, R.string.please_select_security_question, Toast.LENGTH_SHORT).show();
                } else if (et_Answer.getText().toString().isEmpty()) {
                    Toast.makeText(this, R.string.please_enter_security_answer, Toast.LENGTH_SHORT).show();
                } else if (type != null && type.equals("change")) {
                    // The question and answer are written only inside the runnable given to
                    // showInterstitial, so nothing is saved until AdsManager runs it.
                    AdsManager adsManager = AdsManager.getInstance(Security_Question_Activity.this);
                    adsManager.showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            SelectionPasswords.getInstance().AddPrefs("constant_question", selected_Question);
                            SelectionPasswords.getInstance().AddPrefs("constant_answer", et_Answer.getText().toString().trim());

                            setBackData();
                        }
                    }, "change_sec_question", "change_sec_question");
                } else if (type != null && type.equals("forgot_pass")) {
                    // The question is compared ignoring case, and the answer is trimmed and
                    // compared ignoring case; for example, a stored "Blue" matches a typed " blue
                    // ".
                    if (!selected_Question.equalsIgnoreCase(SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_question")))) {
                        Toast.makeText(this, R.string.security_question_incorrect, Toast.LENGTH_SHORT).show();
                    } else if (et_Answer.getText().toString().trim().equalsIgnoreCase(SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_answer")))) {
                        AdsManager adsManager = AdsManager.getInstance(Security_Question_Activity.this);
                        adsManager.showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String pw = getString(R.string.your_main_pw_is, (SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_password"))));
                                    // An empty string is passed when no second password is stored,
                                    // so the dialog gets no fake-password text.
                                    String fakePw = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_second_passw")).isEmpty() ? "" : getString(R.string.your_fake_pw_is, (SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_second_passw"))));
                                    // commitAllowingStateLoss does not throw if the activity state
                                    // was already saved by the time the runnable runs, where
                                    // commit would throw IllegalStateException.
                                    getSupportFragmentManager().beginTransaction().add(DialogShowPassword.newInstance(R.layout.dialog_security_question, pw, fakePw, show_pw_handler), "dialogWarning").commitAllowingStateLoss();
                                } catch (Exception e) {
                                    Log.d(TAG, e.toString());
                                }
                            }
                        }, "forgot_password", "forgot_password");

                    } else {
                        Toast.makeText(this, R.string.security_question_incorrect, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Covers "add", a null type and any other value: saving waits for the tips
                    // dialog to send its message.
                    showImportantTipsDialog();
                }
                break;
            case R.id.main_const:
                BaseUtilities.getInstance().hideKeyboard(this, et_Answer);
                break;
            case R.id.retrive_pw_by_email:
                FirebaseEvents.getInstance().yandexEvent(TAG + "retrive_pw_by_email");
                startActivity(new Intent(Security_Question_Activity.this, ActivitySendVerification.class));
                break;

            case R.id.trouble_loging:
                FirebaseEvents.getInstance().yandexEvent(TAG + "_trouble_loging");
                startActivity(new Intent(Security_Question_Activity.this, ActivityTroubleLogin.class));
                break;

        }
    }

    /**
     * Created when the activity object is built, on the thread that builds it; a message with what
     * == 1 writes the question and the trimmed answer to both SelfSharedPref and
     * SelectionPasswords, then calls setBackData.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                SelfSharedPref.putString("constant_question", selected_Question);
                SelfSharedPref.putString("constant_answer", et_Answer.getText().toString().trim());

                SelectionPasswords.getInstance().AddPrefs("constant_question", selected_Question);
                SelectionPasswords.getInstance().AddPrefs("constant_answer", et_Answer.getText().toString().trim());
                setBackData();
            }
            return false;

        }
    });

    public void showImportantTipsDialog() {
        DialogFragment newFragment = DialogImportantTips.newInstance(R.layout.dialog_important_tips, handler, Security_Question_Activity.this);
        // Not cancelable, so the user has to leave it through its own controls, which decide
        // whether the handler gets its message.
        newFragment.setCancelable(false);
        newFragment.show(getSupportFragmentManager(), "dialogWarning");
    }
}
