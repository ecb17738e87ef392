/*
 * Fragment that loads one subject's sections over Volley and shows them in a four-column grid.
 * newInstance supplies the id and url for the request. onActivityCreated sets up the RecyclerView
 * and calls loadData, whose listeners later fill the grid or flag an error. onDestroyView cancels
 * the pending request by its class tag.
 */
package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.subject.RequestFactory;
import com.velbetor.youshi.lib.util.RequestManager;
import com.quanelia.youshi.fragment.base.BaseLoadFragment;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;

/**
 * 显示索引列表
 */
public class SectionListFragment extends BaseLoadFragment {

    /**
     * Set in onViewCreated and read by SectionsResponseListener to install the adapter, so it must
     * exist before a response arrives.
     */
    RecyclerView recyclerView;

    public SectionListFragment() {

    }

    /**
     * The name is stored as "title"; loadData itself reads only "id" and "url".
     */
    public static SectionListFragment newInstance(String id, String name, String url){
        SectionListFragment fragment = new SectionListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putString("title", name);
        arguments.putString("id", id);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId(){
        return R.layout.simple_recycler_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        // This grid manager replaces the linear one set just above, so items are laid out four per
        // row.
        final int gridColumns = 4;
        recyclerView.setLayoutManager( new GridLayoutManager(getActivity(),gridColumns));

        loadData();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        RequestManager.getInstance(getActivity()).getRequestQueue().cancelAll(SectionListFragment.class);

    }

    @Override
    public void loadData(){
        // The content type moves to Loading here; the listeners later set Normal, Empty or Error.
        setContentType(ContentType.Loading);

        final Request<?> request = RequestFactory.create(getArguments().getString("id"),
                getArguments().getString("url"),
                new SectionsResponseListener(this),
                new SectionsErrorListener(this));

        // The tag ties this request to the class object passed in onDestroyView.
        request.setTag(SectionListFragment.class);
        RequestManager.getInstance(getActivity()).addToRequestQueue(request);
    }

}
