package com.pridaVio.android.pridaVio.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of zipPath beneath destDir, creating intermediate folders; destDir must end
 * with a separator because names are appended directly.
 */
public class ZipExtractor {
    private String zipPath;
    private String destDir;
    String[] pathParts;

    public ZipExtractor(String zipPath, String destDir) {
        this.zipPath = zipPath;
        this.destDir = destDir;
        ensureDirectory(destDir);
    }

    // create directory
    private static void ensureDirectory(String fullName) {
        File dirs = new File(fullName);
        if (!dirs.isDirectory()) {
            dirs.mkdirs();
        }
    }

    public void extractAll() {
        try {
            FileInputStream fstream = new FileInputStream(zipPath);
            BufferedInputStream bufstream = new BufferedInputStream(fstream);
            ZipInputStream zstream = new ZipInputStream(bufstream);
            ZipEntry zEntry = null;
            while ((zEntry = zstream.getNextEntry()) != null) {
                // skip entries that would resolve outside the destination directory
                File target = new File(destDir + zEntry.getName());
                // The trailing separator makes a sibling folder sharing the prefix, such as
                // destDir plus "x", fail the check.
                if (!target.getCanonicalPath().startsWith(new File(destDir).getCanonicalPath() + File.separator)) {
                    continue;
                }
                pathParts = zEntry.getName().split("/");
                String dirPath = destDir;
                // The last part is the file name, so only the preceding parts become directories.
                for (int i = 0; i < pathParts.length - 1; i++) {

                    dirPath += pathParts[i] + "/";
                    ensureDirectory(dirPath);
                }
                if (!zEntry.isDirectory()) {

                    FileOutputStream fos;
                    fos = new FileOutputStream(destDir + zEntry.getName());

                    int size;
                    byte buffer[] = new byte[2048];
                    BufferedOutputStream bufOutput = new BufferedOutputStream(fos, buffer.length);
                    while ((size = zstream.read(buffer, 0, buffer.length)) != -1) {
                        bufOutput.write(buffer, 0, size);
                    }
                    bufOutput.flush();
                    bufOutput.close();
                }
            }
            fstream.close();
            bufstream.close();
            zstream.close();

            zstream.close();
        } catch (Exception zipError) {
            zipError.printStackTrace();
        }
    }
}
