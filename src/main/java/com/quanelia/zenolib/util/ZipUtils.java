package com.quanelia.zenolib.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs files into one zip archive (a .wxr micro class is such an archive). */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Writes the files into zipFile, each under its own name; a directory is added with its
     * contents under "dir/...".
     */
    public static void zipFiles(List<File> files, File zipFile) throws IOException {
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            for (File file : files) {
                addEntry(zos, file, "");
            }
        } finally {
            zos.close();
        }
    }

    private static void addEntry(ZipOutputStream zos, File file, String prefix) throws IOException {
        String name = prefix + file.getName();
        if (file.isDirectory()) {
            zos.putNextEntry(new ZipEntry(name + "/"));
            zos.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addEntry(zos, child, name + "/");
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                zos.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        zos.closeEntry();
    }
}
