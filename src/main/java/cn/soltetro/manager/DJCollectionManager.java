/*
 * Keeps saved radio stations as rows of the local friends table and pushes them to a server by
 * serializing every row to JSON and handing it to UserFriendsPage. It is a lazily created
 * singleton whose main-looper handler runs the sync, and it handles the end and failure codes that
 * come back on that handler, since the handler is passed into UserFriendsPage. Saves call
 * scheduleSync, which one second later runs sync(); an end message triggers handleSyncResult,
 * which upserts the server list into the table. The syncing flag and the static currentUserId,
 * syncFlag and userType values are shared by every read and write.
 */
package cn.soltetro.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import cn.soltetro.protocol.DjData;
import cn.soltetro.protocol.FriendsPageData;
import cn.soltetro.protocol.UpUserFriendsPageData;
import cn.soltetro.protocol.UserFriendsPage;
import cn.soltetro.utils.DbHelper;
import cn.soltetro.utils.ListUtils;
import cn.soltetro.utils.LogUtils;
import cn.pelsarix.chinaradio.lib.SolteTroApplication;
import cn.zalvaza.bean.Friends;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DJCollectionManager {

    private static DJCollectionManager instance;
    private SQLiteDatabase database;
    private static final String TAG = "DJCollectionManager";

    public static DJCollectionManager getInstance() {
        if (instance == null) {
            // 使用双检查锁，避免多线程重复创建对象
            synchronized (DJCollectionManager.class) {
                if (instance == null) {
                    instance = new DJCollectionManager();
                }
            }
        }
        return instance;
    }

    private DJCollectionManager() {

        LogUtils.log("DJCollectionManager" + "DJCollectionManager init");

        // Bound to the main looper, so sync(), result handling and every change to syncing run on
        // the main thread.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void dispatchMessage(Message msg) {

                super.dispatchMessage(msg);

                switch (msg.what) {
                    case MSG_SYNC:
                        sync();
                        break;

                    case MSG_SYNC_END:
                        handleSyncResult();
                        // Cleared only after the results are stored; while it is true, sync()
                        // returns at once, so an MSG_SYNC arriving mid-sync is dropped, not
                        // deferred.
                        syncing = false;

                        break;
                    case MSG_SYNC_FAIL:
                        LogUtils.log(TAG + " sync fail "+msg.arg1);
                        syncing = false;

                        break;
                    default: {
                    }
                }
            }
        };
        // Opened once here and shared by every query below; each method that checks it for null
        // treats a null database as failure.
        database = DbHelper.getInstance(SolteTroApplication.smAppContext).getWritableDatabase();

    }

    /**
     * Removing any pending MSG_SYNC first collapses bursts of saves into one sync: saves at 0 ms
     * and 600 ms give a single sync at 1600 ms.
     */
    private void scheduleSync() {
        handler.removeMessages(MSG_SYNC);
        handler.sendEmptyMessageDelayed(MSG_SYNC, SYNC_DELAY_MS);
    }

    /**
     * Sends the full local table each time, not only changed rows. The UserFriendsPage is created
     * once with the handler and reused, with its wait dialog turned off so background syncs stay
     * silent.
     */
    public void sync() {
        if (!syncing) {
            syncing = true;
            LogUtils.log("DJCollectionManager" + "DJCollectionManager sync");
            List<Friends> locals = loadLocalFriends();
            UpUserFriendsPageData upuserfriends = new UpUserFriendsPageData();
            upuserfriends.rfs = new Gson().toJson(locals);
            LogUtils.log(TAG + " upfriend " + upuserfriends.rfs);

            if (friendsPage == null) {
                friendsPage = new UserFriendsPage(upuserfriends, handler, null);
                friendsPage.setShowWaitDialogState(false);
            }
            friendsPage.refresh(upuserfriends);
        }
    }


    private void handleSyncResult() {

        // Treats the data list held by friendsPage after refresh as the server's list; an empty or
        // missing list saves nothing.
        if (friendsPage != null && ListUtils.isNotEmpty(friendsPage.mData)) {
            saveFriends(friendsPage.mData);
        } else {
            LogUtils.log(TAG + " sync ok , no friend");
        }
    }

    /**
     * Upserts each server item by its dj id, storing the page item's id in the fsv column and
     * currentUserId as the user.
     */
    private void saveFriends(@NonNull ArrayList<FriendsPageData> datas) {

        FriendsPageData pageData;
        DjData djData;
        for (int i = 0; i < datas.size(); i++) {
            pageData = datas.get(i);
            djData = pageData.dj;
            if (hasFriend(djData.id)) {
                updateFriend(djData, pageData.id, currentUserId);
            } else {
                insertFriend(djData, pageData.id, currentUserId);
            }
        }

        if (database != null) {
            database.delete(TABLE_FRIENDS, "", new String[]{syncFlag + ""});
        }
    }

    /**
     * Drops every pending message and nulls the handler, so this instance cannot schedule or
     * receive syncs afterwards; destroyInstance is the only caller shown.
     */
    private void release() {
        LogUtils.log("DJCollectionManager" + "DJCollectionManager release");
        handler.removeMessages(MSG_SYNC);
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }


    /**
     * Reads every row, for all users, into Friends objects; returns an empty list when the
     * database or cursor is null.
     */
    private List<Friends> loadLocalFriends() {

        List<Friends> relations = new ArrayList<Friends>();

        if (database != null) {
            Cursor cursorRead = database.query(TABLE_FRIENDS, null, null,
                    null, null, null, null);

            String dataId;
            String dataReftype;
            String dataRid;
            String dataFsv;

            if (cursorRead != null) {
                while (cursorRead.moveToNext()) {
                    Friends friends = new Friends();
                    dataId = cursorRead.getString(cursorRead.getColumnIndex(""));
                    dataReftype = cursorRead.getString(cursorRead
                            .getColumnIndex(""));
                    dataRid = cursorRead.getString(cursorRead
                            .getColumnIndex(""));
                    dataFsv = cursorRead.getString(cursorRead
                            .getColumnIndex(""));

                    friends.id = dataId;
                    friends.rtp = dataReftype;
                    friends.rid = dataRid;
                    friends.fsv = dataFsv;
                    relations.add(friends);
                }
                cursorRead.close();
            }
        }

        return relations;
    }

    /**
     * True when the query returns at least one row, binding rid and currentUserId as arguments;
     * false when there is no database or cursor.
     */
    public boolean existsForUser(String rid) {
        if (database != null) {
            Cursor cursor = database.query(TABLE_FRIENDS,
                    new String[]{""}, "",
                    new String[]{rid, currentUserId + ""}, null, null,
                    null);
            if (cursor != null) {
                boolean result = cursor.moveToNext();
                cursor.close();
                return result;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reports true whenever the database exists, even if no row matched; String.valueOf turns a
     * null rid into the text "null".
     */
    private boolean deleteFriend(String rid) {

        if (database != null) {
            String sqlString = "delete from " + TABLE_FRIENDS + " where rid = ?;";
            database.execSQL(sqlString, new Object[]{String.valueOf(rid)});
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches on the rid column, which callers pass a dj id into.
     */
    public boolean hasFriend(String rid) {

        String sql = "select * from " + TABLE_FRIENDS + " where rid = ?;";

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(rid)});
        boolean result = cursor.moveToNext();

        cursor.close();

        return result;
    }


    /**
     * 保存电台，成功后延迟同步
     */
    public boolean saveDj(DjData dj) {
        // An update always counts as success, so only a failed insert stops the delayed sync.
        boolean result;
        if (hasFriend(dj.id)) {
            updateFriend(dj, "", currentUserId);
            result = true;
        } else {
            result = insertFriend(dj, "", currentUserId);
        }

        if (result) {
            scheduleSync();
        }

        return result;
    }

    /**
     * 以同步标记保存电台，成功后延迟同步
     */
    public boolean saveSyncedDj(DjData dj) {
        // An existing row only has its fsv column set to syncFlag; a new row is inserted with an
        // empty fsv and syncFlag passed as the user id.
        boolean result = true;
        if (database != null) {
            if (hasFriend(dj.id)) {
                String sqlString = "update friends set fsv = ? where rid = ?";
                database.execSQL(sqlString, new Object[]{String.valueOf(syncFlag), dj.id});
            } else {
                result = insertFriend(dj, "", syncFlag);
            }
        } else {
            result = false;
        }

        if (result) {
            scheduleSync();
        }

        return result;
    }

    /**
     * 更新好友值
     */
    private void updateFriend(DjData dj, String fsv, String userId) {
        // Writes the same display columns as insertFriend, except the rid, which is only used to
        // find the row.
        ContentValues values = new ContentValues();
        values.put("", userType);
        values.put("", fsv);
        values.put("", userId);
        values.put("name", dj.name);
        values.put("url", dj.details_url);
        values.put("num", dj.followers_count);
        values.put("intro", dj.intro);
        values.put("introduction", dj.introduction);
        values.put("logo", dj.logo);
        database.update(TABLE_FRIENDS, values, "",
                new String[]{dj.id});
    }

    private boolean insertFriend(DjData dj, String fsv, String userId) {
        if (database != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("", userType);
                values.put("", fsv);
                values.put("", dj.id);
                values.put("", userId);
                values.put("name", dj.name);
                values.put("url", dj.details_url);
                values.put("num", dj.followers_count);
                values.put("intro", dj.intro);
                values.put("introduction", dj.introduction);
                values.put("logo", dj.logo);
                database.insert(TABLE_FRIENDS, null, values);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Every returned station has type 4. The url column, written from details_url, is read back
     * into dj.url.
     */
    public ArrayList<DjData> getAllDjs() {
        Cursor cursor = null;
        ArrayList<DjData> djs = new ArrayList<DjData>();
        try {
            cursor = database.rawQuery(
                    "select * from " + TABLE_FRIENDS, new String[]{});
            while (cursor.moveToNext()) {
                DjData dj = new DjData();
                dj.type = 4;
                dj.id = cursor.getString(cursor
                        .getColumnIndex(""));
                dj.name = cursor.getString(cursor.getColumnIndex("name"));
                dj.url = cursor.getString(cursor.getColumnIndex("url"));
                dj.followers_count = cursor.getString(cursor.getColumnIndex("num"));
                dj.intro = cursor.getString(cursor.getColumnIndex("intro"));
                dj.introduction = cursor.getString(cursor.getColumnIndex("introduction"));
                // Stored nulls and the literal text "null" both become "", so callers can show
                // introduction without a null check.
                if (dj.introduction == null || dj.introduction.equals("null")) {
                    dj.introduction = "";
                }
                dj.logo = cursor.getString(cursor.getColumnIndex("logo"));
                String fsv = cursor.getString(cursor
                        .getColumnIndex(""));

                LogUtils.log(TAG + " getalldj name " + dj.name + fsv);

                // 空的电台名字不要显示
                if ("".equals(dj.name)) {
                    continue;
                }
                // fsv 为当前用户或为 "2" 时显示
                if (currentUserId.equals(fsv) || "2".equals(fsv)) {
                    djs.add(dj);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return djs;
    }

    /**
     * Deletes rows for every user and schedules no sync.
     */
    public void clearAll() {
        if (database != null) {
            database.execSQL("delete from friends");
        }
    }

    /**
     * Read at call time by every write and by the filters in getAllDjs and existsForUser, so
     * changing them changes which rows later calls touch.
     */
    public static String currentUserId = "";
    public static String syncFlag = "";
    public static String userType = "";

    public static final String TABLE_FRIENDS = "friends";

    private UserFriendsPage friendsPage;
    private Handler handler;
    private static final int MSG_SYNC = 2450;
    private static final int MSG_SYNC_END = 670;
    private static final int MSG_SYNC_FAIL = 671;

    public boolean syncing = false;

    private static final int SYNC_DELAY_MS = 1000;

    /**
     * After this, getInstance builds a new manager with a fresh handler and a newly opened
     * database.
     */
    public static void destroyInstance(){
        LogUtils.log("DJCollectionManager" + "destoryInstance");
        if(instance!=null){
            synchronized(DJCollectionManager.class){
                if(instance!=null){
                    instance.release();
                    instance = null;
                }
            }
        }
    }
}
