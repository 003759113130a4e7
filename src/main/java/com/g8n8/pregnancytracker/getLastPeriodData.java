/*
 * Lets the user pick the last period date and a cycle length, kept in pregnancyGeneralData.txt as
 * "year/month/day#cycle#" with a 1-based month. onCreate reads that file and presets the picker
 * and spinner from it, or sets the picker to the first of the current month when nothing is saved.
 * The spinner listener stores the chosen cycle in the shared cycleLength field, which setDate then
 * writes. setDate and startAppWithoutSelectingDate both write the file, close this screen and the
 * MainActivity and SelectInputType screens held in their static fields, and start MainActivity.
 */
package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class getLastPeriodData extends Activity {

	DatePicker datePicker;
	Spinner spinner;
	/**
	 * Set only by the spinner listener as position + 20, so spinner position 0 means 20.
	 */
	int cycleLength;
	ToastHelper toastHelper = new ToastHelper();

	public void mainPage(View view) {
		finish();
		// Each catch lets the method go on when that static currentActivity cannot be finished,
		// for example when it is null.
		try {
			MainActivity.currentActivity.finish();
		} catch (Exception ee4) {
		}
		try {
			SelectInputType.currentActivity.finish();
		} catch (Exception ee5) {
		}
		startActivity(new Intent(getLastPeriodData.this, MainActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_user_input);
		Typeface myTypeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");

		datePicker = (DatePicker) findViewById(R.id.date_picker);
		TextView textV1 = (TextView) findViewById(R.id.textView);
		TextView textV2 = (TextView) findViewById(R.id.textView2);
		Button saveButton = (Button) findViewById(R.id.bn);
		Button mainPageButton = (Button) findViewById(R.id.bnmainpage);
		Button startWithoutDateButton = (Button) findViewById(R.id.startAppWithoutSelectingDate);
		textV1.setTypeface(myTypeFace);
		textV2.setTypeface(myTypeFace);
		saveButton.setTypeface(myTypeFace);
		mainPageButton.setTypeface(myTypeFace);
		startWithoutDateButton.setTypeface(myTypeFace);
		if (Locale.getDefault().toString().equals("tr_TR")
				|| Locale.getDefault().toString().startsWith("tr_")) {
			// Turkish locale check; no text is changed
		}
		String myData = AppUtil
				.readFile(getLastPeriodData.this, "pregnancyGeneralData.txt");
		// Three or more characters count as saved data; splitting on "#" gives the date and the
		// cycle length, and the date's month is lowered by 1 for the 0-based DatePicker.
		if (myData.length() >= 3) {
			startWithoutDateButton.setVisibility(View.GONE);
			String pDate[] = myData.split("#");
			myData = pDate[0];
			String pData[] = myData.split("/");
			datePicker.updateDate(Integer.parseInt(pData[0]),
					(Integer.parseInt(pData[1]) - 1), Integer.parseInt(pData[2]));
			spinner = (Spinner) findViewById(R.id.spinner);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter
					.createFromResource(this, R.array.dizi,
							android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			int savedCycleLength = Integer.parseInt(pDate[1]);
			// Reverses the position + 20 mapping: a saved cycle of 28 selects position 8.
			spinner.setSelection(savedCycleLength - 20);
			spinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							cycleLength = position + 20;
						}

						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
		} else {
			mainPageButton.setVisibility(View.GONE);
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
			int month = calendar.get(Calendar.MONTH);
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is already 0-based, as DatePicker expects, so it is passed unchanged.
			datePicker.updateDate(year, month, 1);
			spinner = (Spinner) findViewById(R.id.spinner);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter
					.createFromResource(this, R.array.dizi,
							android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							cycleLength = position + 20;
						}

						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

		}

	}

	public void setDate(View view) {
		datePicker.clearFocus();
		int day = datePicker.getDayOfMonth();
		// Stored 1-based so that onCreate's minus 1 restores it.
		int month = datePicker.getMonth() + 1;
		int year = datePicker.getYear();
		try {
			// A cycle of 20 (spinner position 0) is taken as no choice made, and nothing is
			// written.
			if (cycleLength == 20) {
				toastHelper.showToast(getString(R.string.please_select_your_period), getLastPeriodData.this);
			} else {
				OutputStreamWriter osw = new OutputStreamWriter(openFileOutput(
						"pregnancyGeneralData.txt", Context.MODE_PRIVATE));
				osw.write(year + "/" + month + "/" + day + "#" + cycleLength
						+ "#");
				osw.close();
				finish();
				try {
					MainActivity.currentActivity.finish();
				} catch (Exception ee3) {
				}
				try {
					SelectInputType.currentActivity.finish();
				} catch (Exception ee4) {
				}
				startActivity(new Intent(getLastPeriodData.this,
						MainActivity.class));
			}
		} catch (Throwable t) {
			// Any failure while writing or switching screens ends here.
			toastHelper.showToast(getString(R.string.not_saved), this);
		}
	}

	public void startAppWithoutSelectingDate(View view) {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		datePicker.updateDate(year, month, 1);
		// A fixed cycle length is written without asking the spinner.
		cycleLength = 21;
		try {
			// Moves the 1-based current month back one, wrapping January to December of the
			// previous year, so the saved date is the 1st of the previous month.
			if (month == 1) {
				month = 12;
				year = year - 1;
			} else month = month - 1;
			OutputStreamWriter osw = new OutputStreamWriter(openFileOutput(
					"pregnancyGeneralData.txt", Context.MODE_PRIVATE));
			osw.write(year + "/" + month + "/1" + "#" + cycleLength
					+ "#");
			osw.close();
		} catch (Exception eee) {
			// The screens stay open when the date could not be saved.
			toastHelper.showToast(getString(R.string.not_saved), this);
			return;
		}
		// Reached only after the write succeeded.
		finish();
		try {
			MainActivity.currentActivity.finish();
		} catch (Exception ee4) {
		}
		try {
			SelectInputType.currentActivity.finish();
		} catch (Exception ee5) {
		}
		// Each LENGTH_LONG toast waits for the one before it, so the hint stays on screen three
		// times as long.
		toastHelper.showToast(getString(R.string.you_can_change_date_by_options_menu), this);
		toastHelper.showToast(getString(R.string.you_can_change_date_by_options_menu), this);
		toastHelper.showToast(getString(R.string.you_can_change_date_by_options_menu), this);
		startActivity(new Intent(getLastPeriodData.this, MainActivity.class));

	}

}
