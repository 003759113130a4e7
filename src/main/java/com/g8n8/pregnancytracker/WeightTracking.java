package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Shows the weight history file, newest entry first. The user can add a weight or edit the whole
 * text.
 */
public class WeightTracking extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* load body */
		setContentView(R.layout.weight_tracking);
		
		/* allow all operations on the main thread */
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// Lets the history file be read and written on the UI thread.
		StrictMode.setThreadPolicy(policy);	
		
		/* set typeface */
		Typeface light = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
		
		/* load ads */
		if(AppUtil.adsEnabled){
			try{
				AdView adView = (AdView) this.findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			} catch(Exception e){}  
		}
		
		/* Read weight history */
		String history = AppUtil.readFile(this, "pregnancyWeightTrackingData.txt");
		
		/* set holders */
		TextView
			weightHistory = (TextView) findViewById(R.id.weightHistory),
			allRightsReserved = (TextView) findViewById(R.id.textView6),
			h1 = (TextView) findViewById(R.id.textView7);
		
		/* Buttons */
		Button saveButton = (Button) findViewById(R.id.save);
		Button editHistory = (Button) findViewById(R.id.edit);
		Button mainPageButton = (Button) findViewById(R.id.main);
		
		/* set typeface */
		weightHistory.setTypeface(light);
		allRightsReserved.setTypeface(light);
		h1.setTypeface(light);	
		saveButton.setTypeface(light);
		editHistory.setTypeface(light);
		mainPageButton.setTypeface(light);
		
		/* Output weight history */
		weightHistory.setText(history);
	}
	
	/**
	 * Swaps the layout inside this activity. saveEditHistory reads the editor from this layout.
	 */
	public void editHistory(View v){
		/* set view */
		setContentView(R.layout.edit_weight_history);	
		
		/* set fonts */
		Typeface light = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
		
		/* get views */
		TextView
			weightHistory = (TextView) findViewById(R.id.weightHistoryEdit),
			save = (Button) findViewById(R.id.save),
			mainPageButton = (Button) findViewById(R.id.main),
			allRightsReserved = (TextView) findViewById(R.id.textView6);
		
		/* apply font */
		weightHistory.setTypeface(light);
		save.setTypeface(light);
		mainPageButton.setTypeface(light);
		allRightsReserved.setTypeface(light);
		
		/* Read previous history */
		String text = AppUtil.readFile(this, "pregnancyWeightTrackingData.txt");
		EditText et = (EditText) findViewById(R.id.weightHistoryEdit);
		/* output history */
		et.setText(text);
		/* focus the editor */
		et.requestFocus();	
	}
	
	public void saveEditHistory(View v){
		/* get new user history */
		String weightHistory = ((EditText) findViewById(R.id.weightHistoryEdit)).getText().toString();
		/* Save to file */
		try {
			// MODE_PRIVATE replaces the whole file with the edited text.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					openFileOutput("pregnancyWeightTrackingData.txt", MODE_PRIVATE));
			outputStreamWriter.write(weightHistory);
			outputStreamWriter.close();
		} catch (Throwable t) {
			// The editor stays open with the edits.
			ToastHelper.showToast( getString(R.string.not_saved), this);
			return;
		}
		/* Toast that history were saved */
		ToastHelper.showToast( getString(R.string.updated), this);	
		/* Reload page */
		finish();
	    // Finishing and restarting redraws the main layout with the saved history.
	    Intent intent = new Intent(this, WeightTracking.class);
		startActivity(intent);
	}
	
	public void saveWeight(View v){
		/* Set font */
		Typeface light = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");	
		/* Get user input */
		EditText weightUserInput = (EditText) findViewById(R.id.weightUserInput);
		weightUserInput.setTypeface(light);
		
		/* case when no input */
		if(weightUserInput.length() < 2){
			// Input shorter than two characters is refused, so a one-digit weight such as "7"
			// counts as no input.
			ToastHelper.showToast(getString(R.string.please_enter_your_weight), this);
			finish();
		    Intent intent = new Intent(this, WeightTracking.class);
			startActivity(intent);	
		} else {
			/* Read weight history */
			String oldHistory = AppUtil.readFile(this, "pregnancyWeightTrackingData.txt");
			if(oldHistory == "-") oldHistory = "";
			/* Save new weight */
			try {
				/* today */
				Calendar mCalendar = Calendar.getInstance(TimeZone.getDefault());
				/* day */
				int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
				/* month */
				int mMonth = mCalendar.get(Calendar.MONTH)+1;
				/* year */
				int mYear = mCalendar.get(Calendar.YEAR);
				/* save to file */
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
						openFileOutput("pregnancyWeightTrackingData.txt", MODE_PRIVATE));
				// The new entry goes before the old text, so the newest comes first.
				// Calendar.MONTH is zero-based, hence the +1.
				outputStreamWriter.write
				( 
						getString(R.string.date) + ": " 
			            + mDay + "/" 
			            + mMonth + "/" 
			            + mYear + " " 
			            + getString(R.string.your_weight) + ": " 
			            + weightUserInput.getText().toString()
			            + "\n" + oldHistory
			            );
				outputStreamWriter.close();
				
				/* Toast that data were saved */
				ToastHelper.showToast( getString(R.string.saved), this);	
				
				if(isFinishing()){
					finish();
				    Intent intent = new Intent(this, WeightTracking.class);
					startActivity(intent);	
				}
				
				
			} catch (Throwable t) {
				// The page stays with the weight typed in.
				ToastHelper.showToast( getString(R.string.not_saved), this);
				return;
			}
			
			/* load weight tracking page again */
			finish();
		    Intent intent = new Intent(this, WeightTracking.class);
			startActivity(intent);
		}
	}
	
	public void mainPage(View v){finish();}
}
