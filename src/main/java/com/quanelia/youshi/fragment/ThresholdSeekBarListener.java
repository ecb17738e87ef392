/*
 * Reapplies the WB filter to the source bitmap when the user lets go of the threshold seek bar.
 * Moves during the drag are ignored.
 */
package com.quanelia.youshi.fragment;

import android.widget.SeekBar;

class ThresholdSeekBarListener implements SeekBar.OnSeekBarChangeListener{
        final PicEditColorChangeFragment fragment;

        ThresholdSeekBarListener(PicEditColorChangeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Integer division rounds the progress down to a multiple of 5, so 37 becomes 35.
            // Unlike FilterTask, the filter here runs on the UI thread.
            seekBar.setProgress(seekBar.getProgress()/5*5);
            fragment.imageView.setBackImage(fragment.applyFilter(fragment.sourceBitmap,
                    PicEditColorChangeFragment.FormatType.WB,seekBar.getProgress()));
        }
    }
