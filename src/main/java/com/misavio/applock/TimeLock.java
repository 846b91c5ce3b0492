/*
 * Provides the screen for creating a time-lock entry: a name, a start and end time picked from
 * 24-hour time-picker dialogs, and optionally a set of weekdays on which it repeats. Tapping save
 * validates the inputs in a fixed order, parses both times with the shared "HH:mm" parser and
 * requires the start to be earlier than the end. It then writes one row through
 * LockDataBase.inserttime and opens MainActivity. The static MainActivity.isAdShow flag decides
 * whether coming back to this screen sends the user to PasswordActivity.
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

public class TimeLock extends ActionBarActivity{
	EditText nameInput,fromInput,toInput;
	CheckBox repeatBox,c2,c3,c4,c5,c6,c7,c8;
	/**
	 * hasday collects the chosen day labels on each save, asWeek holds today's short day name, and
	 * hasday1 is a copy of asWeek used when the repeat box is ticked.
	 */
	String hasday="",asWeek="",hasday1="";
	RelativeLayout rel;
	LockDataBase db;
	Button tsave;
	Calendar calendar;
	private int hour,min;
	int hr,min1,hr1,min2;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	super.onBackPressed();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	 /**
	  * If MainActivity.isAdShow is false, restarting this screen opens PasswordActivity and
	  * finishes this one. Otherwise the flag is only reset, so the password step is skipped just
	  * once after an ad and applies again on the next restart.
	  */
	 protected void onRestart() 
	    {
	        super.onRestart();
	    try{
	        if(MainActivity.isAdShow==false)
	        {
	        	  Intent  i= new Intent(this, PasswordActivity.class);
	              startActivity(i);
	              finish();
	        }
	        else
	        {
	        	 MainActivity.isAdShow=false;
	        }
	        
	    } catch (Exception e){}
	    }

	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.time_lock);
	        nameInput=(EditText)findViewById(R.id.editText1);
	        fromInput=(EditText)findViewById(R.id.editText2);
	        toInput=(EditText)findViewById(R.id.editText3);
	        repeatBox=(CheckBox)findViewById(R.id.checkBox1);
	        c2=(CheckBox)findViewById(R.id.checkBox2);
	        c3=(CheckBox)findViewById(R.id.checkBox3);
	        c4=(CheckBox)findViewById(R.id.checkBox4);
	        c5=(CheckBox)findViewById(R.id.checkBox5);
	        c6=(CheckBox)findViewById(R.id.checkBox6);
	        c7=(CheckBox)findViewById(R.id.checkBox7);
	        c8=(CheckBox)findViewById(R.id.checkBox8);
	        rel=(RelativeLayout)findViewById(R.id.rel);
	        ActionBar bar = getSupportActionBar();
	        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF3D00")));
	        getSupportActionBar().setTitle("Add Timer");
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        Date now1 = new Date();
	        // Formatted once in onCreate with Locale.US, giving a name such as "Mon" whatever the
	        // device language; the day-box labels are compared against this text.
	        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE", Locale.US);
	        asWeek = dateFormat.format(now1);
	        repeatBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				// Ticking repeat shows the day panel and compares today's name with each day box's
				// label using String.equals, checking the matching box. Unticking only hides the
				// panel; the boxes stay checked but are ignored on save because repeatBox is
				// unchecked.
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
				{
					
					if(repeatBox.isChecked())
					{
						
						rel.setVisibility(View.VISIBLE);
						hasday1=asWeek;
						if(hasday1.equals(c2.getText()))
						{
							c2.setChecked(true);
						}
						if(hasday1.equals(c3.getText()))
						{
							c3.setChecked(true);;
						}
						if(hasday1.equals(c4.getText()))
						{
							c4.setChecked(true);
						}
						if(hasday1.equals(c5.getText()))
						{
							c5.setChecked(true);
						}
						if(hasday1.equals(c6.getText()))
						{
							c6.setChecked(true);
						}
						if(hasday1.equals(c7.getText()))
						{
							c7.setChecked(true);
						}
						if(hasday1.equals(c8.getText()))
						{
							c8.setChecked(true);
						}
						
					}
					else
					{
						rel.setVisibility(View.GONE);
					}
					
				}
			});
	        db=new LockDataBase(getApplicationContext());
	        tsave=(Button)findViewById(R.id.tsave);
	        tsave.setOnClickListener(new View.OnClickListener() 
	        {
				
				public void onClick(View v) 
				{
					 
					String date= fromInput.getText().toString();
					String date1=toInput.getText().toString();
					String name = nameInput.getText().toString();
					
			// Reset on every click so that pressing save again after a failed check does not add
			// the days twice.
			hasday = "";
			if (repeatBox.isChecked()) 
			{
				if(c2.isChecked())
				{
				// Labels are appended in box order, each followed by a comma; with the Mon and Wed
				// boxes checked the result is "Mon,Wed," with a trailing comma.
				hasday = hasday + c2.getText()+",";
				
				}
				if(c3.isChecked())
				{
					hasday = hasday + c3.getText()+",";
					
				}
				if(c4.isChecked())
				{
					hasday = hasday + c4.getText()+",";
					
				}
				if(c5.isChecked())
				{
					hasday = hasday + c5.getText()+",";
					
				}
				if(c6.isChecked())
				{
					hasday = hasday + c6.getText()+",";
				}
				if(c7.isChecked())
				{
					hasday = hasday + c7.getText()+",";
					
				}
				if(c8.isChecked())
				{
					hasday = hasday + c8.getText()+",";
					
				}
			}
			else
			{
				// A non-repeating entry stores just today's name, for example "Tue", so it only
				// matches the day on which it was created.
				hasday=asWeek;
			}
						
					 // Checks run in order and only the first failure is reported: an empty name,
					 // a name of one or two characters, a missing start time, then a missing end
					 // time.
					 if (name.length() <= 0) 
					{
							nameInput.setError(Html.fromHtml("<font color='red'>Please enter name.</font>"));
							nameInput.requestFocus();
					}
					else if(name.length() <= 2)
					{
						nameInput.setError(Html.fromHtml("<font color='red'>Please enter atleast 3 letters.</font>"));
							nameInput.requestFocus();
					}
					else if(TextUtils.isEmpty(date))
					{
						Toast.makeText(getApplicationContext(),"" +"Please select from date." ,5000).show();
					}
					else if(TextUtils.isEmpty(date1))
					{
						Toast.makeText(getApplicationContext(),"" +"Please select to date." ,5000).show();
					}
					else if(TextUtils.isEmpty(date1)==false && TextUtils.isEmpty(date)==false && TextUtils.isEmpty(name)==false)
					{
						
						java.util.Date d;
						
				            try
				            {
				                // A ParseException from either field skips the insert; the catch
				                // block only prints the stack trace and shows no message.
				                d = parser.parse(date);
				               
				                java.util.Date d1 = parser.parse(date1);
				                // Negative only when the start is strictly earlier. From 22:00 to
				                // 06:00, or equal times, fall to the else branch, so a range
				                // cannot cross midnight.
				                int x = d.compareTo(d1);
				                ContentValues valor = new ContentValues();
				                valor.put("name",name);
								valor.put("fromto", date);
								valor.put("tofrom", date1);
								valor.put("week", hasday);
								if(repeatBox.isChecked())
								{
									valor.put("repeat",1);
								}
								else
								{
									valor.put("repeat",0);
								}
								// New entries are saved with flag 1, which TimeLock1 reads as the
								// enabled state of the row's toggle.
								valor.put("flag",1);
								
				                if (x < 0) 
				                {
				                   	 if (repeatBox.isChecked()) 
										{
											// A repeating entry with no day box checked is not
											// saved; the user gets a message and the form keeps
											// its values.
											if(c2.isChecked() || c3.isChecked() || c4.isChecked() || c5.isChecked() || c6.isChecked() || c7.isChecked() || c8.isChecked())
											{
												db.inserttime(valor);
												Toast.makeText(getApplicationContext(),"" + d ,5000).show();
												// The extra "value" set to true goes to
												// MainActivity. This activity is not finished, so it
												// stays on the back stack.
												Intent i =new Intent(getApplication(),MainActivity.class);
												i.putExtra("value", true);
												startActivity(i);
												
											}
											else
											{
												Toast.makeText(getApplicationContext(),"" +"Please select atleast one day" ,5000).show();
											}
					
										}
										else 
										{
											db.inserttime(valor);
											Toast.makeText(getApplicationContext(),""+d ,5000).show();
											Intent i =new Intent(getApplication(),MainActivity.class);
											i.putExtra("value", true);
											startActivity(i);
										}
				                    
				                }
				                else
				                {
				                	 // On a rejected range both time fields are cleared, so both
				                	 // times must be picked again.
				                	 toInput.setText("");
									 fromInput.setText("");
				                	Toast.makeText(getApplicationContext(),"" +"Time should not be less then the above time" ,5000).show();
				                	
				                }
				                	
						            }catch (ParseException e){
						                e.printStackTrace();
						            }
					}
				}
			});
	        
	       fromInput.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				calendar = Calendar.getInstance();
				hour = calendar.get(Calendar.HOUR_OF_DAY);
				min = calendar.get(Calendar.MINUTE);
				TimePickerDialog tp=new TimePickerDialog(TimeLock.this,new TimePickerDialog.OnTimeSetListener() {
					
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
					{
						// Hour and minute are joined without zero padding, so 9 and 5 give "9:5";
						// the parser still reads this as 09:05 because each number field is
						// followed by the ':' separator.
						fromInput.setText(hourOfDay + ":" + minute );
						hr=hourOfDay;
						min1=minute;
						
					}
				}, hour, min, true);
				tp.setTitle("Select Time");
				tp.show();
			}
	        });
	       
	       toInput.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					calendar = Calendar.getInstance();
					hour = calendar.get(Calendar.HOUR_OF_DAY);
					min = calendar.get(Calendar.MINUTE);
					TimePickerDialog tp=new TimePickerDialog(TimeLock.this,new TimePickerDialog.OnTimeSetListener() {
						
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
						{
							toInput.setText(hourOfDay + ":" + minute );
							hr1=hourOfDay;
							min2=minute;
							
						}
					}, hour, min, true);
					tp.setTitle("Select Time");
					tp.show();
				}
		        });
	       
		try {

			AdView adView = (AdView) this.findViewById(R.id.adView);

			AdRequest adRequest = new AdRequest.Builder()

			.build();

			// Start loading the ad in the background.

			adView.loadAd(adRequest);

		} catch (Exception e) {

		}
		
	}
	/**
	 * Used by the save handler to turn the entered "H:m" text into dates that are compared by time
	 * of day only.
	 */
	private final SimpleDateFormat parser = new SimpleDateFormat("HH:mm");

	
	
	
}
