/*
 * Deletes the cache directory of the entry held by a MicroClassMenuListener, off the UI thread,
 * and always returns null.
 */
package com.quanelia.youshi.widget;

import android.content.Context;
import android.os.AsyncTask;

import com.velbetor.microlectureworkshop.d.FileHelper;

import java.io.File;

class DeleteCacheTask extends AsyncTask<Void, Void, Void> {

    final MicroClassMenuListener menuListener;
    final Context context;

    DeleteCacheTask(MicroClassMenuListener menuListener, Context context) {
        this.menuListener = menuListener;
        this.context = context;
    }

    protected Void deleteCacheFile(Void... urls) {
        // The path is built by plain concatenation. For example, files dir "/data/x/files" and
        // uuid "abc" give "/data/x/files/CACHE_WEIKE/abc".
        File cacheDir = new File(context.getFilesDir()
                + "/CACHE_WEIKE/"
                + menuListener.entry.uuid);
        FileHelper.deleteRecursive(cacheDir);
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return deleteCacheFile(params);
    }
}
