/*
 * Plays the video at the "url" extra in a VideoView with standard media controls. Playback starts
 * as soon as the activity is created.
 */
package com.almerex.mujeres;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        VideoView video = findViewById(R.id.video);
        MediaController controles = new MediaController(this);
        controles.setAnchorView(video);
        video.setMediaController(controles);
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        video.start();
    }
}
