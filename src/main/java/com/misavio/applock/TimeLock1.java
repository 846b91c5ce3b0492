/*
 * Shows a fragment listing the saved time locks from LockDataBase.selecttime in a ListView, backed
 * directly by one shared Cursor. Each row shows the name and the start and end times, with a
 * toggle for the row's flag and a delete button. Tapping a row opens TimeLock2 with that row's
 * columns, and the add button opens TimeLock. On each resume, clearExpired first turns off the
 * flag of non-repeating entries scheduled for today whose end time has passed, and then refresh
 * reloads the list. An interstitial ad is shown as soon as it loads, and MainActivity.isAdShow is
 * set so that the next restart skips the password screen.
 */
package com.misavio.applock;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeLock1 extends Fragment {
	Cursor cursor;
	ListView listView;
	TimeAdapter adapter;
	Button addButton;
	LockDataBase db;
	RelativeLayout adlay;
	AlertDialog.Builder dialog;
	View rootView,adlay1;
	 /**
	  * Holds the result of the most recent getWeek call; because it is a field, its value carries
	  * over between calls.
	  */
	 boolean isWeek;
	 Date currdate,end;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.time_lock1, container, false);
		// MainActivity.islock is set to true just before this fragment launches another activity,
		// and back to false when the view is built and on resume.
		MainActivity.islock=false;
		addButton=(Button)rootView.findViewById(R.id.save);
		listView=(ListView)rootView.findViewById(R.id.lview);
		try {
			adlay=(RelativeLayout)rootView.findViewById(R.id.adlay);
			adlay1 =  rootView.findViewById(R.id.topad);
			if(MainActivity.isInternetPresent==false)
			{
			  adlay1.setVisibility(View.GONE);	
			}
			
		}catch (Exception e) {
		
		}
		
		db=new LockDataBase(getActivity());
		refresh();
		db.close();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							
				public void onItemClick(AdapterView<?> parent,View view, int position,long id)
				{
					MainActivity.islock=true;
					// The adapter and click handlers share one cursor, so it must be moved to the
					// tapped row first. Columns 0 to 5 are read as id, name, start, end, week and
					// repeat.
					cursor.moveToPosition(position);
					Intent i = new Intent(getActivity(),TimeLock2.class);
					i.putExtra("_id", cursor.getInt(0));
					i.putExtra("name", cursor.getString(1));
					i.putExtra("from", cursor.getString(2));
					i.putExtra("to", cursor.getString(3));
					i.putExtra("week",cursor.getString(4));
					i.putExtra("repeat",cursor.getInt(5));
					getActivity().startActivity(i);
				}
			});
		
		
		addButton.setOnClickListener(new View.OnClickListener() {
			
				
				public void onClick(View v) {
					MainActivity.islock=true;
					Intent i = new Intent(getActivity(),TimeLock.class);
					getActivity().startActivity(i);
					
				}
			});
		

		try {

			AdView adView = (AdView)rootView. findViewById(R.id.adView);

			AdRequest adRequest = new AdRequest.Builder()

			.build();

			// Start loading the ad in the background.

			adView.loadAd(adRequest);

		} catch (Exception e) {

		}
		
		try {
			
		     interstitial = new InterstitialAd(getActivity());	
		        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN");
			     AdRequest adRequest2 = new AdRequest.Builder().build();
			     interstitial.loadAd(adRequest2);
		    } catch (Exception e) {

			}


			// Prepare an Interstitial Ad Listener
			
	
			try {

			interstitial.setAdListener(new AdListener() {
			  
			   
			   public void onAdLoaded() {
			    // Call displayInterstitial() function
			    displayInterstitial();
			    // Set after the ad is shown so that TimeLock.onRestart does not send the user to
			    // the password screen when they return from the ad.
			    MainActivity.isAdShow=true;
			   }
			  });
			} catch (Exception e) {
				
				}
				
		return rootView;
	}
	private InterstitialAd interstitial;
	
	public void displayInterstitial() {
		
		  
	    if (interstitial.isLoaded()) 
	    {
	       interstitial.show();
	    }
	  }	
	
	public void refresh()
	{
		// The previous cursor is closed before a new query replaces it. A new adapter is then set
		// so the list reads from the new cursor.
		if(cursor!=null)cursor.close();
		cursor=db.selecttime();
		adapter=new TimeAdapter(getActivity());
		listView.setAdapter(adapter);
	}
	private final SimpleDateFormat parser = new SimpleDateFormat("HH:mm");
	
	
	/**
	 * For each flagged row whose week list includes today's name, the end time is compared with
	 * the current time. The flag is cleared only when repeat is 0. For example, with end "14:30",
	 * a time of 15:10 clears the flag because 14 < 15, a time of 14:45 clears it because 30 < 45,
	 * and 14:30 exactly does not.
	 */
	public void clearExpired() throws ParseException
	{
		Cursor flagged=db.selectflagged();
		if(flagged.getCount()!=0)
		{
			flagged.moveToFirst();
		do 
		{
			boolean today=getWeek(flagged.getString(4));

			if(today==true)
			{
				int repeat=flagged.getInt(5);
				
				String endText=flagged.getString(3);
				 java.util.Calendar now = Calendar.getInstance();
			        int hour = now.get(Calendar.HOUR_OF_DAY);
			        int minute = now.get(Calendar.MINUTE);
			      
			       // Built as "hour:minute" so that it parses with the same "HH:mm" parser as the
			       // stored end time, and the two dates differ only in their time of day.
			       String date=hour+":"+minute;
			      
					 currdate=parser.parse(date);
					 end=parser.parse(endText);
					
					 if (end.getHours() == (currdate.getHours())) 
					 {
						    if (end.getMinutes() < (currdate.getMinutes()))
							{
						    	if(repeat==0)
								{
						     db.clearflag(flagged.getInt(0));
								}	    }
					 } 
					 else if (end.getHours() < (currdate.getHours())) 
					 {
						 if(repeat==0)
							{
					     db.clearflag(flagged.getInt(0));
							} 
					    }
		}
			
			} 
		while (flagged.moveToNext());
	
		}
		flagged.close();
	}
	
	/**
	 * Splits the stored list on commas and reports whether any part equals today's US short day
	 * name. String.split drops trailing empty strings, so "Mon,Wed," gives ["Mon","Wed"]. When a
	 * part matches, the loop breaks with true; otherwise the last part compared leaves false.
	 */
	private boolean getWeek(String week) {
		Date now = new Date();
	    
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE", Locale.US);
	    String asWeek = dateFormat.format(now);
	    
	    
	        String [] splitString= week.split(",");
	       
			   for(int i=0;i<splitString.length;i++)
			        {
				   		if(splitString[i].equals(asWeek))
			            {
			               isWeek=true;
			               break;
			            }
			        else
			            {
			               isWeek=false;
			            }
			        }
	   
	    
		return isWeek;
	}
	public void onResume()
	{
		super.onResume();
		try {
			// clearExpired runs before refresh so that flags it has just cleared show as toggles
			// switched off. A ParseException from a stored end time stops both calls.
			clearExpired();
			refresh();
			MainActivity.islock=false;
		} catch (ParseException e) {
			e.printStackTrace();
		}
	
		
	}

	class TimeAdapter extends BaseAdapter
	{
		Context context;
		
		public TimeAdapter(Context c)
		{
			context=c;
		}
		@Override
		public int getCount() {
			// The row count comes straight from the shared cursor, which refresh replaces.
			return cursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@SuppressLint("InflateParams") @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row view; convertView is not reused.
			View view=getActivity().getLayoutInflater().inflate(R.layout.list_item1, null);
	    	TextView nameView=(TextView)view.findViewById(R.id.name);
	    	TextView fromView=(TextView)view.findViewById(R.id.time1);
	    	TextView toView=(TextView)view.findViewById(R.id.time2);
	    	Button deleteButton=(Button)view.findViewById(R.id.cb);
	    	final ToggleButton toggle=(ToggleButton)view.findViewById(R.id.tb1);
		    	cursor.moveToPosition(position);
		    	// The toggle's state is set from the database before its listener is attached.
		    	// This way the initial setChecked call does not write the flag back.
		    	int flag=db.selectflag(cursor.getInt(0));
		    	if(flag==1)
		    	{
		    		toggle.setChecked(true);
		    	}
		    	else if(flag==0)
		    	{
		    		toggle.setChecked(false);
		    	}
    	toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				// Checking the toggle calls db.updateflag and unchecking calls db.clearflag, each
				// on the id read after moving the cursor back to this row's position.
				if(toggle.isChecked())
				{
					cursor.moveToPosition(position);
					db.updateflag(cursor.getInt(0));
					db.close();
					
				}
				else
				{
					cursor.moveToPosition(position);
					db.clearflag(cursor.getInt(0));
					db.close();
				}
				
			}
		});
    	deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cursor.moveToPosition(position);
					dialog = new AlertDialog.Builder(getActivity());
			    	dialog.setTitle("Delete Time Lock");
			    	dialog.setMessage("Do you want to delete this..?");
			    	dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			    	{
			    	public void onClick(DialogInterface arg0, int arg1) 
			    	{
			    		 // The id is read from the shared cursor when Yes is pressed, and refresh
			    		 // then re-queries so that the deleted row disappears from the list.
			    		 db.deletetime(cursor.getInt(0));
						refresh();
						db.close();
			    	}
			    });
			    	dialog.setNegativeButton("No",null);
			    	dialog.show();
				}
			});
    		cursor.moveToPosition(position);
	    	nameView.setText(cursor.getString(1));
	    	toView.setText(cursor.getString(3));
	    	fromView.setText(cursor.getString(2));
			return view;
		}
		
	}
}
