/*
 * Launcher screen that asks for storage read and write permission when created, sets up its ads
 * through AppUtils, and starts the converter or the saved-files screen from its two click
 * handlers.
 */
package com.selrivik.video.videotoaudio;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher: opens the converter and the saved files, shows the banner and starts the first
 * interstitial load.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Asked for up front because converting and listing saved files both read and write under
        // external storage.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        AppUtils.showBannerAd(findViewById(R.id.adView), this);
        AppUtils.showFullScreenAd(this);
    }

    public void openConverter(View view) {
        startActivity(new Intent(this, Main2Activity.class));
    }

    public void openSavedFiles(View view) {
        startActivity(new Intent(this, FileInfoActivity.class));
    }
}
