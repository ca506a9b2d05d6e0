/*
 * Shows a list of titles downloaded as JSON through a support loader. Tapping a row opens
 * NewListValue with that row's URL. A menu dialog, anchored to the top of the screen, opens other
 * screens or creates a new alarm entry. In onCreate, the adapter is bound to mListItems and
 * readJson starts the loader. onLoadFinished then fills three parallel lists from the same JSON
 * rows: titles in mListItems, "url" in arrayList2 and "type1" in arrayList3. Because of this, a
 * list position indexes all three. Menu item 0 appends a timestamp key to a Gson-encoded list in
 * DataStore1 and writes its index as basenum in DataStore_set before opening SetActivity. A
 * separate download path POSTs JSON, writes the response to a .wav file under the external
 * Download folder and registers it with MediaStore.
 */
package work.voix.Alarm_voice;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewList extends AppCompatActivity  implements AdapterView.OnItemClickListener {
    // 広告※
    private AdView mAdView;

    /**
     * dataStore is the "DataStore_set" preferences file opened in onCreate. Its editor, editor2,
     * is used only by menu item 0 to write basenum.
     */
    private SharedPreferences dataStore0,dataStore;
    SharedPreferences.Editor editor2;

    /**
     * This single loader is destroyed as soon as its result arrives, so a later initLoader with
     * the same id builds a new loader rather than redelivering the cached result.
     */
    private static final int LOADER_ID = 1;
    private static final String ARG_URL_PARAM ="ARG_URL_PARAM";
    /**
     * Row i of mListItems, arrayList2 and arrayList3 all come from JSON row i, so onItemClick can
     * use the ListView position directly as an index into arrayList2.
     */
    private MyAdapter2 mAdapter;
    private ArrayList<List2Row> mListItems;
    private ArrayList<String> arrayList2,arrayList3;

    private MyApp myApp;
    private SharedPreferences sharedPreferences;
    private String message;
    private int basenum;
    /**
     * baseList is reloaded from DataStore1 each time menu item 0 is chosen, so its starting value
     * here is replaced before it is used.
     */
    List baseList = new ArrayList();
    Gson gson = new Gson();
    SharedPreferences.Editor editor;
    String param1;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        // サンプルのAdMob広告表示
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build(); // 広告リクエストを作る
        mAdView.loadAd(adRequest); // 広告の読み込み



        // mListItems must exist before readJson runs, because readJson clears it and the loader
        // callback adds to it.
        mListItems = new ArrayList<List2Row>();
        mAdapter = new MyAdapter2(this, R.layout.list2_layout, mListItems);
        ListView listView = findViewById(R.id.listView1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // Both parallel lists are created before readJson, since onLoadFinished appends to them.
        arrayList2 = new ArrayList<String>();
        arrayList3 = new ArrayList<String>();
        readJson(NewList.this);
        myApp = (MyApp)this.getApplication();
        // This is opened after readJson, which is fine: editor2 is only used from the dialog's
        // click handler, after onCreate has returned.
        dataStore = getSharedPreferences("DataStore_set",MODE_PRIVATE);
        editor2 = dataStore.edit();

        Button button2222 = findViewById(R.id.button2222);
        button2222.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertCheck2();
            }
        });
    }


    /**
     * The menu's item order must match the "which" indices 0 to 6 handled below. Item 7 (Cancel)
     * matches no branch, so it only closes the dialog and restores the ad.
     */
    private void alertCheck2() {

        // 表示するListの内容を作成
        String[] alert_menu = {getResources().getString(R.string.Createalarm),getResources().getString(R.string.Freedownload),getString(R.string.Starterkit),getResources().getString(R.string.Movetowebsite),getResources().getString(R.string.Explanation), getResources().getString(R.string.Howtouse),getResources().getString(R.string.Alarmlist),getResources().getString(R.string.Cancel)};
        // AlertDialogのビルダークラスを生成
        AlertDialog.Builder alert = new AlertDialog.Builder(NewList.this).setCancelable(false);
        // 項目リストを設定

        alert.setItems(alert_menu, new DialogInterface.OnClickListener() {
            // The dialog is not cancelable, so it closes only through this handler. That
            // guarantees the ad hidden before show is made visible again on every path.
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Toast toast = Toast.makeText(NewList.this, getResources().getString(R.string.Selectcreatealarm), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();

                    sharedPreferences = getSharedPreferences("DataStore1", Context.MODE_PRIVATE);
                    editor = sharedPreferences.edit();
                    // Reads the JSON array under baseListName7 in DataStore1, if there is one.
                    String json_base7 = sharedPreferences.getString("baseListName7", null);
                    // Gson returns null for a null JSON string, so a missing key falls through to
                    // the empty-list case below. The raw List type keeps the stored timestamp
                    // strings as strings.
                    baseList = gson.fromJson(json_base7, new TypeToken<List>() {
                    }.getType());
                    // 保存済みのリストがない場合は新しく作る
                    if (baseList == null) {
                        baseList = new ArrayList<>();
                    }

                    // MONTH is zero-based and each field is zero-padded, so month index 3, day 5
                    // at 9:07:02 contributes "0305090702".
                    Calendar cal = Calendar.getInstance();
                    cal.getTime();
                    int year = cal.get(cal.YEAR); // 年
                    int month = cal.get(cal.MONTH); // 月
                    int day = cal.get(cal.DATE); // 日
                    int h = cal.get(cal.HOUR_OF_DAY);
                    int m = cal.get(cal.MINUTE);
                    int s = cal.get(cal.SECOND);
                    // The year is printed without padding, so the key's length is the year's digit
                    // count plus ten, and keys sort in creation order within a year.
                    String base_time2 = String.format("%d%02d%02d%02d%02d%02d", year, month, day, h, m, s);

                    baseList.add(base_time2);
                    // The whole list is re-serialized and saved back under the same key, so each
                    // new entry is appended after earlier ones.
                    editor.putString("baseListName7", gson.toJson(baseList));
                    editor.apply();
                    // basenum is the index of the entry just appended. For example, if two keys
                    // were already stored, the list now has 3 items and basenum is 2.
                    editor2.putInt("basenum", baseList.size() - 1);
                    editor2.apply();

                    Intent intent2 = new Intent(getApplication(), SetActivity.class);
                    intent2.putExtra("create", "1");
                    startActivity(intent2);


                } else if (which == 1) {
                    Toast toast = Toast.makeText(NewList.this, getResources().getString(R.string.Selectfreedownload), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();

                    // This starts a fresh NewList on top of the current one, which runs its own
                    // onCreate and loads the JSON list again.
                    Intent intent = new Intent(getApplication(), NewList.class);
                    startActivity(intent);


                } else if (which == 2) {
                    Toast toast = Toast.makeText(NewList.this, getResources().getString(R.string.Selectstarterkit), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();

                    Intent intent6 = new Intent(getApplication(), Starter3Activity.class);
                    startActivity(intent6);

                } else if (which == 3) {
                    Toast toast = Toast.makeText(NewList.this, getResources().getString(R.string.Movetowebsite), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();

                    Intent intent3 = new Intent(getApplication(), WebActivity.class);
                    // Menu items 3 and 5 both open WebActivity, differing only in the "url" and
                    // "intentName" extras.
                    intent3.putExtra("url", "https://alarm-app.example");
                    intent3.putExtra("intentName", "Alarm-app.example");
                    startActivity(intent3);

                } else if (which == 4) {
                    Toast toast = Toast.makeText(NewList.this, getResources().getString(R.string.Explanation), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();

                    Intent intent4 = new Intent(getApplication(), ExplanationActivity.class);
                    startActivity(intent4);
                } else if (which == 5) {
                    Toast toast = Toast.makeText(NewList.this, getResources().getString(R.string.Howtouse), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();

                    Intent intent31 = new Intent(getApplication(), WebActivity.class);
                    intent31.putExtra("url", "https://alarm-app.example/howtouse2/");
                    intent31.putExtra("intentName", "How to use");
                    startActivity(intent31);


                } else if (which == 6) {
                    Toast toast = Toast.makeText(NewList.this, getResources().getString(R.string.Alarmscreen), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();

                    Intent intent55 = new Intent(getApplication(), MainActivity.class);
                    startActivity(intent55);
                }
                mAdView.setVisibility(View.VISIBLE);
            }

        });
        // The ad is hidden while the dialog is on screen, so the dialog anchored to the top does
        // not sit over it.
        mAdView.setVisibility(View.INVISIBLE);
        // AlertDialogを生成
        AlertDialog alertDialog = alert.create();

        // The window attributes are changed after create() but before show(), so the dialog first
        // appears at the top.
        WindowManager.LayoutParams lp = alertDialog.getWindow()
                .getAttributes();
        lp.gravity = Gravity.TOP;
        alertDialog.getWindow().setAttributes(lp);

        alertDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        arrayList2.get(position);
        arrayList3.get(position);

        Intent intent2 = new Intent(getApplication(), NewListValue.class);
        // The row's "url" value is passed under the key "num".
        intent2.putExtra("num", arrayList2.get(position));
        startActivity(intent2);
    }


    /**
     * The download and file write run in doInBackground, off the main thread, because
     * saveImageExternal does blocking network and disk I/O.
     */
    private void taskExe(final String param1) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            InputStream bmp = null;

            @Override
            protected Void doInBackground(Void... params) {
                bmp = downloadImage(param1);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        };

        task.execute();
    }

    private InputStream downloadImage(String param) {
        InputStream bmp = null;

        saveImageExternal(bmp,param);
        return bmp;
    }




    /**
     * The file name comes from generateFileName, which uses whole seconds. Two saves within the
     * same second therefore share a name, and the later FileOutputStream overwrites the earlier
     * file.
     */
    private void saveImageExternal(InputStream bmp,String param) {
        if (!isExternalStorageWritable()) {
            Log.i("saveImageExternal", "External Storage Not Writable.");
            return;
        }

        // The target is storagePath + "/Download/" + a name such as yyyyMMdd_HHmmss.wav: fifteen
        // characters plus the extension.
        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = storagePath + "/Download/";
        String fileName2 = "/Download/" + generateFileName();

        File file = new File(path);
        try {
            // フォルダ作成
            if (!file.exists()) {
                // mkdir creates only the last folder level. A SecurityException is printed and the
                // method carries on, so a later failure to open the file surfaces as an
                // IOException.
                file.mkdir();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // File(parent, child) joins the two parts, so this resolves to the same file under
        // storagePath/Download as path1 below.
        File targetFile = new File(storagePath, fileName2);

        String path1 = targetFile.getAbsolutePath();

        HttpURLConnection con = null;
        InputStream is = null;
        OutputStream os = null;
        String urlP = param;


        try {
            // HttpURLConnection インスタンス化
            con = (HttpURLConnection) new URL(urlP).openConnection();
            // Both timeouts are in milliseconds, so connecting and each read may wait up to 100
            // seconds.
            con.setConnectTimeout(100000);
            con.setReadTimeout(100000);
            con.setRequestProperty("User-Agent", "Android");
            con.setRequestProperty("Accept-Language", Locale.getDefault().toString());
            con.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            con.setRequestMethod("POST"); // POST, GET( デフォルトはGET )
            con.setDoOutput(true); // OutputStream: HttpURLConnection出力ストリーム
            con.setDoInput(true);  // InputStream: HttpURLConnection入力ストリーム


            con.connect();
            os = con.getOutputStream();   // HttpURLConnection: 出力ストリーム
            /*
             * post送信JSONデータセット
             */
            HashMap<String,Object> params = new HashMap<>();
            // With the single entry put here, the size check below always passes. The request body
            // is then the JSON text {"hidden200":"400"}.
            params.put("hidden200", "400");
            JSONObject jsonParam = null;
            //------------------------
            if (params.size() > 0) {
                jsonParam = new JSONObject(params);
                String datatig = jsonParam.toString();
                PrintStream ps = new PrintStream(con.getOutputStream());
                ps.print(datatig);
                ps.close();
            }
            //--------------------
            os.close();

            // getResponseCode sends the request and waits for the status. Any status other than
            // 200 leaves no file and logs nothing.
            int status2 = con.getResponseCode();

            if (status2 == HttpURLConnection.HTTP_OK) {
                is = con.getInputStream();   // HttpURLConnection: 入力ストリーム

                DataInputStream input_stream = new DataInputStream(is);
                FileOutputStream file_output = new FileOutputStream(path1);
                DataOutputStream data_output = new DataOutputStream(file_output);

                int read_byte = 0;
                // バッファ・サイズ
                byte[] buffer =  new byte[4096];
                //DataInputStreamまで読み終わったらループ終了!!
                while((read_byte = input_stream.read(buffer)) != -1) {
                    data_output.write(buffer, 0, read_byte);//ここで、読み取った内容をDataOutputStreamへ書き込む
                }

                input_stream.close();
                file_output.close();
                input_stream.close();
                is.close();
                // The file is registered only after its output stream is closed, so MediaStore
                // sees the finished file.
                addImageToGallery(new File(storagePath, fileName2).getAbsolutePath());
            }
        } catch (IOException e) {
            // MalformedURLException is a subclass of IOException, so a bad URL is also caught
            // here. The finally block still disconnects any connection that was opened.
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * A read-only mount counts as readable but not writable, so only MEDIA_MOUNTED allows a save.
     */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    private boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }


    /**
     * メディアストアにファイルを登録
     *
     */
    private void addImageToGallery(String filePath) {
        try {
            ContentValues values = new ContentValues();
            // ContentValues.put replaces a value stored under the same key, so the put of filePath
            // below is what DATA finally holds.
            values.put(MediaStore.Audio.Media.DATA, System.currentTimeMillis());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/wav");
            values.put(MediaStore.Audio.Media.DATA, filePath);
            ContentResolver contentResolver = getApplicationContext().getContentResolver();
            // Any exception from the insert is only printed, so a failed registration still leaves
            // the written file on disk.
            contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locale.ENGLISH keeps the digits in the name ASCII whatever the device language is.
     */
    private String generateFileName() {
        Date date = new Date();
        String strDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.ENGLISH);
        strDate = dateFormat.format(date) + ".wav";
        return strDate;
    }
    public void readJson(NewList view) {

            // The titles are cleared before loading, so a repeated call does not duplicate rows in
            // the adapter.
            mListItems.clear();
            // Gets an instance of the support library loader manager.
            Bundle bundle = new Bundle();
            bundle.putString(ARG_URL_PARAM, "https://alarm-app.example/iosjson.php");
            // The URL travels in the bundle and is read back in onCreateLoader. If a loader with
            // this id still exists, initLoader reuses it and ignores the new bundle.
            getSupportLoaderManager().initLoader(LOADER_ID, bundle, mCallback);
    }

    private final LoaderManager.LoaderCallbacks<String> mCallback =
            new LoaderManager.LoaderCallbacks<String>() {
                @Override
                public Loader<String> onCreateLoader(int i, Bundle bundle) {
                    // This reads back the URL that readJson put under ARG_URL_PARAM.
                    String uriStr = bundle.getString(ARG_URL_PARAM);
                    return new MyLoader(NewList.this, uriStr);
                }

                @Override
                public void onLoadFinished(Loader<String> loader, String data) {
                    // Destroying the loader first stops it from redelivering the same result, for
                    // example after a configuration change.
                    getSupportLoaderManager().destroyLoader(loader.getId());

                    try {
                        // Expects an object holding a "rows" array whose items each have "title",
                        // "url" and "type1" strings. A JSONException stops parsing at the failing
                        // row, keeps rows added before it, and still notifies the adapter.
                        JSONObject rootObject = new JSONObject(data);
                        JSONArray rows = rootObject.getJSONArray("rows");
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject crop = rows.getJSONObject(i);
                            String title = crop.getString("title");
                            BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            List2Row item = new List2Row(title);
                            mListItems.add(item);//配列にセット
                            arrayList2.add(crop.getString("url"));
                            arrayList3.add(crop.getString("type1"));

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The adapter is refreshed once after all rows are added, not once per row.
                    mAdapter.notifyDataSetChanged();
                }
                @Override
                public void onLoaderReset(Loader<String> loader) {}
            };



}
