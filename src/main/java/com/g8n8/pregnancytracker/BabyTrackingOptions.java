package com.g8n8.pregnancytracker;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class BabyTrackingOptions extends AppCompatActivity {

  TextView nameLabel;
  EditText nameInput;

  TextView genderLabel;

  TextView birthDateText;

  Button backButton;
  Button saveButton;

    AppUtil appUtils = new AppUtil();

    JsonRecordWriter jsonFileStore = new JsonRecordWriter();

  private void preloadAsyncTask() {

      try {
          Class.forName("android.os.AsyncTask");
      } catch (Throwable ignore) {
      }
  }

  private void bindViews() {

      nameLabel = findViewById(R.id.nameOfYourBabyText);
      nameInput = findViewById(R.id.nameOfYourBaby);

      genderLabel = findViewById(R.id.genderOfYourBabyText);

      birthDateText = findViewById(R.id.birthDateOfYourBaby);

      backButton = findViewById(R.id.bnmainpage2);
      saveButton = findViewById(R.id.saveChanges);
    }

  private void applyActionBarStyle() {
    try {
      ActionBar actionBar = this.getSupportActionBar();

      ColorDrawable colorDrawable
              = new ColorDrawable(Color.parseColor("#e5d9d2"));

      actionBar.setBackgroundDrawable(colorDrawable);

      actionBar.hide();
    } catch (Exception e) {

    }

  }

  /**
   * Same lenient yyyy-MM-dd parse as BabyTracking.parseDate; returns null on failure.
   */
  public static Date parseDate(String date) {
    try {
      return new SimpleDateFormat("yyyy-MM-dd").parse(date);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Binds the views itself, so it must run after setContentView.
   */
  private void applyTypeface() {

      Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");

      bindViews();

      nameLabel.setTypeface(typeface);
      nameInput.setTypeface(typeface);

      genderLabel.setTypeface(typeface);

      birthDateText.setTypeface(typeface);

      backButton.setTypeface(typeface);
      saveButton.setTypeface(typeface);
  }
  
  /**
   * Finishes this screen and the running BabyTracking, then starts a fresh one that re-reads the
   * saved baby data. A null currentActivity is tolerated.
   */
  public void restartBabyTracking() {
      
      finish();
      
      try {
          BabyTracking.currentActivity.finish();
      }catch(Exception e1) {
          
      }
      
      Intent i = new Intent(this, BabyTracking.class);
      startActivity(i);
  }

    /**
     * Returns an empty object if the file is missing or not valid JSON.
     */
    public JSONObject getBabyData(){

        JSONObject babyDataJsonObj = new JSONObject();

        String babyDataFileName = "baby_tracking_date_and_name.txt";
        String babyDataFileContent = AppUtil.readFile(BabyTrackingOptions.this, babyDataFileName);

        try {
            babyDataJsonObj = new JSONObject(babyDataFileContent);
        }catch(Exception e1) {}

        return babyDataJsonObj;
    }

    public void mainPage(View view) {

        finish();

    }

   @Override
  protected void onCreate(Bundle savedInstanceState) {

      preloadAsyncTask();

      super.onCreate(savedInstanceState);

      this.setContentView(R.layout.baby_tracking_options);

      applyActionBarStyle();

      applyTypeface();

      Spinner spinner = (Spinner) findViewById(R.id.gender);

      ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
              R.array.genderList, android.R.layout.simple_spinner_item);

      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

      spinner.setAdapter(adapter);

      spinner.setOnItemSelectedListener(
              new AdapterView.OnItemSelectedListener() {
                  @Override
                  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                  }

                  @Override
                  public void onNothingSelected(AdapterView<?> parent) {
                  }

              });

      String babyDataStr = AppUtil.readFile(this, "baby_tracking_date_and_name.txt");

      // A length over 2 skips empty content and a bare "{}".
      if(babyDataStr.length() > 2)
      {

          JSONObject babyTrackingDataJsonObj = getBabyData();

          // A missing key or a bad date stops here. Fields set so far keep their values and the
          // rest stay at their defaults.
          try {

              String babyName = babyTrackingDataJsonObj.getJSONObject("baby").getString("name");
              String babyBirthDate = babyTrackingDataJsonObj.getJSONObject("baby").getString("birth_date");
              String babyGender = babyTrackingDataJsonObj.getJSONObject("baby").getString("gender");

              ((EditText) findViewById(R.id.nameOfYourBaby)).setText(babyName);

              DatePicker dPicker = ((DatePicker) findViewById(R.id.date_picker));

              // Stored dates are year-month-day, possibly unpadded. DatePicker months are 0-based,
              // so "2023-7-4" becomes updateDate(2023, 6, 4).
              String[] birthDateTmp = babyBirthDate.split("-");

              int yearNum = Integer.parseInt(birthDateTmp[0]);
              int monthNumTmp = Integer.parseInt(birthDateTmp[1]);
              monthNumTmp = monthNumTmp - 1;
              int dayNum = Integer.parseInt(birthDateTmp[2]);

              dPicker.updateDate(yearNum, monthNumTmp, dayNum);

              // Stored "1" and "2" map to spinner positions 1 and 2, the labels save checks for.
              // Any other value leaves the default selection.
              if(babyGender.equals("1")) {

                  spinner.setSelection(1);
              }else if(babyGender.equals("2")) {

                  spinner.setSelection(2);
              }
          }catch(Exception e1) {}
      }
  }

  public void save(View v) {

      String babyName = ((EditText) findViewById(R.id.nameOfYourBaby)).getText().toString();
      String babyGender = ((Spinner) findViewById(R.id.gender)).getSelectedItem().toString();

      DatePicker picker = (DatePicker) findViewById(R.id.date_picker);

      int day = picker.getDayOfMonth();
      // The picker month is 0-based. The saved string is unpadded: 4 July 2023 gives "2023-7-4".
      int month = picker.getMonth() + 1;
      int year = picker.getYear();

      String selectedBirthDateMain = year + "-" + month + "-" + day;

      String babyDataFile = "baby_tracking_date_and_name.txt";

      // Each call updates one nested key in the file on its own, in the order name, birth_date,
      // gender.
      jsonFileStore.updateNestedValue("baby", "name", babyName, babyDataFile, BabyTrackingOptions.this);
      jsonFileStore.updateNestedValue("baby", "birth_date", selectedBirthDateMain, babyDataFile, BabyTrackingOptions.this);

      // Matched against the spinner's literal labels. Any other selection, including position 0,
      // is saved as "0".
      if(babyGender.equals("Erkek")) {

          jsonFileStore.updateNestedValue("baby", "gender", "1", babyDataFile, BabyTrackingOptions.this);
      }else if(babyGender.equals("Kız")) {

          jsonFileStore.updateNestedValue("baby", "gender", "2", babyDataFile, BabyTrackingOptions.this);
      }else {

          jsonFileStore.updateNestedValue("baby", "gender", "0", babyDataFile, BabyTrackingOptions.this);
      }

      restartBabyTracking();
  }
    
}
