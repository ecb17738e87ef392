/*
 * Opens the tapped row's PDF: reads the File at that position from the list's FileListAdapter and
 * passes its absolute path to FileListFragment.openPdf.
 */
package com.velbetor.microlectureworkshop.pdflist;

import android.view.View;
import android.widget.AdapterView;

import com.velbetor.microlectureworkshop.viewer.FileListAdapter;

import java.io.File;

class ItemClickHandler implements AdapterView.OnItemClickListener {
    final FileListFragment owner;
    ItemClickHandler(FileListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        FileListAdapter adapter = (FileListAdapter) parent.getAdapter();
        File file = adapter.getFile(position);

        owner.openPdf(file.getAbsolutePath());
    }
}
