/*
 * Orders PDF paths newest first by each file's formatted last-modified time; FileListFragment uses
 * it for both its saved and scanned lists.
 */
package com.velbetor.microlectureworkshop.pdflist;

import java.io.File;
import java.util.Comparator;

class DateComparator implements Comparator {
    final FileListFragment owner;

    DateComparator(FileListFragment owner) {
        this.owner = owner;
    }

    public int compareByDateDesc(String path1, String path2) {
        // The zero-padded text sorts like the timestamp itself, and the minus sign flips it to
        // descending.
        return -owner.formatFileTime(new File(path1))
                .compareTo(owner.formatFileTime(new File(path2)));
    }

    @Override
    public int compare(Object path1, Object path2) {
        return compareByDateDesc((String) path1, (String) path2);
    }
}
