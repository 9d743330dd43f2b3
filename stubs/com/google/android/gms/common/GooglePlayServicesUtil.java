// Stand-in for Google Play services (not served here): the error dialog of a failed connection.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GooglePlayServicesUtil {

    /**
     * The request code is ignored here; Play services uses it to start the dialog's fix.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        String error = errorCode == ConnectionResult.SIGN_IN_REQUIRED ? "no Google account on this device" : "error " + errorCode;
        return new AlertDialog.Builder(activity)
                .setMessage("Could not connect to Google Drive: " + error)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
