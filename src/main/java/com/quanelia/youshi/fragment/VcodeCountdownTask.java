/*
 * Counts down 60 seconds on the verification-code button after a code has been sent. Each run adds
 * one to the fragment's countdown and shows the seconds left, then reposts itself one second
 * later. When no seconds remain, it shows the retry label and re-enables the button.
 */
package com.quanelia.youshi.fragment;

import com.velbetor.youshi.R;

class VcodeCountdownTask implements Runnable {
    final ForgotPasswordFragment fragment;
    VcodeCountdownTask(ForgotPasswordFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void run() {
        // Does nothing when no button is bound, and then it is not reposted.
        if(fragment.vcodeButton != null){
            fragment.countdown++;
            // The first run takes countdown from 0 to 1 and shows 59. The 60th run reaches 0 and
            // stops reposting.
            if(60 - fragment.countdown <= 0){
                fragment.vcodeButton.setText(R.string.action_findpass_get_vcode_once_more);
                fragment.vcodeButton.setEnabled(true);
            }else{
                fragment.vcodeButton.setText(fragment.getString(R.string.action_try_format, 60 - fragment.countdown));
                fragment.vcodeButton.postDelayed(this, 1000L);
            }
        }

    }
}
