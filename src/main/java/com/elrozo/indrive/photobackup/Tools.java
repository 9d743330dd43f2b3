package com.elrozo.indrive.photobackup;

import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

public class Tools {

    // convert array to string
    public static String getConf(ArrayList<Integer> list) {
        // Each id is followed by one space, e.g. [4, 17] gives "4 17 "; an empty list gives an
        // empty string.
        String result = "";
        for (Integer i : list) {
            result += i + " ";
        }
        return result;
    }

    // truncate file
    public static void deleteConf(File f) {
        PrintWriter writer = null;
        try {
            // Opening a PrintWriter truncates the file to zero length. If it cannot be opened,
            // nothing is written, yet the log still reports deletion.
            writer = new PrintWriter(f);
        } catch (FileNotFoundException e) { }
        if (writer != null) {
            writer.print("");
            writer.close();
        }
        Log.e("conf", "conf deleted");
    }

    //write cf string in f file notice space separation
    public static void writeConf(String cf, File f) {
        try {
            // Append mode: writes add to the existing content, so truncate with deleteConf first
            // to replace it. Errors are ignored.
            FileOutputStream outputStream = new FileOutputStream(f, true);
            outputStream.write(cf.getBytes());
            outputStream.close();
        }
        catch (Exception e) { }
    }

    // build media store uris from image ids
    public static ArrayList<Uri> getUrisFromIds(ArrayList<Integer> imageIds) {
        ArrayList<Uri> imageURIs = new ArrayList<Uri>();
        for (Integer i : imageIds) {
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(i));
            imageURIs.add(uri);
        }
        return imageURIs;
    }

    // convert stream to string
    private static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // readLine drops line breaks, so lines are joined with no separator.
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }

    // get string from file
    public static String getStringFromFile(File fl) throws Exception {
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        fin.close();
        return ret;
    }

    // count space separated entries in conf file
    public static int getConfLength(File f) {
        int r = 0;
        try {
            String actualConf = Tools.getStringFromFile(f);
            // split drops trailing empty strings, so "4 17 " counts 2. An empty file counts 0,
            // although "" splits to [""]. A missing or unreadable file returns 0.
            ArrayList<String> data = new ArrayList<String> (Arrays.asList(actualConf.split(" ")));
            r = actualConf.isEmpty() ? 0 : data.size();
        } catch (Exception e) { }
        return r;
    }
}
