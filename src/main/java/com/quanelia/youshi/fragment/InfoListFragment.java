/*
 * Shows one group member's display name as a single labelled row for the signed-in account.
 * onViewCreated reads the group id, the member id (dstId) and the default account. onResume then
 * queries the group-user table for that member's row and, if one is found, replaces the
 * container's contents with one row from createItemView. The query runs again on every resume, so
 * the row reflects changes made while the screen was in the background.
 */
package com.quanelia.youshi.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.provider.table.GroupUserTable;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.model.InfoListItem;

public class InfoListFragment extends Fragment {

  private ZenoAccount account;
  private LinearLayout container;
  private String groupId;
  private String dstId;

  /**
   * Builds one labelled row: the label comes from the item type's string resource, and the text
   * field is preset with the item's value.
   */
  private View createItemView(ViewGroup viewGroup, InfoListItem listItem) {
    View v = LayoutInflater.from(this.getActivity()).inflate(
      R.layout.list_contactinfo_editable_item, viewGroup, false);
    TextView desc = (TextView) v.findViewById(R.id.info_desc);
    EditText content = (EditText) v.findViewById(R.id.info_content);
    ImageButton editBtn = (ImageButton) v.findViewById(R.id.action_edit_btn);
    editBtn.setVisibility(View.GONE);
    editBtn.setOnClickListener(new EnableEditClickListener(this, content, listItem));
    content.setText(listItem.value);
    desc.setText(this.getString(listItem.type.stringResId));
    return v;
  }

  public static InfoListFragment newInstance(
    String groupId, String dstId) {
    InfoListFragment fragment = new InfoListFragment();
    Bundle args = new Bundle();
    args.putString("EXTRA_GROUP_ID", groupId);
    args.putString("EXTRA_DST_ID", dstId);
    fragment.setArguments(args);
    return fragment;
  }

  private void showMemberName(String userId, String groupId) {
    Cursor groupCursor = this.getActivity().getContentResolver()
      .query(GroupUserTable.groupUsersUri, null,
        "groupId=" + groupId + " and belong=" + userId + " and _id=" + this.dstId, null, null);
    if (groupCursor != null) {
      // If no row matches, the container keeps whatever it showed before.
      if (groupCursor.moveToFirst()) {
        String name =
          groupCursor.getString(groupCursor.getColumnIndex("name"));
        // Clears earlier rows first, so repeated resumes don't stack duplicate rows.
        this.container.removeAllViews();
        this.container.addView(this.createItemView(this.container,
          InfoListItem.create(InfoListItem.InfoType.membershowname, name)));
      }
      groupCursor.close();
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater,
                           @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.simple_linearlayout, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Relies on onViewCreated having set account, groupId and dstId, which runs before the
    // fragment resumes.
    this.showMemberName(this.account.getUserId(), this.groupId);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle args = this.getArguments();
    this.account = AccountStoreImpl.newInstance(this.getActivity())
      .getDefaultAccountInfo();
    this.container = (LinearLayout) view.findViewById(R.id.base_linearlayout);
    this.groupId = args.getString("EXTRA_GROUP_ID");
    this.dstId = args.getString("EXTRA_DST_ID");
  }
}
