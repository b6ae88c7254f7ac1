/*
 * Checks the path from a saved-files row to playback. Tapping the second row starts MyPlayer with
 * songIndex 1, which must show and play VideoToAudio_2.mp3, toggle on each button click, and
 * release its player on destroy.
 */
package com.selrivik.video.videotoaudio.CompletePlayer;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.selrivik.video.videotoaudio.FileInfoActivity;
import com.selrivik.video.videotoaudio.R;
import com.selrivik.video.videotoaudio.SavedFilesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPlayerTest {

    @Test
    public void rowTapPlaysThatFileAndPausesAndResumes() throws Exception {
        // makeFiles is called by hand because SavedFilesTest's @Before only runs for that class's
        // own tests; it records the 2 s and 3 s mp3 files.
        SavedFilesTest saved = new SavedFilesTest();
        saved.makeFiles();
        FileInfoActivity files = SavedFilesTest.openList();
        ((RecyclerView) files.findViewById(R.id.audio_recycler_view)).getChildAt(1).performClick();
        Intent intent = shadowOf(files).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("songIndex", -1));

        // Robolectric's MediaPlayer needs media info registered for a data source before it can
        // prepare it; here that is 3000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files, Uri.fromFile(saved.second)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<MyPlayer> controller = Robolectric.buildActivity(MyPlayer.class, intent).setup();
        MyPlayer player = controller.get();
        assertEquals("VideoToAudio_2.mp3", ((TextView) player.findViewById(R.id.song_name)).getText().toString());
        assertTrue(player.mediaPlayer.isPlaying());
        Button playPause = player.findViewById(R.id.play_pause);
        playPause.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        playPause.performClick();
        assertTrue(player.mediaPlayer.isPlaying());

        controller.destroy();
        // END is the state ShadowMediaPlayer reaches after release, so this shows that onDestroy
        // released the player.
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(player.mediaPlayer)).getState());
    }
}
