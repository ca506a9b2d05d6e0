package work.voix.Alarm_voice;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** What the tests do as a user, and what they read back as the app stores it. */
final class Screens {

    private Screens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences dataStore() {
        return app().getSharedPreferences("DataStore_set", Context.MODE_PRIVATE);
    }

    static SharedPreferences baseListStore() {
        return app().getSharedPreferences("DataStore1", Context.MODE_PRIVATE);
    }

    /** Stores the alarm keys in baseListName7 as the app does (a JSON list). */
    static void storeKeys(String... keys) {
        baseListStore().edit().putString("baseListName7", new com.google.gson.Gson().toJson(keys)).commit();
    }

    static void storeAlarm(String key, long time, int onoff, int type1) {
        dataStore().edit().putLong(key + "alarm_time", time).putInt(key + "onoff", onoff)
                .putInt(key + "type1", type1).commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alarm list, as a user reaches it: the launch after the first (guide) launch. */
    static MainActivity alarmList() {
        MainActivityTest.launch();
        return MainActivityTest.launch();
    }

    static List<String> row(MainActivity activity, int position) {
        ListView listView = activity.findViewById(R.id.list_view);
        View row = listView.getAdapter().getView(position, null, listView);
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.time, R.id.onoff, R.id.type}) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    static void tapRow(ListView listView, int position) {
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        idle();
    }

    /** Picks an item of the dialog now on screen. */
    static void pick(int item) {
        ListView listView = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        listView.performItemClick(listView.getAdapter().getView(item, null, listView), item, item);
        idle();
    }

    static void pressButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    static List<ShadowAlarmManager.ScheduledAlarm> scheduledAlarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The intent a scheduled alarm will broadcast. */
    static Intent alarmIntent(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /** The alarm registered for the alarm key, or null. */
    static ShadowAlarmManager.ScheduledAlarm alarmFor(String key) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduledAlarms()) {
            if (key.equals(alarmIntent(alarm).getStringExtra("basenum_date"))) {
                return alarm;
            }
        }
        return null;
    }

    /** The time a repeating alarm moves on to: seconds dropped, then the interval added. */
    static long next(long time, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(field, amount);
        return calendar.getTimeInMillis();
    }
}
