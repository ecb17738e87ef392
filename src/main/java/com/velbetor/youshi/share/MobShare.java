package com.velbetor.youshi.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * One share of a text, link and optional picture, handed to the apps that take Android's
 * ACTION_SEND through the system chooser. The settings of a share SDK (single sign-on, dialog
 * mode, notification, site) are kept, but the chooser needs only the title, text, link and
 * picture.
 */
public class MobShare {

    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String imagePath;
    private String imageUrl;
    private String comment;
    private String site;
    private String siteUrl;
    private String appName;
    private String dialogTitle;
    private String platform;
    private boolean silent;
    private boolean dialogMode;
    private boolean sso = true;
    private int notificationIcon;
    private String notificationTitle;

    public void setNotification(int icon, String title) {
        this.notificationIcon = icon;
        this.notificationTitle = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    /**
     * The platform to share to without the list; the chooser still lists every app.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setDialogMode() {
        this.dialogMode = true;
    }

    public void disableSso() {
        this.sso = false;
    }

    /**
     * Fills what is unset from what is set: the link from the title link or site link, the text
     * from the title or comment.
     */
    public void initOptions() {
        if (TextUtils.isEmpty(url)) {
            url = !TextUtils.isEmpty(titleUrl) ? titleUrl : siteUrl;
        }
        if (TextUtils.isEmpty(text)) {
            text = !TextUtils.isEmpty(comment) ? comment : title;
        }
    }

    /**
     * The text to send: the share text, followed by the link unless the text holds it already.
     */
    public String prepare() {
        initOptions();
        String body = text == null ? "" : text;
        if (!TextUtils.isEmpty(url) && !body.contains(url)) {
            body = TextUtils.isEmpty(body) ? url : body + " " + url;
        }
        if (!TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(imagePath) && !body.contains(imageUrl)) {
            body = body + " " + imageUrl;
        }
        return body;
    }

    public Intent buildIntent() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, prepare());
        return send;
    }

    public void show(Context context) {
        String chooserTitle = !TextUtils.isEmpty(dialogTitle) ? dialogTitle
                : (!TextUtils.isEmpty(appName) ? appName : notificationTitle);
        Intent chooser = Intent.createChooser(buildIntent(), chooserTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
