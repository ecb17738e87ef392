package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;

import com.velbetor.youshi.lib.microclass.DrawingType;

import org.xml.sax.Attributes;

/**
 * 曲线：与手绘线一样记录每个点，按点之间的中点平滑连接。
 */
public class Curve extends FreeHandShape {

    public Curve(Context context) {
        super(context, DrawingType.Curve);
    }

    public Curve(Context context, Attributes attributes) {
        super(context, attributes);
    }
}
