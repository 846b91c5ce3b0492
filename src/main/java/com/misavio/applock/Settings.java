/*
 * Shows the lock settings as preferences loaded from R.xml.settings, adds a toolbar above them,
 * and turns user choices into other screens or system calls. The uninstall switch removes the
 * device admin at once, or asks for confirmation and opens the system's add-admin screen.
 * onActivityResult then brings the switch in line with the outcome, or stores a newly drawn
 * pattern. Before each sub-screen opens, the lock field is set so onRestart skips PasswordActivity
 * on return. onCreate must have run first, because onActivityResult uses listPreference and
 * uninstallPreference, which it fills.
 */
package com.misavio.applock;

import static group.pals.android.lib.ui.lockpattern.LockPatternActivity.ACTION_CREATE_PATTERN;
import static group.pals.android.lib.ui.lockpattern.LockPatternActivity.EXTRA_PATTERN;
import static group.pals.android.lib.ui.lockpattern.LockPatternActivity.EXTRA_THEME;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

public class Settings extends PreferenceActivity {
	
	 /**
	  * Request code for pattern drawing. onActivityResult matches it, so it must stay different
	  * from ACTIVATION_REQUEST.
	  */
	 private static final int REQ_CREATE_PATTERN = 1;
	 char[] pattern;
	 SharedPreferences patternPrefs;
	 SharedPreferences themePrefs;
	 SharedPreferences.Editor patternEditor;
	 ListPreference listPreference;
	 SharedPreferences passwordPrefs;
	 DevicePolicyManager devicePolicyManager;
	 ComponentName demoDeviceAdmin;
	 SharedPreferences defaultPrefs;
	 /**
	  * Request code for the device admin screen. It is handled by the first case of
	  * onActivityResult.
	  */
	 static final int ACTIVATION_REQUEST = 47;
	 SwitchPreference sp;
	 /**
	  * Set in onCreate and again by the uninstall change listener. onActivityResult casts it to
	  * SwitchPreference to show the admin outcome.
	  */
	 Preference uninstallPreference;
	 boolean uninstall;
	 SharedPreferences.Editor editor;
	 
	 /**
	  * Stays false until the user opens one of this screen's sub-screens. While it is false,
	  * coming back to this activity from elsewhere opens PasswordActivity. onRestart clears it
	  * again, so only the return from that sub-screen skips the password.
	  */
	 boolean lock=false;
	 
	@SuppressWarnings("deprecation")
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);

	    // Climbs three parents from the preference list to reach the LinearLayout that holds the
	    // whole screen. If the platform layout nests differently, this cast throws
	    // ClassCastException.
	    LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
	    Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.setting_toolbar, root, false);
	    // Index 0 puts the toolbar above the preference list instead of below it.
	    root.addView(bar, 0); // insert at top
	    bar.setNavigationOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// onBackPressed finishes this screen and opens MainActivity. The navigation arrow
	        	// therefore behaves like the back key.
	        	onBackPressed();
	        	finish();
	        }
	    });
	    
	}
	
	@Override
    protected void onRestart() {
		super.onRestart();
		if(!lock){
			Intent i= new Intent(getApplicationContext(),PasswordActivity.class);
			// If a PasswordActivity is already in the task, the activities above it are cleared
			// instead of stacking a second one.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);	
		}
		// Cleared on every restart, so only the first return from a sub-screen skips the password.
		lock=false;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		demoDeviceAdmin = new ComponentName(this,DemoDeviceAdminReceiver.class);
		 
  		defaultPrefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());	
		patternPrefs = getSharedPreferences("patternpassword",MODE_PRIVATE);
		passwordPrefs = getSharedPreferences("password",MODE_PRIVATE);
		themePrefs = getSharedPreferences("theme",MODE_PRIVATE);
		
		// A missing key reads as true, so on a fresh install the switch summary offers to turn the
		// lock off.
		Boolean appUnlockEnabled = defaultPrefs.getBoolean("appunlock", true);
 		
 		try{             
 			addPreferencesFromResource(R.xml.settings);
 			uninstallPreference=findPreference("uninstall");
 			uninstall=defaultPrefs.getBoolean("uninstall", false);
			if(appUnlockEnabled){
 				findPreference("appunlock").setSummary("Turn OFF to disable app Lock");
 			}else {
 				findPreference("appunlock").setSummary("Turn ON to enable app Lock");
 			}
			findPreference("appunlock").setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference,Object newValue){
					// The listener runs before the new value is saved, so isChecked still gives
					// the old state. Checked means the user is switching it off, which is why the
					// summary then offers to turn it ON.
					boolean switched = ((SwitchPreference) preference).isChecked();
 					if(switched){
 						findPreference("appunlock").setSummary("Turn ON to enable app Lock");
  					}
					else {
							findPreference("appunlock").setSummary("Turn OFF to disable app Lock");
						}  
					return true;
				}
			});
			if(uninstall){
				findPreference("uninstall").setSummary("Disable this first if you want to uninstall AppLock");
			}else {
				findPreference("uninstall").setSummary("Enable this if you don't want to uninstall AppLock");
			}
			
			findPreference("uninstall").setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					uninstallPreference=preference;
					// As above, true here means the user is turning protection off, so the admin
					// is removed with no dialog. Turning it on needs confirmation and the system
					// screen.
					boolean switched=((SwitchPreference) preference).isChecked();
					if(switched){
						devicePolicyManager.removeActiveAdmin(demoDeviceAdmin);
						findPreference("uninstall").setSummary("Enable this if you don't want to uninstall AppLock");
					}else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				               Settings.this);
				                      				
				         alertDialog.setTitle("Uninstall Security");
				      		        // Setting Dialog Message
				               alertDialog.setMessage("You are going to Uninstall Protection Active mode");
				               alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			   			                public void onClick(DialogInterface arg0, int arg1) {
			   			                	// Set before leaving for the system admin screen, so
			   			                	// onRestart does not ask for the password when the
			   			                	// user comes back.
			   			                	lock=true;
			   			                	Intent intent = new Intent(
			   			               DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			   			                	intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, demoDeviceAdmin);
			   			                	// Ask the user to add a new device administrator to the system
			   						intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
			   				"Your boss told you to do this");
			   						startActivityForResult(intent,ACTIVATION_REQUEST);
			   				                	}    });
			   			             // CANCEL puts the switch back to off. Otherwise it would stay
			   			             // on even though no admin was added.
			   			             alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			   						             public void onClick(DialogInterface dialog, int which) {
			   									((SwitchPreference) preference).setChecked(false);
			   									findPreference("uninstall").setSummary("Enable this if you don't want to uninstall AppLock");
			   						                        }
			   									});
			   			             // Back or a tap outside the dialog goes here, not to the
			   			             // negative button, so the same revert is repeated.
			   			             alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			   						             public void onCancel(DialogInterface dialog) {
			   									((SwitchPreference) preference).setChecked(false);
			   									findPreference("uninstall").setSummary("Enable this if you don't want to uninstall AppLock");
			   						                        }
			   									});
			     					    alertDialog.show();
					}
					// Returning true lets the switch take the new value at once. The result
					// handler, the cancel button or a dismissed dialog then sets it back to match
					// the real admin state.
					return true;
				}
			});      
 			
			// The lock-type list. Its stored string "0" or "1" is shared with Settings1 through
			// the default preferences key "values".
			listPreference = (ListPreference) getPreferenceManager().findPreference("values");
		   findPreference("pin").setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				lock=true;
				Intent i = new Intent(getApplicationContext(),Reset.class);
				startActivity(i);
				
				return true;
			}
		});
		 findPreference("email1").setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
		public boolean onPreferenceClick(Preference preference) {
			lock=true;
			// Sets a static flag on MainActivity just before ChangeEmail opens.
			MainActivity.resetEmail=true;
			Intent i = new Intent(getApplicationContext(),ChangeEmail.class);
			startActivity(i);
			
			return true;
		}
		});
		 findPreference("pattern").setOnPreferenceClickListener(new OnPreferenceClickListener() {
		
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				lock=true;
			   Intent intent = null;
	            intent = new Intent(ACTION_CREATE_PATTERN, null,getApplicationContext(),LockPatternActivity.class);
	            int theme;
	            // A missing key reads as 1. Only values 1 to 6 map to a style; any other number
	            // sends no EXTRA_THEME at all.
	            theme=themePrefs.getInt("theme", 1);
					if(theme==1)
						intent.putExtra(EXTRA_THEME, R.style.Alp_42447968_Theme_Dark);
					if(theme==2)
						intent.putExtra(EXTRA_THEME, R.style.Alp_42447968_Theme_Dark1);
					if(theme==3)
						intent.putExtra(EXTRA_THEME, R.style.Alp_42447968_Theme_Dark2);
					if(theme==4)
						intent.putExtra(EXTRA_THEME, R.style.Alp_42447968_Theme_Dark3);
					if(theme==5)
						intent.putExtra(EXTRA_THEME, R.style.Alp_42447968_Theme_Dark4);
					if(theme==6)
						intent.putExtra(EXTRA_THEME, R.style.Alp_42447968_Theme_Dark5);
					
	               startActivityForResult(intent, REQ_CREATE_PATTERN);
				
    
    return true;
}
		 });
		 
		   // The change listener is installed only once the list is clicked. Each click replaces
		   // it with a fresh one.
		   listPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					listPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
						
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String type=newValue.toString();
							   int theme;
							   theme=themePrefs.getInt("theme", 1);
								// A pattern is requested only when "1" is chosen and none is
								// stored yet. For example, picking "1" with a saved pattern just
								// keeps the value, and picking "0" never opens anything.
								if(type.equals("1")&& !(patternPrefs.contains("patternpassword")))
								{
									
									preference.setSelectable(true);
									lock=true;
									
									  Intent intent = null;
									  intent = new Intent(ACTION_CREATE_PATTERN, null,getApplicationContext(),LockPatternActivity.class);
						              if(theme==1)
											intent.putExtra(EXTRA_THEME, R.style.Alp_42447968_Theme_Dark);
										if(theme==2)
											intent.putExtra(EXTRA_THEME, R.style.Alp_42447968_Theme_Dark1);
										if(theme==3)
											intent.putExtra(EXTRA_THEME, R.style.Alp_42447968_Theme_Dark2);
										if(theme==4)
											intent.putExtra(EXTRA_THEME, R.style.Alp_42447968_Theme_Dark3);
										if(theme==5)
											intent.putExtra(EXTRA_THEME, R.style.Alp_42447968_Theme_Dark4);
										if(theme==6)
											intent.putExtra(EXTRA_THEME, R.style.Alp_42447968_Theme_Dark5);
								               startActivityForResult(intent, REQ_CREATE_PATTERN);
									
								}
							// The value is accepted before any pattern exists. If drawing is
							// cancelled, onActivityResult sets it back to "0".
							return true;
						}
					});
					return true;
				}
			});
			
 		}catch(Exception e){
			// Any exception during setup is only printed. Listeners after the failing step are
			// then never attached.
			e.printStackTrace();
		}
		
	}
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
		case ACTIVATION_REQUEST:
			 if (resultCode == Activity.RESULT_OK) {
				 // setDefaultValue only changes the fallback value. setChecked is what updates the
				 // shown and stored switch state.
				 findPreference("uninstall").setDefaultValue(true);
				((SwitchPreference)uninstallPreference).setChecked(true);
					((SwitchPreference)uninstallPreference).setSummary("Disable this first if you want to uninstall AppLock");
		        }else {
		        	findPreference("uninstall").setDefaultValue(false);
		        	((SwitchPreference)uninstallPreference).setChecked(false);
		        	((SwitchPreference)uninstallPreference).setSummary("Enable this if you don't want to uninstall AppLock");
				}  
			 break;

		case REQ_CREATE_PATTERN: {
            if (resultCode == RESULT_OK) {
                // The drawn pattern arrives as a char array and is stored as a String under
                // "patternpassword". Every contains("patternpassword") check in both screens
                // depends on this key.
                pattern=data.getCharArrayExtra(EXTRA_PATTERN);
                String pattern1=String.copyValueOf(pattern);
                patternEditor= patternPrefs.edit();
                patternEditor.putString("patternpassword",pattern1);
                patternEditor.commit();
                Toast.makeText(getApplicationContext(), "ok", 5000).show();
            } else if (resultCode == RESULT_CANCELED) {
            	// With no stored pattern, the list falls back to "0" so the lock type never points
            	// at a missing pattern. If an older pattern exists, the selection stays.
            	if(!(patternPrefs.contains("patternpassword")))
                	listPreference.setValue("0");
                Toast.makeText(getApplicationContext(), "cancelled", 5000).show();
            }
        }
        break;
        
    }
	}
	@Override
    public void onBackPressed() {
		super.onBackPressed();

    	// Runs after super has already finished this screen, so MainActivity opens in its place.
    	Intent i = new Intent(getApplicationContext(),MainActivity.class);
    	startActivity(i);
    }
	
}
