package com.quanelia.zenolib.microclass;

/** The files and size of a page: the "content" element of _draw.xml. */
public class PageResources {

    private String backgroundName = "_background.jpg";
    private String soundName = "_sound.mp3";
    private float width;
    private float height;

    public String getBackgroundName() {
        return backgroundName;
    }

    public void setBackgroundName(String backgroundName) {
        this.backgroundName = backgroundName;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "PageResources{background=" + backgroundName + ", sound=" + soundName + ", width=" + width
                + ", height=" + height + "}";
    }
}
