/*
 * Turns an error JSON string into an ErrorInfo holding the error, error_code and request fields,
 * with toString formatting all three into one line.
 */
package cn.soltetro.json;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {
	public String error;
	public String errorCode;
	public String request;

	/**
	 * Returns null for null or empty input; on malformed JSON the exception is printed and a
	 * non-null ErrorInfo is still returned.
	 */
	public static ErrorInfo parse(String jsonStr) {
		ErrorInfo info = null;

		if (TextUtils.isEmpty(jsonStr))
			return info;

		info = new ErrorInfo();
		try {
			JSONObject json = new JSONObject(jsonStr);

			info.error = json.optString("error");
			info.errorCode = json.optString("error_code");
			info.request = json.optString("request");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

	@Override
	public String toString() {
		return "error: " + error + ", error_code: " + errorCode + ", request: " + request;
	}
}
