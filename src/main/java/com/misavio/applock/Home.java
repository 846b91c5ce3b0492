/*
 * Shows each installed app that has a launch intent, except this app, in a list whose toggles add
 * or remove the app's package in the lock table of LockDataBase. onCreate counts creations in
 * default shared preferences under "posi". onCreateView uses that count and the static rateval to
 * decide whether the rating panel rl is shown, then starts GetAppDetails. GetAppDetails gathers
 * and sorts apps on a background thread, fills the parallel arrays AppName, AppPkg and AppIcon on
 * the UI thread, wraps them as AppDetails and hands them to ListViewAdapter. Utility then sizes
 * the ListView to the full height of its rows.
 */
package com.misavio.applock;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Home extends Fragment {

	/**
	 * Launchable apps sorted by display name. They are written in doInBackground and read in
	 * onPostExecute, which AsyncTask runs in that order.
	 */
	private List<ApplicationInfo> applist = null;
	/**
	 * AppIcon, AppName and AppPkg are parallel arrays: index i of each describes entry i of
	 * applist.
	 */
	Drawable[] AppIcon;
	String[] AppName;
	String[] AppPkg;
	TextView rate1;
	EditText et;
	TextView rateLink;
	RelativeLayout rl;
	/**
	 * Set by the ListViewAdapter constructor to the list passed in, which is the fragment's
	 * arraylist; getCount, getItem and getView read it.
	 */
	List<AppDetails> appslist = null;
	ListViewAdapter adapter;	
	ProgressDialog dialog;
	ArrayList<AppDetails> arraylist = new ArrayList<AppDetails>();
	PackageManager pm;
	/**
	 * Lock state by list position: one false entry per row is added by the adapter constructor,
	 * and getView sets an entry to true when its package is in the lock table.
	 */
	private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();
	SharedPreferences app_Preferences1;
	SharedPreferences app_Preferences2;
	SharedPreferences app_Preference3;
	ListView lv;
	LockDataBase db;
	String lockedPkg;
	/**
	 * Labels are appended in scan order before sorting, so this list's order need not match
	 * applist.
	 */
	ArrayList<String> text_sort=new ArrayList<String>();
	/**
	 * Count of earlier creations, read from preferences before onCreate stores posi + 1.
	 */
	private int posi;
	/**
	 * Static, so it lasts only as long as the process; once the rate link sets it to 1000, rl
	 * stays hidden on later views.
	 */
	static int rateval;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.home, container, false);
		try {
			// Keeps the soft keyboard hidden when the screen opens.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			rl=(RelativeLayout) rootView.findViewById(R.id.newrela);
			lv = (ListView) rootView.findViewById(R.id.lv);
			rateLink=(TextView) rootView.findViewById(R.id.rate);
			rate1=(TextView) rootView.findViewById(R.id.rate1);
			// The banner is requested from the second creation (posi 1) up to posi 999, once its
			// view exists.
			if (posi >= 1 && posi <= 999) {
				// posi is the count read before it was incremented, so the first creation (posi 0)
				// does not show the panel here.
				showDialog();
			}
			// Checked after showDialog, so a tapped rate link hides the panel even when posi is in
			// range.
			if (rateval >= 999) { 
				rl.setVisibility(View.GONE);
			}rateLink.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {


					// Set before leaving for the store, so the next onCreateView hides the panel.
					rateval=1000;
					// Opens this app's store page through the market: scheme, with %1$s replaced
					// by the package name.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", "com.misavio.applock")));
					startActivity(i);

				}
			});
			rate1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Hides the panel for this view only; nothing is stored, so it can appear
					// again on a later creation.
					rl.setVisibility(View.GONE);
				}
			});


			// The adapter's getView and click handlers use this same helper, so it must exist
			// before GetAppDetails finishes.
			db = new LockDataBase(getActivity());
			pm = getActivity().getPackageManager();
			// Runs asynchronously; the list is filled later in onPostExecute, after this method
			// has returned the view.
			try{new GetAppDetails().execute();}catch (Exception e) {
			}
			// Later calls still work, because SQLiteOpenHelper reopens the database on the next
			// getReadableDatabase or getWritableDatabase.
			db.close();
			// Look up the AdView as a resource and load a request.
			AdView adView = (AdView) rootView.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Exception e) {
		} 
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try { 
			app_Preferences1 = PreferenceManager.getDefaultSharedPreferences(getActivity());
			app_Preferences2 = PreferenceManager.getDefaultSharedPreferences(getActivity());
			app_Preference3 = PreferenceManager.getDefaultSharedPreferences(getActivity());
			posi = app_Preferences1.getInt("posi", 0);

			// Writes the count back plus one; commit writes synchronously. Starting from nothing
			// stored, the first creation reads 0 and stores 1.
			SharedPreferences.Editor edittor2 = app_Preferences1.edit();
			edittor2.putInt("posi", posi + 1);
			edittor2.commit();
		} catch (Exception e) {
		} 

	}
	/**
	 * Loads launchable apps off the UI thread behind a progress dialog the user cannot cancel.
	 * doInBackground only queries PackageManager, and all array and view work happens in
	 * onPostExecute on the UI thread.
	 */
	class GetAppDetails extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				dialog = new ProgressDialog(getActivity());
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("Please wait...");
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				// If this throws, applist stays null; addDataToStringArray and the loop in
				// onPostExecute then fail inside their try blocks, arraylist stays empty, and the
				// list shows no rows.
				applist = checkForLaunchIntent(pm.getInstalledApplications(PackageManager.GET_META_DATA));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Keeps only apps for which getLaunchIntentForPackage returns an intent and sorts them by
		 * display label with DisplayNameComparator; an app that throws while being checked is
		 * skipped, and the others are still kept.
		 */
		private List<ApplicationInfo> checkForLaunchIntent(
				List<ApplicationInfo> list) {
			ArrayList<ApplicationInfo> applist = new ArrayList<ApplicationInfo>();
			try {
				for (ApplicationInfo info : list) {
					try {
						if (null != pm.getLaunchIntentForPackage(info.packageName)) {
							applist.add(info);
							text_sort.add(info.loadLabel(pm).toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Collections.sort(applist, new ApplicationInfo.DisplayNameComparator(pm));
			return applist;
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(String file_url) {
			try {
				// Has its own try, so a failure here cannot stop the list from being built.
				dialog.dismiss();
			} catch (Exception e) {
			}
			try {
				addDataToStringArray();
				for (int i = 0; i < AppName.length; i++) {
					// Leaves this app out of its own list; String.valueOf turns a null package
					// into "null", so equals cannot throw.
					if (!String.valueOf(AppPkg[i]).equals("com.misavio.applock")) {
						AppDetails wp = new AppDetails(AppName[i],AppPkg[i],AppIcon[i]);
						arraylist.add(wp);
					} 
				}
			} catch (Exception e) {}
			adapter = new ListViewAdapter(getActivity(), arraylist);
			lv.setAdapter(adapter);
			// Must follow setAdapter: Utility reads the adapter from the ListView and returns
			// early if there is none.
			Utility.setListViewHeightBasedOnChildren(lv);
		}

		/**
		 * Reloads pm from the activity and copies each applist entry's label, package name and
		 * icon into the three arrays at the same index; because it is called from onPostExecute,
		 * the icons load on the UI thread.
		 */
		@SuppressLint("NewApi")
		public void addDataToStringArray() {
			try {
				pm = getActivity().getPackageManager();
				Home.this.AppIcon = new Drawable[applist.size()];
				Home.this.AppName = new String[applist.size()];
				Home.this.AppPkg = new String[applist.size()];
				for (int i = 0; i < applist.size(); i++) {
					ApplicationInfo data = applist.get(i);
					AppName[i] = String.valueOf(data.loadLabel(pm));
					AppPkg[i] = String.valueOf(data.packageName);
					AppIcon[i] = data.loadIcon(pm);
				}
			}catch (Exception e) {}
		}
	}
	/**
	 * Binds AppDetails rows to list_item views and turns each toggle or row tap into a
	 * LockDataBase insert or delete, keeping itemChecked in step by position.
	 */
	public class ListViewAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater inflater;
		private ArrayList<AppDetails> arraylist;
		HashMap<Integer, Boolean> btnstate = new HashMap<Integer, Boolean>();

		public ListViewAdapter(Context context,
				List<AppDetails> appslist) {
			try{
				mContext = context;
				Home.this.appslist = appslist;
				inflater = LayoutInflater.from(mContext);
				this.arraylist = new ArrayList<AppDetails>();
				this.arraylist.addAll(Home.this.appslist);
				// One false entry per row, so a position indexes itemChecked directly.
				for (int i = 0; i < appslist.size(); i++) {
					itemChecked.add(i, false);
				}}catch (Exception e) {}
		}

		/**
		 * Holds a row's views in its tag, so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			TextView appName;
			TextView appackage;
			ImageView appicon;
			ToggleButton cbox;
		}

		@Override
		public int getCount() {
			return appslist.size();
		}

		@Override
		public Object getItem(int position) {
			return appslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view,final ViewGroup parent) {
			try{final ViewHolder holder;
			// A null view means there is no row to recycle, so the layout is inflated and its
			// holder stored as the tag.
			if (view == null) {
				holder = new ViewHolder();
				try{view = inflater.inflate(R.layout.list_item, null);
				// Locate the views in list_item.xml
				holder.appName = (TextView) view.findViewById(R.id.appname);
				holder.appicon = (ImageView) view.findViewById(R.id.icon_image);
				holder.cbox = (ToggleButton) view.findViewById(R.id.cb1);
				view.setTag(holder);}catch (Exception e) {}
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Capture position and set the name and icon
			holder.appName.setText(appslist.get(position).getappname());
			holder.appicon.setBackgroundDrawable(appslist.get(position).getappicon());

			// Mark the app as locked if it is stored in the database
			lockedPkg = db.select(appslist.get(position).getappackage());
			// select returns the package only when a lock row exists; otherwise it returns null.
			if (lockedPkg != null) {
				holder.cbox.setChecked(true);
				itemChecked.set(position, true);
			}

			// A toggle tap arrives after the button has flipped itself, so isChecked gives the new
			// state: checked inserts a lock row, and unchecked deletes all rows for the package.
			holder.cbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (holder.cbox.isChecked()) {
						itemChecked.set(position, true);
						db.insert(appslist.get(position).getappname(),
								appslist.get(position).getappackage());
						Toast.makeText(getActivity(), appslist.get(position).getappname() + " is locked", 5000)
						.show();
					} else {
						itemChecked.set(position, false);
						db.delete(appslist.get(position).getappackage());
						Toast.makeText(getActivity(), appslist.get(position).getappname() + " is unlocked", 5000)
						.show();
					}
				}
			});

			// A tap on the row itself flips the toggle by hand and applies the same insert or
			// delete, so the whole row acts like the button.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!holder.cbox.isChecked()) {
						holder.cbox.setChecked(true);
						itemChecked.set(position, true);
						db.insert(
								appslist.get(position).getappname(),
								appslist
										.get(position).getappackage());
						Toast.makeText(getActivity(), appslist.get(position).getappname() + " is locked", 5000)
						.show();
					} else {
						holder.cbox.setChecked(false);
						itemChecked.set(position, false);
						db.delete(appslist.get(position).getappackage());
						Toast.makeText(getActivity(), appslist.get(position).getappname() + " is unlocked", 5000)
						.show();
					}
				}
			});
			// Closes the helper after each row is bound; click handlers and later rows reopen it
			// on their next database call.
			db.close();
			// Set last from itemChecked, so a recycled view shows this position's state, not that
			// of the row it showed before.
			holder.cbox.setChecked(itemChecked.get(position));}catch (Exception e) {}
			return view;
		}
	}

	/**
	 * Gives a ListView a fixed height equal to the sum of all its rows plus padding and dividers,
	 * so every row fits without the list scrolling.
	 */
	public static class Utility {
		public static void setListViewHeightBasedOnChildren(ListView listView) {
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				// pre-condition
				return;
			}
			try{int totalHeight = listView.getPaddingTop()
					+ listView.getPaddingBottom();

			for (int i = 0; i < listAdapter.getCount(); i++) {
				// Builds each row fresh through getView, which for this adapter also queries the
				// lock table for each row.
				View listItem = listAdapter.getView(i, null, listView);
				if (listItem instanceof ViewGroup) {
					listItem.setLayoutParams(new ViewGroup.LayoutParams(
							WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT));
				}
				// A measure spec of 0 is UNSPECIFIED, so with WRAP_CONTENT params the row reports
				// its natural size.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Dividers only fall between rows, hence count minus one: three 40 px rows, 8 px of
			// padding and 1 px dividers give 8 + 120 + 2 = 130.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only makes the rating panel rl visible; no dialog is involved.
	 */
	private void showDialog() {
		rl.setVisibility(View.VISIBLE);
	}

}
