package com.misavio.applock;

import static group.pals.android.lib.ui.lockpattern.LockPatternActivity.ACTION_COMPARE_PATTERN;
import static group.pals.android.lib.ui.lockpattern.LockPatternActivity.EXTRA_PATTERN;
import static group.pals.android.lib.ui.lockpattern.LockPatternActivity.EXTRA_THEME;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

/**
 * Opened by LockService over the locked app "pck" when the lock type is pattern: asks for the
 * stored pattern. The right pattern lets the user into the app; a wrong one, or back, sends the
 * user to the home screen, and the app stays locked.
 */
public class PatternActivity extends Activity {

	/**
	 * Only one request is made from this screen. onActivityResult does not check the code.
	 */
	private static final int REQ_COMPARE_PATTERN = 2;
	/**
	 * The pattern screen's style for each lock-screen theme, 1 to 6.
	 */
	private static final int[] THEMES = { R.style.Alp_42447968_Theme_Dark, R.style.Alp_42447968_Theme_Dark1,
			R.style.Alp_42447968_Theme_Dark2, R.style.Alp_42447968_Theme_Dark3,
			R.style.Alp_42447968_Theme_Dark4, R.style.Alp_42447968_Theme_Dark5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String pattern = getSharedPreferences("patternpassword", MODE_PRIVATE).getString("patternpassword", "");
		Intent intent = new Intent(ACTION_COMPARE_PATTERN, null, getApplicationContext(), LockPatternActivity.class);
		intent.putExtra(EXTRA_PATTERN, pattern.toCharArray());
		// The default theme is 1. A value outside 1 to 6 sends no theme extra, so the library
		// keeps its own style. For example, theme 3 gives THEMES[2], Alp_42447968_Theme_Dark2.
		int theme = getSharedPreferences("theme", MODE_PRIVATE).getInt("theme", 1);
		if (theme >= 1 && theme <= THEMES.length) {
			intent.putExtra(EXTRA_THEME, THEMES[theme - 1]);
		}
		startActivityForResult(intent, REQ_COMPARE_PATTERN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent next;
		if (resultCode == RESULT_OK) {
			// This is null when the package has no launcher activity. In that case nothing is
			// started and the screen just finishes.
			next = getPackageManager().getLaunchIntentForPackage(getIntent().getStringExtra("pck"));
		} else {
			// Any result other than OK, including back, goes to the home screen.
			next = new Intent(Intent.ACTION_MAIN);
			next.addCategory(Intent.CATEGORY_HOME);
			next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (next != null) {
			startActivity(next);
		}
		// Always finishes, so this screen never stays over the locked app.
		finish();
	}
}
