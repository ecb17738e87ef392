package com.quanelia.zenolib.provider;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.quanelia.zenolib.util.PinyinIndexer;

import org.xml.sax.Attributes;

/**
 * Column names for the microclass table. The cover image is stored as "thumbnails" but arrives
 * from XML as "coverimage".
 */
public class ZenoContract$MicroClassEntry implements BaseColumns {
    public static final String TABLE = "microclass";
    public static final String FullName = "fullname";
    public static final String CoverImg = "thumbnails";
    public static final String WeiKePath = "weikepath";
    public static final String CreateTime = "create_time";
    public static final String UUID = "uuid";
    public static final String Flag = "microclass_flag";
    public static final String SortKey = "sort_key";
    public static final String BookLabel = "book_label";
    public static final String FileMode = "file_mode";
    public static final String FileName = "file_name";
    public String id;
    public String coverImage;
    public String weikePath;
    public String fileName;
    public String createTime;
    public String fullName;
    public String uuid;
    public String bookLabel;
    public String sortKey;
    public ZenoContract$MicroClassEntry$FLAG flag;
    /**
     * Stays SinglePage when neither the cursor nor the XML supplies a mode.
     */
    public ZenoContract$MicroClassEntry$FileMode fileMode = ZenoContract$MicroClassEntry$FileMode.SinglePage;

    /**
     * The URI takes the form account/<account>/microclass. ZenoProvider matches the account
     * segment with "#", so it must be all digits.
     */
    public static final Uri buildAccountUri(String account) {
        return ZenoContract.CONTENT_URI.buildUpon().appendPath("account").appendPath(account).appendPath(TABLE).build();
    }

    /**
     * Callers must append the search text as one more segment, because the provider only matches
     * filter/<text>.
     */
    public static final Uri buildFilterUri(String account) {
        return ZenoContract.CONTENT_URI.buildUpon().appendPath("account")
                .appendPath(account)
                .appendPath(TABLE)
                .appendPath("filter")
                .build();
    }

    /**
     * Returns null when the column is not in the cursor's projection.
     */
    private String getColumnValue(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index == -1) return null;
        return cursor.getString(index);
    }

    /**
     * A null cursor leaves every field unchanged. A missing or empty _id becomes "-1". fileMode
     * and flag keep their earlier values when their columns are empty. Non-numeric values in those
     * columns throw.
     */
    public void readFromCursor(Cursor cursor) {
        if (cursor != null) {
            id = TextUtils.isEmpty(getColumnValue(cursor, ZenoContract$MicroClassEntry._ID))
                    ? "-1"
                    : getColumnValue(cursor, ZenoContract$MicroClassEntry._ID);
            coverImage = getColumnValue(cursor, ZenoContract$MicroClassEntry.CoverImg);
            weikePath = getColumnValue(cursor, ZenoContract$MicroClassEntry.WeiKePath);
            fileName = getColumnValue(cursor, ZenoContract$MicroClassEntry.FileName);
            createTime = getColumnValue(cursor, ZenoContract$MicroClassEntry.CreateTime);
            uuid = getColumnValue(cursor, ZenoContract$MicroClassEntry.UUID);
            fullName = getColumnValue(cursor, ZenoContract$MicroClassEntry.FullName);
            sortKey = getColumnValue(cursor, ZenoContract$MicroClassEntry.SortKey);
            bookLabel = getColumnValue(cursor, ZenoContract$MicroClassEntry.BookLabel);
            String mode = getColumnValue(cursor, ZenoContract$MicroClassEntry.FileMode);
            if (!TextUtils.isEmpty(mode))
                fileMode = ZenoContract$MicroClassEntry$FileMode.fromValue(Integer.valueOf(mode));
            String flagValue = getColumnValue(cursor, ZenoContract$MicroClassEntry.Flag);
            if (!TextUtils.isEmpty(flagValue))
                flag = ZenoContract$MicroClassEntry$FLAG.fromValue(Integer.valueOf(flagValue));
        }
    }

    @SuppressLint("DefaultLocale")
    public void readFromAttributes(Attributes attributes) {
        coverImage = attributes.getValue("coverimage");
        if (!TextUtils.isEmpty(attributes.getValue("file_mode"))) {
            fileMode = ZenoContract$MicroClassEntry$FileMode.fromValue(Integer.valueOf(attributes.getValue("file_mode")));
            if (fileMode == ZenoContract$MicroClassEntry$FileMode.SinglePage && !TextUtils.isEmpty(coverImage))
                coverImage = coverImage.replace("view/source/", "");
        }
        weikePath = attributes.getValue("weikepath");
        fileName = attributes.getValue("file_name").replace(" ", "");
        createTime = attributes.getValue("create_time");
        fullName = attributes.getValue("fullname");
        bookLabel = PinyinIndexer.getInstance().toIndexText(fileName, 3).toUpperCase();

        sortKey = TextUtils.isEmpty(bookLabel) ? String.valueOf("#") : String.valueOf(bookLabel.charAt(0)).toUpperCase();
        char firstChar = sortKey.charAt(0);
        if ((firstChar < 'A' || firstChar > 'Z') && (firstChar < 'a' || firstChar > 'z')) {
            bookLabel = "#" + bookLabel;
            sortKey = "#";
        }
    }

}
