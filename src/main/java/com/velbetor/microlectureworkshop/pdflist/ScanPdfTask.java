/*
 * Runs the PDF scan off the UI thread, then saves and shows the result on it.
 */
package com.velbetor.microlectureworkshop.pdflist;

import android.os.AsyncTask;

import java.util.HashSet;
import java.util.Set;

class ScanPdfTask extends AsyncTask<String, Integer, Boolean> {
    final FileListFragment owner;

    ScanPdfTask(FileListFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        owner.updateStatus(0);
        synchronized (owner.pdfPaths) {
            owner.pdfPaths.clear();
        }
        // Walks everything under /mnt/, skipping hidden folders, and collects paths ending in
        // .pdf.
        owner.scanDirectory("/mnt/", ".pdf");

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Nothing is saved or shown if the fragment was detached during the scan.
        if (!owner.isAdded()) {
            return;
        }

        owner.updateStatus(1);

        Set<String> pathSet = new HashSet<String>();
        // Copied into a set because preferences store string sets; the order is lost, but
        // sortAndRefresh reorders the list.
        pathSet.addAll(owner.pdfPaths);

        // 使用Preferences保存数据
        owner.prefs.edit().putStringSet(owner.prefsKey, pathSet).commit();

        // 更新适配器的数据
        owner.sortAndRefresh();
    }
}
