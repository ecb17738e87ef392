/*
 * Builds a subject browser from a content string passed in the arguments. CyclopediaHandler parses
 * the string into subjects. For each subject the fragment appends a header with name and icon,
 * then a horizontal RecyclerView of that subject's cards, to one vertical LinearLayout. This runs
 * in onViewCreated, so each new view parses the content again and rebuilds every row. Each row
 * gets its own SubjectCardAdapter bound to this fragment, which uses it for its activity and
 * fragment manager.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.CyclopediaHandler;
import com.velbetor.youshi.lib.request.common.SubjectInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SubjectListFragment extends Fragment {

    /**
     * The base_linearlayout of the inflated root; headers and rows are added to it in subject
     * order.
     */
    LinearLayout container;

    /**
     * Stores content under the key that onViewCreated reads back from the arguments.
     */
    public static SubjectListFragment newInstance(String content) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        SubjectListFragment fragment = new SubjectListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.simple_linearlayout, container, false);
        this.container = (LinearLayout)rootView.findViewById(R.id.base_linearlayout);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String content = getArguments().getString("content");
        CyclopediaHandler handler = new CyclopediaHandler();
        handler.parse(content);
        // A header followed by its row, for each subject, keeps every subject's cards right under
        // its title.
        for (int i = 0; i < handler.subjects.size(); i++) {
            SubjectInfo subjectInfo = (SubjectInfo) handler.subjects.get(i);
            addSubjectView(subjectInfo);
            addRecyclerRow(subjectInfo.lists);
        }
    }

    private void addSubjectView(SubjectInfo subjectInfo) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Not attached here because addView below adds it; the container still supplies layout
        // params.
        View infoView = inflater.inflate(R.layout.item_subject, container, false);
        TextView nameView = (TextView)infoView.findViewById(R.id.name);
        ImageView iconView = (ImageView)infoView.findViewById(R.id.icon);
        nameView.setText(subjectInfo.chineseName);
        // No placeholder is set; a failed load shows the launcher icon.
        Picasso.with(getActivity())
                .load(subjectInfo.websiteBase + subjectInfo.iconPic)
                .error(R.drawable.ic_launcher)
                .into(iconView);
        container.addView(infoView);
    }

    private void addRecyclerRow(ArrayList list) {
        View recyclerViewRow = LayoutInflater.from(getActivity())
                .inflate(R.layout.simple_recycler_view, container, false);
        RecyclerView recyclerView = (RecyclerView) recyclerViewRow.findViewById(R.id.recyclerView);

        // Every row gets the subject_v_height dimension, whatever its cards are.
        recyclerView.getLayoutParams().height = getResources()
                .getDimensionPixelSize(R.dimen.subject_v_height);

        // Horizontal and not reversed, so cards run left to right in list order.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        SubjectCardAdapter recyclerAdapter = new SubjectCardAdapter(this);
        recyclerView.setAdapter(recyclerAdapter);
        // setItems copies the list and notifies the adapter.
        recyclerAdapter.setItems(list);
        container.addView(recyclerViewRow);
    }

}
