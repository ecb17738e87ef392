/*
 * Click handler for one subject card. It holds the adapter and the position it was bound at, and
 * it chooses between a web page and a section list.
 */
package com.quanelia.youshi.fragment;

import android.text.TextUtils;
import android.view.View;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.TagInfo;

class SubjectItemClickListener implements View.OnClickListener {
    /**
     * Position from bind time, used to read the TagInfo back from adapter.items.
     */
    final int position;
    final SubjectCardAdapter adapter;

    SubjectItemClickListener(SubjectCardAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        TagInfo tagInfo = (TagInfo) adapter.items.get(position);
        // Cards with no id, or with tag "1002", open as web pages; all others open a
        // SectionListFragment for the id. Example: handle "h", websiteBase "b", webUrl "/p" and
        // tag "t" give "h?url=b/p&tag=t", and openUrl then adds the user id.
        if(TextUtils.isEmpty(tagInfo.id) ||
                TextUtils.equals("1002",tagInfo.tag)) {
            String url = String.format("%s?url=%s%s&tag=%s", tagInfo.handle,
                    tagInfo.websiteBase, tagInfo.webUrl, tagInfo.tag);
            adapter.openUrl(url);
        }else {
        	adapter.owner.getActivity().getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_main, SectionListFragment.newInstance(tagInfo.id, tagInfo.chineseName, tagInfo.websiteBase + tagInfo.webUrl))
            .addToBackStack(null).commit();
        }
    }
}
