/*
 * Maps drawer menu selections to content types on the interactive class activity: the whiteboard
 * and document-share items each switch the shown type and report the item as handled.
 */
package com.quanelia.youshi;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;

class InteractiveClassNavigationListener implements android.support.design.widget.NavigationView.OnNavigationItemSelectedListener {
    final InteractiveClassActivity activity;

    InteractiveClassNavigationListener(InteractiveClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_white_board: {
                activity.onTypeShown(BinaryType.WHITE_BOARD);
                return true;
            }
            case R.id.nav_doc_share: {
                activity.onTypeShown(BinaryType.DOC_SHARE);
                return true;
            }
        }
        // Any other item id is left unhandled, so the navigation view does not show it as
        // selected.
        return false;
    }
}
