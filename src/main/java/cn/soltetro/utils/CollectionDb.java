/*
 * Wraps the writable database from DbHelper and reads and writes the collection table, where every
 * query filters by user id together with a collection id or type. One shared instance is bound to
 * the application context and is rebuilt when a different application context is passed. insert
 * does not check for duplicates, so CollectionManager calls has first.
 */
package cn.soltetro.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import cn.zalvaza.bean.CollectionBean;

/**
 * 收藏表 collection 的读写，按用户区分
 */
public class CollectionDb {
	private static CollectionDb instance;
	final Context context;
	private final SQLiteDatabase db;

	public static synchronized CollectionDb getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new CollectionDb(context.getApplicationContext());
		}
		return instance;
	}

	private CollectionDb(Context context) {
		this.context = context;
		db = DbHelper.getInstance(context).getWritableDatabase();
	}

	public boolean has(String uid, String cid) {
		// Any returned row means the item is present; the cursor is closed before returning.
		Cursor c = db.rawQuery("select 1 from collection where uid = ? and cid = ?", new String[]{uid, cid});
		boolean ret = c.moveToNext();
		c.close();
		return ret;
	}

	public long insert(CollectionBean bean) {
		ContentValues values = new ContentValues();
		values.put("cid", bean.id);
		values.put("type", bean.type);
		values.put("uid", bean.userId);
		values.put("name", bean.name);
		values.put("url", bean.url);
		values.put("intro", bean.intro);
		values.put("logo", bean.logo);
		// The insertion time in milliseconds drives the newest-first order in query.
		values.put("time", System.currentTimeMillis());
		// Returns the new row id, or -1 if SQLite rejects the insert.
		return db.insert("collection", null, values);
	}

	public int delete(String uid, String cid) {
		// Returns the number of rows removed, which is 0 when nothing matched.
		return db.delete("collection", "uid = ? and cid = ?", new String[]{uid, cid});
	}

	/** 新收藏在前 */
	public ArrayList<CollectionBean> query(String uid, String type) {
		ArrayList<CollectionBean> list = new ArrayList<CollectionBean>();
		// Ties on time fall back to _id, so rows added in the same millisecond still list newest
		// first; the column indices below follow this select list.
		Cursor c = db.rawQuery("select cid, type, uid, name, url, intro, logo from collection"
				+ " where uid = ? and type = ? order by time desc, _id desc", new String[]{uid, type});
		while (c.moveToNext()) {
			CollectionBean bean = new CollectionBean();
			bean.id = c.getString(0);
			bean.type = c.getString(1);
			bean.userId = c.getString(2);
			bean.name = c.getString(3);
			bean.url = c.getString(4);
			bean.intro = c.getString(5);
			bean.logo = c.getString(6);
			list.add(bean);
		}
		c.close();
		return list;
	}
}
