package com.misavio.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The launcher: asks for the 4-digit PIN on the PIN pad of layout lockscreen, the one LockService
 * shows over locked apps. With no PIN stored yet, the user picks one and enters it again, and
 * EmailActivity then stores it with the recovery email and hint.
 */
public class PasswordActivity extends Activity {

	EditText passwordInput;
	TextView promptView;
	/**
	 * Read once in onCreate. An empty value means no PIN is stored yet, and the user is choosing
	 * one.
	 */
	String storedPassword;
	/**
	 * The first entry of a new PIN while it waits to be entered again; null before that.
	 */
	String firstEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockscreen);
		passwordInput = (EditText) findViewById(R.id.et);
		promptView = (TextView) findViewById(R.id.promptText);
		findViewById(R.id.imageView1).setBackgroundResource(R.drawable.ic_launcher);
		int[] digits = { R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
				R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9 };
		for (int i = 0; i < digits.length; i++) {
			final String digit = String.valueOf(i);
			findViewById(digits[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					passwordInput.append(digit);
				}
			});
		}
		findViewById(R.id.buttonDot).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Editable text = passwordInput.getText();
				if (text.length() > 0) {
					// The guard stops back on an empty field from deleting outside the text.
					text.delete(text.length() - 1, text.length());
				}
			}
		});
		findViewById(R.id.buttonC).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				passwordInput.setText("");
			}
		});
		passwordInput.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void afterTextChanged(Editable s) {
				// Digits are appended one at a time, so the length reaches exactly 4. Clearing the
				// field runs this watcher again with length 0, which does nothing, so there is no
				// recursion. The field is cleared before onPin, so a wrong PIN leaves it empty.
				if (s.length() == 4) {
					String pin = s.toString();
					passwordInput.setText("");
					onPin(pin);
				}
			}
		});

		// Stored by EmailActivity and Reset under the same file and key.
		storedPassword = getSharedPreferences("password", MODE_PRIVATE).getString("password", "");
		if (choosingPin()) {
			promptView.setText("Choose a 4-digit PIN");
		} else {
			promptView.setText("Enter your PIN");
			View forgot = findViewById(R.id.forgot);
			forgot.setVisibility(View.VISIBLE);
			forgot.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(), ForgotPassword.class));
				}
			});
		}
	}

	/**
	 * True while the user picks a new PIN rather than entering the stored one.
	 */
	boolean choosingPin() {
		// Reset overrides this to always return true, so it never compares against the stored PIN.
		return storedPassword.length() == 0;
	}

	void onPin(String pin) {
		// Only sign-in ends here. The forgot link is set up in onCreate only when a PIN already
		// exists.
		if (!choosingPin()) {
			if (pin.equals(storedPassword)) {
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "password is incorrect", Toast.LENGTH_SHORT).show();
			}
		} else if (firstEntry == null) {
			firstEntry = pin;
			promptView.setText("Enter the PIN again");
		} else if (firstEntry.equals(pin)) {
			onNewPin(pin);
		} else {
			// A mismatch drops the first entry, so the user must choose the PIN again from the
			// start.
			firstEntry = null;
			promptView.setText("Choose a 4-digit PIN");
			Toast.makeText(getApplicationContext(), "PINs do not match, try again.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The first PIN goes on to EmailActivity, which stores it with the recovery email and hint.
	 */
	void onNewPin(String pin) {
		Intent i = new Intent(getApplicationContext(), EmailActivity.class);
		// The PIN travels as the "password" extra. Nothing is stored until EmailActivity runs.
		i.putExtra("password", pin);
		startActivity(i);
		finish();
	}
}
