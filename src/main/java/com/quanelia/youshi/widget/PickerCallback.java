package com.quanelia.youshi.widget;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Callbacks for an item click, a finished recording or a chosen text.
 */
public interface PickerCallback {

    void onItemClick(AdapterView<?> parent, View v, int position, long id);

    void onRecordFinished(File recordFile, int secondLength);

    void onTextChosen(String text);

}
