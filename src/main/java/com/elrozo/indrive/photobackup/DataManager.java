/*
 * Static store of albums and backup state shared across activities. load builds one Album per
 * media bucket and trims each album's id list to images not yet recorded in its conf file. It then
 * restores the last album id and the pending upload ids from a "settings" file. The getters call
 * load first while the album list is empty.
 */
package com.elrozo.indrive.photobackup;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public abstract class DataManager extends Activity {
	
	private static ArrayList<String> albumNames;
	private static ArrayList<Album> albums;
	private static int albumId;
	public static ArrayList<Integer> selectedImages;
	private static ArrayList<Integer> toUpload;
	private static File settings;
	
	static {
		albumId = 0;
		albums = new ArrayList<Album>();
		albumNames = new ArrayList<String>();
		selectedImages = new ArrayList<Integer>();
		toUpload = new ArrayList<Integer>();
	}
	
	public static int getAlbumId(Activity act) {
		if (isUnloaded())
			load(act);
		return albumId;
	}
	
	public static ArrayList<Album> getAlbums(Activity act) {
		if (isUnloaded())
			load(act);
		return albums;
	}
	
	public static ArrayList<Integer> getToUpload(Activity act) {
		if (isUnloaded())
			load(act);
		return toUpload;
	}
	
	/**
	 * An empty album list counts as unloaded, so with no image buckets every getter call reloads.
	 */
	public static boolean isUnloaded() {
		return albums.isEmpty();
	}

	public static void setAlbumId(int albumId) {
		DataManager.albumId = albumId;
	}

	public static void setToUpload(ArrayList<Integer> toUpload) {
		DataManager.toUpload = toUpload;
	}
	
	/**
	 * createAlbums must come first, because the conf scan walks the albums it builds.
	 */
	public static void load(Activity act) {
		createAlbums(act);
		scanAndCleanAlbumsConf();
		getLastUserChoices(act);
	}

	/**
	 * settings holds space-separated tokens: the album id, then the ids to upload. For example, "2
	 * 15 16" gives albumId 2 and toUpload [15, 16]. toUpload is cleared first, so an unreadable
	 * file leaves it empty.
	 */
	private static void getLastUserChoices(Activity act) {
		if (settings == null)
			settings = new File(act.getFilesDir(), "settings");
		toUpload.clear();
		String choices;
		try {
			choices = Tools.getStringFromFile(settings);
			if (!choices.equals("")) {
				ArrayList<String> contents = new ArrayList<String>(Arrays.asList(choices.split(" ")));
				albumId = Integer.parseInt(contents.get(0));
				contents.remove(0);
				for (String str : contents) {
					toUpload.add(Integer.parseInt(str));
				}
			}
		} catch (Exception e) { }
	}
	
	/**
	 * Restarts settings with only the album id. writeLastSelectedImages, which writes without
	 * deleting, is then called to add the pending ids in the order getLastUserChoices reads them.
	 */
	public static void writeLastAlbumId(Activity act) {
		if (settings == null)
			settings = new File(act.getFilesDir(), "settings");
		Tools.deleteConf(settings);
		Tools.writeConf(albumId + " ", settings);
	}
	
	public static void writeLastSelectedImages(Activity act) {
		if (settings == null)
			settings = new File(act.getFilesDir(), "settings");
		Tools.writeConf(Tools.getConf(toUpload), settings);
	}
	
	/**
	 * When an album's conf matches its full id list, every image is backed up and the list is
	 * emptied. Otherwise only conf ids still present are kept: they are removed from the album
	 * list and the file is rewritten with them. For example, conf "3 9 " with images [3, 5] leaves
	 * the list [5] and the file with 3 only. A read or parse error stops work on that album.
	 */
	private static void scanAndCleanAlbumsConf() {
		for (Album a : albums) {
			File f = a.getAlbumConf();
			ArrayList<Integer> imageIds = a.getImgIds();
			try {
				String actualConf = Tools.getStringFromFile(f);
				if (!actualConf.equals(Tools.getConf(imageIds))) {
					ArrayList<String> data = new ArrayList<String>(Arrays.asList(actualConf.split(" ")));
					ArrayList<Integer> dataToWrite = new ArrayList<Integer>();
					for (String str : data) {
						if (!str.equals("")) {
							int i = Integer.parseInt(str);
							if (imageIds.contains(i)) {
								imageIds.remove(Integer.valueOf(i));
								dataToWrite.add(i);
							}
						}
					}
					Tools.deleteConf(f);
					Tools.writeConf(Tools.getConf(dataToWrite), f);
				} else
					imageIds.clear();
			} catch (Exception e) {
			}
		}
	}
	
	private static void createAlbums(Activity act) {
		albums.clear();
		scanAlbumNames(act.getContentResolver());
		for (String s : albumNames) {
			ArrayList<Integer> ids = new ArrayList<Integer>();
			String selection = "BUCKET_DISPLAY_NAME=?";
			String[] projection = { MediaStore.Images.Media._ID };
			Cursor cursor = act.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[] { s }, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
					int imgId = cursor.getInt(columnIndex);
					ids.add(imgId);
				}
				cursor.close();
			}
			Collections.reverse(ids);
			// Both conf files are keyed by the bucket display name, the second with a "_drive"
			// suffix.
			Album alb = new Album(ids, s, new File(act.getFilesDir(), s), new File(act.getFilesDir(), (s + "_drive")));
			albums.add(alb);
		}
	}
	
	private static void scanAlbumNames(ContentResolver cr) {
		albumNames.clear();
    	final String[] projection =
        	{MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATA,
        };
    	final String BUCKET_ORDER_BY = "date_modified DESC";
    	// Closes the selection's parenthesis to inject a GROUP BY on bucket id and name
    	final String BUCKET_GROUP_BY =
        	"1) GROUP BY 1,(2";
	    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    	    	projection,
            	BUCKET_GROUP_BY,
            	null,
            	BUCKET_ORDER_BY);
	    if (cursor != null) {
        	while (cursor.moveToNext()) {
            	final int bucketColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            	final String bucketDisplayName = cursor.getString(bucketColumnIndex);
            	albumNames.add(bucketDisplayName);
        	}
        	cursor.close();
    	}
	}
	
}
