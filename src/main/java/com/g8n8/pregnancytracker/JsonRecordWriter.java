package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.content.Context;

import java.util.EmptyStackException;

import org.json.JSONArray;
import org.json.JSONObject;

/** Updates and writes JSON records (daily weight and height, nested values) to files. */
public class JsonRecordWriter extends Activity {
  AppUtil store = new AppUtil();

  /**
   * Keeps one record per date. A row with a matching date is replaced by a new object, otherwise a
   * new entry is appended. Every failure is swallowed, so the caller gets no signal.
   */
  public void upsertDailyEntry(
      String dateKey, String valueField, String value, String fileName, Context ctx) {
    // Upsert daily entries: one record per date
    try {
      String data = AppUtil.readFile(ctx, fileName);
      JSONArray root;
      // A missing or unparsable file starts from an empty array, and the later write overwrites
      // the old content.
      if (store.isValidJson(data)) {
        root = new JSONArray(data);
      } else {
        root = new JSONArray();
      }
      try {
        Boolean found = false;
        // An empty array goes straight to the append branch in the catch below.
        if (root.length() < 1) {
          throw new EmptyStackException();
        }
        String existingDate = "";
        String existingWeight = "";
        String existingHeight = "";
        int idx;
        for (idx = 0; idx < root.length(); idx++) {
          JSONObject row = root.getJSONObject(idx);
          // Each row is read afresh, so a field missing here is not taken from an earlier row.
          existingDate = existingWeight = existingHeight = "";
          try {
            existingDate = row.getString("date");
          } catch (Exception _e) {
          }
          try {
            existingWeight = row.getString("weight");
          } catch (Exception _e) {
          }
          try {
            existingHeight = row.getString("height");
          } catch (Exception _e) {
          }
          if (dateKey.equals(existingDate)) {
            JSONObject updated = new JSONObject();
            // If valueField is neither "weight" nor "height", the matching row is replaced by an
            // empty object.
            if (valueField.equals("weight")) {
              updated.put("weight", value);
              // The other field is kept whenever the row has one, a stored height of "5" too.
              if (existingHeight.length() > 0) {
                updated.put("height", existingHeight);
              }
              updated.put("date", dateKey);
            } else if (valueField.equals("height")) {
              if (existingWeight.length() > 0) {
                updated.put("weight", existingWeight);
              }
              updated.put("height", value);
              updated.put("date", dateKey);
            }
            try {
              root.put(idx, updated);
              store.writeFile(root.toString(), fileName, ctx);
              found = true;
            } catch (Exception _e) {
            }
            break;
          }
        }
        // This also runs when the write above failed, because found is still false, so the append
        // branch then runs.
        if (!found) {
          throw new EmptyStackException(); // Move to catch branch
        }
      } catch (Exception _e) {
        // Entry does not exist yet
        JSONObject entry = new JSONObject();
        entry.put(valueField, value);
        entry.put("date", dateKey);
        if (root.length() > 0) {
          root.put(entry);
          store.writeFile(root.toString(), fileName, ctx);
        } else {
          JSONArray newroot = new JSONArray();
          newroot.put(entry);
          store.writeFile(newroot.toString(), fileName, ctx);
        }
      }
    } catch (Exception e) {
    }
  }

  // Set a value under a primary key in a JSON object file and save it
  public void updateNestedValue(
      String primary, String subKey, String value, String fileName, Context ctx) {
    try {
      String data = AppUtil.readFile(ctx, fileName);
      JSONObject root;
      if (store.isValidJson(data)) {
        root = new JSONObject(data);
      } else {
        root = new JSONObject();
      }
      try {
        // Throws when primary is absent or not an object. The catch then stores a new object
        // holding only subKey.
        JSONObject child = root.getJSONObject(primary);
        child.put(subKey, value);
      } catch (Exception e2) {
        JSONObject node = new JSONObject();
        node.put(subKey, value);
        root.put(primary, node);
      }
      // Reached from both paths, so the file is always rewritten after a successful read.
      store.writeFile(root.toString(), fileName, ctx);
    } catch (Exception e) {
    }
  }
}
