/*
 * Plays one alarm, picked by the "basenum_date" extra, using that alarm's settings read from
 * "DataStore_set" under keys that begin with that string. It moves repeating alarms to their next
 * time, plays a standby sound under a first image at rising volume, and on taps moves on to a
 * second image and sound or a video before opening MainActivity. In onCreate it also scans the
 * saved alarm list for any enabled alarm due within 60 seconds, cancels its AlarmManager entry and
 * posts a delayed relaunch of this activity in its place. The standby and second-stage players are
 * kept in fields so that the tap handler, onStop and the posted runnables can stop them; playflag,
 * repeat_flag and onrestart_flag record the stage, the number of standby loops and the number of
 * onStart calls. register, unregister and getPendingIntent build the AlarmReceiver broadcasts,
 * whose intent type is the alarm time in milliseconds.
 */
package work.voix.Alarm_voice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlaySoundActivity extends AppCompatActivity {
    public static final String NAME = PlaySoundActivity.class.getName();

    /**
     * Per-alarm settings live here under keys made of the alarm's key string plus a suffix such as
     * "onoff", "alarm_time", "type1", "alarmtimes", "sound1" or "img2".
     */
    private SharedPreferences dataStore;
    /**
     * Holds "baseListName7", a JSON array of the alarm key strings that onCreate scans.
     */
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor2;
    String basenum_date;
    /**
     * Set to the key of each alarm found due within 60 seconds. The posted runnables read it when
     * they fire, so when several alarms match, every runnable relaunches with the key found last.
     */
    private String basenum_date2;
    VideoView videoView;
    /**
     * Screen mode from "type1": 2 shows a second image and sound, and 1 plays a video. A stored 0
     * (unset) is written back as 2.
     */
    int types;
    int alarmTimes;
    String repeatset;
    /**
     * Parsed from the "alarmtimes" string: 1 adds a day, 2 adds a week and 3 adds a month; the
     * default "0" or any other number leaves the stored time unchanged.
     */
    int repeatType;
    //変換用日付
    String dataString2;

    //stopフラグ0はスタンバイ音stop,1は動画stop,2はイメージview,3は音置き換え音stop
    //再生用音の音量を変数volumnに代入

    float volume = 0.5f;
    //ボタン
    Button stop;
    //再生するmediaPlayer
    MediaPlayer mediaPlayer2;
    /**
     * Shares the standby player with onStop and the relaunch runnable. It stays null when
     * MediaPlayer.create fails, and every call on it sits in a catch block that also absorbs that
     * case.
     */
    MediaPlayer finalMediaPlayer3;
    /**
     * Second-stage player. onCreate fills it for a content URI; for a file path it is filled on
     * the first tap.
     */
    MediaPlayer finalMediaPlayer23;
    // 再生フラグplayflag
    int playflag = 0;
    /**
     * Counts onStart calls since onCreate reset it, so onStop sees 1 on the first stop and 2 or
     * more after a restart.
     */
    int onrestart_flag = 0;
    /**
     * Counts completed loops of the standby sound; 0 means it has not yet finished once.
     */
    int repeat_flag = 0;
    /**
     * Set to 1 when onCreate schedules a relaunch, and cleared in onStop when the screen turns off
     * after looping.
     */
    int intent_flag = 0;
    // 再生用イメージ
    ImageView imageView;
    String restart_getStringExtra = "0";

    private List<String> baseList = new ArrayList<>();

    Gson gson = new Gson();
    //バナー広告のための設定
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // アクションバーを非表示
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        //onstop処理フラグ
        onrestart_flag = 0;
        //再生終了フラグ
        repeat_flag = 0;

        //プリファレンスからバックアップリスト7を読み込む
        dataStore = getSharedPreferences("DataStore_set", MODE_PRIVATE);
        sharedPreferences = getSharedPreferences("DataStore1", MODE_PRIVATE);
        // The list is read with a raw List type, and each element is then used as a string prefix
        // for the preference keys.
        baseList = gson.fromJson(sharedPreferences.getString("baseListName7", null), new TypeToken<List>() {}.getType());
        for(int i = 0; i< baseList.size(); i++){
            //その日付のONOFF値を取得
            int onnoff = dataStore.getInt(baseList.get(i) + "onoff", 0);
            //端末時刻より60秒以内のもののみ登録変更
            Long currentdate = System.currentTimeMillis();
            // A missing "onoff" value counts as 0, which means the alarm is off and is skipped.
            if(onnoff != 0) {
                //ONOFF値がオンのもののみ抽出
                //時刻の取得
                Long settime = dataStore.getLong(String.valueOf(baseList.get(i)) + "alarm_time", 0);
                // Only alarms strictly in the future and less than 60000 ms away qualify. For
                // example, settime = now + 45000 gives sa = 45000, and the relaunch runs 45
                // seconds later.
                if (settime > currentdate) {
                    Long sa = settime - currentdate;
                    if(sa < 60000) {
                        //変換用を退避
                        basenum_date2 = baseList.get(i);
                        // Cancels the AlarmManager entry whose intent type is this time, so the
                        // posted runnable becomes the only trigger for this alarm.
                        unregister(settime);
                        intent_flag = 1;
                        Runnable func = new Runnable() {
                            @Override
                            public void run() {
                                // Records whether stopping the standby player threw; in that case
                                // this instance finishes and removes its task once the new
                                // instance has started.
                                int finalMediaPlayer_flag = 0;
                                try {
                                    finalMediaPlayer3.stop();
                                    finalMediaPlayer3.reset();
                                    finalMediaPlayer3.release();
                                    repeat_flag = 0;
                                } catch (Exception e) {
                                    finalMediaPlayer_flag = 1;
                                }

                                //再度起動
                                restart_getStringExtra = basenum_date2;
                                Intent i = new Intent(getApplication(), PlaySoundActivity.class);
                                i.putExtra("basenum_date", basenum_date2);
                                // NEW_TASK together with MULTIPLE_TASK opens the relaunched
                                // activity in a separate task instead of bringing this one
                                // forward.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                startActivity(i);

                                if(finalMediaPlayer_flag ==1){
                                    //リソースが実行されていない場合
                                    finishAndRemoveTask();
                                    repeat_flag = 0;
                                }
                            }
                        };
                        // The Handler is created on the main thread during onCreate, so the
                        // runnable later runs on the UI thread after sa milliseconds.
                        new Handler().postDelayed(func, sa);
                    }
                }
            }
        }

        dataStore = getSharedPreferences("DataStore_set", MODE_PRIVATE);

        Intent i = getIntent();
        basenum_date = i.getStringExtra("basenum_date");

        //再生時刻を取得
        Long settime = dataStore.getLong(basenum_date  + "alarm_time", 0);
        if(settime != 0){
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date date = new Date(settime);
        }

        String iamge1_name = dataStore.getString(basenum_date  + "img1name", "null");
        String sound1_name = dataStore.getString(basenum_date  + "sound1name", "null");
        String iamge2_name = dataStore.getString(basenum_date  + "img2name", "null");
        String sound2_name = dataStore.getString(basenum_date + "sound2name", "null");
        String video_name = dataStore.getString(basenum_date + "videoname", "null");
        //新規追加項目
        types= dataStore.getInt(basenum_date + "type1", 0);
        // Upgrades alarms saved without a type to mode 2 and stores that value, so later launches
        // read 2 directly.
        if(types == 0){
            types = 2;
            editor2 = dataStore.edit();
            editor2.putInt(basenum_date + "type1", 2);
            editor2.apply();
        }
        repeatset= dataStore.getString(basenum_date + "alarmtimes", "0");
        repeatType = Integer.parseInt(repeatset);
        Calendar cal = Calendar.getInstance();
        DateFormat df3 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // Each repeat branch formats the time to the minute and parses it back, which drops
        // seconds and milliseconds. For example, 07:30:25.400 becomes 07:30:00.000 before the
        // period is added. It then saves the new time, sets "alarmtimes_flag" to 1 and schedules
        // the next broadcast.
        if(repeatType == 1){
            //毎日
            Date date = new Date(settime);
            dataString2 = df3.format(date);
            try {
                Date date3 = df3.parse(dataString2);
                cal.setTime(date3);
                cal.add(Calendar.DATE, 1);
                settime = cal.getTimeInMillis();
                editor2 = dataStore.edit();
                editor2.putLong(basenum_date + "alarm_time", settime);
                //毎回登録を変更する場合は1に変更
                editor2.putLong(basenum_date + "alarmtimes_flag",1);
                editor2.apply();
                register(settime, basenum_date);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        } else if(repeatType == 2){
            //毎週
            Date date = new Date(settime);
            dataString2 = df3.format(date);
            try {
                Date date3 = df3.parse(dataString2);
                cal.setTime(date3);
                // Weekly repeat adds seven calendar days to the truncated time.
                cal.add(Calendar.DATE, 7);
                settime = cal.getTimeInMillis();
                editor2 = dataStore.edit();
                editor2.putLong(basenum_date + "alarm_time", settime);
                //毎回登録を変更する場合は1に変更
                editor2.putLong(basenum_date + "alarmtimes_flag",1);
                editor2.apply();
                register(settime, basenum_date);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        } else if(repeatType== 3){
            //毎月
            Date date = new Date(settime);
            dataString2 = df3.format(date);
            try {
                Date date3 = df3.parse(dataString2);
                cal.setTime(date3);
                // Calendar clamps the day when adding a month, so an alarm on the 31st moves to
                // the last day of a shorter month.
                cal.add(Calendar.MONTH, 1);
                settime = cal.getTimeInMillis();
                editor2 = dataStore.edit();
                editor2.putLong(basenum_date + "alarm_time", settime);
                //毎回登録を変更する場合は1に変更
                editor2.putLong(basenum_date + "alarmtimes_flag",1);
                editor2.apply();
                register(settime, basenum_date);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        // The layout is set only after the preference work above; the views below come from this
        // layout.
        setContentView(R.layout.playsound);
        // 動画再生
        View videoView2 = findViewById(R.id.v);
        // 最初は動画が必要ないので隠す（起動時の動画変更）

        videoView2.setVisibility(View.GONE);


        //起動時再生部　スタンバイ音
        MediaPlayer mediaPlayer = null;
        //　ボリューム設定（最初から大きな音は駄目）
        String sound1 = dataStore.getString(basenum_date  + "sound1", "null");
        Uri uri = Uri.fromFile(new File(sound1));
        if(sound1 != "null") {
            // Content URIs need setDataSource and prepare. Any other value is treated as a file
            // path, and MediaPlayer.create returns an already prepared player. Both start at the
            // reduced volume.
            if (-1 != String.valueOf(Uri.parse(sound1)).indexOf("content://")) {
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(getApplication(), Uri.parse(sound1));
                    try {
                        mediaPlayer.prepare();
                        // The standby sound starts at the field's initial volume of 0.5, and the
                        // completion listener raises it on each loop.
                        mediaPlayer.setVolume(volume, volume);
                        mediaPlayer.start();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else {
                Uri uri2 = Uri.fromFile(new File(sound1));
                mediaPlayer = MediaPlayer.create(getApplicationContext(), uri2);
                // create returns null for a file that is missing or cannot be played.
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(volume, volume);
                    mediaPlayer.start();
                }
            }
        }
        // イメージ設定
        imageView = findViewById(R.id.play_image);
        // img1
        String iamge1 = dataStore.getString(basenum_date  + "img1", "null");
        // A content URI is loaded through MediaStore; anything else goes to decodeFile, which
        // returns null for an unreadable path and leaves the ImageView empty.
        if(-1 != String.valueOf(Uri.parse(iamge1)).indexOf("content://")) {
            //content URIの画像
            try {
                Bitmap bmp3 = MediaStore.Images.Media.getBitmap(getContentResolver(),Uri.parse(iamge1));
                imageView.setImageBitmap(bmp3);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }else{//ファイルパスの画像
            Bitmap bmp3 = BitmapFactory.decodeFile(iamge1);
            imageView.setImageBitmap(bmp3);
        }

        //mediaPlayer してあっても、stop しないとバッテリーが減るので注意
        final MediaPlayer finalMediaPlayer = mediaPlayer;
        // Copies the standby player into the field so that code outside onCreate can stop and
        // release it.
        finalMediaPlayer3= finalMediaPlayer;
        //次の画像と音の準備
        //リソースの読み込み(音を再生するオブジェクト)
        String sound2 = dataStore.getString(basenum_date + "sound2", "null");
        Uri uri3 = Uri.fromFile(new File(sound2));

        if(Uri.parse(sound2) != null){
            // Prepared here only for a content URI. For a file path this instance stays
            // unprepared, and the first tap creates its own player with MediaPlayer.create
            // instead.
            mediaPlayer2 = new MediaPlayer();
            if(-1 != String.valueOf(Uri.parse(sound2)).indexOf("content://")) {
                try {
                    mediaPlayer2.setDataSource(getApplication(), Uri.parse(sound2));
                    try {
                        mediaPlayer2.prepare();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                finalMediaPlayer23 = mediaPlayer2;
            }
        }

        // ImageViewにタップ時のイベント追加
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("-Set-playflag-77777-592-", String.valueOf(playflag));
                Log.v("-Set-type-77777-", String.valueOf(types));

                // Mode 2 runs a small state machine on playflag: 0 stops the standby sound, shows
                // img2 and plays sound2 at full volume, moving to 2; 2 pauses that sound and moves
                // to 3; 3 opens MainActivity; any other value is reset to 2.
                if(types == 2){
                    /**
                     * 画像＋場面変更
                     */
                    //1が押された時の処理は、流したい音楽を読み込みが重いので最初から読み込み、playstopフラグの状況に応じて流し分け
                    if(playflag ==0){
                        // The standby player may already be released by onStop or may be null; the
                        // empty catch lets the tap carry on to the second image in both cases.
                        try {
                            finalMediaPlayer.stop();
                            finalMediaPlayer.reset();
                            finalMediaPlayer.release();
                        } catch (Exception e) {
                        }
                        // これ以降、mediaPlayer を再度使うときは、新しくインスタンスを生成すること。

                        //②image2の表示
                        try {
                            String iamge1 = dataStore.getString(basenum_date  + "img2", "null");
                            if(-1 != String.valueOf(Uri.parse(iamge1)).indexOf("content://")) {
                                //content URIの画像
                                try {
                                    Bitmap bmp3 = MediaStore.Images.Media.getBitmap(getContentResolver(),Uri.parse(iamge1));
                                    imageView.setImageBitmap(bmp3);
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }else{//ファイルパスの画像

                                Bitmap bmp3 = BitmapFactory.decodeFile(iamge1);
                                imageView.setImageBitmap(bmp3);

                            }
                        } catch (Exception e) {
                        }
                        String sound2 = dataStore.getString(basenum_date  + "sound2", "null");
                        File file = new File(sound2);
                        Uri uri = Uri.fromFile(file);

                        // With no second sound, MainActivity opens while playflag stays 0, so a
                        // later tap on this screen runs this step again.
                        if (sound2.equals("null")) {
                            // 音がない場合には、メインへ遷移
                            Intent i = new Intent(getApplication(), MainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                            startActivity(i);
                        }else{
                            // A content URI plays the player prepared in onCreate; a file path
                            // gets a new player that is stored in finalMediaPlayer23, so the next
                            // tap pauses this one.
                            if(-1 != String.valueOf(Uri.parse(sound2)).indexOf("content://")) {
                                volume = 1.0f;
                                mediaPlayer2.setVolume(volume, volume);
                                mediaPlayer2.start();
                                playflag = 2;
                            }else{
                                final MediaPlayer finalMediaPlayer2 = MediaPlayer.create(getApplicationContext(), uri);
                                finalMediaPlayer23 = finalMediaPlayer2;
                                // If create returned null, the exception is swallowed and playflag
                                // stays 0.
                                try {
                                    volume = 1.0f;
                                    finalMediaPlayer2.setVolume(volume, volume);
                                    finalMediaPlayer2.start();
                                    playflag = 2;
                                } catch (Exception e) {
                                }
                            }
                        }
                    }else if (playflag == 2) {
                        // 既に音楽が再生されたらボタンが押されたらの場合
                        // stop音を止める場合
                        finalMediaPlayer23.pause();
                        playflag = 3;
                    }else if(playflag ==3){
                        //既にimageview再生中にOKを押された場合
                        Intent i = new Intent(getApplication(), MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                        startActivity(i);
                    }else{
                        playflag = 2;
                    }
                }else if(types ==1){
                    /**
                     * 動作＋終了
                     */
                    if(playflag ==0){
                        // Mode 1 stops the standby sound, hides the banner and switches to the
                        // video layout, or opens MainActivity when no video is stored.
                        try {
                            finalMediaPlayer.stop();
                            finalMediaPlayer.reset();
                            finalMediaPlayer.release();
                        } catch (Exception e) {
                        }
                        String iamge1 = dataStore.getString(basenum_date + "videoname", "null");
                        String video = dataStore.getString(basenum_date  + "video", "null");

                        //広告非表示
                        mAdView.setVisibility(View.INVISIBLE);

                        if(video.equals("null")){
                            //play動画がない場合には、メイン画面に移行させる
                            Intent i = new Intent(getApplication(), MainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                            startActivity(i);
                        }else{
                            // Replacing the whole layout takes imageView and its click listener
                            // off screen, so from here only the video's touch listener reacts to
                            // taps.
                            setContentView(R.layout.video);
                            // 動画再生
                            videoView = findViewById(R.id.v);

                            File file = new File(video);

                            Uri uri2 = Uri.fromFile(file);

                            // Only the file-path branch moves playflag to 3; a content-URI video
                            // leaves it at 0.
                            if(-1 != String.valueOf(Uri.parse(video)).indexOf("content://")) {
                                videoView.setVideoURI(Uri.parse(video));
                                videoView.start();
                            }else{
                                videoView.setVideoURI(uri2);
                                videoView.start();
                                playflag = 3;
                            }
                            // Any touch event pauses the video and opens MainActivity. Returning
                            // false leaves the event unconsumed.
                            videoView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // タッチされたら動画を止めてメイン画面に移行する
                                    videoView.pause();
                                    Intent i = new Intent(getApplication(), MainActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                                    startActivity(i);
                                    return false;
                                }
                            });
                        }
                    }else if(playflag == 3){
                        mediaPlayer2.pause();
                        //再生中にokを押した場合にはメイン画面に戻す
                        Intent i = new Intent(getApplication(), MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                        startActivity(i);
                    }else{
                        playflag = 2;
                    }
                }
            }
        });
        // Each completed loop adds 0.1 to the shared volume and starts again. For example, after
        // three loops the volume is about 0.8, and repeat_flag is 3.
        if (mediaPlayer != null) {
            // スタンバイ音の再生が終了したら、音量を上げて繰り返し再生する
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    volume = volume + 0.1f;
                    finalMediaPlayer.setVolume(volume, volume);

                    // 音の開始
                    finalMediaPlayer.start();
                    repeat_flag++;
                }
            });

        }

        // mAdView is assigned last, but the mode-1 tap path that hides it can only run after
        // onCreate has returned.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }


    @Override
    public void onStart() {
        super.onStart();
        //onstartかonrestartと判断できるように変数を設定
        onrestart_flag = onrestart_flag+1;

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
        if(intent_flag == 1){
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //スタンバイ音のstop
        if (onrestart_flag >= 2) {
            if (playflag == 0) {
                if (repeat_flag != 0) {
                    try {
                        finalMediaPlayer3.stop();
                        finalMediaPlayer3.reset();
                        finalMediaPlayer3.release();
                        // これ以降、mediaPlayer を再度使うときは、新しくインスタンスを生成すること。
                    } catch (Exception e) {
                    }
                    playflag = 3;
                }
            } else if (playflag == 1) {
                try {
                    finalMediaPlayer23.stop();
                    finalMediaPlayer23.reset();
                    finalMediaPlayer23.release();
                    // これ以降、mediaPlayer を再度使うときは、新しくインスタンスを生成すること。
                } catch (Exception e) {
                }
                playflag = 3;
            }
        } else if(onrestart_flag == 1) {
            if (repeat_flag > 0) {
                //繰り返しがある場合のスクリーンoffのとき
                intent_flag =0;
                DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
                Display[] disps = dm.getDisplays();
                // Only the first display that getDisplays returns is checked for STATE_OFF.
                int wfdstatus = disps[0].getState();
                if(wfdstatus==Display.STATE_OFF){
                    try {
                        finalMediaPlayer3.stop();
                        finalMediaPlayer3.reset();
                        finalMediaPlayer3.release();
                        // Whether the release succeeds or throws, the activity finishes and
                        // removes its task once the screen is off.
                        finishAndRemoveTask();
                        repeat_flag = 0;
                    } catch (Exception e) {
                        finishAndRemoveTask();
                        repeat_flag = 0;

                    }
                }
            } else {

                // 画面がoffなら58秒後にスタンバイ音を止めて終了する
                Runnable func = new Runnable() {
                    @Override
                    public void run() {
                        DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
                        Display[] disps = dm.getDisplays();
                        int wfdstatus = disps[0].getState();
                        if(wfdstatus==Display.STATE_OFF){
                            try {
                                finalMediaPlayer3.stop();
                                finalMediaPlayer3.reset();
                                finalMediaPlayer3.release();
                                finishAndRemoveTask();
                                repeat_flag = 0;
                            } catch (Exception e) {
                                finishAndRemoveTask();
                                repeat_flag = 0;


                            }
                        }

                    }
                };
                // The check runs 58000 ms after this first stop; if the screen is not off by then,
                // nothing happens.
                new Handler().postDelayed(func, 58000);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Chooses the alarm call by API level: setAlarmClock from Lollipop, setExact from KitKat, and
     * plain set below that. All of them use wall-clock time in milliseconds.
     */
    private void register(long time, String str) {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pending = getPendingIntent(time,str);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            am.setAlarmClock(new AlarmManager.AlarmClockInfo(time, null), pending);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, time, pending);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, time, pending);
        }
    }

    /**
     * Rebuilds the same component, intent type and request code 0 that getPendingIntent uses.
     * PendingIntent matching ignores extras, so this finds the broadcast registered for that time,
     * and both the PendingIntent and the alarm are cancelled.
     */
    private void unregister(long time) {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setType(String.valueOf(time));
        PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        pending.cancel();
        am.cancel(pending);
    }

    /**
     * The intent type is the time string, which gives each alarm time its own PendingIntent.
     * FLAG_CANCEL_CURRENT replaces any earlier one with the same time, so the newest key extra is
     * the one delivered.
     */
    private PendingIntent getPendingIntent(long time,String str) {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setType(String.valueOf(time));
        intent.putExtra("basenum_date", str);
        intent.setClass(this, AlarmReceiver.class);
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
