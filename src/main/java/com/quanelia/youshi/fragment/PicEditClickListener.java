/*
 * Click listener that erases the drawing on the fragment's image view. It reads fragment.imageView
 * at click time, so that field must be set before the first click.
 */
package com.quanelia.youshi.fragment;

import android.view.View;

class PicEditClickListener implements View.OnClickListener{
        final PicEditColorChangeFragment fragment;

        PicEditClickListener(PicEditColorChangeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.imageView.clearDrawing();
        }
    }
