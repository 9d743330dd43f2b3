// Stand-in for Google Play services' Drive API (not served here): a folder of the Drive
// replacement in DriveApi.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class DriveFolder extends DriveResource {

    public static class DriveFolderResult implements Result {
        private final Status status;
        private final DriveFolder folder;

        DriveFolderResult(Status status, DriveFolder folder) {
            this.status = status;
            this.folder = folder;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveFolder getDriveFolder() {
            return folder;
        }
    }

    DriveFolder(File store, DriveId driveId) {
        super(store, driveId);
    }

    // The new folder's id is its title with a fresh suffix, so folders of the same title differ.
    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
        String parent = getDriveId().getResourceId();
        DriveId id = new DriveId((parent.isEmpty() ? "" : parent + "/") + changeSet.getTitle() + "-" + UUID.randomUUID());
        Status status = new File(store, id.getResourceId()).mkdirs() ? Status.SUCCESS : Status.FAILURE;
        return new PendingResult<DriveFolderResult>(new DriveFolderResult(status, new DriveFolder(store, id)));
    }

    // Nothing is written into a folder that no longer exists.
    public void createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
        // This stub writes at once and returns nothing, so a vanished folder is skipped silently,
        // while the real createFile returns a pending DriveFileResult that reports the outcome.
        File dir = location();
        if (dir == null)
            return;
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, changeSet.getTitle()));
            out.write(contents.getBytes());
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
