/*
 * Swipe handler for the conversation list that deletes the swiped conversation and offers an undo.
 * It reads the matching row from the notes table by guid, copies five of its columns into
 * ContentValues and deletes through the merged notes URI. On success it shows a snackbar whose
 * undo action hands those values to UndoDeleteListener.
 */
package com.quanelia.youshi.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.provider.table.NoteTable;
import com.quanelia.youshi.adapter.ContactViewHolder3;

class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {

    final ConversationsFragment fragment;
    final FloatingActionButton fab;

    SwipeDeleteCallback(ConversationsFragment fragment, int dragDirs, int swipeDirs, FloatingActionButton fab) {
        super(dragDirs, swipeDirs);
        this.fragment = fragment;
        this.fab = fab;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false rejects every move, which only matters if drag directions other than 0
        // are passed in.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        final String noteGuid = ((ContactViewHolder3)viewHolder).guid;
        // The row is read before the delete because the undo needs its values afterwards.
        Cursor cur = fragment.getContext().getContentResolver().query(NoteTable.notesUri, null, "guid=?", new String[]{noteGuid}, null);
        if (cur != null){
            // An unmatched guid gives an empty cursor, so nothing is deleted.
            if (cur.moveToFirst()){
                final ContentValues cv = new ContentValues();
                cv.put("goalId", cur.getInt(cur.getColumnIndex("goalId")));
                cv.put("belong", cur.getInt(cur.getColumnIndex("belong")));
                cv.put("guid", cur.getString(cur.getColumnIndex("guid")));
                cv.put("messageType", cur.getInt(cur.getColumnIndex("messageType")));
                cv.put("priority", cur.getInt(cur.getColumnIndex("priority")));
                int affect = fragment.getContext().getContentResolver().delete(NoteTable.mergeNotesUri, "guid=?", new String[]{noteGuid});
                // No snackbar appears when nothing was deleted; the cursor is closed below in both
                // cases.
                if (affect > 0){
                    Snackbar snackbar = Snackbar.make(fab, R.string.deleteSucceed, Snackbar.LENGTH_LONG)
                            .setAction(R.string.undo, new UndoDeleteListener(this, cv))
                            .setActionTextColor(ContextCompat.getColor(fragment.getContext(), R.color.colorAccent));
                    snackbar.show();
                }
            }
            cur.close();
        }
    }
}
