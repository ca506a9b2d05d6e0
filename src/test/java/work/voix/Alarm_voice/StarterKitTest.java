/*
 * Exercises Starter3Activity, a list of bundled voice clips. Tapping a row opens a dialog whose
 * items (0 to 3) show the actor, save the clip, play it and stop it. open() sets up mounted
 * external storage with a Download folder and makes every clip report one second. It also captures
 * each ShadowMediaPlayer the app creates into player, so a test can keep an earlier player and
 * follow its state after a newer one replaces it. The menu test reads the same preference stores
 * that the alarm editor uses.
 */
package work.voix.Alarm_voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static work.voix.Alarm_voice.Screens.*;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StarterKitTest {

    /**
     * The activity is built again before each test.
     */
    private Starter3Activity kit;
    private ListView list;
    /**
     * Holds the most recently created player, set by the create listener. It stays null until the
     * app creates a player.
     */
    private ShadowMediaPlayer player;

    @Before
    public void open() {
        // The device: mounted external storage with its Download folder, and clips of one second.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder must exist before a save. The save test then expects it to hold exactly one
        // file.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = shadow);
        kit = Robolectric.buildActivity(Starter3Activity.class).setup().get();
        idle();
        list = kit.findViewById(R.id.listView1);
    }

    private String title(int position) {
        // The title is read from the adapter's List2Row item rather than from a row view.
        return ((List2Row) list.getAdapter().getItem(position)).getTitle();
    }

    private static String[] dialogItems() {
        // The dialog's items are read as strings from its adapter, in display order.
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        String[] texts = new String[items.getCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.getItem(i).toString();
        }
        return texts;
    }

    @Test
    public void listsTheBundledClips() {
        // There are 46 bundled clips. Positions 0, 4 and 45 pin the first entry, a middle one and
        // the last.
        assertEquals(46, list.getAdapter().getCount());
        assertEquals("imouto_nekone_1_1", title(0));
        assertEquals("kouhai_KanonNatuki_1_1", title(4));
        assertEquals("nidone_kanio2_2", title(45));
        // getView must show that same title on the row's title view.
        android.view.View row = list.getAdapter().getView(45, null, list);
        assertEquals("nidone_kanio2_2", ((android.widget.TextView) row.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void playsAndStopsTheTappedClip() {
        tapRow(list, 3);
        // Stopping before anything plays creates no player.
        pick(3);
        assertNull(player);

        tapRow(list, 3);
        pick(2);
        ShadowMediaPlayer first = player;
        // Playing another clip must release the first player, leaving it in END, and start a new
        // player on that row's raw resource.
        tapRow(list, 5);
        pick(2);
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertEquals(R.raw.kouhai_kanon_natuki_1_2, player.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        tapRow(list, 5);
        pick(3);
        // Stop leaves the player STOPPED, not released.
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
    }

    @Test
    public void registerSavesACopyToDownload() throws Exception {
        tapRow(list, 20);
        pick(1);
        // The Download folder was created empty in open(), so the copy must be its only file.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Download").listFiles();
        assertEquals(1, saved.length);
        // The name is expected to be the clip name, then an 8-digit date and a 6-digit time, each
        // after an underscore, then .m4a.
        assertTrue(saved[0].getName().matches("suzu_1_1_\\d{8}_\\d{6}\\.m4a"));
        try (InputStream clip = kit.getResources().openRawResource(R.raw.suzu_1_1)) {
            // The saved file must equal the raw resource byte for byte.
            assertArrayEquals(readAll(clip), Files.readAllBytes(saved[0].toPath()));
        }
        // The toast joins the message and the absolute path with a single space.
        assertEquals(kit.getString(R.string.Downloadcomplete1) + " " + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns no more bytes.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void actorItemOpensTheActorsLinks() {
        // Row 0's dialog shows the actor's name as item 0. Picking it lists the actor's link
        // sites, followed by Cancel.
        tapRow(list, 0);
        assertEquals("Voice Actor A様", dialogItems()[0]);
        pick(0);
        assertArrayEquals(new String[]{"coconala.com", "twitter.com", "www.youtube.com", "Cancel"}, dialogItems());
        pick(1);
        // Item 1 opens the second site as an ACTION_VIEW intent carrying the profile link.
        Intent link = shadowOf(kit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://twitter.com/voice_actor_a", link.getDataString());

        // Row 16's actor has only one site, so item 1 is Cancel and nothing is started.
        tapRow(list, 16);
        pick(0);
        assertArrayEquals(new String[]{"twitter.com", "Cancel"}, dialogItems());
        pick(1);
        assertNull(shadowOf(kit).getNextStartedActivity());
    }

    @Test
    public void menuCreatesAnAlarm() {
        // With one stored key, creating an alarm adds a second key and sets basenum to 1, the
        // index of the new entry.
        storeKeys("k1");
        kit.findViewById(R.id.button2222).performClick();
        idle();
        pick(0);
        assertEquals(2, new com.google.gson.Gson().fromJson(baseListStore().getString("baseListName7", null), String[].class).length);
        assertEquals(1, dataStore().getInt("basenum", -1));
        Intent create = shadowOf(kit).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("1", create.getStringExtra("create"));

        kit.findViewById(R.id.button2222).performClick();
        idle();
        // Menu item 2 shows the Selectstarterkit toast and starts this same activity again without
        // finishing the current one.
        pick(2);
        assertEquals(kit.getString(R.string.Selectstarterkit), ShadowToast.getTextOfLatestToast());
        assertEquals(Starter3Activity.class.getName(), shadowOf(kit).getNextStartedActivity().getComponent().getClassName());
        assertFalse(kit.isFinishing());
    }
}
