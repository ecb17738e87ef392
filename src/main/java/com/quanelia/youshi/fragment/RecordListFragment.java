/*
 * Lists every group row belonging to the signed-in account in a vertical RecyclerView through
 * ContactCursorAdapter. onViewCreated builds the list and its adapter. onActivityCreated then
 * fetches the account and starts loader 0. Each finished cursor switches the panel to Normal or
 * Empty before it is handed to the adapter.
 */
package com.quanelia.youshi.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.provider.table.GroupTable;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.adapter.ContactCursorAdapter;
import com.quanelia.youshi.fragment.base.BaseLoadFragment;

public class RecordListFragment extends BaseLoadFragment
  implements LoaderManager.LoaderCallbacks {

  private ZenoAccount account;
  private ContactCursorAdapter adapter;

  @Override
  public void loadData() {
    // Shows the loading state, then restartLoader drops the old loader and queries again.
    this.setContentType(ContentType.Loading);
    this.getLoaderManager().restartLoader(0, null, this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.simple_recycler_view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The account must be set before the loader starts, because onCreateLoader reads its user id.
    this.account = AccountStoreImpl.newInstance(this.getContext()).getDefaultAccountInfo();
    this.setContentType(ContentType.Loading);
    this.getLoaderManager().initLoader(0, null, this);
  }

  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    // Rows are filtered only by belong equal to the user id, and no sort order is given.
    return new CursorLoader(this.getContext(),
      GroupTable.groupsUri, null,
      "belong=" + this.account.getUserId(), null, null);
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    this.showCursor(loader, (Cursor) data);
  }

  @Override
  public void onLoaderReset(Loader loader) {
    // A reset returns to the Normal state and detaches the old cursor from the adapter.
    this.setContentType(ContentType.Normal);
    this.adapter.swapCursor(null);
  }

  public void showCursor(Loader loader, Cursor data) {
    // A null or zero-row cursor shows the Empty state, and the cursor is swapped into the adapter
    // either way.
    if (data != null && data.getCount() > 0) {
      this.setContentType(ContentType.Normal);
    } else {
      this.setContentType(ContentType.Empty);
    }
    this.adapter.swapCursor(data);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    // Created in onViewCreated, which runs before onActivityCreated, so the adapter exists before
    // any load result arrives.
    this.adapter = new ContactCursorAdapter(this.getContext());
    LinearLayoutManager layoutManager =
      new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(this.adapter);
  }

}
