/*
 * Handles the category response for BigDetectionFragment: it marks the content as loaded, keeps
 * the raw string on the fragment and shows the child list that matches the checked tab.
 */
package com.quanelia.youshi.fragment;

import com.velbetor.youshi.R;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;

class CategoryLoadListener implements com.android.volley.Response.Listener {
    final BigDetectionFragment owner;

    CategoryLoadListener(BigDetectionFragment bigDetectionFragment) {
        owner = bigDetectionFragment;
    }

    @Override
    public void onResponse(Object response) {
        onCategoryLoaded((String) response);
    }

    /**
     * The response string is stored as owner.categoryContent and passed to the child fragments.
     */
    public void onCategoryLoaded(String categoryContent) {
        owner.setContentType(ContentType.Normal);
        owner.categoryContent = categoryContent;
        // Only the subject and game tabs map to a child; any other id leaves the content area
        // unchanged. commitAllowingStateLoss lets the swap proceed even if the response arrives
        // after state was saved.
        switch (owner.tabGroup.getCheckedRadioButtonId()) {
            case R.id.subject_btn:
                owner.getChildFragmentManager().beginTransaction()
                        .replace(R.id.contentLayout, SubjectListFragment.newInstance(owner.categoryContent))
                        .commitAllowingStateLoss();
                break;
            case R.id.game_btn:
                owner.getChildFragmentManager().beginTransaction()
                        .replace(R.id.contentLayout, RecyclerViewFragment.newInstance(owner.categoryContent))
                        .commitAllowingStateLoss();
                break;
            default:
                break;
        }

        // The fragment becomes the tab listener only after content exists, so tab changes before
        // the first load trigger nothing here.
        owner.tabGroup.setOnCheckedChangeListener(owner);

    }


}
