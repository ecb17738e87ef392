/*
 * Shows the first page: it replaces the items, stores their count in pageSize and reveals the
 * list. A first page of fewer than 50 items, e.g. 30, turns off loading more on scroll.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.velbetor.youshi.lib.request.common.UserInfo;

import java.util.ArrayList;

class TeacherListSuccessListener implements Response.Listener {

    final FindTeacherFragment fragment;

    TeacherListSuccessListener(FindTeacherFragment findTeacherFragment) {
        fragment = findTeacherFragment;
    }

    @Override
    public void onResponse(Object result) {
        handleFirstPage((ArrayList<UserInfo>) result);
    }

    public void handleFirstPage(ArrayList<UserInfo> pageOfItems) {
        fragment.pageSize = pageOfItems.size();

        fragment.listAdapter.replaceItems(pageOfItems);
        fragment.setListShown(true);
    }
}
