package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Baidu Mobile Statistics' StatService (no registry serves it): events are only
 * written to the log.
 */
public class StatService {
    public static void onEvent(Context context, String eventId, String label, int acc) {
        Log.d("StatService", eventId + " " + label + " " + acc);
    }
}
