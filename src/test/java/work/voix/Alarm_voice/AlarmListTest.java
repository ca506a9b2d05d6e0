/*
 * Robolectric tests of the alarm list screen, driving MainActivity through the Screens helpers.
 * Alarms are seeded with storeKeys and storeAlarm, the screen is opened, rows are tapped and menu
 * items picked. Then the rows shown, the stored values and the AlarmManager shadow's alarms are
 * checked. By the seeding, storeAlarm's third argument is the on flag (1 shows On) and the fourth
 * is the type (1 shows Video, 2 shows Image).
 */
package work.voix.Alarm_voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static work.voix.Alarm_voice.Screens.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    private static final long HOUR = 3600_000L;
    /**
     * Taken once per test instance, so all times in a test are relative to one instant.
     */
    private final long now = System.currentTimeMillis();

    /**
     * Formats to the minute in the default time zone, as the rows show times, so a stored
     * millisecond time can be compared with a row's text.
     */
    private static String text(long time) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(time));
    }

    private ListView listOf(MainActivity activity) {
        return activity.findViewById(R.id.list_view);
    }

    /**
     * Each of the six alarms covers one case. a1 is ahead and on, so it shows unchanged. a2 and a5
     * are past, on and repeating (alarmtimes 1 and 3), so opening the list moves them to their
     * next daily or monthly time, stores that time and registers it. a3 has time 0 and shows the
     * dashed placeholder. a4 is past, on and not repeating, so it shows Off, keeps its time and is
     * not registered. a6 repeats daily but is off, so its time moves while it stays Off and
     * unregistered.
     */
    @Test
    public void rowsShowTheStoredAlarmsAndRepeatingOnesMoveOn() {
        long ahead = now + HOUR;
        long past = now - 2 * HOUR - 17_000;
        storeKeys("a1", "a2", "a3", "a4", "a5", "a6");
        storeAlarm("a1", ahead, 1, 2);
        storeAlarm("a2", past, 1, 1);
        dataStore().edit().putString("a2alarmtimes", "1").commit();
        storeAlarm("a3", 0, 0, 2);
        storeAlarm("a4", past, 1, 2);
        storeAlarm("a5", past, 1, 1);
        dataStore().edit().putString("a5alarmtimes", "3").commit();
        storeAlarm("a6", past, 0, 2);
        dataStore().edit().putString("a6alarmtimes", "1").commit();

        MainActivity list = alarmList();

        assertEquals(Arrays.asList(text(ahead), "On", "Image"), row(list, 0));
        long daily = next(past, Calendar.DATE, 1);
        assertEquals(Arrays.asList(text(daily), "On", "Video"), row(list, 1));
        assertEquals(Arrays.asList("----/--/-- --:--", "Off", "Image"), row(list, 2));
        assertEquals(Arrays.asList(text(past), "Off", "Image"), row(list, 3));
        long monthly = next(past, Calendar.MONTH, 1);
        assertEquals(Arrays.asList(text(monthly), "On", "Video"), row(list, 4));
        assertEquals(Arrays.asList(text(daily), "Off", "Image"), row(list, 5));

        // The moved times are written back to the store, not only shown.
        assertEquals(daily, dataStore().getLong("a2alarm_time", 0));
        assertEquals(monthly, dataStore().getLong("a5alarm_time", 0));
        assertEquals(past, dataStore().getLong("a4alarm_time", 0));
        assertEquals(daily, alarmFor("a2").getTriggerAtMs());
        assertEquals(monthly, alarmFor("a5").getTriggerAtMs());
        assertNull(alarmFor("a4"));
        assertNull(alarmFor("a6"));
    }

    /**
     * On restart the list is rebuilt from the store: the on flag changed while the screen was
     * stopped is shown, and the row is not added a second time.
     */
    @Test
    public void returningToTheListShowsTheStoredOnOff() {
        storeKeys("k1");
        storeAlarm("k1", now + HOUR, 0, 2);
        MainActivityTest.launch();
        ActivityController<MainActivity> controller = MainActivityTest.start();
        controller.pause().stop();
        dataStore().edit().putInt("k1onoff", 1).commit();
        controller.restart().start().resume();
        idle();
        assertEquals(1, listOf(controller.get()).getAdapter().getCount());
        assertEquals("On", row(controller.get(), 0).get(1));
    }

    /**
     * Menu item 0 toggles on/off. Turning on an alarm that is ahead registers an alarm clock at
     * its time, aimed at AlarmReceiver, and turning it off cancels it. Turning on one that is past
     * leaves it Off, shows a toast and schedules nothing.
     */
    @Test
    public void onOffRegistersAndCancelsTheAlarmClock() {
        long ahead = now + HOUR;
        storeKeys("k1", "k2");
        storeAlarm("k1", ahead, 0, 2);
        storeAlarm("k2", now - HOUR, 0, 2);
        MainActivity list = alarmList();

        tapRow(listOf(list), 0);
        pick(0);
        assertEquals(1, dataStore().getInt("k1onoff", 0));
        assertEquals("On", row(list, 0).get(1));
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor("k1");
        assertEquals(ahead, alarm.getTriggerAtMs());
        assertEquals(ahead, alarm.getAlarmClockInfo().getTriggerTime());
        assertEquals(AlarmReceiver.class.getName(), alarmIntent(alarm).getComponent().getClassName());

        tapRow(listOf(list), 0);
        pick(0);
        assertEquals(0, dataStore().getInt("k1onoff", 1));
        assertEquals("Off", row(list, 0).get(1));
        assertNull(alarmFor("k1"));

        tapRow(listOf(list), 1);
        pick(0);
        assertEquals(0, dataStore().getInt("k2onoff", 1));
        assertEquals("Off", row(list, 1).get(1));
        assertEquals(list.getString(R.string.AlarmOffItispasttime), ShadowToast.getTextOfLatestToast());
        assertTrue(scheduledAlarms().isEmpty());
    }

    /**
     * Item 1 opens SetActivity with create "2" and records the row index as basenum. Item 2 flips
     * the stored type1 between 1 (Video) and 2 (Image).
     */
    @Test
    public void setOpensTheEditorAndImageVideoFlipsTheType() {
        storeKeys("k1", "k2");
        storeAlarm("k1", 0, 0, 2);
        storeAlarm("k2", 0, 0, 2);
        MainActivity list = alarmList();

        tapRow(listOf(list), 1);
        pick(1);
        Intent set = shadowOf(list).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("2", set.getStringExtra("create"));
        assertEquals(1, dataStore().getInt("basenum", -1));

        tapRow(listOf(list), 1);
        pick(2);
        assertEquals(1, dataStore().getInt("k2type1", 0));
        assertEquals("Video", row(list, 1).get(2));
        tapRow(listOf(list), 1);
        pick(2);
        assertEquals(2, dataStore().getInt("k2type1", 0));
        assertEquals("Image", row(list, 1).get(2));
    }

    /**
     * The key order MainActivity keeps, read back from the JSON array stored under baseListName7.
     */
    private List<String> storedKeys() {
        return Arrays.asList(new com.google.gson.Gson().fromJson(baseListStore().getString("baseListName7", null), String[].class));
    }

    /**
     * Item 3 moves a row up and item 4 moves it down, each swapping keys in the stored order.
     * Moving the first row up or the last row down changes nothing. The rows' On and type text
     * move with their keys, so k3 (On) lands at index 1 and k1 (Video) at index 2.
     */
    @Test
    public void upAndDownSwapRowsAndTheStoredOrder() {
        storeKeys("k1", "k2", "k3");
        storeAlarm("k1", 0, 0, 1);
        storeAlarm("k2", 0, 0, 2);
        storeAlarm("k3", now + HOUR, 1, 2);
        MainActivity list = alarmList();

        tapRow(listOf(list), 1);
        pick(3);
        assertEquals(Arrays.asList("k2", "k1", "k3"), storedKeys());
        assertEquals("Image", row(list, 0).get(2));
        assertEquals("Video", row(list, 1).get(2));

        tapRow(listOf(list), 0);
        pick(3);
        assertEquals(Arrays.asList("k2", "k1", "k3"), storedKeys());

        tapRow(listOf(list), 2);
        pick(4);
        assertEquals(Arrays.asList("k2", "k1", "k3"), storedKeys());

        tapRow(listOf(list), 1);
        pick(4);
        assertEquals(Arrays.asList("k2", "k3", "k1"), storedKeys());
        assertEquals("On", row(list, 1).get(1));
        assertEquals("Video", row(list, 2).get(2));
    }

    /**
     * Item 5 asks first. The neutral button keeps everything. The positive one removes the key,
     * its row, its registered alarm and the stored values under the key's prefix that are checked
     * here.
     */
    @Test
    public void deleteAsksThenRemovesTheAlarm() {
        long ahead = now + HOUR;
        storeKeys("k1", "k2");
        storeAlarm("k1", 0, 0, 2);
        storeAlarm("k2", ahead, 0, 1);
        dataStore().edit().putString("k2img1", "content://x/1").putString("k2sound1name", "a.mp3").commit();
        MainActivity list = alarmList();
        // Turned on first, so there is a registered alarm for the delete to cancel.
        tapRow(listOf(list), 1);
        pick(0);
        assertEquals(ahead, alarmFor("k2").getTriggerAtMs());

        tapRow(listOf(list), 1);
        pick(5);
        pressButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Arrays.asList("k1", "k2"), storedKeys());
        assertEquals(2, listOf(list).getAdapter().getCount());

        tapRow(listOf(list), 1);
        pick(5);
        pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("k1"), storedKeys());
        assertEquals(1, listOf(list).getAdapter().getCount());
        assertNull(alarmFor("k2"));
        assertFalse(dataStore().contains("k2alarm_time"));
        assertFalse(dataStore().contains("k2img1"));
        assertFalse(dataStore().contains("k2sound1name"));
        assertFalse(dataStore().contains("k2onoff"));
    }

    /**
     * In the button2222 menu, item 0 appends a new key, records its index 1 as basenum, opens
     * SetActivity with create "1" and sets MyApp's testString to "test". Items 1 to 6 open the
     * listed screens with the url extra given, or null where none is given. Item 7 starts nothing.
     */
    @Test
    public void menuCreatesAnAlarmAndOpensEachScreen() {
        storeKeys("k1");
        storeAlarm("k1", 0, 0, 2);
        MainActivity list = alarmList();

        list.findViewById(R.id.button2222).performClick();
        idle();
        pick(0);
        List<String> keys = storedKeys();
        assertEquals(2, keys.size());
        assertEquals(1, dataStore().getInt("basenum", -1));
        Intent create = shadowOf(list).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("1", create.getStringExtra("create"));
        assertEquals("test", ((MyApp) list.getApplication()).getTestString());

        Class<?>[] screens = {NewList.class, Starter3Activity.class, WebActivity.class,
                ExplanationActivity.class, WebActivity.class, MainActivity.class};
        String[] urls = {null, null, "https://alarm-app.example", null, "https://alarm-app.example/howtouse2/", null};
        for (int item = 1; item <= 6; item++) {
            list.findViewById(R.id.button2222).performClick();
            idle();
            pick(item);
            Intent started = shadowOf(list).getNextStartedActivity();
            assertEquals(screens[item - 1].getName(), started.getComponent().getClassName());
            assertEquals(urls[item - 1], started.getStringExtra("url"));
        }
        list.findViewById(R.id.button2222).performClick();
        idle();
        pick(7);
        assertNull(shadowOf(list).getNextStartedActivity());

        // Back is consumed: onKeyDown returns true and the list does not finish.
        assertTrue(list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(list.isFinishing());
    }
}
