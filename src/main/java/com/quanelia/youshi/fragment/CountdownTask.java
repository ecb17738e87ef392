/*
 * Runnable that updates the verification-code button once per second, showing the remaining count
 * and re-posting itself on the button until the count runs out.
 */
package com.quanelia.youshi.fragment;

import com.velbetor.youshi.R;

class CountdownTask implements Runnable {

    final BindMobileFragment fragment;

    CountdownTask(BindMobileFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A null button ends the loop, because nothing is re-posted.
        if (fragment.getVcodeButton != null) {
            fragment.sendCount++;
            // sendCount lives on the fragment and is only incremented here; for example, when
            // sendCount is 59 the next run makes it 60, remainTryCount is 0, and the loop stops.
            int remainTryCount = 60 - fragment.sendCount;
            if (remainTryCount <= 0) {
                fragment.getVcodeButton.setText(R.string.action_findpass_get_vcode_once_more);
                fragment.getVcodeButton.setEnabled(true);
            } else {
                fragment.getVcodeButton.setText(fragment.getString(R.string.action_try_format, remainTryCount));
                fragment.getVcodeButton.postDelayed(this, 1000);
            }
        }
    }
}
