/*
 * Orders PDF paths by file name with the .pdf ending removed, using a Collator for Locale.CHINA so
 * the order follows that locale's rules instead of raw char codes.
 */
package com.velbetor.microlectureworkshop.pdflist;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class NameComparator implements Comparator {
    final FileListFragment owner;

    NameComparator(FileListFragment owner) {
        this.owner = owner;
        collator = Collator.getInstance(Locale.CHINA);
    }

    public int compareNames(String path1, String path2) {
        // The name is cut before the last ".pdf" it contains, so "a.pdf.pdf" compares as "a.pdf".
        String name1 = new File(path1).getName().substring(0,
                new File(path1).getName().lastIndexOf(".pdf"));
        String name2 = new File(path2).getName().substring(0,
                new File(path2).getName().lastIndexOf(".pdf"));

        return collator.compare(name1, name2);
    }

    Comparator collator;

    @Override
    public int compare(Object path1, Object path2) {
        return compareNames((String) path1, (String) path2);
    }
}
