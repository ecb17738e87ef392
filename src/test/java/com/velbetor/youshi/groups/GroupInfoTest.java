package com.velbetor.youshi.groups;

import static com.velbetor.youshi.groups.GroupsHelper.*;
import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.fragment.GroupInfoFragment;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.provider.table.GroupTable;
import com.velbetor.youshi.lib.provider.table.GroupUserTable;
import com.velbetor.youshi.stubs.GroupServer;
import com.velbetor.youshi.stubs.StubStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The group info tab of a group's details: the creator edits name and description, a member its own name. */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoTest {

    StubStore.User me, ann;

    @After
    public void stop() {
        stopGroupService();
    }

    /** The group's details screen, as the group list opens it, with its info tab. */
    static GroupInfoFragment info(GroupServer.Group group) throws Exception {
        AppCompatActivity details = Robolectric.buildActivity(DstInfoActivity.class, DstInfoActivity.createGroupIntent(
                RuntimeEnvironment.getApplication(), String.valueOf(group.id))).setup().get();
        return fragment(details, GroupInfoFragment.class);
    }

    /** The editable field of the info row: 0 name, 1 description, 2 creator, 3 own name in the group. */
    static EditText field(GroupInfoFragment info, int row) {
        ViewGroup rows = (ViewGroup) info.getView().findViewById(R.id.base_linearlayout);
        return (EditText) rows.getChildAt(row).findViewById(R.id.info_content);
    }

    GroupServer.Group users(boolean meCreator) throws Exception {
        start();
        me = user("tom", "Tom");
        ann = user("ann", "Ann");
        saveAccount(me);
        GroupServer.Group group = meCreator ? group("Maths", me, ann) : group("Maths", ann, me);
        online(me, group);
        return group;
    }

    @Test
    public void creatorEditsNameAndDescription() throws Exception {
        GroupServer.Group group = users(true);
        GroupInfoFragment info = info(group);
        // the groups are stored again (ChatDataStore.syncGroups): the details reload and the pager builds the page anew
        android.view.View page = info.getView();
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(GroupTable.groupsUri, null);
        waitFor(() -> info.getView() != null && info.getView() != page);
        assertEquals("each row keeps its own text", "Maths,", field(info, 0).getText() + "," + field(info, 1).getText());
        info.getView().findViewById(R.id.action_fabbutton).performClick();
        field(info, 0).setText("Maths 3B");
        field(info, 1).setText("homework and questions");
        info.getView().findViewById(R.id.action_fabbutton).performClick();

        waitFor(() -> (info.getString(R.string.edit_succeed)).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Maths 3B", group.name);
        assertEquals("homework and questions", group.description);
        assertEquals("Maths 3B", rows(GroupTable.groupsUri, "name", "belong=" + me.id + " and _id=" + group.id));
        assertEquals("homework and questions",
                rows(GroupTable.groupsUri, "description", "belong=" + me.id + " and _id=" + group.id));
    }

    @Test
    public void memberRenamesItselfInGroup() throws Exception {
        GroupServer.Group group = users(false);
        GroupInfoFragment info = info(group);
        info.getView().findViewById(R.id.action_fabbutton).performClick();
        assertEquals("only the creator edits the group's name", false, field(info, 0).isEnabled());
        field(info, 3).setText("Tommy");
        info.getView().findViewById(R.id.action_fabbutton).performClick();

        waitFor(() -> (info.getString(R.string.edit_succeed)).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Tommy", group.members.get(me.id).name);
        assertEquals("Maths", group.name);
        assertEquals("Tommy", rows(GroupUserTable.groupUsersUri, "name",
                "belong=" + me.id + " and groupId=" + group.id + " and _id=" + me.id));
        assertEquals("Tommy", field(info, 3).getText().toString());
    }

    @Test
    public void emptiedGroupNameIsRefused() throws Exception {
        GroupServer.Group group = users(true);
        GroupInfoFragment info = info(group);
        info.getView().findViewById(R.id.action_fabbutton).performClick();
        field(info, 0).setText("");
        info.getView().findViewById(R.id.action_fabbutton).performClick();

        assertEquals(info.getString(R.string.error_group_name), ShadowToast.getTextOfLatestToast());
        assertEquals("still editing", true, field(info, 0).isEnabled());
        assertEquals("Maths", group.name);
    }
}
