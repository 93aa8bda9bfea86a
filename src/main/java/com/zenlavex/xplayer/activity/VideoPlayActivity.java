/*
 * Reads the serialized video list and a position from the launching intent, makes a VideoView the
 * whole window with platform media controls, and starts playing that item's file path.
 */
package com.zenlavex.xplayer.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.jiajunhui.xapp.medialoader.bean.VideoItem;

import java.util.List;

/**
 * Plays the video at the extra "position" of the extra "list".
 */
public class VideoPlayActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<VideoItem> list = (List<VideoItem>) getIntent().getSerializableExtra("list");
        // With no "position" extra, the first video plays.
        VideoItem video = list.get(getIntent().getIntExtra("position", 0));
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(video.getPath());
        videoView.start();
    }
}
