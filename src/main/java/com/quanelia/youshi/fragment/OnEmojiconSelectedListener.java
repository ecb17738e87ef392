/*
 * Receives the emoji a user tapped on any grid page.
 */
package com.quanelia.youshi.fragment;

import com.velbetor.youshi.emoji.Emojicon;

public interface OnEmojiconSelectedListener {
    void onEmojiconSelected(Emojicon emojicon);
}
