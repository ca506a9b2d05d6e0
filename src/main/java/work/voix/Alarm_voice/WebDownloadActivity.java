/*
 * Shows one downloadable entry picked by the "num" extra and lets the user save its audio file to
 * external storage. onCreate starts a Loader that fetches the entry's JSON. onLoadFinished fills
 * the nickname, message, image and up to three link buttons from it, and wires button10 to
 * taskExe. taskExe's AsyncTask POSTs to the download URL on a background thread, copies a 200
 * response into a timestamped .wav under Download, and reports byte counts through the main-thread
 * Handler. It records the outcome in dlflag and filePath, which onPostExecute reads. A menu dialog
 * opened from button2222 moves to other screens, and its first item appends a timestamp to a list
 * kept in SharedPreferences.
 */
package work.voix.Alarm_voice;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields below are shared across threads: the background download writes filePath, totalReadByte2
 * and dlflag, and main-thread code reads them afterwards.
 */
public class WebDownloadActivity extends AppCompatActivity {
    String downloadUrl;
    /**
     * Absolute path of the .wav target. It is set in the background before the request is sent, so
     * it names the attempted file even when the download fails.
     */
    private String filePath;
    /**
     * Latest running byte count, copied on the download thread so that the posted Runnable can
     * read it on the main thread.
     */
    private int totalReadByte2;
    /**
     * Assigned in onCreate. The progress Runnable writes through this field, while onLoadFinished
     * and onPostExecute look the button up again by id.
     */
    Button button10;
    private AdView mAdView; //アドモブ
    private String message;

    /**
     * Bundle key under which readJson2 passes the JSON URL to onCreateLoader.
     */
    private static final String ARG_URL_PARAM = "ARG_URL_PARAM";
    /**
     * initLoader reuses a live loader with this id instead of creating one, so onLoadFinished
     * destroys it after the first result.
     */
    private static final int LOADER_ID = 1;

    private Toast toast;
    private Toast toast2;
    private Toast toast1;
    /**
     * Created in onCreate on the main thread, so Runnables posted to it from the download thread
     * run on the UI thread.
     */
    private Handler handler;
    private MyAdapter mAdapter;
    private ArrayList<ListRow> mListItems;
    private SharedPreferences sharedPreferences;
    /**
     * Editor for the "DataStore1" preferences, bound only when menu item 0 is chosen.
     */
    SharedPreferences.Editor editor;
    /**
     * Editor for "DataStore_set", bound in onCreate; menu item 0 writes "basenum" through it.
     */
    SharedPreferences.Editor editor2;
    /**
     * Replaced by the stored list each time menu item 0 runs, so its starting value never reaches
     * storage.
     */
    List baseList = new ArrayList();
    Gson gson = new Gson();
    private int basenum;
    private ArrayList<String> arrayList2;
    private ArrayList<String> arrayList3;
    /**
     * Download status: 2 once a download starts, 1 after a 200 body was fully written, and 3 after
     * an IOException. A non-200 reply or unwritable storage leaves it at 2.
     */
    private int dlflag;
    private MyApp myApp;
    private SharedPreferences dataStore;
    private SharedPreferences dataStoreAlt;
    private String dfNum;

    /**
     * Activityを生成
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_list_value);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();//データ取得のタイトル非表示

        button10 = findViewById(R.id.button10);

        handler = new Handler();

        // GoogleAdmobバナー -------------------------------------------
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // 表示するデータ番号を受け取り読み込む ------------------------------------------------
        Intent intent = getIntent();
        // dfNum selects the entry in both the JSON URL in readJson2 and the download URL of
        // button10.
        dfNum = intent.getStringExtra("num");
        // Only starts the fetch; the parsed entry reaches the views later through
        // mCallback.onLoadFinished.
        readJson2(this,dfNum);

        myApp = (MyApp) getApplication();
        // 基準の日付を決めるdataStore ------------------------------------------------
        dataStore = getSharedPreferences("DataStore_set", MODE_PRIVATE);
        // editor2 must exist before the menu can run, because item 0 writes basenum through it.
        // The listener that opens the menu is attached only after this line.
        editor2 = dataStore.edit();

        final Button button2222 = findViewById(R.id.button2222);
        button2222.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds and shows a new dialog.
                alertCheck2();
            }
        });

    }

    /**
     * Builds a menu dialog pinned to the top of the screen. Items 0 to 6 each show a toast and
     * start another screen, and the last item, Cancel, only closes the dialog. The ad banner is
     * hidden while the dialog is up.
     */
    private void alertCheck2(){

        // The order of this array fixes the which values tested below: 0 create, 1 free download,
        // 2 starter kit, 3 website, 4 explanation, 5 how to use, 6 alarm list, 7 cancel.
        final String[] alert_menu = {
                getResources().getString(R.string.Createalarm),
                getResources().getString(R.string.Freedownload),
                getString(R.string.Starterkit),
                getResources().getString(R.string.Movetowebsite),
                getResources().getString(R.string.Explanation),
                getResources().getString(R.string.Howtouse),
                getResources().getString(R.string.Alarmlist),
                getResources().getString(R.string.Cancel)
        };

        // The dialog cannot be dismissed by back or an outside tap, so the listener always runs
        // and the ad is always made visible again.
        AlertDialog.Builder alert = new AlertDialog.Builder(this)
                .setCancelable(false);
        alert.setItems(alert_menu, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if(which==0){
                    Toast toast2 = Toast.makeText(WebDownloadActivity.this, getResources().getString(R.string.Selectcreatealarm), Toast.LENGTH_SHORT);
                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();

                    // sharedPreferences and editor are fields, but they are only bound here, just
                    // before use.
                    sharedPreferences = getSharedPreferences("DataStore1", MODE_PRIVATE);
                    editor = sharedPreferences.edit();
                    // This replaces baseList with the stored list. With nothing stored under
                    // "baseListName7", Gson returns null for a null string, and a new list is
                    // made.
                    baseList = gson.fromJson(sharedPreferences.getString("baseListName7", null), new TypeToken<List>() {}.getType());
                    // 保存済みのリストがない場合は新しく作る
                    if (baseList == null) {
                        baseList = new ArrayList<>();
                    }

                    Calendar cal = Calendar.getInstance();
                    cal.getTime();
                    int thisYear = cal.get(Calendar.YEAR);
                    int thisMonth = cal.get(Calendar.MONTH);
                    int thisDay = cal.get(Calendar.DATE);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minu = cal.get(Calendar.MINUTE);
                    int second = cal.get(Calendar.SECOND);
                    // The parts are padded to two digits, and Calendar.MONTH is zero-based. For
                    // example, month index 2, day 5, hour 9, minute 7 and second 3 append
                    // "0205090703" after the year.
                    String tempString = String.format("%d%02d%02d%02d%02d%02d", thisYear, thisMonth, thisDay, hour, minu, second);
                    // The list grows by one timestamp per use, so the new entry sits at index size
                    // minus one.
                    baseList.add(tempString);

                    editor.putString("baseListName7", gson.toJson(baseList));
                    editor.apply();
                    // basenum points at the entry just added. For example, it is 0 after the first
                    // use when nothing was stored. It lives in a different preferences file from
                    // the list itself.
                    editor2.putInt("basenum", baseList.size()-1);
                    editor2.apply();

                    Intent intent = new Intent(getApplication(), SetActivity.class);
                    intent.putExtra("create", "1");
                    // Both preference writes are queued with apply() before SetActivity starts
                    // with create set to "1".
                    startActivity(intent);

                } else if(which==1){
                    Toast toast2 = Toast.makeText(WebDownloadActivity.this, getResources().getString(R.string.Selectfreedownload), Toast.LENGTH_SHORT);
                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();

                    Intent intent = new Intent(getApplication(), NewList.class);
                    startActivity(intent);

                } else if(which==2){
                    Toast toast2 = Toast.makeText(WebDownloadActivity.this, getResources().getString(R.string.Selectfreedownload), Toast.LENGTH_SHORT);
                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();

                    Intent intent = new Intent(getApplication(), Starter3Activity.class);
                    startActivity(intent);

                }else  if(which==3){
                    Toast toast2 = Toast.makeText(WebDownloadActivity.this, getResources().getString(R.string.Movetowebsite),Toast.LENGTH_SHORT);
                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();

                    Intent intent = new Intent(getApplication(), WebActivity.class);
                    intent.putExtra("url","https://sample-site.example");
                    intent.putExtra("intentName","Sample-site.example");
                    startActivity(intent);

                }else if(which==4){
                    Toast toast3 = Toast.makeText(WebDownloadActivity.this, getResources().getString(R.string.Explanation), Toast.LENGTH_SHORT);
                    toast3.setGravity(Gravity.CENTER, 0, 0);
                    toast3.show();

                    Intent intent3 = new Intent(getApplication(), ExplanationActivity.class);
                    startActivity(intent3);

                }else if(which==5){
                    Toast toast3 = Toast.makeText(WebDownloadActivity.this, getResources().getString(R.string.Howtouse), Toast.LENGTH_SHORT);
                    toast3.setGravity(Gravity.CENTER, 0, 0);
                    toast3.show();

                    Intent intent3 = new Intent(getApplication(), WebActivity.class);
                    intent3.putExtra("url","https://sample-site.example/howtouse2/");
                    intent3.putExtra("intentName","How to use");
                    startActivity(intent3);

                }else if(which==6){
                    Toast toast3 = Toast.makeText(WebDownloadActivity.this, getResources().getString(R.string.Alarmscreen), Toast.LENGTH_SHORT);
                    toast3.setGravity(Gravity.CENTER, 0, 0);
                    toast3.show();

                    Intent intent3 = new Intent(getApplication(), MainActivity.class);
                    startActivity(intent3);

                }
                // This runs for every item, including Cancel, and undoes the hide below.
                mAdView.setVisibility(View.VISIBLE); //広告表示
            }
        });

        mAdView.setVisibility(View.INVISIBLE); //広告非表示
        AlertDialog alertDialog = alert.create();
        // The window exists once create() has run, so gravity is changed between create() and
        // show().
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.gravity = Gravity.TOP; //ダイアログを画面上部に表示
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.show();

    }

    /**
     * 指定番号のデータをLoaderで読み込む
     */
    public void readJson2(WebDownloadActivity view,String dfNum){
        // For example, dfNum "12" gives the path ijsonval/12/ on the site. A null dfNum is
        // concatenated as the text "null".
        final String getUrl = "https://sample-site.example/ijsonval/" + dfNum + "/";
        Bundle args = new Bundle();
        args.putString(ARG_URL_PARAM,getUrl);
        // If a loader with LOADER_ID already exists, initLoader keeps it and these args are not
        // used.
        getSupportLoaderManager().initLoader(LOADER_ID,args, mCallback);

    }
    /**
     * LoaderManagerのコールバック
     */
    private final LoaderManager.LoaderCallbacks<String> mCallback = new LoaderManager.LoaderCallbacks<String>() {

        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            // MyLoader gets the URL, and the string it produces is what onLoadFinished parses.
            String url = args.getString(ARG_URL_PARAM);
            return new MyLoader(WebDownloadActivity.this, url);

        }

        @Override
        public void onLoadFinished(Loader<String> loader, String data) {
            // Loader完了後
            getSupportLoaderManager().destroyLoader(loader.getId());

            // These defaults remain when "rows" is empty. The texts then show empty strings, and
            // the links, "null", hide their buttons.
            try {
                String ellseBack;
                ellseBack = "";

                String mess = ellseBack;
                String user = ellseBack;
                String type = ellseBack;
                String image = ellseBack;
                String username = ellseBack;
                String link1= "null";
                String link2= "null";
                String link3= "null";

                // String をJSONObject変換
                JSONObject json = new JSONObject(data);

                // 配列JSONArrayからJSONObjectへの型変換
                JSONArray bookArray = json.getJSONArray("rows");

                // 1件ずつ値を取り出していく
                for (int i = 0; i < bookArray.length(); i++) {
                    // JSONObjectへの型変換
                    JSONObject book = bookArray.getJSONObject(i);

                    // 各項目の値を取り出していく
                    book.getString("mess");
                    // Each row overwrites the values of the one before, so only the last row is
                    // shown. getString throws if any key is missing, which again lands in the
                    // catch.
                    mess = book.getString("mess");
                    user = book.getString("user");
                    type = book.getString("type");
                    image = book.getString("image");
                    username = book.getString("username");
                    link1 = book.getString("link1");
                    link2 = book.getString("link2");
                    link3 = book.getString("link3");
                }

                BitmapFactory.decodeResource(getResources(), R.mipmap.icon4);

                //ImageView画像の表示
                ImageView imageView = findViewById(R.id.image_view);
                // The server's text "null" selects the fixed fallback image. With no rows, image
                // stays empty and still goes to the first branch.
                if (!image.equals("null")) {
                    Uri uri = Uri.parse(image);
                    Uri.Builder builder = uri.buildUpon();
                    // The image is loaded through AsyncTaskHttpRequest, which receives the target
                    // ImageView and the URI builder.
                    AsyncTaskHttpRequest task = new AsyncTaskHttpRequest(imageView);
                    task.execute(builder);

                } else {
                    Uri uri = Uri.parse("https://sample-site.example/t.jpg");
                    Uri.Builder builder = uri.buildUpon();
                    AsyncTaskHttpRequest task = new AsyncTaskHttpRequest(imageView);
                    task.execute(builder);
                }

                // TextViewにニックネームの表示
                String nickname;
                // For example, type "twitter", username "Name" and user "id" give "Name(@id)".
                // Facebook and every other type show the username alone, and a "null" username
                // shows "Client".
                if (username.equals("null")) {
                    nickname = "Client";
                } else {
                    if (type.equals("twitter")){
                        nickname= username + "(@" + user + ")";
                    } else if (type.equals("facebook")) {
                        nickname = username;
                    }else{
                        nickname = username;
                    }
                }

                if (!nickname.equals("null")) {
                    TextView textView9 = findViewById(R.id.textView9);
                    textView9.setText(nickname + " 様");
                }

                // TextViewにメッセージの表示
                if (!mess.equals("null")) {
                    TextView textView10 = findViewById(R.id.textView10);
                    textView10.setText(mess);
                }

                // button11リンク先1があるかないか
                Button button11 = findViewById(R.id.button11);
                if (link1.equals("null")) {
                    button11.setVisibility(View.GONE);
                } else {
                    // リンク先1にHTTPを省きボタンに表示
                    Pattern pattern = Pattern.compile("https?://([^/]+)/");
                    Matcher matcher = pattern.matcher(link1);
                    String link1ToButton;
                    if (matcher.find()) {
                        link1ToButton = matcher.group(1);
                    }else{
                        link1ToButton = link1;
                    }
                    button11.setText(link1ToButton);
                }

                // button12リンク先2があるかないか
                Button button12 = findViewById(R.id.button12);
                if (link2.equals("null")) {
                    button12.setVisibility(View.GONE);
                } else {
                    // リンク先2にHTTPを省きボタンに表示
                    Pattern pattern = Pattern.compile("https?://([^/]+)/");
                    Matcher matcher = pattern.matcher(link2);
                    String link2ToButton;
                    if (matcher.find()) {
                        link2ToButton = matcher.group(1);
                    }else{
                        link2ToButton = link2;
                    }
                    button12.setText(link2ToButton);
                }

                // button13リンク先3があるかないか
                Button button13 = findViewById(R.id.button13);
                if (link3.equals("null")) {
                    button13.setVisibility(View.GONE);
                } else {
                    // リンク先3にHTTPを省きボタンに表示
                    Pattern pattern = Pattern.compile("https?://([^/]+)/");
                    Matcher matcher = pattern.matcher(link3);
                    String link3ToButton;
                    if (matcher.find()) {
                        link3ToButton = matcher.group(1);
                    }else{
                        link3ToButton = link3;
                    }
                    button13.setText(link3ToButton);
                }

                // button10ダウンロード
                Button button10 = findViewById(R.id.button10);
                // The download listener is attached only here, after the entry JSON has parsed, so
                // button10 does nothing until then.
                button10.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Resets the status for this run. If neither the success path nor the
                        // IOException path changes it, onPostExecute reports an error.
                        dlflag = 2;
                        toast = Toast.makeText(getApplication(), getResources().getString(R.string.Downloadstart), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        Button button10 = findViewById(R.id.button10);
                        button10.setText(getResources().getString(R.string.Nowdownloading));

                        String downloadUrl;
                        // The download path df/<dfNum>/ uses the same number as the JSON path.
                        downloadUrl = "https://sample-site.example/df/" + dfNum + "/";
                        taskExe(downloadUrl);
                    }
                });

                // button11リンク先1GO
                Button button11Go = findViewById(R.id.button11);
                // These are copied into effectively final locals so the anonymous listeners can
                // capture them. A button set to GONE still holds "null" but cannot be tapped.
                String finalLink1 = link1;
                button11Go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(finalLink1);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });

                // button12リンク先2GO
                Button button12Go = findViewById(R.id.button12);
                String finalLink2 = link2;
                button12Go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(finalLink2);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });

                // button13リンク先3GO
                Button button13Go = findViewById(R.id.button13);
                String finalLink3 = link3;
                button13Go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(finalLink3);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });

            } catch (JSONException e) {
                // A parse failure is only logged, and the screen keeps its layout defaults.
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {
        }
    };

    /**
     * Runs the whole download in doInBackground and shows the outcome in onPostExecute on the main
     * thread. Each tap of button10 creates and executes another task.
     */
    private void taskExe(String downloadUrl) {
        AsyncTask<Void, Void, Void> task = new AsyncTask< Void, Void, Void > (){

            // doInBackground stores downloadImage's return value here. The downloaded bytes go to
            // a file, not to this stream.
            InputStream bmp = null;

            @Override
            protected Void doInBackground( Void... params ){
                // downloadImage uses the captured downloadUrl rather than its own parameter, and
                // here both hold the same value.
                bmp = downloadImage(downloadUrl);
                return null;
            }

            // 読み込んだバイト数をボタンに表示
            protected void onProgressUpdate(int totalReadByte) {
                // This overload takes an int, so it is not AsyncTask's progress callback and runs
                // on the download thread that calls it. That is why the button update is posted to
                // the handler. For example, after 8192 bytes the button shows the downloading text
                // followed by "(8192)".
                totalReadByte2 = totalReadByte;
                handler.post(new Runnable() {
                    public void run() {
                        button10.setText(getResources().getString(R.string.Nowdownloading) + "("+String.valueOf(totalReadByte2)+ ")");
                    }
                });
            }

            @Override
            protected void onPreExecute(){
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void c){
                String whatSecond;
                // Only 1 counts as success. Both 2 and 3 show the error text.
                if (dlflag == 1){

                    whatSecond = getResources().getString(R.string.Downloadcomplete) + " " + filePath;

                    MediaScannerConnection.scanFile( getApplication(), new String[]{filePath}, null, null);
                }else{
                    whatSecond = getResources().getString(R.string.Downloaderror);
                }
                toast1 = Toast.makeText( getApplication(), whatSecond, Toast.LENGTH_LONG);
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();

                Button button10 = findViewById(R.id.button10);
                // The result text replaces the progress label on the button.
                button10.setText(whatSecond);

            }

            @Override
            protected void onCancelled(){
            }

            private InputStream downloadImage(String URL)
            {
                // Passes a null stream; saveImageExternal opens its own connection and does not
                // read that argument.
                InputStream bmp = null;
                saveImageExternal(bmp,downloadUrl);
                return bmp;
            }

            private void saveImageExternal(InputStream bmp, String name) {
                // When storage is not writable, nothing is attempted and dlflag stays at 2.
                if (isExternalStorageWritable()){

                    String storageString = Environment.getExternalStorageDirectory().getAbsolutePath();

                    String finalAppDir = "/Download/";
                    // fileName is relative, "/Download/" plus a timestamp name, and is joined to
                    // the storage root below. Two downloads in the same second get the same name,
                    // and the later one overwrites the file.
                    String fileName = finalAppDir + generateFileName();
                    String dirName = storageString + finalAppDir;
                    File dir = new File(dirName);

                    try {
                        if (!dir.exists()) {
                            // mkdir creates only the last directory, and its result is not
                            // checked. If the directory is missing, opening the file later throws
                            // an IOException, which sets dlflag to 3.
                            dir.mkdir();
                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                    File file = new File(storageString, fileName);
                    // Set before the network call, so it names the target file even if the
                    // download fails.
                    filePath = file.getAbsolutePath();

                    HttpURLConnection con = null;
                    try{
                        URL url = new URL(name);
                        con = (HttpURLConnection)url.openConnection();
                        // Both timeouts are 100000 milliseconds, that is 100 seconds.
                        con.setConnectTimeout(100000);
                        con.setReadTimeout(100000);
                        con.setRequestProperty("User-Agent", "Android");
                        con.setRequestProperty("Accept-Language", Locale.getDefault().toString());
                        con.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        // POST with setDoOutput(true) lets a request body be written after
                        // connect().
                        con.setRequestMethod("POST");
                        con.setDoOutput(true);
                        con.setDoInput(true);
                        con.connect();


                        // Both this stream and the PrintStream below come from getOutputStream,
                        // and the body is written through the PrintStream.
                        OutputStream output =  con.getOutputStream();

                        //JSONObjectにパラメータセット
                        Map<String, Object> jsonMap=new HashMap<String, Object>();
                        jsonMap.put("hidden200", "400");

                        if(jsonMap.size()>0){
                            //マップ型からJSON文字列
                            String jsonString = new JSONObject(jsonMap).toString();

                            PrintStream os = new PrintStream(con.getOutputStream());
                            os.print(jsonString);
                            os.close();
                        }
                        output.close();

                        // getResponseCode waits for the status line. Any code other than 200 skips
                        // the copy and leaves dlflag at 2.
                        int code = con.getResponseCode();
                        if(code == HttpURLConnection.HTTP_OK){

                            InputStream inputStream =  con.getInputStream();
                            DataInputStream dataInputStream = new DataInputStream(inputStream);

                            // The file is created, or truncated, only after a 200 reply, so a
                            // failed request leaves no new file at this path.
                            FileOutputStream fileNew = new FileOutputStream(filePath);
                            DataOutputStream dataOutputStream = new DataOutputStream(fileNew);

                            // Copies in chunks of up to 4096 bytes. For example, a 10000-byte body
                            // read in full chunks arrives as 4096, 4096 and 1808, with running
                            // totals 4096, 8192 and 10000.
                            byte[] b = new byte[4096];
                            int readByte = 0;
                            int readByteTotal = 0;

                            while (-1 != (readByte = dataInputStream.read(b))) {
                                // データを読んで読んだ分の配列を出力先に読み込み
                                dataOutputStream.write(b, 0, readByte);
                                // ストリームから吸い上げた長さを加算。
                                readByteTotal += readByte;
                                // 進捗をボタンに表示
                                onProgressUpdate(readByteTotal);
                            }

                            dataInputStream.close();
                            fileNew.close();
                            dataInputStream.close();
                            inputStream.close();

                            // Reached only after the loop hit end of stream without an exception.
                            dlflag = 1;
                        }


                    } catch(IOException e){
                        // Covers malformed URLs, connection and timeout failures, and errors while
                        // opening or writing the file.
                        dlflag = 3;
                        e.printStackTrace();
                    } finally {
                        if (con != null) {
                            // Runs after success and failure alike, so the connection is released
                            // either way.
                            con.disconnect();
                        }
                    }

                    // The file is registered only when the download succeeded, using the same path
                    // that was stored in filePath.
                    File sdcardFile = new File(storageString, fileName);
                    final String fileNamePath = sdcardFile.getAbsolutePath();
                    if (dlflag == 1) {
                        // Inserts a MediaStore audio row for the saved file.
                        addImageToGallery(fileNamePath);
                    }

                    // Tell the media scanner about the new file so that it is
                    // immediately available to the user.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[] { sdcardFile.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

                } else {
                    Log.i("saveImageExternal", "External Storage Not Writable.");
                }
            }

        };
        task.execute();

    }


    /**
     * True only when the state is exactly MEDIA_MOUNTED. A read-only mount returns false.
     */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state)){
            return true;
        } else{
            return false;
        }
    }

    /**
     * Accepts both the mounted and the read-only mounted states.
     */
    private boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY .equals(state)){
            return true;
        } else{
            return false;
        }
    }

    /**
     * Inserts a row into the external audio table with MIME type audio/x-wav. ContentValues keeps
     * the last value put for a key, so DATA ends up holding filePath. Any exception from the
     * insert is printed and otherwise ignored.
     */
    private void addImageToGallery(final String filePath) {

        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, System.currentTimeMillis());
            values.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/x-wav");
            values.put(MediaStore.MediaColumns.DATA, filePath);
            getApplicationContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the local time of the call in yyyyMMdd_HHmmss form plus ".wav", and Locale.ENGLISH
     * keeps the digits ASCII. Calls within the same second return the same name.
     */
    private String generateFileName() {
        Date date = new Date();
        SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        return fileNameFormat.format(date)+ ".wav";
    }

}
