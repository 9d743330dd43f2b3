// Stand-in for Google Play services' Drive API (not served here): the title of a new folder or
// file. The Drive replacement keeps no MIME type: a file holds the bytes it was given.
package com.google.android.gms.drive;

public class MetadataChangeSet {

    public static class Builder {
        private String title;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(title);
        }
    }

    private final String title;

    private MetadataChangeSet(String title) {
        this.title = title;
    }

    String getTitle() {
        return title;
    }
}
