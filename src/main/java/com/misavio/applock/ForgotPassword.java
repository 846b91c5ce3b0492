/*
 * Recovery screen that, in onCreate, reads the stored email and hint and the default-preference
 * "values" setting; on submit it compares the typed email and hint with the stored ones. On a
 * match it either launches LockPatternActivity to draw a new pattern, when "values" is "1", or
 * opens Reset with the extra val set to true. A new pattern comes back through onActivityResult,
 * is saved as a string in the "patternpassword" preferences and leads to MainActivity. The same
 * "values" setting also decides where the Up button goes.
 */
package com.misavio.applock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

/**
 * in this we check email and hint match or not
 * 
 * if match then let the user set a new pattern or password
 */
public class ForgotPassword extends ActionBarActivity {

	/**
	 * The stored email and hint are read once in onCreate; a change saved elsewhere while this
	 * activity is alive is not seen.
	 */
	String email,hint;

	EditText emailInput,hintInput;
	Button submitButton; 
	boolean valid;
	String type;
	SharedPreferences emailPrefs,passwordPrefs,hintPrefs,defaultPrefs,patternPrefs,themePrefs;
	SharedPreferences.Editor editor,patternEditor;
	
	char[] pattern;
	
	/**
	 * Request code that ties the LockPatternActivity result to its branch in onActivityResult.
	 */
	private static final int REQ_CREATE_PATTERN = 1;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	// With type "1", Up opens PasswordActivity instead of going back; type comes from
	        	// getString with an empty default, so it is never null once onCreate has run.
	        	if(type.equals("1")){
	        		Intent i=new Intent(this,PasswordActivity.class);
    		        startActivity(i);
	        	}
	        	else{
	            onBackPressed();
	        	}
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning after being stopped always passes through PasswordActivity, whose existing
		// instance is brought forward by FLAG_ACTIVITY_CLEAR_TOP.
		Intent i=new Intent(getApplicationContext(),PasswordActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email);
		
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF3D00")));
		getSupportActionBar().setTitle("Forgot Password");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		emailInput=(EditText)findViewById(R.id.editText1);
		hintInput=(EditText)findViewById(R.id.hint);
		emailPrefs=getSharedPreferences("email", MODE_PRIVATE);
		passwordPrefs=getSharedPreferences("password", MODE_PRIVATE);
		hintPrefs=getSharedPreferences("hint", MODE_PRIVATE);
		patternPrefs=getSharedPreferences("patternpassword", MODE_PRIVATE);
		themePrefs=getSharedPreferences("theme", MODE_PRIVATE);
				
		email=emailPrefs.getString("email", "");
		hint=hintPrefs.getString("hint", "");
		
		
		defaultPrefs=PreferenceManager
   	            .getDefaultSharedPreferences(getApplicationContext());		
   	 	type=defaultPrefs.getString("values", "");	
   
   	    final TextView tv=(TextView)findViewById(R.id.textView3);
   	    // The email layout is shared with the other email screens; this extra text view is hidden
   	    // here.
   	    tv.setVisibility(View.GONE);
   	    // set button
		submitButton=(Button)findViewById(R.id.submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				String hintText=hintInput.getText().toString();
				String emailText=emailInput.getText().toString();
				valid=isValidEmail(emailText);
				// Checks stop at the first failure: empty email, empty hint, a hint of 3 or fewer
				// trimmed characters, and only then the email pattern.
				if(emailInput.getText().toString().trim().length()<=0)
				{
					emailInput.setError(Html.fromHtml("<font color='red'>Please enter email id.</font>"));
					emailInput.requestFocus();					
				}else if(hintInput.getText().toString().trim().length()<=0)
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
					// Both comparisons are exact and case-sensitive on the untrimmed input, e.g. a
					// stored hint "blue" does not match a typed "Blue" or "blue ".
					if(hint.equals(hintText) && email.equals(emailText))
					{
						if(type.equals("1")){
							Intent intent=new Intent(LockPatternActivity.ACTION_CREATE_PATTERN,null, getApplicationContext(), LockPatternActivity.class);
							// Themes 1 to 6 map to six styles; a missing value defaults to 1, and
							// any other number adds no EXTRA_THEME to the intent.
							int theme = themePrefs.getInt("theme", 1);
							if(theme==1){
								intent.putExtra(LockPatternActivity.EXTRA_THEME, R.style.Alp_42447968_Theme_Dark);
							}
							if(theme==2){
								intent.putExtra(LockPatternActivity.EXTRA_THEME, R.style.Alp_42447968_Theme_Dark1);
							}
							if(theme==3){
								intent.putExtra(LockPatternActivity.EXTRA_THEME, R.style.Alp_42447968_Theme_Dark2);
							}
							if(theme==4){
								intent.putExtra(LockPatternActivity.EXTRA_THEME, R.style.Alp_42447968_Theme_Dark3);
							}
							if(theme==5){
								intent.putExtra(LockPatternActivity.EXTRA_THEME, R.style.Alp_42447968_Theme_Dark4);
							}
							if(theme==6){
								intent.putExtra(LockPatternActivity.EXTRA_THEME, R.style.Alp_42447968_Theme_Dark5);
							}
									startActivityForResult(intent, REQ_CREATE_PATTERN);
						}
						else{
							// Any type other than "1" goes to Reset with the boolean extra val set
							// to true.
							Intent i=new Intent(getApplicationContext(),Reset.class);
							i.putExtra("val", true);
							startActivity(i);
						}
						
					}
					else{
						Toast.makeText(getApplicationContext(), "Invalid email or hint.", 5000).show();
					}	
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
	
	// email validation
	private boolean isValidEmail(CharSequence target) {
	    if (TextUtils.isEmpty(target)) {
	        return false;
	    } else {
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}
	
	// set pattern via other activity
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK saves anything: the drawn pattern's chars become a String committed under
		// "patternpassword" before MainActivity starts; RESULT_CANCELED shows a toast, and any
		// other result code is ignored.
		switch (requestCode) {
					case REQ_CREATE_PATTERN:{
						if (resultCode == Activity.RESULT_OK) {
							pattern=data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
							String pattern1=String.copyValueOf(pattern);
							patternEditor=patternPrefs.edit();
							patternEditor.putString("patternpassword",pattern1);
				    	    patternEditor.commit();
				    	    Intent i=new Intent(getApplicationContext(),MainActivity.class);
			          	    startActivity(i);
						} else if (resultCode == Activity.RESULT_CANCELED) {
							Toast.makeText(getApplicationContext(), "cancelled", 5000).show();
							return;
						}
					}
					break;
				}
		}
}
