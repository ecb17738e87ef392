/*
 * Displays a vertical list of items parsed from the string passed as the "content" argument.
 * onCreateView sets up the RecyclerView with a GameListAdapter and layout manager. onViewCreated
 * parses the argument with CyclopediaHandler and hands the resulting items to the adapter. The
 * adapter has to exist before onViewCreated runs, which the fragment lifecycle guarantees.
 */
package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.CyclopediaHandler;

public class RecyclerViewFragment extends Fragment {

    RecyclerView recyclerView;
    com.quanelia.youshi.adapter.GameListAdapter adapter;

    /**
     * Stores the string under "content", the key onViewCreated reads back.
     */
    public static RecyclerViewFragment newInstance(String url) {
        final Bundle args = new Bundle();
        args.putString("content", url);

        final RecyclerViewFragment fragment = new RecyclerViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.simple_recycler_view, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        adapter = new com.quanelia.youshi.adapter.GameListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new com.quanelia.youshi.util.OrientedLinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        return rootView;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = getArguments().getString("content");
        CyclopediaHandler handler = new CyclopediaHandler();
        // The items are read right after parse returns, so the adapter receives whatever
        // handler.items holds at that moment.
        handler.parse(url);
        adapter.setItems(handler.items);
    }
}
