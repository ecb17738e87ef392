/*
 * Handles clicks on an image-picker grid cell. The last cell forwards to the parent fragment to
 * add a picture while the adapter holds fewer than maxCount paths. Any other cell opens
 * PhotoBrowserActivity on all current paths at the clicked position.
 */
package com.quanelia.youshi.fragment;

import android.util.SparseArray;
import android.view.View;

import com.velbetor.youshi.R;
import com.quanelia.youshi.PhotoBrowserActivity;

class PhotoClickListener implements View.OnClickListener {
  final ImagePickerAdapter adapter;
  final int position;
  final RowHolder holder;

  PhotoClickListener(ImagePickerAdapter adapter, int position, RowHolder holder) {
    this.adapter = adapter;
    this.position = position;
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // The parent fragment of adapter.owner must implement View.OnClickListener, or the cast in
      // the add branch throws ClassCastException.
      case R.id.iv: {
        // The last cell adds a new picture while the limit is not reached
        if (adapter.paths.size() < adapter.maxCount && position == adapter.getCount() - 1)
          ((View.OnClickListener) adapter.owner.getParentFragment())
              .onClick(holder.icon);
        else {
          // Keys run from 0 to size-1 in adapter order, so three paths get keys 0, 1 and 2, and
          // the browser's index lines up with position.
          SparseArray<String> paths = new SparseArray<>(adapter.paths.size());
          for (int idx = 0; idx < adapter.paths.size(); idx++) {
            paths.put(idx, adapter.getPath(idx));
          }

          adapter.owner.startActivity(
              PhotoBrowserActivity.createIntent(adapter.owner.getActivity(), paths, position));
        }
        break;
      }
    }

  }
}
