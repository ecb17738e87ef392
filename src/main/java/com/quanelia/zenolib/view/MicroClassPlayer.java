/*
 * A plain FrameLayout subclass that adds nothing beyond its two constructors.
 */
package com.quanelia.zenolib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MicroClassPlayer extends FrameLayout
{

    
    public MicroClassPlayer(Context context)
    {
        super(context);
    }

    public MicroClassPlayer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

}
