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
	Cursor c;
	ListView l1;
	TimeAdapter adpt;
	Button b1,b2;
	LockDataBase db;
	RelativeLayout adlay;
	AlertDialog.Builder ad;
	View rootView,adlay1;
	 boolean isWeek;
	 Date currdate,d,d1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.time_lock1, container, false);
		// islock is false while this list is showing and set true just before opening another
		// screen from it.
		MainActivity.islock=false;
		b1=(Button)rootView.findViewById(R.id.save);
		l1=(ListView)rootView.findViewById(R.id.lview);
		try {
			adlay=(RelativeLayout)rootView.findViewById(R.id.adlay);
			adlay1 =  (View)rootView.findViewById(R.id.topad);
			if(MainActivity.isInternetPresent==false)
			{
			  adlay1.setVisibility(View.GONE);	
			}
			
		}catch (Exception e) {
		
		}
		
		db=new LockDataBase(getActivity());
		// The cursor is kept in field c and read by the adapter and click handlers after the
		// database is closed here.
		refresh();
		db.close();
		l1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							
				public void onItemClick(AdapterView<?> parent,View view, int position,long id)
				{
					MainActivity.islock=true;
					// The extras follow the cursor column order: id, name, from, to, week, repeat.
					c.moveToPosition(position);
					Intent i = new Intent(getActivity(),TimeLock2.class);
					i.putExtra("_id", c.getInt(0));
					i.putExtra("name", c.getString(1));
					i.putExtra("from", c.getString(2));
					i.putExtra("to", c.getString(3));
					i.putExtra("week",c.getString(4));
					i.putExtra("repeat",c.getInt(5));
					getActivity().startActivity(i);
				}
			});
		
		
		b1.setOnClickListener(new View.OnClickListener() {
			
				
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
		        // An interstitial is requested each time the view is created and shown as soon as
		        // it loads.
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
			    // isAdShow tells the activity's onRestart that returning from the ad must not
			    // demand the password.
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
		if(c!=null)c.close();
		c=db.selecttime();
		adpt=new TimeAdapter(getActivity());
		l1.setAdapter(adpt);
	}
	private final SimpleDateFormat parser = new SimpleDateFormat("HH:mm");
	
	
	/**
	 * For each entry whose week list includes today, a non-repeating entry whose end time has
	 * already passed today gets its flag turned off.
	 */
	public void refresh1() throws ParseException
	{
		Cursor c1=db.selectflagged();
		if(c1.getCount()!=0)
		{
			c1.moveToFirst();
		do 
		{
			boolean b=getWeek(c1.getString(4));

			if(b==true)
			{
				int repeat=c1.getInt(5);
				
				String date1=c1.getString(3);
				 java.util.Calendar now = Calendar.getInstance();
			        int hour = now.get(Calendar.HOUR_OF_DAY);
			        int minute = now.get(Calendar.MINUTE);
			      
			       // Minutes are not padded, e.g. "9:5", which "HH:mm" parses the same as "09:05".
			       String date=hour+":"+minute;
			      
					 currdate=parser.parse(date);
					 d=parser.parse(date1);
					
					 // Same hour means the end passed only once the current minute is greater; at
					 // the end minute itself the entry stays on.
					 if (d.getHours() == (currdate.getHours())) 
					 {
						    if (d.getMinutes() < (currdate.getMinutes()))
							{
						    	if(repeat==0)
								{
						     db.clearflag(c1.getInt(0));
								}	    }
					 } 
					 else if (d.getHours() < (currdate.getHours())) 
					 {
						 if(repeat==0)
							{
					     db.clearflag(c1.getInt(0));
							} 
					    }
		}
			
			} 
		while (c1.moveToNext());
	
		}
		c1.close();
	}
	
	/**
	 * Returns true if today's Locale.US short name is one of the comma-separated entries; the
	 * trailing empty item from a string like "Mon," is ignored by split.
	 */
	private boolean getWeek(String day) {
		Date now1 = new Date();
	    
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE", Locale.US);
	    String asWeek = dateFormat.format(now1);
	    
	    
	        String [] splitString= day.split(",");
	       
			   for(int i=0;i<splitString.length;i++)
			        {
				   		if(splitString[i].equals(asWeek))
			            {
			               // isWeek is a field; if the list splits into no items it returns
			               // whatever the previous call left.
			               isWeek=true;
			               break;
			            }
			        else
			            {
			               // Set on every miss so a match earlier in the loop is only kept by the
			               // break.
			               isWeek=false;
			            }
			        }
	   
	    
		return isWeek;
	}
	public void onResume()
	{
		super.onResume();
		try {
			// Expired one-shot entries are switched off before the list is reloaded so the toggles
			// show the new state.
			refresh1();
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
			return c.getCount();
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
			// A fresh row is inflated for every position; convertView is not reused.
			View view=getActivity().getLayoutInflater().inflate(R.layout.list_item1, null);
	    	TextView tv=(TextView)view.findViewById(R.id.name);
	    	TextView tv1=(TextView)view.findViewById(R.id.time1);
	    	TextView tv3=(TextView)view.findViewById(R.id.time2);
	    	Button b1=(Button)view.findViewById(R.id.cb);
	    	final ToggleButton tb=(ToggleButton)view.findViewById(R.id.tb1);
		    	c.moveToPosition(position);
		    	// Each row queries its own flag: 1 checks the toggle, 0 unchecks it, and any other
		    	// value leaves the layout default.
		    	int c1=db.selectflag(c.getInt(0));
		    	if(c1==1)
		    	{
		    		tb.setChecked(true);
		    	}
		    	else if(c1==0)
		    	{
		    		tb.setChecked(false);
		    	}
    	// The listener is attached after the initial setChecked calls so filling in the row does
    	// not write back to the database.
    	tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				if(tb.isChecked())
				{
					// The cursor is repositioned inside each callback because other rows move the
					// shared cursor while drawing.
					c.moveToPosition(position);
					db.updateflag(c.getInt(0));
					db.close();
					
				}
				else
				{
					c.moveToPosition(position);
					db.clearflag(c.getInt(0));
					db.close();
				}
				
			}
		});
    	b1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					c.moveToPosition(position);
					ad = new AlertDialog.Builder(getActivity());
			    	ad.setTitle("Delete Time Lock");
			    	ad.setMessage("Do you want to delete this..?");
			    	ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			    	{
			    	public void onClick(DialogInterface arg0, int arg1) 
			    	{
			    		 db.deletetime(c.getInt(0));
						// Deleting re-queries and replaces the adapter so the removed row
						// disappears.
						refresh();
						db.close();
			    	}
			    });
			    	ad.setNegativeButton("No",null);
			    	ad.show();
				}
			});
    		// Repositioned again because the handlers above do not run here but getView may follow
    		// other cursor moves.
    		c.moveToPosition(position);
	    	tv.setText(c.getString(1));
	    	tv3.setText(c.getString(3));
	    	String to=c.getString(2);
	    	to.split(":");
	    	tv1.setText(to);
			return view;
		}
		
	}
}
