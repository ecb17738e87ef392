/*
 * Forwards each backspace tap to the fragment's current backspace listener, read at click time,
 * and does nothing while none is set.
 */
package com.quanelia.youshi.fragment;

import android.view.View;

class BackspaceClickListener implements View.OnClickListener {
    final EmojiconsFragment fragment;

    BackspaceClickListener(EmojiconsFragment _fragment){
        fragment = _fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.backspaceListener != null)
            fragment.backspaceListener.onBackspaceClick(v);
    }
}
