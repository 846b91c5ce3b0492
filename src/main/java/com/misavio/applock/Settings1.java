/*
 * Offers the same lock settings as plain views in a layout instead of a preference screen. A
 * checkbox and its row write "appunlock" to the default preferences. A radio group stores the
 * chosen lock type's index under "values" and its label under "title". Other rows open Reset,
 * ChangeEmail and pattern drawing. onCreate restores the radio selection before it attaches the
 * radio listener, so that restore saves nothing. The lock field and onRestart skip the password
 * only on the first return from a screen this one opened.
 */
package com.misavio.applock;

import static group.pals.android.lib.ui.lockpattern.LockPatternActivity.ACTION_CREATE_PATTERN;
import static group.pals.android.lib.ui.lockpattern.LockPatternActivity.EXTRA_PATTERN;
import static group.pals.android.lib.ui.lockpattern.LockPatternActivity.EXTRA_THEME;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

public class Settings1 extends ActionBarActivity{

	
		 /**
		  * Request code for pattern drawing, the only one onActivityResult handles here.
		  */
		 private static final int REQ_CREATE_PATTERN = 1;
		 char[] pattern;
		 SharedPreferences patternPrefs;
		 SharedPreferences.Editor patternEditor;
		 RadioButton selectedRadio ; 
		 SharedPreferences passwordPrefs;
		 SharedPreferences defaultPrefs;
		 SharedPreferences themePrefs;
		 
		 SharedPreferences.Editor passwordEditor;
		 SharedPreferences.Editor defaultEditor;
		 RadioButton radioButton1;
		 RadioButton radioButton2;
		 RadioGroup radioGroup;
		 RelativeLayout layoutAppUnlock;
		 RelativeLayout layoutPattern;
		 RelativeLayout layoutReset;
		 RelativeLayout layoutEmail;
		 CheckBox appUnlockCheckBox;
		 
		 boolean lock=false;
		 
		 @Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean onOptionsItemSelected = true;
			switch(item.getItemId()){
				case android.R.id.home: 
					onBackPressed();
				break;
				// Items other than the up arrow go to the superclass, and its result is returned.
				default: onOptionsItemSelected = super.onOptionsItemSelected(item);
				
			}
			return onOptionsItemSelected;

		}
		 
@Override
	public void onBackPressed() {
			// super finishes this screen, then MainActivity is started in its place.
			super.onBackPressed();

		 	Intent i = new Intent(getApplicationContext(),MainActivity.class);
    	startActivity(i);
		}		@Override
		protected void onCreate(Bundle savedInstanceState) {
	
			super.onCreate(savedInstanceState);
			setContentView(R.layout.settings);
	        
			 defaultPrefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			 themePrefs = getSharedPreferences("theme",MODE_PRIVATE);
	         // One editor is shared by the checkbox and the row handlers. Each of them commits
	         // right after its put.
	         defaultEditor=defaultPrefs.edit();
			ActionBar actionBar = getSupportActionBar();
			actionBar.setBackgroundDrawable(
         		    new ColorDrawable(Color.parseColor("#FF3D00"))); 
			getSupportActionBar().setTitle("Settings");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
			appUnlockCheckBox=(CheckBox) findViewById(R.id.checkBox1);
			// A failure while reading the preference is swallowed, and the checkbox keeps its
			// layout default.
			try{
			Boolean appUnlockEnabled = defaultPrefs.getBoolean("appunlock", true);
	 			if(appUnlockEnabled){
	 				appUnlockCheckBox.setChecked(true);
	 				
	 			}else {
	 				appUnlockCheckBox.setChecked(false);
	 			}
			}catch(Exception e){
				
			}
			appUnlockCheckBox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// A click toggles the checkbox before the listener runs, so isChecked is
						// already the new state to store.
						if (appUnlockCheckBox.isChecked()) {
							
						defaultEditor.putBoolean("appunlock", true);
						 	 defaultEditor.commit();
						Toast.makeText(getApplicationContext(), "checked", 5000).show();
							
						}
						else {
							defaultEditor.putBoolean("appunlock", false);
						 	 defaultEditor.commit();
							Toast.makeText(getApplicationContext(), "unchecked", 5000).show();
						}
				}
			});
			patternPrefs = getSharedPreferences("patternpassword",MODE_PRIVATE);
			passwordPrefs = getSharedPreferences("password",MODE_PRIVATE);
	        
			 layoutAppUnlock=(RelativeLayout) findViewById(R.id.rel);
			 layoutReset=(RelativeLayout)findViewById(R.id.rel3);
			 layoutPattern=(RelativeLayout)findViewById(R.id.title2);
			 layoutEmail=(RelativeLayout)findViewById(R.id.title3);
	        radioGroup=(RadioGroup) findViewById(R.id.lock1);
	        // Runs before the radio listener is attached, so restoring the selection does not
	        // write "values" or start pattern drawing.
	        LoadPreferences();
	    
		 layoutReset.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lock=true;
					Intent i = new Intent(getApplicationContext(),Reset.class);
					
					startActivity(i);
				}
			});
		
		 layoutEmail.setOnClickListener(new OnClickListener() {
			
			@Override
		public void onClick(View v) {
				lock=true;
			Intent i = new Intent(getApplicationContext(),ChangeEmail.class);
			
			startActivity(i);
		}
		});
		 layoutPattern.setOnClickListener(new OnClickListener() {
		
			
			@Override
			public void onClick(View v) {
				lock=true;
			   Intent intent = null;
	            intent = new Intent(ACTION_CREATE_PATTERN, null,getApplicationContext(),LockPatternActivity.class);
	            int theme;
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
}
		 });
		
		 radioGroup.setOnCheckedChangeListener(
	        new RadioGroup.OnCheckedChangeListener()
	        {
	            @Override
	            public void onCheckedChanged(RadioGroup group, int checkedId)
	            {
	                selectedRadio = (RadioButton) findViewById(checkedId);
	                // The index counts every child of the group. With passlock as child 0 and the
	                // pattern button as child 1, choosing pattern stores "1".
	                int checkedIndex = radioGroup.indexOfChild(selectedRadio);

	                // Matches the button's label exactly, so renaming that text in the layout
	                // changes which branch runs. The choice is saved before any pattern is drawn.
	                if(selectedRadio.getText().toString().equals("Pattern lock") && !(patternPrefs.contains("patternpassword"))){
	                SavePreferences("values", checkedIndex, selectedRadio.getText().toString());
	                
					lock=true;
					
					 Intent intent = null;
					  // Unlike the pattern row, no theme extra is added here.
					  intent = new Intent(ACTION_CREATE_PATTERN, null,getApplicationContext(),LockPatternActivity.class);
		              
		               startActivityForResult(intent, REQ_CREATE_PATTERN);
						
	                }else{
	                	
	                SavePreferences("values", checkedIndex, selectedRadio.getText().toString());
	                }
	            }
	        });
		 
		 // Tapping the row flips the checkbox by code. setChecked does not fire the checkbox's
		 // click listener, so the preference is written here as well.
		 layoutAppUnlock.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (appUnlockCheckBox.isChecked()) {
					appUnlockCheckBox.setChecked(false);
					defaultEditor.putBoolean("appunlock", false);
					defaultEditor.commit();
					Toast.makeText(getApplicationContext(), "unchecked", 5000)
							.show();

				} else {
					appUnlockCheckBox.setChecked(true);
					defaultEditor.putBoolean("appunlock", true);
					defaultEditor.commit();
					Toast.makeText(getApplicationContext(), "checked", 5000)
							.show();

				}
			}
		});
	
	  }
		/**
		 * Stores the index as a string, for example "1", so the ListPreference in Settings can
		 * read the same "values" key. The label is written to "title" in the same commit.
		 */
		private void SavePreferences(String key, int value, String value2){
	        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
	        prefsEditor.putString(key, "" + value);
	        prefsEditor.putString("title", value2);
	        prefsEditor.commit();
	    }
	    
	    /**
	     * With a stored pattern, the saved index picks the radio button. Without one, passlock is
	     * forced on whatever "values" says.
	     */
	    private void LoadPreferences(){
	       if(patternPrefs.contains("patternpassword"))
	    	   {
	        // With no lock type ever chosen, "values" reads as "0", the password option. An index
	        // outside the group makes getChildAt return null, and setChecked then throws.
	        String savedRadioIndex = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("values", "0");
	        RadioButton savedCheckedRadioButton = (RadioButton) radioGroup.getChildAt(Integer.parseInt(savedRadioIndex)); 
	        savedCheckedRadioButton.setChecked(true);
	    	   }else if(!(patternPrefs.contains("patternpassword")))
	    	   {
	    		   selectedRadio = (RadioButton) findViewById(R.id.passlock);
	               selectedRadio.setChecked(true);
	    	   }
	    }


@Override
protected void onRestart() {
	super.onRestart();
	// Same return rule as in Settings: only a return from a screen this one opened skips
	// PasswordActivity.
	if(!lock){
		Intent i= new Intent(getApplicationContext(),PasswordActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
			
	}
	lock=false;
}
		@Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        switch (requestCode) {

			case REQ_CREATE_PATTERN: {
	            if (resultCode == RESULT_OK) {
	                pattern=data.getCharArrayExtra(EXTRA_PATTERN);
	                // Stored under the same key and file that Settings uses, so both screens see
	                // the new pattern.
	                String pattern1=String.copyValueOf(pattern);
	                patternEditor= patternPrefs.edit();
	                patternEditor.putString("patternpassword",pattern1);
	                patternEditor.commit();
	                
	                Toast.makeText(getApplicationContext(), "ok", 5000).show();
	            } else if (resultCode == RESULT_CANCELED) {
	                // If user do not draw a pattern...  
	            	if(!(patternPrefs.contains("patternpassword"))) {
	            	// Checking passlock fires the radio listener, which saves passlock's index
	            	// over the pattern choice stored earlier.
	            	selectedRadio = (RadioButton) findViewById(R.id.passlock);
	            	selectedRadio.setChecked(true);
	            	}
	                Toast.makeText(getApplicationContext(), "cancelled", 5000).show();
	            }
	        }
	        break;
	        }
	}

}
