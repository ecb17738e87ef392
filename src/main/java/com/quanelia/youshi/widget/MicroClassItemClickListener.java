/*
 * Opens a micro class entry when its view is tapped. Single-page entries are handed to the layout
 * to play. Multiple-page entries start MicroClassesPlayActivity, either from the cover image's web
 * URL or from the local directory that holds the cover image.
 */
package com.quanelia.youshi.widget;

import android.net.Uri;
import android.view.View;

import com.velbetor.microlectureworkshop.MicroClassesPlayActivity;
import com.quanelia.zenolib.provider.ZenoContract;

import java.io.File;
import java.net.URI;

class MicroClassItemClickListener implements View.OnClickListener {

    final MicroClassLayout layout;
    final ZenoContract.MicroClassEntry entry;

    MicroClassItemClickListener(MicroClassLayout layout, ZenoContract.MicroClassEntry entry) {
        this.layout = layout;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        switch (entry.fileMode) {
            case SinglePage:
                layout.playEntry(entry);
                break;
            case MultiplePages:
                // A scheme that contains "http" also matches "https", so both take the URL route.
                if (Uri.parse(entry.coverImage).getScheme().contains("http")) {
                    v.getContext()
                            .startActivity(MicroClassesPlayActivity.createUrlIntent(v.getContext(), entry.coverImage, entry.weikePath));
                } else {
                    String dir = entry.coverImage.substring(0, entry.coverImage.lastIndexOf("/"));
                    dir = new File(URI.create(dir)).getPath();
                    v.getContext()
                            .startActivity(MicroClassesPlayActivity.createDirIntent(v.getContext(), dir));
                }
                break;
        }
    }
}
