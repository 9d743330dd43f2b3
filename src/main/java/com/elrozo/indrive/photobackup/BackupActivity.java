package com.elrozo.indrive.photobackup;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class BackupActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private final static String TAG = "Google Drive";

	private final static int CODE_RESOLUTION = 7;

	private volatile boolean sync;
	private ArrayList<Uri> imageURIs;
	private ArrayList<Integer> albumImages;
	/**
	 * This field is static, so onDestroy interrupts whichever thread was started most recently.
	 */
	private static Thread backupThread;
	private int albumId;
	private int mProgressStatus;
	private int albumSize;
	private Activity activityPointer;
	private Bitmap image;
	private Handler mHandler;
	private ProgressBar mProgress;
	private TextView mLoading;
	private DriveId driveId;
	private volatile DriveFolder folder;

	/**
	 * Called when the album's new {@link DriveFolder} has been created.
	 */
	ResultCallback<DriveFolder.DriveFolderResult> folderCreatedCallback = new ResultCallback<DriveFolder.DriveFolderResult>() {

		@Override
		public void onResult(DriveFolder.DriveFolderResult result) {
			// On success the folder id is stored in the album and written to its drive conf, so
			// later backups reuse the same folder.
			if (result.getStatus().isSuccess()) {
				driveId = result.getDriveFolder().getDriveId();
				DataManager.getAlbums(BackupActivity.this).get(albumId).setFolderId(driveId);
				DataManager.getAlbums(BackupActivity.this).get(albumId).writeDriveConf();
				getFolder();
			}
		}

	};


	/**
	 * A stored folder id whose metadata can't be fetched, or whose folder is trashed, is erased.
	 * getDriveIdAndFolder then finds no id and creates a fresh folder. Otherwise the folder is
	 * taken for the uploads, which wait for it.
	 */
	private final ResultCallback<DriveResource.MetadataResult> metadataRetrievedCallback =
			new ResultCallback<DriveResource.MetadataResult>() {
		@Override
		public void onResult(DriveResource.MetadataResult result) {
			if (!result.getStatus().isSuccess()) {
				Log.v(TAG, "Problem while trying to fetch metadata.");
				DataManager.getAlbums(BackupActivity.this).get(albumId).eraseDriveConf();
				getDriveIdAndFolder();
				return;
			}
			Metadata metadata = result.getMetadata();
			if (metadata.isTrashed()) {
				Log.v(TAG, "Folder is trashed");
				DataManager.getAlbums(BackupActivity.this).get(albumId).eraseDriveConf();
				getDriveIdAndFolder();
			} else {
				Log.v(TAG, "Folder is not trashed");	
				folder = Drive.DriveApi.getFolder(SignInActivity.mGoogleApiClient, driveId);
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup);
		mProgress = (ProgressBar) findViewById(R.id.pbLoading);
		mLoading = (TextView)findViewById(R.id.tvLoading);
		TextView tvProcess = (TextView)findViewById(R.id.tvProcess);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Exo2-BoldItalic.ttf");
		tvProcess.setTypeface(tf);
		mLoading.setTypeface(tf);
		mHandler = new Handler();
		mProgressStatus = 0;
		activityPointer = this;
		// The client is created here only when none exists, and its onConnected then starts the
		// backup.
		if (SignInActivity.mGoogleApiClient == null) {
			connect();
		} 
		albumId = DataManager.getAlbumId(this);
		// This is cloned because saveFileToDrive removes finished ids from the shared to-upload
		// list, while position still has to index this fixed copy.
		albumImages = (ArrayList<Integer>)DataManager.getToUpload(this).clone();
		albumSize = DataManager.getToUpload(this).size();
		mProgress.setMax(albumSize);
		// A client taken over from SignInActivity has no callbacks into this activity, so if it is
		// already connected the backup has to start here.
		if (SignInActivity.mGoogleApiClient.isConnected() && !SignInActivity.mGoogleApiClient.isConnecting())
			proceedBackup();		
	}

	public void proceedBackup() {
		getDriveIdAndFolder();
		imageURIs = Tools.getUrisFromIds(albumImages);
		// The sync flag lets only one image be in flight. It is set false before each upload and
		// set true again by the Drive callback, so images go up strictly one at a time, and none
		// before the album's folder is found. The loop ends when every image is done, when the
		// thread is interrupted, or when DataManager's album list becomes empty.
		backupThread = new Thread() {
			public void run() {
				BackupActivity.this.sync = true;
				while ((mProgressStatus < albumSize) && (!isInterrupted())) {
					if (DataManager.isUnloaded())
						interrupt();
					else if (sync && folder != null) {
						sync = false;
						saveFileToDrive(mProgressStatus);
						Log.i("drive", "" + mProgressStatus);
						mProgressStatus++;
						mHandler.post(new Runnable() {
							public void run() {
								mProgress.setProgress(mProgressStatus);
								// For example, 3 of 8 done shows "5 file(s) remaining : 37% done",
								// because 37.5 is truncated by the int cast.
								double p = ((double)mProgressStatus/albumSize)*100;
								int prog = (int)p;
								mLoading.setText(albumSize - mProgressStatus + " file(s) remaining : " + prog +"% done");
							}
						});
					}
				}

				// The last image's callback has to return before the backup is over.
				while (!sync && !isInterrupted());
				Log.i("drive", "Back up is over");
				// SuccessActivity opens only after every image was processed. An interrupted run,
				// as after a failed upload, simply ends.
				if (mProgressStatus == albumSize && !isInterrupted()) {
					Intent intent = new Intent(activityPointer, SuccessActivity.class);
					startActivity(intent);
					activityPointer.finish();
				}

			}
		};
		backupThread.start();
	}

	private void getDriveIdAndFolder() {
		if (DataManager.getAlbums(this).get(DataManager.getAlbumId(this)).hasFolderId()) {
			driveId = DataManager.getAlbums(this).get(DataManager.getAlbumId(this)).getFolderId();
			getFolder();
		} else {
			MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
			.setTitle(DataManager.getAlbums(this).get(this.albumId).getName())
			.build();
			Drive.DriveApi.getRootFolder(SignInActivity.mGoogleApiClient)
			.createFolder(SignInActivity.mGoogleApiClient, changeSet)
			.setResultCallback(folderCreatedCallback);
		}
	}


	private void getFolder() {
		Drive.DriveApi.getFolder(SignInActivity.mGoogleApiClient, driveId)
		.getMetadata(SignInActivity.mGoogleApiClient).setResultCallback(metadataRetrievedCallback);
	}

	private void saveFileToDrive(final int position) {
		// Start by creating a new contents, and setting a callback.
		Log.i(TAG, "Creating new contents.");
		try {
			this.image = MediaStore.Images.Media.getBitmap(this.getContentResolver(), this.imageURIs.get(position));
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("file", "Image not found");
			// With no bitmap the upload fails, rather than sending the previous image under this id.
			this.image = null;
		}

		Drive.DriveApi.newDriveContents(SignInActivity.mGoogleApiClient)
		.setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
			@Override
			public void onResult(DriveApi.DriveContentsResult result) {

				// If the operation was not successful, we cannot do anything
				// and must
				// fail: closing the screen stops the worker, and the image stays to upload.
				if (!result.getStatus().isSuccess()) {
					Log.i(TAG, "Failed to create new contents.");
					activityPointer.finish();
					return;
				} 
				try {
					// Otherwise, we can write our data to the new contents.
					// Get an output stream for the contents.
					OutputStream outputStream = result.getDriveContents().getOutputStream();
					// Write the bitmap data from it.
					ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
					// The image is re-encoded as JPEG at quality 100 and titled with its
					// MediaStore id, e.g. "picture_1234".
					image.compress(Bitmap.CompressFormat.JPEG, 100, bitmapStream);
					outputStream.write(bitmapStream.toByteArray());
					MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
					.setMimeType("image/jpeg")
					.setTitle("picture_"+albumImages.get(position))
					.build();
					// Create the file on GDrive.
					folder.createFile(SignInActivity.mGoogleApiClient, metadataChangeSet, result.getDriveContents());
				} catch (Exception e) {
					Toast toast = Toast.makeText(activityPointer, "a fatal error occurred on picture "+position, Toast.LENGTH_LONG);
					toast.show();
					// The failed image is not recorded, so it stays to upload.
					activityPointer.finish();
					return;
				}
				// Each finished id, followed by a space, is added to the album conf that
				// DataManager uses to skip backed-up images. The remaining ids are then saved to
				// settings, so an interrupted backup resumes with only what is left.
				Tools.writeConf(albumImages.get(position) +" ", DataManager.getAlbums(BackupActivity.this).get(albumId).getAlbumConf());
				if (!DataManager.getToUpload(BackupActivity.this).isEmpty()) {
					DataManager.getToUpload(BackupActivity.this).remove(albumImages.get(position));
					// The album id is written first and the remaining ids after it, the "albumId
					// id id" layout that getLastUserChoices parses.
					DataManager.writeLastAlbumId(activityPointer);
					DataManager.writeLastSelectedImages(activityPointer);
				}
				// This releases the worker loop so it can start the next image.
				sync = true;
			}
		});
	}

	public void cancelBackUp(View view) {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (backupThread != null)
			backupThread.interrupt();
	}
	@Override
	public void onConnected(Bundle connectionHint) {
		proceedBackup();
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// The resolution result comes back to onActivityResult under CODE_RESOLUTION, which
		// rebuilds the client and reconnects.
		if (result.hasResolution()) {
			Toast.makeText(this, "Connection lost", Toast.LENGTH_SHORT).show();
			try {
				result.startResolutionForResult(this, CODE_RESOLUTION);

			} catch (IntentSender.SendIntentException e) {
			}

		} else {
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0)
			.show();
		}
	}

	/**
	 * This replaces the shared client with one bound to this activity's callbacks, using the
	 * per-file Drive scope.
	 */
	private void connect() {
		SignInActivity.mGoogleApiClient = new GoogleApiClient.Builder(this)
		.addApi(Drive.API)
		.addScope(Drive.SCOPE_FILE)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.build();
		SignInActivity.mGoogleApiClient.connect();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CODE_RESOLUTION:
			if (resultCode == Activity.RESULT_OK) {
				connect();
			}
			break;
		}
	}

}
