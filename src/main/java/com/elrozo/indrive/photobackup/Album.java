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
	 * This reads driveConf, and a non-empty value is decoded and cached in folderId. A missing
	 * file or an undecodable id yields false and leaves folderId unchanged.
	 */
	public boolean hasFolderId() {
		boolean hasFIn = false;
		try {
			String fId = Tools.getStringFromFile(driveConf);
			if (!fId.equals("")) {
				this.folderId = DriveId.decodeFromString(fId);
				hasFIn = true;
			}
		} catch (Exception e) {

		}
		return hasFIn;
	}
	
	/**
	 * This writes only when an id is set. The old file is deleted first so the conf holds a single
	 * encoded id.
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

	public Album(ArrayList<Integer> ids, String s, File f, File d) {
		this.imgIds = ids;
		this.name = s;
		this.albumConf = f;
		this.driveConf = d;
		this.folderId = null;
	}
}
