package com.velbetor.youshi.lib.microclass;

/**
 * 绘图类型。The value is the "type" attribute of an object element in the page XML; the codes
 * shared with the older whiteboard keep their numbers.
 */
public enum DrawingType {
    /** 手绘自由线 */
    HandDraw(1),
    /** 直线 */
    Line(16),
    /** 虚线 */
    LineDash(17),
    /** 圆 */
    Circle(18),
    /** 矩形 */
    Rect(19),
    /** 椭圆 */
    Ellipse(20),
    /** 曲线 */
    Curve(21),
    /** 弧 */
    Arc(22),
    /** 图片 */
    Picture(32),
    /** 遮罩 */
    Mask(33),
    /** 橡皮擦 */
    Rubber(34),
    /** 文字 */
    Text(35),
    /** 公式（组合图形） */
    Math(36);

    private final int value;

    DrawingType(int value) {
        this.value = value;
    }

    /**
     * An unknown code falls back to HandDraw.
     */
    public static DrawingType fromValue(int value) {
        for (DrawingType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return HandDraw;
    }

    public int getValue() {
        return value;
    }
}
