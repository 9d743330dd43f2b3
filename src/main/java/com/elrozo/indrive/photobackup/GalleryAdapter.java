/*
 * Supplies the album cells for MainActivity's grid: each cell shows the first word of the album
 * name, the percentage of photos backed up on a background colour from one of three bands, and a
 * square cover image loaded by Picasso. The album count is read once, in the constructor, while
 * getView reads DataManager.getAlbums again for each cell, so the album list only changes size
 * through a new adapter. MainActivity builds a new adapter on each resume and, after layout, sets
 * the column count and then the item height; setItemHeight swaps the shared layout params and asks
 * the grid to redraw.
 */
package com.elrozo.indrive.photobackup;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class GalleryAdapter extends BaseAdapter {

    private Activity mContext;
    private RelativeLayout.LayoutParams mImageViewLayoutParams;
    /**
     * Album count captured at construction; getCount keeps returning it even if DataManager's list
     * changes later.
     */
    private int count;

    /**
     * Starts at 1 so the first real height passed to setItemHeight differs and triggers a redraw;
     * until then Picasso resizes covers to 1 by 1.
     */
    private int mItemHeight = 1;
    /**
     * 0 means not sized yet; MainActivity's layout listener only computes columns while this stays
     * 0.
     */
    private int mNumColumns = 0;

    // constructor
    public GalleryAdapter(Activity c) {
        mContext = c;

        // get number of albums
        this.count = DataManager.getAlbums(mContext).size();

        mImageViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    // set number of columns of gridview
    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public int getNumColumns() {
        return mNumColumns;
    }

    // set decent size for height
    public void setItemHeight(int height) {
        // An unchanged height returns before notifyDataSetChanged, so repeated calls with the same
        // value cause no extra redraw.
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        // A new params object is built rather than the old one being edited; each cell picks it up
        // when getView next applies it.
        mImageViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mItemHeight);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gallery, viewGroup, false);
        }

        // initialize album name
        TextView tv = (TextView) convertView.findViewById(R.id.tvGallery);
        // Only the text before the first space is shown, e.g. an album named "Camera Roll"
        // displays "Camera".
        tv.setText(DataManager.getAlbums(mContext).get(i).getName().split(" ")[0]);

        // initialize backup status
        TextView tvStatus = (TextView) convertView.findViewById(R.id.tvGalleryStatus);
        int nbBackup = DataManager.getAlbums(mContext).get(i).getNbBackup();
        // Share of backed-up photos among backed-up plus remaining ones: 30 backed up and 70
        // remaining gives 30 / (30 + 70) * 100 = 30.
        double percent = ((double) nbBackup
                / (nbBackup + DataManager.getAlbums(mContext).get(i).getSize())) * 100;
        tvStatus.setText((int)percent + "% backed up");
        // Bands are below 33 low, 33 up to below 66 medium, 66 and above high; the label
        // truncates, so 32.9 shows "32%" on the low colour.
        if (percent < 33) {
            tvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.low));
        } else if (percent >= 33  && percent < 66) {
            tvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.medium));
        } else if (percent >= 66) {
            tvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.high));
        }

        // get corresponding photo view
        final ImageView photo = (ImageView) convertView.findViewById(R.id.ivGallery);
        // Applied on every call because a recycled view may still carry params from an earlier
        // height.
        photo.setLayoutParams(mImageViewLayoutParams);

        // Make sure there's a consistent height
        if (photo.getLayoutParams().height != mItemHeight) {
            photo.setLayoutParams(mImageViewLayoutParams);
        }

        // retrieve uri from ids
        Uri uri;
        // The cover is the album's first image id as a MediaStore content URI; an album with no
        // ids gets the bundled done2 drawable instead.
        if (!DataManager.getAlbums(mContext).get(i).getImgIds().isEmpty()) {
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    DataManager.getAlbums(mContext).get(i).getImgIds().get(0).toString());
        }
        else {
            uri = Uri.parse("android.resource://"+ mContext.getPackageName()
                    + "/drawable/done2");
        }

        // set photo as first photo of selected album using picasso
        Picasso.with(mContext)
                .load(uri)
                .resize(mItemHeight, mItemHeight)
                .placeholder(R.drawable.spinner)
                .centerCrop()
                .into(photo);

        // return cover of current album
        return convertView;
    }
}
