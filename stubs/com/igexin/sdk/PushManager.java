package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Getui push SDK's PushManager (no registry serves it). No push service is
 * reached: initialize only marks it started, and feedback messages are kept in {@link #feedback}
 * as "taskId/msgId/actionId".
 */
public class PushManager {
    private static final PushManager instance = new PushManager();
    public final List<String> feedback = new ArrayList<>();
    private boolean started;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        started = true;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String msgId, int actionId) {
        feedback.add(taskId + "/" + msgId + "/" + actionId);
        return started;
    }
}
