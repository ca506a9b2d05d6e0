package work.voix.Alarm_voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static work.voix.Alarm_voice.Screens.*;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Before
    public void storage() {
        // The device's external storage, where DownloadManager saves page downloads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static <T extends Activity> T open(Class<T> screen, String url) {
        T activity = Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("url", url)).setup().get();
        idle();
        return activity;
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** A user taps a link on the page; returns the screen it starts. */
    private static Intent tapLink(Activity activity, String link) {
        WebView webView = webView(activity);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Intent started, Class<?> screen, String url, String num) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));
        assertEquals(num, started.getStringExtra("num"));
    }

    private static void assertViews(Intent started, String url) {
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
    }

    /** The page starts a download; returns the request DownloadManager got. */
    private static DownloadManager.Request pageDownload(Activity activity, String url) {
        shadowOf(webView(activity)).getDownloadListener().onDownloadStart(url, "agent", "", "audio/wav", 10);
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        return shadowOf(manager).getRequest(0);
    }

    @Test
    public void webActivityLoadsThePageAndRoutesLinks() {
        WebActivity web = open(WebActivity.class, "https://alarmapp.example/list/");
        assertEquals("https://alarmapp.example/list/", shadowOf(webView(web)).getLastLoadedUrl());

        String df = "https://alarmapp.example/df/12/";
        assertOpens(tapLink(web, df), WebDownloadActivity.class, df, "12");
        String ds = "https://alarmapp.example/ds/7/";
        assertOpens(tapLink(web, ds), WebPassActivity.class, ds, "7");
        String page = "https://shop.alarmapp.example/news/";
        assertOpens(tapLink(web, page), WebActivity.class, page, null);
        assertViews(tapLink(web, "https://xalarmapp.example/df/1/"), "https://xalarmapp.example/df/1/");
        assertViews(tapLink(web, "mailto:someone@example.org"), "mailto:someone@example.org");

        DownloadManager.Request request = pageDownload(web, "https://alarmapp.example/files/a.wav");
        assertEquals("https://alarmapp.example/files/a.wav", shadowOf(request).getUri().toString());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/a.wav",
                shadowOf(request).getDestination().getPath());
    }

    @Test
    public void backWalksThePageHistoryFirst() {
        WebActivity web = open(WebActivity.class, "https://alarmapp.example/");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(webView(web)).setCanGoBack(true);
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView(web)).getGoBackInvocations());

        shadowOf(webView(web)).setCanGoBack(false);
        web.dispatchKeyEvent(back);
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(1, shadowOf(webView(web)).getGoBackInvocations());
        assertTrue(web.isFinishing());
    }

    @Test
    public void explanationOpensThePleasePageAndTheMenu() {
        ExplanationActivity explanation = Robolectric.buildActivity(ExplanationActivity.class).setup().get();
        explanation.findViewById(R.id.button10).performClick();
        assertOpens(shadowOf(explanation).getNextStartedActivity(), PleaseActivity.class, "https://app-site.example/please/", null);

        for (int basenum = 0; basenum < 2; basenum++) {
            explanation.findViewById(R.id.button2222).performClick();
            idle();
            pick(0);
            Intent create = shadowOf(explanation).getNextStartedActivity();
            assertEquals(SetActivity.class.getName(), create.getComponent().getClassName());
            assertEquals("1", create.getStringExtra("create"));
            assertEquals(basenum, dataStore().getInt("basenum", -1));
        }
    }

    @Test
    public void pleaseActivityRoutesLinksInItsOwnOrder() {
        PleaseActivity please = open(PleaseActivity.class, "https://app-site.example/please/");
        assertEquals("https://app-site.example/please/", shadowOf(webView(please)).getLastLoadedUrl());

        String df = "https://alarmapp.example/df/5/";
        assertOpens(tapLink(please, df), WebDownloadActivity.class, df, "5");
        String ds = "https://alarm-site.example/ds/3/";
        assertOpens(tapLink(please, ds), WebPassActivity.class, ds, "3");
        String site = "https://alarm-site.example/downloads/";
        assertOpens(tapLink(please, site), WebActivity.class, site, null);
        assertViews(tapLink(please, "https://example.org/page"), "https://example.org/page");

        DownloadManager.Request request = pageDownload(please, "https://alarm-site.example/b.wav");
        assertEquals("https://alarm-site.example/b.wav", shadowOf(request).getUri().toString());
        assertEquals("b.wav", shadowOf(request).getDestination().getLastPathSegment());

        // A link no installed app can open leaves the page as it is.
        shadowOf(app()).checkActivities(true);
        assertTrue(shadowOf(webView(please)).getWebViewClient().shouldOverrideUrlLoading(webView(please), "market://details?id=x"));
    }

    @Test
    public void videosActivityPlaysTheStoredVideo() {
        String[] stored = {"content://com.android.providers.media.documents/document/video%3A3", "/sdcard/Movies/clip.mp4"};
        String[] played = {stored[0], "file:///sdcard/Movies/clip.mp4"};
        for (int i = 0; i < stored.length; i++) {
            dataStore().edit().putString("k1video", stored[i]).commit();
            Intent intent = new Intent(app(), VideosActivity.class).putExtra("basenum_date", "k1");
            VideosActivity videos = Robolectric.buildActivity(VideosActivity.class, intent).setup().get();
            VideoView video = videos.findViewById(R.id.v);
            assertEquals(played[i], shadowOf(video).getVideoURIString());
            assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        }
    }
}
