/*
 * On each pull-to-refresh, starts a new RefreshServicesTask, a fresh instance every time because
 * an AsyncTask executes only once; the task reaches the fragment's spinner through this listener.
 */
package com.quanelia.youshi.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

class ContactsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final ContactsFragment fragment;

    ContactsRefreshListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        RefreshServicesTask refreshTask = new RefreshServicesTask(this);
        refreshTask.execute();
    }

}
