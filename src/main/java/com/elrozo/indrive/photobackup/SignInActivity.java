/*
 * Makes sure the shared static GoogleApiClient is connected before the backup screen opens.
 * onCreate reuses a client that is already connected, or builds and connects a new one with Drive
 * and Plus. Whichever callback fires next decides the path: onConnected starts BackupActivity and
 * closes this screen. onConnectionFailed either starts the resolution flow, whose RESULT_OK answer
 * in onActivityResult builds and connects a fresh client, or shows the Play services error dialog
 * and leaves the user here.
 */
package com.elrozo.indrive.photobackup;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.plus.Plus;

/**
 * Connects the Google account shared with BackupActivity and MainActivity, then hands over to
 * BackupActivity.
 */
public class SignInActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Request code that lets onActivityResult tell the resolution's answer apart from any other
	 * result this activity receives.
	 */
	private final static int CODE_RESOLUTION = 7;

	/**
	 * Static so that other screens share one client; each connect() replaces it, and it stays null
	 * until the first connect.
	 */
	public static GoogleApiClient mGoogleApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A client that is already connected is used as it is.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			startBackup();
		} else {
			connect();
		}
	}

	// finish() makes Back from the backup return to the album grid.
	private void startBackup() {
		Intent intent = new Intent(this, BackupActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		startBackup();
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (result.hasResolution()) {
			Toast.makeText(this, "Connection lost", Toast.LENGTH_SHORT).show();
			try {
				result.startResolutionForResult(this, CODE_RESOLUTION);
			} catch (IntentSender.SendIntentException e) {
			}
		} else {
			// Request code 0 here: onActivityResult reacts only to CODE_RESOLUTION, so whatever
			// the dialog returns is not handled.
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0)
			.show();
		}
	}

	/**
	 * Plus is added so that MainActivity can read and clear the account on this client.
	 */
	private void connect() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.addApi(Drive.API)
		.addScope(Drive.SCOPE_FILE)
		.addApi(Plus.API)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.build();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CODE_RESOLUTION:
			// A cancelled resolution does nothing, so the user stays on this screen without a
			// connected client.
			if (resultCode == Activity.RESULT_OK) {
				connect();
			}
			break;
		}
	}
}
