/*
 * Exposes each account's microclass table through content URIs of the form
 * account/<digits>/microclass, optionally followed by /<id> or /filter/<text>. Every call takes
 * the account name from the second path segment and opens that account's database through the
 * shared static helper. It then resolves the table and extra conditions from the matched URI code
 * and runs the statement through SelectionBuilder. Writes notify observers of the request URI only
 * when rows changed, and returned cursors watch that URI.
 */
package com.quanelia.zenolib.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.google.common.base.Objects;
import com.quanelia.zenolib.util.SelectionBuilder;

import java.util.List;

public class ZenoProvider extends ContentProvider {
    /**
     * Filled once in the static block; # matches a run of digits and * matches any text within one
     * segment.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int MICRO_CLASSES = 17;
    private static final int MICRO_CLASSES_SINGLE = 18;
    private static final int MICRO_CLASSES_FILTER = 19;

    /**
     * Only one helper is kept at a time, for the account most recently asked for.
     */
    public static AccountDbHelper dbHelper;

    static {
        uriMatcher.addURI(ZenoContract.CONTENT_URI.getAuthority(), "account/#/" + ZenoContract.MicroClassEntry.TABLE, MICRO_CLASSES);
        uriMatcher.addURI(ZenoContract.CONTENT_URI.getAuthority(), "account/#/" + ZenoContract.MicroClassEntry.TABLE + "/#", MICRO_CLASSES_SINGLE);
        uriMatcher.addURI(ZenoContract.CONTENT_URI.getAuthority(), "account/#/" + ZenoContract.MicroClassEntry.TABLE + "/filter/*", MICRO_CLASSES_FILTER);
    }

    /**
     * Reuses the cached helper when the account name is unchanged and replaces it otherwise, so
     * alternating between two accounts builds a new helper on every switch.
     */
    public static AccountDbHelper getHelper(Context context, String accountName) {
        if (dbHelper == null)
            dbHelper = new AccountDbHelper(context, accountName);
        else if (!Objects.equal(dbHelper.getAccountName(), accountName))
            dbHelper = new AccountDbHelper(context, accountName);
        return dbHelper;
    }

    /**
     * All three codes share the microclass table; any other code yields null.
     */
    private String tableFor(int code) {
        switch (code) {
            case MICRO_CLASSES_SINGLE:
            case MICRO_CLASSES_FILTER:
            case MICRO_CLASSES:
                return ZenoContract.MicroClassEntry.TABLE;
        }
        return null;
    }

    /**
     * Turns the search text into a LIKE pattern that matches it as a subsequence: "ab" becomes
     * "%a%b%", which matches "XAYB" because LIKE ignores ASCII case. Null or empty input gives "",
     * which only matches an empty label.
     */
    private String likePattern(String pattern) {
        StringBuffer buf = new StringBuffer();
        if (pattern == null || Objects.equal(pattern, "")) return buf.toString();
        buf.append("%");
        for (int i = 0; i < pattern.length(); i++) {
            buf.append(pattern.charAt(i));
            buf.append("%");
        }
        return buf.toString();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        List<String> pathSegments = uri.getPathSegments();
        // Guards the get(1) below: a URI needs at least the account, name and table segments
        // before the matcher is consulted.
        if (pathSegments.size() > 2 && Objects.equal(pathSegments.get(0), "account")) {
            String accountName = uri.getPathSegments().get(1);
            AccountDbHelper helper = getHelper(getContext(), accountName);
            SQLiteDatabase db = helper.getWritableDatabase();
            SelectionBuilder builder = new SelectionBuilder();
            int code = uriMatcher.match(uri);
            builder.table(tableFor(code)).where(selection, selectionArgs);
            switch (code) {
                case MICRO_CLASSES:
                    count += builder.delete(db);
                    break;
                case MICRO_CLASSES_SINGLE:
                    // The caller's selection was already added above; this adds the _id condition
                    // taken from the last segment.
                    count += builder.where(ZenoContract.MicroClassEntry._ID + "=?", uri.getLastPathSegment()).delete(db);
                    break;
                default:
                    return 0;
            }
            if (count > 0) {
                assert (getContext() != null);
                // Passing false for syncToNetwork means the change does not request a sync adapter
                // upload.
                getContext().getContentResolver().notifyChange(uri, null, false);
            }
            return count;
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Collection and filter URIs share the directory type, the single-row URI gets the item
        // type, and unmatched URIs give null.
        switch (uriMatcher.match(uri)) {
            case MICRO_CLASSES:
                return "vnd.android.cursor.dir/vnd.basiccontactsyncadapter.groups";
            case MICRO_CLASSES_FILTER:
                return "vnd.android.cursor.dir/vnd.basiccontactsyncadapter.groups";
            case MICRO_CLASSES_SINGLE:
                return "vnd.android.cursor.item/vnd.basiccontactsyncadapter.group";
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri newUri = null;
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() > 2 && Objects.equal(pathSegments.get(0), "account")) {
            String accountName = uri.getPathSegments().get(1);
            AccountDbHelper helper = getHelper(getContext(), accountName);
            SQLiteDatabase db = helper.getWritableDatabase();
            assert (getContext() != null);
            assert (db != null);
            // Only the collection URI inserts; other matched codes return null without writing.
            switch (uriMatcher.match(uri)) {
                case MICRO_CLASSES:
                    // insertOrThrow throws SQLException on failure instead of returning -1.
                    long id = db.insertOrThrow(ZenoContract.MicroClassEntry.TABLE, null, values);
                    // For example, id 12 for account 5 yields .../account/5/microclass/12, which
                    // matches MICRO_CLASSES_SINGLE.
                    newUri = Uri.parse(ZenoContract.MicroClassEntry.buildAccountUri(accountName) + "/" + id);
                    getContext().getContentResolver().notifyChange(uri, null, false);
                    break;
            }
            return newUri;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // No database is opened here; getHelper makes helpers lazily for each request.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays null when the URI is not account-scoped or matches no code.
        Cursor cursor = null;
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() > 2 && Objects.equal(pathSegments.get(0), "account")) {
            String accountName = uri.getPathSegments().get(1);
            AccountDbHelper helper = getHelper(getContext(), accountName);
            SQLiteDatabase db = helper.getReadableDatabase();
            SelectionBuilder builder = new SelectionBuilder();
            int code = uriMatcher.match(uri);
            builder.table(tableFor(code));
            switch (code) {
                case MICRO_CLASSES_FILTER:
                    // No break: the label filter is added, and then the case below applies the
                    // caller's selection and runs the query. The segment is returned already
                    // decoded, so encoded search text matches.
                    builder.where("book_label like ?", likePattern(uri.getLastPathSegment()));
                case MICRO_CLASSES:
                    builder.where(selection, selectionArgs);
                    cursor = builder.query(db, projection, sortOrder);
                    assert (getContext() != null);
                    // Ties the cursor to the request URI, so a notifyChange on that URI from
                    // insert, update or delete marks it for reloading.
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    break;
                case MICRO_CLASSES_SINGLE:
                    // Only the _id condition applies here, so the caller's selection and arguments
                    // play no part in single-row queries.
                    builder.where(ZenoContract.MicroClassEntry._ID + "=?", uri.getLastPathSegment());
                    cursor = builder.query(db, projection, sortOrder);
                    assert (getContext() != null);
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    break;
            }
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() > 2 && Objects.equal(pathSegments.get(0), "account")) {
            String accountName = uri.getPathSegments().get(1);
            AccountDbHelper helper = getHelper(getContext(), accountName);
            SQLiteDatabase db = helper.getWritableDatabase();
            assert (getContext() != null);
            int code = uriMatcher.match(uri);
            SelectionBuilder builder = new SelectionBuilder();
            // Same flow as delete: the caller's selection comes first, single-row URIs add the _id
            // condition, and observers are notified only when rows changed.
            builder.table(tableFor(code)).where(selection, selectionArgs);
            switch (code) {
                case MICRO_CLASSES:
                    count += builder.update(db, values);
                    break;
                case MICRO_CLASSES_SINGLE:
                    count += builder.where(ZenoContract.MicroClassEntry._ID + "=?", uri.getLastPathSegment()).update(db, values);
                    break;
                default:
                    return 0;
            }
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null, false);
            }
            return count;
        }
        return 0;
    }
}
