/*
 * Stores the lock password handed over in the launching intent together with a recovery email and
 * hint. Submit validates the fields in the same way as the other email screens. It then commits
 * password, email and hint to their own preference files, opens MainActivity and finishes itself
 * so that Back does not return here. An interstitial ad is requested on create and shown as soon
 * as it loads, and a banner ad is loaded below the form.
 */
package com.misavio.applock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class EmailActivity extends Activity {

	String email,hint;
	String password;
	EditText emailInput;
	Button submitButton;
	SharedPreferences.Editor passwordEditor;
	SharedPreferences.Editor emailEditor,hintEditor;
	EditText hintInput;
	String emailText;
	
	boolean valid;
	SharedPreferences passwordPrefs,hintPrefs;
	SharedPreferences emailPrefs;
	private com.google.android.gms.ads.InterstitialAd interstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email);
		
		emailInput=(EditText)findViewById(R.id.editText1);
		hintInput=(EditText)findViewById(R.id.hint);
		submitButton=(Button)findViewById(R.id.submit);
		emailPrefs=getSharedPreferences("email", MODE_PRIVATE);
		
		try{
			email=emailPrefs.getString("email", "");
			emailInput.setText(email);
			// A missing extras bundle throws inside this try, leaving password null while the
			// stored email is already prefilled.
			password=getIntent().getExtras().getString("password");				
		}catch(Exception e){}
		
		try{ 			
		  interstitial = new InterstitialAd(this);
		  // Set your own unit id
		  interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");		      
		  AdRequest adRequest1 = new AdRequest.Builder().build();
		  interstitial.loadAd(adRequest1);
		}catch(Exception e){
		}
		
		try{
			// If creating the interstitial threw, interstitial is null here and the resulting
			// exception is swallowed by this separate try.
			interstitial.setAdListener(new AdListener() {
		        public void onAdLoaded() {
		           displayInterstitial();
		        }
		    });
		}catch(Exception e){}
		
		submitButton.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				emailText=emailInput.getText().toString();
				hint=hintInput.getText().toString();
				valid=isValidEmail(emailText);
				// Same order as the other email screens: empty email, empty hint, hint under 4
				// trimmed characters, and only then the email pattern.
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
					
					// Password, email and hint each live in a separate preference file keyed by
					// its own name, which ForgotPassword and ChangeEmail read back.
					passwordPrefs=getSharedPreferences("password", MODE_PRIVATE);
					passwordEditor = passwordPrefs.edit();
					passwordEditor.putString("password", password);
					passwordEditor.commit();
					emailEditor = emailPrefs.edit();
					emailEditor.putString("email", emailText);
					emailEditor.commit();
					
					hintPrefs=getSharedPreferences("hint", MODE_PRIVATE);
	                hintEditor = hintPrefs.edit();
	                hintEditor.putString("hint", hint);
	                hintEditor.commit();
					
					Intent i=new Intent(getApplicationContext(),MainActivity.class);
        				startActivity(i);
        				// Finishing removes this screen from the back stack once the data is
        				// saved.
        				EmailActivity.this.finish();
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
	    if (TextUtils.isEmpty(target)) {
	        return false;
	    } else {
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}
	
	public void displayInterstitial() {
	  // Only shows once loading has finished; it is called from onAdLoaded, so the check normally
	  // passes.
	  if (interstitial.isLoaded()) {
	    interstitial.show();
	  }
	}
}
