/*
 * Handles taps on the interactive class toolbar by mapping each menu item id to an action on the
 * owning activity, such as picking images, toggling the member drawer or pen bar, adding or
 * clearing pages, and choosing a drawing shape. Several actions check whether the main container
 * holds the whiteboard fragment and, if so, send the action there. Shape choices are also always
 * passed to the page view. Ids with no case return false, so the event is left unhandled.
 */
package com.quanelia.youshi;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.microclass.DrawingType;
import com.quanelia.youshi.fragment.OperateWhiteBoardFragment;

class InteractiveClassMenuListener implements Toolbar.OnMenuItemClickListener {

	final InteractiveClassActivity activity;

	InteractiveClassMenuListener(InteractiveClassActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {

		boolean result = false;
		// Looked up once per tap. When no whiteboard is shown this is null or another fragment
		// type, and the instanceof checks below then skip it.
		Fragment fragment = activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_main);

		switch (item.getItemId()) {
		case R.id.action_pic_btn:
			activity.startImageChooser(291);
			result = true;
			break;
		case R.id.action_camera_btn:
			activity.startImageChooser(294);
			result = true;
			break;

		case R.id.action_memberlist_btn:

			// The member list lives in the right-hand drawer, so the same button opens or closes
			// it depending on its current state.
			if (activity.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				activity.drawerLayout.closeDrawer(Gravity.RIGHT);
			} else {
				activity.drawerLayout.openDrawer(Gravity.RIGHT);
			}

			result = true;
			break;

		case R.id.action_pen_btn:
			activity.paintSetBar
					.setVisibility(activity.paintSetBar.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
			result = true;
			break;
		// With the whiteboard shown its content is cleared; otherwise the shape being drawn on the
		// page view is finished.
		case R.id.action_board_reply:
			if (fragment instanceof OperateWhiteBoardFragment) {
				((OperateWhiteBoardFragment) fragment).clear();
			} else {
				activity.pagesView.finishCurrentShape();
			}
			result = true;
			break;
		case R.id.action_add_btn:
			// A null content adds a new blank page.
			activity.meetController.pushContent(activity.currentType,
					(String) null);
			result = true;
			break;
		case R.id.action_website_btn:
			activity.startActivityForResult(new Intent(activity,
					WeiKeRecordWebCropActivity.class), 23);
			result = true;
			break;
		case R.id.action_trash_btn:
			// Clearing asks first. The Ok label is placed on the negative button, so that button
			// runs ClearPageDialogListener, while cancel only dismisses the dialog.
			new AlertDialog.Builder(activity)
					.setTitle(R.string.info)
					.setMessage(R.string.clear_page_content_message)
					.setNegativeButton(R.string.Ok,
							new ClearPageDialogListener(this))
					.setPositiveButton(R.string.cancel, null).create().show();
			result = true;
			break;
		case R.id.penset_default:
			if (fragment instanceof OperateWhiteBoardFragment) {
				((OperateWhiteBoardFragment) fragment)
						.applyDrawingType(DrawingType.HandDraw);
			}
			// The page view gets the type even when the whiteboard fragment is shown, so both hold
			// the same tool.
			activity.pagesView.setPaintType(DrawingType.HandDraw);
			result = true;
			break;
		case R.id.penset_straightline:
			if (fragment instanceof OperateWhiteBoardFragment) {
				((OperateWhiteBoardFragment) fragment)
						.applyDrawingType(DrawingType.Line);
			}
			activity.pagesView.setPaintType(DrawingType.Line);
			result = true;
			break;
		case R.id.penset_rect:
			if (fragment instanceof OperateWhiteBoardFragment) {
				((OperateWhiteBoardFragment) fragment)
						.applyDrawingType(DrawingType.Rect);
			}
			activity.pagesView.setPaintType(DrawingType.Rect);
			result = true;
			break;
		case R.id.penset_oval:
			if (fragment instanceof OperateWhiteBoardFragment) {
				((OperateWhiteBoardFragment) fragment)
						.applyDrawingType(DrawingType.Ellipse);
			}
			activity.pagesView.setPaintType(DrawingType.Ellipse);
			result = true;
			break;
		default:
			break;
		}

		return result;
	}
}
