/*
 * Lists a fixed set of bundled voice clips and lets the user play, stop or save each one to the
 * external Download folder, or open web links tied to the clip's actor label. onCreate fills
 * several parallel lists that share row positions, plus a label-to-column map that picks one
 * column from four link lists. onItemClick stores the tapped row in fields, and the dialog
 * listeners read those fields after it returns. A button opens a navigation menu whose first
 * choice appends a timestamp to a JSON list in shared preferences, saves that entry's index, then
 * opens the alarm editor. The banner ad is hidden just before each dialog is shown and made
 * visible again from the choice handlers.
 */
package work.voix.Alarm_voice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered in onCreate as the list's click listener, so each row tap reaches onItemClick with
 * that row's position.
 */
public class Starter3Activity extends AppCompatActivity implements AdapterView.OnItemClickListener
{
    private static final int LOADER_ID = 1;
    /**
     * Maps each label used in arrayList3 to a column number from 0 to 10 for arrayList4 through
     * arrayList7. Every label added to arrayList3 is a key here, so looking up a row's label
     * always finds a value.
     */
    private HashMap<String, Integer> hashmap = new HashMap<String, Integer>();
    /**
     * Timestamp strings stored under "baseListName7". The list is reloaded from preferences on
     * every Create alarm choice, so it starts from the saved data each time.
     */
    List baseList = new ArrayList();
    Gson gson = new Gson();
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Holds at most one player: each Play releases the previous player before creating a new one,
     * and onDestroy releases the last one.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Set to true after a Play starts and back to false after Stop, so Stop only calls stop() on a
     * player that was started.
     */
    private boolean mediaFlag = false;
    private MyApp myApp;
    /**
     * ListViewに表示するアイテムの一覧
     */
    private ArrayList<List2Row> mListItems;
    private MyAdapter2 mAdapter;
    /**
     * Used only for the download-complete message shown by copyRawFile.
     */
    private Toast toast1;
    private SharedPreferences dataStore0;
    /**
     * The "DataStore_set" preferences file, opened in onCreate; editor2 writes "basenum" into it.
     */
    private SharedPreferences dataStore;
    /**
     * arrayList2 holds raw resource names and arrayList3 holds actor labels, both indexed by row
     * position. arrayList4 to arrayList7 each hold 11 links indexed by the hashmap value, and "0"
     * means that column has no link in that list.
     */
    private ArrayList<String> arrayList2,arrayList3,arrayList4, arrayList5, arrayList6,arrayList7;
    /**
     * Compile-time raw ids for each row, in the same order as arrayList2; Register reads the id
     * from here.
     */
    private ArrayList<Integer> arrayList8;
    private String message;
    SharedPreferences.Editor editor2;
    /**
     * position2 is the link column and position3 is the row of the last tapped item. Both are set
     * before the dialog is shown.
     */
    private int basenum,position2,position3;
    /**
     * Loaded once in onCreate; after that, the dialogs only change its visibility.
     */
    AdView mAdView;
    private static final String ARG_URL_PARAM = "ARG_URL_PARAM";

    String param1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starter3);

        //actionbar非表示
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        mListItems = new ArrayList<>();
        // Rows are added to mListItems further down in onCreate, after the adapter is attached.
        mAdapter = new MyAdapter2(this, R.layout.list2_layout, mListItems);
        ListView listView = findViewById(R.id.listView1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        arrayList2 = new ArrayList();
        arrayList3 = new ArrayList();
        arrayList4 = new ArrayList();
        arrayList5 = new ArrayList();
        arrayList6 = new ArrayList();
        arrayList7 = new ArrayList();
        arrayList8 = new ArrayList();

        myApp = (MyApp) this.getApplication();

        dataStore = getSharedPreferences("DataStore_set", MODE_PRIVATE);
        editor2 = dataStore.edit();

        //Resourcesオブジェクトを取得
        Resources rsrc = getResources();
        //BitmapFactoryでBitmapオブジェクトを生成
        Bitmap bitmap = BitmapFactory.decodeResource(rsrc, R.mipmap.ic_launcher);


        // Row labels shown in the list, 46 in all, one per clip. Their order must match
        // arrayList2, arrayList3 and arrayList8, because every lookup uses the same position. Some
        // labels are spelled differently from the arrayList2 names, and resource lookups use only
        // the arrayList2 names.
        List2Row row2 = new List2Row("imouto_nekone_1_1");
        mListItems.add(row2);
        row2 = new List2Row("imouto_nekone_1_2");
        mListItems.add(row2);
        row2 = new List2Row("imouto_nekone_2_1");
        mListItems.add(row2);
        row2 = new List2Row("imouto_nekone_2_2");
        mListItems.add(row2);
        row2 = new List2Row("kouhai_KanonNatuki_1_1");
        mListItems.add(row2);
        row2 = new List2Row("kouhai_KanonNatuki_1_2");
        mListItems.add(row2);
        row2 = new List2Row("kouhai_KanonNatuki_2_1");
        mListItems.add(row2);
        row2 = new List2Row("kouhai_KanonNatuki_2_2");
        mListItems.add(row2);
        row2 = new List2Row("kouhai_woruro_3_1");
        mListItems.add(row2);
        row2 = new List2Row("kouhai_woruro_3_2");
        mListItems.add(row2);
        row2 = new List2Row("koukousei_shintaro_tari_1_1");
        mListItems.add(row2);
        row2 = new List2Row("koukousei_shintaro_tari_1_2");
        mListItems.add(row2);
        row2 = new List2Row("shintaro_tari_1_1");
        mListItems.add(row2);
        row2 = new List2Row("shintaro_tari_1_2");
        mListItems.add(row2);
        row2 = new List2Row("woruno_1_1");
        mListItems.add(row2);
        row2 = new List2Row("woruno_1_2");
        mListItems.add(row2);
        row2 = new List2Row("oyasumi_konoha_1_1");
        mListItems.add(row2);
        row2 = new List2Row("oyasumi_konoha_1_2");
        mListItems.add(row2);
        row2 = new List2Row("imouto_suzu_3_1");
        mListItems.add(row2);
        row2 = new List2Row("imouto_suzu_3_2");
        mListItems.add(row2);
        row2 = new List2Row("suzu_1_1");
        mListItems.add(row2);
        row2 = new List2Row("suzu_1_2");
        mListItems.add(row2);
        row2 = new List2Row("mezamashi-azyu_1-1");
        mListItems.add(row2);
        row2 = new List2Row("mezamashi-azyu_1-2");
        mListItems.add(row2);
        row2 = new List2Row("mezamashi_azyu_2_1");
        mListItems.add(row2);
        row2  = new List2Row("mezamashi_azyu_2_2");
        mListItems.add(row2);
        row2 = new List2Row("syuuden_azyu_1_1");
        mListItems.add(row2);
        row2 = new List2Row("syuuden_azyu_1_2");
        mListItems.add(row2);
        row2 = new List2Row("gohan_azyu_1_1");
        mListItems.add(row2);
        row2 = new List2Row("gohan_azyu_1_2");
        mListItems.add(row2);
        row2 = new List2Row("rare_1_1");
        mListItems.add(row2);
        row2 = new List2Row("rare_1_2");
        mListItems.add(row2);
        row2 = new List2Row("rare_2_1");
        mListItems.add(row2);
        row2 = new List2Row("rare_2_2");
        mListItems.add(row2);
        row2 = new List2Row("butler_kousuke_1_1");
        mListItems.add(row2);
        row2 = new List2Row("butler_kousuke_1_2");
        mListItems.add(row2);
        row2 = new List2Row("tell_kousuke_1_1");
        mListItems.add(row2);
        row2 = new List2Row("tell_kousuke_1_2");
        mListItems.add(row2);
        row2 = new List2Row("sister_yu_1_1");
        mListItems.add(row2);
        row2 = new List2Row("sister_yu_1_2");
        mListItems.add(row2);
        row2= new List2Row("student_council_president_1_1");
        mListItems.add(row2);
        row2 = new List2Row("student_council_president_1_2");
        mListItems.add(row2);
        row2 = new List2Row("sentaku_kanio1_1");
        mListItems.add(row2);
        row2 = new List2Row("sentaku_kanio1_2");
        mListItems.add(row2);
        row2 = new List2Row("nidone_kanio2_1");
        mListItems.add(row2);
        row2 = new List2Row("nidone_kanio2_2");
        mListItems.add(row2);

        // Raw resource names in row order. Play finds the clip by this name with getIdentifier,
        // and Register uses it as the start of the saved file name.
        arrayList2.add("imouto_nekone_1_1");
        arrayList2.add("imouto_nekone_1_2");
        arrayList2.add("imouto_nekone_2_1");
        arrayList2.add("imouto_nekone_2_2");
        arrayList2.add("kouhai_kanon_natuki_1_1");
        arrayList2.add("kouhai_kanon_natuki_1_2");
        arrayList2.add("kouhai_kanon_natuki_2_1");
        arrayList2.add("kouhai_kanon_natuki_2_2");
        arrayList2.add("kouhai_woruro_3_1");
        arrayList2.add("kouhai_woruro_3_2");
        arrayList2.add("koukousei_shintaro_tari_1_1");
        arrayList2.add("koukousei_shintaro_tari_1_2");
        arrayList2.add("shintaro_tari_1_1");
        arrayList2.add("shintaro_tari_1_2");
        arrayList2.add("woruno_1_1");
        arrayList2.add("woruno_1_2");
        arrayList2.add("oyasumi_konoha_1_1");
        arrayList2.add("oyasumi_konoha_1_2");
        arrayList2.add("imouto_suzu_3_1");
        arrayList2.add("imouto_suzu_3_2");
        arrayList2.add("suzu_1_1");
        arrayList2.add("suzu_1_2");
        arrayList2.add("mezamashi_azyu_1_1");
        arrayList2.add("mezamashi_azyu_1_2");
        arrayList2.add("mezamashi_azyu_2_1");
        arrayList2.add("mezamashi_azyu_2_2");
        arrayList2.add("syuuden_azyu_1_1");
        arrayList2.add("syuuden_azyu_1_2");
        arrayList2.add("gohan_azyu_1_1");
        arrayList2.add("gohan_azyu_1_2");
        arrayList2.add("rare_1_1");
        arrayList2.add("rare_1_2");
        arrayList2.add("rare_2_1");
        arrayList2.add("rare_2_2");
        arrayList2.add("butler_kousuke_1_1");
        arrayList2.add("butler_kousuke_1_2");
        arrayList2.add("tell_kousuke_1_1");
        arrayList2.add("tell_kousuke_1_2");
        arrayList2.add("sister_yu_1_1");
        arrayList2.add("sister_yu_1_2");
        arrayList2.add("student_council_president_1_1");
        arrayList2.add("student_council_president_1_2");
        arrayList2.add("sentaku_kanio1_1");
        arrayList2.add("sentaku_kanio1_2");
        arrayList2.add("nidone_kanio2_1");
        arrayList2.add("nidone_kanio2_2");

        // The same clips as compile-time ids, in the same order as arrayList2, so position3
        // selects matching entries in both lists.
        arrayList8.add(R.raw.imouto_nekone_1_1);
        arrayList8.add(R.raw.imouto_nekone_1_2);
        arrayList8.add(R.raw.imouto_nekone_2_1);
        arrayList8.add(R.raw.imouto_nekone_2_2);
        arrayList8.add(R.raw.kouhai_kanon_natuki_1_1);
        arrayList8.add(R.raw.kouhai_kanon_natuki_1_2);
        arrayList8.add(R.raw.kouhai_kanon_natuki_2_1);
        arrayList8.add(R.raw.kouhai_kanon_natuki_2_2);
        arrayList8.add(R.raw.kouhai_woruro_3_1);
        arrayList8.add(R.raw.kouhai_woruro_3_2);
        arrayList8.add(R.raw.koukousei_shintaro_tari_1_1);
        arrayList8.add(R.raw.koukousei_shintaro_tari_1_2);
        arrayList8.add(R.raw.shintaro_tari_1_1);
        arrayList8.add(R.raw.shintaro_tari_1_2);
        arrayList8.add(R.raw.woruno_1_1);
        arrayList8.add(R.raw.woruno_1_2);
        arrayList8.add(R.raw.oyasumi_konoha_1_1);
        arrayList8.add(R.raw.oyasumi_konoha_1_2);
        arrayList8.add(R.raw.imouto_suzu_3_1);
        arrayList8.add(R.raw.imouto_suzu_3_2);
        arrayList8.add(R.raw.suzu_1_1);
        arrayList8.add(R.raw.suzu_1_2);
        arrayList8.add(R.raw.mezamashi_azyu_1_1);
        arrayList8.add(R.raw.mezamashi_azyu_1_2);
        arrayList8.add(R.raw.mezamashi_azyu_2_1);
        arrayList8.add(R.raw.mezamashi_azyu_2_2);
        arrayList8.add(R.raw.syuuden_azyu_1_1);
        arrayList8.add(R.raw.syuuden_azyu_1_2);
        arrayList8.add(R.raw.gohan_azyu_1_1);
        arrayList8.add(R.raw.gohan_azyu_1_2);
        arrayList8.add(R.raw.rare_1_1);
        arrayList8.add(R.raw.rare_1_2);
        arrayList8.add(R.raw.rare_2_1);
        arrayList8.add(R.raw.rare_2_2);
        arrayList8.add(R.raw.butler_kousuke_1_1);
        arrayList8.add(R.raw.butler_kousuke_1_2);
        arrayList8.add(R.raw.tell_kousuke_1_1);
        arrayList8.add(R.raw.tell_kousuke_1_2);
        arrayList8.add(R.raw.sister_yu_1_1);
        arrayList8.add(R.raw.sister_yu_1_2);
        arrayList8.add(R.raw.student_council_president_1_1);
        arrayList8.add(R.raw.student_council_president_1_2);
        arrayList8.add(R.raw.sentaku_kanio1_1);
        arrayList8.add(R.raw.sentaku_kanio1_2);
        arrayList8.add(R.raw.nidone_kanio2_1);
        arrayList8.add(R.raw.nidone_kanio2_2);

        // One actor label per row, 46 in all; neighbouring rows share a label. The label chooses
        // the link column through hashmap. Example: row 8 is "Voice Actor C", which maps to column
        // 2, and so does row 14.
        arrayList3.add("Voice Actor A");//0
        arrayList3.add("Voice Actor A");//0
        arrayList3.add("Voice Actor A");//0
        arrayList3.add("Voice Actor A");//0
        arrayList3.add("Voice Actor B");
        arrayList3.add("Voice Actor B");
        arrayList3.add("Voice Actor B");
        arrayList3.add("Voice Actor B");
        arrayList3.add("Voice Actor C");
        arrayList3.add("Voice Actor C");
        arrayList3.add("Voice Actor D");
        arrayList3.add("Voice Actor D");
        arrayList3.add("Voice Actor D");
        arrayList3.add("Voice Actor D");
        arrayList3.add("Voice Actor C");
        arrayList3.add("Voice Actor C");
        arrayList3.add("Voice Actor E");
        arrayList3.add("Voice Actor E");
        arrayList3.add("Voice Actor F");
        arrayList3.add("Voice Actor F");
        arrayList3.add("Voice Actor F");
        arrayList3.add("Voice Actor F");
        arrayList3.add("Voice Actor G");
        arrayList3.add("Voice Actor G");
        arrayList3.add("Voice Actor G");
        arrayList3.add("Voice Actor G");
        arrayList3.add("Voice Actor G");
        arrayList3.add("Voice Actor G");
        arrayList3.add("Voice Actor G");
        arrayList3.add("Voice Actor G");
        arrayList3.add("Voice Actor H");
        arrayList3.add("Voice Actor H");
        arrayList3.add("Voice Actor H");
        arrayList3.add("Voice Actor H");
        arrayList3.add("Voice Actor I");
        arrayList3.add("Voice Actor I");
        arrayList3.add("Voice Actor I");
        arrayList3.add("Voice Actor I");
        arrayList3.add("Voice Actor J");
        arrayList3.add("Voice Actor J");
        arrayList3.add("Voice Actor J");
        arrayList3.add("Voice Actor J");
        arrayList3.add("Voice Actor K");
        arrayList3.add("Voice Actor K");
        arrayList3.add("Voice Actor K");
        arrayList3.add("Voice Actor K");

        // Column numbers follow the order of the 11 entries in each of arrayList4 to arrayList7.
        hashmap.put("Voice Actor A", 0);
        hashmap.put("Voice Actor B", 1);
        hashmap.put("Voice Actor C", 2);
        hashmap.put("Voice Actor D", 3);
        hashmap.put("Voice Actor E", 4);
        hashmap.put("Voice Actor F", 5);
        hashmap.put("Voice Actor G", 6);
        hashmap.put("Voice Actor H", 7);
        hashmap.put("Voice Actor I", 8);
        hashmap.put("Voice Actor J", 9);
        hashmap.put("Voice Actor K", 10);

        // First link for each column. All 11 entries are real links, which is why the link dialog
        // opens index 0 without checking for "0".
        arrayList4.add("https://coconala.com/users/100000");
        arrayList4.add("https://coconala.com/users/100001");
        arrayList4.add("https://coconala.com/users/100002");
        arrayList4.add("https://twitter.com/voice_actor_d");
        arrayList4.add("https://twitter.com/voice_actor_e");
        arrayList4.add("https://twitter.com/voice_actor_f");
        arrayList4.add("https://twitter.com/voice_actor_g");
        arrayList4.add("https://twitter.com/voice_actor_h");
        arrayList4.add("https://twitter.com/voice_actor_i");
        arrayList4.add("https://twitter.com/voice_actor_j");
        arrayList4.add("https://twitter.com/voice_actor_k");

        // Second link for each column. A "0" here drops this slot from the count in the link
        // dialog and stops its click branch from opening anything.
        arrayList5.add("https://twitter.com/voice_actor_a");
        arrayList5.add("https://twitter.com/voice_actor_b");
        arrayList5.add("https://twitter.com/voice_actor_c");
        arrayList5.add("https://voicy.jp/channel/100003");
        arrayList5.add("0");
        arrayList5.add("https://www.youtube.com/channel/UCvoiceactorf");
        arrayList5.add("0");
        arrayList5.add("https://twitcasting.tv/voice_actor_h/");
        arrayList5.add("0");
        arrayList5.add("https://nana-music.com/users/100009/");
        arrayList5.add("0");

        arrayList6.add("https://www.youtube.com/channel/UCvoiceactora/");
        arrayList6.add("http://voice-actor-b.example/");
        arrayList6.add("http://com.nicovideo.jp/community/co100002");
        arrayList6.add("http://ch.nicovideo.jp/voice_actor_d/blomaga/ar100003");
        arrayList6.add("0");
        arrayList6.add("https://mixch.tv/u/100005");
        arrayList6.add("0");
        arrayList6.add("0");
        arrayList6.add("0");
        arrayList6.add("https://www.youtube.com/channel/UCvoiceactorj");
        arrayList6.add("0");

        // Fourth link for each column; only column 3 has one, so only that column's link dialog
        // reaches five entries.
        arrayList7.add("0");
        arrayList7.add("0");
        arrayList7.add("0");
        arrayList7.add("http://dic.nicovideo.jp/l/voice_actor_d");
        arrayList7.add("0");
        arrayList7.add("0");
        arrayList7.add("0");
        arrayList7.add("0");
        arrayList7.add("0");
        arrayList7.add("0");
        arrayList7.add("0");

        //AdMob
        mAdView = findViewById(R.id.adView);
        // A default request with no extra settings. The banner is requested once here, and later
        // code only toggles its visibility.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        //AdMob

        Button button2222 = findViewById(R.id.button2222);
        // The button is the only way into the navigation menu in alertCheck2.
        button2222.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertCheck2();
            }
        });
    }

    /**
     * Shows the navigation menu near the top of the screen and starts the screen that is chosen.
     * Cancel, at index 7, matches no branch and only brings the ad back.
     */
    private void alertCheck2() {
        // The order of this array sets the idx values tested in onClick: 0 is create alarm, 1 to 6
        // are the other screens, and 7 is Cancel.
        final String[] alert_menu = {getResources().getString(R.string.Createalarm),
                getResources().getString(R.string.Freedownload), getString(R.string.Starterkit),
                getResources().getString(R.string.Movetowebsite), getResources().getString(R.string.Explanation),
                getResources().getString(R.string.Howtouse),getResources().getString(R.string.Alarmlist),getResources().getString(R.string.Cancel)};


                // Not cancelable, so the dialog closes only when an item is tapped, and that is
                // where the ad is shown again.
                final AlertDialog.Builder alert = new AlertDialog.Builder(this).setCancelable(false);
                alert.setItems(alert_menu,  new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, int idx) {

                        if(idx == 0){
                            Toast toast =  Toast.makeText(Starter3Activity.this,
                                    getResources().getString(R.string.Selectcreatealarm),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                            //データ数確認//
                            sharedPreferences = getSharedPreferences("DataStore1", Context.MODE_PRIVATE);
                            editor = sharedPreferences.edit();
                            // The stored value is a JSON list. Gson returns null for a null
                            // string, which the check below replaces with an empty list.
                            String json1 = sharedPreferences.getString("baseListName7", null);
                            baseList = gson.fromJson(json1, new TypeToken<List>() {}.getType());
                            // 保存済みのリストがない場合は新しく作る
                            if (baseList == null) {
                                baseList = new ArrayList<>();
                            }

                            Calendar calendar = Calendar.getInstance();
                            calendar.getTime();
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH);
                            int day = calendar.get(Calendar.DAY_OF_MONTH);
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            int second = calendar.get(Calendar.SECOND);

                            // Fields are zero-padded to two digits, and MONTH is zero-based.
                            // Month index 0, day 5 and 7:03:09 append "0005070309" after the year
                            // digits.
                            String base = String.format("%d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
                            // The list grows by one entry on each Create alarm choice and is saved
                            // whole as JSON. apply() updates the in-memory preferences at once, so
                            // a read from the same preferences right after this sees the new
                            // entry.
                            baseList.add(base);
                            editor.putString("baseListName7", gson.toJson(baseList));
                            editor.apply();
                            //データ数確認//

                            editor2.putInt("basenum", baseList.size() - 1).apply();
                            Intent intent2 = new Intent(getApplication(), SetActivity.class);
                            // The "create" extra is set to "1" for this path only; the other menu
                            // paths start their screens without extras or with url extras.
                            intent2.putExtra("create","1");
                            // アクティビティの起動.
                            startActivity(intent2);
                        }else if(idx == 1){
                            Toast toast =  Toast.makeText(Starter3Activity.this,
                                    getResources().getString(R.string.Selectfreedownload),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                            Intent intent = new Intent(getApplication(), NewList.class);
                            // アクティビティの起動.
                            startActivity(intent);
                        }else if(idx == 2){
                            Toast toast =  Toast.makeText(Starter3Activity.this,
                                    getResources().getString(R.string.Selectstarterkit),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                            // Starts a new instance of this same activity on top of the current
                            // one.
                            Intent intent6 = new Intent(getApplication(), Starter3Activity.class);
                            // アクティビティの起動.
                            startActivity(intent6);

                        }else if(idx == 3){
                            Toast toast =  Toast.makeText(Starter3Activity.this,
                                    getResources().getString(R.string.Movetowebsite),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                            Intent intent3 = new Intent(getApplication(), WebActivity.class);
                            // WebActivity receives the page to load in "url" and a label in
                            // "intentName"; the How to use branch passes the same two keys.
                            intent3.putExtra("url","https://maker.example");
                            intent3.putExtra("intentName","Maker.example");
                            // アクティビティの起動.
                            startActivity(intent3);

                        }else if(idx == 4){
                            Toast toast =  Toast.makeText(Starter3Activity.this,
                                    getResources().getString(R.string.Explanation),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                            Intent intent4 = new Intent(getApplication(), ExplanationActivity.class);
                            // アクティビティの起動.
                            startActivity(intent4);
                        }else if(idx == 5){
                            Toast toast =  Toast.makeText(Starter3Activity.this,
                                    getResources().getString(R.string.Howtouse),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                            Intent intent31 = new Intent(getApplication(), WebActivity.class);
                            intent31.putExtra("url","https://maker.example/howtouse2/");
                            intent31.putExtra("intentName","How to use");
                            // アクティビティの起動.
                            startActivity(intent31);
                        }else if(idx == 6){

                            Toast toast =  Toast.makeText(Starter3Activity.this,
                                    getResources().getString(R.string.Alarmscreen),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                            Intent intent55 = new Intent(getApplication(), MainActivity.class);
                            // アクティビティの起動.
                            startActivity(intent55);
                        }

                        // Runs for every choice, Cancel included, and undoes the hide done before
                        // show().
                        mAdView.setVisibility(View.VISIBLE);
                    }
                });

                //AdMob
                mAdView.setVisibility(View.INVISIBLE);
                //AdMob

                // Dialogを作成
                final AlertDialog alertDialog = alert.create();
        /*
        Windowを取得し、
        その Attributesを取得します。
         */
                WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                /*
                LayoutParamsのgravityフラグを変更します。
                 */
                lp.gravity = Gravity.TOP;
                /*
                WindowにLayoutParamsを設定します。
                 */
                alertDialog.getWindow().setAttributes(lp);
                alertDialog.show();


    }

    /**
     * Opens the per-clip dialog, titled with the clip's resource name. Its entries in idx order
     * are actor label, Register, Play, Stop and Cancel.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Turns the row into a link column through its label. Example: rows 8 and 9 are both
        // "Voice Actor C", so both give 2.
        position2 = hashmap.get(arrayList3.get(position));
        // The listeners below run after this method has returned, so the row is kept in a field.
        position3 = position;
        // Clickした項目のテキストテキストを取得
        String item = arrayList2.get(position);


        // The first entry joins the row's label with the suffix "様", and tapping it opens the link
        // dialog.
        final String[] alert_menu = {arrayList3.get(position) + "様",
                getResources().getString(R.string.Register), getResources().getString(R.string.Audioplay),
                getResources().getString(R.string.AudioStop), getResources().getString(R.string.Cancel)};


                // Not cancelable, like the navigation menu, so the dialog closes only through one
                // of its five entries.
                final AlertDialog.Builder alert = new AlertDialog.Builder(this).setCancelable(false);
                alert.setTitle(item);
                alert.setItems(alert_menu,new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, int idx) {

                        // Actor entry: builds a second dialog that lists the host part of each
                        // link in this column, followed by Cancel.
                        if(idx == 0){

                            // "0"以外のリンク数を数える
                            int alertcount = 0;
                            if (arrayList4.get(position2) != "0") {
                                alertcount++;
                            }
                            if (arrayList5.get(position2) != "0") {
                                alertcount++;
                            }
                            if (arrayList6.get(position2) != "0") {
                                alertcount++;
                            }
                            if (arrayList7.get(position2) != "0") {
                                alertcount++;
                            }

                            // One slot per link plus one for Cancel. Example: column 0 has links
                            // in arrayList4, 5 and 6 but "0" in arrayList7, so alertcount is 3 and
                            // the array holds three hosts with Cancel at index 3.
                            String[] alert_menu2 = new String[alertcount + 1];


                            // Each list writes to a fixed slot from 0 to 3, so the slots line up
                            // with alertcount only while a column's links come before its "0"
                            // entries. That holds for every column in the data above.
                            if (arrayList4.get(position2) != "0") {
                                String uri = arrayList4.get(position2);
                                // Group 1 is the text after "://" up to the first slash, so the
                                // menu shows only the host.
                                Pattern p = Pattern.compile("https?://([^/]+).*");
                                Matcher m = p.matcher(uri);
                                if (m.find()) {
                                    String url = m.group(0); // ドメインを含むURL
                                }
                                alert_menu2[0] = "" + m.group(1);
                            }
                            if (arrayList5.get(position2) != "0") {

                                String uri = arrayList5.get(position2);
                                Pattern p = Pattern.compile("https?://([^/]+).*");
                                Matcher m = p.matcher(uri);
                                if (m.find()) {
                                    String url = m.group(0); // ドメインを含むURL
                                }
                                alert_menu2[1] = "" + m.group(1);
                            }
                            if (arrayList6.get(position2) != "0") {
                                String uri = arrayList6.get(position2);
                                Pattern p = Pattern.compile("https?://([^/]+).*");
                                Matcher m = p.matcher(uri);
                                if (m.find()) {
                                    String url = m.group(0); // ドメインを含むURL
                                }
                                alert_menu2[2] = "" + m.group(1);
                            }
                            if (arrayList7.get(position2) != "0") {

                                String uri = arrayList7.get(position2);
                                Pattern p = Pattern.compile("https?://([^/]+).*");
                                Matcher m = p.matcher(uri);
                                if (m.find()) {
                                    String url = m.group(0); // ドメインを含むURL
                                }
                                alert_menu2[3] = "" + m.group(1);
                            }

                            // Cancel always takes the last index, which equals the number of links
                            // found.
                            alert_menu2[alertcount] = getResources().getString(R.string.Cancel);
                            final AlertDialog.Builder alert2 = new AlertDialog.Builder(Starter3Activity.this).setCancelable(false);
                            String item2 = getResources().getString(R.string.Externallink);
                            alert2.setTitle(item2);
                            alert2.setItems(alert_menu2, new DialogInterface.OnClickListener() {
                                // idx maps to arrayList4 through arrayList7 in the same fixed
                                // order used to fill the slots.
                                public void onClick(final DialogInterface dialog, int idx) {
                                    // The later branches check for "0" because a Cancel tap can
                                    // share their idx. Example: column 4 has one link, so Cancel
                                    // is idx 1, arrayList5 holds "0" there, and nothing opens.
                                    // With four links, Cancel is idx 4 and matches no branch.
                                    if (idx == 0) {
                                        //リンクを開く
                                        Uri uri = Uri.parse(arrayList4.get(position2));
                                        // ACTION_VIEW hands the link to whichever installed app
                                        // handles it.
                                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(i);
                                    } else if (idx == 1) {
                                        //リンクを開く
                                        if (arrayList5.get(position2) != "0") {
                                            Uri uri = Uri.parse(arrayList5.get(position2));
                                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(i);
                                        }
                                    } else if (idx == 2) {
                                        //リンクを開く
                                        if (arrayList6.get(position2) != "0") {
                                            Uri uri = Uri.parse(arrayList6.get(position2));
                                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(i);
                                        }
                                    } else if (idx == 3) {
                                        //リンクを開く
                                        if (arrayList7.get(position2) != "0") {
                                            Uri uri = Uri.parse(arrayList7.get(position2));
                                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(i);
                                        }
                                    }

                                    // Runs after any link choice or Cancel, since the outer dialog
                                    // hid the ad before it was shown.
                                    mAdView.setVisibility(View.VISIBLE);
                                }
                            });

                            // Dialogを作成
                            final AlertDialog alertDialog2 = alert2.create();
        /*
        Windowを取得し、
        その Attributesを取得します。
         */
                            WindowManager.LayoutParams lp2 = alertDialog2.getWindow().getAttributes();
                /*
                LayoutParamsのgravityフラグを変更します。
                 */
                            lp2.gravity = Gravity.TOP;
                /*
                WindowにLayoutParamsを設定します。
                 */
                            alertDialog2.getWindow().setAttributes(lp2);
                            // Placed at the top of the window in the same way as the other two
                            // dialogs.
                            alertDialog2.show();

                        }else if(idx == 1){

                            // Register: copies the clip into the Download folder on external
                            // storage. copyRawFile builds its own output name from the same root,
                            // the clip name and a new timestamp.
                            String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() ;
                            // 保存用のフォルダパス
                            String directoryPath = "/Download/";

                            // 保存するファイル
                            File file = new File( baseDir, directoryPath + generateFileName() );

                            // 保存するファイルの絶対パス
                            String filePath = file.getAbsolutePath();

                            // rawリソースをDownloadフォルダへコピー
                            copyRawFile( Starter3Activity.this, arrayList8.get(position3), filePath ,arrayList2.get(position3));

                            // Shown again right after the copy; the copy itself runs on the main
                            // thread before this line.
                            mAdView.setVisibility(View.VISIBLE);


                        }else if(idx == 2){

                            //開始音//
                            Log.v("--Starter3Activity-audio-plar-start-uri-1-position3-", String.valueOf(position3));
                            Log.v("--Starter3Activity-audio-plar-start-uri-1-", arrayList2.get(position3));
                            Log.v("--Starter3Activity-audio-plar-start-uri-1-", String.valueOf(mListItems.get(position3)));

                            // Finds the clip by name instead of using arrayList8. getIdentifier
                            // returns 0 when no raw resource has that name, so every name in
                            // arrayList2 must match a file under res/raw.
                            int resID = getResources().getIdentifier(arrayList2.get(position3), "raw", getPackageName());
                            Log.v("--Starter3Activity-audio-plar-start-uri-2-", String.valueOf(resID));
                            // The earlier player is released before each play replaces
                            // mediaPlayer, so only the newest one plays.
                            if (mediaPlayer != null) {
                                // Frees the previous player so that only the newest clip plays.
                                mediaPlayer.release();
                            }
                            mediaPlayer = MediaPlayer.create(Starter3Activity.this, resID);

                            mediaPlayer.start();
                            // Set after start() so that Stop knows a started player exists.
                            mediaFlag = true;

                        }else if(idx == 3){
                            mAdView.setVisibility(View.VISIBLE);
                            if(mediaFlag){

                                // Stops without releasing; the player is released on the next Play
                                // or in onDestroy.
                                mediaPlayer.stop();
                                mediaFlag=false;
                            }

                        }else if(idx == 4){
                            // Cancel only brings the ad back.
                            mAdView.setVisibility(View.VISIBLE);
                        }

                    }
                });

                //AdMob
                mAdView.setVisibility(View.INVISIBLE);
                //AdMob

                // Dialogを作成
                AlertDialog alertDialog = alert.create();
        /*
        Windowを取得し、
        その Attributesを取得します。
         */
                WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                /*
                LayoutParamsのgravityフラグを変更します。
                 */
                lp.gravity = Gravity.TOP;
                /*
                WindowにLayoutParamsを設定します。
                 */
                alertDialog.getWindow().setAttributes(lp);
                alertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player whether it is playing or stopped; it stays null when Play was never
        // chosen.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Copies a raw resource to a timestamped file in the external Download folder, asks the media
     * scanner to index it, and shows the path in a toast. If any exception occurs, it closes
     * whatever was opened and shows no message.
     */
    private void copyRawFile( Context context, int resourceId, String filePath, String fileName ) {
        // Name example: the clip name "rare_1_1" gives "rare_1_1_" followed by the
        // generateFileName timestamp and ".m4a". Saving the same clip twice in one second produces
        // the same name, and the new file replaces the old one.
        File copyFile = new File( Environment.getExternalStorageDirectory().getPath() + "/Download/" + fileName + "_" + generateFileName() );

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            //rawリソースを取得
            inputStream = context.getResources().openRawResource( resourceId );
            DataInputStream dis = new DataInputStream( inputStream );

            //出力ファイルの設定
            outputStream = new FileOutputStream( copyFile );
            String outputFilename = copyFile.getAbsolutePath();
            FileOutputStream fos = new FileOutputStream( outputFilename );
            DataOutputStream dos = new DataOutputStream( fos );

            // 読み込みとファイル出力
            int size = 0;
            // Copies in 4096-byte chunks. read returns -1 at the end of the stream, which ends the
            // loop, and each write uses only the number of bytes actually read.
            byte[] buff = new byte[4096];
            while ((size = inputStream.read(buff)) >= 0) {
                dos.write(buff, 0, size);
            }

            // 終了処理
            dis.close();
            dos.close();

            dis.close();
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            outputStream = null;
            inputStream = null;

            // Lets media apps find the new file without a full rescan; the two nulls mean no MIME
            // type and no completion callback.
            MediaScannerConnection.scanFile(context,new String[]{ outputFilename},null,null);
            // The toast is built from the application context and shows the full absolute path of
            // the saved file.
            toast1 = Toast.makeText(getApplication(),
                    getResources().getString(R.string.Downloadcomplete1)+" "+outputFilename, Toast.LENGTH_LONG);
            toast1.setGravity(Gravity.CENTER,0,0);
            toast1.show();

        } catch (Exception e) {
            // エラー処理
            try {
                // Closes only the streams that were actually opened; errors from closing are
                // ignored.
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e2) {
                // エラー処理
            }
        }
    }

    /**
     * Builds a timestamp accurate to the second, in the pattern yyyyMMdd_HHmmss, followed by
     * ".m4a".
     */
    private String generateFileName() {
        Date date = new Date();
        String fileName = "";
        // Sets the formatting locale explicitly so the file name does not depend on the device's
        // language settings.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        fileName = simpledateformat.format(date);
        return fileName + ".m4a";
    }

}
