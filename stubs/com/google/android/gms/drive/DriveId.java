// Stand-in for Google Play services' Drive API (not served here): the id of a folder of the
// Drive replacement in DriveApi, its path below the store.
package com.google.android.gms.drive;

public class DriveId {

    private static final String PREFIX = "DriveId:";

    private final String resourceId;

    DriveId(String resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Package-private in this stub; public in Play services.
     */
    String getResourceId() {
        return resourceId;
    }

    public String encodeToString() {
        return PREFIX + resourceId;
    }

    public static DriveId decodeFromString(String s) {
        if (!s.startsWith(PREFIX))
            throw new IllegalArgumentException("Not a DriveId: " + s);
        return new DriveId(s.substring(PREFIX.length()));
    }
}
