package com.selrivik.video.videotoaudio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.selrivik.video.videotoaudio.CompletePlayer.MyPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the audio files saved in the app folder and opens a tapped one in MyPlayer.
 */
public class FileInfoActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    TextView txt;
    private final String TAG = FileInfoActivity.class.getName();
    List<File> audioList;
    List<FileInfoModel> sRecycleList;
    RecyclerviewFileInfoAdapter adapter;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Saved Files");
        pd = new ProgressDialog(FileInfoActivity.this);
        pd.setMessage("Please wait...");
        init();
        RunningLongOperations();



    }



    private void init() {
        audioList = new ArrayList<>();
        sRecycleList = new ArrayList<>();
        audioList.clear();
        sRecycleList.clear();
        recyclerView = findViewById(R.id.audio_recycler_view);
        txt =  findViewById(R.id.no_file_msg);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void RunningLongOperations() {
        // Reads the same folder, "<external storage>/<app_name>/", that Main2Activity writes its
        // output into.
        final String path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The folder scan and the per-file size and duration lookups run off the main
                // thread. Both lists are filled before the UI runnable reads them.
                CommonUtils.listFilesAudio(path, audioList);
                for (int i = 0; i < audioList.size(); i++) {
                    FileInfoModel fileInfoModel = new FileInfoModel("VIDEO",audioList.get(i).getName(), audioList.get(i).getAbsolutePath(), CommonUtils.getFileSize(audioList.get(i).getAbsolutePath()), CommonUtils.getVideoDurationFileInfo(getApplicationContext(),audioList.get(i).getAbsolutePath()));
                    sRecycleList.add(fileInfoModel);

                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty folder shows the no-file message. The adapter is still set,
                        // with an empty list.
                        if(audioList.size()==0) {
                            txt.setVisibility(View.VISIBLE);
                        }
                        else
                            txt.setVisibility(View.INVISIBLE);

                        adapter = new RecyclerviewFileInfoAdapter(FileInfoActivity.this,sRecycleList);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // The dialog shown before the thread started is dismissed here, after the
                        // adapter is in place, or at onDestroy if the screen closes first.
                        pd.dismiss();
                        adapter.setMyClick(new RecyclerviewFileInfoAdapter.MyClick() {
                            @Override
                            public void myOnClick(int pos, View v) {
                                Intent i = new Intent(getApplicationContext(),MyPlayer.class);
                                // MyPlayer receives only the row position, not the file path.
                                i.putExtra("songIndex",pos);
                                startActivity(i);
                                // Order matters: first show what the previous call loaded, then
                                // start loading the next network's ad.
                                AppUtils.viewNowFullScreenAd(getApplicationContext());

                                AppUtils.showFullScreenAd(getApplicationContext());

                            }
                        });

                    }
                });

            }

        });
        // The dialog is shown before the thread starts, so it is already up when the runnable
        // dismisses it.
        pd.show();
        thread.start();

    }

    @Override
    protected void onDestroy() {
        // Closes the dialog if the scan has not ended, so its window does not leak.
        pd.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }



}
