/*
 * Builds a Status from a JSON object. It returns null for a null object and uses empty strings for
 * a missing id or text.
 */
package cn.soltetro.json;

import org.json.JSONObject;

/**
 * 一条微博
 */
public class Status {
	public String id;
	public String text;

	public static Status parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		Status status = new Status();
		status.id = json.optString("id");
		status.text = json.optString("text");
		return status;
	}
}
