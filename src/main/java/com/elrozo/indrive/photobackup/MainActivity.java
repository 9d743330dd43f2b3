/*
 * Home screen that lists photo albums in a grid with their backup status. onCreate sets the title
 * font and reads the gallery dimensions; each onResume reloads DataManager, clears the photo
 * selection, builds a new adapter and click listener, and adds a layout listener that sizes the
 * columns once the grid has a width. Tapping an album that still has image ids stores its position
 * as the current album and opens PhotosChooserActivity; other albums show a toast. The logout
 * button follows the static SignInActivity.mGoogleApiClient, which disconnect clears after the
 * user confirms.
 */
package com.elrozo.indrive.photobackup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.plus.Plus;

public class MainActivity extends Activity {

    private int mPhotoSize, mPhotoSpacing;
    private GridView gridview;
    private GalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //set font for title
        TextView tvStatus = (TextView) findViewById(R.id.tvStatus);
        Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/Exo2-BoldItalic.ttf");
        tvStatus.setTypeface(typeFace);

        Resources r = this.getResources();
        // Both values feed the column arithmetic in landscapeResize.
        mPhotoSize = r.getDimensionPixelSize(R.dimen.gallery_width);
        mPhotoSpacing = r.getDimensionPixelSize(R.dimen.gallery_spacing);

    }

    @Override
    public void onResume() {
        super.onResume();

        checkConnection();

        // Must run before populateGallery, because the adapter constructor reads the album count
        // from DataManager.
        DataManager.load(this);
        // Drops any selection left from an earlier chooser visit, so the next album starts with
        // nothing selected.
        DataManager.selectedImages.clear();

        populateGallery();
        selectedItemCallback();
        // A new listener is added on each resume; it only acts while the adapter has 0 columns,
        // which a fresh adapter does, and removes itself once it has set them.
        landscapeResize();

    }

    // check selected google account connection status
    private void checkConnection() {
        ImageView bLogout = (ImageView) findViewById(R.id.bLogout);
        // A null client hides the logout button, a connected client that is not mid-connect shows
        // it, and any other state leaves the visibility unchanged.
        if (SignInActivity.mGoogleApiClient == null) {
            bLogout.setVisibility(View.INVISIBLE);
        } else if (SignInActivity.mGoogleApiClient.isConnected() && !SignInActivity.mGoogleApiClient.isConnecting()) {
            bLogout.setVisibility(View.VISIBLE);
        }
    }

    // initialize Gallery
    private void populateGallery() {

        //cast grid view to gridview
        gridview = (GridView) findViewById(R.id.galleryGrid);

        //initiate adapter
        adapter = new GalleryAdapter(this);

        //set grid view adapter
        gridview.setAdapter(adapter);
    }

    // open the photo chooser for the clicked album
    private void selectedItemCallback () {
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Same empty-ids check that gives an album the done2 cover in GalleryAdapter.
                if (!DataManager.getAlbums(MainActivity.this).get(position).getImgIds().isEmpty()) {
                    // The grid position is used as the album index and written out so
                    // PhotosChooserActivity can read it back through getAlbumId.
                    DataManager.setAlbumId(position);
                    DataManager.writeLastAlbumId(MainActivity.this);
                    Intent intent = new Intent(MainActivity.this, PhotosChooserActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, "Selected album is already backed up", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void landscapeResize () {
        gridview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (adapter.getNumColumns() == 0) {
                    // E.g. width 1080, size 300, spacing 10: 1080 / 310 = 3 columns, each
                    // 1080 / 3 - 10 = 350 px high. A width of 0 before layout gives 0 columns and
                    // is skipped, which also avoids dividing by zero.
                    final int numColumns = gridview.getWidth() / (mPhotoSize + mPhotoSpacing);
                    if (numColumns > 0) {
                        final int columnWidth = (gridview.getWidth() / numColumns) - mPhotoSpacing;
                        adapter.setNumColumns(numColumns);
                        adapter.setItemHeight(columnWidth);
                        gridview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }

    /**
     * Click handler for the logout button; it shows a confirmation dialog naming the account, and
     * only Yes acts.
     */
    public void disconnect(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Disconnect account " + Plus.AccountApi.getAccountName(SignInActivity.mGoogleApiClient) + " from Google Drive ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Plus.AccountApi.clearDefaultAccount(SignInActivity.mGoogleApiClient);
                        SignInActivity.mGoogleApiClient.disconnect();
                        // Setting the static client to null lets the following checkConnection
                        // hide the logout button.
                        SignInActivity.mGoogleApiClient = null;
                        checkConnection();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
