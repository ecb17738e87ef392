/*
 * Jumps the pager to this tab's page without animation; the resulting page change updates the tab
 * highlight through onPageSelected.
 */
package com.quanelia.youshi.fragment;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final EmojiconsLoadTask task;
    final int tabIndex;

    TabClickListener(EmojiconsLoadTask _task,int _tabIndex){
        task = _task;
        tabIndex = _tabIndex;
    }


    @Override
    public void onClick(View v) {
        task.fragment.pager.setCurrentItem(tabIndex, false);
    }
}
