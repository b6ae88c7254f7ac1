package com.selrivik.video.videotoaudio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.apache.commons.io.FilenameUtils;

/**
 * A dialog-styled screen that shows the output folder, the file name and conversion progress taken
 * from broadcasts.
 */
public class ProgressActivityDialog extends Activity {
    TextView fileName;
    TextView f_out_dir;
    ProgressBar pb;
    Button btn_ok,btn_cancel;
    Intent launchIntent;
    private MyReceiver myReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_progress_dialog);
        myReceiver = new MyReceiver();
        // Touching outside does not close this screen. Only the OK button finishes it.
        setFinishOnTouchOutside(false);
        pb= findViewById(R.id.pb);
        fileName= findViewById(R.id.output_file_name);
        f_out_dir= findViewById(R.id.file_output_dir);


        btn_ok= findViewById(R.id.ok);




        f_out_dir.setText(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/");
        launchIntent=getIntent();
        // The name initially comes from the launching intent. Each progress broadcast then
        // overwrites it with the name it carries.
        String file=launchIntent.getStringExtra("FileNameForProgressActivity");
        String file_name= FilenameUtils.getName(file);
        fileName.setText(file_name);



        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.home)
        {
            finish();
        }
        // Every menu item is reported as handled.
        return true;
    }



    private class MyReceiver extends BroadcastReceiver {
        // Updates the file name and the progress bar from the broadcast data

        @Override
        public void onReceive(Context context, Intent intent) {
            String file=intent.getStringExtra("FileNameForProgressActivity");
            String file_name=FilenameUtils.getName(file);
            fileName.setText(file_name);
            // If an extra is missing, max and progress both default to 0.
            pb.setMax(intent.getIntExtra("max",0));
            pb.setProgress(intent.getIntExtra("progress",0));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
        finish();
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Updates arrive only while the receiver is registered for
        // "com.VideoConverter.Progress.Data".
        registerReceiver(myReceiver,new IntentFilter("com.VideoConverter.Progress.Data"));
    }


}
