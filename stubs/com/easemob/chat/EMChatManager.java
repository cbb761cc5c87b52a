package com.easemob.chat;

import com.easemob.EMCallBack;

/**
 * Stand-in for the Easemob chat SDK's manager. There is no chat server here: a login succeeds only
 * for the account a run or test set in {@link #account} ("name:password"), else it reports an error.
 */
public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();
    public static String account;
    private boolean connected;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Calls back before returning, on this thread; Easemob's login calls back later, from its own
     * thread.
     */
    public void login(String name, String password, EMCallBack callBack) {
        connected = (name + ":" + password).equals(account);
        if (connected) {
            callBack.onSuccess();
        } else {
            callBack.onError(-1, "no chat server");
        }
    }

    public void logout() {
        connected = false;
    }
}
