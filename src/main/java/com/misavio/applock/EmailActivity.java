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
	String val;
	EditText et;
	Button b1;
	SharedPreferences.Editor editor;
	SharedPreferences.Editor editor1,editor2;
	EditText et2;
	String pattern;
	
	boolean valid;
	SharedPreferences sp,sp2;
	SharedPreferences sp1;
	private com.google.android.gms.ads.InterstitialAd interstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email);
		
		et=(EditText)findViewById(R.id.editText1);
		et2=(EditText)findViewById(R.id.hint);
		b1=(Button)findViewById(R.id.submit);
		sp1=getSharedPreferences("email", MODE_PRIVATE);
		
		try{
			email=sp1.getString("email", "");
			et.setText(email);
			val=getIntent().getExtras().getString("password");				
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
			interstitial.setAdListener(new AdListener() {
		        public void onAdLoaded() {
		           displayInterstitial();
		        }
		    });
		}catch(Exception e){}
		
		b1.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				pattern=et.getText().toString();
				hint=et2.getText().toString();
				valid=isValidEmail(pattern);
				if(et.getText().toString().trim().length()<=0)
				{
					et.setError(Html.fromHtml("<font color='red'>Please enter email id.</font>"));
					et.requestFocus();					
				}
				
				else if(et2.getText().toString().trim().length()<=0)
				{
					et2.setError(Html.fromHtml("<font color='red'>Please enter hint.</font>"));
					et2.requestFocus();					
				}
				else if(et2.getText().toString().trim().length()<=3)
				{
					et2.setError(Html.fromHtml("<font color='red'>Please enter minimum 4 letters.</font>"));
					et2.requestFocus();					
				}
				
			else{
								
				if(valid){
					
					sp=getSharedPreferences("password", MODE_PRIVATE);
					editor = sp.edit();
					editor.putString("password", val);
					editor.commit();
					editor1 = sp1.edit();
					editor1.putString("email", pattern);
					editor1.commit();
					
					sp2=getSharedPreferences("hint", MODE_PRIVATE);
	                editor2 = sp2.edit();
	                editor2.putString("hint", hint);
	                editor2.commit();
					
					Intent i=new Intent(getApplicationContext(),MainActivity.class);
        				startActivity(i);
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
	  if (interstitial.isLoaded()) {
	    interstitial.show();
	  }
	}
}
