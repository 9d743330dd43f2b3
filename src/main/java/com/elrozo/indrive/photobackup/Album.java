/*
 * Represents one media bucket: its image ids, its name, and two files in the app's storage.
 * albumConf records ids already backed up, and its count gives getNbBackup. driveConf holds the
 * encoded DriveId of the album's remote folder.
 */
package com.elrozo.indrive.photobackup;

import com.google.android.gms.drive.DriveId;

import java.io.File;
import java.util.ArrayList;

public class Album {
	private ArrayList<Integer> imgIds;
	private String name;
	private File albumConf, driveConf;
	private DriveId folderId;

	public ArrayList<Integer> getImgIds() {
		return imgIds;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public File getAlbumConf() {
		return albumConf;
	}

	public Integer getSize() {
		return imgIds.size();
	}

	public Integer getNbBackup() {
		return Tools.getConfLength(albumConf);
	}

	/**
	 * Reads driveConf and decodes its text into folderId. Empty text or any exception leaves
	 * folderId as it was and returns false.
	 */
	public boolean hasFolderId() {
		boolean found = false;
		try {
			String encodedId = Tools.getStringFromFile(driveConf);
			if (!encodedId.equals("")) {
				this.folderId = DriveId.decodeFromString(encodedId);
				found = true;
			}
		} catch (Exception e) {

		}
		return found;
	}
	
	/**
	 * Does nothing while folderId is null; otherwise the old file is deleted before the encoded id
	 * is written.
	 */
	public void writeDriveConf() {
		if (folderId != null) {
			Tools.deleteConf(driveConf);
			String toWrite = this.folderId.encodeToString();
			Tools.writeConf(toWrite, driveConf);
		}
	}
	
	public void eraseDriveConf() {
		Tools.deleteConf(this.driveConf);
		this.folderId = null;
	}
	
	public DriveId getFolderId() {
		return this.folderId;
	}
	
	public void setFolderId(DriveId id) {
		this.folderId = id;
	}

	public Album(ArrayList<Integer> imgIds, String name, File albumConf, File driveConf) {
		this.imgIds = imgIds;
		this.name = name;
		this.albumConf = albumConf;
		this.driveConf = driveConf;
		this.folderId = null;
	}
}
