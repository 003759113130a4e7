/*
 * Notes screen with a read state and an edit state. onCreate loads the notes file into a text view
 * and hides the editor and Save button. editNotes swaps these views and fills the editor from the
 * file again. saveNotes replaces the file with the editor text and closes the screen.
 */
package com.g8n8.pregnancytracker;

import android.app.Activity;
import android.content.Context;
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

public class Notes extends Activity {



    public void editNotes(View view) {

        TextView textInfo = (TextView) findViewById(R.id.textView5);
        Button btnEditNotes = (Button) findViewById(R.id.editBtn);
        Button btnSaveNotes = (Button) findViewById(R.id.saveBtn);
        EditText editNotes = (EditText) findViewById(R.id.notesEditView);

        // Reverses the visibility that onCreate set. The info text and Edit button hide, and the
        // editor and Save button appear.
        textInfo.setVisibility(View.GONE);
        btnEditNotes.setVisibility(View.GONE);
        editNotes.setVisibility(View.VISIBLE);
        editNotes.requestFocus();
        btnSaveNotes.setVisibility(View.VISIBLE);
        String noteDataSaved = "";
        // Rereads the file instead of copying the text view, so the editor starts from what was
        // last saved.
        noteDataSaved = AppUtil.readFile(this, "pregnancyNotes.txt");
        if(noteDataSaved == "-"){
            noteDataSaved = getString(R.string.notes_description_text);
        }
        editNotes.setText(noteDataSaved);


    }

    public void mainPage(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes);

        // permitAll lifts StrictMode thread checks for the notes file read that follows on the
        // main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        if(AppUtil.adsEnabled){
            try{
                AdView mAdView = (AdView) this.findViewById(R.id.adView);
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                AdRequest adRequest = adRequestBuilder.build();
                mAdView.loadAd(adRequest);
            }catch(Exception e){

            }
        }

        EditText editNotes = (EditText) findViewById(R.id.notesEditView);
        Button btnSaveNotes = (Button) findViewById(R.id.saveBtn);
        TextView textInfo = (TextView) findViewById(R.id.textView5);

        // The screen opens in read state. The editor and Save appear only through editNotes.
        editNotes.setVisibility(View.GONE);
        btnSaveNotes.setVisibility(View.GONE);
        String noteDataSaved = "";

        noteDataSaved = AppUtil.readFile(this, "pregnancyNotes.txt");




        Typeface roboto_light = Typeface.createFromAsset(getAssets(),"fonts/roboto_light.ttf");
        TextView tvHeader = (TextView) findViewById(R.id.textView4);
        Button btnEditNotes = (Button) findViewById(R.id.editBtn);
        Button btnMainPage = (Button) findViewById(R.id.bnmainpage2);
        tvHeader.setTypeface(roboto_light);
        btnEditNotes.setTypeface(roboto_light);
        btnMainPage.setTypeface(roboto_light);
        btnSaveNotes.setTypeface(roboto_light);
        editNotes.setTypeface(roboto_light);
        textInfo.setTypeface(roboto_light);
        if(noteDataSaved == "-"){
            textInfo.setText(getString(R.string.notes_description_text));
        }else{
            textInfo.setText(noteDataSaved);
        }

    }



    public void saveNotes(View view) {

        EditText editNotes = (EditText) findViewById(R.id.notesEditView);
        // MODE_PRIVATE replaces the whole file with the editor contents. On failure the screen
        // stays open with the edits and says they were not saved.
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(this.openFileOutput("pregnancyNotes.txt", Context.MODE_PRIVATE))) {
            outputStreamWriter.write(editNotes.getText().toString());
            // The explicit close flushes before the toast. The automatic close at the end of the
            // try block then has no effect on the already closed writer.
            outputStreamWriter.close();
            ToastHelper.showToast(getString(R.string.saved), this);
            // The screen closes only after a successful write.
            finish();
        }
        catch (Throwable thr) {
            // Catching Throwable also covers errors such as running out of memory, so any failure
            // shows the not-saved toast.
            ToastHelper.showToast(getString(R.string.not_saved), this);
        }

    }
}
