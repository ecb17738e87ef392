/*
 * Mutable teacher record: status and count strings, a course-type table keyed by big then small
 * type id, and approval file names.
 */
package com.velbetor.youshi.lib.request.common;

import android.util.SparseArray;

import java.util.ArrayList;

public class TeacherInfo {

    public String approveStatus;
    public String selfIntro;
    public String privateCourse;
    public String openCourse;
    public String sourceCount;
    public String praiseCount;

    public SparseArray courseTypes = new SparseArray();
    public ArrayList approveFiles = new ArrayList();

}
