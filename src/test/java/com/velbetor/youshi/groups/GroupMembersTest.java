package com.velbetor.youshi.groups;

import static com.velbetor.youshi.groups.GroupsHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.quanelia.youshi.CreateConversationActivity;
import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.fragment.GroupMemberListFragment;
import com.velbetor.youshi.R;
import com.velbetor.youshi.stubs.GroupServer;
import com.velbetor.youshi.stubs.StubStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The creator adds friends to a group and removes a member, from the group's member list. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

    StubStore.User me, ann, bob;

    @After
    public void stop() {
        stopGroupService();
    }

    /** The group's details screen, as the group list opens it, with its member tab. */
    static GroupMemberListFragment memberList(GroupServer.Group group) throws Exception {
        AppCompatActivity details = Robolectric.buildActivity(DstInfoActivity.class, DstInfoActivity.createGroupIntent(
                RuntimeEnvironment.getApplication(), String.valueOf(group.id))).setup().get();
        return fragment(details, GroupMemberListFragment.class);
    }

    void users() throws Exception {
        start();
        me = user("tom", "Tom");
        ann = user("ann", "Ann");
        bob = user("bob", "Bob");
        saveAccount(me);
        befriend(me, ann);
        befriend(me, bob);
    }

    @Test
    public void creatorAddsFriends() throws Exception {
        users();
        GroupServer.Group group = group("Maths", me, ann);
        online(me, group);

        GroupMemberListFragment members = memberList(group);
        members.getView().findViewById(R.id.floatingActionButton).performClick();
        Intent choose = shadowOf(members.getActivity()).getNextStartedActivity();
        CreateConversationActivity activity = Robolectric.buildActivity(CreateConversationActivity.class, choose).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        row(list, "Bob").performClick();
        assertEquals("friends already in the group are not offered", 1, list.getAdapter().getItemCount());
        activity.findViewById(R.id.floatingActionButton).performClick();
        waitFor(activity::isFinishing);

        startGroupService(shadowOf(activity).getNextStartedService());
        waitFor(() -> members(me, group.id).equals(me.id + "," + ann.id + "," + bob.id));
        assertEquals(java.util.Arrays.asList(me.id, ann.id, bob.id), new java.util.ArrayList<>(group.members.keySet()));
        waitFor(() -> "添加群组成员成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void creatorRemovesMember() throws Exception {
        users();
        GroupServer.Group group = group("Maths", me, ann, bob);
        online(me, group);

        GroupMemberListFragment members = memberList(group);
        RecyclerView list = (RecyclerView) members.getView().findViewById(R.id.recyclerView);
        row(list, "Bob").performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);

        startGroupService(shadowOf(members.getActivity()).getNextStartedService());
        waitFor(() -> members(me, group.id).equals(me.id + "," + ann.id));
        assertFalse(group.members.containsKey(bob.id));
    }
}
