/*
 * Exercises SetActivity, the per-alarm editor, as a user would. Each test seeds the preference
 * stores through Screens, opens the editor with a create extra, taps rows of its settings list and
 * answers the dialogs and the document picker. It then reads back preferences, toasts, scheduled
 * alarms, media player state and started intents. Rows are addressed by position: 0 is the time, 1
 * and 3 the images, 2 and 4 the sounds, 5 the video and 6 the repeat. The checks depend on calling
 * idle() after each action, because dialogs and results run through the main looper.
 */
package work.voix.Alarm_voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static work.voix.Alarm_voice.Screens.*;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    /** The editor as the alarm list opens it for the alarm at basenum. */
    static SetActivity editor(String create) {
        // create is "1" for a new alarm and "2" for editing the stored one. The alarm edited is
        // chosen by basenum in the data store.
        Intent intent = new Intent(app(), SetActivity.class).putExtra("create", create);
        SetActivity activity = Robolectric.buildActivity(SetActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Seeds a single alarm: the key list is just [key], with time 0, off and type1 2. basenum 0
     * points at index 0 of that list, which is this key.
     */
    private static SetActivity editAlarm(String key) {
        storeKeys(key);
        storeAlarm(key, 0, 0, 2);
        dataStore().edit().putInt("basenum", 0).commit();
        return editor("2");
    }

    /**
     * getView with no view to reuse builds a fresh row each call, so the values read reflect what
     * is stored now, not a row already on screen.
     */
    private static View row(SetActivity activity, int position) {
        ListView listView = activity.findViewById(R.id.set_list_view);
        return listView.getAdapter().getView(position, null, listView);
    }

    private static String value(SetActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.value)).getText().toString();
    }

    private static boolean showsThumbnail(SetActivity activity, int position) {
        ImageView thumbnail = row(activity, position).findViewById(R.id.thumbnail);
        // Both checks are needed, because a visible ImageView with no drawable means that no image
        // was loaded.
        return thumbnail.getVisibility() == View.VISIBLE && thumbnail.getDrawable() != null;
    }

    private static void tap(SetActivity activity, int position) {
        tapRow(activity.findViewById(R.id.set_list_view), position);
    }

    /** Answers the document picker the row's "settings" item started with the given document. */
    private static Intent pickDocument(SetActivity activity, Uri document) {
        // The picker is never shown. The started intent is taken off the shadow, and a result
        // carrying the document as its data is delivered straight back to the activity.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        idle();
        return picker;
    }

    private static void setTime(SetActivity activity, Calendar time) {
        // Row 0 opens a date dialog and, after OK, a time dialog. Each idle lets the next dialog
        // appear before getLatestDialog reads it.
        tap(activity, 0);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void timeAheadTurnsTheAlarmOnAndPastTimeOff() {
        SetActivity activity = editAlarm("k1");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 7);
        tomorrow.set(Calendar.MINUTE, 30);
        tomorrow.set(Calendar.SECOND, 0);

        setTime(activity, tomorrow);
        long stored = dataStore().getLong("k1alarm_time", 0);
        // Only SECOND was zeroed, so tomorrow keeps the current milliseconds. The comparison is
        // therefore made in whole seconds.
        assertEquals(tomorrow.getTimeInMillis() / 1000, stored / 1000);
        assertEquals(1, dataStore().getInt("k1onoff", 0));
        assertEquals(activity.getString(R.string.AlarmOn), ShadowToast.getTextOfLatestToast());
        assertEquals(1, scheduledAlarms().size());
        // The scheduled trigger must equal the stored time exactly. The broadcast intent carries
        // the alarm key under basenum_date, which is how Screens.alarmFor finds it.
        assertEquals(stored, scheduledAlarms().get(0).getTriggerAtMs());
        assertEquals("k1", alarmIntent(scheduledAlarms().get(0)).getStringExtra("basenum_date"));
        assertEquals(new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm").format(tomorrow.getTime()), value(activity, 0));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        setTime(activity, yesterday);
        // The dialogs set only the date, hour and minute, so this value keeps the current seconds,
        // and the comparison is made in whole minutes.
        assertEquals(yesterday.getTimeInMillis() / 60000, dataStore().getLong("k1alarm_time", 0) / 60000);
        assertEquals(0, dataStore().getInt("k1onoff", 1));
        assertEquals(activity.getString(R.string.AlarmOffItispasttime), ShadowToast.getTextOfLatestToast());
        // Setting a past time must cancel the alarm already scheduled for tomorrow, not just skip
        // scheduling a new one.
        assertTrue(scheduledAlarms().isEmpty());
    }

    @Test
    public void imagesArePickedFromTheMediaProviderOnlyAndEnlarged() throws IOException {
        SetActivity activity = editAlarm("k1");
        // Registers image:42 as cat.png. The returned URI is the one the picker hands back.
        Uri cat = MediaDocuments.add("image:42", "cat.png");

        // Item 0 of an image row's menu opens the picker, and item 1 enlarges the stored image.
        tap(activity, 1);
        pick(0);
        Intent picker = pickDocument(activity, cat);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // The URI string and the display name are stored under the key plus img1 and img1name. The
        // name comes from MediaDocuments.query.
        assertEquals(cat.toString(), dataStore().getString("k1img1", null));
        assertEquals("cat.png", dataStore().getString("k1img1name", null));
        assertEquals("cat.png", value(activity, 1));
        assertTrue(showsThumbnail(activity, 1));

        tap(activity, 1);
        pick(1);
        android.support.v7.app.AlertDialog enlarged = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's whole view tree is searched for a bitmap, so this check does not depend on
        // the dialog's layout.
        assertNotNull(shownBitmap(enlarged.getWindow().getDecorView()));

        tap(activity, 3);
        pick(0);
        // A document from another authority must be refused with the videosettings toast, leaving
        // both img2 keys absent.
        pickDocument(activity, Uri.parse("content://com.example.files/document/9"));
        assertEquals(activity.getString(R.string.videosettings), ShadowToast.getTextOfLatestToast());
        assertFalse(dataStore().contains("k1img2"));
        assertFalse(dataStore().contains("k1img2name"));

        // This second add registers the provider again, and the static map holds cat.png alongside
        // dog.png.
        Uri dog = MediaDocuments.add("image:43", "dog.png");
        tap(activity, 3);
        pick(0);
        pickDocument(activity, dog);
        assertEquals("dog.png", dataStore().getString("k1img2name", null));
        assertTrue(showsThumbnail(activity, 3));
    }

    /**
     * Searches depth-first and returns the bitmap of the first ImageView holding a BitmapDrawable,
     * or null when there is none.
     */
    private static android.graphics.Bitmap shownBitmap(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.graphics.Bitmap found = shownBitmap(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void soundsArePickedAndPlayedUntilStop() throws IOException {
        // Every source reports a 5000 ms duration and no preparation delay, so a player the editor
        // starts stays STARTED while the test checks it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        SetActivity activity = editAlarm("k1");

        // Choosing play (item 1) before any sound is set gives the notset toast.
        tap(activity, 2);
        pick(1);
        assertEquals(activity.getString(R.string.notset), ShadowToast.getTextOfLatestToast());

        Uri voice = MediaDocuments.add("audio:7", "voice.m4a");
        tap(activity, 2);
        pick(0);
        assertEquals("audio/*", pickDocument(activity, voice).getType());
        assertEquals(voice.toString(), dataStore().getString("k1sound1", null));
        assertEquals("voice.m4a", value(activity, 2));

        tap(activity, 2);
        pick(1);
        // finalMediaPlayer is read again after each play, because each play may leave a different
        // player in that field.
        ShadowMediaPlayer player = shadowOf(activity.finalMediaPlayer);
        assertEquals(DataSource.toDataSource(app(), voice), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        pressButton(DialogInterface.BUTTON_POSITIVE);
        // Pressing OK on the playing dialog must leave the player in END, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());

        Uri wake = MediaDocuments.add("audio:8", "wake.m4a");
        tap(activity, 4);
        pick(0);
        pickDocument(activity, wake);
        assertEquals(wake.toString(), dataStore().getString("k1sound2", null));
        assertEquals("wake.m4a", value(activity, 4));
        tap(activity, 4);
        pick(1);
        assertEquals(DataSource.toDataSource(app(), wake), shadowOf(activity.finalMediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.finalMediaPlayer).getState());
        pressButton(DialogInterface.BUTTON_POSITIVE);

        // Sounds stored as file paths play the same way.
        dataStore().edit().putString("k1sound1", "/sdcard/Music/one.m4a").putString("k1sound2", "/sdcard/Music/two.m4a").commit();
        for (int position : new int[]{2, 4}) {
            tap(activity, position);
            pick(1);
            assertEquals(DataSource.toDataSource(app(), Uri.parse(position == 2 ? "file:///sdcard/Music/one.m4a" : "file:///sdcard/Music/two.m4a")),
                    shadowOf(activity.finalMediaPlayer).getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.finalMediaPlayer).getState());
            pressButton(DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Test
    public void videoIsPickedAndPlayedInVideosActivity() throws IOException {
        SetActivity activity = editAlarm("k1");
        // Row 5 is the video. Choosing play with no video set gives the Videoisnotset toast.
        tap(activity, 5);
        pick(1);
        assertEquals(activity.getString(R.string.Videoisnotset), ShadowToast.getTextOfLatestToast());

        Uri clip = MediaDocuments.add("video:3", "clip.mp4");
        tap(activity, 5);
        pick(0);
        assertEquals("video/*", pickDocument(activity, clip).getType());
        assertEquals(clip.toString(), dataStore().getString("k1video", null));
        assertEquals("clip.mp4", value(activity, 5));

        tap(activity, 5);
        pick(1);
        // The intent carries the alarm key rather than the video URI.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideosActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("k1", play.getStringExtra("basenum_date"));
    }

    @Test
    public void repeatStoresTheChoice() {
        SetActivity activity = editAlarm("k1");
        // The repeat choice is stored by its index, as a string: item 2 is Weekly, and "3" shows
        // as Monthly below.
        tap(activity, 6);
        pick(2);
        assertEquals("2", dataStore().getString("k1alarmtimes", null));
        assertEquals("Weekly", value(activity, 6));
    }

    @Test
    public void newAlarmShowsPlaceholdersAndEditingShowsStoredValues() throws IOException {
        // Two keys with basenum 1 make k1 the alarm under edit. k1 has a time an hour ahead, is
        // on, has type1 2, and carries an image, a sound name and repeat 3.
        Uri cat = MediaDocuments.add("image:42", "cat.png");
        storeKeys("k0", "k1");
        storeAlarm("k1", System.currentTimeMillis() + 3600_000L, 1, 2);
        dataStore().edit().putInt("basenum", 1).putString("k1img1", cat.toString()).putString("k1img1name", "cat.png")
                .putString("k1sound1name", "voice.m4a").putString("k1alarmtimes", "3").commit();

        // With create "1" the editor shows placeholders, even though basenum points at a filled
        // alarm.
        SetActivity created = editor("1");
        assertEquals("----/--/-- --:--", value(created, 0));
        assertEquals("Tap here", value(created, 1));
        assertEquals("Tap here", value(created, 2));
        assertEquals("Once", value(created, 6));
        assertFalse(showsThumbnail(created, 1));

        // With create "2" the editor reads k1's values. The sound row shows k1sound1name even
        // though no k1sound1 URI is stored.
        SetActivity edited = editor("2");
        assertEquals("cat.png", value(edited, 1));
        assertEquals("voice.m4a", value(edited, 2));
        assertEquals("Monthly", value(edited, 6));
        assertTrue(showsThumbnail(edited, 1));

        // Back is consumed, returning true, and goes to the alarm list by starting MainActivity.
        assertTrue(edited.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(MainActivity.class.getName(), shadowOf(edited).getNextStartedActivity().getComponent().getClassName());

        // Menu item 0 adds a key: the list grows from two to three, basenum moves to the new last
        // index 2, and the editor opens again in create mode.
        edited.findViewById(R.id.button2222).performClick();
        idle();
        pick(0);
        String[] keys = new com.google.gson.Gson().fromJson(baseListStore().getString("baseListName7", null), String[].class);
        assertEquals(3, keys.length);
        assertEquals(2, dataStore().getInt("basenum", -1));
        Intent create = shadowOf(edited).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("1", create.getStringExtra("create"));
    }
}
