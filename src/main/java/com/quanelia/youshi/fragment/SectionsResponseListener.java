/*
 * Turns a parsed Subject into the section grid: each title becomes a header, and its contents are
 * flattened into one list of cards. SectionHeaderAdapter wraps an ItemCardAdapter over that list,
 * and the result is set on the fragment's RecyclerView.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.subject.Person;
import com.velbetor.youshi.lib.request.subject.Subject;
import com.velbetor.youshi.lib.request.subject.Title;
import com.quanelia.youshi.adapter.ItemCardAdapter;
import com.quanelia.youshi.adapter.SectionHeaderAdapter;
import com.quanelia.youshi.adapter.SectionItem;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;

import java.util.ArrayList;
import java.util.List;

class SectionsResponseListener implements Response.Listener<Subject>{

    final SectionListFragment fragment;

    SectionsResponseListener(SectionListFragment fragment){
        this.fragment = fragment;
    }

    public void showSections(Subject resultSubject){
        // A null subject shows the Empty state; a non-null subject with no titles still takes the
        // Normal branch with empty lists.
        if (resultSubject == null) {
            fragment.setContentType(ContentType.Empty);
        } else {
            fragment.setContentType(ContentType.Normal);

            List<SectionItem> sections = new ArrayList<>();
            ArrayList<Person> items = new ArrayList<>();

            for (int i = 0; i < resultSubject.titles.size(); i++) {
                Title title = (Title) resultSubject.titles.get(i);
                // Each header records the flattened index where its title's items start, taken
                // before those items are added; for example, titles with 3 and 2 contents give
                // headers at 0 and 3.
                sections.add(new SectionItem(items.size(), title.titleChinese));
                for (int j = 0; j < title.contents.size(); j++) {
                    items.add((Person) title.contents.get(j));
                }
            }

            // The array is sized exactly, so toArray fills it in place instead of allocating
            // another.
            SectionItem[] dummy = new SectionItem[sections.size()];
            ItemCardAdapter itemCardAdapter = new ItemCardAdapter(fragment.getActivity(), items);

            SectionHeaderAdapter mSectionHeaderAdapter = new SectionHeaderAdapter(fragment.getActivity(), R.layout.section, R.id.section_text, fragment.recyclerView, itemCardAdapter);
            mSectionHeaderAdapter.setSections(sections.toArray(dummy));

            fragment.recyclerView.setAdapter(mSectionHeaderAdapter);
        }
    }

    @Override
    public void onResponse(Subject subject) {
        showSections(subject);
    }
}
