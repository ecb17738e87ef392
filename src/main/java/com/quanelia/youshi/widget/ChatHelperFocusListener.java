/*
 * When the view gains focus, this calls the layout's switchInputMode with that view and false;
 * losing focus does nothing.
 */
package com.quanelia.youshi.widget;

import android.view.View;

class ChatHelperFocusListener implements View.OnFocusChangeListener {

    final ChatHelperLayout layout;

    ChatHelperFocusListener(ChatHelperLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
            layout.switchInputMode(v, false);
    }
}
