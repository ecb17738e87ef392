/*
 * Shows one horizontal row of micro-lecture sources for the ExplanationType given in its
 * arguments. onViewCreated reads the type, sets up the RecyclerView with a SourceAdapter, builds
 * the matching Volley request, tags it with MicroExplanationFragment.class and calls loadData.
 * loadData shows the Loading state and queues the request. A response fills the adapter or shows
 * Empty, and an error shows the Error state. A full first page of 20 asks the parent
 * MicroExplanationFragment to show this row's more button, and onStop cancels every request
 * carrying the shared tag.
 */
package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.micquestion.MicQuestionClient;
import com.velbetor.youshi.lib.util.RequestManager;
import com.quanelia.youshi.adapter.SourceAdapter;
import com.quanelia.youshi.fragment.base.BaseLoadFragment;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;

import java.util.ArrayList;

public class ExplanationItemFragment extends BaseLoadFragment implements Response.Listener, Response.ErrorListener {

    /**
     * Stores the type under "type", which onViewCreated reads back. A fragment created without
     * this factory has no arguments and would fail there.
     */
    public static ExplanationItemFragment newInstance(ExplanationType type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);

        ExplanationItemFragment fragment = new ExplanationItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private ExplanationType type;
    private Request request;
    private RecyclerView recyclerView;

    @Override
    public void loadData() {
        setContentType(ContentType.Loading);
        // request is built in onViewCreated, so this only works after the view exists. Calling it
        // again re-queues the same request object.
        RequestManager.getInstance(getActivity()).addToRequestQueue(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        setContentType(ContentType.Error);
    }

    @Override
    public void onResponse(Object response) {
        // The listener is untyped, so this cast depends on the request delivering an ArrayList.
        ArrayList sources = (ArrayList) response;
        showItems(sources);
    }

    public void showItems(ArrayList sources) {
        if(sources.isEmpty()) {
            setContentType(ContentType.Empty);
        } else {
            setContentType(ContentType.Normal);
            ((SourceAdapter) recyclerView.getAdapter()).setItems(sources);

            int recordSize = sources.size();
            int pageSize = 20;
            // Exactly 20 items means the first page was full and more may exist. Fewer means the
            // row already holds everything. The 20 matches PageSize in the queries and the count
            // passed for New.
            if(recordSize == pageSize) {
                //显示更多
                MicroExplanationFragment parentFragment = (MicroExplanationFragment) getParentFragment();
                switch (type) {
                    case New:
                        parentFragment.showMoreButton(R.id.newMore);
                        break;

                    case Now:
                        parentFragment.showMoreButton(R.id.nowMore);
                        break;

                    case Elementary:
                        parentFragment.showMoreButton(R.id.ElementaryMore);
                        break;

                    case MiddleSchool:
                        parentFragment.showMoreButton(R.id.middleMore);
                        break;

                    case HighSchool:
                        parentFragment.showMoreButton(R.id.highMore);
                        break;
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycler_view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // All five rows tag their requests with the same class, so stopping any one row cancels
        // the pending requests of every row.
        RequestManager.getInstance(getActivity()).getRequestQueue().cancelAll(MicroExplanationFragment.class);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        type = (ExplanationType) getArguments().getSerializable("type");
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new SourceAdapter(getActivity()));

        // Each type picks its query. New asks for the top 20. Now asks for valid, unfinished
        // items. The three school levels ask for finished items with gradelevel 1, 2 or 3, each
        // one page of 20.
        switch (type) {
            case New:
                request = MicQuestionClient.createTopSourceMicListRequest(20, this, this);
                break;

            case Now:
                request = MicQuestionClient.createSourceMicListRequest("{valid:1,finish:0,PageIndex:1,PageSize:20}", this, this);
                break;

            case Elementary:
                request = MicQuestionClient.createSourceMicListRequest("{valid:1,finish:1,PageIndex:1,PageSize:20,gradelevel:1}", this, this);
                break;

            case MiddleSchool:
                request = MicQuestionClient.createSourceMicListRequest("{valid:1,finish:1,PageIndex:1,PageSize:20,gradelevel:2}", this, this);
                break;

            case HighSchool:
                request = MicQuestionClient.createSourceMicListRequest("{valid:1,finish:1,PageIndex:1,PageSize:20,gradelevel:3}", this, this);
                break;
        }
        // The shared tag is what the onStop cancelAll call matches on.
        request.setTag(MicroExplanationFragment.class);
        loadData();
    }
}
