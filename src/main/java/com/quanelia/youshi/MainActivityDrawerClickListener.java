/*
 * Drawer header click handler: closes the left drawer, then opens the contact info screen for the
 * default account's own user id.
 */
package com.quanelia.youshi;

import com.velbetor.youshi.lib.account.AccountStoreImpl;

class MainActivityDrawerClickListener implements android.view.View.OnClickListener {
    final com.quanelia.youshi.MainActivity activity;
    final android.support.v4.widget.DrawerLayout drawer;

    MainActivityDrawerClickListener(com.quanelia.youshi.MainActivity activity, android.support.v4.widget.DrawerLayout drawer) {
        this.activity = activity;
        this.drawer = drawer;
    }

    @Override
    public void onClick(android.view.View v) {
        // The gravity must match the side the drawer is laid out on, or closeDrawer throws.
        drawer.closeDrawer(android.view.Gravity.LEFT);
        activity.startActivity(com.quanelia.youshi.DstInfoActivity.createContactIntent(activity,
                AccountStoreImpl.newInstance(activity).getDefaultAccountInfo().getUserId()));
    }
}
