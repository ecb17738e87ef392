/*
 * Creates and upgrades one SQLite database per account, holding the microclass table whose column
 * names come from ZenoContract.MicroClassEntry. Creation builds the full table. An upgrade reuses
 * that creation step and then adds, one by one, any column an older schema lacks, so existing rows
 * are kept.
 */
package com.quanelia.zenolib.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccountDbHelper extends SQLiteOpenHelper {
    private String accountName;
    public AccountDbHelper(Context context,String accountName) {
        // Each account gets its own file, so account "5" opens "5.db"; raising the version 14
        // makes existing files go through onUpgrade.
        super(context, accountName+".db", null, 14);
        this.accountName = accountName;
    }

    public String getAccountName() {
        return this.accountName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY aliases the SQLite rowid, so an insert without an id gets the
        // next one assigned, and ZenoProvider returns that id in the new row's URI.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ZenoContract.MicroClassEntry.TABLE + "("
                + "_id INTEGER PRIMARY KEY,"
                + ZenoContract.MicroClassEntry.FullName + " TEXT,"
                + ZenoContract.MicroClassEntry.CoverImg + " TEXT,"
                + ZenoContract.MicroClassEntry.WeiKePath + " TEXT,"
                + ZenoContract.MicroClassEntry.CreateTime + " TEXT,"
                + ZenoContract.MicroClassEntry.FileModeColumn + " TEXT,"
                + ZenoContract.MicroClassEntry.UUID + " TEXT,"
                + ZenoContract.MicroClassEntry.Flag + " INTEGER,"
                + ZenoContract.MicroClassEntry.SortKey + " TEXT,"
                + ZenoContract.MicroClassEntry.BookLabel + " TEXT,"
                + ZenoContract.MicroClassEntry.FileName + " TEXT "
                +")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // CREATE TABLE IF NOT EXISTS does nothing when the table already exists and creates it
        // complete when it does not.
        onCreate(db);
        String table = ZenoContract.MicroClassEntry.TABLE;
        addColumnIfMissing(db, table, ZenoContract.MicroClassEntry.FullName, "TEXT");
        addColumnIfMissing(db, table, ZenoContract.MicroClassEntry.CoverImg, "TEXT");
        addColumnIfMissing(db, table, ZenoContract.MicroClassEntry.WeiKePath, "TEXT");
        addColumnIfMissing(db, table, ZenoContract.MicroClassEntry.CreateTime, "TEXT");
        addColumnIfMissing(db, table, ZenoContract.MicroClassEntry.FileModeColumn, "TEXT");
        addColumnIfMissing(db, table, ZenoContract.MicroClassEntry.UUID, "TEXT");
        addColumnIfMissing(db, table, ZenoContract.MicroClassEntry.Flag, "INTEGER");
        addColumnIfMissing(db, table, ZenoContract.MicroClassEntry.SortKey, "TEXT");
        addColumnIfMissing(db, table, ZenoContract.MicroClassEntry.BookLabel, "TEXT");
        addColumnIfMissing(db, table, ZenoContract.MicroClassEntry.FileName, "TEXT");
    }

    private void addColumnIfMissing(SQLiteDatabase db, String table, String column, String type) {
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIdx = c.getColumnIndex("name");
            while (c.moveToNext()) {
                if (column.equalsIgnoreCase(c.getString(nameIdx))) {
                    return;
                }
            }
        } finally {
            c.close();
        }
        // Added columns go to the end of the table and hold NULL in existing rows; readFromCursor
        // looks columns up by name, so their order does not matter.
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
    }
}
