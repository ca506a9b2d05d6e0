/*
 * Robolectric tests of what happens when a stored alarm goes off. Alarms are seeded, registered by
 * a boot broadcast and fired through the AlarmManager shadow. The PlaySoundActivity that
 * AlarmReceiver starts is built from the started intent and driven by taps. The checks cover the
 * image, sounds and video shown or played, the standby sound's volume ramp, repeating alarms
 * registering their next time, an alarm due within a minute being taken over, and which alarms a
 * reboot registers.
 */
package work.voix.Alarm_voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static work.voix.Alarm_voice.Screens.*;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingingTest {

    private static final long HOUR = 3600_000L;
    private final long now = System.currentTimeMillis();

    /**
     * With no preparation delay, a clip completes after exactly 1000 ms of looper time, the
     * interval the volume test advances by.
     */
    @Before
    public void device() {
        // The device's media: every clip lasts one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * The tests register seeded alarms through this broadcast; idling lets the receiver's work
     * finish before any check.
     */
    private static void boot() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
    }

    /** The system fires the alarm registered for key; returns the screen AlarmReceiver opens. */
    private static PlaySoundActivity fire(String key) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(key);
        shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        idle();
        // AlarmReceiver must start PlaySoundActivity for the same key, with NEW_TASK because it
        // starts it from outside an activity. The screen is then built from that same intent, so
        // it sees the extras.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(PlaySoundActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(key, started.getStringExtra("basenum_date"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        PlaySoundActivity activity = Robolectric.buildActivity(PlaySoundActivity.class, started).setup().get();
        idle();
        return activity;
    }

    /**
     * Assumes the image view holds a BitmapDrawable; comparing the bitmaps tells image 1 from
     * image 2.
     */
    private static Bitmap shown(PlaySoundActivity activity) {
        ImageView image = activity.findViewById(R.id.play_image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /**
     * Consumes the next started intent; null means nothing was started since the last one was
     * taken.
     */
    private static String nextStarted() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** An alarm an hour ahead with image 1 and sound 1, registered as after a reboot. */
    private void ringing(String key, int type1) throws IOException {
        storeKeys(key);
        storeAlarm(key, now + HOUR, 1, type1);
        dataStore().edit().putString(key + "img1", MediaDocuments.add("image:1", "one.png").toString())
                .putString(key + "sound1", MediaDocuments.add("audio:1", "one.m4a").toString()).commit();
        boot();
    }

    /**
     * The standby player plays sound 1 at volume 0.5. After one clip length (1000 ms) it is at 0.6
     * and still started.
     */
    @Test
    public void firingShowsImageOneAndPlaysSoundOneLouderEachTime() throws IOException {
        ringing("k1", 2);
        PlaySoundActivity activity = fire("k1");

        assertNotNull(shown(activity));
        ShadowMediaPlayer standby = shadowOf(activity.finalMediaPlayer3);
        assertEquals(DataSource.toDataSource(app(), Uri.parse(dataStore().getString("k1sound1", null))), standby.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, standby.getState());
        assertEquals(0.5f, standby.getLeftVolume(), 0.001f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0.6f, standby.getLeftVolume(), 0.001f);
        assertEquals(ShadowMediaPlayer.State.STARTED, standby.getState());
    }

    /**
     * The first tap releases the standby player, swaps to image 2 and plays sound 2 at full
     * volume. The second tap pauses it and opens nothing, and the third opens the list. With sound
     * 2 removed, a single tap opens the list.
     */
    @Test
    public void imageAlarmTapsGiveImageTwoAndSoundTwoThenTheList() throws IOException {
        ringing("k1", 2);
        dataStore().edit().putString("k1img2", MediaDocuments.add("image:2", "two.png").toString())
                .putString("k1sound2", MediaDocuments.add("audio:2", "two.m4a").toString()).commit();
        PlaySoundActivity activity = fire("k1");
        Bitmap first = shown(activity);
        ShadowMediaPlayer standby = shadowOf(activity.finalMediaPlayer3);

        activity.findViewById(R.id.play_image).performClick();
        assertEquals(ShadowMediaPlayer.State.END, standby.getState());
        assertNotEquals(first, shown(activity));
        ShadowMediaPlayer second = shadowOf(activity.mediaPlayer2);
        assertEquals(ShadowMediaPlayer.State.STARTED, second.getState());
        assertEquals(1.0f, second.getLeftVolume(), 0.001f);

        activity.findViewById(R.id.play_image).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, second.getState());
        assertNull(nextStarted());
        activity.findViewById(R.id.play_image).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted());

        dataStore().edit().remove("k1sound2").commit();
        // boot registers k1 again before it is fired a second time.
        boot();
        PlaySoundActivity silent = fire("k1");
        silent.findViewById(R.id.play_image).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    /**
     * Sounds stored as plain paths are played as file: URIs. The standby path fails to load, so
     * finalMediaPlayer3 stays null while image 1 still shows. The first tap plays the second path
     * on finalMediaPlayer23, and the next tap pauses it.
     */
    @Test
    public void soundsStoredAsFilePathsPlayPauseOrStaySilent() throws IOException {
        ringing("k1", 2);
        // The device: the standby file is gone, the second one plays.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app(), Uri.parse("file:///sdcard/Music/gone.m4a")), new IOException("gone"));
        dataStore().edit().putString("k1sound1", "/sdcard/Music/gone.m4a").putString("k1sound2", "/sdcard/Music/two.m4a").commit();
        PlaySoundActivity activity = fire("k1");
        assertNull(activity.finalMediaPlayer3);
        assertNotNull(shown(activity));

        activity.findViewById(R.id.play_image).performClick();
        ShadowMediaPlayer second = shadowOf(activity.finalMediaPlayer23);
        assertEquals(DataSource.toDataSource(app(), Uri.parse("file:///sdcard/Music/two.m4a")), second.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, second.getState());
        activity.findViewById(R.id.play_image).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, second.getState());
    }

    /**
     * type1 1 makes this a video alarm. The tap releases the standby sound and starts the stored
     * video in the VideoView. A touch on the video, not the tap itself, opens the list. With no
     * video stored, the tap opens the list directly.
     */
    @Test
    public void videoAlarmTapPlaysTheVideoAndATouchOpensTheList() throws IOException {
        ringing("k1", 1);
        Uri clip = MediaDocuments.add("video:1", "clip.mp4");
        dataStore().edit().putString("k1video", clip.toString()).commit();
        PlaySoundActivity activity = fire("k1");
        ShadowMediaPlayer standby = shadowOf(activity.finalMediaPlayer3);

        activity.findViewById(R.id.play_image).performClick();
        assertEquals(ShadowMediaPlayer.State.END, standby.getState());
        VideoView video = activity.findViewById(R.id.v);
        assertEquals(clip.toString(), shadowOf(video).getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertNull(nextStarted());
        video.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(MainActivity.class.getName(), nextStarted());

        dataStore().edit().remove("k1video").commit();
        boot();
        fire("k1").findViewById(R.id.play_image).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    /**
     * Four alarms a minute apart with alarmtimes 0 to 3. fields and amounts give the step each
     * should move by: none, a day, seven days and a month. After firing, the once alarm keeps its
     * time and is not registered again. Each other alarm stores its next time and has an alarm
     * registered at that time for its key.
     */
    @Test
    public void repeatingAlarmsRegisterTheirNextTimeWhenTheyFire() {
        long time = now + HOUR + 42_000;
        storeKeys("once", "daily", "weekly", "monthly");
        String[] keys = {"once", "daily", "weekly", "monthly"};
        for (int i = 0; i < keys.length; i++) {
            storeAlarm(keys[i], time + i * 60_000L, 1, 2);
            dataStore().edit().putString(keys[i] + "alarmtimes", String.valueOf(i)).commit();
        }
        boot();
        int[] fields = {0, Calendar.DATE, Calendar.DATE, Calendar.MONTH};
        int[] amounts = {0, 1, 7, 1};
        for (int i = 0; i < keys.length; i++) {
            fire(keys[i]);
            if (i == 0) {
                assertEquals(time, dataStore().getLong("oncealarm_time", 0));
                assertNull(alarmFor("once"));
                continue;
            }
            long expected = next(time + i * 60_000L, fields[i], amounts[i]);
            assertEquals(expected, dataStore().getLong(keys[i] + "alarm_time", 0));
            boolean registered = false;
            // Scans every scheduled alarm, since several keys are registered at once.
            for (ShadowAlarmManager.ScheduledAlarm alarm : scheduledAlarms()) {
                registered |= alarm.getTriggerAtMs() == expected && keys[i].equals(alarmIntent(alarm).getStringExtra("basenum_date"));
            }
            assertTrue(registered);
        }
    }

    /**
     * k2, due 30 seconds ahead, is cancelled when k1 fires and is not started at once. After 30
     * seconds of main-looper time, PlaySoundActivity is started for k2.
     */
    @Test
    public void anAlarmDueWithinAMinuteIsTakenOver() {
        storeKeys("k1", "k2");
        storeAlarm("k1", now + HOUR, 1, 2);
        storeAlarm("k2", now + 30_000, 1, 2);
        boot();
        assertNotNull(alarmFor("k2"));

        fire("k1");
        assertNull(alarmFor("k2"));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(PlaySoundActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("k2", next.getStringExtra("basenum_date"));
    }

    /**
     * An empty store registers nothing. Otherwise only alarms that are on and still ahead are
     * registered, here k1 alone.
     */
    @Test
    public void rebootRegistersOnlyTheAlarmsOnAndStillAhead() {
        boot();
        assertTrue(scheduledAlarms().isEmpty());

        storeKeys("k1", "k2", "k3");
        storeAlarm("k1", now + HOUR, 1, 2);
        storeAlarm("k2", now - HOUR, 1, 2);
        storeAlarm("k3", now + 2 * HOUR, 0, 1);
        boot();
        assertEquals(1, scheduledAlarms().size());
        assertEquals(now + HOUR, alarmFor("k1").getTriggerAtMs());
        assertNull(alarmFor("k2"));
        assertNull(alarmFor("k3"));
    }
}
