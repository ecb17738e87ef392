package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.request.common.UserInfo;
import com.velbetor.youshi.lib.util.RequestManager;
import com.quanelia.youshi.DstInfoActivity;

/**
 * Lists teachers for a course 50 at a time. The next page is requested when scrolling stops at the
 * bottom of a grown list.
 */
public class FindTeacherFragment extends ListFragment
        implements
            AbsListView.OnScrollListener{

    private static final String LOG_TAG = FindTeacherFragment.class.getSimpleName();

    public static final String EXTRA_BIGCOURSEID = "com.quanelia.youshi.fragment.FindTeacherFragment.EXTRA_BIGCOURSEID";
    public static final String EXTRA_COURSEID = "com.quanelia.youshi.fragment.FindTeacherFragment.EXTRA_COURSEID";
    /**
     * Size of the last page received, set by the response listeners. Paging continues only while
     * this equals 50, so a short page ends it.
     */
    int pageSize = 50;
    /**
     * The next page number to request, starting at 1. The post-increment sends "1" first, then
     * "2", and so on. A failed later page steps it back, so that page is requested again.
     */
    int currentPage = 1;
    private String bigCourseId;
    private String courseId;
    TeacherListAdapter listAdapter;

    public static FindTeacherFragment newInstance(String bigCourseId, String courseId) {
        Log.v(LOG_TAG,bigCourseId+"~~~"+courseId);
        FindTeacherFragment fragment = new FindTeacherFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_BIGCOURSEID, bigCourseId);
        args.putString(EXTRA_COURSEID, courseId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getListView().setOnScrollListener(this);

        listAdapter = new TeacherListAdapter(this);

        setEmptyText(getString(R.string.empty_result));
        setListAdapter(listAdapter);
        // A progress indicator shows until the first response or error.
        setListShown(false);

        Request request;
        bigCourseId = getArguments().getString(EXTRA_BIGCOURSEID);
        courseId = getArguments().getString(EXTRA_COURSEID);

        // The "50" page size must match the pageSize check in onScrollStateChanged.
        request = CommonWebClient.listTeachers(bigCourseId, courseId, "0", String.valueOf(currentPage++), "50", new TeacherListSuccessListener(this), new TeacherListErrorListener(this));

        // The tag lets onDestroyView cancel every outstanding request from this screen.
        request.setTag(FindTeacherFragment.class);
        RequestManager.getInstance(getContext()).addToRequestQueue(request);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        UserInfo userinfo = (UserInfo) l.getItemAtPosition(position);
        startActivity(DstInfoActivity.createContactIntent(getActivity(),userinfo.userId));
    }

    private boolean isAtBottom;
    int previousItemCount;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The bottom counts only if the list grew since the last load, so one pending page isn't
        // requested twice. E.g. after a request at 50 items, the bottom is ignored until the count
        // exceeds 50, or until that page fails, which resets the count to 0.
        isAtBottom = totalItemCount > previousItemCount && (firstVisibleItem + visibleItemCount) == totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.v(LOG_TAG, "onScrollStateChanged:" + scrollState);
        // 0 is SCROLL_STATE_IDLE.
        if(scrollState == 0 && isAtBottom && pageSize==50){
            //滚动至底部执行动作
            loadNextPage();
            // The current count is recorded right after requesting, so the next trigger needs new
            // rows.
            previousItemCount = view.getCount();
            isAtBottom = false;
        }
    }

    protected void loadNextPage() {
        Log.d(LOG_TAG, "onScrolledToBottom");

        Request request = CommonWebClient.listTeachers(bigCourseId, courseId, "0", String.valueOf(currentPage++), "50", new TeacherListMoreListener(this), new TeacherListMoreErrorListener(this));
        request.setTag(FindTeacherFragment.class);
        RequestManager.getInstance(getContext()).addToRequestQueue(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Responses arriving after the view is gone are cancelled and never reach the listeners.
        RequestManager.getInstance(getContext()).getRequestQueue().cancelAll(FindTeacherFragment.class);
    }

}
