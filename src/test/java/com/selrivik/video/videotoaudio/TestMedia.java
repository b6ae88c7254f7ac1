/*
 * Writes small real media files with FFmpegFrameRecorder, so that the app's FFmpeg-based probing
 * and conversion run on genuine input. It also provides a ContentProvider that tests register
 * under the media authority to answer _data queries.
 */
package com.selrivik.video.videotoaudio;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;
import java.nio.ShortBuffer;

import static org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_AAC;
import static org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_MP3;
import static org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_MPEG4;

/** Makes the tests' media at run time, and stands in for the phone's media provider. */
class TestMedia {

    /** Records an mp4 (160x120 MPEG4 video, with an AAC 440 Hz tone when sound is set) or an mp3 of the tone. */
    static File record(File file, int seconds, boolean sound) throws Exception {
        file.getParentFile().mkdirs();
        // The kind follows the file name: only an .mp4 name gives a video, and any other name is
        // written as an audio-only mp3.
        boolean video = file.getName().endsWith(".mp4");
        // Width and height 0 record no picture, and 0 channels record no sound.
        FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, video ? 160 : 0, video ? 120 : 0, sound ? 1 : 0);
        recorder.setFormat(video ? "mp4" : "mp3");
        recorder.setVideoCodec(AV_CODEC_ID_MPEG4);
        recorder.setFrameRate(10);
        recorder.setAudioCodec(video ? AV_CODEC_ID_AAC : AV_CODEC_ID_MP3);
        recorder.setSampleRate(44100);
        recorder.start();
        Frame image = new Frame(160, 120, Frame.DEPTH_UBYTE, 3);
        // 4410 samples at 44100 Hz last 0.1 s, exactly 44 cycles of 440 Hz, so repeated buffers
        // join without a jump; the amplitude of 8000 stays well inside the short range.
        short[] samples = new short[4410];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100));
        }
        // Each step adds 0.1 s, made of one picture at the frame rate of 10 and one sample buffer;
        // a 3 s clip takes 30 steps, giving 30 pictures and 132,300 samples.
        for (int tenth = 0; tenth < seconds * 10; tenth++) {
            if (video) {
                recorder.record(image);
            }
            if (sound) {
                recorder.recordSamples(ShortBuffer.wrap(samples));
            }
        }
        recorder.stop();
        recorder.release();
        return file;
    }

    /** Answers every query with the given _data paths, one row each, and deletes nothing. */
    static class MediaProvider extends ContentProvider {
        final String[] paths;

        MediaProvider(String... paths) {
            this.paths = paths;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            // The URI and selection are ignored; with no paths the cursor is empty, so a _data
            // lookup finds no row.
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
