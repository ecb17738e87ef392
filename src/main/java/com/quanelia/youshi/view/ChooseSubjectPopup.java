/*
 * Shows a full-screen popup with two option grids, one for grades and one for subjects. The grade
 * grid is filled at construction from the grades string array, and the subject grid starts empty
 * or holds only the "all" entry. Picking a grade makes GradeAdapter record it in selectedGrade and
 * request that grade's subjects, which come back through setSubjects. Picking a subject makes
 * SubjectAdapter dismiss the popup and report grade, subject and label to the listener. Both
 * adapters read and write this popup's fields directly.
 */
package com.quanelia.youshi.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.velbetor.youshi.R;

public class ChooseSubjectPopup extends PopupWindow {

    private GridView subjectGridView;

    private GridView gridGridView;

    OptionAdapter subjectAdapter;
    OptionAdapter gradeAdapter;

    /**
     * -1 means nothing picked yet. GradeAdapter writes selectedGrade on every pick, and
     * GradeResponseListener compares against it to drop replies for an earlier grade.
     * SubjectAdapter writes selectedSubject.
     */
    int selectedGrade = -1;
    int selectedSubject = -1;

    /**
     * Starts as a do-nothing listener, and setListener ignores null, so SubjectAdapter can call it
     * without a null check.
     */
    SelectionListener listener = new EmptySelectionListener(this);


    public ChooseSubjectPopup(Context context, boolean withAll) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.popupwindow_choose_subject, null);
        gridGridView = (GridView)rootView.findViewById(R.id.grade_gridview);
        subjectGridView = (GridView)rootView.findViewById(R.id.subject_gridview);
        SparseArray<String> subjects = new SparseArray<String>();
        SparseArray<String> grades = new SparseArray<String>();
        String[] gradesArray = context.getResources().getStringArray(R.array.grades);
        if (withAll) {
            grades.put(0, context.getResources().getString(R.string.choose_all));
        }
        // Keys are shifted by one so that key 0 stays free for "all". For example, three grade
        // strings become keys 1, 2 and 3, and 0 exists only when withAll is set.
        for (int i = 1; i <= gradesArray.length; i++) {
            grades.put(i, gradesArray[i-1]);
        }

        if (withAll) {
            subjects.put(0, context.getResources().getString(R.string.choose_all));
        }

        gradeAdapter = new GradeAdapter(this, grades, withAll, context);
        gridGridView.setAdapter(gradeAdapter);

        subjectAdapter = new SubjectAdapter(this, subjects);
        subjectGridView.setAdapter(subjectAdapter);


        setContentView(rootView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
    }

    /**
     * Writes the field directly, so unlike setSelectedGrade this does not run onItemSelected: no
     * dismiss and no listener call, only a redraw of the highlight.
     */
    public void setSelectedSubject(int id) {
        subjectAdapter.selectedId = id;
        subjectAdapter.notifyDataSetChanged();
    }

    public void setSubjects(SparseArray<String> subjects) {
        subjectAdapter.setItems(subjects);
    }

    public void setListener(SelectionListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Goes through setSelectedId, which calls GradeAdapter.onItemSelected, so this also records
     * the grade and queues a subject request for it.
     */
    public void setSelectedGrade(int gradeId) {
        gradeAdapter.setSelectedId(gradeId);
    }

    /**
     * Returns null when the popup holds no grade under that key.
     */
    public String getGradeName(int gradeId) {
        return (String) gradeAdapter.getTextForKey(gradeId);
    }

}
