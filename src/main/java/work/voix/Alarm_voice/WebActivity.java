/*
 * Shows a web page in a WebView under a banner ad and decides where each tapped link goes.
 * App-site links containing "/df/" open a download screen, links containing "/ds/" open a pass
 * screen, other app-site pages open in a new copy of this activity, and any other link goes to the
 * system viewer. Files that a page starts downloading are handed to the system DownloadManager and
 * saved into Downloads. A button opens a top-anchored menu that moves to other screens. Its create
 * entry appends a timestamp id to a JSON list in shared preferences and stores the new entry's
 * index before opening the alarm editor.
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
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    private SharedPreferences dataStore0;
    private SharedPreferences dataStore;
    SharedPreferences.Editor editor2;
    private int basenum;
    /**
     * Raw list of timestamp ids. It is replaced by whatever Gson decodes from preferences each
     * time the create entry is picked, so elements keep whatever JSON types Gson gives them.
     */
    List baseList = new ArrayList();
    Gson gson = new Gson();

    String currentUrl;

    private String message;
    private MyApp myApp;

    private String webUrl;

    private AdView mAdView;

    private String intentName;

    WebView myWebView;
    android.app.DownloadManager dl_manager;
    android.app.DownloadManager.Query query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        Intent intent = getIntent();
        // The page this screen loads at the end of onCreate. The link routing and the menu both
        // start this activity with this extra set.
        webUrl = intent.getStringExtra("url");
        intentName = intent.getStringExtra("intentName");

//バナー広告
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        myWebView = findViewById(R.id.webView);
        myWebView.getSettings().setJavaScriptEnabled(true); // JavaScript有効化
        myWebView.getSettings().setBuiltInZoomControls(true); // ズーム機能を有効化
        myWebView.getSettings().setUseWideViewPort(true); // viewport（ブラウザ上の表示領域）を調整
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // キャッシュを使用しない設定

        // リンクをタップしたときに標準ブラウザを起動させない
        myWebView.setWebViewClient(new WebViewClient());


        // URLに応じてリンクの遷移先を振り分ける
        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Computed once per tap and used by the first three branches, so "/df/" and "/ds/"
                // only matter on the app site's own host or its subdomains.
                boolean appSite = isAppSiteUrl(uri);
                // Both branches test for the path segment, so the "df" branch wins whenever a URL
                // contains both "/df/" and "/ds/".
                if (appSite && -1 != url.indexOf("/df/")) {

                    //dfのNum（数字部分）を取得
                    String num = "";
                    // The greedy group takes everything between "/df/" and the last slash after
                    // it, so ".../df/42/" gives "42". The pattern only matches the https form of
                    // the bare host, so for http or subdomain links num stays empty while this
                    // branch still runs.
                    Matcher m = Pattern.compile("https://alarmapp.example/df/(.*)/").matcher(url);
                    if (m.find()) {
                        num = m.group(1);
                    }

                    // The download screen gets both the full URL and the extracted number; this
                    // WebView does not load the page itself.
                    Intent intent = new Intent(getApplication(), WebDownloadActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("num", num);
                    startActivity(intent);

            } else if (appSite && -1 != url.indexOf("/ds/")) {

                    //dsのNum（数字部分）を取得
                    String num = "";
                    Matcher m = Pattern.compile("https://alarmapp.example/ds/(.*)/").matcher(url);
                    if (m.find()) {
                         num = m.group(1);
                    }

                    // Same hand-off as the "/df/" branch, but to the pass screen.
                    Intent intent = new Intent(getApplication(), WebPassActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("num", num);
                        startActivity(intent);

            } else if (appSite) {

                        // Other app-site pages open in a fresh WebActivity stacked on this one, so
                        // Back from there returns here with this page unchanged.
                        Intent intent = new Intent(getApplication(),WebActivity.class);

                    intent.putExtra("url",url );

                    intent.putExtra("intentName","Alarmapp.example");
                    startActivity(intent);
            } else {

                // Links outside the app site go to whatever app handles ACTION_VIEW. If no app
                // handles the URI, the tap does nothing.
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
                // Returning true for every URL means this WebView never follows a tapped link
                // itself; only the branches above decide where a link goes.
                return true;
            }


        });
        // Called when the page points at a file rather than a page. The file is queued with the
        // system service, so the download continues even if this activity closes.
        myWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                    // DownloadManager.Requestを作成する
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                    // 通知領域にダウンロードの進行状況を表示する
                    request.allowScanningByMediaScanner();
                    // The notification stays visible after the download completes, so the user can
                    // open the file from it.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    // ダウンロードするファイルの格納先を設定する
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));

                    // DownloadManagerを取得して、DownloadManager.Requestを渡す
                    DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    dm.enqueue(request);


            }
        });

        // Loading starts only after the client and the download listener are attached, so links on
        // the first page are already routed.
        myWebView.loadUrl(webUrl);

        currentUrl = myWebView.getUrl();

        // グローバル変数の取得
        myApp = (MyApp) getApplication();

        // This preferences file holds "basenum", which the create entry writes through editor2.
        dataStore = getSharedPreferences("DataStore_set", Context.MODE_PRIVATE);
        editor2 = dataStore.edit();

        final Button button2222 = findViewById(R.id.button2222);

        // The only way into the menu; each press builds a new dialog.
        button2222.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertCheck2();

            }

        });

}
    /**
     * Treats a URL as the app site only if its scheme is http or https, in any case, and its host
     * is the site's host or one of its subdomains. Links without a scheme or host count as outside
     * links.
     */
    private static boolean isAppSiteUrl(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // The suffix check needs the leading dot, so a host that merely ends in the same letters,
        // with no dot before them, is rejected.
        return host.equals("alarmapp.example") || host.endsWith(".alarmapp.example");
    }

    private void alertCheck2() {
        // The index of each label is what onClick tests, so reordering this array changes what
        // every entry does. There are eight entries; Cancel, at index 7, matches no branch.
        final String[] alert_menu =  { getResources().getString(R.string.Createalarm),getResources().getString(R.string.Freedownload),getString(R.string.Starterkit),getResources().getString(R.string.Movetowebsite),getResources().getString(R.string.Explanation),getResources().getString(R.string.Howtouse),getResources().getString(R.string.Alarmlist),getResources().getString(R.string.Cancel) };

        // Because the dialog is not cancelable, Back and outside taps do not dismiss it. Only
        // choosing an entry, Cancel included, closes it and reaches the line that shows the ad
        // again.
        AlertDialog.Builder alert = new AlertDialog.Builder(this).setCancelable(false);
        alert.setItems(alert_menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int idx) {

                if (idx == 0) {
                    Toast toast = Toast.makeText(WebActivity.this,
                            getResources().getString(R.string.Selectcreatealarm),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    sharedPreferences = getSharedPreferences("DataStore1", Context.MODE_PRIVATE);
                    editor = sharedPreferences.edit();

                    // The list is stored as JSON under "baseListName7" in "DataStore1". When the
                    // key is missing, getString returns null and fromJson on null returns null,
                    // which the check below turns into an empty list.
                    baseList = gson.fromJson(sharedPreferences.getString("baseListName7", null), new TypeToken<List>() {}.getType());
                    // 保存済みのリストがない場合は新しく作る
                    if (baseList == null) {
                        baseList = new ArrayList();
                    }

                    // 現在日時から識別用の文字列を作る
                    Calendar calendar = Calendar.getInstance();
                    calendar.getTime();

                    int year = calendar.get(calendar.YEAR);
                    // Calendar months are zero-based, so January is written as 00 and December as
                    // 11.
                    int month = calendar.get(calendar.MONTH);
                    int day = calendar.get(calendar.DATE);
                    int hour = calendar.get(calendar.HOUR_OF_DAY);
                    int minute = calendar.get(calendar.MINUTE);
                    int second = calendar.get(calendar.SECOND);
                    // Fields are joined without separators, each after the year padded to two
                    // digits.
                    String baseTime = String.format("%d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
                    // New ids go at the end, so a list's positions stay stable across creations.
                    baseList.add(baseTime);

                    editor.putString("baseListName7", gson.toJson(baseList));
                    editor.apply();
                    // Index of the entry just added: with two ids already stored, the list grows
                    // to 3 and basenum becomes 2. The list and the index live in two separate
                    // preference files, each written asynchronously with apply.
                    editor2.putInt("basenum",baseList.size()-1);
                    editor2.apply();

                    // アラーム設定の画面に遷移
                    Intent intent2 = new Intent(getApplication(), SetActivity.class);
                    intent2.putExtra("create","1");
                    startActivity(intent2);

                } else if (idx == 1) {
                    Toast toast = Toast.makeText(WebActivity.this,
                            getResources().getString(R.string.Selectfreedownload),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(getApplication(), NewList.class);
                    startActivity(intent);

                } else if (idx == 2) {
                    Toast toast = Toast.makeText(WebActivity.this,
                            getResources().getString(R.string.Selectfreedownload),
                        Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent6 = new Intent(getApplication(), Starter3Activity.class);
                    startActivity(intent6);

                } else if (idx == 3) {
                    Toast toast = Toast.makeText(WebActivity.this,
                            getResources().getString(R.string.Movetowebsite),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Intent intent3 = new Intent(getApplication(), WebActivity.class);
                    // Opens the site's home page in a new WebActivity instead of loading it into
                    // this WebView.
                    intent3.putExtra("url",  "https://alarmapp.example");

                    intent3.putExtra("intentName","Alarmapp.example");

                    startActivity(intent3);

                } else if (idx == 4) {
                    Toast toast = Toast.makeText(WebActivity.this,
                            getResources().getString(R.string.Explanation),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent4 = new Intent(getApplication(), ExplanationActivity.class);
                    startActivity(intent4);

                } else if (idx == 5) {
                    Toast toast = Toast.makeText(WebActivity.this,
                            getResources().getString(R.string.Howtouse),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Intent intent31 = new Intent(getApplication(), WebActivity.class);
                    // The how-to page also opens as a new WebActivity, so this screen stays in the
                    // back stack.
                    intent31.putExtra("url", "https://alarmapp.example/howtouse2/");
                    intent31.putExtra("intentName","How to use");

                    startActivity(intent31);

                }else if (idx == 6) {
                    Toast toast = Toast.makeText(WebActivity.this,
                            getResources().getString(R.string.Alarmscreen),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent55 = new Intent(getApplication(), MainActivity.class);
                    startActivity(intent55);

                }


                // Runs for every index, including Cancel, and undoes the hiding done just before
                // the dialog is shown.
                mAdView.setVisibility(View.VISIBLE);
            }

        });
        // The banner stays hidden while the menu is open.
        mAdView.setVisibility(View.INVISIBLE);

        AlertDialog alertDialog = alert.create();

        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        // Anchors the dialog window to the top of the screen instead of the default centered
        // position.
        lp.gravity = Gravity.TOP;

        alertDialog.getWindow().setAttributes(lp);

        alertDialog.show();
    }

    // 戻るボタン操作の処理
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back first walks the WebView's own history. Only when there is no earlier page does the
        // default handling run and leave the activity.
        boolean ret = false;

        // バックが押されたかつ、現在表示しているページがWEBViewのバックヒストリである
        if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
            // WebViewの履歴を戻る
            myWebView.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /**
     * Queues the URL with the download service over mobile or Wi-Fi and lists it in the system
     * downloads UI. No destination is set, so the service picks where the file goes.
     */
    private void doDownload(String url) {

        //DownloadManagerの初期化
        dl_manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        query = new DownloadManager.Query();

        //成功済み・失敗済みのもの
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED);

        // DownloadManager.Request の生成
        DownloadManager.Request mRequest = new DownloadManager.Request(Uri.parse(url));

        // モバイル回線・Wifi接続時
        mRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // 通知を出す。
        mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // ダウンロード一覧に表示する。
        mRequest.setVisibleInDownloadsUi(true);

        //生成したRequestをDownloadManagerに送る。
        dl_manager.enqueue(mRequest);
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView is created in onCreate and nulled only in onDestroy, so it is present at
        // each resume and pause.
        myWebView.onResume(); // Webviewの処理を再開
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the WebView with the activity stops its page processing while the screen is
        // hidden.
        myWebView.onPause(); // Webviewの処理を一時停止
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {

        if ( myWebView != null ) {
            // The WebView is destroyed before the activity finishes tearing down, and the field is
            // nulled so nothing later touches the destroyed instance.
            myWebView.destroy();
            myWebView = null;
        }
        super.onDestroy();
    }
}
