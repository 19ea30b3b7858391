/*
 * Writes a whole byte array to a file in one go and closes the stream either way. Errors are
 * printed and returned as false, and a failure partway can leave the file cut short.
 */
package com.android.dazhihui.data.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes files on the phone. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Writes the bytes to the file, replacing it; false when that failed. */
    public static boolean save(File file, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
