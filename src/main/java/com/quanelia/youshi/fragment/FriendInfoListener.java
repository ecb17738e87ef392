/*
 * Fills the contact-details screen from a friend-info response. Only the first entry is used; an
 * empty list leaves the screen untouched. It binds the header fields into the fragment, then
 * builds the pager: a contact-info page, a self-introduction page only for teachers, and a
 * micro-class page, each paired with a tab title in the same order.
 */
package com.quanelia.youshi.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.UserType;
import com.velbetor.youshi.lib.request.common.WebFriendInfo;
import com.quanelia.youshi.adapter.FragmentPageAdapter;

import java.util.ArrayList;
import java.util.List;

class FriendInfoListener implements Response.Listener<ArrayList<WebFriendInfo>> {

    final ContactDetailsFragment fragment;

    FriendInfoListener(ContactDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ArrayList<WebFriendInfo> infos) {
        handleFriendInfo(infos);
    }

    public void handleFriendInfo(ArrayList<WebFriendInfo> infos) {
        if (infos.size() > 0) {
            WebFriendInfo info = infos.get(0);

            // userTypeId must be a numeric string; otherwise parseInt throws before anything is
            // bound.
            UserType userType = UserType.fromCode(Integer.parseInt(info.userTypeId));
            boolean isMale = TextUtils.equals(info.gender, "1");
            fragment.originAvatarPath = info.originHeadPicPath;
            // Info from this response is shown as a non-friend, with the avatar not editable.
            fragment.isFriend = false;
            fragment.avatarView.setEditable(false);
            fragment.bindUserInfo(info.fullName, info.personMsg, info.smallHeadPicPath, userType, isMale, info.exp, info.point, info.level, info.levelName);

            List<android.support.v4.app.Fragment> fragments = new ArrayList<>();
            // The title at index i names the fragment at index i, so the two lists must be
            // appended together.
            ArrayList<Integer> resIds = new ArrayList<>();

            resIds.add(R.string.contact_info);
            fragments.add(ContactInfoFragment.newInstance(info));

            if (userType == UserType.teacher) {
                resIds.add(R.string.selfintro);
                fragments.add(TeacherSummaryFragment.newInstance(fragment.contactId));
            }

            resIds.add(R.string.contact_micro_class);
            fragments.add(MicroClassListFragment.newInstance(fragment.contactId));

            FragmentPageAdapter adapter = new FragmentPageAdapter(fragment.getActivity(), fragment.getChildFragmentManager());
            adapter.setFragments(fragments, resIds);
            fragment.viewPager.setAdapter(adapter);
            // The offscreen limit equals the page count, 2 or 3, so every page stays alive while
            // the user swipes.
            fragment.viewPager.setOffscreenPageLimit(resIds.size());
            fragment.tabLayout.setupWithViewPager(fragment.viewPager);
            // Rebuilds the options menu so it reflects the updated fragment state, such as
            // isFriend.
            fragment.getActivity().supportInvalidateOptionsMenu();
        }
    }
}
