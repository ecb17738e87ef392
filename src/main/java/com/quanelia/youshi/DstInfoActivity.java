/*
 * Shows details for a contact or a group in one ContactDetailsFragment chosen by intent extras.
 * The three builders decide which extras are present, and handleIntent picks the fragment from
 * them.
 */
package com.quanelia.youshi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.util.InputView;
import com.quanelia.youshi.fragment.ContactDetailsFragment;

/**
 * 信息详情的Activity，可用于群与联系人
 */
public class DstInfoActivity extends BaseActivity
{

    public static Intent createGroupIntent(Context context, String groupId)
    {
        Intent intent = new Intent(context, DstInfoActivity.class);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        return intent;
    }

    public static Intent createGroupMemberIntent(Context context, String groupId, String userId)
    {
        Intent intent = new Intent(context, DstInfoActivity.class);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        intent.putExtra("EXTRA_GROUP_MEMBER_ID", userId);
        return intent;
    }

    public static Intent createContactIntent(Context context, String userId)
    {
        Intent intent = new Intent(context, DstInfoActivity.class);
        intent.putExtra("EXTRA_CONTACT_ID", userId);
        return intent;
    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.layout_main;
    }


    @Override
    protected void handleIntent(Intent intent, InputView syncCallback, Bundle savedInstance)
    {
        super.handleIntent(intent, syncCallback, savedInstance);
        // A contact id takes precedence, then a group member id with its group, else a group id
        // alone; e.g. an intent with both a contact id and a group id shows the contact. With no
        // extras, newGroupInstance receives null.
        Fragment fragment = intent.hasExtra("EXTRA_CONTACT_ID") ? ContactDetailsFragment.newContactInstance(
                intent.getStringExtra("EXTRA_CONTACT_ID")) : intent
                .hasExtra("EXTRA_GROUP_MEMBER_ID") ? ContactDetailsFragment.newGroupMemberInstance(
                intent.getStringExtra("EXTRA_GROUP_ID"),
                intent.getStringExtra("EXTRA_GROUP_MEMBER_ID")) : ContactDetailsFragment
                .newGroupInstance(intent.getStringExtra("EXTRA_GROUP_ID"));

        // replace, not add, so a new intent from onNewIntent swaps in the new target instead of
        // stacking fragments.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main, fragment).commit();

    }
}
