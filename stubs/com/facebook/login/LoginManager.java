package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's login (sign-in services can't be had here). A login answers on
 * the main thread through the registered callback: "cancelled", unless a run or test set the
 * {@link #account} it hands back (and the profile with {@link Profile#setCurrentProfile}).
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    public static AccessToken account;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Starts no login activity; the SDK answers through onActivityResult instead.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        final AccessToken token = account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (token == null) {
                    cb.onCancel();
                } else {
                    cb.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    /**
     * Clears only the profile; the SDK also clears the current access token.
     */
    public void logOut() {
        Profile.setCurrentProfile(null);
    }
}
