/*
 * Runs as a sticky background service that polls the foreground app about every 100 ms and, when
 * that app is listed in LockDataBase, covers it with a full-screen PIN overlay or launches
 * PatternActivity. checkRunningApps finds the current package, looks it up, consults the flagged
 * schedule rows through getWeek and check, and calls add to show the lock; leaving for an unlisted
 * app removes the overlay. The fields isLocked and foregroundPackage are shared between the poll,
 * the keypad listeners and onStartCommand, and together they stop the same app from being locked
 * again until the user switches away. showNumber must run before any poll, because it creates the
 * overlay views and the PackageManager that the poll uses.
 */
package com.misavio.applock;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LockService extends Service {
	
	private static final  String	CLASSNAME		=	LockService.class.getName();
	/**
	 * Action checked in onStartCommand; it is built from the class name so it cannot clash with
	 * another class's actions.
	 */
	private static final  String	ACTION_HIDE		=	CLASSNAME + ".action.hide";
	WindowManager.LayoutParams		layoutParams;
    private LayoutInflater			inflater;
    private ViewGroup				overlayView;
    SurfaceView						surfaceView;
    SharedPreferences				themePrefs;
    String							enteredPassword;
    String							storedPassword;
    String							currentPackage;
    String							targetPackage;
    SharedPreferences				patternPrefs;
    SharedPreferences				valuePrefs;
    SharedPreferences				settingsPrefs;
    SharedPreferences				passwordPrefs;
    Button							digitButton0,digitButton1,digitButton2,digitButton3,digitButton4,digitButton5,digitButton6,digitButton7,
    								digitButton8,digitButton9,dotButton,clearButton,okButton;
    WindowManager					windowManager;
    TextView						promptView;
    ApplicationInfo					appInfo;
    ImageView						appIconView;
    Boolean							isPatternLocked=false;
    EditText						passwordInput;
    PackageManager					packageManager;
    LockDataBase					lockDatabase;
    Cursor							cursor;
    int								repeat;
    Date							currentDate,startTime,endTime;
    /**
     * Parses times as "HH:mm" only, so every parsed Date falls on the same base day, and the
     * schedule checks compare only their hours and minutes.
     */
    private final SimpleDateFormat	parser=new SimpleDateFormat("HH:mm");
    /**
     * Last package the service treated as foreground; it starts as this app's own package, so the
     * first locked app seen differs from it and is locked.
     */
    String							foregroundPackage="com.misavio.applock";
    Handler							handler=new Handler();
    /**
     * isLocked is true from the moment add shows a lock until the correct PIN, an ACTION_HIDE
     * intent, or a switch to an unlisted app clears it.
     */
    boolean							isEdit,isToday,isTimeChecked=false,isInTimeWindow=false,isLocked=false;
    ComponentName					topComponent;
    RelativeLayout					passLayout;
    Runnable						pendingRunnable;
	@SuppressLint("NewApi")
	public void checkRunningApps() throws NameNotFoundException, ParseException {
	// On LOLLIPOP and later the first entry of the running process list is taken as the foreground
	// app, while older releases read the top activity of the most recent task.
	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	  ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	  List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
	  currentPackage = procInfos.get(0).processName;}
	else{
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		topComponent = activityManager.getRunningTasks(1).get(0).topActivity;
		currentPackage = topComponent.getPackageName();
		}
	// A null result from select fails the case-insensitive comparison below, so packages that are
	// not listed never reach the lock branch.
	String lockedPackage=lockDatabase.select(currentPackage);
    lockDatabase.close();
	// getApplicationInfo throws NameNotFoundException when the name is not an installed package;
	// that exception ends this poll and pollRunnable ignores it.
	appInfo = packageManager.getApplicationInfo(currentPackage, 0);
	if(!currentPackage.equals("com.misavio.applock"))
	{
		if((currentPackage.equalsIgnoreCase(lockedPackage)&& lockedPackage!=null)&&isLocked==false)
		{
		// Only a switch into the locked app prepares the overlay; if foregroundPackage already
		// equals it (for example right after a correct PIN), nothing happens until the user
		// leaves.
		if(!foregroundPackage.equals(currentPackage))
		{
		passwordInput.setText("");
		promptView.setText(packageManager.getApplicationLabel(appInfo));
		if(Build.VERSION.SDK_INT< Build.VERSION_CODES.JELLY_BEAN)
		appIconView.setBackgroundDrawable(packageManager.getApplicationIcon(currentPackage));
		else
		appIconView.setBackground(packageManager.getApplicationIcon(currentPackage));
		try{
			// Flagged rows are read as column 0 id, 2 start "HH:mm", 3 end "HH:mm", 4
			// comma-separated day list and 5 repeat; with no such rows the lock is shown at once.
			cursor=lockDatabase.selectflagged();
			if (cursor.getCount() == 0) {
				add();
			} else {
				isInTimeWindow = false;
				cursor.moveToFirst();
				do {
					String start = cursor.getString(2);
					String end = cursor.getString(3);
					String stringList = cursor.getString(4);
					repeat = cursor.getInt(5);
					boolean isReady = getWeek(stringList);
					final Calendar calendar = Calendar.getInstance();
					int hours = calendar.get(Calendar.HOUR_OF_DAY);
					int minutes = calendar.get(Calendar.MINUTE);
					currentDate = parser.parse(hours + ":" + minutes);
					startTime = parser.parse(start);
					endTime = parser.parse(end);
					// A row whose window contains the current time on a listed day sets
					// isInTimeWindow and breaks out, which skips add. For example, with start
					// 09:30 and end 17:00, the time 09:45 passes the start-hour branch (45 >= 30),
					// 12:10 passes the strictly-between branch, and 17:00 passes the end-hour
					// branch (0 <= 0).
					if (isReady) {
						// current hour is the start hour and before the end hour
						if (currentDate.getHours() == startTime.getHours() && currentDate.getHours() < endTime.getHours()) {
							if (currentDate.getHours() == startTime.getHours()) {
								if (currentDate.getMinutes() >= startTime.getMinutes()) {
									isInTimeWindow = true;
									break;
								} else {
									isInTimeWindow = false;
									// A row that does not contain the current time goes to check;
									// for example, 09:15 against a 09:30 start clears that row's
									// flag when repeat is 0, and the loop then moves on to the
									// next row.
									check(cursor.getInt(0), repeat);
								}
							} else if (currentDate.getHours() == endTime.getHours()) {
								if (currentDate.getMinutes() <= endTime.getMinutes()) {
									isInTimeWindow = true;
									break;
								} else {
									isInTimeWindow = false;
									check(cursor.getInt(0), repeat);
								}
							}
						}
						// current hour is after the start hour and is the end hour
						if (currentDate.getHours() > startTime.getHours() && currentDate.getHours() == endTime.getHours()) {
							if (currentDate.getHours() == startTime.getHours()) {
								if (currentDate.getMinutes() >= startTime.getMinutes()) {
									isInTimeWindow = true;
									break;
								} else {
									isInTimeWindow = false;
									check(cursor.getInt(0), repeat);
								}
							} else if (currentDate.getHours() == endTime.getHours()) {
								if (currentDate.getMinutes() <= endTime.getMinutes()) {
									isInTimeWindow = true;
									break;
								} else {
									isInTimeWindow = false;
									check(cursor.getInt(0), repeat);
								}
							}

						}
						// current hour lies strictly between start and end hour
						if (currentDate.getHours() > startTime.getHours() && currentDate.getHours() < endTime.getHours()) {
							if (currentDate.getHours() == startTime.getHours()) {
								if (currentDate.getMinutes() >= startTime.getMinutes()) {
									isInTimeWindow = true;
									break;
								} else {
									isInTimeWindow = false;
									check(cursor.getInt(0), repeat);
								}
							} else if (currentDate.getHours() == endTime.getHours()) {
								if (currentDate.getMinutes() <= endTime.getMinutes()) {
									isInTimeWindow = true;
									break;
								} else {
									isInTimeWindow = false;
									check(cursor.getInt(0), repeat);
								}
							} else if (currentDate.getHours() > startTime.getHours() && currentDate.getHours() < endTime.getHours()) {
								{
									isInTimeWindow = true;
									break;
								}

							}

						}
						// start and end are in the current hour
						if (currentDate.getHours() == endTime.getHours() && currentDate.getHours() == startTime.getHours()) {
							if (currentDate.getMinutes() >= startTime.getMinutes() && currentDate.getMinutes() <= endTime.getMinutes()) {
								isInTimeWindow = true;
								break;
							} else {
								isInTimeWindow = false;
								check(cursor.getInt(0), repeat);
							}
						}
					} else {
						isInTimeWindow = false;
						check(cursor.getInt(0), repeat);
					} 
				} while (cursor.moveToNext());
				// The lock appears only when no flagged row contained the current time;
				// isTimeChecked stays false throughout this code, so in practice the test rests on
				// isInTimeWindow alone.
				if (isTimeChecked == false && isInTimeWindow == false) {
					add();
				}
			}
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		}
		}
		
		else if(((currentPackage.equalsIgnoreCase(lockedPackage))&& lockedPackage!=null)&&isLocked==true)
			{
		
			}
		else
		{
			// Any unlisted app, or a listed one when select returned null, becomes the new
			// foregroundPackage, so a later switch back to a locked app is treated as a fresh
			// entry and locked again.
			foregroundPackage=currentPackage;
			try{
			if(isLocked)
			{
			isLocked=false;	
			// removeView throws when the overlay is not attached, for example while
			// PatternActivity is showing instead, and the empty catch absorbs that.
			windowManager.removeView(overlayView);
			}
				}
			
			catch(Exception e)
			{
				
			}
		}
	 }
		
	}
	/**
	 * Clears the flag of a row with repeat 0 once the time has been checked outside its window, so
	 * that row is no longer returned by selectflagged on later polls.
	 */
	public void check(int id, int repeat) {
		if(repeat==0){
			lockDatabase.clearflag(id);
		}
	}
	/**
	 * When the "appunlock" setting is false (it defaults to true), nothing is shown and isLocked
	 * stays false, so the next poll evaluates the app again.
	 */
	public void add() throws NameNotFoundException{
		Boolean isOn=settingsPrefs.getBoolean("appunlock",true);
		String patternNumber=valuePrefs.getString("values","");
		 if(isOn.equals(true))
		 {
			 // A stored "values" of "1" selects the pattern screen, which is told the package
			 // through the "pck" extra; any other value, including the empty default, uses the PIN
			 // overlay.
			 if(patternNumber.equals("1"))
			 {
				 Intent intent = new Intent(getApplicationContext(), PatternActivity.class);
				 intent.putExtra("pck",currentPackage);
		         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		         startActivity(intent);
		         isLocked=true;
		         foregroundPackage=currentPackage;
			 }
			 else
			 {
			 // theme is reapplied before each display so that a theme change made since showNumber
			 // takes effect.
			 theme();
			 windowManager.addView(overlayView, layoutParams);
			 isLocked=true;
			 foregroundPackage=currentPackage;
			 }
			}
	}
	/**
	 * Compares today's US-locale abbreviation, such as "Wed", exactly against each comma-separated
	 * entry; "Mon,Wed" on a Wednesday returns true, while " Wed" with a space or an empty list
	 * returns false.
	 */
	private boolean getWeek(String stringList) {
		String dayOfTheWeek = "";
		Date date = new Date();
		SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEE", Locale.US); // the day of the week abbreviated
		dayOfTheWeek = simpleDateformat.format(date);
		String[] splitString = stringList.split(",");
		for (int i = 0; i < splitString.length; i++) {
			if (splitString[i].equals(dayOfTheWeek)) {
				isToday = true;
				break;

			} else {
				isToday = false;
			}

		}
		return isToday;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@SuppressLint("InflateParams")
	@Override
	public void onCreate()
	{
		// The overlay fills the screen as a system alert window that does not take window focus
		// and has a translucent pixel format.
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
		WindowManager.LayoutParams.MATCH_PARENT,
		WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
		PixelFormat.TRANSLUCENT
		);
		themePrefs = getSharedPreferences("theme", MODE_PRIVATE);
		patternPrefs = getSharedPreferences("patternpassword", MODE_PRIVATE);
		// settingsPrefs and valuePrefs both refer to the default shared preferences, so
		// "appunlock" and "values" live in the same store.
		settingsPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
		valuePrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		lockDatabase = new LockDataBase(this);
		// showNumber must come before the first poll, because checkRunningApps uses packageManager
		// and the overlay views that it creates.
		showNumber();  
		handler.postDelayed(pollRunnable, 200);  
		super.onCreate();
		// Starting itself turns the service into a started service, so the START_STICKY return in
		// onStartCommand applies even when it was first created some other way.
		getApplicationContext().startService(new Intent(getApplicationContext(),LockService.class));
	}
	/**
	 * Reposts itself after each run, including after a NameNotFoundException or a ParseException;
	 * an exception of any other type leaves run without reaching the repost.
	 */
	Runnable pollRunnable = new Runnable() {  
        @Override  
        public void run() {  
        	try {
				checkRunningApps();
			} catch (NameNotFoundException e) {
			} catch (ParseException e) {
				e.printStackTrace();
			}   
			handler.postDelayed(pollRunnable,100);
        }  
    }; 
	@Override
	public void onDestroy() {
		handler.removeCallbacks(pollRunnable);
		try
		{
			// If the overlay is not attached, removeView throws, and the catch block still sends
			// the same broadcast and completes onDestroy.
			windowManager.removeView(overlayView);
			stopSelf();
			Intent i=new Intent("YouWillNeverKillMe");
			sendBroadcast(i);
			super.onDestroy();
		}
		catch(Exception e)
		{
			Intent i=new Intent("YouWillNeverKillMe");
			sendBroadcast(i);
			super.onDestroy();
		}
	}
	/**
	 * Lets other components dismiss the overlay by sending ACTION_HIDE to the service through
	 * startService.
	 */
	public static void hide(Context context) 
	{
		  Intent				intent;
		

		  intent = new Intent(context, LockService.class);
		  intent.setAction(ACTION_HIDE);
		  context.startService(intent);
	}
	@Override
	public boolean onUnbind(Intent intent) 
	{
		
		windowManager.removeView(overlayView);
		stopSelf();

		return super.onUnbind(intent);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		// The system can redeliver a null intent under START_STICKY, and a null window token means
		// the overlay is not attached, so both cases skip the removal.
		if(intent!=null&&ACTION_HIDE.equals(intent.getAction())&&overlayView.getWindowToken()!=null)
		{
			windowManager.removeView(overlayView);
			isLocked=false;
		}
		return START_STICKY;
	}
	
	  public void theme()
		{
			// Themes 1 to 4 replace the background and the ten digit button images, 5 and 6 change
			// only the background, and an absent key or any other value leaves the inflated look
			// unchanged.
			if(themePrefs.contains("theme"))
			{
				int data = themePrefs.getInt("theme",  1);
				if(data ==1)
				{
					passLayout.setBackgroundResource(R.drawable.bgo2);
					digitButton1.setBackgroundResource(R.drawable.aw);
					digitButton2.setBackgroundResource(R.drawable.bw);
					digitButton3.setBackgroundResource(R.drawable.cw);
					digitButton4.setBackgroundResource(R.drawable.dw);
					digitButton5.setBackgroundResource(R.drawable.ew);
					digitButton6.setBackgroundResource(R.drawable.fw);
					digitButton7.setBackgroundResource(R.drawable.gw);
					digitButton8.setBackgroundResource(R.drawable.hw);
					digitButton9.setBackgroundResource(R.drawable.iw);
					digitButton0.setBackgroundResource(R.drawable.kw);
         
				}
				else if(data==2)
				{
				    passLayout.setBackgroundResource(R.drawable.bg);
					digitButton1.setBackgroundResource(R.drawable.a);
					digitButton2.setBackgroundResource(R.drawable.b);
					digitButton3.setBackgroundResource(R.drawable.c);
					digitButton4.setBackgroundResource(R.drawable.d);
					digitButton5.setBackgroundResource(R.drawable.e);
					digitButton6.setBackgroundResource(R.drawable.f);
					digitButton7.setBackgroundResource(R.drawable.g);
					digitButton8.setBackgroundResource(R.drawable.h);
					digitButton9.setBackgroundResource(R.drawable.i);
					digitButton0.setBackgroundResource(R.drawable.k);  
 
				}
				else if(data==3)
				{
					passLayout.setBackgroundResource(R.drawable.bgg);
					digitButton1.setBackgroundResource(R.drawable.ag);
					digitButton2.setBackgroundResource(R.drawable.b2g);
					digitButton3.setBackgroundResource(R.drawable.cg);
					digitButton4.setBackgroundResource(R.drawable.dg);
					digitButton5.setBackgroundResource(R.drawable.eg);
					digitButton6.setBackgroundResource(R.drawable.fg);
					digitButton7.setBackgroundResource(R.drawable.gg);
					digitButton8.setBackgroundResource(R.drawable.hg);
					digitButton9.setBackgroundResource(R.drawable.ig);
					digitButton0.setBackgroundResource(R.drawable.kg);  
					 
				 }

				else if(data==4)
				{
					passLayout.setBackgroundResource(R.drawable.bgp);
					digitButton1.setBackgroundResource(R.drawable.bp);
					digitButton2.setBackgroundResource(R.drawable.cp);
					digitButton3.setBackgroundResource(R.drawable.dp);
					digitButton4.setBackgroundResource(R.drawable.ep);
					digitButton5.setBackgroundResource(R.drawable.fp);
					digitButton6.setBackgroundResource(R.drawable.gp);
					digitButton7.setBackgroundResource(R.drawable.hp);
					digitButton8.setBackgroundResource(R.drawable.ip);
					digitButton9.setBackgroundResource(R.drawable.jp);
					digitButton0.setBackgroundResource(R.drawable.ap);  
					 
				 }
				
				else if(data==5)
				{
					passLayout.setBackgroundResource(R.drawable.bgl);
			
				 }
				else if(data==6)
				{
					passLayout.setBackgroundResource(R.drawable.bgr);
					
				 }
				  
			}
			   
		}
    public void showNumber()
	{
    	windowManager=(WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    	inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent because WindowManager.addView attaches it later,
		// which the InflateParams suppression on onCreate covers.
		overlayView = (ViewGroup)inflater.inflate(R.layout.lockscreen, null);
		passLayout=(RelativeLayout)overlayView.findViewById(R.id.lockpasl);
		passwordInput=(EditText)overlayView.findViewById(R.id.et);
		promptView=(TextView)overlayView.findViewById(R.id.promptText);
		appIconView=(ImageView)overlayView.findViewById(R.id.imageView1);
		digitButton0=(Button)overlayView.findViewById(R.id.button0);
		digitButton1=(Button)overlayView.findViewById(R.id.button1);
		digitButton2=(Button)overlayView.findViewById(R.id.button2);
		digitButton3=(Button)overlayView.findViewById(R.id.button3);
		digitButton4=(Button)overlayView.findViewById(R.id.button4);
		digitButton5=(Button)overlayView.findViewById(R.id.button5);
		digitButton6=(Button)overlayView.findViewById(R.id.button6);
		digitButton7=(Button)overlayView.findViewById(R.id.button7);
		digitButton8=(Button)overlayView.findViewById(R.id.button8);
		digitButton9=(Button)overlayView.findViewById(R.id.button9);
		dotButton=(Button)overlayView.findViewById(R.id.buttonDot);
		clearButton=(Button)overlayView.findViewById(R.id.buttonC);
		
		
		theme();
		passwordPrefs = getSharedPreferences("password", MODE_PRIVATE);
		// This value is read again on every four-character entry, so a PIN changed elsewhere is
		// used without restarting the service.
		storedPassword=passwordPrefs.getString("password","");
		packageManager=getApplicationContext().getPackageManager();
		digitButton0.setOnClickListener(new View.OnClickListener()
		{

			
			public void onClick(View v)
			{
			
				appendNumber("0");
			}
		});
		digitButton1.setOnClickListener(new View.OnClickListener()
		{

			
			public void onClick(View v)
			{
				appendNumber("1");
			}
		});
		digitButton2.setOnClickListener(new View.OnClickListener()
		{

			
			public void onClick(View v)
			{
				appendNumber("2");
			}
		});
		digitButton3.setOnClickListener(new View.OnClickListener()
		{

			
			public void onClick(View v)
			{
				appendNumber("3");
			}
		});
		digitButton4.setOnClickListener(new View.OnClickListener()
		{

			
			public void onClick(View v)
			{
				appendNumber("4");
			}
		});
		digitButton5.setOnClickListener(new View.OnClickListener()
		{

			
			public void onClick(View v)
			{
				appendNumber("5");
			}
		});
		digitButton6.setOnClickListener(new View.OnClickListener()
		{

			
			public void onClick(View v)
			{
				appendNumber("6");
			}
		});
		digitButton7.setOnClickListener(new View.OnClickListener()
		{

			
			public void onClick(View v)
			{
				appendNumber("7");

			}
		});
		digitButton8.setOnClickListener(new View.OnClickListener()
		{

			
			public void onClick(View v)
			{
				appendNumber("8");

			}
		});
		digitButton9.setOnClickListener(new View.OnClickListener()
		{

			
			public void onClick(View v)
			{
				appendNumber("9");
			}
		});

		// Works as a backspace, removing the last character; with an empty field it does nothing.
		dotButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				Editable text = LockService.this.passwordInput.getText();
				String str = text.toString();
				int length = str.length();
				if (length > 0)
				{
					StringBuilder builder = new StringBuilder(str);
					builder.deleteCharAt(length - 1);
					LockService.this.passwordInput.setText(builder.toString());
				}
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				LockService.this.passwordInput.setText("");
			}
		});
	
		passwordInput.addTextChangedListener(new TextWatcher() { // this listener is to get input string when ever it changes any key press or else
			public void afterTextChanged(final Editable s) {
			}
			public void beforeTextChanged(final CharSequence s, final int start,final int count, final int after) {
			}
			// Fires on every setText, including the ones from appendNumber, so enteredPassword
			// always mirrors the field. An entry is compared only when exactly four characters are
			// present: "123" waits for more input, "1234" is compared, a match removes the
			// overlay, and a mismatch shows a toast and empties the field, which triggers this
			// method again at length zero.
			public void onTextChanged(final CharSequence s, final int start,final int before, final int count) {
				enteredPassword = passwordInput.getText().toString();
				if (enteredPassword.length() == 4) 
				{
					storedPassword=passwordPrefs.getString("password","");
					if (enteredPassword.equals(storedPassword)) 
					{
						windowManager.removeView(overlayView);
						isLocked=false;
					}
			        else 
			        {
					 Toast.makeText(getApplicationContext(),"password is incorrect",Toast.LENGTH_LONG).show();
					 passwordInput.setText("");
				    }
			    }
			}
		  });
		// Ad loading sits inside a catch-all so that a missing adView or a load failure never
		// stops the overlay from being built.
		try{
			AdView adView = (AdView) overlayView.findViewById(R.id.adView); 
	        AdRequest adRequest = new AdRequest.Builder().build();
		   	adView.loadAd(adRequest);
		    }
		catch(Exception e){
				    }
}

    
    /**
     * The += result is replaced almost at once, because setText triggers onTextChanged, which
     * reassigns enteredPassword from the full field text.
     */
    void appendNumber(String str)
	{
    	enteredPassword += str;
    	passwordInput.setText(passwordInput.getText() + str);
	}
}
