/*
 * Acts as the front for collection changes: reads and writes go through CollectionDb under the
 * current user's id from UserUtils. Successful changes notify every registered CollectionListener.
 * getCollections reads through the instance bound to the application context, while the other
 * methods use the CollectionDb they are given.
 */
package cn.soltetro.utils;

import java.util.ArrayList;

import cn.pelsarix.chinaradio.lib.SolteTroApplication;
import cn.zalvaza.bean.CollectionBean;

/**
 * 专辑、电台收藏，存于本地数据库，按当前用户区分；变化时通知监听者
 */
public class CollectionManager {
	public enum CollType {
		COLL_HAVE, COLL_NONE
	}

	private static CollectionManager instance;
	private final ArrayList<CollectionListener> listeners = new ArrayList<CollectionListener>();

	public static synchronized CollectionManager getInstance() {
		if (instance == null) {
			instance = new CollectionManager();
		}
		return instance;
	}

	public void addListener(CollectionListener l) {
		// Null and already registered listeners are ignored, so each listener gets one onChanged
		// per change.
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeListener(CollectionListener l) {
		listeners.remove(l);
	}

	/** type: "album" 或 "radio" */
	public ArrayList<CollectionBean> getCollections(String userId, String type) {
		return CollectionDb.getInstance(SolteTroApplication.smAppContext).query(userId, type);
	}

	public CollType getCollType(CollectionDb db, String id) {
		return db.has(UserUtils.getUserId(db.context), id) ? CollType.COLL_HAVE : CollType.COLL_NONE;
	}

	/**
	 * action: "add" 或 "delete"。返回大于0为成功
	 */
	public int updateCollection(CollectionDb db, CollectionBean bean, String action) {
		if (bean == null || bean.id == null) {
			return 0;
		}
		String uid = UserUtils.getUserId(db.context);
		int result;
		if ("add".equals(action)) {
			bean.userId = uid;
			// An existing entry counts as success without a second insert, so a repeated add still
			// returns 1 and notifies listeners.
			result = db.has(uid, bean.id) || db.insert(bean) != -1 ? 1 : 0;
		} else if ("delete".equals(action)) {
			// Returns the number of deleted rows; 0, when the item was not collected, sends no
			// notification.
			result = db.delete(uid, bean.id);
		} else {
			return 0;
		}
		if (result > 0) {
			// Iterates over a copy so that a listener may remove itself inside onChanged.
			for (CollectionListener l : new ArrayList<CollectionListener>(listeners)) {
				l.onChanged();
			}
		}
		return result;
	}
}
