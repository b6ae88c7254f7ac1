/*
 * Runs each start command's conversion on its own thread. onStartCommand posts a foreground
 * notification, convert copies audio frames from an FFmpegFrameGrabber into an mp3
 * FFmpegFrameRecorder, and publish reports each new whole percent as a broadcast and on the
 * notification. The start id serves as both notification id and PendingIntent request code, so
 * each start has its own notification and content intent.
 */
package com.selrivik.video.videotoaudio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.apache.commons.io.FilenameUtils;
import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;
import java.io.IOException;

/**
 * Converts the sound of "input_file_path" into an mp3 at "output_file_path" off the main thread,
 * in the foreground with a progress notification that opens ProgressActivityDialog, and sends the
 * "com.VideoConverter.Progress.Data" broadcasts that screen shows.
 */
public class ServiceMain extends Service {
    private static final String CHANNEL_ID = "conversion";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String input = intent.getStringExtra("input_file_path");
        final String output = intent.getStringExtra("output_file_path");
        final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 on, and there a notification needs one to be
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        Intent progressIntent = new Intent(this, ProgressActivityDialog.class).putExtra("FileNameForProgressActivity", output);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(FilenameUtils.getName(output))
                .setContentText("Converting…")
                .setProgress(0, 0, true)
                .setContentIntent(PendingIntent.getActivity(this, startId, progressIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        startForeground(startId, builder.build());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean converted = convert(input, output, builder, manager, startId);
                // Posting again under the same id after stopForeground(true) removed the
                // notification leaves the final message as an ordinary notification.
                stopForeground(true);
                builder.setContentText(converted ? "Saved" : "Conversion failed").setProgress(0, 0, false);
                manager.notify(startId, builder.build());
                // This stops the service only if no later start has come in, so a newer start's
                // conversion keeps it alive.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private boolean convert(String input, String output, NotificationCompat.Builder builder, NotificationManager manager, int id) {
        new File(output).getParentFile().mkdirs();
        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(input);
        FFmpegFrameRecorder recorder = null;
        try {
            grabber.start();
            // A soundless input fails here, before any recorder is made, so no output file is
            // written.
            if (grabber.getAudioChannels() == 0) {
                throw new IOException("No sound in " + input);
            }
            // libmp3lame takes at most 2 channels and 48 kHz; the recorder resamples to that.
            recorder = new FFmpegFrameRecorder(output, Math.min(grabber.getAudioChannels(), 2));
            recorder.setFormat("mp3");
            recorder.setAudioCodec(avcodec.AV_CODEC_ID_MP3);
            // A 6-channel 96 kHz source becomes 2 channels at 48 kHz, while a mono 44.1 kHz source
            // passes through unchanged.
            recorder.setSampleRate(Math.min(grabber.getSampleRate(), 48000));
            recorder.setAudioBitrate(192000);
            recorder.start();
            // Progress is counted in milliseconds: a 3 s clip's 3,000,000 µs give max 3000, and
            // the floor of 1 keeps the percent division from dividing by zero.
            int max = (int) Math.max(1, grabber.getLengthInTime() / 1000);
            long percent = -1;
            Frame frame;
            while ((frame = grabber.grabSamples()) != null) {
                recorder.record(frame);
                int progress = (int) Math.min(grabber.getTimestamp() / 1000, max);
                // Long math, since progress * 100 overflows an int past about 21.4 million ms; at
                // 1,530,000 µs, progress is 1530 and 1530 * 100 / 3000 gives 51.
                long now = progress * 100L / max;
                // Publishing only on a new whole percent caps the loop at 101 updates; starting at
                // -1 makes the first frame report 0%.
                if (now > percent) {
                    percent = now;
                    publish(output, max, progress, builder, manager, id);
                }
            }
            recorder.stop();
            // The last frame's timestamp can fall short of the length, so completion is sent as
            // max of max.
            publish(output, max, max, builder, manager, id);
            return true;
        } catch (Exception e) {
            Log.e("ServiceMain", "Conversion failed: " + input, e);
            return false;
        } finally {
            // An exception thrown out of finally would replace the return value already chosen, so
            // release errors are dropped.
            try {
                grabber.release();
                if (recorder != null) {
                    recorder.release();
                }
            } catch (Exception ignored) {
            }
        }
    }

    private void publish(String output, int max, int progress, NotificationCompat.Builder builder, NotificationManager manager, int id) {
        sendBroadcast(new Intent("com.VideoConverter.Progress.Data")
                .putExtra("FileNameForProgressActivity", output)
                .putExtra("max", max)
                .putExtra("progress", progress));
        manager.notify(id, builder.setProgress(max, progress, false).build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
