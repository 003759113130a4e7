/*
 * Static app-wide values plus helpers shared by other screens: a localized zodiac-sign lookup from
 * a day and month, a day count between two dates, and plain-text reading and writing in the app's
 * private storage. readFile is the common reader. Other activities call it statically with their
 * own file names, and getEmailHash strips its line breaks. The static fields are shared by every
 * class that reads them, such as adsEnabled, which is checked before ads load.
 */
package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil extends Activity {
	
	public static String web_url = "http://";
	public static String appVersion = "6.1.1";
	public static String apiUrl = "http://";
	
	public static int flag = 0;
	
	/** Ads disable/enable */
	public static boolean adsEnabled = true;
	
	/**
	 * There are 41 rows, indexes 0 to 40, and each row holds a pair of numeric strings. The first
	 * six rows are all zeros, and neither column decreases down the table.
	 */
	public static String[][] fetalSizeTable = new String[][] {
		{"0","0"}, {"0","0"}, {"0","0"}, 
		{"0","0"}, {"0","0"}, {"0","0"},
		{"1","1"}, {"1","2"}, {"2","4"}, 
		{"4","6"}, {"7","7"},
		{"15","8"},
		{"25","9"},
		{"45","10"},
		{"70","12"}, 
		{"100","17"}, 
		{"140","18"},
		{"190","20"}, 
		{"240","22"}, 
		{"300","25"}, 
		{"360","28"}, 
		{"430","29"},
		{"500","31"}, 
		{"600","32"}, 
		{"660","33"}, 
		{"760","34"},
		{"870","35"}, 
		{"1000","36"}, 
		{"1155","38"}, 
		{"1320","39"}, 
		{"1500","40"}, 
		{"1700","41"}, 
		{"1920","42"}, 
		{"2150","43"},
		{"2380","44"}, 
		{"2620","46"}, 
		{"2860","47"}, 
		{"3080","48"},
		{"3290","49"}, 
		{"3460","50"}, 
		{"3600","51"}
	};
	
	public String getWebUrl(){
		return web_url;
	}
	/**
	 * zodiacSign(d, mo, c): receives day d and month mo
	 * and returns the name of the matching zodiac sign
	 * -prints and returns "-" if none matches
	 */
	public String zodiacSign(Integer d, Integer mo, Context c)
	{
	  String zodiac = "-";
	  int stringId = 0;
	  // && binds tighter than ||, so each test reads as (first month and its late days) or (next
	  // month and its early days). For d=15 and mo=2, only the second half of the Aquarius test
	  // matches. d and mo are unboxed, so neither may be null.
	  if ( mo == 12 && (d >= 22 && d <= 31) || (mo == 1 && (d >= 1 && d <= 20)) )
		  stringId = R.string.capricorn;
	  else if( mo == 1 && (d >= 21 && d <= 31) || (mo == 2 && (d >= 1 && d <= 18)) )
		  stringId = R.string.aquarius;
	  else if( mo == 2 && (d >= 19 && d <= 29) || (mo == 3 && (d >= 1 && d <= 20)) )
	    stringId = R.string.pisces;
	  else if( mo == 3 && (d >= 21 && d <= 31) || (mo == 4 && (d >= 1 && d <= 20)) )
		  stringId = R.string.aries;
	  else if( mo == 4 && (d >= 21 && d <= 30) || (mo == 5 && (d >= 1 && d <= 20)) )
		  stringId = R.string.taurus;
	  else if( mo == 5 && (d >= 21 && d <= 31) || (mo == 6 && (d >= 1 && d <= 20)) )
		  stringId = R.string.gemini;
	  else if( mo == 6 && (d >= 21 && d <= 30) || (mo == 7 && (d >= 1 && d <= 22)) )
		  stringId = R.string.cancer;
	  else if( mo == 7 && (d >= 23 && d <= 31) || (mo == 8 && (d >= 1 && d <= 23)) )
		  stringId = R.string.leo;
	  else if( mo == 8 && (d >= 24 && d <= 31) || (mo == 9 && (d >= 1 && d <= 23)) )
		  stringId = R.string.virgo;
	  else if( mo == 9 && (d >= 24 && d <= 30) || (mo == 10 && (d >= 1 && d <= 23)) )
		  stringId = R.string.libra;
	  else if( mo == 10 && (d >= 24 && d <= 31) || (mo == 11 && (d >= 1 && d <= 22)) )
		  stringId = R.string.scorpia; 
	  else if( mo == 11 && (d >= 23 && d <= 30) || (mo == 12 && (d >= 1 && d <= 21)) )
		  stringId = R.string.sagittarius;
	  
	  // A month or day outside every range, such as mo=13 or d=0, leaves stringId at 0, so "-" is
	  // returned with no resource lookup.
	  if(stringId != 0){
		  zodiac = c.getString(stringId);	
	  } else {
		  // shouldn't get here
		   System.out.println("-");
	  }
	   
	  return zodiac;
	}
	
	// count days between 2 given dates
	public static int daysBetween(Date date1, Date date2) {
		int diff = 0;
		
        Calendar month1 = Calendar.getInstance();
        Calendar month2 = Calendar.getInstance();

        // The earlier date always goes into month1, so the result does not depend on argument
        // order.
        if (date1.compareTo(date2) < 0) {
            month1.setTime(date1);
            month2.setTime(date2);
        } else {
           
            month1.setTime(date2);
            month2.setTime(date1);
        }

        // Each pass moves month1 forward 365 days per year of difference until the years match.
        // Then the day-of-year gap, which may be negative, is added. Example: from day 364 of a
        // non-leap year to day 2 of the next, one pass adds 365 and lands on day 364 of the later
        // year, then 2 - 364 = -362 is added, giving 3.
        while (month1.get(Calendar.YEAR) != month2.get(Calendar.YEAR)) {
            int yearDays = (month2.get(Calendar.YEAR) - month1.get(Calendar.YEAR)) * 365;
            diff = diff + yearDays;
            month1.add(Calendar.DAY_OF_YEAR, yearDays);
        }

        if (month1.get(Calendar.DAY_OF_YEAR) != month2.get(Calendar.DAY_OF_YEAR)) {
            int dayDiff = month2.get(Calendar.DAY_OF_YEAR) - month1.get(Calendar.DAY_OF_YEAR);
            diff = diff + dayDiff;
            month1.add(Calendar.DAY_OF_YEAR, dayDiff);
        }
        
		return diff;
	}
	
	public static String readFile(Context c, String fileName) {
		
	    // Callers get "-" for a missing file or any error. An empty file gives an empty string
	    // instead.
	    String ret = "-";

	    try {
	        InputStream inputStream = c.openFileInput(fileName);

	        if ( inputStream != null ) {
	            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	            String receiveString = "";
	            StringBuilder stringBuilder = new StringBuilder();

	            // readLine drops line terminators, so "\n" is re-added after each line, and any
	            // non-empty file's result ends with a newline.
	            while ( (receiveString = bufferedReader.readLine()) != null ) {
	                stringBuilder.append(receiveString + "\n");
	            }

	            inputStream.close();
	            ret = stringBuilder.toString();
	        }
	    }
	    catch (Throwable t) {}

	    return ret;
	}
	
	public String getEmailHash(Context c){
		
		String e_final = "";
		try {
			String hash = AppUtil.readFile(c, "pregnancyHash_email.txt");
			e_final = hash.replace("\n", "").replace("\r", "");
		} catch(Exception e){}
				
		return e_final;
	}

	/** Validate JSON */
	public boolean isValidJson(String json)
	{
		// True if the text parses as either a JSON object or a JSON array; anything else,
		// including an empty string, gives false.
		try {
	        new JSONObject(json);
	    } catch (JSONException ex) {
	        try {
	            new JSONArray(json);
	        } catch (JSONException ex1) {
	            return false;
	        }
	    }
	    return true;
	}
	
	
	public void writeFile(String data, String fileName, Context c){	
		
			FileOutputStream outputStream;
			try {
			  // MODE_PRIVATE replaces earlier contents. getBytes uses the platform default
			  // charset, and write errors are caught here without reaching the caller.
			  outputStream = c.openFileOutput(fileName, Context.MODE_PRIVATE);
			  outputStream.write(data.getBytes());
			  outputStream.close();	
			} catch (IOException e){}			      
	}
	

	
}
