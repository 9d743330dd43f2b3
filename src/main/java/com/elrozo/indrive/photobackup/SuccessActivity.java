/*
 * Closing screen after an upload: it styles two texts with the bundled font and offers to quit or
 * open the Google Drive app.
 */
package com.elrozo.indrive.photobackup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class SuccessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);

        TextView tvSuccess = (TextView) findViewById(R.id.tvSuccess);
        TextView tvDrive = (TextView) findViewById(R.id.tvDrive);
        Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/Exo2-BoldItalic.ttf");
        tvSuccess.setTypeface(typeFace);
        tvDrive.setTypeface(typeFace);
    }

    public void quit(View view) {
        finish();
    }

    public void goDrive(View view) {
        // Looked up by package name; finish runs whether or not an app was launched.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.google.android.apps.docs");
        // the Drive app may not be installed
        if (launchIntent != null) {
            startActivity(launchIntent);
        }
        finish();
    }
}
