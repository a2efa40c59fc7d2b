package com.lorvevik.vault.clock.settings_hidden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.functions.VerificationMailServer;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.clock.Security_Question_Activity;
import com.lorvevik.vault.clock.clock.Start_Activity;
import com.lorvevik.vault.clock.database.SelectionPasswords;
import com.lorvevik.vault.clock.models.CurrentFirebaseUser;
import com.lorvevik.vault.clock.settings_hidden.email.ActivitySendVerification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Recovery by e-mail from the clock's forgotten-password time, with the mail server's stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class RecoverByMailTest {
    private static final String EMAIL = "owner@example.org";
    private String webApp;

    @Before
    public void fresh() throws Exception {
        new SettingsTest().fresh();
        SettingsTest.online();
        CurrentFirebaseUser.user = null;
        webApp = Constants.WEBAPP_URL;
        Constants.WEBAPP_URL = VerificationMailServer.start();
    }

    @After
    public void back() {
        Constants.WEBAPP_URL = webApp;
    }

    /** The code the stand-in "mailed" to the address: its log line. */
    static String mailedCode(String email) throws InterruptedException {
        String prefix = "Verification code for " + email + ": ";
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(VerificationMailServer.TAG)) {
                if (item.msg.startsWith(prefix)) return item.msg.substring(prefix.length());
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no code was mailed to " + email);
    }

    static ActivitySendVerification openSendVerification() throws Exception {
        VaultTestSupport.setUpVault(VaultTestSupport.PASSWORD);
        SelectionPasswords.getInstance().AddPrefs("constant_email", EMAIL);
        Activity clock = VaultTestSupport.launch();
        VaultTestSupport.enterTime(clock, clock.getString(R.string.change_password_numbers));
        Security_Question_Activity question = VaultTestSupport.next(clock, Security_Question_Activity.class);
        question.findViewById(R.id.retrive_pw_by_email).performClick();
        return VaultTestSupport.next(question, ActivitySendVerification.class);
    }

    @Test
    public void aMailedCodeOpensTheClockToSetANewPassword() throws Exception {
        ActivitySendVerification v = openSendVerification();
        assertEquals(EMAIL, v.current_email.getText().toString());
        v.btn_send_verification_code.performClick();
        String code = mailedCode(EMAIL);
        assertTrue(code.matches("\\d{6}"));
        VaultTestSupport.frame();
        assertFalse(v.btn_send_verification_code.isEnabled());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(v.btn_send_verification_code.isEnabled());

        v.et_verification_code.setText(code);
        v.btn_submit.performClick();
        VaultTestSupport.frame();
        Intent clock = shadowOf(v).getNextStartedActivity();
        assertNotNull(clock);
        assertEquals(Start_Activity.class.getName(), clock.getComponent().getClassName());
        assertTrue(clock.getBooleanExtra("verification_code", false));
        assertTrue(v.isFinishing());
    }

    @Test
    public void aWrongOrShortCodeIsRefusedAndTheClockStaysShut() throws Exception {
        ActivitySendVerification v = openSendVerification();
        v.btn_send_verification_code.performClick();
        String code = mailedCode(EMAIL);
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        v.et_verification_code.setText(wrong);
        v.btn_submit.performClick();
        VaultTestSupport.frame();
        assertEquals("", v.et_verification_code.getText().toString());
        assertEquals(v.getString(R.string.verification_code_incorect), ShadowToast.getTextOfLatestToast());
        v.et_verification_code.setText(code.substring(1));
        v.btn_submit.performClick();
        VaultTestSupport.frame();
        assertEquals(null, shadowOf(v).getNextStartedActivity());
        assertFalse(v.isFinishing());
    }
}
