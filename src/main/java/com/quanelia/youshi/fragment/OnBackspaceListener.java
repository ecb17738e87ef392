/*
 * Receives backspace presses, including each repeat while the key is held.
 */
package com.quanelia.youshi.fragment;

import android.view.View;

public interface OnBackspaceListener  {
    void  onBackspaceClick(View v);
}
