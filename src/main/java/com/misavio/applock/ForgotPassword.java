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

	String email,hint;

	EditText et,et1;
	Button bt; 
	boolean valid;
	String type;
	SharedPreferences sp,sp1,sp2,sp3,sp4,sp5;
	SharedPreferences.Editor editor,editor1;
	
	char[] pattern;
	
	private static final int REQ_CREATE_PATTERN = 1;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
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
		
		et=(EditText)findViewById(R.id.editText1);
		et1=(EditText)findViewById(R.id.hint);
		sp=getSharedPreferences("email", MODE_PRIVATE);
		sp1=getSharedPreferences("password", MODE_PRIVATE);
		sp2=getSharedPreferences("hint", MODE_PRIVATE);
		sp4=getSharedPreferences("patternpassword", MODE_PRIVATE);
		sp5=getSharedPreferences("theme", MODE_PRIVATE);
				
		email=sp.getString("email", "");
		hint=sp2.getString("hint", "");
		
		
		sp3=PreferenceManager
   	            .getDefaultSharedPreferences(getApplicationContext());		
   	 	type=sp3.getString("values", "");	
   
   	    final TextView tv=(TextView)findViewById(R.id.textView3);
   	    tv.setVisibility(View.GONE);
   	    // set button
		bt=(Button)findViewById(R.id.submit);
		bt.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				String e1=et1.getText().toString();
				String e=et.getText().toString();
				valid=isValidEmail(e);
				if(et.getText().toString().trim().length()<=0)
				{
					et.setError(Html.fromHtml("<font color='red'>Please enter email id.</font>"));
					et.requestFocus();					
				}else if(et1.getText().toString().trim().length()<=0)
				{
					et1.setError(Html.fromHtml("<font color='red'>Please enter hint.</font>"));
					et1.requestFocus();					
				}
				else if(et1.getText().toString().trim().length()<=3)
				{
					et1.setError(Html.fromHtml("<font color='red'>Please enter minimum 4 letters.</font>"));
					et1.requestFocus();					
				}
				
				else{	
								
				if(valid){					
					if(hint.equals(e1) && email.equals(e))
					{
						if(type.equals("1")){
							Intent intent=new Intent(LockPatternActivity.ACTION_CREATE_PATTERN,null, getApplicationContext(), LockPatternActivity.class);
							int th = sp5.getInt("theme", 1);
							if(th==1){
								intent.putExtra(LockPatternActivity.EXTRA_THEME, R.style.Alp_42447968_Theme_Dark);
							}
							if(th==2){
								intent.putExtra(LockPatternActivity.EXTRA_THEME, R.style.Alp_42447968_Theme_Dark1);
							}
							if(th==3){
								intent.putExtra(LockPatternActivity.EXTRA_THEME, R.style.Alp_42447968_Theme_Dark2);
							}
							if(th==4){
								intent.putExtra(LockPatternActivity.EXTRA_THEME, R.style.Alp_42447968_Theme_Dark3);
							}
							if(th==5){
								intent.putExtra(LockPatternActivity.EXTRA_THEME, R.style.Alp_42447968_Theme_Dark4);
							}
							if(th==6){
								intent.putExtra(LockPatternActivity.EXTRA_THEME, R.style.Alp_42447968_Theme_Dark5);
							}
									startActivityForResult(intent, REQ_CREATE_PATTERN);
						}
						else{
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
		switch (requestCode) {
					case REQ_CREATE_PATTERN:{
						if (resultCode == Activity.RESULT_OK) {
							pattern=data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
							String pattern1=String.copyValueOf(pattern);
							editor1=sp4.edit();
							editor1.putString("patternpassword",pattern1);
				    	    editor1.commit();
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
