/*
 * Handles the popup menu of one micro class entry, choosing share, e-mail, upload, delete or
 * forward by menu item id. Multiple-page entries are e-mailed or uploaded from their cache
 * directory CACHE_WEIKE/<uuid> under the app's files directory. Single-page entries are zipped for
 * e-mail, or uploaded through MicroClassUploadActivity by entry id. Deleting removes the entry's
 * row under the account's content URI and then clears the cache directory through DeleteCacheTask,
 * which reads the entry back from this listener.
 */
package com.quanelia.youshi.widget;

import android.content.ContentResolver;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.velbetor.microlectureworkshop.d.UploadTask;
import com.velbetor.microlectureworkshop.d.ZipTask;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.quanelia.youshi.ForwardMessageActivity;
import com.quanelia.youshi.MicroClassUploadActivity;
import com.quanelia.zenolib.provider.ZenoContract;
import com.quanelia.zenolib.provider.ZenoContract.MicroClassEntry;

class MicroClassMenuListener implements PopupMenu.OnMenuItemClickListener {

    final MicroClassLayout layout;
    final ZenoContract.MicroClassEntry entry;

    MicroClassMenuListener(MicroClassLayout layout, ZenoContract.MicroClassEntry entry) {
        this.layout = layout;
        this.entry = entry;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Stays false for an item id not matched below, so the popup menu treats that click as not
        // handled.
        boolean res = false;
        int id = item.getItemId();
        if (id == R.id.action_share_btn) {
            // Takes the file name without its extension, e.g. "/a/b/lesson.mp4" gives "lesson".
            // A path with no dot after its last slash gives its whole last segment.
            int nameStart = entry.weikePath.lastIndexOf("/") + 1;
            int nameEnd = entry.weikePath.lastIndexOf(".");
            String name = entry.weikePath.substring(nameStart, nameEnd < nameStart ? entry.weikePath.length() : nameEnd);
            // The last segment of the share link is the bare file name computed above, and the
            // cover image and display name are passed along with it.
            MicroClassLayout.shareLesson(layout.getContext(),
                    entry.coverImage, String.format("http://www.microclass.example/share/%s", name), entry.fileName);
            res = true;

        } else if (id == R.id.sendtoemail) {
            // This is the same directory that DeleteCacheTask removes.
            String dir = layout.getContext().getFilesDir() + "/CACHE_WEIKE/" + entry.uuid;
            if (entry.fileMode == MicroClassEntry.FileMode.MultiplePages) {
                // Mode 1: send by e-mail
                new UploadTask(layout.getContext(), dir, entry.fileName).execute(1);
            } else {
                new ZipTask(layout.getContext(), dir, entry.fileName).execute();
            }
            res = true;

        } else if (id == R.id.action_upload_btn) {
            if (entry.fileMode == MicroClassEntry.FileMode.MultiplePages) {
                String dir = layout.getContext().getFilesDir() + "/CACHE_WEIKE/" + entry.uuid;
                // Mode 0: upload
                new UploadTask(layout.getContext(), dir, entry.fileName).execute(0);
            } else {
                layout.getContext().startActivity(MicroClassUploadActivity
                        .createClassIdIntent(layout.getContext(), entry.id));
            }
            res = true;

        } else if (id == R.id.action_delete_btn) {
            // Delete the entry and the cache directories
            ContentResolver resolver = layout.getContext().getContentResolver();
            // The row URI is the account's entry URI with the entry id appended as one more path
            // segment.
            resolver.delete(MicroClassEntry.buildAccountUri(layout.account.getUserId())
                    .buildUpon().appendPath(entry.id).build(), null, null);
            // The cache is cleared after the row delete is requested. The task runs in the
            // background, so this method returns before the files are gone.
            new DeleteCacheTask(this, layout.getContext()).execute();
            res = true;

        } else if (id == R.id.action_forward_btn) {
            // Forward
            int nameStart = entry.weikePath.lastIndexOf("/") + 1;
            // Uses the same bare-name rule as the share branch. SinglePage maps to the SinglePage
            // message mode, and any other file mode maps to MultiplePages.
            int nameEnd = entry.weikePath.lastIndexOf(".");
            String name = entry.weikePath.substring(nameStart, nameEnd < nameStart ? entry.weikePath.length() : nameEnd);
            layout.getContext().startActivity(ForwardMessageActivity.newMicroClassIntent(layout.getContext(),
                    name, entry.coverImage, entry.weikePath,
                    (entry.fileMode == MicroClassEntry.FileMode.SinglePage) ?
                            FormatMessage.Mode.SinglePage : FormatMessage.Mode.MultiplePages));
            res = true;
        }
        return res;
    }
}
