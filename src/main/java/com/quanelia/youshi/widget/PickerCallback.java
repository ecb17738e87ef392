package com.quanelia.youshi.widget;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Callbacks for an item click, a finished recording or a text to send.
 */
public interface PickerCallback {

    void onItemClick(AdapterView<?> parent, View v, int position, long id);

    void onFileReady(File recordFile, int secondLength);

    void sendText(String text);

}
