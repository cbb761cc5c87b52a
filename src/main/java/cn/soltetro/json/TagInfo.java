/*
 * Builds a TagInfo from a JSON object, returning null when the object is null.
 */
package cn.soltetro.json;

import org.json.JSONObject;

public class TagInfo {

	public int count;
	public String tag;

	public static TagInfo parse(JSONObject jsonObject) {
		TagInfo info = null;
		if (null == jsonObject) {
			return info;
		}
		info = new TagInfo();
		info.count = jsonObject.optInt("", 0);
		// A missing tag key yields "" rather than null.
		info.tag = jsonObject.optString("tag", "");
		return info;
	}
}
