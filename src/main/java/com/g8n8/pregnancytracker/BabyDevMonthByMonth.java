/*
 * Shows one text per month of baby development, with the month number cycling from 1 to 12 through
 * the previous and next buttons. Each month's text comes from a string resource named
 * "baby_month_" plus the number, looked up by name at run time with a shared note appended. The
 * current month lives in a static field, so it is shared by every instance and the screen reopens
 * on the last month viewed while the process lives. A banner ad is requested only when a network
 * is connected and AppUtil.adsEnabled is set.
 */
package com.g8n8.pregnancytracker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BabyDevMonthByMonth extends AppCompatActivity {
	
	/**
	 * Static, so it survives the activity being finished and started again within the same
	 * process.
	 */
	static Integer monthNumber = 1;
	
	String packageName = "com.g8n8.pregnancytracker";
	Typeface typeface;
	
	String mainNote;
	
	TextView detailText;
	TextView titleText;
	
	Button prevWeekButton;
	Button nextWeekButton;
	Button mainPageButton;

	private void loadAd() {

		if(AppUtil.adsEnabled) {
			try {

				((AdView) findViewById(R.id.adView))
						.loadAd(new AdRequest.Builder().build());

			} catch (Exception e) {
			}
		}

	}
	
	private void initViews() {
		detailText = (TextView) findViewById(R.id.detailText);
		
		titleText = (TextView) findViewById(R.id.title);
		titleText.setTypeface(typeface);
		titleText.setTextColor(Color.parseColor("#B3427E"));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		prevWeekButton = (Button) findViewById(R.id.prevWeek);
		nextWeekButton = (Button) findViewById(R.id.nextWeek);
		mainPageButton = (Button) findViewById(R.id.mainpage);

		mainNote = getString(R.string.main_note);
	}

	private void setupActionBar() {
		try {
			ActionBar actionBar = getSupportActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e5d9d2")));
			actionBar.hide();
		} catch (Exception ex) {}
	}
	
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return ni.isConnected();
	}

	private void showMonth(int month) {
		// For example, month 3 looks up the string resource "baby_month_3"; getIdentifier returns
		// 0 when no such name exists, and getString then throws.
		String str = "baby_month_"+month;
		
		Resources res = getResources();
		int resID = res.getIdentifier(str , "string", packageName);

		String text = getString(resID);
		detailText.setText(text+"\n\n"+mainNote);
		titleText.setText(month + "."+getString(R.string.month));
		
		final ScrollView mainScrollView = (ScrollView) findViewById(R.id.content_scroll);
		// Scrolls back to the top so the newly shown month is read from its start.
		mainScrollView.fullScroll(ScrollView.FOCUS_UP);
	}

	private void applyTypeface() {
		typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
		detailText.setTypeface(typeface);
		detailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		prevWeekButton.setTypeface(typeface);
		nextWeekButton.setTypeface(typeface);
		mainPageButton.setTypeface(typeface);
		titleText.setTypeface(typeface);
	}

	public void mainPage(View v) {
		finish();
	}
	
	public void nextWeek(View v) {
		// Wraps forward: 12 becomes 1, any smaller number goes up by one.
		if(monthNumber > 11) {
			monthNumber = 1;
		} else {
			monthNumber++;
		}
		showMonth(monthNumber);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Thread-policy checks are lifted for the main thread before any other setup in this
		// screen.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_dev_month_by_month);

		// initViews binds the views that applyTypeface and the text set-up below rely on, so it
		// must run first.
		initViews();
		applyTypeface();
		setupActionBar();
		
		String str = "baby_month_"+monthNumber;
		titleText.setText(monthNumber + "."+getString(R.string.month));
		Resources res = getResources();
		int resID = res.getIdentifier(str , "string", packageName);
		
		String text = getString(resID);
		
		detailText.setText(text+"\n\n"+mainNote);
		if (isNetworkConnected() == true) {

			loadAd();
		}
	}
	
	public void prevWeek(View v) {
		// Wraps backward: 1 becomes 12, any larger number goes down by one.
		if(monthNumber < 2) {
			monthNumber = 12;
		} else {
			monthNumber--;
		}
		showMonth(monthNumber);
	}

}
