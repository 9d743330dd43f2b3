/*
 * Lets the user pick photos from the album chosen in MainActivity and hands them to SignInActivity
 * for upload. The adapter is built from the stored album id; taps toggle grid positions in the
 * shared DataManager.selectedImages and redraw the grid. backUpAll queues a copy of every image id
 * in the album, backUpSelected maps the selected positions to image ids; both write the queue with
 * writeLastSelectedImages, open SignInActivity and finish this screen. Columns are sized after
 * layout in the same way as MainActivity.
 */
package com.elrozo.indrive.photobackup;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PhotosChooserActivity extends Activity {

    private int mPhotoSize, mPhotoSpacing;
    private GridView gridview;
    private AlbumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_chooser);

        TextView tvChoose = (TextView) findViewById(R.id.tvChoose);
        Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/Exo2-BoldItalic.ttf");
        tvChoose.setTypeface(typeFace);

        Resources r = this.getResources();
        mPhotoSize = r.getDimensionPixelSize(R.dimen.photo_size);
        mPhotoSpacing = r.getDimensionPixelSize(R.dimen.photo_spacing);
        // populatePhotosChooser sets gridview and adapter, so it has to run before the two calls
        // that use them.
        populatePhotosChooser();
        selectedItemCallback();
        landscapeResize();

    }

    private void selectedItemCallback () {
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On a List, passing the boxed pos to remove deletes the matching value instead of
                // the element at index position.
                Integer pos = position;
                if (DataManager.selectedImages.contains(pos)) {
                    DataManager.selectedImages.remove(pos);
                } else {
                    DataManager.selectedImages.add(position);
                }
                // Redraws every visible cell so the adapter can show the toggled state.
                gridview.invalidateViews();
            }
        });
    }

    // initialize Gallery
    private void populatePhotosChooser() {

        //cast grid view to gridview
        gridview = (GridView) findViewById(R.id.chooserGrid);

        //initiate adapter
        adapter = new AlbumAdapter(PhotosChooserActivity.this, DataManager.getAlbumId(PhotosChooserActivity.this));

        //set grid view adapter
        gridview.setAdapter(adapter);
    }

    private void landscapeResize () {
        gridview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (adapter.getNumColumns() == 0) {
                    // Same column sizing as MainActivity, using the photo dimensions:
                    // width / (size + spacing), skipped while the width is 0.
                    final int numColumns = gridview.getWidth() / (mPhotoSize + mPhotoSpacing);
                    // This listener is never removed; it runs on every layout but does nothing
                    // once the adapter reports a nonzero column count.
                    if (numColumns > 0 ) {
                        final int columnWidth = (gridview.getWidth() / numColumns) - mPhotoSpacing;
                        adapter.setNumColumns(numColumns);
                        adapter.setItemHeight(columnWidth);
                    }
                }
            }
        });
    }

    public void backUpAll(View view) {
        // clone gives a separate list, so later changes to the upload queue leave the album's own
        // id list untouched.
        DataManager.setToUpload((ArrayList<Integer>)DataManager.getAlbums(PhotosChooserActivity.this).get(DataManager.getAlbumId(PhotosChooserActivity.this)).getImgIds().clone());
        DataManager.writeLastSelectedImages(PhotosChooserActivity.this);
        Intent intent = new Intent(PhotosChooserActivity.this, SignInActivity.class);
        startActivity(intent);
        finish();
    }

    public void backUpSelected(View view) {
        // An empty selection only shows a toast and leaves the queue as it was.
        if (!DataManager.selectedImages.isEmpty()) {
            ArrayList<Integer> album = DataManager.getAlbums(PhotosChooserActivity.this).get(DataManager.getAlbumId(PhotosChooserActivity.this)).getImgIds();
            // The queue is emptied, then each selected position is looked up in the album's ids,
            // e.g. selection [2, 0] on ids [11, 12, 13] queues [13, 11], following selectedImages'
            // iteration order.
            DataManager.getToUpload(PhotosChooserActivity.this).clear();
            for (Integer select : DataManager.selectedImages) {
                DataManager.getToUpload(PhotosChooserActivity.this).add(album.get(select));
            }
            DataManager.writeLastSelectedImages(PhotosChooserActivity.this);
            Intent intent = new Intent(PhotosChooserActivity.this, SignInActivity.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(PhotosChooserActivity.this, "Empty selection", Toast.LENGTH_SHORT).show();
        }
    }
}
