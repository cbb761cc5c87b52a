/*
 * Opens the app's single SQLite file and defines its two tables. Friends rows have no uniqueness
 * rule, while collection rows must be unique per (uid, cid) pair. Callers share one helper per
 * application context through getInstance.
 */
package cn.soltetro.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：friends 为关注的 DJ（DJCollectionManager），collection 为专辑、电台收藏（CollectionDb）
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "soltetro.db";
	private static final int DB_VERSION = 1;
	private static DbHelper instance;
	private final Context context;

	public static synchronized DbHelper getInstance(Context context) {
		// A new helper replaces the cached one only when a different application context is
		// passed, so repeated calls normally return the same instance.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DbHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this only when the database file is first created, not on later
		// opens.
		db.execSQL("create table friends (_id integer primary key autoincrement, id text, rtp text, rid text, fsv text,"
				+ " uid text, name text, url text, num text, intro text, introduction text, logo text)");
		db.execSQL("create table collection (_id integer primary key autoincrement, cid text, type text, uid text,"
				+ " name text, url text, intro text, logo text, time integer, unique (uid, cid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and recreates them, so stored friends and
		// collection rows are lost rather than migrated.
		db.execSQL("drop table if exists friends");
		db.execSQL("drop table if exists collection");
		onCreate(db);
	}
}
