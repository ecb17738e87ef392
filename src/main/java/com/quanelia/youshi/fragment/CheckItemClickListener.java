package com.quanelia.youshi.fragment;

import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;

/**
 * Toggles one grid cell's check box and mirrors the change into the adapter owner's per-group
 * selection map, keyed by cell position.
 */
class CheckItemClickListener implements View.OnClickListener {
    final CatalogGridAdapter owner;
    final CheckBox checkBox;
    final int position;
    final int key;

    CheckItemClickListener(CatalogGridAdapter catalogGridAdapter, CheckBox checkBox, int position, int key) {
        this.owner = catalogGridAdapter;
        this.checkBox = checkBox;
        this.position = position;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            owner.owner.checked.get(owner.groupId).delete(position);
        } else {
            checkBox.setChecked(true);
            // A group's map is created on the first check in that group.
            if (owner.owner.checked.get(owner.groupId) == null) {
                owner.owner.checked.put(owner.groupId, new SparseArray<String>());
            }
            owner.owner.checked.get(owner.groupId).put(position, owner.getLabel(key));
        }
        owner.notifyDataSetChanged();
    }
}
