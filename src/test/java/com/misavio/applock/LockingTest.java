/*
 * Robolectric tests that drive LockService, PatternActivity and the service restart, with apps
 * installed through TestApps, the local time set to 12:30, a stored PIN of 4321 and Mail as the
 * one locked app. Each test calls front to put a package in front. front builds one LockService on
 * first use and then advances the main looper so the service checks the front app. overlayShown
 * then reports whether the PIN overlay is attached to a window. Time rules are written straight
 * into LockDataBase by addRule, and each rule's flag column is read back to see which rules the
 * service switched off.
 */
package com.misavio.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

/**
 * Locking: LockService's PIN overlay and time rules, PatternActivity, Settings and Settings1.
 */
@RunWith(RobolectricTestRunner.class)
public class LockingTest {

	/**
	 * Package names of the two apps TestApps installs; only Mail is put in the lock table.
	 */
	static final String MAIL = "com.example.mail";
	static final String NOTES = "com.example.notes";

	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
	TimeZone zone;
	LockService service;

	@Before
	public void setUp() {
		// setLocalTime returns the zone that was in force before, so tearDown can put it back for
		// the tests that follow.
		zone = TestApps.setLocalTime(12, 30);
		TestApps.install(MAIL, "Mail", true);
		TestApps.install(NOTES, "Notes", true);
		// Same preferences file and key that PasswordActivity reads, so the overlay expects 4321.
		app.getSharedPreferences("password", 0).edit().putString("password", "4321").commit();
		// Locks Mail by its label and package; Notes stays unlocked and is the control case.
		new LockDataBase(app).insert("Mail", MAIL);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Puts the app in front and lets LockService look once.
	 */
	void front(String packageName) {
		TestApps.bringToFront(packageName);
		// The service is built lazily and then reused, so every later front call sees the same
		// instance and the same overlay.
		if (service == null) {
			service = Robolectric.buildService(LockService.class).create().get();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	boolean overlayShown() {
		// Runs posted work first, so an overlay that was just added or removed is already
		// reflected.
		shadowOf(Looper.getMainLooper()).idle();
		return service.passLayout.isAttachedToWindow();
	}

	void typeOnOverlay(String digits) {
		for (char digit : digits.toCharArray()) {
			// Maps each character to its button through SignInTest.DIGITS, so '4' clicks
			// DIGITS[4].
			service.passLayout.findViewById(SignInTest.DIGITS[digit - '0']).performClick();
		}
	}

	static String today() {
		// Three-letter day name in US English, the form the rules' week strings use, such as
		// "Mon".
		return new SimpleDateFormat("EEE", Locale.US).format(new Date());
	}

	static int addRule(String from, String to, String week, int repeat) {
		ContentValues rule = new ContentValues();
		rule.put("name", "Work");
		rule.put("fromto", from);
		rule.put("tofrom", to);
		rule.put("week", week);
		rule.put("repeat", repeat);
		// Flag 1 marks a new rule as switched on; tests read this flag back to see whether the
		// service turned the rule off.
		rule.put("flag", 1);
		LockDataBase db = new LockDataBase(RuntimeEnvironment.getApplication());
		db.inserttime(rule);
		android.database.Cursor rows = db.selecttime();
		// The new rule's id is taken from column 0 of the last row in selecttime.
		rows.moveToLast();
		return rows.getInt(0);
	}

	static void draw(Activity patternScreen, String cells) {
		// Appends 'C' so the drawing ends with a click on Confirm: "357" clicks the buttons "3",
		// "5", "7", then "Confirm".
		for (char cell : (cells + "C").toCharArray()) {
			find(patternScreen.getWindow().getDecorView(), Button.class, cell == 'C' ? "Confirm" : String.valueOf(cell)).performClick();
		}
	}

	/**
	 * The first view of this type under view, with this text unless text is null.
	 */
	static <T extends View> T find(View view, Class<T> type, String text) {
		// Depth-first and pre-order, so the first match in view order wins. When text is given the
		// match is cast to TextView, so type must be a TextView kind then.
		if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		// No match anywhere under view; callers that go on to click the result would fail here.
		return null;
	}

	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void lockedAppGetsThePinOverlayUntilTheRightPin() {
		// Notes is unlocked, so no overlay; Mail then gets it, titled with its label.
		front(NOTES);
		assertFalse(overlayShown());
		front(MAIL);
		assertTrue(overlayShown());
		assertEquals("Mail", ((TextView) service.passLayout.findViewById(R.id.promptText)).getText().toString());

		// "43", then one backspace on the dot key, then "2" leaves "42", which shows the dot key
		// deletes a single digit.
		typeOnOverlay("43");
		service.passLayout.findViewById(R.id.buttonDot).performClick();
		typeOnOverlay("2");
		assertEquals("42", service.passwordInput.getText().toString());
		service.passLayout.findViewById(R.id.buttonC).performClick();
		// Four digits submit at once; a wrong PIN shows a toast and clears the field, and the
		// overlay stays.
		typeOnOverlay("4329");
		assertEquals("password is incorrect", ShadowToast.getTextOfLatestToast());
		assertEquals("", service.passwordInput.getText().toString());
		assertTrue(overlayShown());

		// A PIN changed while the service runs (Reset) is the one the overlay takes.
		app.getSharedPreferences("password", 0).edit().putString("password", "8765").commit();
		typeOnOverlay("8765");
		// Once unlocked, Mail coming to front again is let through without a second prompt.
		assertFalse(overlayShown());
		front(MAIL);
		assertFalse(overlayShown());
	}

	@Test
	public void hideRemovesTheOverlay() {
		front(MAIL);
		assertTrue(overlayShown());
		// Drains the service starts queued so far, so the next one read is the intent that hide
		// sends.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		LockService.hide(app);
		// The hide intent is handed to the running instance by hand, because Robolectric records
		// service starts without delivering them.
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
		assertFalse(overlayShown());
		front(MAIL);
		assertFalse(overlayShown());
	}

	@Test
	public void switchingToAnUnlockedAppRemovesTheOverlay() {
		// A process name that only begins with Mail's package comes first; the test checks only
		// what happens when Mail itself comes to front.
		front(MAIL + ":sync");
		front(MAIL);
		assertTrue(overlayShown());
		front(NOTES);
		assertFalse(overlayShown());
		front(MAIL);
		assertTrue(overlayShown());
	}

	@Test
	public void appLockSwitchedOffLocksNothing() {
		// With the app-lock switch off in the default preferences, even a locked app opens freely.
		settings.edit().putBoolean("appunlock", false).commit();
		front(MAIL);
		assertFalse(overlayShown());
	}

	@Test
	public void activeTimeRuleLeavesTheAppOpenOnlyInsideItsWindow() {
		// Window 11:00 to 14:00 on all seven days with repeat on; at 12:30 the time is inside it,
		// so Mail stays open.
		int rule = addRule("11:0", "14:0", "Sun,Mon,Tue,Wed,Thu,Fri,Sat,", 1);
		front(MAIL);
		assertFalse(overlayShown());

		ContentValues later = new ContentValues();
		later.put("fromto", "15:0");
		later.put("tofrom", "16:0");
		new LockDataBase(app).update(later, rule);
		front(MAIL);
		// After the window is moved to 15:00 to 16:00, 12:30 falls outside it and Mail is locked.
		// The repeating rule keeps flag 1.
		assertTrue(overlayShown());
		assertEquals(1, new LockDataBase(app).selectflag(rule));
	}

	@Test
	public void timeRuleWindowsWithinOneHourAndAtItsEnds() {
		// 12:30 lies inside 12:00 to 13:45, which starts in the current hour, and inside 10:15 to
		// 12:40, which ends in it; both leave Mail open.
		addRule("12:0", "13:45", today(), 1);
		front(MAIL);
		assertFalse(overlayShown());
		new LockDataBase(app).getWritableDatabase().execSQL("delete from timelock");
		addRule("10:15", "12:40", today(), 1);
		front(MAIL);
		assertFalse(overlayShown());
	}

	@Test
	public void oneShotRuleOutsideItsWindowOrDayIsSwitchedOff() {
		// One-shot rules (repeat 0) on another day, or later today at 12:40 to 12:50, don't cover
		// 12:30 and end with flag 0. The repeating rule with the same window keeps flag 1.
		int otherDay = addRule("11:0", "14:0", "Sun".equals(today()) ? "Mon" : "Sun", 0);
		int laterToday = addRule("12:40", "12:50", today(), 0);
		int repeating = addRule("12:40", "12:50", today(), 1);
		front(MAIL);
		assertTrue(overlayShown());
		LockDataBase db = new LockDataBase(app);
		assertEquals(0, db.selectflag(otherDay));
		assertEquals(0, db.selectflag(laterToday));
		assertEquals(1, db.selectflag(repeating));
	}

	@Test
	public void patternLockAsksForTheStoredPattern() {
		// "values" set to "1" picks the pattern lock; theme 3 maps to THEMES[2], which is the
		// Dark2 style checked below.
		settings.edit().putString("values", "1").commit();
		app.getSharedPreferences("patternpassword", 0).edit().putString("patternpassword", "357").commit();
		app.getSharedPreferences("theme", 0).edit().putInt("theme", 3).commit();
		front(MAIL);
		assertFalse(overlayShown());
		Intent locked = shadowOf(app).getNextStartedActivity();
		assertEquals(PatternActivity.class.getName(), locked.getComponent().getClassName());
		assertEquals(MAIL, locked.getStringExtra("pck"));

		// A wrong pattern ("359") must send the user to the home screen, and the stored one
		// ("357") must open Mail's launch intent.
		for (String drawn : new String[] { "359", "357" }) {
			PatternActivity screen = Robolectric.buildActivity(PatternActivity.class, locked).setup().get();
			Intent compare = nextStarted();
			assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, compare.getAction());
			assertEquals(R.style.Alp_42447968_Theme_Dark2, compare.getIntExtra(LockPatternActivity.EXTRA_THEME, 0));
			LockPatternActivity pattern = Robolectric.buildActivity(LockPatternActivity.class, compare).setup().get();
			draw(pattern, drawn);
			// The pattern screen's result is fed back to PatternActivity by hand, which then picks
			// where to go.
			shadowOf(screen).receiveResult(compare, shadowOf(pattern).getResultCode(), shadowOf(pattern).getResultIntent());
			assertTrue(screen.isFinishing());
			Intent next = nextStarted();
			if (drawn.equals("359")) {
				assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
			} else {
				assertEquals(MAIL, next.getComponent().getPackageName());
			}
		}

		PatternActivity screen = Robolectric.buildActivity(PatternActivity.class, locked).setup().get();
		Intent compare = nextStarted();
		ActivityController<LockPatternActivity> pattern = Robolectric.buildActivity(LockPatternActivity.class, compare).setup();
		// Back gives a result other than OK, which PatternActivity treats like a wrong pattern and
		// sends the user home.
		pattern.get().onBackPressed();
		shadowOf(screen).receiveResult(compare, shadowOf(pattern.get()).getResultCode(), null);
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void destroyedServiceIsStartedAgain() {
		ServiceController<LockService> controller = Robolectric.buildService(LockService.class).create();
		// Empties the queue of starts made by create, so the only start left is the one the
		// restart makes.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		controller.destroy();
		// Lets the broadcast sent on destroy reach RestartReceiver, which starts LockService
		// again.
		shadowOf(Looper.getMainLooper()).idle();
		Intent restart = shadowOf(app).getNextStartedService();
		assertEquals(LockService.class.getName(), restart.getComponent().getClassName());

		service = Robolectric.buildService(LockService.class, restart).create().get();
		front(MAIL);
		assertTrue(overlayShown());
		// Only the new instance shows the overlay; the destroyed one's overlay is no longer
		// attached.
		assertFalse(controller.get().passLayout.isAttachedToWindow());
	}
}
