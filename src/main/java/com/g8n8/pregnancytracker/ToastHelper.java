package com.g8n8.pregnancytracker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/** Show notifications to the user */
public class ToastHelper {
  /**
   * Shows a long custom-layout toast using the bundled Roboto Regular font.
   */
  public static void showToast(String messageIn, Context ctx) {
    LayoutInflater mInflater = LayoutInflater.from(ctx); // convert resource XML into view objects
    Typeface myTypeFace =
        Typeface.createFromAsset(ctx.getAssets(), "fonts/roboto_regular.ttf"); // load custom font

    // Inflate the layout:
    View layout = mInflater.inflate(R.layout.toast_layout, null, false);

    // Set the toast message text:
    TextView text = (TextView) layout.findViewById(R.id.text);

    text.setTypeface(myTypeFace);
    text.setText(messageIn);

    // Create and show the toast:
    Toast toast = new Toast(ctx);
    toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
    toast.setDuration(Toast.LENGTH_LONG);
    toast.setView(layout); // pass custom view
    // This replaces the bottom, full-width gravity set above, so the toast is centred vertically.
    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    toast.show();
  }
}
