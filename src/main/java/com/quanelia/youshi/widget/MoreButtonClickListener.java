/*
 * Shows the layout's popup menu when the more button is tapped, so that menu must already exist.
 */
package com.quanelia.youshi.widget;

import android.view.View;

class MoreButtonClickListener implements View.OnClickListener {

    final MicroClassLayout layout;

    MoreButtonClickListener(MicroClassLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.popupMenu.show();
    }
}
