/*
 * Parses one page of a status timeline: the paging cursors, total count, visibility flag and each
 * status in the statuses array, with each item handed to Status.parse.
 */
package cn.soltetro.json;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusPage {
	/**
	 * 是否还有可见微博
	 */
	public boolean hasVisible;
	/**
	 * 返回结果的previous_cursor
	 */
	public String previousCursor;
	/**
	 * 返回结果的next_cursor
	 */
	public String nextCursor;
	/**
	 * 返回结果的总数
	 */
	public int totalNumber;
	/**
	 * 微博列表
	 */
	public ArrayList<Status> statuses;

	public Object[] extras;
	public Status status;

	/**
	 * Returns null only for null or empty input; malformed JSON prints the error and returns the
	 * page with whatever fields were read first.
	 */
	public static StatusPage parse(String jsonString) {
		StatusPage statusPage = null;
		if (!TextUtils.isEmpty(jsonString)) {
			statusPage = new StatusPage();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				statusPage.hasVisible = jsonObject.optBoolean("hasvisible",false);
				// Both cursors fall back to "0" when the key is absent.
				statusPage.previousCursor = jsonObject.optString("previous_cursor","0");
				statusPage.nextCursor = jsonObject.optString("next_cursor","0");
				statusPage.totalNumber = jsonObject.optInt("total_number",0);
				JSONArray statusesJsonArray = jsonObject.optJSONArray("statuses");
				// A missing or empty statuses array leaves statuses null rather than an empty
				// list, so callers must null-check it.
				if (statusesJsonArray != null && statusesJsonArray.length() > 0) {
					int n = statusesJsonArray.length();
					statusPage.statuses = new ArrayList(n);
					for (int i = 0; i < n; ++i) {
						statusPage.statuses.add(Status.parse(statusesJsonArray.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return statusPage;
	}
}
