/*
 * Maps numeric drawing-tool codes to constants. fromValue checks each constant and falls back to
 * HANDRAWLINE for an unmatched code, so 99 yields HANDRAWLINE. getValue gives the code back for
 * the reverse mapping.
 */
package com.quanelia.zenolib.microclass;

/***
 * 绘图类型
 *
 *
 */

public enum DrawingType {

    HANDRAWLINE(1),/**手绘自由线**/
    CURVE(21),/**曲线**/
    PICTURE(32),/**图片**/
    ERASER(34),/**橡皮擦**/
    STRAIGHTLINE(16),/**直线**/
    DASHSTRAIGHTLINE (17),/**虚线**/
    CIRCLE (18),/**圆**/
    RECT(19),/**矩形**/
    OVAL(20),/**椭圆**/

    MASK(33),/**遮罩**/;

    private int value;
    private DrawingType(int val) {
        value = val;
    }

    public static DrawingType fromValue(int value) {
        for (DrawingType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return DrawingType.HANDRAWLINE;
    }

    public int getValue() {
        return this.value;
    }
}
