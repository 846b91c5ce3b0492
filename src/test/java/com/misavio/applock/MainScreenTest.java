/*
 * Robolectric tests for the signed-in main screen: the launchable-app list that locks apps, the
 * rate banner, the time-rule list, and the add and edit forms for time rules. The clock is set to
 * 12:30, Home's rate counter and MainActivity.islock are reset, and Home's AsyncTask runs inline,
 * so each screen is fully loaded after openMain. Forms are driven the way a user would drive them:
 * pickTime goes through the TimePickerDialog, save clears old toasts before it presses save, and
 * the stored rows are then read back from LockDataBase by id and column.
 */
package com.misavio.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.concurrent.Executor;

/**
 * The main screen: the app list (Home) and the time rules (TimeLock1, TimeLock, TimeLock2).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	final Application app = RuntimeEnvironment.getApplication();
	TimeZone zone;

	@Before
	public void setUp() {
		zone = TestApps.setLocalTime(12, 30);
		// Home.rateval counts openings of the main screen; the rate-banner test depends on it
		// starting at zero.
		Home.rateval = 0;
		// With islock false, restarting the main screen asks for the PIN again, as the first test
		// expects.
		MainActivity.islock = false;
		// Home loads the app list in an AsyncTask; run its background part at once.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				task.run();
			}
		});
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	Intent nextStarted() {
		// Idles first so activities started from posted work are already recorded.
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	MainActivity openMain(Intent intent) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return main;
	}

	static int addRule(String from, String to, String week, int repeat) {
		return LockingTest.addRule(from, to, week, repeat);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Clicking a time field opens a TimePickerDialog; confirming it writes the time back into the
	 * field, such as "9:5" for 9:05.
	 */
	static void pickTime(Activity form, int field, int hour, int minute) {
		form.findViewById(field).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void save(Activity form) {
		// Clears earlier toasts, so a toast read after save comes only from this save.
		ShadowToast.reset();
		form.findViewById(R.id.tsave).performClick();
	}

	/**
	 * Column 1 is the rule's name, 3 its end time and 4 its week string, as the tests below read
	 * them.
	 */
	static String rule(int id, int column) {
		Cursor row = new LockDataBase(RuntimeEnvironment.getApplication()).selectId(id);
		row.moveToFirst();
		return row.getString(column);
	}

	@Test
	public void signedInMainScreenStartsLockingAndShowsBothPages() {
		app.getSharedPreferences("password", 0).edit().putString("password", "4321").commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Typing the stored PIN on the launcher screen should start MainActivity, which
		// nextStarted then returns.
		SignInTest.type(Robolectric.buildActivity(PasswordActivity.class, launch).setup().get(), "4321");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
		MainActivity main = controller.get();
		idle();
		// Opening the main screen starts LockService, and the pager opens on the app list.
		assertEquals(LockService.class.getName(), className(shadowOf(app).getNextStartedService()));
		assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertNotNull(main.findViewById(R.id.lv));
		assertNotNull(main.findViewById(R.id.lview));
		assertTrue(MainActivity.isInternetPresent);
		assertEquals(View.VISIBLE, main.findViewById(R.id.topad).getVisibility());

		shadowOf(main).clickMenuItem(R.id.action_settings);
		assertEquals(Settings.class.getName(), className(nextStarted()));
		// Stopping and restarting with islock false sends the user back to PasswordActivity.
		controller.stop().restart();
		assertEquals(PasswordActivity.class.getName(), className(nextStarted()));

		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// With no active network, isInternetPresent is false and the top ad is gone. The "value"
		// extra opens the time-rule page, index 1.
		main = openMain(new Intent().putExtra("value", true));
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertFalse(MainActivity.isInternetPresent);
		assertEquals(View.GONE, main.findViewById(R.id.topad).getVisibility());
	}

	@Test
	public void homeListsLaunchableAppsByLabelAndLocksThem() {
		TestApps.install("com.example.mail", "Zeta Mail", true);
		TestApps.install("com.example.notes", "Alpha Notes", true);
		// The third flag is false for this app, and it is left out: only the two apps with the
		// flag true are listed.
		TestApps.install("com.example.service", "Background", false);
		ListView list = (ListView) openMain(new Intent()).findViewById(R.id.lv);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, list.getChildCount());
		View row = list.getAdapter().getView(0, null, list);
		// Rows are ordered by label, so "Alpha Notes" comes before "Zeta Mail".
		assertEquals("Alpha Notes", ((TextView) row.findViewById(R.id.appname)).getText().toString());
		assertEquals("Zeta Mail", ((AppDetails) list.getAdapter().getItem(1)).getappname());

		ToggleButton toggle = (ToggleButton) row.findViewById(R.id.cb1);
		// The toggle locks the app and stores its package; a fresh row view then shows the toggle
		// as checked.
		toggle.performClick();
		assertEquals("Alpha Notes is locked", ShadowToast.getTextOfLatestToast());
		LockDataBase db = new LockDataBase(app);
		assertEquals("com.example.notes", db.select("com.example.notes"));
		assertTrue(((ToggleButton) list.getAdapter().getView(0, null, list).findViewById(R.id.cb1)).isChecked());
		// A click on the row flips the lock, so the first click unlocks the app and removes both
		// its package and its label, and the second click locks it again.
		row.performClick();
		assertFalse(toggle.isChecked());
		assertEquals("Alpha Notes is unlocked", ShadowToast.getTextOfLatestToast());
		assertNull(db.select("com.example.notes"));
		assertNull(db.selectname("Alpha Notes"));
		row.performClick();
		assertTrue(toggle.isChecked());
		assertEquals("com.example.notes", db.select("com.example.notes"));
		assertEquals("Alpha Notes", db.selectname("Alpha Notes"));
	}

	@Test
	public void rateBannerShowsFromTheSecondOpeningUntilRated() {
		// The first opening hides the banner and the second shows it. rate1 hides it only for that
		// opening, because the third opening shows it again.
		assertEquals(View.GONE, openMain(new Intent()).findViewById(R.id.newrela).getVisibility());
		MainActivity second = openMain(new Intent());
		assertEquals(View.VISIBLE, second.findViewById(R.id.newrela).getVisibility());
		second.findViewById(R.id.rate1).performClick();
		assertEquals(View.GONE, second.findViewById(R.id.newrela).getVisibility());

		MainActivity third = openMain(new Intent());
		assertEquals(View.VISIBLE, third.findViewById(R.id.newrela).getVisibility());
		// Rate opens the store page for this package with ACTION_VIEW; after that the banner stays
		// hidden.
		third.findViewById(R.id.rate).performClick();
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.misavio.applock", store.getDataString());
		assertEquals(View.GONE, openMain(new Intent()).findViewById(R.id.newrela).getVisibility());
	}

	@Test
	public void timeRulesListTogglesDeletesAndOpensRules() {
		// A one-shot rule from 9:00 to 10:00 has ended by 12:30, so opening the time-rule page
		// switches it off. The repeating rule stays on.
		int expired = addRule("9:0", "10:0", LockingTest.today(), 0);
		int repeating = addRule("13:0", "14:0", "Mon,Tue,", 1);
		MainActivity main = openMain(new Intent().putExtra("value", true));
		LockDataBase db = new LockDataBase(app);
		assertEquals(0, db.selectflag(expired));
		assertEquals(1, db.selectflag(repeating));
		ListView list = (ListView) main.findViewById(R.id.lview);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Work", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertEquals("9:0", ((TextView) first.findViewById(R.id.time1)).getText().toString());
		assertEquals("10:0", ((TextView) first.findViewById(R.id.time2)).getText().toString());
		ToggleButton flag = (ToggleButton) first.findViewById(R.id.tb1);
		assertFalse(flag.isChecked());
		// Toggling the rule's button back on writes flag 1 to the database.
		flag.performClick();
		assertEquals(1, db.selectflag(expired));

		list.getAdapter().getView(1, null, list).findViewById(R.id.cb).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Time Lock", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After delete, selectflag gives -1 for the rule's id, and the list is left with one row.
		assertEquals(-1, db.selectflag(repeating));
		assertEquals(1, ((ListView) main.findViewById(R.id.lview)).getAdapter().getCount());

		list = (ListView) main.findViewById(R.id.lview);
		// Tapping a rule opens TimeLock2 with the rule's fields as extras. It also sets islock, so
		// coming back doesn't ask for the PIN.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent edit = nextStarted();
		assertEquals(TimeLock2.class.getName(), className(edit));
		assertEquals(expired, edit.getIntExtra("_id", 0));
		assertEquals("9:0", edit.getStringExtra("from"));
		assertEquals(LockingTest.today(), edit.getStringExtra("week"));
		assertTrue(MainActivity.islock);
		main.findViewById(R.id.save).performClick();
		assertEquals(TimeLock.class.getName(), className(nextStarted()));
	}

	/**
	 * The seven day boxes in screen order; tickedDays joins their labels as the forms store them.
	 */
	static final int[] DAYS = { R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5, R.id.checkBox6,
			R.id.checkBox7, R.id.checkBox8 };

	static CheckBox box(Activity form, int id) {
		return (CheckBox) form.findViewById(id);
	}

	/**
	 * The ticked days as the forms store them: "Mon,Wed,".
	 */
	static String tickedDays(Activity form) {
		String week = "";
		for (int day : DAYS) {
			if (box(form, day).isChecked()) {
				week += text(form, day) + ",";
			}
		}
		return week;
	}

	@Test
	public void addedRuleIsStoredWithItsDaysAndShownOnTheTimeRules() {
		TimeLock form = Robolectric.buildActivity(TimeLock.class).setup().get();
		((EditText) form.findViewById(R.id.editText1)).setText("Homework");
		// An end time of 17:00 before a start time of 18:00 is refused with a toast.
		pickTime(form, R.id.editText2, 18, 0);
		pickTime(form, R.id.editText3, 17, 0);
		save(form);
		assertEquals("Time should not be less then the above time", ShadowToast.getTextOfLatestToast());
		pickTime(form, R.id.editText2, 9, 5);
		pickTime(form, R.id.editText3, 17, 30);
		// Ticking repeat (checkBox1) shows the day panel with today already ticked; checkBox3 is
		// then ticked too if it isn't already.
		form.findViewById(R.id.checkBox1).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.rel).getVisibility());
		assertEquals(LockingTest.today() + ",", tickedDays(form));
		if (!box(form, R.id.checkBox3).isChecked()) {
			box(form, R.id.checkBox3).performClick();
		}
		String week = tickedDays(form);
		save(form);

		Intent back = nextStarted();
		assertEquals(MainActivity.class.getName(), className(back));
		assertTrue(back.getBooleanExtra("value", false));
		Cursor rules = new LockDataBase(app).selecttime();
		assertEquals(1, rules.getCount());
		assertEquals("Homework", rules.getString(1));
		// Times are stored unpadded: 9:05 becomes "9:5". Columns 5 and 6 hold repeat and flag,
		// both 1.
		assertEquals("9:5", rules.getString(2));
		assertEquals("17:30", rules.getString(3));
		assertEquals(week, rules.getString(4));
		assertEquals(1, rules.getInt(5));
		assertEquals(1, rules.getInt(6));

		TimeLock once = Robolectric.buildActivity(TimeLock.class).setup().get();
		((EditText) once.findViewById(R.id.editText1)).setText("Dentist");
		pickTime(once, R.id.editText2, 14, 0);
		pickTime(once, R.id.editText3, 15, 0);
		// Without repeat ticked, the rule is stored for today only, with repeat 0.
		save(once);
		rules = new LockDataBase(app).selecttime();
		rules.moveToLast();
		assertEquals(LockingTest.today(), rules.getString(4));
		assertEquals(0, rules.getInt(5));
	}

	@Test
	public void editedRuleIsFilledInAndUpdatedUnderItsId() {
		int id = addRule("9:0", "10:0", "Mon,Wed,", 1);
		Intent extras = new Intent().putExtra("_id", id).putExtra("name", "Work").putExtra("from", "9:0")
				.putExtra("to", "10:0").putExtra("week", "Mon,Wed,").putExtra("repeat", 1);
		// The edit form fills its fields from the extras, ticks repeat and the days in "Mon,Wed,",
		// and labels its button Update.
		TimeLock2 form = Robolectric.buildActivity(TimeLock2.class, extras).setup().get();
		assertEquals("Work", text(form, R.id.editText1));
		assertEquals("9:0", text(form, R.id.editText2));
		assertTrue(box(form, R.id.checkBox1).isChecked());
		assertEquals(View.VISIBLE, form.findViewById(R.id.rel).getVisibility());
		assertEquals("Mon,Wed,", tickedDays(form));
		assertEquals("Update", text(form, R.id.tsave));

		((EditText) form.findViewById(R.id.editText1)).setText("ab");
		// A name of two letters is refused, so nothing is stored yet.
		save(form);
		((EditText) form.findViewById(R.id.editText1)).setText("Gym");
		pickTime(form, R.id.editText3, 11, 15);
		// checkBox3 is the Monday box, so unticking it turns "Mon,Wed," into "Wed,".
		box(form, R.id.checkBox3).performClick();
		save(form);
		assertEquals("Gym", rule(id, 1));
		assertEquals("11:15", rule(id, 3));
		assertEquals("Wed,", rule(id, 4));
		Intent back = nextStarted();
		assertEquals(MainActivity.class.getName(), className(back));
		assertTrue(back.getBooleanExtra("value", false));
	}

	/**
	 * Both rule forms check their fields in one order and store nothing until all pass.
	 */
	@Test
	public void ruleFormsCheckTheirFields() {
		// The seeded rule must come out unchanged, which shows that no failed save wrote to it.
		int id = addRule("9:0", "10:0", "Mon,", 1);
		Intent extras = new Intent().putExtra("_id", id).putExtra("name", "Work").putExtra("from", "9:0")
				.putExtra("to", "10:0").putExtra("week", "Mon,").putExtra("repeat", 1);
		Activity[] forms = { Robolectric.buildActivity(TimeLock.class).setup().get(),
				Robolectric.buildActivity(TimeLock2.class, extras).setup().get() };
		// The two forms word the no-day message differently, in the order forms lists them.
		String[] noDay = { "Please select atleast one day", "Please check atleast one check box" };
		for (int f = 0; f < forms.length; f++) {
			Activity form = forms[f];
			EditText name = (EditText) form.findViewById(R.id.editText1);
			name.setText("");
			save(form);
			assertEquals("Please enter name.", name.getError().toString());
			name.setText("ab");
			save(form);
			assertEquals("Please enter atleast 3 letters.", name.getError().toString());
			name.setText("abc");
			((EditText) form.findViewById(R.id.editText2)).setText("");
			save(form);
			assertEquals("Please select from date.", ShadowToast.getTextOfLatestToast());
			pickTime(form, R.id.editText2, 10, 0);
			((EditText) form.findViewById(R.id.editText3)).setText("");
			save(form);
			assertEquals("Please select to date.", ShadowToast.getTextOfLatestToast());
			pickTime(form, R.id.editText3, 10, 0);
			save(form);
			// Equal start and end times (10:00 to 10:00) are refused, and both time fields are
			// cleared.
			assertEquals("Time should not be less then the above time", ShadowToast.getTextOfLatestToast());
			assertEquals("", text(form, R.id.editText2));
			assertEquals("", text(form, R.id.editText3));
			pickTime(form, R.id.editText2, 10, 0);
			pickTime(form, R.id.editText3, 11, 0);
			if (!box(form, R.id.checkBox1).isChecked()) {
				box(form, R.id.checkBox1).performClick();
			}
			for (int day : DAYS) {
				box(form, day).setChecked(false);
			}
			save(form);
			assertEquals(noDay[f], ShadowToast.getTextOfLatestToast());
		}
		// Still a single rule with its old name, and no screen was started, because each save
		// above failed a check.
		assertEquals(1, new LockDataBase(app).selecttime().getCount());
		assertEquals("Work", rule(id, 1));
		assertNull(nextStarted());
	}

	@Test
	public void resolveAttributeGivesTheThemesResourceOrTheDefault() {
		MainActivity main = openMain(new Intent());
		// resolveAttribute gives the theme's resource for an attribute the theme sets. For one it
		// doesn't set, it gives the default passed in, or 0 when none is passed.
		assertEquals(R.style.Widget_AppCompat_Toolbar, com.misavio.applock.utils.Resources.resolveAttribute(main, R.attr.toolbarStyle));
		assertEquals(7, com.misavio.applock.utils.Resources.resolveAttribute(main, R.attr.navigationIcon, 7));
		assertEquals(0, com.misavio.applock.utils.Resources.resolveAttribute(main, R.attr.navigationIcon));
	}
}
