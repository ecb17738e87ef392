/*
 * Runs when the user confirms clearing a page. It looks up the fragment in the main container and
 * resets it if it is the whiteboard; otherwise it asks the meeting controller to clear the current
 * page of the class view.
 */
package com.quanelia.youshi;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.velbetor.youshi.R;
import com.quanelia.youshi.fragment.OperateWhiteBoardFragment;
import com.quanelia.youshi.widget.InteractiveClassPageView;

class ClearPageDialogListener implements DialogInterface.OnClickListener {

	final InteractiveClassMenuListener menuListener;

	ClearPageDialogListener(InteractiveClassMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Fragment fragment = menuListener.activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_main);

		if (fragment instanceof OperateWhiteBoardFragment) {
			((OperateWhiteBoardFragment) fragment).reset();
		} else {

			InteractiveClassPageView page = menuListener.activity.pagesView
					.getCurrentPage();
			// With no current page nothing is cleared; otherwise the page index is widened to long
			// for the controller call.
			if (page != null) {

				menuListener.activity.meetController.clearPage(
						menuListener.activity.currentType, page.classId,
						(long) page.page.getContent().pageIndex);
			}
		}
	}
}
