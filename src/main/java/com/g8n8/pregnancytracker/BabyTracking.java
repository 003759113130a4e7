package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BabyTracking extends AppCompatActivity {

  /**
   * Static, so shared by all instances; onCreate resets both.
   */
  static boolean optionsMenuOpen;
  static boolean mainMenuOpen;
  public static Activity currentActivity;
  
  AppUtil appUtils = new AppUtil();
  
  TextView babyInfoText;
  TextView topDateText;
  
  Button babyTrackerOptionsButton;
  Button closeButton;
  Button optionsButton;
  Button monthByMonthButton;
  Button weightTrackingButton;
  Button heightTrackingButton;
  Button sleepMusicsButton;
  Button notesButton;
  Button editUserInfoButton;
  Button mainMenuButton;
  Button bottomAdButton;
  Button topAdButton;
  
  TextView babyTrackerText;
  
  private String getAgeDays() {
    
    return getBabyField("ageDays");
  }
  
  private String getLastHeight() {
    
    return readLastHeight();
  }
  
  private String getBabyMonth() {
    
    return getBabyField("babyMonth");
  }

  private String getBabyName() {
    
    return getBabyField("name");
  }
  
  private String getLastWeight() {
    
    return readLastWeight();
  }
  
  /**
   * Must run after setContentView. It ends by applying the font, which needs every field bound
   * first.
   */
  private void bindViews() {
    
    babyInfoText = findViewById(R.id.baby_info);  
    monthByMonthButton = findViewById(R.id.month_by_month_baby_development);
    weightTrackingButton = findViewById(R.id.tracking_baby_weight);
    heightTrackingButton = findViewById(R.id.tracking_baby_height);
    sleepMusicsButton = findViewById(R.id.sleep_musics_for_babies);
    notesButton = findViewById(R.id.notes_page);
    editUserInfoButton = findViewById(R.id.editUserInfoButton);
    mainMenuButton = findViewById(R.id.mainMenu);
    babyTrackerText = findViewById(R.id.babyTracker);
    closeButton = findViewById(R.id.closeBabyTrackingMode);
    bottomAdButton = findViewById(R.id.asyncDataBottom);
    topAdButton = findViewById(R.id.asyncDataTop);
    babyTrackerOptionsButton = findViewById(R.id.baby_tracker_options);
    optionsButton = findViewById(R.id.optionsButton);
    topDateText = findViewById(R.id.topDate);
    applyTypeface();
  }
  
  /**
   * Height of the last entry in the JSON array in baby_tracking_data_file.txt. A missing file,
   * invalid JSON, an empty array (index -1) or a last entry without "height" all give "-".
   */
  private String readLastHeight() {
    
    String babyDataTrackingFile = "baby_tracking_data_file.txt";
    String fileContent = AppUtil.readFile(BabyTracking.this, babyDataTrackingFile);
    
    JSONArray jsonArr = new JSONArray();
    
    if(appUtils.isValidJson(fileContent))
    {
      try
      {
        jsonArr = new JSONArray(fileContent);
      }
      catch(Exception e)
      {

      }
    }
    
    String data = "";
    try
    {
      data = jsonArr.getJSONObject(jsonArr.length() - 1).getString("height");
    }
    catch(Exception e)
    {
      data = "-";
    }
      
    
    return data;
  }
  
  /**
   * Same as readLastHeight but for "weight"; "-" marks any missing value.
   */
  private String readLastWeight() {
    
    String babyDataTrackingFile = "baby_tracking_data_file.txt";
    String fileContent = AppUtil.readFile(BabyTracking.this, babyDataTrackingFile);
    
    JSONArray jsonArr = new JSONArray();
    
    if(appUtils.isValidJson(fileContent))
    {
      try
      {
        jsonArr = new JSONArray(fileContent);
      }
      catch(Exception e)
      {

      }
    }
    
    String data = "";
    try
    {
      data = jsonArr.getJSONObject(jsonArr.length() - 1).getString("weight");
    }
    catch(Exception e)
    {
      data = "-";
    }
      
    
    return data;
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
   * Parses yyyy-MM-dd leniently, so unpadded dates such as "2023-7-4", as BabyTrackingOptions
   * writes them, also parse. Any failure returns null instead of throwing.
   */
  public static Date parseDate(String date) {
    try {
      return new SimpleDateFormat("yyyy-MM-dd").parse(date);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Assembles a JSON header from device details and the raw contents of the app's data files.
   * callingFunctionName labels the event, and every caller here passes "-" as registrationID.
   */
  private void sendTrackingPing(String callingFunctionName, String registrationID) {

      String userWeightData = "";
      JSONObject headerDataJsonObj = new JSONObject();
      JSONObject rawPostParams = new JSONObject();

      String userEmail = "";
      try {
          userEmail = appUtils.getEmailHash(getApplicationContext());
          headerDataJsonObj.put("email", userEmail);
      }catch(Exception e1) {

      }

      String userPregData = "";
      String babyTrackingData = "";
      String babyInfo = "";
      // If one read throws, that field and every later one keep their "" default.
      try {
          
        babyInfo = AppUtil.readFile(BabyTracking.this, "baby_tracking_date_and_name.txt");
          
        babyTrackingData = AppUtil.readFile(BabyTracking.this, "baby_tracking_data_file.txt");
        userPregData = AppUtil.readFile(BabyTracking.this, "pregnancyGeneralData.txt");
        userWeightData = AppUtil.readFile(BabyTracking.this, "pregnancyWeightTrackingData.txt");
        
      }catch(Exception e1) {

      }

      // Sent in the background like RegistrationIntentService's events.
      try {
          String deviceID = Settings
                  .Secure.getString(getContentResolver(),
                          Settings.Secure.ANDROID_ID);
          headerDataJsonObj.put("device_id", deviceID);
          headerDataJsonObj.put("device_model", Build.MODEL);
          headerDataJsonObj.put("device_version", Build.VERSION.RELEASE);
          headerDataJsonObj.put("device_language", Locale.getDefault().toString());
          headerDataJsonObj.put("application_name", "pregnancy_tracker");
          headerDataJsonObj.put("application_version", AppUtil.appVersion);
          headerDataJsonObj.put("user_preg_data", userPregData);
          headerDataJsonObj.put("baby_tracking_data", babyTrackingData);
          headerDataJsonObj.put("user_weight_data", userWeightData);
          headerDataJsonObj.put("baby_info", babyInfo);
          headerDataJsonObj.put("event_name", callingFunctionName);
          headerDataJsonObj.put("action", "ping");
          // The key comes from HashUtil.sha256Hex over the email hash, the device ID and a fixed
          // suffix, joined in that order. Changing any part changes the key.
          headerDataJsonObj.put("key", HashUtil.sha256Hex(userEmail + deviceID + "KEY_SALT_PLACEHOLDER"));
          headerDataJsonObj.put("registration_id", registrationID);
          rawPostParams.put("header", headerDataJsonObj);
          new RegistrationIntentService.SettingsTask().execute(rawPostParams);
      }catch(Exception e1) {

      }
    
  }
    
  private void showBabyInfo() {
    
    String babyInfoStr = this.getString(R.string.baby_info);
    String babyInfoStr2 = this.getString(R.string.baby_info_2);
    
    String babyName = getBabyName();
    String ageDays = getAgeDays();
    String babyMonth = getBabyMonth();
    String lastBabyHeight = getLastHeight();
    String lastBabyWeight = getLastWeight();
    
    // With no saved name the counter is not shown, only a prompt to enter the baby's details.
    if(babyName.equals("-") || babyName.equals(""))
    {
      babyInfoText.setText("Aşağıdaki menüden 'Bebeğiniz Hakkında' butonuna basarak bilgileri giriniz. Sonrasında sayaç açılacaktır.");
      
      return;
    }
    
    String hintText = "";
    // The short form is used only when both values are missing. If just one is missing, the full
    // form shows "-" for it.
    if(lastBabyHeight.equals("-") && lastBabyWeight.equals("-"))
    {
      
      // The two resources take their arguments in different orders. baby_info_2 takes month, name,
      // days; baby_info takes name, month, days, height, weight. Keep these calls in step with the
      // string placeholders.
      babyInfoStr = String.format(babyInfoStr2, babyMonth, babyName, ageDays);
      hintText = "Menüden bebeğinizin güncel boy ve kilo bilgisini girerseniz burada gösterebiliriz.";
    }
    else
    {
      
      babyInfoStr = String.format(babyInfoStr, babyName, babyMonth, ageDays, lastBabyHeight, lastBabyWeight);
    }
    
    babyInfoText.setText(babyInfoStr + "\n\n" + hintText);
  }
  
  private void applyTypeface() {
      
    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");

    babyInfoText.setTypeface(typeface);
    monthByMonthButton.setTypeface(typeface);
    weightTrackingButton.setTypeface(typeface);
    heightTrackingButton.setTypeface(typeface);
    sleepMusicsButton.setTypeface(typeface);
    notesButton.setTypeface(typeface);
    editUserInfoButton.setTypeface(typeface);
    mainMenuButton.setTypeface(typeface);
    babyTrackerText.setTypeface(typeface);
    closeButton.setTypeface(typeface);
    bottomAdButton.setTypeface(typeface);
    topAdButton.setTypeface(typeface);
    topDateText.setTypeface(typeface);
    babyTrackerOptionsButton.setTypeface(typeface);
    optionsButton.setTypeface(typeface);
  }
  
  /**
   * Reads {"baby":{"birth_date","name"}} from baby_tracking_date_and_name.txt and returns the
   * requested field as text. Both keys are read before the field is chosen, so a missing
   * birth_date makes even "name" come back "-". A missing file, invalid JSON or an unknown field
   * name also gives "-".
   */
  private String getBabyField(String fieldTypePar) {

    String babyInfoTrackingFile = "baby_tracking_date_and_name.txt";
    String babyInfoStr = AppUtil.readFile(BabyTracking.this, babyInfoTrackingFile);
    JSONObject babyInfoJsonObj = new JSONObject();
    
    JSONObject jsonObj = new JSONObject();
    if(appUtils.isValidJson(babyInfoStr))
    {
      try
      {
        babyInfoJsonObj = new JSONObject(babyInfoStr);
      }
      catch(Exception e)
      {
        
      }
    }
    
    try
    {
      String babyBirthDate = babyInfoJsonObj.getJSONObject("baby").getString("birth_date");
      String babyName = babyInfoJsonObj.getJSONObject("baby").getString("name");
      
      int daysDiff = this.daysSince(babyBirthDate);
      
      // Months are whole 30-day blocks by integer division: 75 days gives "2", 29 days gives "0".
      if(fieldTypePar.equals("birthDate"))
        return babyBirthDate;
      else if(fieldTypePar.equals("name"))
        return babyName;
      else if(fieldTypePar.equals("ageDays"))
        return daysDiff + "";
      else if(fieldTypePar.equals("babyMonth"))
        return (daysDiff / 30) + "";
    }
    catch(Exception e)
    {
      
    }
    
    return "-";
  }
  
  /**
   * Whole days from date1 (yyyy-MM-dd) to today. Today is formatted and parsed back so that its
   * time of day drops to midnight, like the parsed birth date.
   */
  public int daysSince(String date1) {
        
    String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    
    int diff = AppUtil.daysBetween(BabyTracking.parseDate(date1), BabyTracking.parseDate(currentDate));
    
    return diff;
  }
    
    public boolean isNetworkConnected() {
      ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo nInfo = cm.getActiveNetworkInfo();
      // getActiveNetworkInfo returns null when no network is active.
      return nInfo != null && nInfo.isConnected();
    }
    
  public void babyDevMonthByMonthButtonClick(View view) {

      Intent babyDevMonthByMonthIntent = new Intent(this, BabyDevMonthByMonth.class);

      startActivity(babyDevMonthByMonthIntent);

      sendTrackingPing("babyDevMonthByMonthButtonClick", "-");
    }

  public void babySleepMusics(View view) {

      Intent sleepMusicsForBabyPageIntent = new Intent(this, BabySleepMusics.class);

      startActivity(sleepMusicsForBabyPageIntent);

      sendTrackingPing("babySleepMusics", "-");
    }

  /**
   * Clears the saved tracker mode by truncating tracker_application_mode_parameter.txt, then
   * returns to MainActivity. A failed write is ignored and the screen still closes.
   */
  public void closeBabyTrackingMode(View view) {
        try	{
      OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput("tracker_application_mode_parameter.txt", Context.MODE_PRIVATE));
      outputStreamWriter.write("");
      outputStreamWriter.close();
        } catch (Exception e) {
    }

    finish();

    Intent mainActivityIntent = new Intent(this, MainActivity.class);
    startActivity(mainActivityIntent);
  }

  public void contact(View view) {

      Intent contactPageIntent = new Intent(this, Contact.class);

      startActivity(contactPageIntent);

      sendTrackingPing("contact_2", "-");
    }

  public void notesPage(View view) {

      Intent notesPageIntent = new Intent(this, Notes.class);

      startActivity(notesPageIntent);

      sendTrackingPing("notesPage_2", "-");
    }

   @Override
  protected void onCreate(Bundle savedInstanceState) {
      
      preloadAsyncTask();
      
      super.onCreate(savedInstanceState);
      
      // The layout must be set before bindViews, or its findViewById calls return null and
      // applyTypeface throws.
      this.setContentView(R.layout.baby_tracking);
      
      // Menu flags are static and outlive an activity instance, so each new screen starts with
      // both panels closed.
      BabyTracking.mainMenuOpen = false;
      BabyTracking.optionsMenuOpen = false; 
      
      applyActionBarStyle();
      
      bindViews();
      
      showBabyInfo();
      
      // Published so BabyTrackingOptions can finish this screen before relaunching it.
      currentActivity = this;
      
      // Ads, the start ping and the analytics screen hit happen only when a network is up at
      // creation. Button handlers ping regardless.
      boolean networkConnected = isNetworkConnected();
      if(networkConnected)
      {
          loadAdView();
          
          sendTrackingPing("start_2", "-");

          try {
              AnalyticsApplication application = (AnalyticsApplication) getApplication();
              application.getTracker().setScreenName("baby_tracker");
          }catch(Exception e1) {
                Log.i("mylog","eeeE5="+e1.getMessage());
          }

      }
      
      try {
          // Shown as dd/MM/yyyy in the device's default time zone.
          String dateTxt = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()).toString();
      
          topDateText.setText(dateTxt);
      }catch(Exception e1) {
          
      }
  }
    
  /**
   * Loads android.os.AsyncTask on the calling thread, the UI thread here, before anything else
   * uses it. Any failure is ignored.
   */
  private void preloadAsyncTask() {
      
    try {
        Class.forName("android.os.AsyncTask");
    } catch (Throwable ignore) {
    }
  }
  
  private void loadAdView() {

    // Nothing is requested at all when ads are disabled, and load errors are swallowed.
    if(!AppUtil.adsEnabled)
        return;
    try {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        
        AdRequest.Builder adRequest = new AdRequest.Builder();
        
        adRequest.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");
        mAdView.loadAd(adRequest.build());

    }catch(Exception e1) {

    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      
    // Back closes whichever panel is open, brings the ad panel back and consumes the key. With no
    // panel open it falls through to the default, which leaves the screen.
    if (keyCode == KeyEvent.KEYCODE_BACK && (BabyTracking.mainMenuOpen == true || BabyTracking.optionsMenuOpen == true)) {        
        
        LinearLayout mainMenuLayout = (LinearLayout)findViewById(R.id.bottom_panel_main_menu);
        mainMenuLayout.setVisibility(View.GONE);
        BabyTracking.mainMenuOpen = false;
        
        LinearLayout optionMenuLayout = (LinearLayout)findViewById(R.id.optionsMenu);
        optionMenuLayout.setVisibility(View.GONE);
        BabyTracking.optionsMenuOpen = false;
        
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.bottom_panel3_ad);
        adLayout.setVisibility(View.VISIBLE);
                
      return true;      
    }

    return super.onKeyDown(keyCode, event);
  }
  
  /**
   * The target URL comes from the button's tag, which must be set before the click.
   */
  public void openAdvBottom(View v) {
      Intent browserIntent = new Intent(Intent.ACTION_VIEW);
      
      Button ad_btn = (Button)findViewById(R.id.asyncDataBottom);
      browserIntent.setData(Uri.parse(ad_btn.getTag().toString()));
      
      startActivity(browserIntent);
      
      sendTrackingPing("openAdvBottom_2", "-");
    }
  
  public void openAdvTop(View v) {
      Intent browserIntent = new Intent(Intent.ACTION_VIEW);
      
      Button ad_btn = (Button)findViewById(R.id.asyncDataTop);
      browserIntent.setData(Uri.parse(ad_btn.getTag().toString()));
      
      startActivity(browserIntent);
      
      sendTrackingPing("openAdvTop_2", "-");
      
    }  
  
  /**
   * Toggles the main menu. The two panels are never open together, and the ad panel shows only
   * while neither is open.
   */
  public void openMainMenu(View v) {
      
      LinearLayout mainMenuLayout = (LinearLayout)findViewById(R.id.bottom_panel_main_menu);      
      LinearLayout optionMenuLayout = (LinearLayout)findViewById(R.id.optionsMenu);      
      LinearLayout adLayout = (LinearLayout)findViewById(R.id.bottom_panel3_ad);
      
      if(BabyTracking.mainMenuOpen == true)
      {
          
        mainMenuLayout.setVisibility(View.GONE);
        BabyTracking.mainMenuOpen = false;
        adLayout.setVisibility(View.VISIBLE);
      }
      else
      {
          
        mainMenuLayout.setVisibility(View.VISIBLE);
        BabyTracking.mainMenuOpen = true;
        
        optionMenuLayout.setVisibility(View.GONE);
        BabyTracking.optionsMenuOpen = false;
        
        adLayout.setVisibility(View.GONE);
      }
      
  }
  
  /**
   * Mirror of openMainMenu for the options panel.
   */
  public void openOptionsMenu(View v) {
      
      LinearLayout optionsMenuLayout = (LinearLayout)findViewById(R.id.optionsMenu);      
      LinearLayout adLayout = (LinearLayout)findViewById(R.id.bottom_panel3_ad);
      LinearLayout mainMenuLayout = (LinearLayout)findViewById(R.id.bottom_panel_main_menu);      
      
        
      if(BabyTracking.optionsMenuOpen == true)
      {
          
        optionsMenuLayout.setVisibility(View.GONE);
        BabyTracking.optionsMenuOpen = false;
        adLayout.setVisibility(View.VISIBLE);
      }
      else
      {
          
        optionsMenuLayout.setVisibility(View.VISIBLE);
        BabyTracking.optionsMenuOpen = true;
        
        mainMenuLayout.setVisibility(View.GONE);
        BabyTracking.mainMenuOpen = false;
        
        adLayout.setVisibility(View.GONE);
      }
  }  
  
  public void openPregnancyTrackerOptions(View v) {
      
      Intent intent = new Intent(this, ApplicationOptions.class);
      intent.putExtra("fromBabyTracking", "1");
      startActivity(intent);
      
      sendTrackingPing("options2", "-");
  }
  
  public void options(View v) {
      
      Intent optionsIntent = new Intent(this, BabyTrackingOptions.class);
      startActivity(optionsIntent);
      
      sendTrackingPing("baby_tracking_options", "-");
  }
  
  public void shareButton(View v) {
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
      startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }
    
  public void trackingBabyHeight(View v) {
    
    Intent babyHeightIntent = new Intent(BabyTracking.this, BabyHeightTracking.class);
    startActivity(babyHeightIntent);
      
      sendTrackingPing("trackingBabyHeight", "-");
  }
  
  public void trackingBabyWeight(View v) {
    
    Intent weightTrackingIntent = new Intent(BabyTracking.this, BabyWeightTracking.class);
    startActivity(weightTrackingIntent);
      
      sendTrackingPing("trackingBabyWeight", "-");
  }
  
  public void vaccineScheduleForBabies(View v) {
    
    Intent vaccineScheduleForBabies = new Intent(BabyTracking.this, BabyVaccineSchedule.class);
    startActivity(vaccineScheduleForBabies);
      
      sendTrackingPing("vaccineScheduleForBabies", "-");
  } 
    
}
