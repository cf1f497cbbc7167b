/*
 * Unpacks a zip archive into a destination folder, refusing any entry whose resolved path would
 * leave that folder. It returns the File of the last entry read, or null when the archive has no
 * entries.
 */
package com.samsung.lighting.domain.firmware;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    public static File extract(File zipFile, File destDir) throws IOException {
        File ota = null;
        // The finally block closes the stream even when an entry is rejected or a write fails.
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            String destPath = destDir.getCanonicalPath();
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            while ((ze = zis.getNextEntry()) != null) {
                // ota holds the last entry seen, so the returned File is the archive's final
                // entry, which may be a folder.
                ota = new File(destDir, ze.getName());
                // Canonical paths resolve ".." and links, so an entry such as "../x" is rejected
                // before anything is written.
                if (!isWithin(destPath, ota))
                    throw new IOException("Zip entry is outside of the target directory: " +
                            ze.getName());
                File dir = ze.isDirectory() ? ota : ota.getParentFile();
                // Missing parents are created for both files and folders; a folder that still
                // cannot be made stops extraction.
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                // A file that already exists with the same name is overwritten.
                FileOutputStream fout = new FileOutputStream(ota);
                try {
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    fout.close();
                }
            }


        } finally {
            zis.close();
        }

        return ota;
    }

    private static boolean isWithin(String basePath, File file) throws IOException {
        String path = file.getCanonicalPath();
        // The separator check keeps a sibling such as /data/fw2 from counting as inside the base
        // /data/fw.
        return path.equals(basePath) || path.startsWith(basePath + File.separator);
    }
}
