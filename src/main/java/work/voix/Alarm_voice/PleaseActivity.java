/*
 * Shows the web page named by the incoming "url" extra in a full-screen WebView under a banner ad,
 * and hands every tapped link to another screen instead of loading it in place. Downloads the page
 * starts go to the system DownloadManager and are saved in the public Downloads folder. A button
 * opens a menu dialog at the top of the screen whose choices start other screens. The first choice
 * also adds a time key to a Gson-encoded list in the "DataStore1" preferences and stores that
 * entry's index as "basenum" in "DataStore_set" before it opens SetActivity. The back key steps
 * back through the WebView's history, and the lifecycle callbacks pause, resume and destroy the
 * WebView.
 */
package work.voix.Alarm_voice;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PleaseActivity extends AppCompatActivity {
    WebView myWebView;
    String currentUrl;
    private AdView mAdView;
    private MyApp myApp;
    private SharedPreferences dataStore;
    private SharedPreferences dataStore0;
    SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor2;
    /**
     * Holds the alarm keys as a raw list. The create choice replaces it with the list decoded from
     * preferences each time it runs, and uses a new empty list when decoding gives null.
     */
    List baseList = new ArrayList<>();
    Gson gson = new Gson();
    private int basenum;
    private String message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        Intent intent = getIntent();
        // This value is passed unchanged to loadUrl further down, so whatever page the caller
        // names is the first one shown.
        String webUrl = intent.getStringExtra("url");
        //広告
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //ウェブ
        myWebView = findViewById(R.id.webView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setUseWideViewPort(true);
        // LOAD_NO_CACHE makes each load fetch from the network instead of reusing cached copies of
        // the pages.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Only the first matching test applies: "/df/" is checked before "/ds/" and before
                // the site host, each as a path segment anywhere in the URL, so a site URL that
                // also contains "/df/" opens the download screen.
                if( -1 != url.indexOf("/df/") ){
                    // The last path segment becomes the "num" extra; for example, a link ending in
                    // /df/12 passes "12" to the download screen.
                    Intent NewIntent = new Intent(getApplication(),WebDownloadActivity.class);
                    NewIntent.putExtra("url",url);
                    NewIntent.putExtra("num",Uri.parse(url).getLastPathSegment());
                    startActivity(NewIntent);
                }
                else if( -1 != url.indexOf("/ds/")){
                    Intent NewIntent = new Intent(getApplication(),WebPassActivity.class);
                    NewIntent.putExtra("url",url);
                    NewIntent.putExtra("num",Uri.parse(url).getLastPathSegment());
                    startActivity(NewIntent);
                }
                else if( -1 != url.indexOf("alarm-site.example") ){
                    Intent NewIntent = new Intent(getApplication(),WebActivity.class);
                    NewIntent.putExtra("url",url);
                    NewIntent.putExtra("intentName","Alarm-site.example");
                    startActivity(NewIntent);
                }
                else {
                    // Any other link goes to whichever app handles ACTION_VIEW for it. If no app
                    // does, the exception is only printed and the tap has no visible effect.
                    Uri uri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true means this WebView never loads a tapped link itself; every tap
                // starts another screen, or none when no app handles the link.
                return true;
            }
        });
        myWebView.setDownloadListener(new DownloadListener(){
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength){
                // Each download the page triggers is queued with the system DownloadManager. The
                // file name is guessed from the URL, the Content-Disposition header and the MIME
                // type, and a notification shows while the download runs and after it completes.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                DownloadManager dm = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
            }
        });

        myWebView.loadUrl(webUrl);
        // loadUrl returns before the page loads, so this reads the WebView's URL at the moment
        // loading starts. Nothing here updates currentUrl when later pages load.
        currentUrl = myWebView.getUrl();
        myApp = (MyApp) this.getApplication();

        // editor2 writes to "DataStore_set", which is the store where the create-alarm choice
        // records "basenum".
        dataStore = getSharedPreferences("DataStore_set", MODE_PRIVATE);
        editor2 = dataStore.edit();

        Button button2222 = findViewById(R.id.button2222);
        button2222.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertCheck2();
            }
        });

    }
    //メニューを表示する処理
    private void alertCheck2(){
        // The order of this array fixes the idx values tested below: 0 create alarm, 1 free
        // download, 2 starter kit, 3 website, 4 explanation, 5 how to use, 6 alarm list and 7
        // cancel.
        final String alert_menu[] = {getResources().getString(R.string.Createalarm),getResources().getString(R.string.Freedownload),getString(R.string.Starterkit),getResources().getString(R.string.Movetowebsite),getResources().getString(R.string.Explanation),getResources().getString(R.string.Howtouse),getResources().getString(R.string.Alarmlist),getResources().getString(R.string.Cancel)};
        // Because the dialog can't be cancelled, back presses and outside taps don't close it.
        // Only picking an item closes it, and that is what brings the hidden ad back.
        AlertDialog.Builder alert = new AlertDialog.Builder(this)
                .setCancelable(false);
        alert.setItems(alert_menu, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int idx) {
                if (idx == 0){
                    Toast toast = Toast.makeText(PleaseActivity.this, getResources().getString(R.string.Selectcreatealarm),Toast.LENGTH_SHORT );
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();

                    // The key list is read fresh from "DataStore1" under "baseListName7" on each
                    // use, so entries written by other screens are kept. A missing entry decodes
                    // to null.
                    sharedPreferences = getSharedPreferences("DataStore1", MODE_PRIVATE);
                    editor = sharedPreferences.edit();
                    baseList = gson.fromJson(sharedPreferences.getString("baseListName7", null), new TypeToken<List>() {}.getType());
                    if (baseList == null) {
                        baseList = new ArrayList<>();
                    }

                    Calendar calendar = Calendar.getInstance();
                    calendar.getTime();
                    //Calendar インスタンスから各値を取得
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);
                    // The key is the current time's fields run together. MONTH is zero-based and
                    // each field after the year is padded to two digits.
                    String baseTime = String.format("%d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
                    // The key is appended without any check, so two keys made in the same second
                    // are stored as equal strings.
                    baseList.add(baseTime);
                    editor.putString("baseListName7", gson.toJson(baseList));
                    editor.apply();

                    // The new key is always the last element, so its index is size()-1; for
                    // example, a list that held 3 keys now holds 4 and basenum becomes 3. apply
                    // updates the in-memory values at once, so SetActivity can read both stores
                    // when it starts.
                    editor2.putInt("basenum",baseList.size()-1);
                    editor2.apply();

                    Intent SetIntent  = new Intent(getApplication(),SetActivity.class);
                    SetIntent.putExtra("create","1");
                    startActivity(SetIntent);
                }
                else if (idx == 1){
                    Toast toast = Toast.makeText(PleaseActivity.this, getResources().getString(R.string.Selectfreedownload),Toast.LENGTH_SHORT );
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    Intent NewIntent  = new Intent(getApplication(),NewList.class);
                    startActivity(NewIntent);
                }
                else if (idx == 2){
                    Toast toast = Toast.makeText(PleaseActivity.this, getResources().getString(R.string.Selectstarterkit),Toast.LENGTH_SHORT );
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    Intent Starter3Intent  = new Intent(getApplication(),Starter3Activity.class);
                    startActivity(Starter3Intent);
                }

                else if (idx == 3){
                    Toast toast = Toast.makeText(PleaseActivity.this, getResources().getString(R.string.Movetowebsite),Toast.LENGTH_SHORT );
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    Intent ListIntent  = new Intent(getApplication(),WebActivity.class);
                    ListIntent.putExtra("url","https://alarm-site.example");
                    ListIntent.putExtra("intentName","Alarm-site.example");
                    startActivity(ListIntent);
                }
                else if (idx == 4){
                    Toast toast = Toast.makeText(PleaseActivity.this, getResources().getString(R.string.Explanation),Toast.LENGTH_SHORT );
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    Intent ListIntent  = new Intent(getApplication(),ExplanationActivity.class);
                    startActivity(ListIntent);
                }
                else if (idx == 5){
                    Toast toast = Toast.makeText(PleaseActivity.this, getResources().getString(R.string.Howtouse),Toast.LENGTH_SHORT );
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    Intent ListIntent  = new Intent(getApplication(),WebActivity.class);
                    ListIntent.putExtra("url","https://alarm-site.example/howtouse2/");
                    ListIntent.putExtra("intentName","How to use");
                    startActivity(ListIntent);
                }
                else if (idx == 6){
                    Toast toast = Toast.makeText(PleaseActivity.this, getResources().getString(R.string.Alarmscreen),Toast.LENGTH_SHORT );
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    Intent ListIntent  = new Intent(getApplication(),MainActivity.class);
                    startActivity(ListIntent);
                }

                // This runs after every choice, including Cancel (idx 7), which matches no branch
                // above, and undoes the hiding done before the dialog is shown.
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        // The ad is hidden while the menu is open. The dialog's window gravity is changed to TOP
        // before show, so the menu appears at the top of the screen.
        mAdView.setVisibility( View.INVISIBLE );
        AlertDialog alertDialog = alert.create();
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.show();
    }

    //バックキーでブラウザーバックさせる時の処理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks through the page history first. Only when the WebView has no earlier page
        // does the key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
            myWebView.goBack(); // goBack()表示するWebViewの戻る
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    DownloadManager dl_manager;
    DownloadManager.Query query;

    //ダウンロードのための処理
    private void doDownload(String url) {
        // Queues url with the DownloadManager over Wi-Fi or mobile data and lists it in the system
        // downloads UI. Unlike the WebView listener above, it sets no destination. The query built
        // here filters for successful or failed downloads and is kept in a field, but this method
        // never runs it.
        dl_manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED);
        DownloadManager.Request mRequest = new DownloadManager.Request(Uri.parse(url));
        mRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);             // NetworkType を設定
        mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);                     // ダウンロード時 Notification を表示するかどうか（RequestのAPIに依存）
        mRequest.setVisibleInDownloadsUi(true);
        dl_manager.enqueue(mRequest);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The WebView follows the activity's pause and resume so it can pause its own processing
        // while the screen is hidden.
        myWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        myWebView.onPause();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and the field cleared before super.onDestroy. The null check
        // skips this step when the field is already null.
        if (myWebView != null) {
            myWebView.destroy();
            myWebView = null;
        }
        super.onDestroy();

    }

}
