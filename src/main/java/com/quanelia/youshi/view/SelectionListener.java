package com.quanelia.youshi.view;

/**
 * Callback the subject popup fires once a subject is chosen while a grade is selected. It receives
 * both keys and the subject's label, where key 0 stands for "all" when the popup has that entry.
 */
public interface SelectionListener {

    void onSelected(int gradeId, int subjectId, String subjectName);

}
