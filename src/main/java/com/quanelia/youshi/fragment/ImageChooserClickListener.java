/*
 * Starts the image chooser for the contact-details fragment and registers that fragment as the
 * chooser's listener. Before choosing, it records the id of the view that opened the dialog in
 * fragment.state, so AvatarUploadTask later knows where the picked image belongs. Items other than
 * 0 and 1 do nothing.
 */
package com.quanelia.youshi.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.kbeanie.imagechooser.api.ImageChooserManager;

class ImageChooserClickListener implements DialogInterface.OnClickListener {

    final ContactDetailsFragment fragment;
    final View view;

    ImageChooserClickListener(ContactDetailsFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // the chosen item selects the image chooser's request type
        switch (i) {
            case 0:
                launchChooser(294);
                break;
            case 1:
                launchChooser(291);
                break;
        }
    }

    /**
     * If choose throws, the exception is only logged; the new chooser and the state stay set on
     * the fragment.
     */
    private void launchChooser(int type) {
        fragment.imageChooser = new ImageChooserManager(fragment, type);
        fragment.state = view.getId();
        fragment.imageChooser.setImageChooserListener(fragment);
        try {
            fragment.imageChooser.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
