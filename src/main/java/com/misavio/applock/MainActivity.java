package com.misavio.applock;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The main screen: two pages, the apps to lock (Home) and the time rules (TimeLock1). It starts
 * LockService, which does the locking.
 */
public class MainActivity extends ActionBarActivity {

	/**
	 * Set by Settings before it opens ChangeEmail, so that ChangeEmail fills in the stored email
	 * and hint; ChangeEmail clears it.
	 */
	static boolean resetEmail;
	/**
	 * Set while an interstitial ad shows, so that TimeLock's onRestart lets the user back in once.
	 */
	static boolean isAdShow;
	/**
	 * Set by TimeLock1 before it opens TimeLock or TimeLock2, so that coming back here doesn't ask
	 * for the PIN.
	 */
	static boolean islock;
	/**
	 * Set on every onCreate from the active network. No active network counts as offline.
	 */
	static boolean isInternetPresent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no network, so the null check must come
		// before isConnected.
		isInternetPresent = network != null && network.isConnected();
		// This runs on every creation of the main screen. If LockService is already running, this
		// only delivers another start command.
		startService(new Intent(getApplicationContext(), LockService.class));

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new Home() : new TimeLock1();
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return position == 0 ? "Apps" : "Time Lock";
			}
		});
		// TimeLock and TimeLock2 come back here with "value" to show the time rules.
		if (getIntent().getBooleanExtra("value", false)) {
			pager.setCurrentItem(1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(getApplicationContext(), Settings.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Coming back from elsewhere asks for the PIN, which opens a new main screen.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// While islock is set, coming back skips the PIN. Nothing here clears it.
		if (!islock) {
			Intent i = new Intent(getApplicationContext(), PasswordActivity.class);
			// This screen finishes itself, so a right PIN in PasswordActivity opens a fresh main
			// screen instead of revealing this one.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	}
}
