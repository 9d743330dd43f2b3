// Stand-in for Google Play services' Drive API (not served here): the bytes of a file to create.
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class DriveContents {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public OutputStream getOutputStream() {
        return bytes;
    }

    byte[] getBytes() {
        return bytes.toByteArray();
    }
}
