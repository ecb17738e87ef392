/*
 * Shows a screen with two radio tabs whose selection swaps a child fragment into the content area,
 * and starts two network requests when its view is created. onViewCreated finds the views, sizes
 * the tab icons and calls loadData. loadData queues a banner request and a category request, both
 * tagged with this class, and onDestroy cancels everything carrying that tag. The radio listener
 * passes categoryContent to whichever child fragment it builds, so the child gets whatever that
 * field holds at the moment of the click, which is null if nothing has assigned it.
 */
package com.quanelia.youshi.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestManager;
import com.quanelia.youshi.fragment.base.BaseLoadFragment;
import com.quanelia.youshi.view.WrapContentHeightViewPager;

public class BigDetectionFragment extends BaseLoadFragment implements RadioGroup.OnCheckedChangeListener {

    RadioGroup tabGroup;
    WrapContentHeightViewPager pager;
    String categoryContent;
    private RadioButton subjectButton;
    private RadioButton gameButton;

    @Override
    public void loadData() {
        // The loading state is set before either request is queued, so it is already in place when
        // any listener runs.
        setContentType(ContentType.Loading);
        String userId = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getUserId();
        // Only the category request below is given an error listener; this banner request passes
        // null for it.
        Request bannerRequest = CommonWebClient.getActivityInfo(userId,
                new BannerLoadListener(this), null);
        // Both requests carry the class object as their tag so the cancelAll call in onDestroy can
        // match them.
        bannerRequest.setTag(BigDetectionFragment.class);
        Request categoryRequest = CommonWebClient.discover(new CategoryLoadListener(this),
                new LoadErrorListener(this));
        categoryRequest.setTag(BigDetectionFragment.class);
        // The two requests are queued independently, so their responses may arrive in either
        // order.
        RequestManager.getInstance(getActivity()).addToRequestQueue(bannerRequest);
        RequestManager.getInstance(getActivity()).addToRequestQueue(categoryRequest);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_big_detection;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checked ids other than the two tab buttons are ignored. Each check builds a new child
        // fragment and uses replace, so the fragment previously in contentLayout is removed rather
        // than kept.
        switch (checkedId) {
            case R.id.subject_btn:
                getChildFragmentManager().beginTransaction().replace(R.id.contentLayout, SubjectListFragment.newInstance(categoryContent)).commit();
                break;
            case R.id.game_btn:
                getChildFragmentManager().beginTransaction().replace(R.id.contentLayout, RecyclerViewFragment.newInstance(categoryContent)).commit();
                break;
        }
    }

    @Override

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in its host activity's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both requests queued by loadData through their shared class tag, so Volley does
        // not deliver their responses after the fragment is destroyed.
        RequestManager.getInstance(getActivity()).getRequestQueue().cancelAll(BigDetectionFragment.class);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (WrapContentHeightViewPager) view.findViewById(R.id.activity_pager);
        tabGroup = (RadioGroup) view.findViewById(R.id.bottom_radio_group);
        // The listener is registered here, but nothing in this method checks a tab, so no child
        // fragment is shown until a button is checked.
        tabGroup.setOnCheckedChangeListener(this);
        subjectButton = (RadioButton) view.findViewById(R.id.subject_btn);
        gameButton = (RadioButton) view.findViewById(R.id.game_btn);

        Drawable subjectDrawable = ContextCompat.getDrawable(getContext(), R.drawable.course_selector);
        Drawable gameDrawable = ContextCompat.getDrawable(getContext(), R.drawable.game_selector);
        // Both icons are bounded to a square whose side is the radio button height dimension.
        // setCompoundDrawables draws with exactly the bounds set on each drawable, so without
        // these setBounds calls the icons would have no size.
        int dimenPixelSize = getResources().getDimensionPixelSize(R.dimen.radio_button_height);
        subjectDrawable.setBounds(0, 0, dimenPixelSize, dimenPixelSize);
        gameDrawable.setBounds(0, 0, dimenPixelSize, dimenPixelSize);
        subjectButton.setCompoundDrawables(subjectDrawable, null, null, null);
        gameButton.setCompoundDrawables(gameDrawable, null, null, null);
        // Loading starts every time a view is created, so a fragment that gets a new view queues
        // fresh requests.
        loadData();
    }

}
