package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's activity-result router. The stand-in login answers at once, so
 * no activity result is ever its own.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false, whereas the SDK's manager returns true for request codes it
                    // has callbacks for.
                    return false;
                }
            };
        }
    }
}
