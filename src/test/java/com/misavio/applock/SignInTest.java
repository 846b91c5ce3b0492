/*
 * Tests walk the PIN flows end to end: first-run PIN choice and recovery email, sign-in, forgot
 * password, reset and change of email. Each screen is built from the intent the previous one
 * started, so each step follows the app's real navigation and confirms the target class. Values
 * are checked in separate preference files, each named after its key ("password", "email", "hint",
 * "patternpassword"). The PIN keypad is driven through its digit buttons, and the email forms
 * through their text fields and submit button.
 */
package com.misavio.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

/**
 * Start and sign-in: first run, sign in, forgot password, reset and change of the recovery email.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Indexed by digit value, so '7' - '0' = 7 picks R.id.button7; type accepts only characters
	 * '0' to '9'.
	 */
	static final int[] DIGITS = { R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
			R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9 };

	final Application app = RuntimeEnvironment.getApplication();

	static void type(Activity screen, String digits) {
		for (char digit : digits.toCharArray()) {
			screen.findViewById(DIGITS[digit - '0']).performClick();
		}
	}

	static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String error(Activity screen, int id) {
		CharSequence error = ((EditText) screen.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	/**
	 * Reads a value from the preference file that shares its key's name; null when nothing is
	 * stored there.
	 */
	String pref(String file) {
		return app.getSharedPreferences(file, 0).getString(file, null);
	}

	void store(String file, String value) {
		app.getSharedPreferences(file, 0).edit().putString(file, value).commit();
	}

	/**
	 * Unlike SettingsTest, this does not run the main looper first; it returns and removes the
	 * oldest started intent, or null when none.
	 */
	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	PasswordActivity launch() {
		// Starts from the package's launcher intent so PasswordActivity sees the same intent it
		// gets from the home screen.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(PasswordActivity.class, launch).setup().get();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Checks that the intent targets the expected screen before building it, so a wrong
		// navigation fails here.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Stores the three values directly, giving the state after a finished first run without going
	 * through the screens.
	 */
	void signUp(String pin, String email, String hint) {
		store("password", pin);
		store("email", email);
		store("hint", hint);
	}

	@Test
	public void firstRunPicksPinTwiceThenStoresItWithEmailAndHint() {
		PasswordActivity screen = launch();
		// On first run there is nothing to recover yet, so the forgot link is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.forgot).getVisibility());
		type(screen, "1234");
		type(screen, "9999");
		assertEquals("PINs do not match, try again.", ShadowToast.getTextOfLatestToast());
		type(screen, "1234");
		type(screen, "1234");
		// Two matching entries finish the screen, but the PIN is only stored once the email form
		// is submitted; EmailActivity receives it in the "password" extra.
		assertTrue(screen.isFinishing());

		EmailActivity email = open(EmailActivity.class, nextStarted());
		assertEquals("1234", email.getIntent().getStringExtra("password"));
		fill(email, R.id.editText1, "me@example.com");
		fill(email, R.id.hint, "blue sky");
		email.findViewById(R.id.submit).performClick();
		assertEquals("1234", pref("password"));
		assertEquals("me@example.com", pref("email"));
		assertEquals("blue sky", pref("hint"));
		open(MainActivity.class, nextStarted());
	}

	@Test
	public void signInTakesOnlyTheStoredPin() {
		signUp("4321", "me@example.com", "blue sky");
		PasswordActivity screen = launch();
		type(screen, "1111");
		assertEquals("password is incorrect", ShadowToast.getTextOfLatestToast());
		// A wrong PIN clears the entry field so the next try starts empty.
		assertEquals("", ((TextView) screen.findViewById(R.id.et)).getText().toString());
		assertFalse(screen.isFinishing());
		assertNull(nextStarted());
		type(screen, "43");
		// An entry containing the dot button is not accepted even though its digits match; C
		// clears it before the correct PIN is typed.
		screen.findViewById(R.id.buttonDot).performClick();
		type(screen, "21");
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.buttonC).performClick();
		type(screen, "4321");
		assertTrue(screen.isFinishing());
		open(MainActivity.class, nextStarted());
	}

	@Test
	public void comingBackToAScreenAsksForThePin() {
		signUp("4321", "me@example.com", "blue sky");
		Robolectric.buildActivity(ChangeEmail.class).setup().stop().restart();
		Intent intent = nextStarted();
		// CLEAR_TOP on the PIN request clears the screens above an existing PasswordActivity in
		// the task, so it does not stack on them.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		type(open(PasswordActivity.class, intent), "4321");
		open(MainActivity.class, nextStarted());
	}

	@Test
	public void forgotPasswordWithEmailAndHintSetsANewPin() {
		signUp("4321", "me@example.com", "blue sky");
		TextView forgotLink = (TextView) launch().findViewById(R.id.forgot);
		shadowOf(Looper.getMainLooper()).idle();
		int shown = forgotLink.getHeight();
		// measure(0, 0) passes UNSPECIFIED for both sides, giving the link's natural height;
		// equality shows the laid-out link is not clipped.
		forgotLink.measure(0, 0);
		assertEquals(forgotLink.getMeasuredHeight(), shown);
		forgotLink.performClick();
		ForgotPassword forgot = open(ForgotPassword.class, nextStarted());
		fill(forgot, R.id.editText1, "me@example.com");
		fill(forgot, R.id.hint, "red sky");
		forgot.findViewById(R.id.submit).performClick();
		// A wrong hint shows a toast and starts nothing; the right email and hint open Reset.
		assertEquals("Invalid email or hint.", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		fill(forgot, R.id.hint, "blue sky");
		forgot.findViewById(R.id.submit).performClick();

		Reset reset = open(Reset.class, nextStarted());
		type(reset, "5678");
		type(reset, "5678");
		assertEquals("5678", pref("password"));
		open(MainActivity.class, nextStarted());
		// The new PIN is then accepted by a fresh launch of the sign-in screen.
		type(launch(), "5678");
		open(MainActivity.class, nextStarted());
	}

	@Test
	public void forgotPasswordWithPatternLockDrawsANewPattern() {
		signUp("4321", "me@example.com", "blue sky");
		// With the pattern lock chosen ("values" = "1"), recovery asks for a new pattern instead
		// of a new PIN.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("values", "1").commit();
		ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
		fill(forgot, R.id.editText1, "me@example.com");
		fill(forgot, R.id.hint, "blue sky");
		forgot.findViewById(R.id.submit).performClick();
		Intent create = nextStarted();
		assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, create.getAction());
		assertEquals(R.style.Alp_42447968_Theme_Dark, create.getIntExtra(LockPatternActivity.EXTRA_THEME, 0));

		LockPatternActivity draw = open(LockPatternActivity.class, create);
		LockingTest.draw(draw, "159");
		shadowOf(forgot).receiveResult(create, shadowOf(draw).getResultCode(), shadowOf(draw).getResultIntent());
		assertEquals("159", pref("patternpassword"));
		open(MainActivity.class, nextStarted());
	}

	@Test
	public void resetFromSettingsStoresTheNewPinAndGoesBack() {
		store("password", "4321");
		Reset reset = Robolectric.buildActivity(Reset.class).setup().get();
		type(reset, "1111");
		type(reset, "2222");
		assertEquals("PINs do not match, try again.", ShadowToast.getTextOfLatestToast());
		// A mismatched pair leaves the old PIN stored; the matching pair replaces it, finishes
		// Reset and starts nothing else.
		assertEquals("4321", pref("password"));
		type(reset, "2222");
		type(reset, "2222");
		assertEquals("2222", pref("password"));
		assertTrue(reset.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void changeEmailIsFilledInAndStoresBoth() {
		signUp("4321", "me@example.com", "blue sky");
		// The flag is static and outlives a test's screens; ChangeEmail fills its fields from the
		// stored values and clears the flag.
		MainActivity.resetEmail = true;
		ChangeEmail change = Robolectric.buildActivity(ChangeEmail.class).setup().get();
		assertEquals("me@example.com", ((EditText) change.findViewById(R.id.editText1)).getText().toString());
		assertEquals("blue sky", ((EditText) change.findViewById(R.id.hint)).getText().toString());
		assertFalse(MainActivity.resetEmail);
		fill(change, R.id.editText1, "you@example.org");
		fill(change, R.id.hint, "green sea");
		change.findViewById(R.id.submit).performClick();
		assertEquals("you@example.org", pref("email"));
		assertEquals("green sea", pref("hint"));
		// Submitting stores both values and goes to Settings.
		open(Settings.class, nextStarted());
	}

	/**
	 * The three email forms check their fields in one order and store nothing until all pass.
	 */
	@Test
	public void emailFormsCheckTheirFields() {
		// EmailActivity is given a PIN extra, as it gets one on first run.
		Intent withPin = new Intent().putExtra("password", "1234");
		Activity[] forms = { Robolectric.buildActivity(EmailActivity.class, withPin).setup().get(),
				Robolectric.buildActivity(ChangeEmail.class).setup().get(),
				Robolectric.buildActivity(ForgotPassword.class).setup().get() };
		for (Activity form : forms) {
			// Blank or whitespace-only email fails first; an email with text but no hint fails on
			// the hint before the email format is checked.
			fill(form, R.id.editText1, " ");
			form.findViewById(R.id.submit).performClick();
			assertEquals("Please enter email id.", error(form, R.id.editText1));
			fill(form, R.id.editText1, "not an address");
			form.findViewById(R.id.submit).performClick();
			assertEquals("Please enter hint.", error(form, R.id.hint));
			fill(form, R.id.hint, "abc");
			form.findViewById(R.id.submit).performClick();
			// The hint needs at least 4 characters: "abc" fails, "abcd" passes, and only then is
			// the email format checked.
			assertEquals("Please enter minimum 4 letters.", error(form, R.id.hint));
			fill(form, R.id.hint, "abcd");
			// Clearing earlier toasts makes sure the toast checked next comes from this submit.
			ShadowToast.reset();
			form.findViewById(R.id.submit).performClick();
			assertEquals("Invalid email address.", ShadowToast.getTextOfLatestToast());
		}
		// None of the three forms stored a value or moved on, even on its last try.
		assertNull(pref("email"));
		assertNull(pref("password"));
		assertNull(nextStarted());
	}
}
