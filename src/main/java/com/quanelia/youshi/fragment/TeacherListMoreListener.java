/*
 * Appends a later page and stores its size in pageSize. A page shorter than 50, e.g. 20 items,
 * stops further paging, because FindTeacherFragment loads more only while pageSize is 50.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.velbetor.youshi.lib.request.common.UserInfo;

import java.util.ArrayList;

class TeacherListMoreListener implements Response.Listener {

    final FindTeacherFragment fragment;

    TeacherListMoreListener(FindTeacherFragment findTeacherFragment) {
        fragment = findTeacherFragment;
    }

    @Override
    public void onResponse(Object result) {
        // The result is cast unchecked, so the request must deliver an ArrayList of UserInfo.
        handleMorePage((ArrayList<UserInfo>) result);
    }

    public void handleMorePage(ArrayList<UserInfo> pageOfItems){
        fragment.pageSize = pageOfItems.size();

        fragment.listAdapter.appendItems(pageOfItems);
    }
}
