/*
 * Lets the user replace the recovery email and hint kept in the "email" and "hint" preference
 * files. When MainActivity.resetEmail is set, onCreate prefills both fields from the stored values
 * and then clears the flag. The submit listener validates the input and, if it passes, overwrites
 * both values and opens Settings. Coming back after the screen was stopped routes the user through
 * PasswordActivity first.
 */
package com.misavio.applock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ChangeEmail extends ActionBarActivity {

	SharedPreferences hintPrefs;
	SharedPreferences emailPrefs;
	SharedPreferences passwordPrefs;
	String email;
	boolean valid;
	String emailText;
	EditText emailInput;
	Button submitButton;
	SharedPreferences.Editor passwordEditor,emailEditor,hintEditor;
	String val,hint;
	EditText hintInput;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // Respond to the action bar's Up/Home button
	        case android.R.id.home:
	            onBackPressed();
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Each restart starts PasswordActivity with FLAG_ACTIVITY_CLEAR_TOP, so an instance
		// already in the task comes forward and the activities above it are closed.
		Intent i=new Intent(getApplicationContext(),PasswordActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email);
		
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF3D00")));
		getSupportActionBar().setTitle("Reset Email");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		emailInput=(EditText)findViewById(R.id.editText1);
		hintInput=(EditText)findViewById(R.id.hint);
		submitButton=(Button)findViewById(R.id.submit);
		emailPrefs=getSharedPreferences("email", MODE_PRIVATE);
		hintPrefs=getSharedPreferences("hint", MODE_PRIVATE);

		// The flag is cleared after use, so the prefill happens once each time it is set; a read
		// failure is swallowed and leaves the fields as far as they were filled.
		if(MainActivity.resetEmail){
			try{
				email=emailPrefs.getString("email", "");
				emailInput.setText(email);
				hint=hintPrefs.getString("hint", "");
				hintInput.setText(hint);
				
			}catch(Exception e){} 
			MainActivity.resetEmail=false;
		}
		submitButton.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				emailText=emailInput.getText().toString();
				hint=hintInput.getText().toString();
				valid=isValidEmail(emailText);
				// Checks stop at the first failure: empty email, empty hint, then a hint of 3 or
				// fewer trimmed characters, e.g. " abc " is rejected; the saved hint is the
				// untrimmed text.
				if(emailInput.getText().toString().trim().length()<=0)
				{
					emailInput.setError(Html.fromHtml("<font color='red'>Please enter email id.</font>"));
					emailInput.requestFocus();					
				}
				
				else if(hintInput.getText().toString().trim().length()<=0)
				{
					hintInput.setError(Html.fromHtml("<font color='red'>Please enter hint.</font>"));
					hintInput.requestFocus();					
				}
				else if(hintInput.getText().toString().trim().length()<=3)
				{
					hintInput.setError(Html.fromHtml("<font color='red'>Please enter minimum 4 letters.</font>"));
					hintInput.requestFocus();					
				}
				
			else{	
								
				if(valid){					
					// Both values are committed synchronously before Settings opens; this activity
					// is not finished, so it stays beneath Settings.
					emailEditor = emailPrefs.edit();
					emailEditor.putString("email", emailText);
					emailEditor.commit(); 
					hintPrefs=getSharedPreferences("hint", MODE_PRIVATE);
	                hintEditor = hintPrefs.edit();
	                hintEditor.putString("hint", hint);
	                hintEditor.commit();
        				
					Intent i=new Intent(getApplicationContext(),Settings.class);
					startActivity(i);
					
				}
				else{
					Toast.makeText(getApplicationContext(), "Invalid email address.", 5000).show();
				}
			}
			}
		});
		try{
			AdView adView = (AdView)this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);	
		}catch(Exception e){
		}
	}
	
	// Email validation
	private boolean isValidEmail(CharSequence target) {
	    // Null or empty input fails early; otherwise the whole string must match
	    // Patterns.EMAIL_ADDRESS, not just part of it.
	    if (TextUtils.isEmpty(target)) {
	        return false;
	    } else {
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}
}
