/*
 * Stand-in for the YouTube Android Player API's player type (not served): only its styles.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {
    enum PlayerStyle {
        DEFAULT
    }
}
