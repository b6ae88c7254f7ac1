/*
 * Rebuilds the name-sorted mp3 list of the app's storage folder, takes the entry at the
 * "songIndex" extra, shows its name and starts playing it at once; playPause then toggles that one
 * MediaPlayer and the button label, and onDestroy releases it.
 */
package com.selrivik.video.videotoaudio.CompletePlayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrivik.video.videotoaudio.CommonUtils;
import com.selrivik.video.videotoaudio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the saved file at "songIndex" of the same folder list that FileInfoActivity shows.
 */
public class MyPlayer extends AppCompatActivity {
    MediaPlayer mediaPlayer;
    Button playPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_player);
        List<File> songs = new ArrayList<>();
        // The index only points at the right file while this list comes from the same folder, in
        // the same name order, as the list the user tapped; the extra defaults to 0, and an index
        // past the end makes get throw.
        CommonUtils.listFilesAudio(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/", songs);
        File song = songs.get(getIntent().getIntExtra("songIndex", 0));
        ((TextView) findViewById(R.id.song_name)).setText(song.getName());
        playPause = findViewById(R.id.play_pause);
        mediaPlayer = MediaPlayer.create(this, Uri.fromFile(song));
        mediaPlayer.start();
    }

    public void playPause(View view) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPause.setText(R.string.play);
        } else {
            mediaPlayer.start();
            playPause.setText(R.string.pause);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }
}
