package com.quanelia.youshi.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager built with an orientation; it measures to its content, so a list nested in
 * a scrolling page takes the height of its rows.
 */
public class OrientedLinearLayoutManager extends LinearLayoutManager {

    public OrientedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
