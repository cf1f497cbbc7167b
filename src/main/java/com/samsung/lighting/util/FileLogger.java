/*
 * Appends lines of text to files in a fixed folder on external storage. Each call creates the
 * folder if needed, opens the file in append mode, writes the text followed by CRLF, then flushes
 * and closes it. appendLog always targets SMLB-M.txt, while appendLogToFile takes the file name.
 * IOExceptions are printed and logged, not rethrown.
 */
package com.samsung.lighting.util;

import android.os.Environment;

import com.evrabex.wiseconnect.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileLogger {

    public static final String TAG = "FileUtility";
    private static final String FILE_NAME = "SMLB-M.txt";
    private static final String FOLDER_NAME = "SMLB-M_SDK_State";

    public static void appendLog(final String SmlibMDKLog) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME);
            if (!file.exists()) {
                // The result of mkdirs is not checked; if the folder is still missing, the
                // FileOutputStream constructor throws and the catch below handles it.
                file.mkdirs();
            }
            File smlbFile = new File(file, FILE_NAME);
            FileOutputStream fos = new FileOutputStream(smlbFile, true);
            // getBytes uses the platform's default charset.
            fos.write(SmlibMDKLog.getBytes());
            fos.write("\r\n".getBytes());
            fos.flush();
            fos.close();
        } catch (IOException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            Logger.error(TAG, "ERROR||>>>" + e.toString().toUpperCase());
        }
    }


    public static void appendLogToFile(String fileName, String log) {
        try {
            File folder = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // fileName is resolved inside the shared folder, so it can name a different log next
            // to SMLB-M.txt.
            File smlbFile = new File(folder, fileName);
            FileOutputStream outputStream = new FileOutputStream(smlbFile, true);
            outputStream.write(log.getBytes());
            outputStream.write("\r\n".getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            Logger.error(TAG, "ERROR||>>>" + e.toString().toUpperCase());
        }
    }
}
