/*
 * Stand-in for the YouTube player activity library (not served): a plain screen that shows the id
 * of the video it was asked to play, given in the "video_id" extra.
 */
package com.thefinestartist.ytpa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class YouTubePlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("video_id"));
        setContentView(text);
    }
}
