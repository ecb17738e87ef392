/*
 * Undo action for a swiped-away conversation: it reinserts the saved columns into the notes table
 * inside a transaction, then notifies both notes URIs so loaders watching either one reload.
 */
package com.quanelia.youshi.fragment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.velbetor.youshi.lib.provider.YoushiDbHelper;
import com.velbetor.youshi.lib.provider.table.NoteTable;

class UndoDeleteListener implements View.OnClickListener {

    final SwipeDeleteCallback owner;
    final ContentValues cv;

    UndoDeleteListener(SwipeDeleteCallback owner, ContentValues cv) {
        this.owner = owner;
        this.cv = cv;
    }

    @Override
    public void onClick(View v) {
        SQLiteDatabase db = YoushiDbHelper.getInstance(owner.fragment.getContext()).getWritableDatabase();
        db.beginTransaction();
        // CONFLICT_IGNORE skips the insert without an error when it would break a uniqueness
        // constraint.
        db.insertWithOnConflict("notes", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        db.setTransactionSuccessful();
        db.endTransaction();

        owner.fragment.getContext().getContentResolver().notifyChange(NoteTable.notesUri, null);
        owner.fragment.getContext().getContentResolver().notifyChange(NoteTable.mergeNotesUri, null);
    }

}
