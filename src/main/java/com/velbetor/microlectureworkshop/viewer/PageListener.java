/*
 * Receives page-change positions and 1-based record requests from the page viewer.
 */
package com.velbetor.microlectureworkshop.viewer;

public interface PageListener {
	public void onPageChanged(int position);

	public void onRecordRequested(int page);
}
