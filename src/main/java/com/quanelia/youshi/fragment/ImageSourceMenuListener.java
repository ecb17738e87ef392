/*
 * Maps the image-source popup menu's items to QuestionUploadFragment.pickImage, passing 291 for
 * the picture item and 294 for the camera item.
 */
package com.quanelia.youshi.fragment;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.velbetor.youshi.R;

class ImageSourceMenuListener implements PopupMenu.OnMenuItemClickListener {
  final QuestionUploadFragment fragment;

  ImageSourceMenuListener(QuestionUploadFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    boolean handled = false;
    switch (item.getItemId()) {
      case R.id.action_pic_btn:
        fragment.pickImage(291);
        handled = true;
        break;
      case R.id.action_camera_btn:
        fragment.pickImage(294);
        handled = true;
        break;
    }
    // Other item ids return false, meaning the click was not consumed here.
    return handled;
  }
}
