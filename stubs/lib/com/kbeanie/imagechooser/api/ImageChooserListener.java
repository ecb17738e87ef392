/* Stand-in for the image-chooser library (com.kbeanie.imagechooser): results arrive on a background thread. */
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
