/*
 * Edits an existing timed lock entry. onCreate fills the form from the launching Intent's extras:
 * the id, name, from and to times, a comma-separated list of week days and a repeat flag. It ticks
 * each day check box whose label matches one of those days. The from and to fields open 24-hour
 * time pickers that write their text. The Update button checks the form, builds ContentValues and
 * updates row _id only when the from time is earlier than the to time, then opens MainActivity.
 */
package com.misavio.applock;

import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeLock2 extends ActionBarActivity {
	/**
	 * hour and min are refilled with the current time on each field click and only seed the
	 * picker's starting position.
	 */
	private int hour;
	private int min;
	Calendar calendar;
	Button tsave;
	EditText nameInput, fromInput, toInput;
	CheckBox repeatBox, c2, c3, c4, c5, c6, c7, c8;
	/**
	 * Set by the picker callbacks, but the save path reads the text fields instead.
	 */
	int hr, min1, hr1, min2;
	LockDataBase db;
	/**
	 * Rebuilt on every save click: checked day labels each followed by a comma (e.g. "Mon,Wed,")
	 * when repeat is on, otherwise today's day name.
	 */
	String hasday = "";
	/**
	 * Row id from the extras, used as the key in db.update.
	 */
	int _id;
	RelativeLayout rel;
	/**
	 * Today's abbreviated day name in US locale, e.g. "Tue", computed once in onCreate.
	 */
	String asWeek = "";
	/**
	 * Parsing "H:mm" text gives Dates on the same default day, so compareTo in the save handler
	 * compares only the time of day.
	 */
	private final SimpleDateFormat parser = new SimpleDateFormat("HH:mm");

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;

		// The action bar Up arrow behaves like the back key; every other item is passed to the
		// superclass.
		switch (item.getItemId()) {

		// This is the back button handle
		case android.R.id.home:
			super.onBackPressed();
			break;

		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}

		return retValue;

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Intent i = new Intent(TimeLock2.this, PasswordActivity.class);
		startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_lock);
		rel = (RelativeLayout) findViewById(R.id.rel);
		nameInput = (EditText) findViewById(R.id.editText1);
		fromInput = (EditText) findViewById(R.id.editText2);
		toInput = (EditText) findViewById(R.id.editText3);
		repeatBox = (CheckBox) findViewById(R.id.checkBox1);
		c2 = (CheckBox) findViewById(R.id.checkBox2);
		c3 = (CheckBox) findViewById(R.id.checkBox3);
		c4 = (CheckBox) findViewById(R.id.checkBox4);
		c5 = (CheckBox) findViewById(R.id.checkBox5);
		c6 = (CheckBox) findViewById(R.id.checkBox6);
		c7 = (CheckBox) findViewById(R.id.checkBox7);
		c8 = (CheckBox) findViewById(R.id.checkBox8);
		tsave = (Button) findViewById(R.id.tsave);
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF3D00")));

		getSupportActionBar().setTitle("Update Timer");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		tsave.setText("Update");

		// An exception anywhere in this block, such as missing extras or a null week string, skips
		// everything after it here, including the repeat listener, and is ignored; the form then
		// stays empty.
		try {

			Bundle extras = getIntent().getExtras();

			_id = extras.getInt("_id");
			String name = extras.getString("name");
			String from = extras.getString("from");

			String to = extras.getString("to");
			String week = extras.getString("week");
			int repeat = extras.getInt("repeat");
			// String.split drops trailing empty strings, so a stored "Mon,Wed," gives
			// ["Mon","Wed"].
			String days[] = week.split(",");
			nameInput.setText(name);
			fromInput.setText(from);
			toInput.setText(to);
			// Ticking repeat shows the day panel rel and unticking hides it.
			repeatBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (repeatBox.isChecked()) {
						rel.setVisibility(View.VISIBLE);
					} else {
						rel.setVisibility(View.GONE);
					}
				}
			});
			// In both branches, days are matched against each check box's label text. In the
			// non-repeat branch the panel visibility is left as the layout sets it.
			if (repeat == 1) {
				repeatBox.setChecked(true);
				rel.setVisibility(View.VISIBLE);
				for (int j = 0; j < days.length; j++) {
					if (days[j].equals(c2.getText())) {
						c2.setChecked(true);
					}
					if (days[j].equals(c3.getText())) {
						c3.setChecked(true);
					}
					if (days[j].equals(c4.getText())) {
						c4.setChecked(true);
					}
					if (days[j].equals(c5.getText())) {
						c5.setChecked(true);
					}
					if (days[j].equals(c6.getText())) {
						c6.setChecked(true);
					}
					if (days[j].equals(c7.getText())) {
						c7.setChecked(true);
					}
					if (days[j].equals(c8.getText())) {
						c8.setChecked(true);
					}

				}
			} else {
				repeatBox.setChecked(false);
				for (int j = 0; j < days.length; j++) {
					if (days[j].equals(c2.getText())) {
						c2.setChecked(true);
					}
					if (days[j].equals(c3.getText())) {
						c3.setChecked(true);
					}
					if (days[j].equals(c4.getText())) {
						c4.setChecked(true);
					}
					if (days[j].equals(c5.getText())) {
						c5.setChecked(true);
					}
					if (days[j].equals(c6.getText())) {
						c6.setChecked(true);
					}
					if (days[j].equals(c7.getText())) {
						c7.setChecked(true);
					}
					if (days[j].equals(c8.getText())) {
						c8.setChecked(true);
					}

				}
			}

		} catch (Exception e) {
		}

		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE", Locale.US);
		asWeek = dateFormat.format(now);
		db = new LockDataBase(getApplicationContext());
		tsave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String date = fromInput.getText().toString();
				String date1 = toInput.getText().toString();
				String name = nameInput.getText().toString();
				// Reset so that repeated clicks do not append days onto the previous attempt.
				hasday = "";
				if (repeatBox.isChecked()) {

					if (c2.isChecked()) {
						hasday += c2.getText() + ",";
					}
					if (c3.isChecked()) {
						hasday += c3.getText() + ",";
					}
					if (c4.isChecked()) {
						hasday += c4.getText() + ",";
					}
					if (c5.isChecked()) {
						hasday += c5.getText() + ",";
					}
					if (c6.isChecked()) {
						hasday += c6.getText() + ",";
					}
					if (c7.isChecked()) {
						hasday += c7.getText() + ",";
					}
					if (c8.isChecked()) {
						hasday += c8.getText() + ",";
					}

				} else {
					// A non-repeating entry stores only the current day name.
					hasday = asWeek;
				}
				
				// Only the first failing check is reported: empty name, then a name shorter than 3
				// characters, then an empty from time, then an empty to time.
				if (name.length() <= 0){
					nameInput.setError(Html.fromHtml("<font color='red'>Please enter name.</font>"));
					nameInput.requestFocus();
				}
				else if (name.length() <= 2) {
					nameInput.setError(Html.fromHtml("<font color='red'>Please enter atleast 3 letters." +
							"</font>"));

					nameInput.requestFocus();
					
				} 
				else if (TextUtils.isEmpty(date)) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"Please select from date.", Toast.LENGTH_LONG);
					toast.show();
				}

				else if (TextUtils.isEmpty(date1)) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"Please select to date.", Toast.LENGTH_LONG);
					toast.show();
				}

				else if (!TextUtils.isEmpty(date1) && !TextUtils.isEmpty(date)
						&& !TextUtils.isEmpty(name)) {
					try {
						Date d = parser.parse(date);
						Date d1 = parser.parse(date1);

						// x < 0 only when from is strictly earlier. For example, 9:30 to 17:00 is
						// saved, but 18:00 to 8:00 or two equal times clear both fields, so a
						// range cannot cross midnight.
						int x = d.compareTo(d1);
						ContentValues valor = new ContentValues();
						valor.put("name", name);
						valor.put("fromto", date);
						valor.put("tofrom", date1);

						valor.put("week", hasday);
						// repeat is stored as 1 or 0 and flag is always set to 1 on update.
						if (repeatBox.isChecked()) {
							valor.put("repeat", 1);
						} else {
							valor.put("repeat", 0);
						}
						valor.put("flag", 1);
						if (x < 0) {
							if (repeatBox.isChecked()) {
								// With repeat on, at least one day box must be ticked; otherwise
								// the method returns without writing.
								if (c2.isChecked() || c3.isChecked()
										|| c4.isChecked() || c5.isChecked()
										|| c6.isChecked() || c7.isChecked()
										|| c8.isChecked()) {
									db.update(valor, _id);
									// The toast shows the parsed from time as a full Date string.
									Toast toast = Toast.makeText(
											getApplicationContext(), "" + d,
											5000);
									toast.show();

									// After a successful update, MainActivity is started with the
									// extra "value" set to true.
									Intent k = new Intent(getApplication(),
											MainActivity.class);
									k.putExtra("value", true);
									startActivity(k);
								}

								else {
									Toast toast = Toast
											.makeText(
													getApplicationContext(),
													"Please check atleast one check box",
													Toast.LENGTH_LONG);
									toast.show();
									return;
								}
							}

							else {
								db.update(valor, _id);
								Toast toast = Toast.makeText(
										getApplicationContext(), "" + d, 5000);
								toast.show();
								Intent k = new Intent(getApplication(),
										MainActivity.class);
								k.putExtra("value", true);
								startActivity(k);
							}
						} else {
							toInput.setText("");
							fromInput.setText("");
							Toast
									.makeText(getApplicationContext(),
											"Time should not be less then the above time",
											Toast.LENGTH_LONG).show();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});

		fromInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens at the current time in 24-hour mode. Minutes are written
				// without padding, so 9:05 appears as "9:5", which the parser still reads.
				calendar = Calendar.getInstance();
				hour = calendar.get(Calendar.HOUR_OF_DAY);
				min = calendar.get(Calendar.MINUTE);
				TimePickerDialog tp = new TimePickerDialog(TimeLock2.this,
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								// update time in text view
								fromInput.setText(hourOfDay + ":" + minute);
								hr = hourOfDay;
								min1 = minute;
							}
						}, hour, min, true);
				tp.setTitle("Select Time");
				tp.show();
			}
		});

		toInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as the from picker, but it writes into the to field.
				calendar = Calendar.getInstance();
				hour = calendar.get(Calendar.HOUR_OF_DAY);
				min = calendar.get(Calendar.MINUTE);
				TimePickerDialog tp = new TimePickerDialog(TimeLock2.this,
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								// update time in text view
								toInput.setText(hourOfDay + ":" + minute);
								hr1 = hourOfDay;
								min2 = minute;
							}
						}, hour, min, true);
				tp.setTitle("Select Time");
				tp.show();
			}
		});

		// Any failure while loading the banner ad is ignored, so the screen works without it.
		try {
			AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		} catch (Exception e) {
		}
	}
}
