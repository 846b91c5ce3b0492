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

	SharedPreferences sp2;
	SharedPreferences sp1;
	SharedPreferences sp;
	String email;
	boolean valid;
	String pattern;
	EditText et;
	Button b1;
	SharedPreferences.Editor editor,editor1,editor2;
	String val,hint;
	EditText et2;
	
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
		
		et=(EditText)findViewById(R.id.editText1);
		et2=(EditText)findViewById(R.id.hint);
		b1=(Button)findViewById(R.id.submit);
		sp1=getSharedPreferences("email", MODE_PRIVATE);
		sp2=getSharedPreferences("hint", MODE_PRIVATE);

		if(MainActivity.resetEmail){
			try{
				email=sp1.getString("email", "");
				et.setText(email);
				hint=sp2.getString("hint", "");
				et2.setText(hint);
				
			}catch(Exception e){} 
			MainActivity.resetEmail=false;
		}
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
					editor1 = sp1.edit();
					editor1.putString("email", pattern);
					editor1.commit(); 
					sp2=getSharedPreferences("hint", MODE_PRIVATE);
	                editor2 = sp2.edit();
	                editor2.putString("hint", hint);
	                editor2.commit();
        				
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
	    if (TextUtils.isEmpty(target)) {
	        return false;
	    } else {
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}
}
