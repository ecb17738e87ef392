package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velbetor.youshi.R;
import com.quanelia.youshi.view.BoundListView;

public class WeikeRecordToolBar extends Fragment {
	
	@Override
	public View a(LayoutInflater inflater1, ViewGroup container, Bundle bundle) {
		View view = inflater1.inflate(R.layout.fragment_weikerecord_toolbar, container,false);
		
		// 画笔粗细列表初始化
		PenSizeAdapter penSizeAdapter = new PenSizeAdapter(k());
		BoundListView penSizeList = (BoundListView) view.findViewById(R.id.pen_size_list);
		penSizeList.setAdapter(penSizeAdapter);
		// Index 1 is the default pen size and is reported at once; intValue drops any fraction
		// before the float cast. The listener only hears this if set before the view is built.
		penSizeList.setItemChecked(1, true);
		if(penSizeListener != null){
			penSizeListener.onPenSizeChanged((float) penSizeAdapter.getSize(1).intValue());
		}
		
		// 画笔颜色列表初始化
		PenColorAdapter	penColorAdapter = new PenColorAdapter(k());
		BoundListView penColorList = (BoundListView) view.findViewById(R.id.pen_color_list);
		penColorList.setAdapter(penColorAdapter);
		// Every entry whose color equals "#000000", ignoring case, is checked; if none does, no
		// color starts checked.
		for(int i = 0; i < penColorAdapter.getCount(); i++){
			if("#000000".equalsIgnoreCase(penColorAdapter.getColor(i))){
				penColorList.setItemChecked(i, true);
			}
		}
		
		penSizeList.setOnItemClickListener(penSizeClickListener);
		penColorList.setOnItemClickListener(penColorClickListener);
		
		return view;
	}
	

	PenSizeListener penSizeListener;
	
	// 画笔粗细监听器
	private AdapterView.OnItemClickListener penSizeClickListener = new PenSizeClickListener(this);
	
	// 画笔颜色监听器
	private AdapterView.OnItemClickListener penColorClickListener = new PenColorClickListener(this);

	public void setPenSizeListener(PenSizeListener penSizeListener) {
		this.penSizeListener = penSizeListener;
	}

}
