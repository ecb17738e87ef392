/*
 * Lists the signed-in user's system messages, newest first, through a CursorLoader on the messages
 * provider, and marks them read as soon as they are shown. onCreate reads the default account's
 * user id and starts loader 0. Each result goes to updateMessages, which swaps it into the
 * MessageCursorAdapter2 and then sets unread system rows to read directly in SQLite. That write
 * goes around the provider, so when any row changed the method itself signals change on the
 * message and note URIs, and observers of those URIs, this loader included, reload.
 */
package com.quanelia.youshi.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.YoushiDbHelper;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NoteTable;
import com.quanelia.youshi.BaseActivity;
import com.quanelia.youshi.adapter.MessageCursorAdapter2;

public class SystemMessageFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {
	protected String tag = getClass().getSimpleName();

    /**
     * Set in onCreate before initLoader, because the loader's selection and the read update both
     * filter on it.
     */
    private String userId;

    /**
     * Created in onViewCreated and fed cursors by the loader callbacks.
     */
    private CursorAdapter adapter;

    public void updateMessages(Loader<Cursor> loader,
            Cursor cursor) {
        // swapCursor hands back the old cursor without closing it; the loader owns and closes its
        // cursors.
        adapter.swapCursor(cursor);
        // Animates the list in only when the fragment is resumed, and shows it at once otherwise.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
        // mark unread system messages as read.
        ContentValues values = new ContentValues();
        values.put("messageStatus",
                MessageTable.Status.read.ordinal());
        SQLiteDatabase wdb = YoushiDbHelper.getInstance(getContext()).getWritableDatabase();
        // Uses the same type and owner filter as the loader, plus unread status, so updateCount
        // counts only rows just marked read.
        int updateCount = wdb.update("messages", values,
                "(messageType="
                        + MessageType.system.ordinal() + " and belong=" + userId
                        + ") and messageStatus="
                        + MessageTable.Status.unRead.ordinal(), null);
        // notify refresh.
        if (updateCount > 0) {
            // Notifying messagesUri makes this fragment's own loader query again. On that pass
            // nothing is unread, updateCount is 0 and nothing is notified, so the cycle stops
            // after one extra load.
            getActivity().getContentResolver().notifyChange(MessageTable.mergeMessagesUri, null);
            getActivity().getContentResolver().notifyChange(MessageTable.messagesUri, null);
            
            // The note URIs are notified as well, so loaders on those URIs also query again.
            getActivity().getContentResolver().notifyChange(NoteTable.mergeNotesUri, null);
            getActivity().getContentResolver().notifyChange(NoteTable.notesUri, null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getUserId();

        // initLoader reuses an existing loader with id 0 across configuration changes instead of
        // starting a new query.
        getLoaderManager().initLoader(0, null, this);
    }
    


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection returns all columns; messageTime descending puts the newest message
        // first.
        CursorLoader ret = new CursorLoader(getActivity(), MessageTable.messagesUri,
                null, "messageType=" + MessageType.system.ordinal()
                        + " and belong=" + userId, null,
                "messageTime desc");
        return ret;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader,
            Cursor data) {
        updateMessages(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor before the loader closes it, so the list stops reading from it.
        adapter.swapCursor(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a BaseActivity has the syncUi title view; other hosts keep their own title.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).syncUi.setText((CharSequence) getString(R.string.title_system_message));
        } 
        // A transparent selector and cache hint remove the default row highlight and the scroll
        // background tint.
        getListView().setSelector(android.R.color.transparent);
        getListView().setCacheColorHint(getResources().getColor(android.R.color.transparent));
        adapter = new MessageCursorAdapter2(getActivity());
        setListAdapter(adapter);
    }
}
