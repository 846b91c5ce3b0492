/*
 * Sets up device state for tests through Robolectric shadows. It adds other packages with a label,
 * an icon and an optional launcher activity to the package manager. It can set which package is
 * running, and it can shift the default time zone to give a chosen local time of day. Each helper
 * acts on the shared test application, so its effects are seen by any code that asks the package
 * manager, the activity manager or the default time zone.
 */
package com.misavio.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Other apps on the test device, which one is in front, and the time of day it is.
 */
class TestApps {

	static void install(String packageName, String label, boolean launchable) {
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// The label is stored as nonLocalizedLabel so it is read without any resources for the
		// package.
		info.applicationInfo.nonLocalizedLabel = label;
		packages.installPackage(info);
		packages.setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
		// Launchable packages get an activity named packageName + ".Main" with a MAIN/LAUNCHER
		// filter, so queries for launcher activities find them; others are installed but not
		// listed there.
		if (launchable) {
			ComponentName main = new ComponentName(packageName, packageName + ".Main");
			packages.addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			packages.addIntentFilterForActivity(main, filter);
		}
	}

	static void bringToFront(String packageName) {
		ActivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
		// Replaces the whole running process list with a single process for this package, using
		// pid 1.
		shadowOf(manager).setProcesses(Collections.singletonList(
				new ActivityManager.RunningAppProcessInfo(packageName, 1, new String[] { packageName })));
	}

	/**
	 * Sets the default time zone so that the local time is now hour:minute; returns the zone it
	 * replaced.
	 */
	static TimeZone setLocalTime(int hour, int minute) {
		TimeZone before = TimeZone.getDefault();
		long day = 24 * 3600 * 1000L;
		// Current UTC time of day is subtracted from the target. Example: target 14:30 is
		// 52,200,000 ms; at 10:00 UTC (36,000,000) the offset is 16,200,000, UTC+4:30. Java's
		// remainder keeps the sign, so an earlier target gives a negative offset.
		long offset = ((hour * 60 + minute) * 60 * 1000L - System.currentTimeMillis() % day) % day;
		// Keeps the offset within half a day each way. Example: target 01:00 at 23:00 UTC gives
		// -22 h, moved to +2 h. This keeps the value within int range for the cast.
		if (offset > day / 2) {
			offset -= day;
		} else if (offset < -day / 2) {
			offset += day;
		}
		// SimpleTimeZone with no rules has no daylight saving, so the offset is fixed. The time
		// drifts forward from the requested time as the clock runs.
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
		return before;
	}
}
