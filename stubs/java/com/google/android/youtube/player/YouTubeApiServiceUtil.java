/*
 * Stand-in for the YouTube Android Player API (not served): the player service is this app's own
 * stand-in player, so it is always available.
 */
package com.google.android.youtube.player;

import android.content.Context;

public class YouTubeApiServiceUtil {
    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeInitializationResult.SUCCESS;
    }
}
