/*
 * Shows a MicroClassRecordView canvas for drawing, optionally starting from an image file whose
 * path comes in through the fragment arguments. newInstance stores the path, onCreateView finds
 * the buttons and the canvas, and onViewCreated then adds the image and copies pen settings from
 * an InteractiveWhiteBoardActivity host. Later pen changes arrive through the PageDrawListener
 * setters, an options item calls undo, and the save button starts one UploadPicTask.
 */
package com.quanelia.youshi.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.quanelia.youshi.InteractiveWhiteBoardActivity;
import com.quanelia.youshi.listener.PageDrawListener;
import com.quanelia.zenolib.microclass.DrawingType;
import com.quanelia.zenolib.view.MicroClassRecordView;

import java.util.Locale;

public class OperatePicFragment extends Fragment implements
	View.OnClickListener, PageDrawListener {

	private Button cancelButton;
	private Button saveButton;
	MicroClassRecordView recordView;
	/**
	 * Stays non-null once save has started a task; while it is set, further save taps only show a
	 * toast.
	 */
	UploadPicTask uploadTask;

	/**
	 * A null or empty path leaves the key out of the arguments, so onViewCreated adds no image.
	 */
	public static OperatePicFragment newInstance(String bmpPath) {
		Bundle args = new Bundle();
		OperatePicFragment fragment = new OperatePicFragment();
		if (!TextUtils.isEmpty(bmpPath)) {
			args.putString(OperatePicFragment.EXTRA_BMPPATH, bmpPath);
		}
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Reads the current time in a fixed GMT+8 zone and formats it without zero padding; Time
	 * counts months from 0, so month 2 and monthDay 5 end as "-3-5".
	 */
	static public String getTodayDate() {
		Time now = new Time("GMT+8");
		now.setToNow();
		int year = now.year;
		int month = now.month;
		int day = now.monthDay;
		return String.format(Locale.CHINA, "%d-%d-%d", year, month + 1, day);
	}

	static public final String EXTRA_BMPPATH = "com.quanelia.youshi.fragment.OperatePicFragment.EXTRA_BMPPATH";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must hold cancel_btn, save_btn and microRecordView, or the calls on the found
		// views below throw.
		View v = inflater.inflate(R.layout.fragment_interactive_opreate,
				container, false);
		c(true);
		cancelButton = (Button) v.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(this);
		saveButton = (Button) v.findViewById(R.id.save_btn);
		saveButton.setOnClickListener(this);
		recordView = (MicroClassRecordView) v
				.findViewById(R.id.microRecordView);
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_oprate_white_board, menu);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		// This runs after onCreateView has set recordView, since loadBitmap does nothing while the
		// canvas is null.
		if (bundle != null && bundle.containsKey(EXTRA_BMPPATH)) {
			loadBitmap(bundle.getString(EXTRA_BMPPATH));
		}
		// Any other host leaves the canvas with its own pen defaults.
		if (getActivity() instanceof InteractiveWhiteBoardActivity) {
			InteractiveWhiteBoardActivity activity = (InteractiveWhiteBoardActivity) getActivity();
			recordView.setPaintColor(activity.paintColor);
			recordView.setPaintWidth(activity.paintWidth);
			recordView.setDrawingType(activity.drawingType);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.action_reply:
			if (recordView != null) {
				recordView.undo();
			}
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	/**
	 * Each listener setter forwards to the canvas and is ignored if it arrives before onCreateView
	 * has set recordView.
	 */
	@Override
	public void setPaintColor(int paintColor) {
		if (recordView != null) {
			recordView.setPaintColor(paintColor);
		}
	}

	@Override
	public void setDrawingType(DrawingType drawingType) {
		if (recordView != null) {
			recordView.setDrawingType(drawingType);
		}

	}

	@Override
	public void setPaintWidth(float paintWidth) {
		if (recordView != null) {
			recordView.setPaintWidth(paintWidth);
		}
	}

	public void setCanvasBackground(int color) {
		if (recordView != null) {
			recordView.setBackgroundColor(color);
		}
	}

	/**
	 * Decodes the whole file with default options and hands the bitmap to the canvas.
	 */
	public void loadBitmap(String bmpPath) {
		if (recordView != null) {
			recordView.addImage(BitmapFactory.decodeFile(bmpPath));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			m().c();
			break;
		case R.id.save_btn:
			// Only the first tap creates and runs an UploadPicTask bound to this fragment.
			if (uploadTask == null) {
				uploadTask = new UploadPicTask(this);
				uploadTask.execute();
			} else {
				Toast
						.makeText(getActivity(), R.string.action_uploading,
								Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

}
