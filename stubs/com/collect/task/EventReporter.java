package com.collect.task;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the event collection SDK (it can't be had here). Events are not sent anywhere:
 * they are kept in {@link #sent}, where a test can read them.
 */
public class EventReporter {
    public static final List<JSONObject> sent = new ArrayList<JSONObject>();

    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static synchronized void sendEvent(JSONObject event) {
        sent.add(event);
    }
}
