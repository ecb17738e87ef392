/*
 * Keeps a listed name only when it is a directory inside the folder being listed. The name is
 * resolved against that folder, so plain files are rejected.
 */
package com.velbetor.microlectureworkshop;

import java.io.File;
import java.io.FilenameFilter;

class DirectoryFilter implements FilenameFilter {
    final MicroClassesPlayActivity activity;

    DirectoryFilter(MicroClassesPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File directory, String filename) {
        return new File(directory, filename).isDirectory();
    }
}
