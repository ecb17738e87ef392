/*
 * Defines the provider authority, the microclass table and column names, and a row object that can
 * be filled from a database cursor or from XML row attributes. AccountDbHelper builds its schema
 * from these names, and ZenoProvider routes the URIs built here. Flag and file mode are stored as
 * enum ordinals and decoded back through the two fromValue methods, which fall back to the first
 * constant.
 */
package com.quanelia.zenolib.provider;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import com.quanelia.zenolib.util.PinyinIndexer;
import org.xml.sax.Attributes;

public class ZenoContract {
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.quanelia.zenolib.sync.basiccontactsyncadapter");

    public static class MicroClassEntry implements BaseColumns {
        public static final String TABLE = "microclass";
        public static final String FullName = "fullname";
        public static final String CoverImg = "thumbnails";
        public static final String WeiKePath = "weikepath";
        public static final String CreateTime = "create_time";
        public static final String UUID = "uuid";
        public static final String Flag = "microclass_flag";
        public static final String SortKey = "sort_key";
        public static final String BookLabel = "book_label";
        public static final String FileModeColumn = "file_mode";
        public static final String FileName = "file_name";
        /**
         * Filled by readFromCursor, where "-1" stands for a missing or empty _id.
         */
        public String id;
        public String coverImage;
        public String weikePath;
        public String fileName;
        public String createTime;
        public String fullName;
        public String uuid;
        public String bookLabel;
        public String sortKey;
        public FLAG flag;
        /**
         * Stays SinglePage when the stored or parsed mode is empty.
         */
        public FileMode fileMode = FileMode.SinglePage;

        /**
         * For example, account "5" yields .../account/5/microclass; ZenoProvider's matcher uses #
         * for the account segment, so only account names made of digits match.
         */
        public static final Uri buildAccountUri(String account) {
            return ZenoContract.CONTENT_URI.buildUpon().appendPath("account").appendPath(account).appendPath(TABLE).build();
        }

        public static final Uri buildFilterUri(String account) {
            return ZenoContract.CONTENT_URI.buildUpon().appendPath("account")
                    .appendPath(account)
                    .appendPath(TABLE)
                    .appendPath("filter")
                    .build();
        }

        private String getColumnValue(Cursor cursor, String column) {
            int index = cursor.getColumnIndex(column);
            // -1 means the column is not in the cursor's projection, and the field is then set to
            // null rather than failing.
            if (index == -1) return null;
            return cursor.getString(index);
        }

        public void readFromCursor(Cursor cursor) {
            // The cursor must already be positioned on a row; a null cursor leaves every field
            // unchanged.
            if (cursor != null) {
                id = TextUtils.isEmpty(getColumnValue(cursor, MicroClassEntry._ID))
                        ? "-1"
                        : getColumnValue(cursor, MicroClassEntry._ID);
                coverImage = getColumnValue(cursor, MicroClassEntry.CoverImg);
                weikePath = getColumnValue(cursor, MicroClassEntry.WeiKePath);
                fileName = getColumnValue(cursor, MicroClassEntry.FileName);
                createTime = getColumnValue(cursor, MicroClassEntry.CreateTime);
                uuid = getColumnValue(cursor, MicroClassEntry.UUID);
                fullName = getColumnValue(cursor, MicroClassEntry.FullName);
                sortKey = getColumnValue(cursor, MicroClassEntry.SortKey);
                bookLabel = getColumnValue(cursor, MicroClassEntry.BookLabel);
                String mode = getColumnValue(cursor, MicroClassEntry.FileModeColumn);
                if (!TextUtils.isEmpty(mode))
                    fileMode = FileMode.fromValue(Integer.valueOf(mode));
                String flagValue = getColumnValue(cursor, MicroClassEntry.Flag);
                // flag stays null when the column is empty, whereas fileMode keeps its default.
                if (!TextUtils.isEmpty(flagValue))
                    flag = FLAG.fromValue(Integer.valueOf(flagValue));
            }
        }

        @SuppressLint("DefaultLocale")
        public void readFromAttributes(Attributes attributes) {
            coverImage = attributes.getValue("coverimage");
            if (!TextUtils.isEmpty(attributes.getValue("file_mode"))) {
                fileMode = FileMode.fromValue(Integer.valueOf(attributes.getValue("file_mode")));
                if (fileMode == FileMode.SinglePage && !TextUtils.isEmpty(coverImage))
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

        /**
         * Constants are stored by ordinal, so reordering them or inserting one in the middle
         * changes what saved rows mean.
         */
        public enum FLAG
            {
                RECOMMEND,//0推荐
                MINE,//1 我的
                UPLOADED;//2上传

                public static FLAG fromValue(int value)
                {
                    // For example, 2 gives UPLOADED, while 5 or -1 match no ordinal and give
                    // RECOMMEND.
                    FLAG _return = FLAG.RECOMMEND;
                    for (FLAG mode : values())
                        if (mode.ordinal() == value)
                        {
                            _return = mode;
                            break;
                        }
                    return _return;
                }
            }

        public enum FileMode
            {
                SinglePage,
                MultiplePages;
                public static FileMode fromValue(int value)
                {
                    // 1 gives MultiplePages; any other value gives SinglePage.
                    FileMode _return = FileMode.SinglePage;
                    for (FileMode mode : values())
                        if (mode.ordinal() == value)
                        {
                            _return = mode;
                            break;
                        }
                    return _return;
                }
            }
    }
}
