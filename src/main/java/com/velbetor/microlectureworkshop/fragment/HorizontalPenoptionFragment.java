/*
 * Shows a pen option panel and turns taps on its six color swatches and five option images into
 * calls on a PenOptionListener. onActivityCreated finds the LinearLayout, reports a starting width
 * of 1.0, and registers this fragment as click handler for all eleven views. onClick then maps
 * each view id to a color, a width of 1, 3 or 5, or a mode of 0 or 1.
 */
package com.velbetor.microlectureworkshop.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.velbetor.microlectureworkshop.view.PenColorView;
import com.velbetor.youshi.R;

public class HorizontalPenoptionFragment extends Fragment implements
		OnClickListener {
	

	private AQuery query;
	private PenOptionListener listener;
	/**
	 * Stays null until onActivityCreated runs, so setOrientation calls made before that have no
	 * effect.
	 */
	private LinearLayout container;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.horizontalpenoption, container, false);
		return v;
	}

	public void setListener(PenOptionListener listener) {
		this.listener = listener;
	}
	
	public void setOrientation(int orientation){
		if(container!=null){
			container.setOrientation(orientation);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		container = (LinearLayout) v().findViewById(R.id.linearlayout);
		// Reports the default width of 1.0, the same width iv1 selects; only a listener set before
		// this point receives it.
		if (listener != null) {
			listener.onPenWidthSelected(1.0F);
		}
		query = new AQuery(v());
		query.b(R.id.pencolor1).clicked((OnClickListener) this);
		query.b(R.id.pencolor2).clicked((OnClickListener) this);
		query.b(R.id.pencolor3).clicked((OnClickListener) this);
		query.b(R.id.pencolor4).clicked((OnClickListener) this);
		query.b(R.id.pencolor5).clicked((OnClickListener) this);
		query.b(R.id.pencolor6).clicked((OnClickListener) this);
		query.b(R.id.iv1).clicked((OnClickListener) this);
		query.b(R.id.iv2).clicked((OnClickListener) this);
		query.b(R.id.iv3).clicked((OnClickListener) this);
		query.b(R.id.iv4).clicked((OnClickListener) this);
		query.b(R.id.iv5).clicked((OnClickListener) this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pencolor1:
		case R.id.pencolor2:
		case R.id.pencolor3:
		case R.id.pencolor4:
		case R.id.pencolor5:
		case R.id.pencolor6:
			if (listener != null) {
				// All six swatch ids share this branch and read the color from the tapped view, so
				// each of those ids must be a PenColorView in the layout or the cast throws.
				listener.onPenColorSelected(((PenColorView) v).getColor());
			}
			break;
		case R.id.iv1:
			if (listener != null) {
				listener.onPenWidthSelected(1.0F);
			}
			break;
		case R.id.iv2:
			if (listener != null) {
				listener.onPenWidthSelected(3.0F);
			}
			break;
		case R.id.iv3:
			if (listener != null) {
				listener.onPenWidthSelected(5.0F);
			}
			break;
		// iv4 and iv5 select pen mode 0 and 1 rather than a width.
		case R.id.iv4:
			if (listener != null) {
				listener.onPenModeSelected(0);
			}
			break;
		case R.id.iv5:
			if (listener != null) {
				listener.onPenModeSelected(1);
			}
			break;
		}
	}

}
