/*
 * When run, starts cropping the originally chosen image file for the question-upload fragment and
 * stores the file returned by the crop call in fragment.imageFile.
 */
package com.quanelia.youshi.fragment;

import java.io.File;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.quanelia.youshi.util.AvatarHelper;

class ImageChosenRunnable implements Runnable {
  final QuestionUploadFragment fragment;
  final ChosenImage image;

  ImageChosenRunnable(QuestionUploadFragment fragment, ChosenImage image) {
    this.fragment = fragment;
    this.image = image;
  }

  public void run() {
    fragment.imageFile = AvatarHelper.startCropImage(fragment, new File(image.getFilePathOriginal()), false);
  }
}
