/*
 * Caches one teacher row's avatar, name and message views; it is stored as the row's tag so
 * recycled rows skip the view lookups.
 */
package com.quanelia.youshi.fragment;

import android.widget.TextView;

import com.quanelia.youshi.widget.UserAvatarView;

class TeacherViewHolder {

    final TeacherListAdapter adapter;

    UserAvatarView avatarView;
    TextView nameView;
    TextView messageView;

    TeacherViewHolder(TeacherListAdapter adapter) {
        this.adapter = adapter;
    }
}
