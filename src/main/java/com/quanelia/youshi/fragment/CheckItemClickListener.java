/*
 * Handles a click on a grid cell by flipping its check box from its current state and then
 * updating the selection map that the adapter's owner keeps for the adapter's group. When an entry
 * is added, the group's inner map is created on first use. Afterwards the adapter is told to
 * rebind all of its cells.
 */
package com.quanelia.youshi.fragment;

import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;

/**
 * Toggles one grid cell's check box and mirrors the change into the adapter owner's per-group
 * selection map, keyed by subject id.
 */
class CheckItemClickListener implements View.OnClickListener {
    final CatalogGridAdapter owner;
    final CheckBox checkBox;
    final int subjectId;
    final int position;

    CheckItemClickListener(CatalogGridAdapter catalogGridAdapter, CheckBox checkBox, int subjectId, int position) {
        this.owner = catalogGridAdapter;
        this.checkBox = checkBox;
        this.subjectId = subjectId;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The branch depends on the box's state before this click, so repeated clicks alternate
        // between removing and storing the entry.
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            owner.owner.checked.get(owner.groupId).delete(subjectId);
        } else {
            checkBox.setChecked(true);
            if (owner.owner.checked.get(owner.groupId) == null) {
                owner.owner.checked.put(owner.groupId, new SparseArray<String>());
            }
            owner.owner.checked.get(owner.groupId).put(subjectId, owner.getLabel(position));
        }
        owner.notifyDataSetChanged();
    }
}
