/*
 * Shows one downloadable item chosen by the "num" intent extra, and lets the user save it as a
 * .wav file. On creation a loader fetches JSON for that number, and the loader callback fills the
 * name, message, picture and up to three link buttons from the response. The download button then
 * starts an AsyncTask that posts to an address built from the same number. The task streams the
 * reply into a timestamped file under the external Download folder and reports progress and the
 * outcome on that button. The fields dlflag and filePath carry the result and the target path from
 * the worker thread to onPostExecute. A separate menu button opens a dialog that can append a new
 * timestamp ID to a stored list and open the editor, or open other screens.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewListValue extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor, editor2;
    private MyAdapter mAdapter;
    private MyApp myApp;
    private Handler handler;
    /**
     * Replaced by the list decoded from "baseListName7" each time "Create alarm" is chosen. With
     * the raw List type token, Gson decodes the stored JSON array into its default list type.
     */
    List baseList = new ArrayList<String>();
    Gson gson = new Gson();
    private ArrayList<ListRow> mListItems;
    private ArrayList<String> arrayList2;
    private ArrayList<String> arrayList3;
    private String message;
    /**
     * Read once from the intent in onCreate. Both the JSON address and the download address are
     * built from it.
     */
    private String dfNum;
    private int basenum;
    Button button10;
    private SharedPreferences dataStore;
    private SharedPreferences dataStore0;
    /**
     * Latest byte count from the download loop, kept in a field so the Runnable posted to the main
     * thread can read it.
     */
    private int totalReadByte2;
    /**
     * Absolute path of the file the current download writes. The worker sets it before connecting,
     * and onPostExecute reads it for the media scan.
     */
    private String filePath;
    /**
     * Download state: 2 when the button is pressed, 1 after a 200 reply has been fully written, 3
     * after an IOException. A non-200 status leaves it at 2.
     */
    private int dlflag;
    private AdView mAdView;
    private Toast toast;
    private Toast toast1;

    // for JSON
    private static final String ARG_URL_PARAM = "ARG_URL_PARAM";
    /**
     * The loader uses this single ID. onLoadFinished destroys the loader, so a later initLoader
     * with this ID creates a new loader instead of redelivering the old result.
     */
    private static final int LOADER_ID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_list_value);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        button10 = findViewById(R.id.button10);

        handler = new Handler();
        // for ad
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad is requested once here. alertCheck2 only toggles its visibility, hiding it while
        // the menu is open.
        mAdView.loadAd(adRequest);

        // get intent
        Intent intent = getIntent();
        dfNum = intent.getStringExtra("num");
        // read JSON
        readJson(NewListValue.this,dfNum);

        myApp = (MyApp) getApplication();

        // for basenum
        dataStore = getSharedPreferences("DataStore_set", MODE_PRIVATE);
        // Editor for "DataStore_set". The Create-alarm branch writes the new entry's index through
        // it.
        editor2 = dataStore.edit();

        // push alart check button
        Button button2222 = findViewById(R.id.button2222);
        button2222.setOnClickListener(new View.OnClickListener() {
            // push and call alertCheck2
            @Override
            public void onClick(View view) {
                // alert menu 2
                alertCheck2();
            }
        });
    }

    // alert menu 2
    private void alertCheck2() {
        // Alert check
        String[] alert_menu = {"Create alarm","Free download","Starter kit","Move to website","Explanation","How to use","Alarm list","Cancel"};

        // select alert check
        final AlertDialog.Builder alert = new AlertDialog.Builder(NewListValue.this)
                .setCancelable(false);
        // The branches test the item's position in alert_menu. "Cancel" (index 7) matches none of
        // them and only makes the ad visible again, so reordering the array means reordering the
        // branches too.
        alert.setItems(alert_menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Set
                if (which == 0) {
                    // Create alarm: adds a timestamp ID to the saved list, records its index, then
                    // opens SetActivity.
                    Toast toast1 = Toast.makeText(NewListValue.this, getResources().getString(R.string.Selectcreatealarm), Toast.LENGTH_SHORT);
                    toast1.setGravity(Gravity.CENTER, 0, 0);
                    toast1.show();

                    // for base num
                    sharedPreferences = getSharedPreferences("DataStore1", MODE_PRIVATE);
                    // The list in "DataStore1" gains one ID each time this branch runs and is
                    // written back as JSON under the same key.
                    editor = sharedPreferences.edit();
                    // glist -> baseList
                    baseList = gson.fromJson(sharedPreferences.getString("baseListName7", null), new TypeToken<List>() {}.getType());
                    // 保存済みのリストがない場合は新しく作る
                    if (baseList == null) {
                        baseList = new ArrayList<>();
                    }

                    Calendar calendar = Calendar.getInstance();
                    calendar.getTime();
                    int iYear = calendar.get(Calendar.YEAR);
                    int iMonth = calendar.get(Calendar.MONTH);
                    int iDay = calendar.get(Calendar.DATE);
                    int ihour = calendar.get(Calendar.HOUR_OF_DAY);
                    int iminute = calendar.get(Calendar.MINUTE);
                    int isec = calendar.get(Calendar.SECOND);
                    // The parts are padded to two digits, and Calendar.MONTH counts from 0. So
                    // month 0, day 5, 9:07:03 adds "00", "05", "09", "07", "03" after the year.
                    String setIdStr = String.format("%d%02d%02d%02d%02d%02d", iYear, iMonth, iDay, ihour, iminute, isec);
                    // Appending keeps the new ID as the last element, which the basenum value
                    // below relies on.
                    baseList.add(setIdStr);
                    editor.putString("baseListName7", gson.toJson(baseList));
                    editor.apply();
                    // basenum is the index of the ID just appended. For example, with two saved
                    // IDs the list grows to three and basenum is stored as 2.
                    editor2.putInt("basenum", (baseList.size()-1)); editor2.apply();

                    // after that move to set activity
                    Intent intent = new Intent(getApplication(), SetActivity.class);

                    // The "create" extra is passed as the string "1", not as an int.
                    intent.putExtra("create",String.valueOf(1));
                    startActivity(intent);
                }
                else if (which == 1) {
                    // Free download
                    Toast toast2 = Toast.makeText(NewListValue.this, getResources().getString(R.string.Selectfreedownload), Toast.LENGTH_SHORT);
                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();

                    // The remaining branches only show a toast and start another screen. They
                    // leave the stored list and basenum untouched.
                    Intent intent = new Intent(getApplication(), NewList.class);
                    startActivity(intent);
                }
                else if (which == 2) {
                    // Starter kit
                    Toast toast = Toast.makeText(NewListValue.this, getResources().getString(R.string.Selectstarterkit), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(getApplication(),Starter3Activity.class);
                    startActivity(intent);
                }
                else if (which==3){
                    // move to website
                    Toast toast = Toast.makeText(NewListValue.this, getResources().getString(R.string.Movetowebsite), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    String adress_url = "https://app.example";
                    // url set WebACtivity.java
                    Intent intent = new Intent(getApplication(),WebActivity.class);
                    intent.putExtra("url",adress_url);
                    intent.putExtra("intentName","App.example");
                    startActivity(intent);
                }
                else if (which==4){
                    // Explanation
                    Toast toast = Toast.makeText(NewListValue.this, getResources().getString(R.string.Explanation), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(getApplication(),ExplanationActivity.class);
                    startActivity(intent);
                }
                else if (which==5){
                    // How to use
                    Toast toast = Toast.makeText(NewListValue.this, getResources().getString(R.string.Howtouse), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // url set WebACtivity.java
                    Intent intent = new Intent(getApplication(),WebActivity.class);
                    intent.putExtra("url","https://app.example/howtouse2/");
                    intent.putExtra("intentName","How to use");
                    startActivity(intent);
                }
                else if (which==6){
                    // Alarm list
                    Toast toast = Toast.makeText(NewListValue.this, getResources().getString(R.string.Alarmscreen), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(getApplication(),MainActivity.class);
                    startActivity(intent);
                }


                // ad
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        // ad
        mAdView.setVisibility(View.INVISIBLE);



        // main view output
        AlertDialog dialog = alert.create();

        // where
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Pins the dialog to the top of the window. Because it is not cancelable, picking an item
        // is the only way to close it, so the click handler is what brings the ad back.
        lp.gravity = Gravity.TOP;
        dialog.getWindow().setAttributes(lp);

        // final output
        dialog.show();
    }


    /**
     * Puts the per-number address into a Bundle and starts the loader. The parsed result is
     * applied later in mCallback.onLoadFinished, not in this method.
     */
    public void readJson(NewListValue activity, String getNum) {
        String getUrl = "https://app.example/ijsonval/" + getNum +"/";
        // get JSON
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL_PARAM, getUrl);
        getSupportLoaderManager().initLoader(LOADER_ID, bundle, mCallback);
    }

    /**
     * onCreateLoader takes the address back out of the Bundle and builds MyLoader. The String the
     * loader produces arrives in onLoadFinished as data.
     */
    private final android.support.v4.app.LoaderManager.LoaderCallbacks<String> mCallback = new android.support.v4.app.LoaderManager.LoaderCallbacks<String>() {
        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            String url = args.getString(ARG_URL_PARAM);
            return new MyLoader(NewListValue.this, url);
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String data) {
            // Loader <-> Activity process finish
            getSupportLoaderManager().destroyLoader(loader.getId());

            // The defaults are the text "null" because every check below compares against that
            // string. org.json's getString also returns "null" for a JSON null value, so both
            // absent rows and null fields take the same path.
            String mess = "", user = "", type = "", image = "", username = "", link1 = "null", link2 = "null", link3 = "null";

            try {
                // A JSONException, from malformed data or a row missing any of the eight keys,
                // skips the rest of the block. No view or button is then set, including the
                // download listener.
                JSONObject jsonObject = new JSONObject(data);

                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                // Each row overwrites the fields, so only the last row is shown. With an empty
                // "rows" array the links stay "null", so all three link buttons are hidden.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    jsonObject2.getString("mess");
                    mess = jsonObject2.getString("mess");
                    user = jsonObject2.getString("user");
                    type = jsonObject2.getString("type");
                    image = jsonObject2.getString("image");
                    username = jsonObject2.getString("username");
                    link1 = jsonObject2.getString("link1");
                    link2 = jsonObject2.getString("link2");
                    link3 = jsonObject2.getString("link3");
                }

                // Bitmap default
                BitmapFactory.decodeResource(getResources(), R.mipmap.icon4);
                ImageView imageView = findViewById(R.id.image_view);

                String imageUrl;
                // An image value of "null" falls back to a fixed default picture address. Either
                // way, AsyncTaskHttpRequest loads the picture into image_view.
                if (!image.equals("null")) {
                    imageUrl = image;
                    // Asynctask -> get Bitmap
                    Uri.Builder builder = Uri.parse(imageUrl).buildUpon();
                    AsyncTaskHttpRequest task = new AsyncTaskHttpRequest(imageView);
                    task.execute(builder);
                } else {
                    imageUrl = "https://app.example/t.jpg";
                    // Asynctask -> get Bitmap
                    Uri.Builder builder = Uri.parse(imageUrl).buildUpon();
                    AsyncTaskHttpRequest task = new AsyncTaskHttpRequest(imageView);
                    task.execute(builder);
                }

                String userStr;
                // A "null" username gives "Client" whatever the type. Otherwise only "twitter"
                // adds the handle, so username X with user y shows "X(@y)".
                if (username.equals("null")) {
                    userStr = "Client";
                } else if (type.equals("twitter")) {
                    userStr = username + "(@" + user + ")";
                } else if (type.equals("facebook")) {
                    userStr = username;
                } else {
                    userStr = username;
                }

                if (!userStr.equals("null")) {
                    TextView textView4 = findViewById(R.id.textView9);
                    String userStr2 = userStr + " 様";
                    textView4.setText(userStr2);
                }

                if (!mess.equals("null")) {
                    TextView textView5 = findViewById(R.id.textView10);
                    textView5.setText(mess);
                }

                // Button
                Button button11 = findViewById(R.id.button11);
                // A "null" link hides the button with GONE, which also removes it from the layout
                // so the remaining buttons close up.
                if (link1.equals("null")) {
                    button11.setVisibility(View.GONE);
                } else {
                    // link URL -> host name
                    Pattern p = Pattern.compile("https?://([^/]+)/");
                    Matcher m = p.matcher(link1);
                    String str = link1;
                    if(m.find()){
                        str = m.group(1);
                    }
                    button11.setText(str);
                }

                Button button12 = findViewById(R.id.button12);
                if (link2.equals("null")) {
                    button12.setVisibility(View.GONE);
                } else {
                    // link URL -> host name
                    Pattern p = Pattern.compile("https?://([^/]+)/");
                    // Same host extraction as for the first link.
                    Matcher m = p.matcher(link2);
                    String str = link2;
                    if(m.find()){
                        str = m.group(1);
                    }
                    button12.setText(str);
                }

                Button button13 = findViewById(R.id.button13);
                if (link3.equals("null")) {
                    button13.setVisibility(View.GONE);
                } else {
                    // link URL -> host name
                    Pattern p = Pattern.compile("https?://([^/]+)/");
                    // Same host extraction as for the first link.
                    Matcher m = p.matcher(link3);
                    String str = link3;
                    if(m.find()){
                        str = m.group(1);
                    }
                    button13.setText(str);
                }

                // button click -> download
                Button button10 = findViewById(R.id.button10);
                // Attached only after a successful parse. Each press sets dlflag to 2 before the
                // task starts, so the task's final check sees 2 unless the transfer completes or
                // throws an IOException.
                button10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlflag = 2;
                        toast = Toast.makeText(getApplication(), getResources().getString(R.string.Downloadstart), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        // Nowdownloading
                        Button button10 = findViewById(R.id.button10);
                        button10.setText(getResources().getString(R.string.Nowdownloading));

                        // Uses the same number as the JSON address but a different path.
                        String newParam = "https://app.example/df/" + dfNum + "/";
                        taskExe(newParam);
                    }
                });

                // button click -> link1
                Button button14 = findViewById(R.id.button11);
                // Copied into effectively final locals so the anonymous listeners can capture
                // them. A "null" link's button is already GONE and cannot be pressed.
                String finalLink1 = link1;
                button14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(finalLink1);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });

                // button click -> link2
                Button button15 = findViewById(R.id.button12);
                String finalLink2 = link2;
                button15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(finalLink2);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });

                // button click -> link3
                Button button16 = findViewById(R.id.button13);
                String finalLink3 = link3;
                button16.setOnClickListener(new View.OnClickListener() {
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

        // Nothing keeps a reference to the loader's data, so there is nothing to release on reset.
        @Override
        public void onLoaderReset(Loader<String> loader) {

        }
    };

    // download
    private void taskExe(String param1) {
        // The whole transfer runs in doInBackground. Its outcome travels through the activity
        // fields dlflag and filePath, not through the task's result type.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            InputStream bmp = null;

            @Override
            protected Void doInBackground(Void... voids) {
                bmp = downloadImage(param1);
                return null;
            }

            // show bytes read so far
            protected void onProgressUpdate(int num) {
                // Called directly from the copy loop on the worker thread. That is why the label
                // is changed through handler.post, which runs on the main thread where the Handler
                // was created in onCreate.
                totalReadByte2 = num;

                handler.post(new Runnable() {
                    public void run() {
                        // Shows the running total. For example, after two full 4096-byte reads the
                        // label ends in "(8192)".
                        button10.setText(getResources().getString(R.string.Nowdownloading) + "(" + String.valueOf(totalReadByte2) + ")");
                    }
                });
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            // data write finish
            protected void onPostExecute(Void nou) {
                final String finishString;

                // Only 1 counts as success. Both 2 (non-200 reply or unwritable storage) and 3
                // (IOException) show the error text.
                if (dlflag==1) {
                    // Download finish
                    finishString = getResources().getString(R.string.Downloadcomplete);

                    // On success, filePath is scanned here as well, in addition to the scan at the
                    // end of the worker.
                    MediaScannerConnection.scanFile(getApplication(),new String[]{filePath},null,null);
                }
                else{
                    // Download Error
                    finishString = getResources().getString(R.string.Downloaderror);
                }

                toast1 = Toast.makeText(getApplication(),finishString,Toast.LENGTH_SHORT);
                toast1.setGravity(Gravity.CENTER,0,0);
                toast1.show();

                // Download finish or Error
                Button button10 = findViewById(R.id.button10);
                // The outcome text replaces the progress label, so the button shows the result
                // until the screen is rebuilt.
                button10.setText(finishString);
            }

            @Override
            protected void onCancelled() {
            }

            // download audio
            private InputStream downloadImage(String param1) {
                InputStream is = null;

                // saveImageExternal performs the whole request and file write synchronously on
                // this worker thread.
                saveImageExternal(is,param1);

                return is;
            }

            // 画像を保存
            private void saveImageExternal(InputStream bmp, String param1){
                // check write enable or not
                if( !isExternalStorageWritable() ) {
                    // Returning here, before any network call, leaves dlflag at 2, so
                    // onPostExecute reports an error. filePath also keeps its previous value.
                    Log.i( "saveImageExternal", "External Storage Not Writable." );
                    return;
                }

                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                // generateFileName has one-second resolution, so two downloads started within the
                // same second target the same file name.
                String saveFileName =  "/Download/" + generateFileName();
                File download= new File(root+"/"+"Download"+"/");
                try{
                    // mkdir creates only the last directory level. A SecurityException is logged
                    // and the file write is still attempted.
                    if(!download.exists()){
                        download.mkdir();
                    }
                }catch (SecurityException e){
                    e.printStackTrace();
                }
                File file = new File( root, saveFileName );
                filePath = file.getAbsolutePath();

                HttpURLConnection con = null;
                try {
                    URL url = new URL(param1);
                    con = (HttpURLConnection) url.openConnection();
                    // Both timeouts are 100000 ms, or 100 seconds. A timeout is thrown as an
                    // IOException subclass, so it lands in the catch below and sets dlflag to 3.
                    con.setConnectTimeout(100000);
                    con.setReadTimeout(100000);
                    con.setRequestProperty("User-Agent", "Android");
                    con.setRequestProperty("Accept-Language", Locale.getDefault().toString());

                    con.addRequestProperty(
                            "Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    // A POST with output and input enabled. The body is a one-key JSON object
                    // printed to the connection's output stream.
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.connect();

                    OutputStream os = con.getOutputStream();

                    // POST メソッド
                    //json 作成
                    HashMap<String,Object> map = new HashMap<String, Object>();
                    map.put("hidden200","400");

                    JSONObject josn = null;
                    if(map != null && map.size() > 0) {
                        josn = new JSONObject(map);
                        String message = josn.toString();
                        PrintStream ps = new PrintStream(con.getOutputStream());
                        ps.print(message);
                        ps.close();
                    }
                    os.close();

                    // getResponseCode completes the exchange. Any status other than 200 skips the
                    // file write and leaves dlflag unchanged.
                    int status = con.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        InputStream is = con.getInputStream();
                        DataInputStream dis = new DataInputStream(is);
                        FileOutputStream fos = new FileOutputStream(filePath);
                        DataOutputStream dos = new DataOutputStream(fos);
                        // Copies in chunks of up to 4096 bytes until read returns -1. Progress
                        // adds the actual size of each read, so reads of 4096 and then 1000 report
                        // 4096 and then 5096.
                        byte[] content = new byte[4096];
                        int size = 0;
                        int totalReadByte = 0;
                        while((size = dis.read(content)) != -1) {
                            dos.write(content, 0, size);
                            totalReadByte += size;
                            onProgressUpdate(totalReadByte);
                        }
                        dis.close();
                        fos.close();
                        dis.close();
                        is.close();
                        // Reached only after the loop hits end of stream. An IOException during
                        // the copy jumps to the catch and sets 3 instead, leaving whatever bytes
                        // were already written in the file.
                        dlflag = 1;
                    }
                } catch ( IOException e ) {
                    dlflag = 3;
                    e.printStackTrace();
                } finally {
                    if ( con != null ) {
                        // Runs on every path, including after an exception, so the connection is
                        // always released.
                        con.disconnect();
                    }
                }

                // The scan runs after every attempt, but only a finished download is registered.
                File file2 = new File( root, saveFileName );
                if (dlflag == 1) {
                    addImageToGallery( file2.getAbsolutePath() );
                }
                // The empty listener ignores the scan result.
                MediaScannerConnection.scanFile( getApplicationContext(), new String[]{file2.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
            }
        };

        // ここでTask を実行します
        task.execute();
    }

    // check storage is writable
    private boolean isExternalStorageWritable() {
        // Returns true only when the state is exactly MEDIA_MOUNTED. Media mounted read-only
        // returns false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    // read
    private boolean isExternalStorageReadable() {
        // Unlike the write check, media mounted read-only also counts as readable.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    // register the saved file in the media store
    private void addImageToGallery(final String filePath) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DATA, System.currentTimeMillis());
            // The row is typed as WAV audio to match the .wav name from generateFileName.
            values.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/x-wav");
            values.put(MediaStore.Audio.Media.DATA, filePath);
            // Any failure of the insert is caught and logged. dlflag is already 1 at this point,
            // so a failed registration still reports success.
            getApplicationContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // generate file name
    private String generateFileName() {
        // The pattern gives eight date digits, an underscore and six time digits, then ".wav".
        // Locale.ENGLISH keeps ASCII digits whatever the device language.
        Date date = new Date();
        String strDateFormat = "yyyyMMdd_HHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.ENGLISH);
        return sdf.format(date) + ".wav";
    }
}
