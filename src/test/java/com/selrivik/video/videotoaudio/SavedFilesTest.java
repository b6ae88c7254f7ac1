/*
 * Tests the saved-files screen against real mp3 files recorded into the app's storage folder
 * before each test. It covers listing with size and duration, the empty-folder message, sharing
 * through a content URI, deleting with confirmation, and closing before the scan ends. openList
 * and pickFromPopup drive FileInfoActivity the way a user would, and folder, makeFiles and the two
 * file fields are public so the player and converter tests can reuse them.
 */
package com.selrivik.video.videotoaudio;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedFilesTest {
    public File first;
    public File second;

    public static File folder() {
        // This is the same external-storage folder, named after app_name, that MyPlayer lists.
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    /** Starts FileInfoActivity and waits for its list to be filled and laid out. */
    public static FileInfoActivity openList() throws InterruptedException {
        FileInfoActivity activity = Robolectric.buildActivity(FileInfoActivity.class).setup().get();
        // The list is filled asynchronously, so this waits up to 5 s (200 tries of 25 ms) for the
        // adapter, idling the main looper each time so posted results are delivered.
        for (int i = 0; i < 200 && activity.recyclerView.getAdapter() == null; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        // Without a measure and layout pass the RecyclerView creates no child views and getChildAt
        // returns null; 480x800 leaves room for both rows.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        return activity;
    }

    @Before
    public void makeFiles() throws Exception {
        // FileProvider keeps the roots that it first read, but each test has its own storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Two mp3 tones of 2 s and 3 s, whose names sort so that VideoToAudio_1.mp3 is row 0.
        first = TestMedia.record(new File(folder(), "VideoToAudio_1.mp3"), 2, true);
        second = TestMedia.record(new File(folder(), "VideoToAudio_2.mp3"), 3, true);
    }

    private static TextView row(FileInfoActivity activity, int position, int id) {
        return activity.recyclerView.getChildAt(position).findViewById(id);
    }

    /** Opens the row's popup and picks its item at the given position. */
    private static void pickFromPopup(FileInfoActivity activity, int row, int item) {
        activity.recyclerView.getChildAt(row).findViewById(R.id.popup_menu).performClick();
        // The popup shows its items in a ListView inside the latest PopupWindow.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, item, item);
    }

    @Test
    public void listShowsEachFileWithSizeAndDuration() throws Exception {
        FileInfoActivity activity = openList();

        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        // txt is the no-file message, which stays hidden while the list has rows.
        assertEquals(View.INVISIBLE, activity.txt.getVisibility());
        assertEquals("VideoToAudio_1.mp3", row(activity, 0, R.id.audioTitleView).getText().toString());
        assertTrue(row(activity, 0, R.id.audioSizeNew).getText().toString().matches("\\d+\\.\\d KB"));
        assertEquals("00:02", row(activity, 0, R.id.audioDuration).getText().toString());
        assertEquals("00:03", row(activity, 1, R.id.audioDuration).getText().toString());
    }

    @Test
    public void emptyOrMissingFolderShowsNoFileMessage() throws Exception {
        // Removing both files and then the now-empty folder covers the missing-folder case, where
        // listFiles yields null and nothing is added.
        first.delete();
        second.delete();
        folder().delete();
        FileInfoActivity activity = openList();

        assertEquals(0, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.txt.getVisibility());
    }

    @Test
    public void shareSendsTheFileAsAudio() throws Exception {
        FileInfoActivity activity = openList();
        // Item 0 of row 0's popup is share.
        pickFromPopup(activity, 0, 0);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The content URI must serve exactly the file's bytes when read back through the content
        // resolver.
        assertArrayEquals(FileUtils.readFileToByteArray(first), IOUtils.toByteArray(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void closingBeforeTheScanEndsClosesItsDialog() {
        // Only create runs, so the scan's dialog is still open when the activity is destroyed.
        ActivityController<FileInfoActivity> controller = Robolectric.buildActivity(FileInfoActivity.class).create();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        controller.destroy();

        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteRemovesFileAndRowOnlyWhenConfirmed() throws Exception {
        // An empty fake media provider, so any media-store query made while deleting returns no
        // rows.
        ShadowContentResolver.registerProviderInternal("media", new TestMedia.MediaProvider());
        FileInfoActivity activity = openList();

        // Item 1 of the popup is delete, which asks for confirmation in a MaterialDialog; NEGATIVE
        // must change nothing.
        pickFromPopup(activity, 1, 1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(second.exists());
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());

        // Confirming removes only the tapped file and its row, and shows a toast.
        pickFromPopup(activity, 1, 1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("File Deleted!", ShadowToast.getTextOfLatestToast());
    }
}
