/*
 * Shows a list of files by file name, built from a list of path strings that the caller swaps in
 * with setFiles; each row is one path.
 */
package com.velbetor.microlectureworkshop.viewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbetor.youshi.R;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {
	
	/**
	 * Path strings, one per row; while null the list reports zero rows instead of failing.
	 */
	private ArrayList files;
	private Context context = null;
	
	public FileListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Wraps the stored path in a new File on each call; returns null only when no list was set,
	 * and an out-of-range position throws from the list.
	 */
	public File getFile(int position) {
		if (files == null) {
			return null;
		}
		File f = new File((String) files.get(position));
		return f;
	}
	
	public void setFiles(ArrayList files) {
		this.files = files;
	}
	
	@Override
	public int getCount() {
		if (files == null) {
			return 0;
		}
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return getFile(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is passed and inflates a new row only when none is.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.filelist_item, parent, false);
		}
		
		File f = getFile(position);
		String fileName = f.getName();
		TextView title = (TextView) convertView.findViewById(R.id.filename);
		title.setText(fileName);
		
		return convertView;
	}

}
