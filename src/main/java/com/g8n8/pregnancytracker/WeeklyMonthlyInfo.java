/*
 * Shows one reading page at a time for a pregnancy day, week, month or weekly baby message, chosen
 * by the "action" intent extra. onCreate first computes days and weeks from the start date stored
 * in pregnancyGeneralData.txt, then calls one show method for the current position. Each show
 * method clamps its page number, stores it in the static currentValue, and fills the title, body
 * and image from resources looked up by name. prevPage and nextPage read the static currentPage
 * set in onCreate and call the same show method with currentValue one lower or higher.
 */
package com.g8n8.pregnancytracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WeeklyMonthlyInfo extends Activity {

	/**
	 * Both stay 0 when no usable start date is stored. The show methods compare pages against
	 * weeksPregnant + 1.
	 */
	int weeksPregnant = 0;
	int daysPregnant = 0;
    /**
     * Set only in the month_details branch, as daysPregnant / 30.
     */
    int monthsPregnant;

    /**
     * Static, so the page number and mode are shared by all instances and outlive this activity.
     * prevPage and nextPage depend on currentPage having been set by onCreate.
     */
    public static Integer currentValue = 4;
	public static String currentPage;
	
	
	/** TextView for layout */
	TextView
	    detailText,
	    warningText,
	    titleText,
	    subtitleText;

	ImageView imageView;
	Button previousButton, nextButton, mainButton;
	public Typeface typeface;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState){
	  // Lets calculateDaysPregnant read its file on the main thread without StrictMode flagging
	  // the disk access.
	  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	  StrictMode.setThreadPolicy(policy); 
	  super.onCreate(savedInstanceState);

        // Must be loaded before bindViews, which applies it to the text views and buttons.
        typeface=Typeface.createFromAsset(getAssets(),"fonts/roboto_regular.ttf");
	  
	  setContentView(R.layout.weekly_monthly_info);
	  
	  checkTurkishLocale();
	  
	  Intent intent = getIntent();
	  // The caller must send this extra, because it is dereferenced below. A value matching none
	  // of the four branches shows no page and leaves currentPage as it was.
	  String action = intent.getStringExtra("action");
	  
	  // Views are bound before any show method runs, since the show methods write straight into
	  // these fields.
	  bindViews();
	  /* calculate days & weeks pregnant */
	  calculateDaysPregnant();
	  mainButton.setText(R.string.main_page);
	  
	  /* week to show on page */
	  if(action.equals("week_details")){
		  currentPage = "showWeekPage";
		  
		  previousButton.setText(R.string.previousWeek);
		  nextButton.setText(R.string.nextWeek);
		  
		  // Opens the week in progress: 45 days and exactly 42 days both give week 7.
		  showWeek(weeksPregnant+1);

	  } else if(action.equals("baby_messages")){
		  
		  previousButton.setText(R.string.previousWeek);
		  nextButton.setText(R.string.nextWeek);
		  
		  mainButton.setText(R.string.back);
		  
		  currentPage = "showBabyMessagePage";
		  
		  showBabyMessage(weeksPregnant+1);
		  
	  }  else if(action.equals("month_details")){
		  previousButton.setText(R.string.prev_month);
		  nextButton.setText(R.string.next_month);
		  
		  
		  currentPage = "showMonthPage";
		  
		  // Counts whole 30-day months, so 95 days gives 3 and month 4 opens as the current one.
		  monthsPregnant = daysPregnant / 30;
		  showMonth(monthsPregnant+1);
		  
	  } 
	  else if(action.equals("day_details")){
		  previousButton.setText(R.string.previous_day);
		  nextButton.setText(R.string.next_day);
		  
		  currentPage = "showDayPage";
		  
		  // Day mode opens on the raw day count, not on count + 1 as the week and month modes do.
		  showDay(this.daysPregnant);
		  
	  } 
	  
	  if(AppUtil.adsEnabled){
		  // Any failure while loading the ad, such as a layout with no adView, is caught so the
		  // page still shows.
		  try{
			  AdView adView1 = (AdView) this.findViewById(R.id.adView);
			  AdRequest adRequest = new AdRequest.Builder().build();
			  adView1.loadAd(adRequest);
		  } catch(Exception e){}  
	  }
	}

	
	public void mainPage(View v){
		finish();
	}
	
	public void prevPage(View v){
		// No bounds check is needed here, because each show method wraps a step past the start:
		// week 4 minus one lands on week 40, and day 1 minus one lands on day 280.
		if(currentPage.equals("showWeekPage")){
			showWeek(currentValue-1);	
		   } else 
		if(currentPage.equals("showBabyMessagePage")){
			showBabyMessage(currentValue-1);	
		   } else 
		if(currentPage.equals("showMonthPage")){
			showMonth(currentValue-1);
		} else 
		if(currentPage.equals("showDayPage")){
			showDay(currentValue-1);
		}	
	}
	
	
	public void nextPage(View v){
		// A step past the last page wraps to the first; for example, month 10 plus one shows month
		// 1.
		if(currentPage.equals("showWeekPage")){
			showWeek(currentValue+1);	
		   } else if(currentPage.equals("showBabyMessagePage")){
			showBabyMessage(currentValue+1);	
		   } else if(currentPage.equals("showMonthPage")){
				showMonth(currentValue+1);
		} else if(currentPage.equals("showDayPage")){
				showDay(currentValue+1);
		}
	}
	
	/** Shows a weekly message page */
	private void showWeek(int page){
		
		/* out of range pages wrap around */
		if(page <= 3 || page >= 41){ page = page >= 4 ? 4 : 40; }
		// After the clamp only weeks 4 to 40 remain: 3 becomes 40 and 41 becomes 4. prevPage and
		// nextPage step from this stored value.
		currentValue = page;
		
		/** Page string resource id */
		int resId;

		// Only the week in progress gets the subtitle. Other weeks clear it so the previous page's
		// subtitle does not linger.
		if(weeksPregnant+1 == currentValue){
			titleText.setText(getString(R.string.week_c) + " - " + currentValue);
			subtitleText.setText(getText(R.string.exact_week));
		} else {
			titleText.setText(getString(R.string.week_c) + " - " + currentValue);
			subtitleText.setText("");	
		}
		
		
		// The body text is resolved by name, so week_details_N must exist for every N from 4 to
		// 40. getIdentifier returns 0 for a missing name, and getString(0) throws.
		resId = getResources().getIdentifier("week_details_" + currentValue, 
		         "string", "com.g8n8.pregnancytracker");
		
		String additionalInfo = getString(R.string._weeks_additional_info);
		String CopyrightMessage = getString(R.string.all_rights_reserved);
		
		// Weeks 11–14, 16–20, 24–27 and 28–40 each get one range text between the weekly text and
		// the shared additional info. Other weeks get only those two parts.
		if(currentValue > 10 && currentValue < 15 ){
			detailText.setText(
					getString(resId) + "\n\n" 
					  + getString(R.string._11_14) + "\n\n"
					  + additionalInfo + "\n\n");
		} else if(currentValue > 15 && currentValue < 21 ){
			detailText.setText(
					getString(resId) + "\n\n" 
					  + getString(R.string._16_20) + "\n\n"
					  + additionalInfo + "\n\n");
		} else if(currentValue > 23 && currentValue < 28 ){
			detailText.setText(
					getString(resId) + "\n\n" 
					  + getString(R.string._24_28) + "\n\n"
					  + additionalInfo + "\n\n");
		} else if(currentValue > 27 && currentValue < 41 ){
			detailText.setText(
					getString(resId) + "\n\n" 
					  + getString(R.string._28_40) + "\n\n"
					  + additionalInfo + "\n\n");
		} else{
			detailText.setText(
					getString(resId) + "\n\n" 
					  + additionalInfo + "\n\n");
		}
		warningText.setText(CopyrightMessage);
		
		/* week image */
		String imageResId = "_second_" + currentValue;
		
		/* set views */
		imageView = (ImageView) findViewById(R.id.imageView);
		TextView c_msg = (TextView) findViewById(R.id.copyrightMessage);
		ScrollView sv = (ScrollView) findViewById(R.id.content_scroll);
		// Resets the scroll so a new page does not open at the old page's scroll position.
		sv.fullScroll(View.FOCUS_UP);
		
		/* hide image for weeks before the fourth */
		if(currentValue < 4) {
			c_msg.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
		} else {
			c_msg.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);
			// The drawable name follows the week, e.g. _second_12 for week 12.
			int weekImageId = getResources().getIdentifier(imageResId, 
			         "drawable", getPackageName());
			imageView.setImageResource(weekImageId);
		}
		


	}
	
	/** Shows a daily message page */
	private void showDay(int page){
		
		/* out of range pages wrap around */
		if(page <= 0 || page >= 281){ page = page >= 1 ? 1 : 280; }
		// Days are clamped to 1..280: 0 becomes 280 and 281 becomes 1.
		currentValue = page;
		
		/** Page string resource id */
		int resId;

		TextView cm = (TextView) findViewById(R.id.copyrightMessage);
		cm.setVisibility(View.GONE);

		titleText.setText(getString(R.string.day_c) + " - " + currentValue);
		
		// A string named page_day_details_text_N is needed for each N from 1 to 280.
		resId = getResources().getIdentifier("page_day_details_text_" + currentValue, 
		         "string", "com.g8n8.pregnancytracker");
		
		String additionalInfo = getString(R.string._weeks_additional_info);
		
		detailText.setText(
				getString(resId) + "\n\n\n" 
				  + additionalInfo
				  );
	

		ScrollView sv = (ScrollView) findViewById(R.id.content_scroll);
		sv.fullScroll(View.FOCUS_UP);

		
	}
	
	
	/** Shows a monthly message page */
	private void showMonth(int page){
		
		/* out of range pages wrap around */
		if(page <= 0 || page >= 11){ page = page >= 1 ? 1 : 10; }
		// Months are clamped to 1..10: 0 becomes 10 and 11 becomes 1.
		currentValue = page;
		
		/** Page string resource id */
		int resId;

		TextView cm = (TextView) findViewById(R.id.copyrightMessage);
		cm.setVisibility(View.GONE);

		// Marking the current month relies on monthsPregnant, which is computed in the
		// month_details branch of onCreate.
		if(monthsPregnant+1 == currentValue){
			titleText.setText(getString(R.string.month) + " - " + currentValue);
			subtitleText.setText(getText(R.string.exact_month));
		} else {
			titleText.setText(getString(R.string.month) + " - " + currentValue);
			subtitleText.setText("");	
		}
		
		// Needs page_month_details_text_N for N from 1 to 10. The body then adds the shared
		// additional info and a month warning.
		resId = getResources().getIdentifier("page_month_details_text_" + currentValue, 
		         "string", "com.g8n8.pregnancytracker");
		
		String additionalInfo = getString(R.string._weeks_additional_info);
		String CopyrightMessage = getString(R.string.all_rights_reserved);
		String warning = getString(R.string.warning_for_month);
		
		detailText.setText(
				getString(resId) + "\n\n\n" 
				  + additionalInfo + "\n\n"
				  + warning + "\n\n"
				  );
		warningText.setText(CopyrightMessage);
		
		ScrollView sv = (ScrollView) findViewById(R.id.content_scroll);
		sv.fullScroll(View.FOCUS_UP);

		
	}
	
	
	private void showBabyMessage(int page){
		
		/* out of range pages wrap around */
		if(page <= 3 || page >= 41){ page = page >= 4 ? 4 : 40; }
		// Uses the same 4..40 clamp as showWeek, so baby-message pages and week pages share
		// numbering.
		currentValue = page;
		
		/** Page string resource id */
		int resId;

		if(weeksPregnant+1 == currentValue){
			titleText.setText(getString(R.string.week_c) + " - " + currentValue);
			subtitleText.setText(getText(R.string.exact_week));
		} else {
			titleText.setText(getString(R.string.week_c) + " - " + currentValue);
			subtitleText.setText("");	
		}
		
		// Looks up page_baby_messages_text_N. Images here use the bare name _N (e.g. _12), unlike
		// the _second_N images on week pages.
		resId = getResources().getIdentifier("page_baby_messages_text_" + currentValue, 
		          "string", "com.g8n8.pregnancytracker");
		
		String additionalInfo = getString(R.string._weeks_additional_info);
		String CopyrightMessage = getString(R.string.all_rights_reserved);
		
		detailText.setText(
				getString(resId) + "\n\n\n" 
				  + additionalInfo + "\n\n");
		warningText.setText(CopyrightMessage);
		
		/* week image */
		String imageResId = "_" + currentValue;
		
		/* set views */
		imageView = (ImageView) findViewById(R.id.imageView);
		TextView c_msg = (TextView) findViewById(R.id.copyrightMessage);
		ScrollView sv = (ScrollView) findViewById(R.id.content_scroll);
		sv.fullScroll(View.FOCUS_UP);
		
		/* hide image for weeks before the fourth */
		if(currentValue < 4) {
			c_msg.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
		} else {
			c_msg.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);
			int weekImageId = getResources().getIdentifier(imageResId, 
			         "drawable", getPackageName());
			imageView.setImageResource(weekImageId);
		}
	}
	
	private void checkTurkishLocale(){
		/* checks for a Turkish locale; nothing is done for it */
		try {
			String locale = Locale.getDefault().toString();
			if(locale.equals("tr_TR") || locale.startsWith("tr_")){
				
			}
		} catch(Exception e){}
	}
	
	private void bindViews(){
		  /* load fonts */
		  detailText = (TextView) findViewById(R.id.detailText);
		  detailText.setTypeface(typeface);
		  detailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		  warningText = (TextView) findViewById(R.id.warning_text);
		  warningText.setTypeface(typeface);
		  warningText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		  /* load values for week */
		  titleText = (TextView) findViewById(R.id.title);
		  titleText.setTypeface(typeface);
		  titleText.setTextColor(Color.parseColor("#B3427E"));
		  titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		  subtitleText = (TextView) findViewById(R.id.subtitle);
		  subtitleText.setTypeface(typeface);
		  subtitleText.setTextColor(Color.parseColor("#B3427E"));
		  subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		  imageView = (ImageView) findViewById(R.id.imageView);
		  /* navigation buttons */
		  previousButton = (Button) findViewById(R.id.previous);
		  nextButton = (Button) findViewById(R.id.next);
		  mainButton = (Button) findViewById(R.id.mainpage);
		  previousButton.setTypeface(typeface);
		  nextButton.setTypeface(typeface);
		  mainButton.setTypeface(typeface);
		  /* apply typeface */
		  titleText.setTypeface(typeface);
		  subtitleText.setTypeface(typeface);
	}
	
	@SuppressLint("SimpleDateFormat")
	private void calculateDaysPregnant(){
		/** Read File */
		String line = AppUtil.readFile(this, "pregnancyGeneralData.txt");
		
		/* check input */
		if(line.length() > 3){
			
			// Expects fields separated by '#', with a yyyy/MM/dd start date first. A missing file
			// reads as "-", which fails the length check above, so days and weeks stay 0.
			String l_split[] = line.split("#");
			
			/* second field must be a number */
			Integer.parseInt(l_split[1]);
			
			/** Stored start date */
			String firstDay = l_split[0];
			
			/* today */
			Date dateNow = new Date();
			// Today is formatted and then parsed back with the same pattern, so nowDate is
			// midnight, matching the time-free parsed start date.
			CharSequence dateFormat = DateFormat.format("yyyy/MM/dd", dateNow.getTime());
		    
		    /** Today as text */
		    String todayText = dateFormat.toString();
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			
			daysPregnant = 0;
			
			Date firstDate;
			Date nowDate;
			
			/** Number of days in the start date's year */
			int maxDays;
			/** Start date's day of year and year */
			int startDay, startYear;
			/** Today's day of year, current year */
			int todayDay, currentYear;
			
			currentYear = Calendar.getInstance().get(Calendar.YEAR);
			
			try {
				firstDate = sdf.parse(firstDay);
				nowDate = sdf.parse(todayText);
				
				/* count number of days */
				Calendar firstCal = Calendar.getInstance();
				firstCal.setTime(firstDate);
				// Length of the start date's year (365 or 366), used when the span crosses into
				// the next year.
				maxDays = firstCal.getActualMaximum(Calendar.DAY_OF_YEAR);
				firstCal.clear();
				
				/* day of year and year of the start date */
				Calendar cal = Calendar.getInstance();
				cal.setTime(firstDate);
				startDay = cal.get(Calendar.DAY_OF_YEAR);
				startYear = cal.get(Calendar.YEAR);
				cal.clear();
				
				cal = Calendar.getInstance();
				cal.setTime(nowDate);
				todayDay = cal.get(Calendar.DAY_OF_YEAR);
				cal.set(Calendar.YEAR, startYear);
				
				/* start date in a later year: one day */
				if(startYear > currentYear){
					daysPregnant = 1;
				} else {
					/* start date too far back: fixed 300 days */
					if( startYear+1 < currentYear
							|| startYear != currentYear && startDay <= todayDay){
						// A year or more back is set to 300 days. For example, last year's day
						// 50 or 60 when today is day 60.
						daysPregnant = 300;
					} else 
						/* start date later this year: one day */
					if(startDay > todayDay && startYear==currentYear){
						daysPregnant = 1;
					} else
						/* start date in the previous year */
					if( (startDay > todayDay )){
						// Adds the rest of the start date's year to the days so far this year:
						// start day 300 of a 365-day year and today day 20 give 20 + 65 = 85.
						daysPregnant = (todayDay) + (maxDays-startDay);
					}  else {
						// Same year, with the start on or before today: 100 - 40 = 60 days, which
						// is 8 completed weeks.
						daysPregnant = todayDay - startDay;
					}	
				}
				
				// weeks
				weeksPregnant = daysPregnant / 7;
				// The integer weeks above truncate, so 45 days gives 6 completed weeks, and week 7
				// is in progress.
				
			} catch (Exception e) {
				// Parse errors are only logged. daysPregnant keeps the 0 set before the try, and
				// weeksPregnant keeps 0 because its assignment is skipped.
				e.printStackTrace();
			}
			
		}
	}
}
