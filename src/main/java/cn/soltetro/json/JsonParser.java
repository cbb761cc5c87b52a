/*
 * Contract for turning JSON, as text or an object, into a result.
 */
package cn.soltetro.json;

import org.json.JSONObject;

public interface JsonParser {
	Object parse(String jsonStr);

	Object parse(JSONObject json);
}
