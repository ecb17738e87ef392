/*
 * Filename filter that accepts a name only when it resolves, against its parent folder, to a
 * directory.
 */
package com.velbetor.microlectureworkshop.d;

import java.io.File;
import java.io.FilenameFilter;

class DirectoryFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        File sel = new File(dir, filename);
        return (sel.isDirectory());
    }
}
