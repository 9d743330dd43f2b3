// Stand-in for Google Play services' Drive API (not served here): a folder of the Drive
// replacement in DriveApi, found by its id either in place or in the trash.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;

public abstract class DriveResource {

    public static class MetadataResult implements Result {
        private final Status status;
        private final Metadata metadata;

        MetadataResult(Status status, Metadata metadata) {
            this.status = status;
            this.metadata = metadata;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public Metadata getMetadata() {
            return metadata;
        }
    }

    final File store;
    private final DriveId driveId;

    DriveResource(File store, DriveId driveId) {
        this.store = store;
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    // The resource's directory: in place, else in the trash, else null when it no longer exists.
    File location() {
        File live = new File(store, driveId.getResourceId());
        File trashed = new File(new File(store, DriveApi.TRASH), driveId.getResourceId());
        return live.isDirectory() ? live : trashed.isDirectory() ? trashed : null;
    }

    public PendingResult<MetadataResult> getMetadata(GoogleApiClient client) {
        File dir = location();
        Status status = dir == null ? Status.FAILURE : Status.SUCCESS;
        boolean trashed = dir != null && !dir.equals(new File(store, driveId.getResourceId()));
        return new PendingResult<MetadataResult>(new MetadataResult(status, new Metadata(trashed)));
    }
}
