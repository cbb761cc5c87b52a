/*
 * Called by CollectionManager after each successful add or delete.
 */
package cn.soltetro.utils;

/** 收藏变化监听 */
public interface CollectionListener {
	void onChanged();
}
