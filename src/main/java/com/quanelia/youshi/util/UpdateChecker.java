package com.quanelia.youshi.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.base.XmlParser;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestManager;

import org.xml.sax.Attributes;

/**
 * Checks the web service for a newer app version (YouShiAPI_Common_Get_Latest_Version, answered
 * as {@code <row version="1.1" url="http://.../youshi.apk"/>}) and offers to download it with
 * DownloadFileService. The requests are tagged with this class, so screens cancel them with
 * cancelAll(UpdateChecker.class). The answer is kept as the "newversion" flag that the settings screen shows.
 */
public class UpdateChecker {

    /**
     * A silent check (at start-up) speaks only when there is a newer version; otherwise (the
     * about screen) it also tells that the app is up to date or that the check failed. The
     * context must be an activity, for the dialog.
     */
    public static void checkUpdate(boolean silent, Context context) {
        Request request = CommonWebClient.getLatestVersion(new VersionListener(context, silent),
                new VersionErrorListener(context, silent));
        request.setTag(UpdateChecker.class);
        RequestManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Compares dotted version names part by part as numbers, e.g. "1.10" is newer than "1.9".
     */
    static boolean isNewer(String latest, String current) {
        String[] l = latest.trim().split("\\.");
        String[] c = current.trim().split("\\.");
        for (int i = 0; i < Math.max(l.length, c.length); i++) {
            int lv = i < l.length ? parsePart(l[i]) : 0;
            int cv = i < c.length ? parsePart(c[i]) : 0;
            if (lv != cv)
                return lv > cv;
        }
        return false;
    }

    private static int parsePart(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static class LatestVersionHandler extends XmlParser {
        String version;
        String url;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            if (TextUtils.equals(qName, "row")) {
                version = attributes.getValue("version");
                url = attributes.getValue("url");
            }
        }

        @Override
        public Object getResult() {
            return version;
        }
    }

    static class VersionListener implements Response.Listener {
        final Context context;
        final boolean silent;

        VersionListener(Context context, boolean silent) {
            this.context = context;
            this.silent = silent;
        }

        @Override
        public void onResponse(Object response) {
            LatestVersionHandler handler = new LatestVersionHandler();
            if (response != null)
                handler.parse(response.toString());
            boolean newer = !TextUtils.isEmpty(handler.version) && !TextUtils.isEmpty(handler.url)
                    && isNewer(handler.version, context.getString(R.string.app_version));
            // the settings screen marks its about entry with this flag
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("newversion", newer).apply();
            if (newer) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.update_title)
                        .setMessage(context.getString(R.string.update_message, handler.version))
                        .setPositiveButton(R.string.update_download, new DownloadClickListener(context, handler.url))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            } else if (!silent) {
                Toast.makeText(context, R.string.update_latest, Toast.LENGTH_SHORT).show();
            }
        }
    }

    static class VersionErrorListener implements Response.ErrorListener {
        final Context context;
        final boolean silent;

        VersionErrorListener(Context context, boolean silent) {
            this.context = context;
            this.silent = silent;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!silent)
                Toast.makeText(context, R.string.update_failed, Toast.LENGTH_SHORT).show();
        }
    }

    static class DownloadClickListener implements DialogInterface.OnClickListener {
        final Context context;
        final String url;

        DownloadClickListener(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            context.startService(new Intent(context, DownloadFileService.class).putExtra("url", url));
        }
    }
}
