/*
 * Opens the scanned URL in any app that can view it when the dialog's confirm button is clicked.
 * If no app can handle the URI, it shows a short toast and restarts scanning. After a successful
 * launch, scanning is not restarted here.
 */
package com.quanelia.youshi;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.velbetor.youshi.R;

class OpenUrlClickListener implements DialogInterface.OnClickListener {
    final CaptureActivity activity;

    final String url;

    OpenUrlClickListener(CaptureActivity activity, String s) {
        this.activity = activity;
        url = s;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            Uri uri = Uri.parse(this.url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Scanning resumes only on this failure path, because otherwise the user has left for
            // the viewing app.
            Toast toast = Toast.makeText(this.activity, R.string.no_app_found,
                    Toast.LENGTH_SHORT);
            toast.show();
            this.activity.startScanning();
        }
    }
}
