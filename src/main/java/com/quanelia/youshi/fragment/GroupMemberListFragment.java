/*
 * Shows the members of one group for the signed-in account, and lets the group's creator start a
 * conversation with the group and remove other members. onViewCreated reads the group id from the
 * arguments and looks up the group row to learn its name and creator. It shows the add button only
 * to the creator, then starts loader 0, whose cursor over the group-user table feeds
 * MemberCursorAdapter. If the group row is missing, the host activity is finished instead. A tap
 * opens the member's info screen; a long press by the creator on someone else opens a delete menu
 * handled by MemberDeleteListener.
 */
package com.quanelia.youshi.fragment;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.provider.table.GroupTable;
import com.velbetor.youshi.lib.provider.table.GroupUserTable;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.adapter.ItemActionListener;
import com.quanelia.youshi.adapter.MemberCursorAdapter;
import com.quanelia.youshi.adapter.MemberViewHolder;
import com.quanelia.youshi.fragment.base.BaseLoadFragment;

public class GroupMemberListFragment extends BaseLoadFragment
  implements LoaderManager.LoaderCallbacks, ItemActionListener {

  private MemberCursorAdapter memberAdapter;
  private ZenoAccount account;
  private FloatingActionButton addButton;
  String groupId;
  private String groupName;
  private String creatorId;

  /**
   * The fragment must be built through this factory, because onViewCreated reads the EXTRA_DEST_ID
   * argument without a null check.
   */
  public static GroupMemberListFragment newInstance(
    String groupId) {
    GroupMemberListFragment fragment = new GroupMemberListFragment();
    Bundle args = new Bundle();
    args.putString("EXTRA_DEST_ID", groupId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void loadData() {
    // restartLoader discards any existing loader 0 and queries again, unlike initLoader in
    // onViewCreated, which reuses an existing one.
    this.getLoaderManager().restartLoader(0, null, this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.simple_recycler_view;
  }

  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    // Rows must match this groupId and have belong equal to the signed-in user id. Both values are
    // spliced into the selection unquoted.
    return new CursorLoader(this.getActivity(), GroupUserTable.groupUsersUri, null,
      "groupId=" + this.groupId + " and belong=" + this.account.getUserId(),
      null, null);
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    this.showCursor(loader, (Cursor) data);
  }

  @Override
  public void onLoaderReset(Loader loader) {
    // Detaches the cursor from the adapter when the loader resets, so the list stops using it.
    this.memberAdapter.swapCursor(null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    LinearLayoutManager layoutManager =
      new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    // The fragment is passed as the item listener, so taps and long presses come back to
    // onItemClick and onItemLongClick.
    this.memberAdapter = new MemberCursorAdapter(this.getActivity(), this);
    recyclerView.setAdapter(this.memberAdapter);

    Bundle args = this.getArguments();
    this.addButton = (FloatingActionButton) view.findViewById(R.id.floatingActionButton);
    // The listener reads groupId only when clicked, so attaching it before groupId is assigned
    // below works.
    this.addButton.setOnClickListener(new AddConversationClickListener(this));
    this.account = AccountStoreImpl.newInstance(this.getActivity()).getDefaultAccountInfo();
    this.groupId = args.getString("EXTRA_DEST_ID");
    // Hidden by default; it is shown below only when the group row names the current user as
    // creator.
    this.addButton.hide();
    // Synchronous main-thread query for this group's row, because its creator decides the button
    // state before the member list loads.
    Cursor groupCursor = this.getActivity().getContentResolver().query(GroupTable.groupsUri, null,
      "_id=" + this.groupId + " and belong=" + this.account.getUserId(), null, null);
    if (groupCursor != null) {
      if (groupCursor.moveToFirst()) {
        this.groupName = groupCursor.getString(groupCursor.getColumnIndex("name"));
        this.creatorId = groupCursor.getString(groupCursor.getColumnIndex("creator"));
        if (TextUtils.equals(this.creatorId, this.account.getUserId())) {
          this.addButton.show();
        }
        // The member loader is started only when the group row exists.
        this.setContentType(ContentType.Loading);
        this.getLoaderManager().initLoader(0, null, this);
      } else {
        // With no matching group for this account the screen closes. If the query returns a null
        // cursor, neither branch runs and nothing loads.
        this.getActivity().finish();
      }
      groupCursor.close();
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflates a layout that also holds the floating add button, and stores its content panel in
    // contentPanel for the base class's state switching.
    View v = inflater.inflate(R.layout.fragment_base_load_with_floating_button, container, false);
    this.contentPanel = (FrameLayout) v.findViewById(R.id.contentPanel);
    return v;
  }

  public void showCursor(Loader loader, Cursor data) {
    // An empty cursor still shows the Normal state here; RecordListFragment switches to Empty
    // instead.
    this.setContentType(ContentType.Normal);
    this.memberAdapter.swapCursor(data);
  }

  @Override
  public void onItemClick(MemberViewHolder holder) {
    this.startActivity(DstInfoActivity.createGroupMemberIntent(this.getActivity(), this.groupId, String.valueOf(holder.memberId)));
  }

  @Override
  public boolean onItemLongClick(MemberViewHolder holder) {
    final int memberId = holder.memberId;
    // 删除成员：当前用户是群主，并且点击的不是自己时
    if (TextUtils.equals(this.creatorId, this.account.getUserId())
      && !TextUtils.equals(this.account.getUserId(), String.valueOf(memberId))) {
      AlertDialog alertDialog = new AlertDialog.Builder(this.getContext())
        .setCancelable(true)
        .setItems(R.array.delete_groupmember_menus, new MemberDeleteListener(this, memberId))
        .create();
      alertDialog.setCanceledOnTouchOutside(true);
      alertDialog.show();
      // Returning true consumes the long press. The false below lets it pass on when the user may
      // not delete this member.
      return true;
    }
    return false;
  }
}
