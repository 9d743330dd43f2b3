// Stand-in for Google Play services' Drive API (not served here). The Drive account is replaced
// by a folder of the app's own, Context.getDir("drive"): a Drive folder is a directory there named
// by its resource id, a file is a file named by its title, and a trashed folder is moved to the
// store's "trash" directory.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;

public class DriveApi {

    static final String TRASH = "trash";

    public static class DriveContentsResult implements Result {
        private final DriveContents contents;

        DriveContentsResult(DriveContents contents) {
            this.contents = contents;
        }

        @Override
        public Status getStatus() {
            // Always success in this stub, while the real result can carry a failed status.
            return Status.SUCCESS;
        }

        public DriveContents getDriveContents() {
            return contents;
        }
    }

    static File store(GoogleApiClient client) {
        return client.getContext().getDir("drive", Context.MODE_PRIVATE);
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder(store(client), new DriveId(""));
    }

    public DriveFolder getFolder(GoogleApiClient client, DriveId id) {
        return new DriveFolder(store(client), id);
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        // The empty in-memory contents are handed back at once, with no request made to the Drive
        // service as Play services does.
        return new PendingResult<DriveContentsResult>(new DriveContentsResult(new DriveContents()));
    }
}
