package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class BabyVaccineSchedule extends Activity {

  TextView vaccineScheduleText;

  /**
   * Binds the view before styling it, so this must follow setContentView in onCreate.
   */
  private void applyTypeface() {

      Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");

      bindViews();

      vaccineScheduleText.setTypeface(typeface);
    }
  
   public void bindViews() {
      vaccineScheduleText = findViewById(R.id.vaccine_schedule_for_babies);
    }

   @Override
  protected void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);

      this.setContentView(R.layout.baby_vaccine_schedule);

      applyTypeface();

  }
  
}
