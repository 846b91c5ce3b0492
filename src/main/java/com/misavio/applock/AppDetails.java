/*
 * Holds an app's display name, package name and icon, set once by the constructor and afterwards
 * only read through the three getters.
 */
package com.misavio.applock;

import android.graphics.drawable.Drawable;

public class AppDetails {

	private String appname = "";
	private String appackage = "";
	private Drawable appicon;


	public AppDetails(String aname, String apackage, Drawable aicon)
	{
		this.appname = aname;
		this.appackage = apackage;
		this.appicon = aicon;
	}
	public String getappackage() {
		return appackage;
	}
	public Drawable getappicon() {
		return appicon;
	}
	public String getappname() {
		return appname;
	}
}
