/*
 * Shows one downloadable item from the site and lets the user download its file after the server
 * checks a typed password. onCreate takes the "num" extra, readJson3 starts a loader for the
 * item's info, and onLoadFinished fills in the name, message, image and up to three link buttons,
 * then arms the download button. A tap sends the password through taskExe2 and saveImageExternal2.
 * Only a server reply of "3" leads on to taskExe and saveImageExternal, which POST the password
 * again and stream the reply into a timestamped .wav file in the Download folder. The background
 * steps and the toasts share state through dlflag, text10 and downloadUrl, byte counts reach the
 * button through handler, and a menu dialog anchored to the top opens other screens.
 */
package work.voix.Alarm_voice;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebPassActivity extends AppCompatActivity {
    private Toast toast;
    /**
     * Holds the most recent result toast of either download task.
     */
    private Toast toast1;//ダウンロード状態
    private Toast toast2;
    private RelativeLayout mainLayout;
    private InputMethodManager inputMethodManager;//キーボード入力状態
    private SharedPreferences dataStore;
    private SharedPreferences dataStore0;
    /**
     * Read from the starting intent's "num" extra and placed in both server paths that readJson3
     * builds.
     */
    private String dfNum;//構築ごとに振り分けるIDナンバー
    /**
     * Created in onCreate on the main thread, so runnables posted from the background download run
     * where the button may be changed.
     */
    private Handler handler;
    SharedPreferences.Editor editor;
    private EditText editText10;
    Button button10;
    private MyApp myApp;
    private int basenum;
    /**
     * Shared between the background requests and the result toasts. 1 means the file was saved,
     * and 2 is set at each tap. 3 means a wrong password or an IO failure during the file request.
     * 4 means the server accepted the password; it stays 4 if the file request gets a non-OK
     * status or storage can't be written.
     */
    private int dlflag;//ファイルダウンロード時のサーバー状態で渡される情報
    /**
     * Byte count copied by onProgressUpdate for its posted runnable, which reads this field when
     * it runs, not when it is posted.
     */
    private int totalReadByte2;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor2;
    Gson gson = new Gson();
    List baseList = new ArrayList();
    private MyAdapter mAdapter;
    private ArrayList<String> arrayList2;
    private ArrayList<String> arrayList3;
    private ArrayList<ListRow> mListItems;
    /**
     * File path built by readJson3. A tap switches its "ds" segment to "ds3" for the password
     * check, and an accepted check switches it back before the file request.
     */
    String downloadUrl;
    private String message;
    private String filePath;//ファイルのある場所
    /**
     * Password read from editText10 at each tap; both POST requests send it under "inputpassword".
     */
    private String text10;//パスワードあるときの入力値
    private AdView mAdView;
    private static final int LOADER_ID = 1;
    /**
     * Bundle key that carries the info address from readJson3 to onCreateLoader.
     */
    private static final String ARG_URL_PARAM = "ARG_URL_PARAM";

    /**
     * Builds the screen, starts the ad, starts the info load for the "num" extra and wires the
     * menu button. The download button has no listener until onLoadFinished gives it one, so taps
     * before then do nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_pass);
        //タイトルバーの非表示
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        mainLayout = findViewById(R.id.mainLayout);
        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        button10 = findViewById(R.id.button10);
        handler=new Handler();
        //admob用
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        Intent intent = getIntent();//dfnumを取得
        dfNum = intent.getStringExtra("num");
        // Only starts the load; the views are filled later, when mCallback.onLoadFinished runs.
        readJson3(WebPassActivity.this,dfNum);
        myApp = (MyApp) getApplication();
        dataStore = getSharedPreferences("DataStore_set", Context.MODE_PRIVATE);
        // Writes to "DataStore_set"; the create menu item stores the new entry's index through it.
        editor2 = dataStore.edit();//値の書込に使用
        Button button2222 = findViewById(R.id.button2222);
        button2222.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertCheck2();//メニューのアラート
            }
        });
    }
    //---------------miniメニュー用のリスナー----------------------------------
    private void alertCheck2(){
        // The item order is the index order the click handler tests: 0 create, 1 free download, 2
        // starter kit, 3 website, 4 explanation, 5 how to use, 6 alarm list, 7 cancel. Inserting
        // or reordering items needs the same change in the idx tests.
        final String[] alert_menu={getResources().getString(R.string.Createalarm),getResources().getString(R.string.Freedownload),
                getString(R.string.Starterkit),
                getResources().getString(R.string.Movetowebsite),getResources().getString(R.string.Explanation),getResources().getString(R.string.Howtouse),
                getResources().getString(R.string.Alarmlist),getResources().getString(R.string.Cancel)};
        // Not cancelable, so the dialog closes only when an item is picked. Every item, Cancel
        // included, runs the click handler.
        AlertDialog.Builder alert = new AlertDialog.Builder(WebPassActivity.this).setCancelable(false);//cancelできない
        alert.setItems(alert_menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int idx) {
                // Adds a new time-stamped entry to the list saved under "baseListName7" in
                // "DataStore1", then records its index as "basenum" before SetActivity starts.
                if (idx == 0) {//create
                    Toast toast = Toast.makeText(WebPassActivity.this, getResources().getString(R.string.Selectcreatealarm),Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);//toastの位置を中央に
                    toast.show();
                    sharedPreferences = getSharedPreferences("DataStore1", Context.MODE_PRIVATE);
                    editor = sharedPreferences.edit();
                    // Gson turns the null from a missing key into a null list, which the next step
                    // replaces with an empty one.
                    baseList = gson.fromJson(sharedPreferences.getString("baseListName7", null), new TypeToken<List>() {}.getType());
                    // 保存済みのリストがない場合は新しく作る
                    if (baseList == null) {
                        baseList = new ArrayList<>();
                    }
                    Calendar calendar = Calendar.getInstance();
                    Date date = calendar.getTime();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DATE);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);
                    // The fields are zero-padded to two digits, and Calendar.MONTH counts from
                    // 0. Hour 9, minute 5 and second 7 add "090507".
                    String baseTime = String.format("%d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
                    baseList.add(baseTime);//リストに値を追加
                    editor.putString("baseListName7", gson.toJson(baseList));
                    editor.apply();

                    // basenum is the index of the entry just added. A saved list of two entries
                    // grows to three, so 2 is stored.
                    editor2.putInt("basenum", baseList.size()-1);
                    editor2.apply();
                    Intent intentCreate = new Intent(getApplication(),SetActivity.class);
                    intentCreate.putExtra("create", "1");
                    startActivity(intentCreate);

                } else if (idx == 1) {//downloadset
                    Toast toast = Toast.makeText(WebPassActivity.this, getResources().getString(R.string.Selectfreedownload),Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);//toastの位置を中央に
                    toast.show();
                    Intent intent = new Intent(getApplication(),NewList.class);
                    startActivity(intent);
                } else if (idx == 2) {//starterkit
                    Toast toast = Toast.makeText(WebPassActivity.this, getResources().getString(R.string.Selectstarterkit),Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);//toastの位置を中央に
                    toast.show();
                    Intent intentStarter = new Intent(getApplication(),Starter3Activity.class);
                    startActivity(intentStarter);
                } else if (idx == 3) {//webview
                    Toast toast = Toast.makeText(WebPassActivity.this, getResources().getString(R.string.Movetowebsite),Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);//toastの位置を中央に
                    toast.show();
                    Intent intentWebsite = new Intent(getApplication(),WebActivity.class);
                    intentWebsite.putExtra("url", "https://alarm-app.example");
                    intentWebsite.putExtra("intentName","Alarm-app.example");
                    startActivity(intentWebsite);
                } else if (idx == 4) {//explanation
                    Toast toast = Toast.makeText(WebPassActivity.this,getResources().getString(R.string.Explanation),Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);//toastの位置を中央に
                    toast.show();
                    Intent intentExplanation = new Intent(getApplication(),ExplanationActivity.class);
                    startActivity(intentExplanation);
                } else if (idx == 5) {//used
                    Toast toast = Toast.makeText(WebPassActivity.this, getResources().getString(R.string.Howtouse),Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);//toastの位置を中央に
                    toast.show();
                    Intent intentHowto = new Intent(getApplication(),WebActivity.class);
                    intentHowto.putExtra("url", "https://alarm-app.example/howtouse2/");
                    intentHowto.putExtra("intentName","How to use");
                    startActivity(intentHowto);
                } else if (idx == 6) {//alarmlist
                    Toast toast = Toast.makeText(WebPassActivity.this, getResources().getString(R.string.Alarmscreen),Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);//toastの位置を中央に
                    toast.show();
                    Intent intentAlarm = new Intent(getApplication(),MainActivity.class);
                    startActivity(intentAlarm);
                }
                // Runs after any item, Cancel included, undoing the hiding done before the dialog
                // is shown.
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        // The ad stays hidden while the menu is open.
        mAdView.setVisibility(View.INVISIBLE);
        AlertDialog alertDialog =alert.create();
        //alertDialogの位置を上端にする
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.show();
    }

    /*****************************************************************
     * jsonファイルの読み込み
     ***************************************************************/
    public void readJson3(WebPassActivity view, String name){
        // Both addresses are built from the same name. For name "abc" both end with "/abc/", and
        // the file path sits under "/ds/".
        final String getUrl = "https://alarm-app.example/ijsonval/"+ name +"/";
        downloadUrl = "https://alarm-app.example/ds/"+ name + "/";
        Bundle param = new Bundle();
        param.putString(ARG_URL_PARAM, getUrl);
        // Initialize a Loader with id '1'. If the Loader with this id is already
        // running, pass in the Bundle to it. Otherwise, create a new Loader with
        // the given id '1' and pass in the Bundle.
        getSupportLoaderManager().initLoader(1, param, mCallback);
    }
    /**
     * Loader callbacks that turn the info text into the screen. The loader gets the address from
     * the Bundle, and its String result goes to onLoadFinished.
     */
    private final LoaderManager.LoaderCallbacks<String> mCallback
            = new LoaderManager.LoaderCallbacks<String>() {
        @Override
        public Loader<String> onCreateLoader(int i, Bundle bundle) {
            // Reads the address that readJson3 stored under ARG_URL_PARAM.
            String queryStringValue
                    = bundle.getString(ARG_URL_PARAM);
            //JSONファイルを読みに行く
            return new MyLoader(WebPassActivity.this, queryStringValue);
        }
        /*
        Receives the results of a load and updates the UI accordingly.*/
        @Override
        public void onLoadFinished(Loader<String> loader, String jsonResult) {
            // Destroy the loader if you don't expect to use it again.
            getSupportLoaderManager().destroyLoader(loader.getId());
            // A missing key or malformed text throws JSONException before the listeners below are
            // set. The screen then keeps its layout defaults, and the download and link buttons
            // get no listeners.
            try {

                JSONObject json = new JSONObject(jsonResult);    //読み込んだjsonファイルをjsonObjectへ
                JSONArray jsonArray = json.getJSONArray("rows"); //rowsオブジェクトをjsonArrayへ
                // These defaults stay when "rows" is empty. The link defaults are "null", so the
                // three link buttons get hidden, while the other values are empty strings.
                String mess = "";    //テキストデータ
                String user = "";    //ツイッターのID
                String type = "";    //ツイッターかそれ以外か判断
                String image = "";   //ツイッターイメージurl
                String username = "";//ユーザー名前(twitterとfacebookで分岐)
                String link1 = "null";   //リンク1
                String link2 = "null";   //リンク2
                String link3 = "null";   //リンク3

                //jsonデータを一つずつ読み込む
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each row overwrites the previous values, so only the last row is shown.
                    JSONObject row = jsonArray.getJSONObject(i);
                    mess = row.getString("mess");
                    user = row.getString("user");
                    type = row.getString("type");
                    image = row.getString("image");
                    username = row.getString("username");
                    link1 = row.getString("link1");
                    link2 = row.getString("link2");
                    link3 = row.getString("link3");
                }

                Bitmap icon3 = BitmapFactory.decodeResource(getResources(),
                        R.mipmap.icon4);
                // A missing value arrives as JSON null, which getString returns as the four-letter
                // text "null"; that is the string the checks below compare against.
                ImageView imageView = findViewById(R.id.image_view);
                //イメージ画像のURLが"null"のときはデフォルト画像を読み込む
                if (!(image).equals("null")) {
                    Uri uri = Uri.parse(image);
                    Uri.Builder builder = uri.buildUpon();
                    // The ImageView is passed to AsyncTaskHttpRequest, which is run with the image
                    // address, or with the default picture's address when the value is "null".
                    AsyncTaskHttpRequest asyncTaskHttpRequest = new AsyncTaskHttpRequest(imageView);
                    //imageviewを渡す
                    asyncTaskHttpRequest.execute(builder);
                    //取得したURLをそのまま渡してイメージを読み込み
                } else {
                    Uri uri = Uri.parse("https://alarm-app.example/t.jpg");//ツイッターイメージ非取得時のデフォルト画像
                    Uri.Builder builder = uri.buildUpon();
                    AsyncTaskHttpRequest asyncTaskHttpRequest = new AsyncTaskHttpRequest(imageView);
                    asyncTaskHttpRequest.execute(builder);
                    //取得したURLをそのまま渡してイメージを読み込み
                }
                //---------------------------------------------------------------------------------
                //ユーザーのつぶやきを表示させる
                if (username.equals("null")) username = "Client";//ユーザーネームが無い時の安全策
                else if ((type).equals("twitter")) {
                    // For twitter rows the account id is appended, so username "Name" with user
                    // "id1" becomes "Name(@id1)". A missing name becomes "Client" instead.
                    username = username + "(@" + user + ")";//userIDが欲しい人用
                } else if ((type).equals("facebook")) {
                    username = username;
                }
                // The name is shown followed by the honorific 様, so "Name(@id1)" appears as
                // "Name(@id1) 様".
                if (!(username).equals("null")) {
                    TextView textView9 = findViewById(R.id.textView9);
                    textView9.setText(username + " 様");
                }
                //つぶやきを表示させる
                if (!(mess).equals("null")) {
                    TextView textView10 = findViewById(R.id.textView10);
                    textView10.setText(mess);
                }//buttonリンクを表示させる
                Button button11 = findViewById(R.id.button11);
                // Each link button shows only the host. The pattern needs a scheme, the host and a
                // slash after it, and group 1 is the host; a link with no slash after the host
                // does not match and is shown whole.
                if ((link1).equals("null")) {
                    button11.setVisibility(View.GONE);
                } else {
                    String link11;
                    String regex = "https?://([^/]+)/";
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(link1);
                    if (m.find()) {
                        link11 = m.group(1);
                    } else {
                        link11 = link1;
                    }
                    button11.setText(link11);
                }
                Button button12 = findViewById(R.id.button12);
                // Same host extraction as the first link button, for the second link.
                if ((link2).equals("null")) {
                    button12.setVisibility(View.GONE);
                } else {
                    String link12;
                    String regex = "https?://([^/]+)/";
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(link2);
                    if (m.find()) {
                        link12 = m.group(1);
                    } else {
                        link12 = link2;
                    }
                    button12.setText(link12);
                }
                Button button13 = findViewById(R.id.button13);
                // Same host extraction again, for the third link.
                if ((link3).equals("null")) {
                    button13.setVisibility(View.GONE);
                } else {
                    String link13;
                    String regex = "https?://([^/]+)/";
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(link3);
                    if (m.find()) {
                        link13 = m.group(1);
                    } else {
                        link13 = link3;
                    }
                    button13.setText(link13);
                }

                //ダウンロードを有効に
                findViewById(R.id.button10).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //再試行時にパスワード確認用のパスが重ならないように
                        if (!downloadUrl.contains("ds3")) {
                            // Guards against a second tap after a wrong password, since replacing
                            // again would turn "ds3" into "ds33". For name "abc" the path goes
                            // from "/ds/abc/" to "/ds3/abc/".
                            downloadUrl = downloadUrl.replace("ds", "ds3");
                        }
                        editText10 = findViewById(R.id.editText10);
                        // The password is read at the tap, so both requests of this attempt send
                        // the same text.
                        text10 = editText10.getText().toString();//入力値を取得
                        // A failed or unanswered check leaves dlflag at 2, the download error.
                        dlflag = 2;
                        // taskExe2 runs the check off the main thread, and its result decides
                        // whether taskExe follows.
                        taskExe2(downloadUrl);//ファイルダウンロード
                    }
                });
                //url1の場所を設定
                final String finalLink1 = link1;
                findViewById(R.id.button11).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(finalLink1);
                        // Opens the link with whichever app handles ACTION_VIEW for it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
                //url2の場所を設定
                final String finalLink2 = link2;
                findViewById(R.id.button12).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(finalLink2);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
                //url3の場所を設定
                final String finalLink3 = link3;
                findViewById(R.id.button13).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(finalLink3);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {
        }
    };
    //画面タッチでキーボードを閉じる
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //androidダイアログ外しておきたい(layoutが上がらないように)
        inputMethodManager.hideSoftInputFromWindow(mainLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Runs for touches no view consumed. It hides the keyboard, moves focus to the layout and
        // returns false, so the event is not treated as handled.
        mainLayout.requestFocus();
        return false;
    }
    /*****************************************************************
* ファイルのダウンロード（パスワードあり）
***************************************************************/
    private void taskExe2(final String param1) {
        // Runs the password check in the background, then picks the toast on the main thread from
        // dlflag: 1 complete, 3 wrong password, 4 start of the file request, anything else an
        // error.
        AsyncTask<Void, Void, Void> task2 = new AsyncTask<Void, Void, Void>() {
            InputStream bmp = null;
            @Override
            protected Void doInBackground(Void... unused) {
                // downloadImage2 always hands back null; the check's outcome reaches onPostExecute
                // only through dlflag.
                bmp = downloadImage2(param1);
                return null;
            }
            @Override
            protected void onPostExecute(Void unused) {
                String countsend;
                if(dlflag==1){
                    countsend=getResources().getString(R.string.Downloadcomplete);
                }else if(dlflag==3){
                    countsend=getResources().getString(R.string.Passwordisincorrect);
                }else if(dlflag==4){
                    countsend=getResources().getString(R.string.DownloadStart);
                    //パスワード確認済みで直接ダウンロードへ
                    downloadUrl = downloadUrl.replace("ds3", "ds");
                    taskExe(downloadUrl);//ファイルダウンロード
                }else{
                    countsend=getResources().getString(R.string.Downloaderror);
                }
                // For dlflag 4 this toast appears as the file request starts, and taskExe later
                // shows a second toast with its outcome.
                toast1 = Toast.makeText(getApplication(), countsend,Toast.LENGTH_SHORT);
                toast1.setGravity(Gravity.CENTER, 0, 0);//toastの位置を中央に
                toast1.show();
            }

            @Override
            protected void onCancelled() {
            }
        };
        task2.execute();
    }
    /*****************************************************************
* ファイルのダウンロード
***************************************************************/
    private void taskExe(final String param1) {
        // Runs the file request in the background. dlflag 1 gives the complete toast; any other
        // value gives the error toast, including a 4 left after a non-OK reply or unwritable
        // storage.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            InputStream bmp = null;
            @Override
            protected Void doInBackground(Void... unused) {
                bmp = downloadImage(param1);
                return null;
            }
            @Override
            protected void onPostExecute(Void unused) {
                String countsend;
                if(dlflag==1){
                    countsend=getResources().getString(R.string.Downloadcomplete);
                }else{
                    countsend=getResources().getString(R.string.Downloaderror);
                }
                toast1 = Toast.makeText(getApplication(), countsend,Toast.LENGTH_SHORT);
                toast1.setGravity(Gravity.CENTER, 0, 0);//toastの位置を中央に
                toast1.show();
            }
            @Override
            protected void onCancelled() {
            }
        };
        task.execute();
    }
//---------------------------ここからはfileダウンロード系---------------------------------
    //ファイルをダウンロードして保存する
    private InputStream downloadImage(String address) {
        // bmp is null and stays null; saveImageExternal does the whole request and file write and
        // reports through dlflag.
        InputStream bmp = null;
        saveImageExternal(bmp,address);
        return bmp;
    }
    //入力されたパスワードをサーバーに確認する
    private InputStream downloadImage2(String address) {
        // bmp stays null here too; saveImageExternal2 reports the check only through dlflag.
        InputStream bmp = null;
        saveImageExternal2(bmp,address);
        return bmp;
    }
    // 外部ストレージのDownloadフォルダにファイルを保存する
    //パスワードなしファイルダウンロード
    private void saveImageExternal(InputStream bmp,String address) {
        // Without mounted external storage the request is never sent, and dlflag keeps the 4 from
        // the check.
        if (!isExternalStorageWritable()) {
            Log.i("saveImageExternal", "External Storage Not Writable.");
            return;
        }
        // The file goes to the Download folder under the external storage root; only that one
        // folder level is created when absent.
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dirname="/Download/";
        // The name comes from the current time, so a request at 14:03:09 writes a name ending
        // "_140309.wav". Two downloads in the same second get the same name, and FileOutputStream
        // replaces the earlier file.
        String dirname2= "/Download/" + generateFileName();
        File folder2 = new File(sdPath + dirname);
        try {
            if (!folder2.exists()) {
                folder2.mkdir();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        File sdCard = new File(sdPath, dirname2);
        String filePath=sdCard.getAbsolutePath();
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(address);
            urlConnection = (HttpURLConnection)url.openConnection();
            // Both limits are 100000 ms, that is 100 seconds for connecting and 100 seconds
            // between reads.
            urlConnection.setConnectTimeout(100000);  // タイムアウト時間[ms]
            urlConnection.setReadTimeout(100000);     // タイムアウト時間[ms]
            urlConnection.setRequestProperty("User-Agent", "Android");
            urlConnection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
            urlConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            urlConnection.setRequestMethod("POST");//サーバーからレスポンスのあるポストメソッドにした。
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.connect();
            OutputStream outputStream = urlConnection.getOutputStream();
            // The body is the map as JSON text: the fixed pair "hidden200" and "400" plus the
            // typed password, the same body the check sends.
            HashMap<String, Object> jsonMap = new HashMap<>();//キーと値のペアで管理する配列HashMapにする
            jsonMap.put("hidden200", "400");
            jsonMap.put("inputpassword", text10);
            if (jsonMap.size() > 0) {
                JSONObject responseJsonObject = new JSONObject(jsonMap);//Jsonオブジェクトに変換
                String jsonString = responseJsonObject.toString();
                PrintStream ps = new PrintStream(urlConnection.getOutputStream());
                ps.print(jsonString);
                ps.close();
            }
            outputStream.close();
            // getResponseCode completes the request. A non-OK status skips the file write and
            // leaves dlflag unchanged.
            int status = urlConnection.getResponseCode();
            if(status == HttpURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();//サーバーからレスポンスデータを受け取る
                DataInputStream dataInputStream = new DataInputStream(in);
                FileOutputStream fileOutputStream=new FileOutputStream(filePath);
                DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream);
                // Copies in chunks of up to 4096 bytes until read returns -1. Each chunk adds its
                // size to the running total for the button, so reads of 4096 and then 1000 bytes
                // post 4096 and then 5096.
                byte[] buffer=new byte[4096];
                int totalReadByte=0;
                while(true){
                    int readByte=dataInputStream.read(buffer);
                    if(readByte==-1){
                        break;
                    }else{
                        dataOutputStream.write(buffer,0,readByte);
                        totalReadByte=totalReadByte+readByte;
                        onProgressUpdate(totalReadByte);
                    }
                }
                dataInputStream.close();
                fileOutputStream.close();
                dataInputStream.close();
                in.close();
                // Set only after the whole body is written; the scan that follows makes the file
                // visible to media apps.
                dlflag=1;
                //ギャラリーアプリにリアルタイムに反映させるためには、MediaScannerConnection.scanFileメソッドを実行する。
                MediaScannerConnection.scanFile(getApplication(), new String[] { filePath }, null, null);
                onProgressUpdate2();
            }
        }catch (IOException e) {
            // An IO failure while connecting, sending or copying gives dlflag 3, which taskExe
            // reports as a download error.
            dlflag=3;
            e.printStackTrace();
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
    /**
     * Called on the background thread. It stores the count and posts the label change to the main
     * thread through handler.
     */
    private void onProgressUpdate(int totalReadByte){
        totalReadByte2=totalReadByte;
        handler.post(new Runnable() {
            @Override
            public void run() {
                button10.setText(getResources().getString(R.string.Nowdownloading)+"("+String.valueOf(totalReadByte2)+")");
            }
        });
    }
    /**
     * Posted after the last byte count, so this label replaces the count on the button.
     */
    private void onProgressUpdate2(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                button10.setText(getResources().getString(R.string.Downloadcomplete));
            }
        });
    }
    //パスワードの確認結果をサーバーから受け取る
    private void saveImageExternal2(InputStream bmp,String address) {
        // Sends the same request as saveImageExternal, but the reply is read as UTF-8 text and
        // compared with the codes "2" and "3" instead of being saved.
        StringBuilder result = new StringBuilder();
        HttpURLConnection urlConnection = null;
        //---------------------------サーバ側にパスワード確認結果を貰う-----------------------------------------
        //ここから読み込み
        try {
            URL url = new URL(address);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(100000);  // タイムアウト時間[ms]
            urlConnection.setReadTimeout(100000);     // タイムアウト時間[ms]
            urlConnection.setRequestProperty("User-Agent", "Android");
            urlConnection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
            urlConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            urlConnection.setRequestMethod("POST");//サーバーからレスポンスのあるポストメソッドにした。
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.connect();
            OutputStream outputStream = urlConnection.getOutputStream();
            HashMap<String, Object> jsonMap = new HashMap<>();//キーと値のペアで管理する配列HashMapにする
            jsonMap.put("hidden200", "400");//マップにリクエストを追加
            jsonMap.put("inputpassword", text10);//マップにリクエストを追加
            if (jsonMap.size() > 0) {
                JSONObject responseJsonObject = new JSONObject(jsonMap);//Jsonオブジェクトに変換
                String jsonString = responseJsonObject.toString();
                PrintStream ps = new PrintStream(urlConnection.getOutputStream());
                ps.print(jsonString);
                ps.close();
            }
            outputStream.close();
            int status = urlConnection.getResponseCode();
            // A non-OK status leaves dlflag at 2, which is shown as a download error.
            if(status == HttpURLConnection.HTTP_OK) {
                // データ受信
                InputStream in = urlConnection.getInputStream();
                String encoding = urlConnection.getContentEncoding();// 文字列の取得
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line = "";
                while ((line = reader.readLine()) != null) {//ループで返信値取得
                    result.append(line);
                }
                in.close();
                String dsjuge=String.valueOf(result);
                // The whole reply body is joined without line breaks and compared exactly. A reply
                // of "3" followed by a newline still reads as "3". Only "2" and "3" change dlflag;
                // any other body leaves it at 2, set at the tap.
                if(dsjuge.equals("2")){//パスワード違い
                    dlflag=3;
                }else if(dsjuge.equals("3")){
                    //ファイルダウンロード通信に切り替え
                    dlflag=4;
                }
            }
        }catch (IOException e) {
            // An IO failure is only logged, so dlflag keeps 2 and the tap ends with the error
            // toast.
            e.printStackTrace();
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
    //外部ストレージが、マウントされていて書き込み可能かを返す。
    private boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state)){
            return true;
        }
        return false;
    }
    //外部ストレージが、マウントされていて読み込み可能かを返す。
    private boolean isExternalStorageReadable(){
        // Accepts both a writable mount and a read-only mount.
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
            return true;
        }
        return false;
    }
    //ギャラリーに登録
    private void addImageToGallery(String filePath) {
        // The MIME type is "audio/wav", like the .wav name from generateFileName. ContentValues
        // keeps one value per key, so the later DATA entry, the file path, is the one inserted.
        try{
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DATA, System.currentTimeMillis());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/wav");
            values.put(MediaStore.Audio.Media.DATA, filePath);
            ContentResolver contentResolver = getApplicationContext().getContentResolver();
            contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }catch(Exception e){
            // Any failure from the insert is only logged.
            e.printStackTrace();
        }
    }
    // ファイル名用の日付
    private String generateFileName() {
        // 現在日時取得
        Date date = new Date();
        // 表示形式設定
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        // 表示
        return sdf.format(date)+".wav";
    }
}
