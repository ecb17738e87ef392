/*
 * A SelectionListener that does nothing. The popup uses it as its default, so selections made
 * before setListener are ignored.
 */
package com.quanelia.youshi.view;

class EmptySelectionListener implements SelectionListener{
    final ChooseSubjectPopup popup;

    EmptySelectionListener(ChooseSubjectPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onSelected(int grade, int subject, String subjectName) {

    }


}
