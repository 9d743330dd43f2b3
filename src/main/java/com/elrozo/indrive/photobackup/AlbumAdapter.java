/*
 * Feeds a grid with square thumbnails of one album's images, which Picasso loads from content URIs
 * built from the album's ids. The height set through setItemHeight drives both the layout params
 * and the resize size. Tiles whose position is in DataManager.selectedImages are drawn with a
 * border and dimmed. getItem and getItemId return fixed values, so callers work by position.
 */
package com.elrozo.indrive.photobackup;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {	
    private Activity mContext;
    private ArrayList<Uri> imageURIs;
    private int mItemHeight = 1;
    private LayoutParams mImageViewLayoutParams;
    private int mNumColumns = 0;
    private int count;

    public AlbumAdapter(Activity c, int albumId) {
        mContext = c;
        // albumId indexes DataManager's album list, which loads itself when empty. The URIs and
        // count are fixed here, so later changes to the album are not shown.
        this.imageURIs = Tools.getUrisFromIds(DataManager.getAlbums(this.mContext).get(albumId).getImgIds());
        this.count = imageURIs.size();
        this.mImageViewLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }
    
    public int getNumColumns() {
        return mNumColumns;
    }
    /**
     * Rebuilds the layout params and redraws only on a real change; a second call with the same
     * height returns early.
     */
    public void setItemHeight(int height) {
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        mImageViewLayoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null convertView is inflated from photo_item; otherwise the recycled view is
            // reused and fully restyled below.
            convertView = inflater.inflate(R.layout.photo_item, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.photo);
        imageView.setLayoutParams(mImageViewLayoutParams);
        if (imageView.getLayoutParams().height != mItemHeight) {
            imageView.setLayoutParams(mImageViewLayoutParams);
        }
        // Selected tiles get a border and alpha 64 of 255. setImageAlpha needs API 16, so older
        // versions fall back to setAlpha.
        if (DataManager.selectedImages.contains(position)) {
            imageView.setBackgroundResource(R.drawable.border);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            	imageView.setImageAlpha(64);
            } else {
                imageView.setAlpha(64);
            }
        } else {
        	// The selected style has to be undone here because a recycled view may still carry the
        	// border and alpha 64.
        	imageView.setBackgroundResource(0);
        	imageView.setPadding(0, 0, 0, 0);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            	imageView.setImageAlpha(255);
			}
			else {
				imageView.setAlpha(255);
			}
        }
        Picasso.with(mContext)
        .load(imageURIs.get(position))
        .resize(mItemHeight, mItemHeight)
        .centerCrop()
        .placeholder(R.drawable.spinner)
        .into(imageView);
        return convertView;
    }
}
