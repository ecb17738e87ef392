/*
 * Holds the views of one ImagePickerAdapter row so they are looked up once, plus the adapter that
 * made it.
 */
package com.quanelia.youshi.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class RowHolder {
    View view;
    TextView name;
    ImageView icon;
	final ImagePickerAdapter owner;
	RowHolder(ImagePickerAdapter owner) {
		this.owner = owner;
	}
}
