// Stand-in for Google Play services' Drive API (not served here): what is known of a resource.
package com.google.android.gms.drive;

public class Metadata {

    private final boolean trashed;

    Metadata(boolean trashed) {
        this.trashed = trashed;
    }

    public boolean isTrashed() {
        return trashed;
    }
}
