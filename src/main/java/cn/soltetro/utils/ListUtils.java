/*
 * Null and empty collections both count as empty here.
 */
package cn.soltetro.utils;

import java.util.Collection;

public class ListUtils {
	/** 列表非空且有元素时返回true */
	public static boolean isNotEmpty(Collection<?> list) {
		return list != null && !list.isEmpty();
	}
}
