package com.quanelia.youshi.fragment;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.velbetor.youshi.R;
import com.quanelia.youshi.util.AvatarHelper;

import java.io.File;

/**
 * Starts cropping of the chosen image and keeps the crop output file in the fragment for the
 * upload step.
 */
class ImageChooserCallback implements Runnable {

    final ContactDetailsFragment fragment;
    final ChosenImage chosen;

    ImageChooserCallback(ContactDetailsFragment fragment, final ChosenImage chosenImage) {
        this.fragment = fragment;
        this.chosen = chosenImage;
    }

    @Override
    public void run() {
        // The third argument is true only when the request came from the iv view or the avatar
        // view.
        fragment.photoFile = AvatarHelper.startCropImage(fragment,
                new File(chosen.getFilePathOriginal()),
                fragment.state == R.id.iv || fragment.state == R.id.userAvatarView);
    }
}
