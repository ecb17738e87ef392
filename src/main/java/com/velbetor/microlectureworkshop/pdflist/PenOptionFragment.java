/*
 * Shows pen options and reports each tap to a PenOptionListener: six color swatches send their
 * PenColorView color, three width icons send widths 1, 3 and 5, and two style icons send styles 0
 * and 1. The listener must be set before the activity is created to also receive the default width
 * 1 sent from onActivityCreated. Taps while no listener is set do nothing.
 */
package com.velbetor.microlectureworkshop.pdflist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.velbetor.microlectureworkshop.view.PenColorView;
import com.velbetor.youshi.R;

/**
 * 绘图选项窗口
 */
public class PenOptionFragment extends Fragment implements View.OnClickListener {
	private LinearLayout colorContainer;
	private PenOptionListener listener;
	private AQuery aq;

	/**
	 * Has effect only after onActivityCreated has found the container; an earlier call is ignored.
	 */
	public void setOrientation(int o) {
		if (colorContainer != null) {
			colorContainer.setOrientation(o);
		}
	}
	public void setListener(PenOptionListener l) {
		listener = l;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		colorContainer = (LinearLayout) getView().findViewById(R.id.linearlayout);

		// Reports width 1 as the starting width, the same value the iv1 icon sends.
		if (listener != null) {
			listener.onWidthSelected(1);
		}

		// Clicks on all eleven option views go to onClick below.
		aq = new AQuery(getView());
		aq.id(R.id.pencolor1).clicked(this);
		aq.id(R.id.pencolor2).clicked(this);
		aq.id(R.id.pencolor3).clicked(this);
		aq.id(R.id.pencolor4).clicked(this);
		aq.id(R.id.pencolor5).clicked(this);
		aq.id(R.id.pencolor6).clicked(this);
		aq.id(R.id.iv1).clicked(this);
		aq.id(R.id.iv2).clicked(this);
		aq.id(R.id.iv3).clicked(this);
		aq.id(R.id.iv4).clicked(this);
		aq.id(R.id.iv5).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.pencolor1:
			case R.id.pencolor2:
			case R.id.pencolor3:
			case R.id.pencolor4:
			case R.id.pencolor5:
			case R.id.pencolor6:
				if (listener != null) {
					// Only the six swatch ids reach this cast, so v is expected to be a
					// PenColorView.
					listener.onColorSelected(((PenColorView)v).getColor());
				}
				break;
			case R.id.iv1:
				if (listener != null) {
					listener.onWidthSelected(1);
				}
				break;
			case R.id.iv2: {
				if (listener != null) {
					listener.onWidthSelected(3);;
				}
				
			}
				break;
			case R.id.iv3: {
				if (listener != null) {
					listener.onWidthSelected(5);;
				}
			}
				break;
			case R.id.iv4: {
				if (listener != null) {
					listener.onStyleSelected(0);
				}
			}
				break;
			case R.id.iv5: {
				if (listener != null) {
					listener.onStyleSelected(1);
				}
			}
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.horizontalpenoption, container, false);

	}

}
