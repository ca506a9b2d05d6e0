/*
 * Lets the user edit one alarm entry's settings: its time, two images, two sounds, a video and a
 * repeat type. Every setting sits in the "DataStore_set" preferences under a key that starts with
 * a base key (basenum_date), taken from the JSON list "baseListName7" in "DataStore1" at index
 * "basenum". onCreate reads those values into a seven-row list; onItemClick passes the tapped row
 * to alertCheck, which opens the dialog for that row. A media pick returns through
 * onActivityResult, which uses tapnum to know which setting to write. register, unregister and
 * getPendingIntent schedule or cancel the AlarmReceiver broadcast for the chosen time, and the ad
 * banner is hidden while a dialog is open.
 */
package work.voix.Alarm_voice;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The single screen for one alarm entry; it is also the click listener for its own settings list,
 * so row taps arrive in onItemClick.
 */
public class SetActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * arrayList holds the seven row labels in a fixed order: time, image 1, sound 1, image 2,
     * sound 2, video, repeat. arrayList2 holds the value text shown for each row, and the row
     * indices 0 to 6 are the positions that alertCheck and tapnum switch on.
     */
    private ArrayList<String> arrayList, arrayList2;
    /**
     * Icon bitmaps handed to the list adapter, image 1 first and then image 2; the list is rebuilt
     * whole after an image is picked.
     */
    private ArrayList<Bitmap> arrayList_photos1;
    private ArrayList<Integer> arrayList_photos;
    /**
     * Replaced by a new set_ListViewAdapter each time the value texts change, rather than being
     * told to refresh.
     */
    private BaseAdapter adapter;
    private Button button;
    private SharedPreferences sharedPreferences;
    /**
     * Row index of the most recent tap, written by onItemClick.
     */
    private int tapPosition;
    /**
     * Copy of the tapped row held through setPosition and getPosition; it starts at 0, the time
     * row.
     */
    private int tappedPosition = 0;

    /**
     * The same request code is used for image, audio and video pickers, so onActivityResult tells
     * them apart by tapnum, not by this code.
     */
    private static final int RESULT_PICK_IMAGEFILE = 1001;
    private TextView dcimPath;
    private ImageView imageView;
    private ImageView imageView1;
    private String message;
    /**
     * Both fields open the same "DataStore_set" file: dataStore0 supplies the "basenum" index, and
     * dataStore supplies every per-alarm value.
     */
    private SharedPreferences dataStore, dataStore0;
    /**
     * Writes into "DataStore_set"; each write below ends in apply(), which makes the new value
     * readable from dataStore at once while it is saved to disk in the background.
     */
    private SharedPreferences.Editor editor2;

    private MyApp myApp;
    private static Context context;

    private AdView mAdView;
    /**
     * basenum selects the entry in baseList; creatFlag is 1 only when this screen was started with
     * the "create" extra "1", and then stored values are ignored and placeholders are shown.
     */
    private int basenum, creatFlag;

    /**
     * Repeat choice from the position-6 dialog: 0 Once, 1 Everyday, 2 Weekly, 3 Monthly, stored as
     * the text of that number.
     */
    int repeatType;

    Gson gson = new Gson();// gsonライブラリを使用するための準備

    /**
     * List of base keys read from JSON with a raw TypeToken; new entries are appended at the end,
     * so an entry's index is its position in creation order.
     */
    List baseList = new ArrayList<>();
    /**
     * Holds the date and time picked for the alarm; its millisecond value becomes both the stored
     * "alarm_time" and the trigger time passed to register.
     */
    Calendar alarmCalendar = Calendar.getInstance();
    SharedPreferences.Editor editor;
    /**
     * Prefix for every per-alarm key, so "img1" for this entry is read and written as basenum_date
     * + "img1".
     */
    String basenum_date;
    Integer basenum_date2;
    long basenum_date3;
    /**
     * File built from filePath in onActivityResult; its getName() is saved as the display name
     * when no content URI was kept.
     */
    File fFile;
    //ストレージのファイルパス
    String filePath;
    //コンテントURI用の変数と
    //コンテントプロバイダに関する変数の宣言
    private String contentFileName;
    private String contentUri;

    /**
     * Player started by the last sound preview, kept in a field so that the Stop button and
     * onPause can stop and release it after the preview's local variable is gone.
     */
    MediaPlayer finalMediaPlayer;
    /**
     * Row position saved by alertCheck and read again in onActivityResult after the picker
     * returns, to choose the MediaStore table and the keys to write.
     */
    int tapnum;
    /**
     * 1 while a preview player has been started and not yet released, 0 otherwise; every release
     * path checks it and clears it.
     */
    int mediaPlayerflag=0;


    /**
     * Builds the screen in this order: the create flag from the intent, the ad, the base key, the
     * row labels, the value texts, the icons, and last the adapter and the menu button; the base
     * key must be known before any value is read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_set);

        ActionBar actionBar = getSupportActionBar();
        // The action bar is hidden, and button2222 opens the main menu in its place.
        actionBar.hide();

        //リスト一覧(MainActivity)からのインテントを処理する。---------------------------------------------------------------------------------------
        Intent intent = getIntent();
        // A "create" extra of "1" marks a fresh entry started from the menu's create option, and
        // creatFlag becomes 1; both other branches set creatFlag to 0.
        if (intent.getStringExtra("create").equals("1")) {
            creatFlag = Integer.parseInt(intent.getStringExtra("create"));
        } else if (intent.getStringExtra("create").equals(null)) {
            creatFlag = 0;
        } else {
            creatFlag = 0;
        }

        //Admob.---------------------------------------------------------------------------------------
        mAdView = findViewById(R.id.adView);
        // Loads a banner ad into the adView from the layout; alertCheck and alertCheck2 hide and
        // show this view around dialogs.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //baseListの準備。
        dataStore0 = getSharedPreferences("DataStore_set", Context.MODE_PRIVATE);
        // With no stored "basenum" the index defaults to 0, so the first base key in baseList is
        // used.
        basenum = dataStore0.getInt("basenum" ,0);
        sharedPreferences = getSharedPreferences("DataStore1", Context.MODE_PRIVATE);
        // The stored JSON list of base keys is read into a raw List; basenum must be a valid index
        // into it for the next line.
        baseList = gson.fromJson(sharedPreferences.getString("baseListName7", null), new TypeToken<List>() {}.getType());
        // String.valueOf turns the list element into the prefix used for every key that follows.
        basenum_date = String.valueOf(baseList.get(basenum));//エントリー時間に連動したプリファレンスのキーを定義(例：20171131135000)

        //dataStoreからデータを読み出す準備
        dataStore = getSharedPreferences("DataStore_set", Context.MODE_PRIVATE);
        // editor2 is the single editor used for every per-alarm write on this screen.
        editor2 = dataStore.edit();

        //リストビューの準備
        arrayList = new ArrayList<String>();
        // Labels come from string resources, and their order fixes the row positions handled in
        // alertCheck and onActivityResult.
        arrayList.add(getResources().getString(R.string.Settime));
        arrayList.add(getResources().getString(R.string.Alarmimage));
        arrayList.add(getResources().getString(R.string.Alarmsound));
        arrayList.add(getResources().getString(R.string.Imageafterstoppingalarm));
        arrayList.add(getResources().getString(R.string.Soundafterstoppingalarm));
        arrayList.add(getResources().getString(R.string.Videoafterstoppingalarm));
        arrayList.add(getResources().getString(R.string.Repeatalarmsetting));

        //リストビューの準備2
        arrayList2 = new ArrayList<String>();
        // "alarm_time" is stored as epoch milliseconds, and 0 (the default) means no time has been
        // set.
        Long settime = dataStore.getLong(basenum_date + "alarm_time",0);
        // The placeholder is shown when no time is stored or when the entry is being created, so a
        // stored value under the same key is not shown for a new entry.
        if( settime == 0) {
            arrayList2.add("----/--/-- --:--");
        }else if(creatFlag == 1){
            arrayList2.add("----/--/-- --:--");
        }else{
            // Shows the stored time as year/month/day hour:minute; a time of 31 December 2017
            // 13:05 shows as "2017/12/31 13:05".
            DateFormat df= new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Date date = new Date(settime);
            arrayList2.add(df.format(date));
        }

        //画像1ファイル名
        String iamge1name = dataStore.getString(basenum_date + "img1name","null");
        if( iamge1name == "null") {
            arrayList2.add(getResources().getString(R.string.TapHere));
        }else if(creatFlag == 1){
            arrayList2.add(getResources().getString(R.string.TapHere));
        }else{
            arrayList2.add(iamge1name);
        }
        //音声1ファイル名
        String sound1name = dataStore.getString(basenum_date + "sound1name","null");
        // Same rule as image 1: the "tap here" text when the name is unset or the entry is new,
        // otherwise the saved file name.
        if( sound1name == "null") {
            arrayList2.add(getResources().getString(R.string.TapHere));
        }else if(creatFlag == 1){
            arrayList2.add(getResources().getString(R.string.TapHere));
        }
        else{
            arrayList2.add(sound1name);
        }
        //画像2ファイル名
        String iamge2name = dataStore.getString(basenum_date + "img2name","null");
        // Image 2 name row, chosen by the same three cases.
        if( iamge2name == "null") {
            arrayList2.add(getResources().getString(R.string.TapHere));
        }else if(creatFlag == 1){
            arrayList2.add(getResources().getString(R.string.TapHere));
        }
        else{
            arrayList2.add(iamge2name);
        }
        //音声2ファイル名
        String sound2name = dataStore.getString(basenum_date + "sound2name","null");
        // Sound 2 name row, chosen by the same three cases.
        if( sound2name == "null") {
            arrayList2.add(getResources().getString(R.string.TapHere));
        }else if(creatFlag == 1){
            arrayList2.add(getResources().getString(R.string.TapHere));
        }
        else{
            arrayList2.add(sound2name);
        }
        //動画ファイル名
        String videoname = dataStore.getString(basenum_date + "videoname","null");
        // Video name row, chosen by the same three cases.
        if( videoname == "null") {
            arrayList2.add(getResources().getString(R.string.TapHere));
        }else if(creatFlag == 1){
            arrayList2.add(getResources().getString(R.string.TapHere));
        }
        else{
            arrayList2.add(videoname);
        }
        //アラーム繰り返し
        String repeatset = dataStore.getString(basenum_date + "alarmtimes","null");
        // "alarmtimes" holds the repeat index as text, written by the position-6 dialog; unset or
        // new entries show Once.
        if( repeatset == "null") {
            arrayList2.add(getResources().getString(R.string.Once));
        }else if(creatFlag == 1){
            arrayList2.add(getResources().getString(R.string.Once));
        }
        else{
            // The stored text is parsed and used as an index into this four-item array, so "2"
            // shows Weekly; the array order matches alert_menu88 in alertCheck.
            String[] alert_menu8 = {getResources().getString(R.string.Once), getResources().getString(R.string.Everyday),getResources().getString(R.string.Weekly),getResources().getString(R.string.Monthly)};
            arrayList2.add(alert_menu8[Integer.parseInt(repeatset)]);
        }

        //リストビューの準備3
        arrayList_photos1 = new ArrayList<Bitmap>();
        String dataString1 = dataStore.getString(basenum_date + "img1", "null");
        Uri uri1 = Uri.fromFile(new File(dataString1));
        try {
            Bitmap image1bmp1 = getBitmapFromUri(uri1);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        //image1アイコン
        String image1String = dataStore.getString(basenum_date + "img1", "null");
        Uri image1uri1 = storedUri(image1String);
        try {
            // A new entry gets no icons. An IOException skips only that image's add, so a failed
            // image 1 leaves image 2's bitmap as the first item.
            if(creatFlag != 1){
                Bitmap image1bmp1 = getBitmapFromUri(image1uri1);
                arrayList_photos1.add(image1bmp1);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        //image2アイコン
        String image2String = dataStore.getString(basenum_date + "img2", "null");
        // The image 2 icon is built the same way and added after image 1.
        Uri image2uri1 = storedUri(image2String);
        try {
            if(creatFlag != 1){
                Bitmap image2bmp1 = getBitmapFromUri(image2uri1);
                arrayList_photos1.add(image2bmp1);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        //リストビューの準備4
        ListView listView = findViewById(R.id.set_list_view);
        // The adapter gets the labels, the value texts and the icons as three parallel lists, with
        // the application context.
        adapter = new set_ListViewAdapter(getApplicationContext(), R.layout.setlist, arrayList, arrayList2, arrayList_photos1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        String message = ((MyApp) this.getApplication()).getTestString();

        MyApp myApp = ((MyApp) this.getApplication());//MyAppを取得する

        //dataStoreのデータを読み出す
        dataStore = getSharedPreferences("DataStore_set", Context.MODE_PRIVATE);
        editor2 = dataStore.edit();

        //2222
        final Button button2222 = findViewById(R.id.button2222);
        // The button opens the main menu built in alertCheck2.
        button2222.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built and shown on each click, so it always reads current
                // resources.
                alertCheck2();
            }
        });
    }

    /**
     * Shows the main menu of eight items: create, free download, starter kit, website,
     * explanation, how to use, alarm list and cancel. Each item shows a toast and then starts the
     * matching activity. Because the dialog cannot be cancelled, the only way out is to choose an
     * item; Cancel (index 7) only makes the ad visible again, and every choice does that after its
     * own action.
     */
    private void alertCheck2() {
        //メニューの選択肢
        String[] alert_menu = {getResources().getString(R.string.Createalarm),getResources().getString(R.string.Freedownload),
                getString(R.string.Starterkit),getResources().getString(R.string.Movetowebsite),getResources().getString(R.string.Explanation),getResources().getString(R.string.Howtouse),getResources().getString(R.string.Alarmlist),getResources().getString(R.string.Cancel)};
        // setCancelable(false) stops Back or an outside tap from closing the dialog, so the ad is
        // always restored through the item handler.
        AlertDialog.Builder alert = new AlertDialog.Builder(this).setCancelable(false);
        alert.setItems(alert_menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int idx) {
                //選択肢1をタップしたら。
                if (idx == 0) {
                    //トーストを表示する。
                    Toast toast = Toast.makeText(SetActivity.this, getResources().getString(R.string.Selectcreatealarm), Toast.LENGTH_SHORT);
                    // Every toast in this file is centred on the screen with the same call.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    //baseListに現在時刻から作ったキーを加える。これで別のキーでプリファレンスを保存できる。
                    sharedPreferences = getSharedPreferences("DataStore1", Context.MODE_PRIVATE);
                    // editor writes the base key list in "DataStore1", separate from editor2,
                    // which writes per-alarm values in "DataStore_set".
                    editor = sharedPreferences.edit();
                    // The list is read again here so the new key is appended to the latest stored
                    // list, not to the copy loaded in onCreate.
                    baseList = gson.fromJson(sharedPreferences.getString("baseListName7", null), new TypeToken<List>() {}.getType());
                    Calendar calendar = Calendar.getInstance();
                    Date todaydate = calendar.getTime();
                    int year;
                    int month;
                    int day;
                    int hour;
                    int minute;
                    int second;
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DATE);
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    minute = calendar.get(Calendar.MINUTE);
                    second = calendar.get(Calendar.SECOND);
                    // The fields after the year are padded to two digits, and Calendar.MONTH is
                    // zero-based. Example: 31 December 2017 at 13:05:00 gives
                    // "2017"+"11"+"31"+"13"+"05"+"00" = "20171131130500".
                    String baseTime = String.format("%d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
                    // Appending puts the new key at index size()-1, which is the index saved as
                    // "basenum" below.
                    baseList.add(baseTime);
                    editor.putString("baseListName7", gson.toJson(baseList));
                    editor.apply();

                    // "basenum" must be saved before the new SetActivity starts, because its
                    // onCreate reads that index to find its base key.
                    editor2.putInt("basenum", baseList.size()-1);
                    editor2.apply();

                    //インテントを作成
                    Intent intent2 = new Intent(getApplication(), SetActivity.class);
                    intent2.putExtra("create", "1");//＊＊＊重要。MainActivityからのインテントを受け取るのではなく、自分自身からのインテント。これで区別する。＊＊＊
                    // The new SetActivity sees "create" = "1", so it sets creatFlag and shows
                    // placeholders for every row.
                    startActivity(intent2);
                }
                //選択肢2をタップしたら。
                else if (idx == 1) {
                    Toast toast = Toast.makeText(SetActivity.this, getResources().getString(R.string.Selectfreedownload), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Free download opens NewList.
                    Intent intent = new Intent(getApplication(), NewList.class);
                    startActivity(intent);                }
                else if (idx == 2) {
                    Toast toast = Toast.makeText(SetActivity.this, getResources().getString(R.string.Selectstarterkit), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    //インテントを作成
                    Intent intent6 = new Intent(getApplication(), Starter3Activity.class);
                    // Starter kit opens Starter3Activity.
                    startActivity(intent6);
                } else if (idx == 3) {
                    Toast toast = Toast.makeText(SetActivity.this, getResources().getString(R.string.Movetowebsite), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The website item and the how-to item both open WebActivity and pass the page
                    // address in "url" and a title in "intentName".
                    Intent intent3 = new Intent(getApplication(), WebActivity.class);//ホームページを別窓で見る.
                    intent3.putExtra("url", "https://vendor.example");
                    intent3.putExtra("intentName", "Vendor.example");
                    startActivity(intent3);
                }
                else if (idx == 4) {
                    Toast toast = Toast.makeText(SetActivity.this, getResources().getString(R.string.Explanation), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    //インテントで遷移。
                    Intent intent4 = new Intent(getApplication(), ExplanationActivity.class);
                    startActivity(intent4);
                } else if (idx == 5) {
                    Toast toast = Toast.makeText(SetActivity.this, getResources().getString(R.string.Howtouse), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    //インテントで遷移。
                    Intent intent31 = new Intent(getApplication(), WebActivity.class);
                    // The how-to page uses the same WebActivity extras as the website item.
                    intent31.putExtra("url", "https://vendor.example/howtouse2/");
                    intent31.putExtra("intentName","How to use");
                    startActivity(intent31);
                }
                else if (idx == 6) {
                    Toast toast = Toast.makeText(SetActivity.this, getResources().getString(R.string.Alarmscreen), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    //リスト一覧に戻る
                    Intent intent55 = new Intent(getApplication(), MainActivity.class);
                    // Alarm list starts MainActivity again.
                    startActivity(intent55);
                }

                //Admob.
                mAdView.setVisibility(View.VISIBLE);
            }

        });
        //Admob.---------------------------------------------------------------------------------------
        mAdView.setVisibility(View.INVISIBLE);

        // Every dialog in this file is created from its builder and then moved to the top of the
        // screen by setting its window gravity before show().
        AlertDialog alertDialog = alert.create();
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops and releases a preview player that is still playing when the screen is paused, so the
     * sound does not go on in the background.
     */
    @Override
    public void onPause() {
        super.onPause();

        //音声プレイヤーが再生中なら中止、消去。
        if (mediaPlayerflag == 1) {
            //音楽を停止
            finalMediaPlayer.stop();
            //リセット
            finalMediaPlayer.reset();
            //リソースの解放
            finalMediaPlayer.release();

            // The flag is cleared after release, so the Stop button and the completion listener do
            // not release the same player a second time.
            mediaPlayerflag=0;
        }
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
    }


    /**
     * A row tap records the position in both tapPosition and tappedPosition, then hands the row's
     * label and position to alertCheck, which opens that row's dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
//タップするとtapPositionをintで返す。
        tapPosition = position;
//タップするとitemをStringで返す。
        String item = arrayList.get(position);

//ポジションを記録しておく。
        setPosition(position);

//アラートの表示項目の設定
        alertCheck(item,position);
    }

    /**
     * Stores the last tapped row; getPosition returns the same value.
     */
    private void setPosition(int position) {
        tappedPosition = position;
    }

    private int getPosition() {
        return tappedPosition;
    }

    /**
     * Opens the dialog for one settings row, chosen by its position 0 to 6: date and time, image
     * 1, sound 1, image 2, sound 2, video, repeat. Each branch hides the ad and shows a dialog
     * that cannot be cancelled and sits at the top of the screen; the ad is shown again when a
     * choice ends the flow. position is saved in tapnum before any picker starts, because
     * onActivityResult needs it.
     */
    private void alertCheck(String item,int position) {

        //メニューの選択肢 (onItemClickListener)
        final String[] alert_menu88 = {
                getResources().getString(R.string.Once),
                getResources().getString(R.string.Everyday),
                getResources().getString(R.string.Weekly),
                getResources().getString(R.string.Monthly),
                getResources().getString(R.string.Cancel)
        };
        //tapPositionの値を数字か、Stringかを判断する為に代入させておく。
        tapnum = position;
            //アラーム時刻設定の場合
            if(position ==0){
                // Joining the baseList element with the suffix builds the same key as basenum_date
                // + "alarm_time", so this reads the time now stored for the entry.
                final Long settime = dataStore.getLong(baseList.get(basenum) + "alarm_time",0);
                //もし、アラームがオンになっている場合は、先にアラームをオフにしておく。
                unregister(settime);

                // The date and time pickers open at the current date and time.
                Calendar calendar = Calendar.getInstance();
                final int year = calendar.get(Calendar.YEAR);
                final int monthOfYear = calendar.get(Calendar.MONTH);
                final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                // Opens a date picker, and choosing a date opens a time picker; both must be
                // confirmed before anything is stored. DatePicker months start at 0, so m is given
                // to Calendar.MONTH unchanged.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    // The date values y, m and d are final so the nested time listener can use
                    // them.
                    @Override
                    public void onDateSet(DatePicker datePicker, final int y, final int m,
                                          final int d) {
                        final TimePickerDialog timePickerDialog = new TimePickerDialog(SetActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                // The picked date and time are written into alarmCalendar with
                                // seconds set to 0; the other fields keep the values they already
                                // held.
                                alarmCalendar.set(Calendar.YEAR, y);
                                alarmCalendar.set(Calendar.MONTH, m);
                                alarmCalendar.set(Calendar.DATE, d);
                                alarmCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                alarmCalendar.set(Calendar.MINUTE, minute);
                                alarmCalendar.set(Calendar.SECOND, 0);

                                SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                // The new time is saved before the list is rebuilt, so the row
                                // read-back on the next lines shows it.
                                editor2.putLong(basenum_date + "alarm_time", alarmCalendar.getTimeInMillis());
                                editor2.apply();

                                //リストビューを表示
                                arrayList2 = new ArrayList<String>();
                                // The value texts are rebuilt from the stored values in the same
                                // row order as onCreate, but without the creatFlag placeholder
                                // case.
                                Long settime = dataStore.getLong(basenum_date + "alarm_time",0);
                                if( settime == 0) {
                                    arrayList2.add("----/--/-- --:--");
                                }else {
                                    DateFormat df2= new SimpleDateFormat("yyyy/MM/dd HH:mm");
                                    Date date = new Date(settime);
                                    arrayList2.add(df2.format(date));
                                }
                                //画像１名前
                                String iamge1name = dataStore.getString(basenum_date + "img1name","null");
                                // Each name row uses the same rule: the "tap here" text while the
                                // stored name is the default "null", otherwise the name.
                                if( iamge1name == "null") {
                                    arrayList2.add(getResources().getString(R.string.TapHere));
                                }else{
                                    arrayList2.add(iamge1name);
                                }
                                //音声１名前
                                String sound1name = dataStore.getString(basenum_date + "sound1name","null");
                                if( sound1name == "null") {
                                    arrayList2.add(getResources().getString(R.string.TapHere));
                                }
                                else{
                                    arrayList2.add(sound1name);
                                }
                                //画像２名前
                                String iamge2name = dataStore.getString(basenum_date + "img2name","null");
                                if( iamge2name == "null") {
                                    arrayList2.add(getResources().getString(R.string.TapHere));
                                }
                                else{
                                    arrayList2.add(iamge2name);
                                }
                                //音声２名前
                                String sound2name = dataStore.getString(basenum_date + "sound2name","null");
                                if( sound2name == "null") {
                                    arrayList2.add(getResources().getString(R.string.TapHere));
                                }
                                else{
                                    arrayList2.add(sound2name);
                                }

                                //動画名前
                                String videoname = dataStore.getString(basenum_date + "videoname","null");
                                if( videoname == "null") {
                                    arrayList2.add(getResources().getString(R.string.TapHere));
                                }
                                else{
                                    arrayList2.add(videoname);
                                }

                                // The repeat row reads "alarmtimes" and maps it through the same
                                // four labels.
                                String repeatset = dataStore.getString(basenum_date + "alarmtimes","null");
                                if( repeatset == "null") {
                                    arrayList2.add(getResources().getString(R.string.Once));
                                }
                                else{
                                    String[] alert_menu8 = {getResources().getString(R.string.Once), getResources().getString(R.string.Everyday),getResources().getString(R.string.Weekly),getResources().getString(R.string.Monthly)};
                                    arrayList2.add(alert_menu8[Integer.parseInt(repeatset)]);
                                    arrayList2.add(repeatset);
                                }

                                // A new adapter is set so the list shows the rebuilt texts.
                                ListView listView2 = findViewById(R.id.set_list_view);
                                adapter = new set_ListViewAdapter(getApplicationContext(), R.layout.setlist, arrayList, arrayList2, arrayList_photos1);
                                listView2.setAdapter(adapter);

                                //現在時刻を取得
                                Date nowDate1 = new Date();
                                //設定した時刻がまだ来ていなければ。
                                if(alarmCalendar.getTimeInMillis() > nowDate1.getTime() ){

                                    //アラームを登録
                                    register(alarmCalendar.getTimeInMillis(), basenum_date);
                                    //メッセージを表示
                                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.AlarmOn), Toast.LENGTH_SHORT);
                                    // This toast confirms that the alarm is now on.
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();

                                    // The stored "onoff" value is 1 for a registered future alarm
                                    // and 0 for a past time.
                                    editor2.putInt(basenum_date + "onoff", 1);//このリストのアラームをオンにしておく。次に読み出す時に、どのリストのアラームをオンにするかを判断するのに使う
                                    editor2.apply();
                                }else {
                                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.AlarmOffItispasttime), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    editor2.putInt(basenum_date + "onoff", 0);//このリストのアラームをオフにしておく。
                                    editor2.apply();
                                }


                                //Admob.
                                mAdView.setVisibility(View.VISIBLE);
                            }
                        }, hour, minute, true);
                        // The time picker cannot be closed by Back, and its cancel listener puts
                        // the ad back if the dialog is cancelled by other means.
                        timePickerDialog.setCancelable(false);
                        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                //Admob.
                                mAdView.setVisibility(View.VISIBLE);
                            }
                        });
                        // The time picker is moved to the top of the screen like the other
                        // dialogs.
                        WindowManager.LayoutParams lp = timePickerDialog.getWindow().getAttributes();
                        lp.gravity = Gravity.TOP;
                        timePickerDialog.getWindow().setAttributes(lp);
                        timePickerDialog.show();
                    }
                }, year, monthOfYear, dayOfMonth);
                //Admob.------------------------------------------------------------------------------------------------------------
                mAdView.setVisibility(View.GONE);
                // The date picker gets the same settings as the time picker: not cancellable, and
                // the ad returns on cancel.
                datePickerDialog.setCancelable(false);
                datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //Admob.
                        mAdView.setVisibility(View.VISIBLE);
                    }
                });
                WindowManager.LayoutParams lp = datePickerDialog.getWindow().getAttributes();
                lp.gravity = Gravity.TOP;
                datePickerDialog.getWindow().setAttributes(lp);

                // Only the date picker is shown here; the time picker is created and shown from
                // onDateSet.
                datePickerDialog.show();
            }
            //画像設定の場合
            else if(position ==1) {
                //メニューの選択肢
                String[] alert_menu = {getResources().getString(R.string.imagesettings),getResources().getString(R.string.imageexpansion),getResources().getString(R.string.Cancel)};
                // Image 1 menu: pick a new image, enlarge the stored one, or cancel.
                AlertDialog.Builder alert = new AlertDialog.Builder(this).setCancelable(false);
                alert.setTitle(item);
                alert.setItems(alert_menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int idx) {
                        //選択肢1をタップしたら。（画像設定）
                        if (idx == 0) {
                            // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE offers only documents
                            // that can be opened as streams, and it lets onActivityResult take a
                            // persistable permission for the chosen URI.
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            // The result returns to onActivityResult, where tapnum 1 writes the
                            // "img1" keys.
                            startActivityForResult(intent, RESULT_PICK_IMAGEFILE);
                            //Admob.---------------------------------------------------------------------------------------
                            mAdView.setVisibility(View.VISIBLE);
                        }
                        //選択肢2をタップしたら。画像を大きく表示。
                        else if (idx == 1) {

                            //画像を設定
                            ImageView imageView1 = new ImageView(SetActivity.this);
                            // The stored value is either a content URI or a file path, as written
                            // by onActivityResult.
                            String iamge1 = dataStore.getString(basenum_date + "img1","null");//プリファレンスからStringで取り出せる。

                            if(iamge1.indexOf("content://") != -1){
                                try {
                                    // If this throws IOException, the image view is left empty and
                                    // the dialog is still shown.
                                    Bitmap bmp3 = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(iamge1));
                                    imageView1.setImageBitmap(bmp3);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                Uri uri55 = Uri.fromFile(new File(iamge1));
                                // BitmapFactory.decodeFile returns null for a path it cannot
                                // decode, and the view then shows nothing.
                                Bitmap bmp3 = BitmapFactory.decodeFile(iamge1);
                                //イメージビューに、保存した画像を張り付ける。
                                imageView1.setImageBitmap(bmp3);
                            }

                            //画面の横幅を取得。
                            Display disp = getWindowManager().getDefaultDisplay();
                            // The display size is read into x and y.
                            Point size = new Point();
                            disp.getSize(size);
                            int x = size.x;
                            int y = size.y;
                            //画像を画面いっぱいに表示
                            imageView1.setScaleType(ImageView.ScaleType.FIT_CENTER);

                            // 選択肢の一覧を作成
                            String[] alert_menu = {getResources().getString(R.string.Cancel)};
                            // The enlarged image is shown inside a dialog whose single Cancel item
                            // closes it and puts the ad back.
                            AlertDialog.Builder alert = new AlertDialog.Builder(SetActivity.this).setCancelable(false);
                            alert.setItems(alert_menu, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int idx) {
                                    //Admob.---------------------------------------------------------------------------------------
                                    mAdView.setVisibility(View.VISIBLE);
                                }
                            });
                            // The image view is given as the dialog's custom view; FIT_CENTER
                            // scales the picture to fit while keeping its aspect ratio.
                            alert.setView(imageView1);
                            AlertDialog alertDialog = alert.create();
                            WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                            lp.gravity = Gravity.TOP;
                            alertDialog.getWindow().setAttributes(lp);
                            alertDialog.show();
                        } else {
                            //Admob.
                            mAdView.setVisibility(View.VISIBLE);
                        }
                    }
                });

                //Admob.-------------------------------------------------------------------------------------------------------------
                mAdView.setVisibility(View.GONE);
                // The ad is GONE rather than INVISIBLE while this menu is open, so it takes up no
                // space in the layout.
                AlertDialog alertDialog = alert.create();
                WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                lp.gravity = Gravity.TOP;
                alertDialog.getWindow().setAttributes(lp);
                alertDialog.show();


            }//画像設定ここまで
            //音声１設定の場合
            else if(position ==2) {
                //メニューの選択肢
                String[] alert_menu = {getResources().getString(R.string.soundsettings),getResources().getString(R.string.playsound),getResources().getString(R.string.Cancel)};
                // Sound 1 menu: pick an audio file, play the stored one, or cancel.
                AlertDialog.Builder alert = new AlertDialog.Builder(this).setCancelable(false);
                alert.setTitle(item);
                // The activity is kept as a final Context for the playback dialog built inside the
                // listener.
                final Context activity = this;
                alert.setItems(alert_menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int idx) {
                        //選択肢1をタップしたら。（音声設定）
                        if (idx == 0) {
                            //Admob.
                            mAdView.setVisibility(View.VISIBLE);
                            // The audio picker result returns with tapnum 2, which writes the
                            // "sound1" keys.
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);

                            intent.setType("audio/*");
                            startActivityForResult(intent, RESULT_PICK_IMAGEFILE);
                        }
                        //選択肢2をタップしたら。音声を確認する
                        else if (idx == 1) {

                            // mediaPlayer stays null unless one of the two paths below creates it.
                            MediaPlayer mediaPlayer = null;
                            // The stored value is read under "sound1"; the default text "null"
                            // means no sound has been chosen.
                            String sound1 = dataStore.getString(basenum_date + "sound1", "null");
                            File fFile = new File(sound1);
                            Uri uri44 = Uri.fromFile(fFile);

                            // When no sound is stored, a "not set" toast is shown and no player or
                            // dialog is created.
                            if (sound1 == "null") {
                                //Admob.
                                mAdView.setVisibility(View.VISIBLE);
                                Toast toast53 = Toast.makeText(getApplicationContext(), getResources().getString(R.string.notset), Toast.LENGTH_SHORT);
                                toast53.setGravity(Gravity.CENTER, 0, 0);
                                toast53.show();
                            }else {
                                // File and URI forms of the stored value are built here; the
                                // file-path branch below plays uri22.
                                File fFile3 = new File(sound1);
                                Uri uri22 = Uri.fromFile(fFile3);

                                //再生設定

                                if (sound1.indexOf("content://") != -1) {
                                    // For a content URI the player is given the source with
                                    // setDataSource and prepared synchronously before start; the
                                    // flag is set only after start succeeds.
                                    mediaPlayer = new MediaPlayer();
                                    try {
                                        // setDataSource resolves the content URI through the
                                        // application context.
                                        mediaPlayer.setDataSource(getApplication(), Uri.parse(sound1));
                                        try {
                                            mediaPlayer.prepare();
                                            mediaPlayer.start();
                                            mediaPlayerflag = 1;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    // MediaPlayer.create returns a player that is already
                                    // prepared, or null if it cannot be created; exceptions from
                                    // this step and from start are ignored.
                                    try {
                                        mediaPlayer = MediaPlayer.create(getApplication(), uri22);
                                    }catch (Exception e) {

                                    }
                                    try {
                                        //再生開始
                                        mediaPlayer.start();
                                        //再生中
                                        mediaPlayerflag = 1;
                                    }catch (Exception e) {

                                    }
                                }

                                //アラートを出し続ける。
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false);
                                // The dialog is final so the completion listener can dismiss it.
                                final AlertDialog alt;
                                // The player is saved in the field so the Stop button and onPause
                                // can reach it after this method returns.
                                finalMediaPlayer = mediaPlayer;
                                // The dialog stays open while the sound plays; Stop stops, resets
                                // and releases the player only while the flag says it is still
                                // playing.
                                builder.setMessage(getResources().getString(R.string.stopthesound))
                                        .setPositiveButton(getResources().getString(R.string.Stop), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                //Admob.
                                                mAdView.setVisibility(View.VISIBLE);
                                                //音声プレイヤーが再生中なら中止、消去。
                                                if (mediaPlayerflag == 1) {
                                                    //音楽を停止
                                                    finalMediaPlayer.stop();
                                                    //リセット
                                                    finalMediaPlayer.reset();
                                                    //リソースの解放
                                                    finalMediaPlayer.release();

                                                    mediaPlayerflag=0;
                                                }
                                            }
                                        });

                                // The stop dialog is moved to the top of the screen like the
                                // others.
                                alt = builder.create();
                                WindowManager.LayoutParams lp = alt.getWindow().getAttributes();
                                lp.gravity = Gravity.TOP;
                                alt.getWindow().setAttributes(lp);
                                alt.show();

                                //音楽終了時にリスナー設定
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    // When playback ends by itself, the dialog is closed and the
                                    // player released, and the cleared flag stops a later Stop or
                                    // onPause from releasing it again.
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        //Alertを閉じる。
                                        alt.dismiss();
                                        //リソースの解放
                                        mp.release();
                                        mediaPlayerflag=0;
                                    }
                                });
                            }
                        } else {
                            //Admob.
                            mAdView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                //Admob.-------------------------------------------------------------------------------------------------------------
                mAdView.setVisibility(View.INVISIBLE);
                // The sound menu hides the ad with INVISIBLE, which keeps its space in the layout.
                AlertDialog alertDialog = alert.create();
                WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                lp.gravity = Gravity.TOP;
                alertDialog.getWindow().setAttributes(lp);
                alertDialog.show();
            }
            //音声１設定ここまで
            //画像２設定の場合
            else if(position ==3) {
                //メニューの選択肢
                String[] alert_menu = {getResources().getString(R.string.imagesettings),getResources().getString(R.string.imageexpansion),getResources().getString(R.string.Cancel)};
                // The image 2 menu works like image 1 but reads and writes the "img2" keys; its
                // picker result is handled with tapnum 3.
                AlertDialog.Builder alert = new AlertDialog.Builder(this).setCancelable(false);
                alert.setTitle(item);
                alert.setItems(alert_menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int idx) {
                        //選択肢1をタップしたら。（画像設定）
                        if (idx == 0) {
                            // Opens the image picker for image 2; the ad is shown again right
                            // after the picker starts.
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            startActivityForResult(intent, RESULT_PICK_IMAGEFILE);
                            //Admob.---------------------------------------------------------------------------------------
                            mAdView.setVisibility(View.VISIBLE);
                        }
                        //選択肢2をタップしたら。
                        else if (idx == 1) {

                            //画像を設定
                            ImageView imageView1 = new ImageView(SetActivity.this);
                            // The preview reads "img2" and uses the same content-URI or file-path
                            // test as image 1.
                            String iamge1 = dataStore.getString(basenum_date + "img2","null");//プリファレンスからStringで取り出せる。

                            // Content URIs are decoded through the ContentResolver and file paths
                            // by BitmapFactory, as for image 1.
                            if(iamge1.indexOf("content://") != -1){
                                try {
                                    Bitmap bmp3 = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(iamge1));
                                    imageView1.setImageBitmap(bmp3);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                Uri uri55 = Uri.fromFile(new File(iamge1));
                                Bitmap bmp3 = BitmapFactory.decodeFile(iamge1);
                                //イメージビューに、保存した画像を張り付ける。
                                imageView1.setImageBitmap(bmp3);
                            }

                            //画面サイズを取得。
                            Display disp = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            disp.getSize(size);
                            int x = size.x;
                            int y = size.y;
                            float xx = x/200;
                            //画像を画面いっぱいに表示
                            imageView1.setScaleType(ImageView.ScaleType.FIT_CENTER);

                            // 選択肢の一覧を作成
                            String[] alert_menu = {getResources().getString(R.string.Cancel)};
                            // The same single-Cancel preview dialog as for image 1.
                            AlertDialog.Builder alert = new AlertDialog.Builder(SetActivity.this).setCancelable(false);
                            alert.setItems(alert_menu, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int idx) {
                                    //Admob.---------------------------------------------------------------------------------------
                                    mAdView.setVisibility(View.VISIBLE);
                                }
                            });
                            alert.setView(imageView1);
                            AlertDialog alertDialog = alert.create();
                            WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                            lp.gravity = Gravity.TOP;
                            alertDialog.getWindow().setAttributes(lp);
                            alertDialog.show();
                        } else {
                            //Admob.
                            mAdView.setVisibility(View.VISIBLE);
                        }
                    }
                });

                //Admob.-------------------------------------------------------------------------------------------------------------
                mAdView.setVisibility(View.GONE);
                // The image 2 menu is shown with the ad GONE.
                AlertDialog alertDialog = alert.create();
                WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                lp.gravity = Gravity.TOP;
                alertDialog.getWindow().setAttributes(lp);
                alertDialog.show();


            }//画像２設定ここまで
            //音声２設定の場合
            else if(position ==4) {
                //メニューの選択肢
                String[] alert_menu = {getResources().getString(R.string.soundsettings),getResources().getString(R.string.playsound),getResources().getString(R.string.Cancel)};
                // The sound 2 menu works like sound 1 with the "sound2" keys; its picker result is
                // handled with tapnum 4.
                AlertDialog.Builder alert = new AlertDialog.Builder(this).setCancelable(false);
                alert.setTitle(item);
                final Context activity = this;
                alert.setItems(alert_menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int idx) {
                        //選択肢1をタップしたら。（音声設定）
                        if (idx == 0) {
                            // Opens the audio picker for sound 2.
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("audio/*");
                            startActivityForResult(intent, RESULT_PICK_IMAGEFILE);
                            //Admob.
                            mAdView.setVisibility(View.VISIBLE);
                        }
                        //選択肢2をタップしたら。音声を確認する
                        else if (idx == 1) {

                            // In this branch the player is created in both paths before start is
                            // called.
                            MediaPlayer mediaPlayer;
                            // A "sound2" value equal to the default text "null" shows the "not
                            // set" toast instead of playing.
                            String sound2 = dataStore.getString(basenum_date + "sound2","null");
                            if(sound2 == "null"){
                                //Admob.
                                mAdView.setVisibility(View.VISIBLE);
                                Toast toast52 = Toast.makeText(getApplicationContext(), getResources().getString(R.string.notset), Toast.LENGTH_SHORT);
                                toast52.setGravity(Gravity.CENTER, 0, 0);
                                toast52.show();

                            }else {

                                //再生設定
                                if (sound2.indexOf("content://") != -1) {
                                    // Content URIs are set with setDataSource and prepared
                                    // synchronously before start, as for sound 1.
                                    mediaPlayer = new MediaPlayer();
                                    try {
                                        mediaPlayer.setDataSource(getApplication(), Uri.parse(sound2));
                                        try {
                                            mediaPlayer.prepare();
                                            mediaPlayer.start();
                                            mediaPlayerflag = 1;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else{
                                    // A file path is turned into a file URI and played through
                                    // MediaPlayer.create; unlike sound 1, this branch has no try
                                    // block.
                                    File fFile = new File(sound2);
                                    Uri uri44 = Uri.fromFile(fFile);
                                    //再生設定
                                    mediaPlayer = MediaPlayer.create(getApplication(), uri44);
                                    //再生開始
                                    mediaPlayer.start();
                                    //再生中
                                    mediaPlayerflag = 1;
                                }

                                //アラートを出し続ける。
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(activity).setCancelable(false);
                                final AlertDialog alt2 ;
                                // The player is saved in the field for the Stop button and
                                // onPause, as for sound 1.
                                finalMediaPlayer = mediaPlayer;
                                builder2.setMessage(getResources().getString(R.string.stopthesound))
                                        .setPositiveButton(getResources().getString(R.string.Stop), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                //Admob.
                                                mAdView.setVisibility(View.VISIBLE);
                                                //音声プレイヤーが再生中なら中止、消去。
                                                if (mediaPlayerflag == 1) {
                                                    //音楽を停止
                                                    finalMediaPlayer.stop();
                                                    //リセット
                                                    finalMediaPlayer.reset();
                                                    //リソースの解放
                                                    finalMediaPlayer.release();

                                                    mediaPlayerflag=0;
                                                }
                                            }
                                        });
                                // The stop dialog for sound 2 stays open until Stop is pressed or
                                // playback ends.
                                alt2 = builder2.create();
                                WindowManager.LayoutParams lp = alt2.getWindow().getAttributes();
                                lp.gravity = Gravity.TOP;
                                alt2.getWindow().setAttributes(lp);
                                alt2.show();

                                //音楽終了時にリスナー設定
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    // When playback ends, the dialog is dismissed, the player is
                                    // released and the flag is cleared.
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        //Alertを消す。
                                        alt2.dismiss();
                                        //リソースの解放
                                        mp.release();
                                        // The cleared flag stops a later Stop or onPause from
                                        // releasing this player again.
                                        mediaPlayerflag=0;
                                    }
                                });
                            }
                        } else {
                            //Admob.
                            mAdView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                //Admob.-------------------------------------------------------------------------------------------------------------
                mAdView.setVisibility(View.INVISIBLE);
                AlertDialog alertDialog = alert.create();
                WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                lp.gravity = Gravity.TOP;
                alertDialog.getWindow().setAttributes(lp);
                alertDialog.show();
            }
            //音声２設定ここまで
            //動画設定の場合
            else if(position ==5) {
                //メニューの選択肢
                String[] alert_menu = {getResources().getString(R.string.videosettings),getResources().getString(R.string.playvideo),getResources().getString(R.string.Cancel)};
                // Video menu: pick a video, play the stored one in VideosActivity, or cancel.
                AlertDialog.Builder alert = new AlertDialog.Builder(this).setCancelable(false);
                alert.setTitle(item);
                alert.setItems(alert_menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int idx) {
                        //選択肢1をタップしたら。（動画設定）
                        if (idx == 0) {
                            // The video picker result is handled with tapnum 5, which writes the
                            // "video" keys.
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("video/*");
                            // Every choice in this menu, including the picker, ends by making the
                            // ad visible.
                            startActivityForResult(intent, RESULT_PICK_IMAGEFILE);
                        }
                        //選択肢2をタップしたら。動画を確認する
                        else if (idx == 1) {
                            // The stored video value is read only to see whether a video is set;
                            // playback is left to VideosActivity.
                            String video = dataStore.getString(basenum_date + "video","null");//プリファレンスからStringで取り出せる。
                            // A video is treated as set unless the value is the default text
                            // "null".
                            if(video != "null"){

                                //インテントを作成
                                Intent intent = new Intent(getApplication(), VideosActivity.class);
                                // VideosActivity receives only the base key and looks up the video
                                // under it.
                                intent.putExtra("basenum_date", basenum_date);
                                startActivity(intent);
                            }else{
                                //Admob.
                                mAdView.setVisibility(View.VISIBLE);
                                Toast toast51 = Toast.makeText(getApplicationContext(), getResources().getString(R.string.Videoisnotset), Toast.LENGTH_SHORT);
                                toast51.setGravity(Gravity.CENTER, 0, 0);
                                toast51.show();
                            }
                        }
                        //Admob.-------------------------------------------------------------------------------------------------
                        mAdView.setVisibility(View.VISIBLE);
                    }
                });
                //Admob.-------------------------------------------------------------------------------------------------------------
                mAdView.setVisibility(View.INVISIBLE);
                AlertDialog alertDialog = alert.create();
                WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                lp.gravity = Gravity.TOP;
                alertDialog.getWindow().setAttributes(lp);
                alertDialog.show();

            }//動画設定ここまで
            //リピート設定
            else if(position ==6){

                // Repeat menu: items 0 to 3 save the repeat type, and item 4, Cancel, only brings
                // the ad back.
                final AlertDialog.Builder alert = new AlertDialog.Builder(this).setCancelable(false);
                alert.setTitle(item);
                // alert_menu88 puts the four repeat labels first, so the chosen index is the value
                // saved.
                alert.setItems(alert_menu88, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int idx) {
                        //選択肢1〜4をタップしたら。
                        if (idx == 0 || idx == 1 || idx == 2 || idx == 3) {
                            //リピートとのintタイプを取得
                            repeatType = idx;

                            //プリファレンスを保存
                            editor2.putString(basenum_date + "alarmtimes", Integer.toString(repeatType));
                            // The index is saved as text, so "1" means Everyday; onCreate and
                            // onActivityResult parse it back to pick the label.
                            editor2.apply();

                            // Only row 6 of the value texts is replaced, so the other rows keep
                            // what they showed.
                            String[] alert_menu8 = {getResources().getString(R.string.Once),getResources().getString(R.string.Everyday), getResources().getString(R.string.Weekly),getResources().getString(R.string.Monthly)};
                            // Row 6 now shows the label for the chosen index; the alarm already
                            // registered is not changed here.
                            arrayList2.set(6, alert_menu8[repeatType]);

                            // The list gets a new adapter and the listener again, so it shows the
                            // changed row.
                            ListView listView = findViewById(R.id.set_list_view);
                            adapter = new set_ListViewAdapter(SetActivity.this, R.layout.setlist, arrayList, arrayList2, arrayList_photos1);
                            listView.setAdapter(adapter);
                            listView.setOnItemClickListener(SetActivity.this);
                        }
                        //Admob.-------------------------------------------------------------------------------------------------
                        mAdView.setVisibility(View.VISIBLE);
                    }
                });
                //Admob.-------------------------------------------------------------------------------------------------------------
                mAdView.setVisibility(View.INVISIBLE);
                // The repeat menu is shown with the ad INVISIBLE and returns it to VISIBLE after
                // any choice.
                AlertDialog alertDialog = alert.create();
                WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                lp.gravity = Gravity.TOP;
                alertDialog.getWindow().setAttributes(lp);
                alertDialog.show();
            }
    }

    /**
     * Builds the camera folder path from the external storage root, for example root + "/DCIM/",
     * ending with a slash so a file name can be appended.
     */
    private String getGalleryPath() {
        return Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/";//この場所にはgalleryだけでなく、カメラで撮影したものも表示される。
    }

    /**
     * Handles every picker result in two stages. First it takes a persistable permission on the
     * URI and rejects documents from providers other than the media and downloads providers. Then,
     * on RESULT_OK, it finds a file path through MediaStore using the document ID and saves either
     * the content URI with its display name or the path with its file name, under the keys for the
     * row in tapnum. Last it rebuilds the icons for image rows and always rebuilds the value
     * texts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // A null resultData, as when the picker is closed without a choice, skips all the work
        // below.
        if(resultData != null){
            // contentUri is reset first so that a value left from an earlier pick cannot decide
            // how this pick is stored.
            contentUri = "";
            //永続的に許可する
            getContentResolver().takePersistableUriPermission(
                    resultData.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        //例外処理
        if (String.valueOf(resultData) != null  && !String.valueOf(resultData).equals("")){
            // When this branch is taken, it shows the Failed toast and ends the method before
            // anything is saved.
            if(String.valueOf(resultData).equals(null)){
                Toast toast5 = Toast.makeText(getApplicationContext(), getResources().getString(R.string.Failed), Toast.LENGTH_SHORT);
                toast5.setGravity(Gravity.CENTER, 0, 0);
                toast5.show();
                return;
            }

            // Only documents from the media and downloads document providers go on; any other
            // authority shows a toast and returns before anything is saved.
            try {
                // getData() gives the document URI chosen in the picker.
                Uri uri22 = resultData.getData();
                // Both provider names are compared with the URI's authority, and a match leaves
                // the check without doing anything.
                if ("com.android.providers.media.documents".equals(uri22.getAuthority())
                        || "com.android.providers.downloads.documents".equals(uri22.getAuthority()) ) {
                    //メディアまたはダウンロードのプロバイダからの選択はOKなので、以下の処理をする。
                } else {
                    // A document from another provider ends the method here, so no key is written.
                    Toast toast5 = Toast.makeText(getApplicationContext(), getResources().getString(R.string.videosettings), Toast.LENGTH_SHORT);
                    toast5.setGravity(Gravity.CENTER, 0, 0);
                    toast5.show();
                    return;
                }
            } catch(Exception e){
                // Any exception while reading the authority shows the Failed toast and ends the
                // method.
                Toast toast5 = Toast.makeText(getApplicationContext(), getResources().getString(R.string.Failed), Toast.LENGTH_SHORT);
                toast5.setGravity(Gravity.CENTER, 0, 0);
                toast5.show();
                return;
            }
        }



        //データを取得する準備
            if (requestCode == RESULT_PICK_IMAGEFILE && resultCode == Activity.RESULT_OK) {
                // Reached only for the shared picker request code with RESULT_OK.
                if (resultData != null) {
                    // The URI is used below as the content URI to store and as the source for the
                    // image 1 and image 2 icons.
                    Uri uri = resultData.getData();

                    //コンテントUriを保存しておく
                    if(String.valueOf(uri).indexOf("content://") != -1){
                        contentUri = String.valueOf(uri);
                    }

                    // The URI's path is kept as a fallback file name for when MediaStore does not
                    // supply a path.
                    String testname = uri.getPath();
                    // A document ID has the form "type:id", for example "image:42"; splitting on
                    // ":" and taking the last part gives "42", the row _id searched in MediaStore.
                    String strDocId = DocumentsContract.getDocumentId(resultData.getData());
                    // Taking the last element also works for an ID that has no colon, since the
                    // split then returns the whole ID.
                    String[] strSplittedDocId = strDocId.split(":");
                    // strId is given as the single "_id=?" argument in the query for the row.
                    String strId = strSplittedDocId[strSplittedDocId.length - 1];

                    // The cursor stays null for tapnum 0 and for any row without a MediaStore
                    // query.
                    Cursor crsCursor = null;
                    // tapnum picks the MediaStore table: images for rows 1 and 3, audio for rows 2
                    // and 4, video for row 5.
                    if (tapnum == 0) {

                    }else if(tapnum == 1){
                        // Each query asks only for the DATA column, the file path, of the row
                        // whose _id matches.
                        crsCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media.DATA}, "_id=?", new String[] {strId}, null);
                    }else if(tapnum == 2){
                        crsCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Audio.Media.DATA}, "_id=?", new String[] {strId}, null);
                    }else if(tapnum == 3){
                        crsCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media.DATA}, "_id=?", new String[] {strId}, null);
                    }else if(tapnum == 4){
                        crsCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Audio.Media.DATA}, "_id=?", new String[] {strId}, null);
                    }else if(tapnum == 5){
                        crsCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Video.Media.DATA}, "_id=?", new String[] {strId}, null);
                    }
                    // moveToFirst positions the cursor on the single expected row before it is
                    // read.
                    if (null != crsCursor) {
                        crsCursor.moveToFirst();
                    }

                    // Any failure to read the path, such as a null cursor or no matching row, is
                    // caught, and the document ID and URI path are used in its place.
                    try {
                        filePath = crsCursor.getString(0);
                        fFile = new File(filePath);
                    }
                    // Pathが取得できない場合はドキュメントIDとURIのパスを使う
                    catch (Exception e) {
                        // In the fallback, filePath holds the raw document ID and fFile is built
                        // from the URI path, so the saved name is that path's last segment.
                        filePath = strDocId;
                        fFile = new File(testname);
                    }
                    // The cursor is closed after the path is read, whichever way that read ended.
                    if (null != crsCursor) {
                        crsCursor.close();
                    }
                    // Logs the picked URI with an empty tag.
                    Log.i("", "Uri: " + uri.toString());

                    //画像１を設定した場合
                    if (tapnum == 1) {
                        //コンテントURIがある場合はコンテントURIで保存。
                        if (contentUri != "") {
                            // contentFileName is cleared so a name from an earlier pick is not
                            // saved if this lookup finds none.
                            contentFileName = "";
                            // The display name is queried from the URI that the picker returned.
                            Uri fileUri2 = resultData.getData();
                            // Uriのスキームがcontentの場合は、ContentProviderを使う
                            if (fileUri2.getScheme().toString().compareTo("content") == 0) {
                                //_display_name(例："sample.png")を特定するクエリーを作成。
                                Cursor cursor =
                                        getContentResolver().query(fileUri2,
                                                null, null, null, null);
                                // The display name is read from the first row of a query with no
                                // projection; Uri.parse and getLastPathSegment reduce it to the
                                // file name, so "sample.png" stays "sample.png".
                                if (cursor.moveToFirst()) {
                                    // getColumnIndexOrThrow throws if the provider has no
                                    // "_display_name" column.
                                    int column_index = cursor.getColumnIndexOrThrow("_display_name");
                                    // The display name text is parsed as a URI only to take its
                                    // last path segment.
                                    String filePath2 = cursor.getString(column_index);
                                    Uri localUrl2 = Uri.parse(filePath2);
                                    // The name found is also shown in a toast so the user sees
                                    // what was chosen.
                                    String file_name = localUrl2.getLastPathSegment().toString();
                                    localUrl2.getPath();
                                    Toast toast66 = Toast.makeText(this, file_name, Toast.LENGTH_SHORT);
                                    toast66.setGravity(Gravity.CENTER, 0, 0);
                                    toast66.show();
                                    // The found name is what the list shows for image 1, through
                                    // "img1name".
                                    contentFileName = file_name;
                                }
                                cursor.close();
                            }
                            //パスと名前を保存
                            editor2.putString(basenum_date + "img1", contentUri);
                            // The content URI and its display name are saved together, so the list
                            // row and the later reads of "img1" stay in step.
                            editor2.putString(basenum_date + "img1name",contentFileName);
                            editor2.apply();
                        }else{
                            //パスと名前を保存
                            editor2.putString(basenum_date + "img1", filePath);
                            // Without a content URI the file path and its file name are saved
                            // instead; storedUri and the preview treat such a value as a path.
                            editor2.putString(basenum_date + "img1name",fFile.getName());
                            editor2.apply();
                        }
                    }
                    //音声１を設定した場合
                    else if (tapnum == 2) {
                        //コンテントURIがある場合はコンテントURIで保存。
                        if (contentUri != "") {
                            // Sound 1 follows the same two storage paths as image 1, writing
                            // "sound1" and "sound1name".
                            contentFileName = "";
                            Uri fileUri2 = resultData.getData();
                            // Uriのスキームがcontentの場合は、ContentProviderを使う
                            if (fileUri2.getScheme().toString().compareTo("content") == 0) {
                                //_display_name(例："sample.png")を特定するクエリーを作成。
                                Cursor cursor =
                                        getContentResolver().query(fileUri2,
                                                null, null, null, null);
                                // The sound's display name is read from the first row, as for
                                // image 1.
                                if (cursor.moveToFirst()) {
                                    int column_index = cursor.getColumnIndexOrThrow("_display_name");
                                    String filePath2 = cursor.getString(column_index);
                                    Uri localUrl2 = Uri.parse(filePath2);
                                    String file_name = localUrl2.getLastPathSegment().toString();
                                    localUrl2.getPath();
                                    Toast toast67 = Toast.makeText(this, file_name, Toast.LENGTH_SHORT);
                                    toast67.setGravity(Gravity.CENTER, 0, 0);
                                    toast67.show();
                                    contentFileName = file_name;
                                }
                                cursor.close();
                            }
                            //パスと名前を保存
                            editor2.putString(basenum_date + "sound1", contentUri);
                            editor2.putString(basenum_date + "sound1name",contentFileName);
                            editor2.apply();
                        }else{
                            //パスと名前を保存
                            editor2.putString(basenum_date + "sound1", filePath);
                            editor2.putString(basenum_date + "sound1name",fFile.getName());
                            editor2.apply();
                        }
                    }
                    //画像２を設定した場合
                    else if (tapnum == 3) {
                        //コンテントURIがある場合はコンテントURIで保存。
                        if (contentUri != "") {
                            // Image 2 follows the same storage rules as image 1, writing "img2"
                            // and "img2name".
                            contentFileName = "";
                            Uri fileUri2 = resultData.getData();
                            // Uriのスキームがcontentの場合は、ContentProviderを使う
                            if (fileUri2.getScheme().toString().compareTo("content") == 0) {
                                //_display_name(例："sample.png")を特定するクエリーを作成。
                                Cursor cursor =
                                        getContentResolver().query(fileUri2,
                                                null, null, null, null);
                                if (cursor.moveToFirst()) {
                                    int column_index = cursor.getColumnIndexOrThrow("_display_name");
                                    String filePath2 = cursor.getString(column_index);
                                    Uri localUrl2 = Uri.parse(filePath2);
                                    String file_name = localUrl2.getLastPathSegment().toString();
                                    localUrl2.getPath();
                                    Toast toast68 = Toast.makeText(this, file_name, Toast.LENGTH_SHORT);
                                    toast68.setGravity(Gravity.CENTER, 0, 0);
                                    toast68.show();
                                    contentFileName = file_name;
                                }
                                cursor.close();
                            }
                            //パスと名前を保存
                            editor2.putString(basenum_date + "img2", contentUri);
                            // "img2" is read back by the image 2 icon and preview.
                            editor2.putString(basenum_date + "img2name",contentFileName);
                            editor2.apply();
                        }else{
                            //パスと名前を保存
                            editor2.putString(basenum_date + "img2", filePath);
                            editor2.putString(basenum_date + "img2name",fFile.getName());
                            editor2.apply();
                        }
                    }
                    //音声２を設定した場合
                    else if (tapnum == 4) {
                        //コンテントURIがある場合はコンテントURIで保存。
                        if (contentUri != "") {
                            // Sound 2 follows the same storage rules, writing "sound2" and
                            // "sound2name".
                            contentFileName = "";
                            Uri fileUri2 = resultData.getData();
                            // Uriのスキームがcontentの場合は、ContentProviderを使う
                            if (fileUri2.getScheme().toString().compareTo("content") == 0) {
                                //_display_name(例："sample.png")を特定するクエリーを作成。
                                Cursor cursor =
                                        getContentResolver().query(fileUri2,
                                                null, null, null, null);
                                if (cursor.moveToFirst()) {
                                    int column_index = cursor.getColumnIndexOrThrow("_display_name");
                                    String filePath2 = cursor.getString(column_index);
                                    Uri localUrl2 = Uri.parse(filePath2);
                                    String file_name = localUrl2.getLastPathSegment().toString();
                                    localUrl2.getPath();
                                    Toast toast69 = Toast.makeText(this, file_name, Toast.LENGTH_SHORT);
                                    toast69.setGravity(Gravity.CENTER, 0, 0);
                                    toast69.show();
                                    contentFileName = file_name;
                                }
                                cursor.close();
                            }
                            //パスと名前を保存
                            editor2.putString(basenum_date + "sound2", contentUri);
                            // "sound2" is read back by the sound 2 preview.
                            editor2.putString(basenum_date + "sound2name",contentFileName);
                            editor2.apply();
                        }else{
                            //パスと名前を保存
                            editor2.putString(basenum_date + "sound2", filePath);
                            editor2.putString(basenum_date + "sound2name",fFile.getName());
                            editor2.apply();
                        }
                    }
                    //動画を設定した場合
                    else if (tapnum == 5) {
                        //コンテントURIがある場合はコンテントURIで保存。
                        if (contentUri != "") {
                            // The video follows the same storage rules, writing "video" and
                            // "videoname".
                            contentFileName = "";
                            Uri fileUri2 = resultData.getData();
                            // Uriのスキームがcontentの場合は、ContentProviderを使う
                            if (fileUri2.getScheme().toString().compareTo("content") == 0) {
                                //_display_name(例："sample.png")を特定するクエリーを作成。
                                Cursor cursor =
                                        getContentResolver().query(fileUri2,
                                                null, null, null, null);
                                if (cursor.moveToFirst()) {
                                    int column_index = cursor.getColumnIndexOrThrow("_display_name");
                                    String filePath2 = cursor.getString(column_index);
                                    Uri localUrl2 = Uri.parse(filePath2);
                                    String file_name = localUrl2.getLastPathSegment().toString();
                                    localUrl2.getPath();
                                    Toast toast65 = Toast.makeText(this, file_name, Toast.LENGTH_SHORT);
                                    toast65.setGravity(Gravity.CENTER, 0, 0);
                                    toast65.show();
                                    contentFileName = file_name;
                                }
                                cursor.close();
                            }
                            //パスと名前を保存
                            editor2.putString(basenum_date + "video", contentUri);
                            // VideosActivity later reads the "video" value through the base key
                            // passed to it.
                            editor2.putString(basenum_date + "videoname",contentFileName);
                            editor2.apply();
                        }else{
                            //パスと名前を保存
                            editor2.putString(basenum_date + "video", filePath);
                            // The path case saves the file name from fFile, as for the other
                            // media.
                            editor2.putString(basenum_date + "videoname",fFile.getName());
                            editor2.apply();
                        }
                    }
                    //繰り返し設定 (今現在使っていない)
                    else if (tapnum == 6) {
                        //プリファレンスを保存
                        editor2.putString(basenum_date + "alarmtimes", Integer.toString(repeatType));
                        editor2.apply();
                    }
                    // bmp receives decoded bitmaps in the image branches below.
                    Bitmap bmp;

                    //画像１
                    if (tapnum == 1) {
                        bmp = BitmapFactory.decodeFile(filePath);
                        //リストビューの準備3
                        arrayList_photos1 = new ArrayList<Bitmap>();
                        // For either image row, both icons are decoded again from their stored
                        // values, image 1 then image 2, so the adapter list keeps that order. An
                        // IOException stops at that point, and any icon not yet added is left out.
                        try {
                            bmp = getBitmapFromUri(uri);

                            //image1アイコン
                            String image1String = dataStore.getString(basenum_date + "img1", "null");
                            // The value just saved under "img1" is read back and turned into a URI
                            // by storedUri.
                            Uri image1uri = storedUri(image1String);
                            Bitmap image1bmp = getBitmapFromUri(image1uri);
                            arrayList_photos1.add(image1bmp);
                            //image2アイコン
                            String image2String = dataStore.getString(basenum_date + "img2", "null");
                            Uri image2uri = storedUri(image2String);
                            Bitmap image2bmp = getBitmapFromUri(image2uri);
                            arrayList_photos1.add(image2bmp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    //音声１
                    else if (tapnum == 2){
                        Uri fileUri2 = Uri.fromFile(new File(filePath));

                    }
                    //画像２
                    else if (tapnum == 3) {
                        bmp = BitmapFactory.decodeFile(filePath);
                        // Picking image 2 also rebuilds both icons, because the list is recreated
                        // empty.
                        arrayList_photos1 = new ArrayList<Bitmap>();
                        try {
                            bmp = getBitmapFromUri(uri);

                            //image1アイコン
                            String image1String = dataStore.getString(basenum_date + "img1", "null");
                            Uri image1uri = storedUri(image1String);
                            Bitmap image1bmp = getBitmapFromUri(image1uri);
                            arrayList_photos1.add(image1bmp);
                            //image2アイコン
                            String image2String = dataStore.getString(basenum_date + "img2", "null");
                            Uri image2uri = storedUri(image2String);
                            Bitmap image2bmp = getBitmapFromUri(image2uri);
                            arrayList_photos1.add(image2bmp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else if (tapnum == 4) {
                        Uri fileUri2 = Uri.fromFile(new File(filePath));
                    }
                    //動画
                    else if (tapnum == 5) {
                        Uri fileUri2 = Uri.fromFile(new File(filePath));
                    }

                    //リストビューを表示
                    arrayList2 = new ArrayList<String>();
                    // The value texts are rebuilt from storage for every picker result, in the
                    // same row order as onCreate and without the creatFlag placeholders.
                    Long settime = dataStore.getLong(basenum_date + "alarm_time",0);
                    if( settime == 0) {
                        arrayList2.add("----/--/-- --:--");
                    }else {
                        DateFormat df= new SimpleDateFormat("yyyy/MM/dd HH:mm");
                        Date date = new Date(settime);
                        arrayList2.add(df.format(date));
                    }
                    //画像１名前
                    String iamge1name = dataStore.getString(basenum_date + "img1name","null");
                    if( iamge1name == "null") {
                        arrayList2.add(getResources().getString(R.string.TapHere));
                    }else{
                        arrayList2.add(iamge1name);
                    }
                    //音声１名前
                    String sound1name = dataStore.getString(basenum_date + "sound1name","null");
                    if( sound1name == "null") {
                        arrayList2.add(getResources().getString(R.string.TapHere));
                    }
                    else{
                        arrayList2.add(sound1name);
                    }
                    //画像２名前
                    String iamge2name = dataStore.getString(basenum_date + "img2name","null");
                    if( iamge2name == "null") {
                        arrayList2.add(getResources().getString(R.string.TapHere));
                    }
                    else{
                        arrayList2.add(iamge2name);
                    }
                    //音声２名前
                    String sound2name = dataStore.getString(basenum_date + "sound2name","null");
                    if( sound2name == "null") {
                        arrayList2.add(getResources().getString(R.string.TapHere));
                    }
                    else{
                        arrayList2.add(sound2name);
                    }

                    //動画名前
                    String videoname = dataStore.getString(basenum_date + "videoname","null");
                    if( videoname == "null") {
                        arrayList2.add(getResources().getString(R.string.TapHere));
                    }
                    else{
                        arrayList2.add(videoname);
                    }

                    // The repeat row maps the stored index to its label, as in onCreate.
                    String repeatset = dataStore.getString(basenum_date + "alarmtimes","null");
                    if( repeatset == "null") {
                        arrayList2.add(getResources().getString(R.string.Once));
                    }
                    else{
                        String[] alert_menu8 = {getResources().getString(R.string.Once), getResources().getString(R.string.Everyday),getResources().getString(R.string.Weekly),getResources().getString(R.string.Monthly)};
                        arrayList2.add(alert_menu8[Integer.parseInt(repeatset)]);
                        arrayList2.add(repeatset);
                    }

                    // A new adapter replaces the old one, using the icons rebuilt above for image
                    // picks or the current list for others.
                    ListView listView2 = findViewById(R.id.set_list_view);
                    // The adapter is built with the application context, as in onCreate.
                    adapter = new set_ListViewAdapter(getApplicationContext(), R.layout.setlist, arrayList, arrayList2, arrayList_photos1);
                    listView2.setAdapter(adapter);
                    // The click listener is set again on the list.
                    listView2.setOnItemClickListener(this);
                }
            }
        }
    }
    //URIからFile形式のURIを取得するメソッド
    private Uri getFileSchemeUri(Uri uri) {
        //一旦,URIを文字列に直しパスを取り出す
        String path = getPath(uri);

        // Converts any URI to a file URI by way of getPath; a content URI without a DATA row keeps
        // its own text as the path.
        return Uri.fromFile(new File(path));
    }
    //パスからサムネイルを取得する
    private Bitmap getThumbnail(String path) {
        // Looks up the image row whose DATA column equals path and returns its micro thumbnail; it
        // returns null when no row matches.
        Cursor cursor = null;
        Bitmap tmb = null;

        ContentResolver cr = getContentResolver();
        // The query compares the DATA column with the given path through a "?" argument.
        cursor = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Images.Media.DATA + " = ?",
                new String[]{path},
                null);
        // Only the first matching row is used.
        if (cursor.moveToFirst()) {
            // The thumbnail is fetched by the row's _ID, not by its path.
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            tmb =  MediaStore.Images.Thumbnails.getThumbnail(
                    cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        }
        // tmb is null when no row matched.
        return tmb;
    }
    //URIを文字列に直しパスを取り出す
    private String getPath(Uri uri) {
        String path = uri.toString();
        //【例　file:///storage/sdcard0/DCIM/Sample/SampleImage_100kb.jpg】

        //fileスキームの場合は"file://"を取り除く
        if (path.matches("^file:.*")) {
            path = path.replaceFirst("file://", "");
        }
        //contentスキームの場合はコンテントプロバイダからパスを取得する
        else if ( path.matches("^content:.*") ) {
            // A content URI is looked up through the application's ContentResolver.
            Context context = this.getApplicationContext();
            ContentResolver cr = context.getContentResolver();

            String[] columns = { MediaStore.Images.Media.DATA };
            // Content URIs are looked up by their Images DATA column.
            Cursor cursor = cr.query(uri, columns, null, null, null);
            if (cursor != null) {
                // When the cursor is empty or null, path keeps the original URI text.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }

        // The returned value is either a plain path or, if no lookup succeeded, the URI text
        // unchanged.
        return path;
    }
    //保存したコンテントURIまたはファイルパスからURIを作る
    private Uri storedUri(String stored) {
        if (stored.indexOf("content://") != -1) {
            return Uri.parse(stored);
        }
        // Any other value, including the default text "null", is treated as a file path.
        return Uri.fromFile(new File(stored));
    }
    //アドレスからBitmapへデコードする。
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        // Opens the URI read-only through the ContentResolver, which accepts both content and file
        // URIs, and throws FileNotFoundException, an IOException, when it cannot be opened.
        ParcelFileDescriptor parcelFileDescriptor =
                getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        // decodeFileDescriptor returns null when the data is not a decodable image, so callers may
        // add a null icon.
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        // The descriptor is closed once decoding has finished, before the bitmap is returned.
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Back starts MainActivity with FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY and returns true, so the
     * default Back handling does not run and this activity is not finished here. Every other key
     * returns false without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // ret stays false for every key except Back.
        boolean ret = false;

        // キーコードが [戻る] の場合
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ////////////////////////////////
            // 戻るキーを押下時の処理
            ////////////////////////////////
            // インテントを作成
            Intent intent = new Intent(this, MainActivity.class);
            // The flag given to the MainActivity intent is FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY.
            intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            //遷移先の指定
            startActivity(intent);

            // Returning true marks Back as handled.
            ret = true;
        }
        // false is returned for every key except Back.
        return ret;
    }

    /**
     * Schedules the broadcast for alarmTimeMillis with the exact call the API level offers:
     * setAlarmClock from API 21, setExact from API 19, and set on earlier versions.
     */
    private void register(long alarmTimeMillis, String basenum_date) {
        // The alarm is scheduled through the system AlarmManager service.
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The PendingIntent carries the base key, so the receiver knows which entry's media to
        // use.
        PendingIntent pendingIntent = getPendingIntent(alarmTimeMillis, basenum_date);

        /* SDKバージョンによって処理を変える */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // AlarmClockInfo gets a null show intent, so no screen is opened when the user taps
            // the alarm's system display.
            AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(alarmTimeMillis, null);
            // setAlarmClock runs the PendingIntent at the exact time.
            alarmManager.setAlarmClock(
                    alarmClockInfo,
                    pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and 20 setExact wakes the device with RTC_WAKEUP at the exact wall-clock
            // time.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                    alarmTimeMillis, pendingIntent);
        } else {
            // Before API 19, set with RTC_WAKEUP is used.
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    alarmTimeMillis, pendingIntent);
        }
    }

    /**
     * Cancels the broadcast that was registered for a given alarm time. PendingIntent matching
     * ignores extras but compares the component and the type, so an intent with the same
     * AlarmReceiver class and the same time text as its type matches the one getPendingIntent
     * built.
     */
    private void unregister(long settime) {

        // The same AlarmManager service used by register.
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // The intent must target AlarmReceiver, the same class as getPendingIntent, for the match
        // to work.
        Intent intent = new Intent(this, AlarmReceiver.class);
        // The time text set as the type is what selects this entry's alarm among others that share
        // request code 0.
        intent.setType(String.valueOf(settime));

        // With flags 0, getBroadcast returns the matching existing PendingIntent, or makes a new
        // one if none exists, which is then cancelled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(),
                0,
                intent,
                0
        );
        /* 対応したPendingIntentのキャンセル */
        pendingIntent.cancel();
        // The PendingIntent itself is cancelled, and AlarmManager is told to drop any alarm that
        // uses it.
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Builds the AlarmReceiver broadcast for one alarm. Every alarm uses request code 0, so the
     * type, set to the time in milliseconds, keeps alarms at different times apart, for example
     * type "1514693100000".
     */
    private PendingIntent getPendingIntent(long alarmTimeMillis, String basenum_date) {
        Intent intent = new Intent(this, AlarmReceiver.class);

        // unregister must set the same type text for the same time to find this PendingIntent
        // again.
        intent.setType(String.valueOf(alarmTimeMillis)); //一意にするためIDを追加
        // The base key travels as an extra; extras are not part of PendingIntent matching.
        intent.putExtra("basenum_date", basenum_date);
        intent.setClass(this, AlarmReceiver.class);

        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same type and makes a
        // new one, so the extras always hold the base key passed here.
        return PendingIntent.getBroadcast(
                this,
                0,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT
        );
    }


}
