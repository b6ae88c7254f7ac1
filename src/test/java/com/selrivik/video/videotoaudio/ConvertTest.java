/*
 * Drives the converter end to end under Robolectric, using media recorded at run time. pick feeds
 * a chosen URI to Main2Activity as its chooser result, and convert presses done and runs the
 * resulting ServiceMain start while waiting for its worker thread. The tests cover the picked
 * video's details for file and content URIs, keeping state through recreation, a cancelled pick,
 * the mp3 output, the progress screen opened from the notification, and a video without sound.
 */
package com.selrivik.video.videotoaudio;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {
    final Application app = RuntimeEnvironment.getApplication();
    final File video = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
    ActivityController<Main2Activity> controller;

    private Main2Activity pick(Uri uri) {
        controller = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity activity = controller.get();
        // Main2Activity asks for a video as soon as it is set up, so its chooser is the first
        // activity started for result.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // A null URI means the user backed out, and it is sent as RESULT_CANCELED.
        shadowOf(activity).receiveResult(chooser, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(uri));
        return activity;
    }

    /** Presses done on a picked video and runs the ServiceMain start that it asks for to its end. */
    private ServiceMain convert() throws InterruptedException {
        Main2Activity activity = pick(Uri.fromFile(video));
        shadowOf(activity).clickMenuItem(R.id.button);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(video.getPath(), intent.getStringExtra("input_file_path"));
        // Flags 0 and start id 1, which also becomes the notification id.
        ServiceController<ServiceMain> service = Robolectric.buildService(ServiceMain.class, intent).create().startCommand(0, 1);
        // The conversion runs on its own thread, so this polls for stopSelf every 25 ms, up to 400
        // tries or about 10 s.
        for (int i = 0; i < 400 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(25);
        }
        // Runs whatever was posted to the main looper during the wait.
        shadowOf(getMainLooper()).idle();
        return service.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedVideoShowsItsDetails() throws Exception {
        TestMedia.record(video, 3, true);
        // The fake provider answers the content URI's _data query with the clip's path, so both
        // URIs resolve to the same file.
        ShadowContentResolver.registerProviderInternal("media", new TestMedia.MediaProvider(video.getPath()));
        for (Uri uri : new Uri[]{Uri.fromFile(video), Uri.parse("content://media/external/video/media/7")}) {
            Main2Activity activity = pick(uri);

            assertEquals(video.getPath(), activity.jzVideoPlayerStandard.getCurrentUrl());
            assertEquals("clip.mp4", text(activity, R.id.video_name));
            assertTrue(video.getParent().endsWith(text(activity, R.id.video_path).replaceAll("/$", "")));
            assertTrue(text(activity, R.id.video_size).matches("\\d+\\.\\d KB"));
            assertEquals("00:03", text(activity, R.id.video_duration));
            assertTrue(text(activity, R.id.video_bitrate).matches("[1-9]\\d* kbps"));
        }
    }

    @Test
    public void rotationKeepsThePickedVideoWithoutAskingAgain() throws Exception {
        TestMedia.record(video, 3, true);
        shadowOf(pick(Uri.fromFile(video))).clickMenuItem(R.id.button);
        Dialog wait = ShadowDialog.getLatestDialog();
        // Recreating the activity must close the wait dialog, must not ask for a video again, and
        // must keep the picked file.
        Main2Activity activity = controller.recreate().get();

        assertFalse(wait.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("clip.mp4", text(activity, R.id.video_name));
        assertEquals(video.getPath(), activity.input_path);
    }

    @Test
    public void cancelledPickClosesTheScreen() {
        assertTrue(pick(null).isFinishing());
    }

    @Test
    public void doneConvertsTheSoundToAnMp3OfTheSameLength() throws Exception {
        TestMedia.record(video, 3, true);
        // Converting twice must give two separate files, so a second run does not overwrite the
        // first.
        convert();
        convert();

        List<File> saved = new ArrayList<>();
        CommonUtils.listFilesAudio(SavedFilesTest.folder().getPath(), saved);
        assertEquals(2, saved.size());
        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(saved.get(0));
        grabber.start();
        assertEquals("mp3", grabber.getFormat());
        // getLengthInTime is in microseconds, hence the division by 1e6.
        assertEquals(3.0, grabber.getLengthInTime() / 1e6, 0.2);
        grabber.release();
    }

    @Test
    public void progressScreenFromTheNotificationFollowsTheBroadcasts() throws Exception {
        TestMedia.record(video, 3, true);
        convert();
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
        // The notification's content intent is the one ServiceMain built to open
        // ProgressActivityDialog with the output path.
        Intent open = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        ActivityController<ProgressActivityDialog> controller = Robolectric.buildActivity(ProgressActivityDialog.class, open).setup();
        ProgressActivityDialog dialog = controller.get();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Broadcasts sent before the dialog existed could not reach it, so the last one, which
        // ServiceMain sends as max of max, is sent again.
        app.sendBroadcast(broadcasts.get(broadcasts.size() - 1));
        shadowOf(getMainLooper()).idle();

        assertEquals(SavedFilesTest.folder() + "/", text(dialog, R.id.file_output_dir));
        assertTrue(text(dialog, R.id.output_file_name).matches("VideoToAudio_\\d+\\.mp3"));
        ProgressBar bar = dialog.findViewById(R.id.pb);
        // The bar's max is the clip length in milliseconds, about 3000 for the 3 s clip.
        assertTrue(bar.getMax() > 2900);
        assertEquals(bar.getMax(), bar.getProgress());
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void videoWithoutSoundFailsWithoutCrashing() throws Exception {
        TestMedia.record(video, 1, false);
        ServiceMain service = convert();

        // There is only one notification, reposted under start id 1 with the failure text.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Conversion failed", shadowOf(notification).getContentText());
        // The folder may exist, because ServiceMain creates it before checking for sound, but it
        // must hold no file.
        assertFalse(SavedFilesTest.folder().exists() && SavedFilesTest.folder().list().length > 0);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
