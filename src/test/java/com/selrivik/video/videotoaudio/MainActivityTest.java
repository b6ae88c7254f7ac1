/*
 * Checks that the launcher intent opens MainActivity with an action bar, a hidden banner, and
 * buttons that start the converter and saved-files screens. It also checks that interstitial
 * loading alternates: with isGoogleAd set, the first load is recorded as a Google load, and a
 * later row tap in the saved-files list starts only MyPlayer, flips isLastGoogleAd and logs "no
 * ads" under the appnext tag.
 */
package com.selrivik.video.videotoaudio;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.selrivik.video.videotoaudio.CompletePlayer.MyPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensBothScreensWithBannerHidden() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertNotNull(activity.getSupportActionBar());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        activity.findViewById(R.id.convert_video).performClick();
        assertEquals(Main2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.saved_files).performClick();
        assertEquals(FileInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialLoadsAlternateAndShowNothingWhileUnloaded() throws Exception {
        // AppUtils keeps this state in static fields, so it is set before the activity is built
        // and carries over to later screens in the same test.
        AppUtils.isGoogleAd = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppUtils.isLastGoogleAd);
        assertNotNull(AppUtils.mInterstitialAd);

        // Only a.mp3 is in the folder here, since SavedFilesTest's setup does not run for this
        // class, so row 0 is that file.
        TestMedia.record(new File(SavedFilesTest.folder(), "a.mp3"), 1, true);
        FileInfoActivity files = SavedFilesTest.openList();
        while (shadowOf(files).getNextStartedActivity() != null) {
            // Drops the permission request, so that only what the tap starts is left.
        }
        files.recyclerView.getChildAt(0).performClick();

        assertEquals(MyPlayer.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
        // With no interstitial loaded, the tap must start nothing beyond the player.
        assertNull("no interstitial shows", shadowOf(files).getNextStartedActivity());
        assertFalse(AppUtils.isLastGoogleAd);
        assertEquals("no ads", ShadowLog.getLogsForTag("appnext").get(0).msg);
    }
}
