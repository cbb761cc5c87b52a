package cn.soltetro.json;

import org.json.JSONObject;

/**
 * 一条微博
 */
public class Status {
	public String id;
	public String createdAt;
	public String text;
	public String source;

	public static Status parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		Status status = new Status();
		status.id = json.optString("id");
		status.createdAt = json.optString("created_at");
		status.text = json.optString("text");
		status.source = json.optString("source");
		return status;
	}
}
