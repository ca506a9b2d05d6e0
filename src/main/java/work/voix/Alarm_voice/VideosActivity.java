package work.voix.Alarm_voice;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideosActivity extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    Gson gson = new Gson();
    List baseList = new ArrayList<>();
    private SharedPreferences dataStore;
    private SharedPreferences dataStore0;
    private int basenum;
    String basenum_date;
    VideoView videoView;
    int videoname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        Intent Getintent = getIntent();
        basenum_date = Getintent.getStringExtra("basenum_date");

        dataStore = getSharedPreferences("DataStore_set", MODE_PRIVATE);
        dataStore0 = getSharedPreferences("DataStore", MODE_PRIVATE);
        sharedPreferences = getSharedPreferences("DataStore1",MODE_PRIVATE);

        //動画
        dataStore.getString(basenum_date +"videoname", "null");
        // A missing entry gives the text "null", which then goes down the file-path branch like
        // any other value.
        String video = dataStore.getString(basenum_date +"video", "null");
        videoView = findViewById(R.id.v);

        File file3 = new File(video);
        Uri uri2 = Uri.fromFile(file3);

        if( -1 != String.valueOf(Uri.parse(video)).indexOf("content://") ){
            videoView.setVideoURI(Uri.parse(video));
            videoView.start();
            videoView.setMediaController(new MediaController(this));
        }
        else{
            videoView.setVideoURI(uri2);
            videoView.start();
            videoView.setMediaController(new MediaController(this));
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopPlayback runs after super.onDestroy and ends playback for this view.
        videoView.stopPlayback();
    }


}
