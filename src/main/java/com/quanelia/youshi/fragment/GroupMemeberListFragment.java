/*
 * Lists the members of group destId through a GroupMemberAdapter, sorted with isonline descending
 * and then book_label ascending. Setup reads the group's creatBy column: the creator gets a
 * long-click handler that offers to delete a member, and for anyone else the floating button is
 * hidden. Tapping a row opens DstInfoActivity for that member. Deletions go through
 * RootClientManager with groupCallback, which only reports failures.
 */
package com.quanelia.youshi.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.adapter.GroupMemberAdapter;
import com.quanelia.youshi.floatingactionbutton.FloatingActionButton;
import com.quanelia.youshi.fragment.base.BaseFloatActionListFragment;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.provider.GroupMemberUri;
import com.quanelia.zenolib.provider.GroupMessageUri;
import com.quanelia.zenolib.rootclient.RootClientManager;
import com.quanelia.zenolib.rootclient.SyncListener;
import com.quanelia.zenolib.util.DensityUtil;

public class GroupMemeberListFragment extends BaseFloatActionListFragment implements android.support.v4.app.ar,AdapterView.OnItemLongClickListener{
    com.quanelia.zenolib.model.Account2 currentUser;
    private CursorAdapter adapter;
    String destId;
    String logTag=GroupMemeberListFragment.class.getSimpleName();
    public static GroupMemeberListFragment newInstance(String destUserId)
    {
        GroupMemeberListFragment fragment=new GroupMemeberListFragment();
        Bundle args=new Bundle();
        args.putString("com.quanelia.youshi.fragment.GroupMemeberListFragment\u3002EXTRA_DESTID",destUserId);
        fragment.g(args);
        return fragment;
    }

    /**
     * Only a non-zero optCode produces feedback; a successful delete does nothing here.
     */
    SyncListener groupCallback=new SyncListener() {
        @Override
        public void onChange(int cmd,Object data) {
        }

        @Override
        public void onFinished(int cmd, int optCode) {
            if(optCode!=0)
                showToast(R.string.delmember_failed);
        }

        @Override
        public void onSyncFinished(int argc, int optCode) {
        }
    };
    private void showToast(int resId)
    {
        if(k()!=null)
            Toast.makeText(k(),resId,Toast.LENGTH_SHORT).show();
    }
    @Override
    public android.support.v4.content.p a(int id, Bundle args) {
        Uri destUri= GroupMemberUri.getContentUri(currentUser.getUserId()).buildUpon().appendPath(destId).build();
        return new android.support.v4.content.g(k(),destUri,GroupMemberAdapter.PROJECTION,null,null,
                "isonline desc ,book_label asc");
    }

    /**
     * Passes a null cursor to the adapter so it no longer holds the old one.
     */
    @Override
    public void a(android.support.v4.content.p loader) {
            adapter.swapCursor(null);
    }
    public void a(android.support.v4.content.p loader,Cursor data) {
        adapter.swapCursor(data);
        if (r()) {
            a(true);
        } else {
            f(true);
        }
    }

    /**
     * Casts the untyped result to a Cursor and forwards it to the typed overload.
     */
    @Override
    public void a(android.support.v4.content.p loader, Object data) {
        a(loader,(Cursor)data);
    }
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        Bundle args=j();
        Preconditions.checkNotNull(args);
        Preconditions.checkArgument(args.containsKey("com.quanelia.youshi.fragment.GroupMemeberListFragment\u3002EXTRA_DESTID"));
        fabButton=(FloatingActionButton)view.findViewById(R.id.fabbutton);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        currentUser= AccountManager2.getInstance(k()).getCurrentAccount();
        destId=args.getString("com.quanelia.youshi.fragment.GroupMemeberListFragment\u3002EXTRA_DESTID");
        adapter=new GroupMemberAdapter(k());
        a(true);
        c().setDivider(l().getDrawable(R.drawable.list_divier));
        c().setDividerHeight((int) DensityUtil.dpToPx(k(), 1.0f));
        a(adapter);
        // When the group row is missing, neither branch runs: the floating button stays visible
        // and long clicks do nothing.
        Cursor checkCursor=k().getContentResolver().query(GroupMessageUri.getContentUri(currentUser.getUserId()).buildUpon().appendPath(destId).build(),new String[]{"creatBy"},null,null,null);
        if(checkCursor.moveToFirst())
        {
            String creatorUserId=checkCursor.getString(0);
            if(Objects.equal(creatorUserId,currentUser.getUserId()))
                c().setOnItemLongClickListener(this);
            else
                fabButton.setVisibility(View.GONE);
        }
        checkCursor.close();
        // Starts the query with id 0 and no arguments, both of which a(int, Bundle) ignores.
        u().a(0, null, this);
    }
    @Override
    public void a(ListView l, View v, int position, long id) {
        super.a(l, v, position, id);
        // The row id from the adapter is passed as the member's user id.
        Intent intent = DstInfoActivity.createIntent(k(), destId, String.valueOf(id));
        a(intent);
        k().overridePendingTransition(R.anim.trans_enter, R.anim.trans_exit);
    }
    @Override
    public void g() {
        // The scroll listener is cleared before the superclass call runs.
        c().setOnScrollListener(null);
        super.g();
    }

    /**
     * Returns false on the current user's own row, so the long press is not consumed and no dialog
     * opens. For other rows, menu item 0 deletes the member: with destId "42", user "1005" and row
     * id 1007 the call is deleteGroupMember(42, 1005, 1007).
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
        if(Objects.equal(currentUser.getUserId(),String.valueOf(id)))
        {
            return false;
        }
        AlertDialog dialog=new AlertDialog.Builder(view.getContext()).setCancelable(true).setItems(R.array.delete_groupmember_menus,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which)
                {
                    case 0:
                        // All three ids must be numeric, or Integer.parseInt throws
                        // NumberFormatException inside the dialog click.
                        RootClientManager.getInstance().setListener(groupCallback).deleteGroupMember(Integer.parseInt(destId), Integer.parseInt(currentUser.getUserId()), Integer.parseInt(String.valueOf(id)));
                        break;
                    default:
                        break;
                }
            }
        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return true;
    }
}
