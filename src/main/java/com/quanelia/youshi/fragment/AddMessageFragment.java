/*
 * Lists the signed-in user's add-type messages that other users sent, newest first, using a
 * CursorLoader on the messages URI. onCreate reads the user id from the default account, and
 * onViewCreated builds the adapter and starts loader 0. Each finished load goes through
 * updateMessages, which swaps the cursor into the adapter. It then marks the user's unread add
 * messages as read by writing straight to the database, and notifies the message and note URIs
 * when any row changed. userId must be set before the loader starts, because both the query and
 * the update embed it.
 */
package com.quanelia.youshi.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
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
import com.quanelia.youshi.adapter.AddMessageAdapter;

public class AddMessageFragment extends ListFragment implements LoaderManager.LoaderCallbacks {
    private CursorAdapter adapter;
    protected String tag;
    private String userId;

    public AddMessageFragment() {
        super();
        tag = getClass().getSimpleName();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateMessages(loader, (Cursor) data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Uri uri = MessageTable.messagesUri;
        // Keeps rows owned by this user, of the add type, that this user did not send. The user id
        // and the enum ordinal are joined into the text as literal values, so no selection args
        // are passed.
        String selection = "belong="
                + userId
                + " and "
                + "messageType="
                + MessageType.add.ordinal() + " and " + "fromId!=" + userId;
        // Newest messages come first.
        String sortOrder = "messageTime desc";
        return new CursorLoader(getActivity(), uri, null, selection, null, sortOrder);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor so the list stops using one the loader is about to release.
        adapter.swapCursor(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, so the id is ready when the loader query is built.
        userId = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getUserId();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).syncUi.setTitle(getString(R.string.title_add_message));
        }
        getListView().setSelector(android.R.color.transparent);
        // A transparent selector and cache hint stop rows from being highlighted or tinted while
        // pressed or scrolling.
        getListView().setCacheColorHint(ContextCompat.getColor(getContext(), android.R.color.transparent));
        adapter = new AddMessageAdapter(getActivity());
        setListAdapter(adapter);
        // This fragment is the loader callback. If loader 0 already exists, for example after the
        // view is re-created, its last result is delivered again and no new loader is created.
        getLoaderManager().initLoader(0, null, this);
    }

    public void updateMessages(
            android.support.v4.content.Loader loader,
            Cursor cursor
    ) {
        adapter.swapCursor(cursor);
        // The list appears with an animation only when the fragment is resumed. During creation or
        // restore it appears at once.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }

        int rows;
        ContentValues contentValues = new ContentValues();
        contentValues.put("messageStatus",
                MessageTable.Status.read.ordinal());
        // The update goes straight to SQLite, not through the content resolver, so no observer
        // hears about it unless notifyChange is called below.
        SQLiteDatabase database = YoushiDbHelper.getInstance(getContext()).getWritableDatabase();
        // mark the user's unread add messages as read

        rows = database.update("messages", contentValues,
                "belong=" + userId
                        + " and "
                        + "messageType="
                        + MessageType.add.ordinal()
                        + " and " + "messageStatus="
                        + MessageTable.Status.unRead.ordinal(), null);

        // Only notify when something changed. Notifying messagesUri can make this fragment's own
        // loader reload and call updateMessages again, and this guard stops that cycle once no
        // unread rows are left.
        if (rows > 0) {
            getActivity().getContentResolver().notifyChange(MessageTable.mergeMessagesUri, null);
            getActivity().getContentResolver().notifyChange(MessageTable.messagesUri, null);
            getActivity().getContentResolver().notifyChange(NoteTable.mergeNotesUri, null);
            getActivity().getContentResolver().notifyChange(NoteTable.notesUri, null);
        }

    }

}
