/*
 * Exposes the app's local SQLite data through a content provider: contacts, messages, notes,
 * groups and group users, plus two joined views. The static UriMatcher turns each URI into a code
 * from 1 to 14, where odd codes name a whole collection and even codes name the same path with one
 * trailing segment used as a row key. getType, insert, query, update and delete each switch on
 * that code. Each write ends by notifying the content resolver on the request URI, and query
 * registers its cursor on that URI, so open cursors learn of later changes.
 */
package com.velbetor.youshi.lib.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.GroupTable;
import com.velbetor.youshi.lib.provider.table.GroupUserTable;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NoteTable;
import com.quanelia.zenolib.util.SelectionBuilder;

public class YoushiProvider extends ContentProvider {

    /**
     * Built once in the static block and public, so other code can match URIs against the same
     * codes.
     */
    public static final UriMatcher uriMatcher;


    static{
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each path is under one authority; the "*" entries match exactly one extra segment, which
        // the methods below read as the row key.
        uriMatcher.addURI("com.velbetor.youshi.lib.provider", "contacts", 1);
        uriMatcher.addURI("com.velbetor.youshi.lib.provider", "contacts/*", 2);
        uriMatcher.addURI("com.velbetor.youshi.lib.provider", "messages", 3);
        uriMatcher.addURI("com.velbetor.youshi.lib.provider", "messages/*", 4);
        uriMatcher.addURI("com.velbetor.youshi.lib.provider", "notes", 5);
        uriMatcher.addURI("com.velbetor.youshi.lib.provider", "notes/*", 6);
        // mergeNotes and mergeMessages resolve to joined subqueries in query rather than to
        // tables; writes to mergeNotes act on the notes table, and writes to mergeMessages reach
        // the default branch.
        uriMatcher.addURI("com.velbetor.youshi.lib.provider", "mergeNotes", 7);
        uriMatcher.addURI("com.velbetor.youshi.lib.provider", "mergeNotes/*", 8);
        uriMatcher.addURI("com.velbetor.youshi.lib.provider", "groups", 9);
        uriMatcher.addURI("com.velbetor.youshi.lib.provider", "groups/*", 10);
        uriMatcher.addURI("com.velbetor.youshi.lib.provider", "groupUsers", 11);
        uriMatcher.addURI("com.velbetor.youshi.lib.provider", "groupUsers/*", 12);
        uriMatcher.addURI("com.velbetor.youshi.lib.provider", "mergeMessages", 13);
        uriMatcher.addURI("com.velbetor.youshi.lib.provider", "mergeMessages/*", 14);


    }

    /**
     * Set in onCreate, which the platform calls before the other provider callbacks.
     */
    private YoushiDbHelper dbHelper;



    @Override
    public boolean onCreate() {
        // One helper (one connection) for the provider and the services (ChatDataStore), so that a transaction
        // on one does not block the other.
        dbHelper = YoushiDbHelper.instance = new YoushiDbHelper(getContext());
        // Returning true reports a successful start; the database is opened on demand by the
        // get...Database calls in each method.
        return true;
    }


    /**
     * Return type for contentProvider
     */
    @Nullable
    @Override
    public String getType(Uri uri) {
        String type;
        // Each code maps to a MIME type string held by its table class; code 4, for example,
        // yields MessageTable.messageType for a single message.
        switch (uriMatcher.match(uri)) {
            case 1:
                type = ContactTable.contactsType;
                break;
            case 2:
                type = ContactTable.contactType;
                break;
            case 3:
                type = MessageTable.messagesType;
                break;
            case 4:
                type = MessageTable.messageType;
                break;
            case 5:
                type =  NoteTable.notesType;
                break;
            case 6:
                type = NoteTable.noteType;
                break;
            case 7:
                type = NoteTable.mergeNotesType;
                break;
            case 8:
                type = NoteTable.mergeNoteType;
                break;
            case 9:
                type = GroupTable.groupsType;
                break;
            case 10:
                type = GroupTable.groupType;
                break;
            case 11:
                type = GroupUserTable.groupUsersType;
                break;
            case 12:
                type = GroupUserTable.groupUserType;
                break;
            case 13:
                type = MessageTable.mergeMessagesType;
                break;
            case 14:
                type = MessageTable.mergeMessageType;
                break;
            default:
                // Any URI the matcher does not know ends here, so callers get an exception instead
                // of a null type.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return type;
    }


    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        assert database != null;
        long retValue;
        Uri result;
        // Only the four collection URIs for contacts, messages, groups and group users accept
        // inserts; notes and both merge views reach the default branch.
        switch (uriMatcher.match(uri)) {
            case 1:
                // insertOrThrow throws on a failed insert instead of returning -1, so no URI is
                // built and no change is notified for a failed row.
                retValue = database.insertOrThrow("contacts", null, values);
                // The new row id is appended to the collection URI; a contact stored as row 42
                // comes back as contactsUri + "/42", which the matcher reads as code 2.
                result = Uri.parse(ContactTable.contactsUri + "/" + retValue);
                break;
            case 3:
                retValue = database.insertOrThrow("messages", null, values);
                result = Uri.parse(MessageTable.messagesUri + "/" + retValue);
                break;
            case 9:
                retValue = database.insertOrThrow("groups", null, values);
                result = Uri.parse(GroupTable.groupsUri + "/" + retValue);
                break;
            case 11:
                retValue = database.insertOrThrow("groupUsers", null, values);
                result = Uri.parse(GroupUserTable.groupUsersUri + "/" + retValue);
                break;
            // Single-row URIs are recognised but rejected, since a row that is being inserted has
            // no id yet.
            case 2:
            case 4:
            case 10:
            case 12:

                throw new UnsupportedOperationException("Insert not supported on URI: " + uri);
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        Context context = getContext();
        assert context != null;
        // Fires only after the row is written; false means the change is not passed on as a
        // network sync request.
        context.getContentResolver().notifyChange(uri, null, false);
        return result;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String table;
        SelectionBuilder sqlBuilder = new SelectionBuilder();
        switch (uriMatcher.match(uri)) {
            // Each single-row case adds an id filter and then falls through, with no break, into
            // its collection case, which sets the table for both.
            case 2:
                sqlBuilder.where("_id=?", uri.getLastPathSegment());
            case 1:
                table = "contacts";
                break;
            case 4:
                sqlBuilder.where("_id=?", uri.getLastPathSegment());
            case 3:
                table = "messages";
                break;
            case 6:
                sqlBuilder.where("_id=?", uri.getLastPathSegment());
            case 5:
                table = "notes";
                break;
            case 8:
                // Filters on noteId, the alias the subquery gives notes._id, because the
                // subquery's plain _id column holds contacts._id.
                sqlBuilder.where("noteId=?", uri.getLastPathSegment());
            case 7:
                // The table name is a parenthesised SELECT, so the query runs against it as a
                // derived table and selections can use its aliases such as noteId, groupId and
                // unread_count.
                StringBuilder sql = new StringBuilder();
                sql.append("(SELECT notes._id as noteId,notes.belong,notes.guid,messages.messageType, ");
                // unread_count counts messages with the same messageType and belong and a
                // messageStatus of 5; for types 3 and 4 it also requires the same goalId, while
                // for types 1 and 2 it spans every goalId.
                sql.append("(select count(*) from messages a where a.messageType=messages.messageType and a.belong=messages.belong and ((a.messageType in (1,2) and a.messageStatus=5) or (a.messageType in (3,4) and a.goalId=messages.goalId and a.messageStatus=5)) ) as unread_count");
                sql.append(", messages.goalId , messages.messageTime, messages.message, messages.messageStatus, contacts._id, contacts.displayName, contacts.contactType, contacts.gender, contacts.originAvatarPath, contacts.isOnline, contacts.contactStatus, groups._id as groupId, groups.name FROM notes");
                // Each note finds its message by guid; contacts and groups are both joined on
                // goalId and belong, and the columns of whichever join finds no row stay null.
                sql.append(" LEFT JOIN messages ON notes.guid=messages.guid ");
                sql.append(" LEFT JOIN contacts ON contacts._id=messages.goalId AND contacts.belong=messages.belong");
                sql.append(" LEFT JOIN groups ON groups._id=messages.goalId AND groups.belong=messages.belong");
                sql.append(")");
                table = sql.toString();
                break;
            case 10:
                sqlBuilder.where("_id=?", uri.getLastPathSegment());
            case 9:
                table = "groups";
                break;
            case 12:
                sqlBuilder.where("_id=?", uri.getLastPathSegment());
            case 11:
                table = "groupUsers";
                break;
            case 14:
                // The subquery's _id is the contact's; the message's own id is messageRowId.
                sqlBuilder.where("messageRowId=?", uri.getLastPathSegment());
            case 13:
                StringBuilder sql1 = new StringBuilder();
                // The message id is aliased to messageRowId so it does not clash with contacts._id
                // in the result.
                sql1.append("(SELECT  messages._id as messageRowId, messages.messageType, messages.belong, messages.goalId, messages.fromId, messages.toId, messages.guid, messages.messageTime, messages.message, messages.messageStatus, ");
                sql1.append("contacts._id, contacts.displayName, contacts.contactType, contacts.gender, contacts.originAvatarPath, contacts.isOnline, contacts.contactStatus, ");
                sql1.append("groupUsers._id as groupUserId, groupUsers.name  ");
                sql1.append("FROM messages");
                sql1.append(" LEFT JOIN contacts ON contacts._id=messages.goalId AND contacts.belong=messages.belong");
                // A group-user row joins only if it belongs to the group named by goalId and is
                // the sender named by fromId.
                sql1.append(" LEFT JOIN groupUsers ON groupUsers.groupId=messages.goalId AND groupUsers._id=messages.fromId AND groupUsers.belong=messages.belong");
                sql1.append(")");
                table = sql1.toString();
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // The caller's selection and arguments are added after any id filter, on the plain table
        // or the subquery chosen above.
        sqlBuilder.table(table).where(selection, selectionArgs);
        Cursor cursor = sqlBuilder.query(database, projection, sortOrder);
        Context context = getContext();
        assert context != null;
        // Registering on the request URI lets later notifyChange calls on this URI, or on paths
        // below it, reach the cursor.
        cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SelectionBuilder sqlBuilder = new SelectionBuilder();
        int count = 0;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // The codes match those in query, but 13 and 14 reach the default branch and throw, and 7
        // and 8 update the notes table directly.
        switch (uriMatcher.match(uri)) {
            case 1:
                count = sqlBuilder.table("contacts").where(selection, selectionArgs).update(database, values);
                break;
            case 2:
                // The id filter is added before the caller's selection, so a single-row update is
                // limited to the row named in the URI.
                count = sqlBuilder.table("contacts").where("_id=?", uri.getLastPathSegment()).where(selection, selectionArgs).update(database, values);
                break;
            case 3:
                count = sqlBuilder.table("messages").where(selection, selectionArgs).update(database, values);
                break;
            case 4:
                count = sqlBuilder.table("messages").where("_id=?", uri.getLastPathSegment()).where(selection, selectionArgs).update(database, values);
                break;
            case 5:
                count = sqlBuilder.table("notes").where(selection, selectionArgs).update(database, values);
                break;
            case 6:
                count = sqlBuilder.table("notes").where("_id=?", uri.getLastPathSegment()).where(selection, selectionArgs).update(database, values);
                break;
            case 7:
                count = sqlBuilder.table("notes").where(selection, selectionArgs).update(database, values);
                break;
            case 8:
                // The last segment is matched against notes._id, the same value that query exposes
                // as noteId for this URI.
                count = sqlBuilder.table("notes").where("_id=?", uri.getLastPathSegment()).where(selection, selectionArgs).update(database, values);
                break;
            case 9:
                count = sqlBuilder.table("groups").where(selection, selectionArgs).update(database, values);
                break;
            case 10:
                count = sqlBuilder.table("groups").where("_id=?", uri.getLastPathSegment()).where(selection, selectionArgs).update(database, values);
                break;
            case 11:
                count = sqlBuilder.table("groupUsers").where(selection, selectionArgs).update(database, values);
                break;
            case 12:
                count = sqlBuilder.table("groupUsers").where("_id=?", uri.getLastPathSegment()).where(selection, selectionArgs).update(database, values);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        Context context = getContext();
        assert context != null;
        // Runs regardless of count, so observers are notified even when no row changed.
        context.getContentResolver().notifyChange(uri, null, false);
        return count;
    }



    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SelectionBuilder sqlBuilder = new SelectionBuilder();
        int count = 0;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Uses the same code table as update; 13 and 14 reach the default branch and throw.
        switch (uriMatcher.match(uri)) {
            case 1:
                count = sqlBuilder.table("contacts").where(selection, selectionArgs).delete(database);
                break;
            case 2:
                count = sqlBuilder.table("contacts").where("_id=?", uri.getLastPathSegment()).where(selection, selectionArgs).delete(database);
                break;
            case 3:
                count = sqlBuilder.table("messages").where(selection, selectionArgs).delete(database);
                break;
            case 4:
                count = sqlBuilder.table("messages").where("_id=?", uri.getLastPathSegment()).where(selection, selectionArgs).delete(database);
                break;
            case 5:
                count = sqlBuilder.table("notes").where(selection, selectionArgs).delete(database);
                break;
            case 6:
                count = sqlBuilder.table("notes").where("_id=?", uri.getLastPathSegment()).where(selection, selectionArgs).delete(database);
                break;
            case 7:
                count = sqlBuilder.table("notes").where(selection, selectionArgs).delete(database);
                break;
            case 8:
                // As in update, a mergeNotes single-row URI deletes the note whose _id is the last
                // segment.
                count = sqlBuilder.table("notes").where("_id=?", uri.getLastPathSegment()).where(selection, selectionArgs).delete(database);
                break;
            case 9:
                count = sqlBuilder.table("groups").where(selection, selectionArgs).delete(database);
                break;
            case 10:
                count = sqlBuilder.table("groups").where("_id=?", uri.getLastPathSegment()).where(selection, selectionArgs).delete(database);
                break;
            case 11:
                count = sqlBuilder.table("groupUsers").where(selection, selectionArgs).delete(database);
                break;
            case 12:
                count = sqlBuilder.table("groupUsers").where("_id=?", uri.getLastPathSegment()).where(selection, selectionArgs).delete(database);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        Context context = getContext();
        assert context != null;
        // Observers of the URI are told after the delete, including when no row matched.
        context.getContentResolver().notifyChange(uri, null, false);
        return count;
    }


}
