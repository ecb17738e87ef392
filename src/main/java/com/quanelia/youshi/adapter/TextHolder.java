/*
 * Holds one row's TextView along with the EmojiconAdapter that owns it.
 */
package com.quanelia.youshi.adapter;

import android.widget.TextView;

class TextHolder {
    final EmojiconAdapter owner;
    TextView textView;

    TextHolder(EmojiconAdapter owner) {
        this.owner = owner;
    }
}
