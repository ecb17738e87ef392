package com.quanelia.zenolib.microclass;

/** The teacher's pointer on a page: shown or not, and where (as fractions of the page size). */
public class TeacherRule {

    public boolean pointerType;
    public float x;
    public float y;

    @Override
    public String toString() {
        return "TeacherRule{pointer=" + pointerType + ", x=" + x + ", y=" + y + "}";
    }
}
