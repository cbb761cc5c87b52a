package com.facebook;

import android.net.Uri;

/** Stand-in for the Facebook SDK's signed-in profile; a run or test sets it with the account. */
public class Profile {
    private static Profile current;
    private final String name;
    private final String pictureUrl;

    public Profile(String name, String pictureUrl) {
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getName() {
        return name;
    }

    /**
     * Ignores width and height, which the SDK builds into the picture address.
     */
    public Uri getProfilePictureUri(int width, int height) {
        return pictureUrl == null ? null : Uri.parse(pictureUrl);
    }
}
