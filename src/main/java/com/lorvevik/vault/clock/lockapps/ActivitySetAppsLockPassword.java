/*
 * Sets the app-lock PIN in two passes of four characters. Keypad buttons append digits to
 * pinEntry, and its pin-entered listener fills code and shows the OK button. The first OK stores
 * code in temp_pattern, and the second OK must match it. On a match, "save_password" is written
 * and "save_patern" is removed. The screen then either returns RESULT_OK to its caller or opens
 * the app list, depending on the "set_password" extra.
 */
package com.lorvevik.vault.clock.lockapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;

@SuppressWarnings({"UnusedDeclaration", "EmptyMethod"})
public class ActivitySetAppsLockPassword extends ActivityBase implements View.OnClickListener {
	public PinEntryEditText pinEntry;
	public ImageView delete_pin_button, backBtn;
	public Button txt_1, txt_2, txt_3, txt_4, txt_5, txt_6, txt_7, txt_8, txt_9, okButton;
	public ConstraintLayout status_constr, first_status_constr, second_status_constr;
	// Holds the first entry. While it is empty the screen is on the first pass, and once filled it
	// is on the confirmation pass.
	public String temp_pattern = "";
	// The latest complete four-character entry, or empty when the current entry is not complete.
	public String code = "";
	public TextView draw_title;
	public Context context;
	// Comes from the "set_password" extra. When true, the screen reports RESULT_OK or
	// RESULT_CANCELED and finishes instead of opening the app list.
	public boolean set_password = false;

	public final String TAG = ActivitySetAppsLockPassword.class.getCanonicalName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.activity_set_password_lock_app);
		context = this;

		findViews();

		// Must follow findViews, because the listener uses pinEntry and okButton.
		checkPin();


	}

	@SuppressWarnings("ConstantConditions")
	public void checkPin() {
		// trigger an action when the pin is entered completely
		if (pinEntry != null) {
			pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
												 @Override
												 public void onPinEntered(CharSequence str) {
													 // Only an entry of exactly four characters counts.
													 // Any other length clears code and hides OK, so a
													 // stale code can't be confirmed.
													 if (str.toString().length() == 4) {
														 code = str.toString();
														 okButton.setVisibility(View.VISIBLE);
													 } else {
														 code = "";
														 okButton.setVisibility(View.INVISIBLE);
													 }


												 }


											 }
			);
		}
	}


	public void findViews() {
		backBtn = findViewById(R.id.back);
		pinEntry = findViewById(R.id.txt_pin_entry);
		draw_title = findViewById(R.id.draw_title);
		status_constr = findViewById(R.id.status_constr);
		first_status_constr = findViewById(R.id.first_status_constr);
		second_status_constr = findViewById(R.id.second_status_constr);
		draw_title = findViewById(R.id.draw_title);
		// When this runs from onCreate, temp_pattern is still empty, so the second-step indicator
		// starts disabled.
		if (!temp_pattern.equals(""))
			second_status_constr.setEnabled(true);
		else
			second_status_constr.setEnabled(false);

		if (getIntent().getExtras() != null)
			set_password = getIntent().getBooleanExtra("set_password", false);
		initPinButtons();
	}

	// Only keys 1 to 9 are bound here. Each key, delete and OK all route to onClick.
	public void initPinButtons() {
		delete_pin_button = findViewById(R.id.delete_pin_button);
		delete_pin_button.setOnClickListener(this);
		okButton = findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		txt_1 = findViewById(R.id.txt_1);
		txt_1.setOnClickListener(this);
		txt_2 = findViewById(R.id.txt_2);
		txt_2.setOnClickListener(this);
		txt_3 = findViewById(R.id.txt_3);
		txt_3.setOnClickListener(this);
		txt_4 = findViewById(R.id.txt_4);
		txt_4.setOnClickListener(this);
		txt_5 = findViewById(R.id.txt_5);
		txt_5.setOnClickListener(this);
		txt_6 = findViewById(R.id.txt_6);
		txt_6.setOnClickListener(this);
		txt_7 = findViewById(R.id.txt_7);
		txt_7.setOnClickListener(this);
		txt_8 = findViewById(R.id.txt_8);
		txt_8.setOnClickListener(this);
		txt_9 = findViewById(R.id.txt_9);
		txt_9.setOnClickListener(this);

	}

	// Example: the first OK with "1234" moves it into temp_pattern, clears the field and asks for
	// confirmation. A second "1234" saves it. A second "1243" shows the error title, clears the
	// field and stays on the confirmation pass, because temp_pattern is kept.
	public void okButtonClick() {
		try {

			if (temp_pattern.equals("")) {

				temp_pattern = code;
				code = "";
				second_status_constr.setEnabled(true);
				pinEntry.setText("");
				draw_title.setText(R.string.confirm_password);
				okButton.setVisibility(View.INVISIBLE);
			} else {

				if (temp_pattern.equals(code)) {
					// Removing the pattern key means only the PIN counts as the active method
					// afterwards.
					SelfSharedPref.putString("save_password", temp_pattern);
					SelfSharedPref.removePref("save_patern");
					if(set_password) {
						Intent returnIntent = new Intent();
						setResult(Activity.RESULT_OK, returnIntent);
						finish();
					}else{

						Intent apps_list_activity = new Intent(context, ActivityListApps.class);
						startActivity(apps_list_activity);
					}
				} else {
					draw_title.setText(R.string.confirm_app_lock_password_error);
					draw_title.setTextColor(ContextCompat.getColor(context, R.color.clock_error_color));
					pinEntry.setText("");
					code = "";
					okButton.setVisibility(View.INVISIBLE);
				}

			}
		} catch (Exception e) {
			// Any exception thrown in either pass is shown as a long toast instead of ending the
			// activity.
			Toast.makeText(this, R.string.just_numbers_avalible, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.delete_pin_button) {
			// Removes only the last character. OK is hidden because the shortened entry no longer
			// matches the four-character code.
			int length = pinEntry.getText().length();
			if (length > 0) {
				pinEntry.getText().delete(length - 1, length);
			}
			okButton.setVisibility(View.INVISIBLE);

		} else if (view.getId() == R.id.btn_ok) {
			okButtonClick();

		} else if (view.getId() == R.id.back) {
			// Launched for a result, back reports RESULT_CANCELED, so the settings screen shows no
			// success dialog.
			if (set_password) {
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_CANCELED, returnIntent);
				finish();
			} else
				onBackPressed();
		} else {
			// A digit press first resets the title from the error colour to the theme's text
			// colour. It then appends the button's label, so "12" followed by 3 gives "123".
			if (SelfSharedPref.getInt("constant_dark_theme", -1) == R.style.AppThemeDark) {
				draw_title.setTextColor(ContextCompat.getColor(context, R.color.dark_main_text_color));
			} else {
				draw_title.setTextColor(ContextCompat.getColor(context, R.color.light_main_text_color));
			}
			Button pressedButton = (Button) view;

			pinEntry.setText(pinEntry.getText().toString() + pressedButton.getText().toString());

		}

		// The delete button is visible only while the field has text.
		if (pinEntry.getText().toString().length() > 0) {
			delete_pin_button.setVisibility(View.VISIBLE);
		} else {
			delete_pin_button.setVisibility(View.INVISIBLE);
		}

	}
}
