/*
 * Robolectric tests of the download screens against SiteServer, started before each test. NewList
 * shows titles. NewListValue and the web screens show one entry chosen by their num extra and save
 * its audio file to the external Download folder; WebPassActivity saves only with the right
 * password. The app works in the background, so each check first polls with await while idling the
 * main looper. Saved files are compared byte for byte with the copies under the site.data
 * directory.
 */
package work.voix.Alarm_voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static work.voix.Alarm_voice.Screens.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private File downloads;

    @Before
    public void serverAndStorage() throws Exception {
        SiteServer.start();
        // The device: mounted external storage with its Download folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Saved files are looked for here; tests count its files to see whether anything was
        // saved.
        downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        downloads.mkdirs();
    }

    /** Waits for the app's background work, letting the main thread run meanwhile. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 20 seconds. Idling after each sleep delivers results the
        // background work posted to the main thread, which is what makes done true.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * Reference bytes for a file the server hands out, read from files under the site.data system
     * property.
     */
    private static byte[] served(String name) throws Exception {
        return Files.readAllBytes(Paths.get(System.getProperty("site.data"), "files", name));
    }

    /**
     * Opens the screen for entry num and waits until the entry's message text has arrived.
     */
    private static <T extends Activity> T open(Class<T> screen, String num) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("num", num)).setup().get();
        TextView message = activity.findViewById(R.id.textView10);
        await(() -> message.getText().length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Null while the drawable is not a BitmapDrawable, for example before the image arrives.
     */
    private static Bitmap image(Activity activity) {
        ImageView image = activity.findViewById(R.id.image_view);
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    /** Taps download; checks the progress shown, then returns the one saved file. */
    private File download(Activity activity, int bytes) throws Exception {
        Button button = activity.findViewById(R.id.button10);
        List<String> shown = new ArrayList<>();
        // Records every text the button shows, so the progress label can still be checked after it
        // has been replaced.
        button.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        button.performClick();
        await(() -> button.getText().toString().startsWith(activity.getString(R.string.Downloadcomplete)));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.Downloadcomplete)));
        // At some point the progress label must have shown the whole file's size in parentheses
        // after Nowdownloading.
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.Nowdownloading) + "(" + bytes + ")"));
        // Takes the first file listed, so the folder is expected to hold only the new one.
        return downloads.listFiles()[0];
    }

    /**
     * Three titles arrive from the server. Tapping row 1 opens NewListValue with num "2", one more
     * than the row index.
     */
    @Test
    public void newListShowsTheServersTitlesAndOpensOne() throws Exception {
        NewList list = Robolectric.buildActivity(NewList.class).setup().get();
        ListView listView = list.findViewById(R.id.listView1);
        await(() -> listView.getAdapter().getCount() == 3);
        assertEquals("Morning call", ((List2Row) listView.getAdapter().getItem(0)).getTitle());
        assertEquals("Secret call", ((List2Row) listView.getAdapter().getItem(2)).getTitle());

        tapRow(listView, 1);
        Intent value = shadowOf(list).getNextStartedActivity();
        assertEquals(NewListValue.class.getName(), value.getComponent().getClassName());
        assertEquals("2", value.getStringExtra("num"));
    }

    /**
     * Entry 1 shows the user line, the message and a 24-pixel-wide image, with link buttons
     * labelled by their hosts and the third one hidden. A link tap starts ACTION_VIEW for the full
     * URL. The download is saved under a date-time name (8 digits, underscore, 6 digits) with the
     * served bytes.
     */
    @Test
    public void newListValueShowsTheEntryAndDownloadsItsFile() throws Exception {
        NewListValue value = open(NewListValue.class, "1");
        assertEquals("Morning Voice(@morning_voice) 様", text(value, R.id.textView9));
        assertEquals("Good morning! Time to get up.", text(value, R.id.textView10));
        await(() -> image(value) != null && image(value).getWidth() == 24);
        assertEquals("twitter.com", text(value, R.id.button11));
        assertEquals("www.youtube.com", text(value, R.id.button12));
        assertEquals(View.GONE, value.findViewById(R.id.button13).getVisibility());
        value.findViewById(R.id.button12).performClick();
        Intent link = shadowOf(value).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.youtube.com/channel/morning/", link.getDataString());

        File saved = download(value, served("morning.wav").length);
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.wav"));
        assertArrayEquals(served("morning.wav"), Files.readAllBytes(saved.toPath()));
        assertEquals(value.getString(R.string.Downloadcomplete), text(value, R.id.button10));
    }

    /**
     * The user line's form differs by entry; entry 2 has no handle in parentheses. For an unknown
     * num all link buttons stay hidden, the download shows Downloaderror and nothing is saved.
     */
    @Test
    public void newListValueNamesTheUserByTheEntrysTypeAndReportsAnUnknownNumber() throws Exception {
        NewListValue night = open(NewListValue.class, "2");
        assertEquals("Night Voice 様", text(night, R.id.textView9));
        await(() -> image(night) != null && image(night).getWidth() == 12);
        assertEquals("night-voice.example", text(night, R.id.button13));

        assertEquals("Client 様", text(open(NewListValue.class, "3"), R.id.textView9));

        NewListValue unknown = Robolectric.buildActivity(NewListValue.class,
                new Intent(app(), NewListValue.class).putExtra("num", "99")).setup().get();
        // Waits on the download button's click listener instead of the message text that open
        // waits for.
        await(() -> unknown.findViewById(R.id.button10).hasOnClickListeners());
        for (int link : new int[]{R.id.button11, R.id.button12, R.id.button13}) {
            assertEquals(View.GONE, unknown.findViewById(link).getVisibility());
        }
        unknown.findViewById(R.id.button10).performClick();
        await(() -> unknown.getString(R.string.Downloaderror).equals(text(unknown, R.id.button10)));
        assertEquals(0, downloads.listFiles().length);
    }

    /**
     * With no list stored, menu item 0 on each screen makes the new alarm index 0 and opens
     * SetActivity.
     */
    @Test
    public void createAlarmOnTheDownloadScreensWorksWithNoListStored() throws Exception {
        Class<?>[] screens = {NewList.class, NewListValue.class, WebDownloadActivity.class, WebPassActivity.class};
        for (Class<?> screen : screens) {
            // Cleared for each screen, so every one starts with no list.
            baseListStore().edit().clear().commit();
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class),
                    new Intent(app(), screen).putExtra("num", "1")).setup().get();
            activity.findViewById(R.id.button2222).performClick();
            idle();
            pick(0);
            assertEquals(screen.getName(), 0, dataStore().getInt("basenum", -1));
            assertEquals(SetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Entry 2 through WebDownloadActivity: its message shows and night.wav is saved intact.
     */
    @Test
    public void webDownloadActivityDownloadsThroughTheSampleSite() throws Exception {
        WebDownloadActivity web = open(WebDownloadActivity.class, "2");
        assertEquals("Sleep well, see you tomorrow.", text(web, R.id.textView10));
        File saved = download(web, served("night.wav").length);
        assertArrayEquals(served("night.wav"), Files.readAllBytes(saved.toPath()));
    }

    /**
     * A wrong password gives a toast and saves nothing. The right one saves secret.wav, and the
     * button then reads Downloadcomplete.
     */
    @Test
    public void webPassActivityDownloadsOnlyWithTheRightPassword() throws Exception {
        WebPassActivity pass = open(WebPassActivity.class, "3");
        EditText password = pass.findViewById(R.id.editText10);
        password.setText("open says me");
        pass.findViewById(R.id.button10).performClick();
        await(() -> pass.getString(R.string.Passwordisincorrect).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, downloads.listFiles().length);

        password.setText("open sesame");
        pass.findViewById(R.id.button10).performClick();
        await(() -> pass.getString(R.string.Downloadcomplete).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(served("secret.wav"), Files.readAllBytes(downloads.listFiles()[0].toPath()));
        assertEquals(pass.getString(R.string.Downloadcomplete), text(pass, R.id.button10));
    }
}
