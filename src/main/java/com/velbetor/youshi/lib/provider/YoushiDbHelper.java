/*
 * Opens the app's single SQLite database file and creates the five tables for contacts, messages,
 * notes, groups and group members on first use. getInstance hands out one shared helper, which
 * ChatDataStore uses for every write. A version change drops all tables and rebuilds them,
 * discarding stored data.
 */
package com.velbetor.youshi.lib.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class YoushiDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "youshi.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade when an existing database is opened.
	 */
	private static final int DATABASE_VERSION = 1;
	public static YoushiDbHelper instance = null;

	public YoushiDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Lazily creates the shared helper on the first call; later calls return it and ignore their
	 * context argument, so the context from the first caller is the one kept.
	 */
	public static YoushiDbHelper getInstance(Context context) {
		if (instance == null)
			instance = new YoushiDbHelper(context);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// contacts, groups and groupUsers declare no primary key, so their rows are picked out by
		// _id together with belong in the updates and deletes that use them.
		db.execSQL("CREATE TABLE IF NOT EXISTS contacts ("
				+ "_id INTEGER ,"
				+ "belong INTEGER,"
				+ "nickName TEXT,"
				+ "flag INTEGER,"
				+ "role INTEGER,"
				+ "symbol INTEGER,"
				+ "mirror INTEGER,"
				+ "catName TEXT,"
				+ "email TEXT,"
				+ "emailAddress TEXT,"
				+ "mobile TEXT,"
				+ "innerId TEXT,"
				+ "fullName TEXT,"
				+ "realName TEXT,"
				+ "personMessage TEXT,"
				+ "moreInfo TEXT,"
				+ "registerTime LONG,"
				+ "loginTime LONG,"
				+ "contactStatus INTEGER,"
				+ "isOnline BOOLEAN,"
				+ "epType INTEGER,"
				+ "isFriend BOOLEAN,"
				+ "displayName TEXT,"
				+ "sortKey TEXT,"
				+ "bookLabel TEXT,"
				+ "contactType INTEGER,"
				+ "gender INTEGER,"
				+ "gradeId INTEGER,"
				+ "classId INTEGER,"
				+ "schoolId INTEGER,"
				+ "schoolName TEXT,"
				+ "headPicStatus TEXT,"
				+ "originAvatarPath TEXT,"
				+ "smallAvatarPath TEXT,"
				+ "website TEXT,"
				+ "point INTEGER,"
				+ "level TEXT,"
				+ "exp INTEGER,"
				+ "draft TEXT,"
				+ "levelName TEXT)");

		// guid is UNIQUE here, which is what lets insertMessage's CONFLICT_IGNORE skip a message
		// that is already stored; messageType and messageStatus hold enum ordinals.
		db.execSQL("CREATE TABLE IF NOT EXISTS messages ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "belong INTEGER,"
				+ "goalId INTEGER,"
				+ "fromId INTEGER,"
				+ "toId INTEGER,"
				+ "messageType INTEGER,"
				+ "guid TEXT UNIQUE,"
				+ "messageTime LONG,"
				+ "message TEXT,"
				+ "messageId INTEGER,"
				+ "extend TEXT,"
				+ "hasProcessed BOOLEAN,"
				+ "messageStatus INTEGER)");
		
		// notes rows are matched by goalId, belong and messageType when ChatDataStore deletes a
		// contact or group.
		db.execSQL("CREATE TABLE IF NOT EXISTS notes ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "belong INTEGER,"
				+ "goalId INTEGER,"
				+ "messageType INTEGER,"
				+ "guid TEXT UNIQUE ,"
				+ "priority LONG )");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS groups ("
				+ "_id INTEGER ,"
				+ "belong INTEGER,"
				+ "name TEXT,"
				+ "type INTEGER,"
				+ "description TEXT,"
				+ "flag INTEGER,"
				+ "maxMember INTEGER,"
				+ "creator INTEGER,"
				+ "serverId INTEGER,"
				+ "groupVersion LONG)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS groupUsers ("
				+ "_id INTEGER,"
				+ "belong INTEGER,"
				+ "groupId INTEGER,"
				+ "name TEXT,"
				+ "role INTEGER,"
				+ "flag INTEGER)");
	}

	/**
	 * Drops all five tables and recreates them, so stored contacts, messages and groups are lost
	 * rather than migrated; with DATABASE_VERSION at 1 this runs only once that number is raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS contacts");
		db.execSQL("DROP TABLE IF EXISTS messages");
		db.execSQL("DROP TABLE IF EXISTS notes");
		db.execSQL("DROP TABLE IF EXISTS groups");
		db.execSQL("DROP TABLE IF EXISTS groupUsers");
		onCreate(db);
	}

}
