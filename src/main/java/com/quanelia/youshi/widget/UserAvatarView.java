/*
 * Avatar widget inflated from one layout, with its child views exposed as public fields. The
 * new-message marker starts hidden; the other children keep the layout's visibility until a setter
 * changes it. Each setAvatarImage variant first cancels any Picasso request still bound to the
 * image view, so a late load cannot replace the image just set.
 */
package com.quanelia.youshi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velbetor.youshi.R;
import com.quanelia.youshi.view.NewMessageView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Circular avatar with a type badge, an online-status dot, a new-message marker and an edit marker
 * laid over it.
 */
public class UserAvatarView extends RelativeLayout {

    public CircleImageView avatarImage;

    public UserTypeView typeView;

    public UserStatusView statusView;

    public NewMessageView newMessageView;

    public ImageView editView;

    public UserAvatarView(Context context) {
        this(context, null);
    }

    public UserAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View v = inflate(context, R.layout.custom_user_avatar_layout, this);
        avatarImage = (CircleImageView) v.findViewById(R.id.avatarImageView);
        typeView = (UserTypeView) v.findViewById(R.id.userTypeView);
        statusView = (UserStatusView) v.findViewById(R.id.userStatusView);
        newMessageView = (NewMessageView) v.findViewById(R.id.newMessageView);
        editView = (ImageView) v.findViewById(R.id.avatarEditView);
        // Stays hidden until setNewMessageVisible(true) is called.
        newMessageView.setVisibility(GONE);
    }

    /**
     * One flag shows or hides the type badge and the status dot together.
     */
    public void showTypeOrStatus(boolean isTypeOn) {
        typeView.setVisibility(isTypeOn ? VISIBLE : GONE);
        statusView.setVisibility(isTypeOn ? VISIBLE : GONE);
    }

    public void setNewMessageVisible(boolean visible) {
        newMessageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public UserTypeView getUserTypeView() {
        return typeView;
    }

    /**
     * Shows a drawable resource directly, with no Picasso load.
     */
    public void setAvatarImage(int resId) {
        Picasso.with(getContext()).cancelRequest(avatarImage);
        avatarImage.setImageResource(resId);
    }

    public void setAvatarImage(Bitmap bitmap) {
        Picasso.with(getContext()).cancelRequest(avatarImage);
        avatarImage.setImageBitmap(bitmap);
    }

    /**
     * An empty or null URL shows the default resource at once; otherwise the default serves as the
     * placeholder while loading and as the error image on failure.
     */
    public void setAvatarImage(String url, int defaultResId) {
        Picasso.with(getContext()).cancelRequest(avatarImage);
        if (TextUtils.isEmpty(url)) {
            avatarImage.setImageResource(defaultResId);
        } else {
            Picasso.with(getContext()).load(url)
                    .error(defaultResId).placeholder(defaultResId).into(avatarImage);
        }
    }

    /**
     * An editable avatar (one the user may replace) shows the edit marker; it starts hidden.
     */
    public void setEditable(boolean editable) {
        editView.setVisibility(editable ? VISIBLE : GONE);
    }

    /**
     * Passes the state to the status dot, which recolors and redraws itself.
     */
    public void setOnLine(boolean isOnline) {
        statusView.setOnline(isOnline);
    }

    /**
     * Sets the badge text; the badge then refits its text size to its circle.
     */
    public void setUserType(String type) {
        typeView.setText(type);
    }
}
