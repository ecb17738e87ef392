/*
 * Callbacks for the color, width and style chosen in PenOptionFragment.
 */
package com.velbetor.microlectureworkshop.pdflist;

public interface PenOptionListener {	
	public void onColorSelected(int color);
	public void onWidthSelected(float width);
	public void onStyleSelected(int style);
}
