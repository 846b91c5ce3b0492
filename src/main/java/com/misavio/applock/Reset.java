package com.misavio.applock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * Sets a new PIN, entered twice on the PIN pad, and stores it where sign-in and LockService read
 * it. With "val" (identity proven by email and hint in ForgotPassword) it goes on to
 * MainActivity; opened from the settings, it goes back there.
 */
public class Reset extends PasswordActivity {

	@Override
	boolean choosingPin() {
		// A new PIN is always chosen, so the stored PIN is never asked for, and the forgot link
		// stays hidden.
		return true;
	}

	@Override
	void onNewPin(String pin) {
		SharedPreferences.Editor editor = getSharedPreferences("password", MODE_PRIVATE).edit();
		editor.putString("password", pin);
		// commit writes before returning, so a running LockService reads the new PIN on its next
		// check.
		editor.commit();
		Toast.makeText(getApplicationContext(), "Password changed.", Toast.LENGTH_SHORT).show();
		if (getIntent().getBooleanExtra("val", false)) {
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
		}
		finish();
	}
}
