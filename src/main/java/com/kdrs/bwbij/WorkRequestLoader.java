/*
 * Plays a video natively. The "url" extra is parsed into the VideoView's source and playback
 * starts at once, with the "title" extra shown as text. A MediaController anchored to the video
 * supplies the playback controls.
 */
package com.kdrs.bwbij;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * The native player: plays the "url" extra under the "title" extra.
 */
public class WorkRequestLoader extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_request_loader);
        TextView titleView = findViewById(R.id.playerTitle);
        titleView.setText(getIntent().getStringExtra("title"));
        VideoView videoView = findViewById(R.id.videoView);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
