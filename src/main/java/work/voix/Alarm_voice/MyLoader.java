/*
 * Fetches the text body of one URL by HTTP GET on a background thread and caches it, so later
 * starts deliver the same result without fetching again. onStartLoading returns a cached result if
 * there is one. Otherwise it starts a load on the first start or after a content change.
 * onForceLoad records that a load has begun, and deliverResult caches each result before passing
 * it on. Any failure yields an empty string rather than null.
 */
package work.voix.Alarm_voice;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.AsyncTaskLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MyLoader extends AsyncTaskLoader<String> {

    // 読み込みに使用するURL
    private String mUrl;

    // アプリがロードしたデータ
    private String mResult;

    // forceLoad が一度でも実行されている場合に true
    private boolean mIsStarted = false;

    // コンストラクタ
    public MyLoader(Context context, String url) {

        // コンテキスト
        super(context);

        // JSONデータを取得するURL
        mUrl = url;
    }

    @Override
    protected void onStartLoading() {

        // 既にデータのロードが済んでいる場合、それをアプリに配信します
        if (mResult != null) {
            // An empty string from a failed fetch is also non-null, so later starts deliver it
            // again instead of retrying.
            deliverResult(mResult);
        } else {
            // データのロードが済んでいない場合
            // または初回もしくは、 データが変化した場合
            if (!mIsStarted || takeContentChanged()) {

                // ローダーを強制的に読み込み
                forceLoad();
            }
        }
    }

    // ロードを開始したことを記録します
    @Override
    protected void onForceLoad() {
        super.onForceLoad();

        // Setting the flag here rather than in onStartLoading also covers loads started by an
        // outside forceLoad call.
        mIsStarted = true;
    }

    // 結果を通知
    @Override
    public void deliverResult(String data) {
        // Cached before delivery, so the next onStartLoading finds it.
        mResult = data;

        super.deliverResult(data);
    }

    // バックグラウンド スレッドで読み込み
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public String loadInBackground() {
        // JSONデータを格納する変数
        StringBuilder jsonData = new StringBuilder();

        // URL に対するアクセス結果
        int replyCode = 0;

        // 該当APIからJSONデータを取得
        HttpURLConnection connection = null;
        try {
            URL url = new URL(mUrl);
            connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("GET");
            // getResponseCode sends the request and reads the status. Anything but 200, including
            // other 2xx codes, goes to the failure path.
            replyCode = connection.getResponseCode();

            // ステータスが正常な場合は、文字データを取得
            if (replyCode == HttpURLConnection.HTTP_OK) {
                // try-with-resources closes both readers even if reading fails part way. On
                // Android it needs API 19, as the annotation records.
                try (InputStreamReader isr = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
                     BufferedReader reader = new BufferedReader(isr)) {
                    String inputItem;
                    // readLine strips line breaks, so lines are joined with nothing between them.
                    // JSON parses the same, but multi-line text loses its newlines.
                    while ((inputItem = reader.readLine()) != null) {
                        jsonData.append(inputItem);
                    }
                }
            } else {
                // ステータスが異常な場合は、例外を投げる
                throw new Exception("HTTP Response:" + replyCode);
            }
        } catch (Exception e) {
            // 例外処理
            e.printStackTrace();
            // A body read only in part is dropped.
            jsonData.setLength(0);
        } finally {
            // Runs on success and failure alike. The connection is still null if the URL was
            // malformed or openConnection threw.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return jsonData.toString();
    }

}
