package com.selrivik.video.videotoaudio;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import org.bytedeco.javacv.FFmpegFrameGrabber;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Resolves picked URIs to file paths, lists the saved audio files, and formats a file's size,
 * duration and bitrate for display.
 */
public class CommonUtils {

    /** The file path of a picked URI, document URIs (API 19 and later) included. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && "video".equals(split[0])) {
                return getDataColumn(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, BaseColumns._ID + " = ?", new String[]{split[1]});
            }
            return null;
        }
        return getRealPathFromURI(context, uri);
    }

    /** The file path of a file: URI, or the _data column of a content: URI. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Adds the mp3 files of the folder to the list, by name; a missing folder adds none. */
    public static void listFilesAudio(String path, List<File> list) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase(Locale.US).endsWith(".mp3")) {
                list.add(file);
            }
        }
    }

    /** The size as a person reads it, e.g. "1.4 MB". */
    public static String getFileSize(String path) {
        long size = new File(path).length();
        if (size < 1024) {
            return size + " B";
        }
        int unit = (int) (Math.log(size) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", size / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    /** The duration to the nearest second, e.g. "01:05", with hours when there are any. */
    public static String getVideoDurationFileInfo(Context context, String path) {
        long seconds = (probe(path)[0] + 500000) / 1000000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The file's overall bitrate, e.g. "714 kbps". */
    public static String getBitrate(String path) {
        return probe(path)[1] / 1000 + " kbps";
    }

    /** Reads {duration in microseconds, bitrate in bits per second} from the file; zeros if unreadable. */
    private static long[] probe(String path) {
        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(path);
        try {
            grabber.start();
            return new long[]{grabber.getLengthInTime(), grabber.getFormatContext().bit_rate()};
        } catch (Exception e) {
            Log.e("CommonUtils", "Cannot read " + path, e);
            return new long[]{0, 0};
        } finally {
            try {
                grabber.release();
            } catch (Exception ignored) {
            }
        }
    }
}
