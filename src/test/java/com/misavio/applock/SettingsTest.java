/*
 * Tests drive the Settings preference screen and the plain Settings1 layout under Robolectric by
 * tapping rows, answering dialogs and feeding results back. They then check the app's default
 * shared preferences, the summaries shown and the intents each action starts. Most tests follow
 * one path: tap a row, run the main looper in nextStarted, read the started intent, and for
 * pattern drawing build a LockPatternActivity and hand its result back with drawAndReturn. The
 * tests also check the device-admin flow across a recreate and check that the PIN screen comes
 * back when a screen is left and reopened.
 */
package com.misavio.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

/**
 * The settings screens: Settings (preferences, with a toolbar) and Settings1 (a plain layout).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Both fields point at the same Robolectric application, so the preferences read here are the
	 * ones the screens under test write.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * setup runs create, start and resume, so the returned screen has its preference list built
	 * and ready to tap.
	 */
	Settings openSettings() {
		return Robolectric.buildActivity(Settings.class).setup().get();
	}

	/**
	 * Taps the preference with this key as a user taps its row.
	 */
	static void tap(Settings screen, String key) {
		// Goes through the ListView rather than calling the preference directly, so the screen's
		// own row click handling runs as it would for a user.
		ListView list = screen.getListView();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Identity comparison is enough because the adapter's items are the Preference objects
			// themselves, and findPreference returns that same instance.
			if (rows.getItem(i) == screen.findPreference(key)) {
				list.performItemClick(rows.getView(i, null, list), i, i);
				return;
			}
		}
		// Fails the test at once when no row holds that preference, instead of letting a later
		// assertion fail with a less clear message.
		throw new AssertionError("no row " + key);
	}

	/**
	 * Picks entry which of the lock type list. ListPreference posts the dialog's dismiss, which
	 * sets the value, to the dialog's decor view; here the test closes the dialog as that would.
	 */
	static void chooseLockType(Settings screen, int which) {
		tap(screen, "values");
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks the entry at position which; in the lock type list the tests use 0 for the PIN
		// lock and 1 for the pattern lock, as the stored values "0" and "1" show.
		list.getListView().performItemClick(null, which, which);
		list.dismiss();
	}

	Intent nextStarted() {
		// Idling the main looper first runs any posted work, such as a dialog dismiss or a
		// deferred startActivity, before the started list is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns and removes the oldest started intent, or null when nothing was started, so each
		// call sees only what happened since the last one.
		return shadowOf(app).getNextStartedActivity();
	}

	String pattern() {
		// The drawn pattern is kept in its own preferences file under a key of the same name; null
		// means no pattern has been saved.
		return app.getSharedPreferences("patternpassword", 0).getString("patternpassword", null);
	}

	void drawAndReturn(android.app.Activity caller, Intent create, String cells) {
		LockPatternActivity draw = Robolectric.buildActivity(LockPatternActivity.class, create).setup().get();
		// A null cells string stands for the user backing out, which the shown LockPatternActivity
		// answers with RESULT_CANCELED.
		if (cells == null) {
			draw.onBackPressed();
		} else {
			LockingTest.draw(draw, cells);
		}
		// Delivers the drawing screen's result code and data to the caller against the same
		// intent, as the system would on return.
		shadowOf(caller).receiveResult(create, shadowOf(draw).getResultCode(), shadowOf(draw).getResultIntent());
	}

	@Test
	public void toolbarSitsOnTopAndGoesBackToTheMainScreen() {
		Settings screen = openSettings();
		Toolbar bar = LockingTest.find(screen.getWindow().getDecorView(), Toolbar.class, null);
		// Index 0 in its parent shows the toolbar is placed above the preference list, not after
		// it.
		assertEquals(0, ((ViewGroup) bar.getParent()).indexOfChild(bar));
		assertEquals("Settings", bar.getTitle().toString());
		// The navigation button is the toolbar's ImageButton child; clicking it should finish
		// Settings and start MainActivity.
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof ImageButton) {
				bar.getChildAt(i).performClick();
			}
		}
		assertTrue(screen.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void appLockSwitchStoresItsStateAndSaysSo() {
		Settings screen = openSettings();
		// The switch's stored default is on, so its first tap turns it off and the second turns it
		// back on.
		SwitchPreference appLock = (SwitchPreference) screen.findPreference("appunlock");
		assertEquals("Turn OFF to disable app Lock", appLock.getSummary());
		tap(screen, "appunlock");
		assertFalse(settings.getBoolean("appunlock", true));
		assertEquals("Turn ON to enable app Lock", appLock.getSummary());
		// A freshly opened screen shows the off summary too, so the summary comes from the stored
		// value, not only from the switch's click handler.
		assertEquals("Turn ON to enable app Lock", openSettings().findPreference("appunlock").getSummary());
		tap(screen, "appunlock");
		assertTrue(settings.getBoolean("appunlock", false));
	}

	@Test
	public void uninstallProtectionAddsAndRemovesTheDeviceAdmin() {
		// The controller is kept so the screen can be recreated later in the same test while a
		// device-admin request is pending.
		org.robolectric.android.controller.ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
		Settings screen = controller.get();
		SwitchPreference uninstall = (SwitchPreference) screen.findPreference("uninstall");
		tap(screen, "uninstall");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Uninstall Security", shadowOf(ask).getTitle().toString());
		// The negative answer, then a cancel, and then a RESULT_CANCELED from the system screen
		// must each leave the switch off and start nothing further.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(nextStarted());
		assertFalse(uninstall.isChecked());

		tap(screen, "uninstall");
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		assertNull(nextStarted());
		assertFalse(uninstall.isChecked());
		assertFalse(settings.getBoolean("uninstall", true));

		tap(screen, "uninstall");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent add = nextStarted();
		// The positive answer asks the system to add DemoDeviceAdminReceiver as device admin; the
		// component read here is reused later to mark it active.
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, add.getAction());
		ComponentName admin = add.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
		assertEquals(DemoDeviceAdminReceiver.class.getName(), admin.getClassName());
		shadowOf(screen).receiveResult(add, android.app.Activity.RESULT_CANCELED, null);
		assertFalse(uninstall.isChecked());

		tap(screen, "uninstall");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		add = nextStarted();
		DevicePolicyManager policy = app.getSystemService(DevicePolicyManager.class);
		// Marks the admin active before the result arrives, as the system would after the user
		// accepts.
		shadowOf(policy).setActiveAdmin(admin);
		// The screen is built anew (turned, say) while the system's screen is in front.
		screen = controller.recreate().get();
		// The preference is looked up again because the earlier one belongs to the destroyed
		// screen.
		uninstall = (SwitchPreference) screen.findPreference("uninstall");
		// The result is handled by the recreated screen, so it must work out the switch state from
		// the admin's status, not from anything kept in the old instance.
		shadowOf(screen).receiveResult(add, android.app.Activity.RESULT_OK, null);
		assertTrue(uninstall.isChecked());
		assertTrue(settings.getBoolean("uninstall", false));
		assertEquals("Disable this first if you want to uninstall AppLock", uninstall.getSummary());

		// Tapping the checked switch removes the admin with no confirmation dialog and turns the
		// switch off.
		tap(screen, "uninstall");
		assertFalse(policy.isAdminActive(admin));
		assertFalse(uninstall.isChecked());
	}

	@Test
	public void rowsOpenResetChangeEmailAndPatternDrawing() {
		// Stored theme 2 leads to the Dark1 pattern style below; with no theme stored, Settings1
		// asks for the plain Dark style.
		app.getSharedPreferences("theme", 0).edit().putInt("theme", 2).commit();
		Settings screen = openSettings();
		tap(screen, "pin");
		assertEquals(Reset.class.getName(), nextStarted().getComponent().getClassName());
		tap(screen, "email1");
		assertEquals(ChangeEmail.class.getName(), nextStarted().getComponent().getClassName());
		// Opening ChangeEmail from this row also sets the static MainActivity.resetEmail flag,
		// which ChangeEmail reads and clears.
		assertTrue(MainActivity.resetEmail);
		tap(screen, "pattern");
		Intent create = nextStarted();
		assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, create.getAction());
		assertEquals(R.style.Alp_42447968_Theme_Dark1, create.getIntExtra(LockPatternActivity.EXTRA_THEME, 0));
		drawAndReturn(screen, create, "2468");
		assertEquals("2468", pattern());
		assertEquals("ok", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void choosingPatternLockWithNoPatternDrawsOneOrFallsBack() {
		Settings screen = openSettings();
		ListPreference type = (ListPreference) screen.findPreference("values");
		// First pass backs out of drawing and the lock type falls back to "0"; second pass draws
		// "123", so "1" is kept and the pattern is saved.
		for (String cells : new String[] { null, "123" }) {
			chooseLockType(screen, 1);
			Intent create = nextStarted();
			assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, create.getAction());
			drawAndReturn(screen, create, cells);
			assertEquals(cells == null ? "0" : "1", type.getValue());
			assertEquals(cells == null ? "0" : "1", settings.getString("values", null));
		}
		assertEquals("123", pattern());
		chooseLockType(screen, 0);
		// Once a pattern is saved, choosing the pattern lock again starts no drawing screen and
		// simply stores "1".
		chooseLockType(screen, 1);
		assertNull(nextStarted());
		assertEquals("1", settings.getString("values", null));
	}

	@Test
	public void comingBackAsksForThePinUnlessFromItsOwnScreens() {
		org.robolectric.android.controller.ActivityController<Settings> outside = Robolectric.buildActivity(Settings.class).setup();
		// Stopping and restarting a screen opened directly brings up PasswordActivity to ask for
		// the PIN.
		outside.stop().restart();
		assertEquals(PasswordActivity.class.getName(), nextStarted().getComponent().getClassName());

		org.robolectric.android.controller.ActivityController<Settings> own = Robolectric.buildActivity(Settings.class).setup();
		// Leaving through the app's own row to Reset exempts only the next return; the second stop
		// and restart asks for the PIN again.
		tap(own.get(), "pin");
		nextStarted();
		own.stop().restart();
		assertNull(nextStarted());
		own.stop().restart();
		assertEquals(PasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void settings1StoresAppLockAndLockTypeAndOpensItsRows() {
		org.robolectric.android.controller.ActivityController<Settings1> controller = Robolectric.buildActivity(Settings1.class).setup();
		Settings1 screen = controller.get();
		CheckBox appLock = (CheckBox) screen.findViewById(R.id.checkBox1);
		// The app-lock box starts checked; clicking the box or its row R.id.rel each toggle it and
		// store the new state under "appunlock".
		assertTrue(appLock.isChecked());
		appLock.performClick();
		assertFalse(settings.getBoolean("appunlock", true));
		screen.findViewById(R.id.rel).performClick();
		assertTrue(appLock.isChecked());
		assertTrue(settings.getBoolean("appunlock", false));

		RadioGroup type = (RadioGroup) screen.findViewById(R.id.lock1);
		assertTrue(((RadioButton) screen.findViewById(R.id.passlock)).isChecked());
		((RadioButton) type.getChildAt(1)).performClick();
		assertEquals("1", settings.getString("values", null));
		Intent create = nextStarted();
		assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, create.getAction());
		// Backing out of drawing moves the selection back to the PIN radio and stores "0".
		drawAndReturn(screen, create, null);
		assertTrue(((RadioButton) screen.findViewById(R.id.passlock)).isChecked());
		assertEquals("0", settings.getString("values", null));

		screen.findViewById(R.id.rel3).performClick();
		assertEquals(Reset.class.getName(), nextStarted().getComponent().getClassName());
		screen.findViewById(R.id.title3).performClick();
		assertEquals(ChangeEmail.class.getName(), nextStarted().getComponent().getClassName());
		screen.findViewById(R.id.title2).performClick();
		create = nextStarted();
		assertEquals(R.style.Alp_42447968_Theme_Dark, create.getIntExtra(LockPatternActivity.EXTRA_THEME, 0));
		drawAndReturn(screen, create, "97");
		assertEquals("97", pattern());
		controller.stop().restart();
		// As in Settings, returning from one of its own screens asks nothing, but the next return
		// does.
		assertNull(nextStarted());
		controller.stop().restart();
		assertEquals(PasswordActivity.class.getName(), nextStarted().getComponent().getClassName());

		// With "values" removed, a new Settings1 selects the first radio by default.
		settings.edit().remove("values").commit();
		Settings1 again = Robolectric.buildActivity(Settings1.class).setup().get();
		assertTrue(((RadioButton) ((RadioGroup) again.findViewById(R.id.lock1)).getChildAt(0)).isChecked());
	}
}
