package com.quanelia.zenolib.microclass;

/** The background of a page: its type code and whether the grid is shown. */
public class BackgroundInfo {

    public int type;
    public boolean showGrid;

    @Override
    public String toString() {
        return "BackgroundInfo{type=" + type + ", showGrid=" + showGrid + "}";
    }
}
