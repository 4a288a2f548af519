/*
 * Reads a UTF-8 input stream to its end, either as a list of lines or as one string. readLines
 * also logs the line count and elapsed milliseconds using a Stopwatch. Both close the reader after
 * a complete read, and both log and return null on IOException.
 */
package com.fenvebex.mau.util;

import android.util.Log;

import com.fenvebex.mau.model.MauConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class InputStreamUtil {

    private InputStreamUtil() {}

    /**
     * Lines come back in order without their terminators, and an empty stream gives an empty list.
     */
    public static ArrayList<String> readLines(InputStream iStream) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(iStream, "UTF-8"));

            // Ping
            Log.d(MauConstants.tagger(InputStreamUtil.class), "Starting watch");
            // Started just before the loop, so the logged time covers reading rather than reader
            // setup.
            Stopwatch stopwatch = new Stopwatch();

            ArrayList<String> fileContents = new ArrayList<>();
            String line;

            while ((line = reader.readLine()) != null)
                fileContents.add(line);

            // Closing the BufferedReader also closes the wrapped stream.
            reader.close();

            // Ping
            Log.d(MauConstants.tagger(InputStreamUtil.class), "Signatures: " + fileContents.size());
            Log.d(MauConstants.tagger(InputStreamUtil.class), "Stop watch: " + stopwatch.elapsedTime() + " ms");

            return fileContents;
        }
        catch (IOException e) {
            Log.e(MauConstants.tagger(InputStreamUtil.class), "IOException", e);
            return null;
        }
    }

    public static String read(InputStream iStream) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(iStream, "UTF-8"));
            StringBuilder fileContents = new StringBuilder();
            String line;

            // Line breaks are dropped, so the lines are joined directly: "a" and "b" become "ab".
            while ((line = reader.readLine()) != null)
                fileContents.append(line);

            reader.close();

            return fileContents.toString();
        }
        catch (IOException e) {
            // Logged at debug level, while readLines logs the same failure at error level.
            Log.d(MauConstants.tagger(InputStreamUtil.class), "IOException", e);
            return null;
        }
    }

}
