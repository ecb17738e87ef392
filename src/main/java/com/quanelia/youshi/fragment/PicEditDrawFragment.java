/*
 * Lets the user draw over an image whose path is passed as the "filepath" argument, with a
 * WeikeRecordToolBar that the pen menu item shows or hides. onViewCreated sets the image as the
 * canvas background, wires the floating button, and creates the toolbar with a ToolBarListener
 * bound to this fragment.
 */
package com.quanelia.youshi.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.quanelia.youshi.floatingactionbutton.FloatingActionButton;
import com.quanelia.zenolib.view.MicroClassRecordView;

public class PicEditDrawFragment extends Fragment {

	MicroClassRecordView drawView;
	String filePath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_pic_edit, container, false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_pic_edit, menu);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The pen button in the options menu toggles the toolbar area.
		setHasOptionsMenu(true);
		drawView = (MicroClassRecordView) view.findViewById(R.id.pic_Edit_View);
		FloatingActionButton button = (FloatingActionButton) view
				.findViewById(R.id.fabbutton);
		button.setOnClickListener(new FabClickListener2(this));
		// Without a "filepath" argument the host activity is finished rather than showing an empty
		// canvas.
		if (getArguments().containsKey("filepath")) {
			this.filePath = getArguments().getString("filepath");
			drawView.setBackground(BitmapFactory.decodeFile(filePath));
		} else {
			getActivity().finish();
		}
		// The new toolbar, with its pen-size listener, is passed to the chained call together with
		// the R.id.menulist container id.
		WeikeRecordToolBar toolBar = new WeikeRecordToolBar();

		toolBar.setPenSizeListener(new ToolBarListener(this));

		m().a().b(R.id.menulist, toolBar).b();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		// Each tap flips the menulist container between VISIBLE and GONE; an INVISIBLE state also
		// counts as hidden and turns it visible.
		case R.id.action_pen_btn:
			if (getView().findViewById(R.id.menulist).getVisibility() == View.VISIBLE) {
				getView().findViewById(R.id.menulist).setVisibility(View.GONE);
			} else {
				getView().findViewById(R.id.menulist).setVisibility(View.VISIBLE);
			}
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
}
