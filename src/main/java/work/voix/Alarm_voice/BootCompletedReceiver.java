/*
 * Re-registers the app's saved alarms after the device finishes booting, since the system has
 * dropped them. It reads the JSON list of alarm keys from the DataStore1 preferences. For each key
 * it looks up a time and an on/off flag in DataStore_set, under that key with "alarm_time" or
 * "onoff" appended. Each alarm that passes the check gets a broadcast PendingIntent aimed at
 * AlarmReceiver, built by getPendingIntent, and is handed to AlarmManager through the most exact
 * call the running API level offers.
 */
package work.voix.Alarm_voice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//再起動後に呼び出される
public class BootCompletedReceiver extends BroadcastReceiver {
    /**
     * Two stores are used: DataStore1 holds the JSON list of alarm keys, and DataStore_set holds
     * the per-alarm values under the key plus a suffix.
     */
    private SharedPreferences sharedPreferences;  //データストアの宣言
    private SharedPreferences dataStore;  //データストアの宣言
    private List<String> baseList = new ArrayList<>(); //「baseList」という変数を宣言(dataStoreに入れる用)
    Gson gson = new Gson();

    @Override
    public void onReceive(Context context, Intent intent) {
        //First check that the event is BOOT_COMPLETED
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {


            //データストアから読み込み7
            sharedPreferences   = context.getSharedPreferences("DataStore1", Context.MODE_PRIVATE);  //データストア
            dataStore   = context.getSharedPreferences("DataStore_set", Context.MODE_PRIVATE);  //データストア
            // getString gives null when nothing was ever saved, and Gson turns a null string into
            // a null list, which the next check replaces with an empty one.
            baseList = gson.fromJson(sharedPreferences.getString("baseListName7", null), new TypeToken<List>() {}.getType());  //JSonファイルから変数「baseList」に変換して入れる
            // 保存済みのリストがない場合は新しく作る
            if (baseList == null) {
                baseList = new ArrayList<>();
            }


            for(int i = 0; i< baseList.size(); i++) {  //i<listの個数分くりかえす
                // A key with no stored time reads as 0, which is never ahead of now, so that entry
                // is skipped.
                Long settime = dataStore.getLong(String.valueOf(baseList.get(i)) + "alarm_time", 0);  //セットした時刻を読み込み(List値でデータストアの値を区別・読み込み)
                Date nowtimes = new Date();  //現在の日時を取得
                // The system drops registered alarms on reboot. Only alarms switched on whose
                // times are still ahead are registered again; the others are left alone.
                if (settime > nowtimes.getTime() && dataStore.getInt(String.valueOf(baseList.get(i)) + "onoff", 0) != 0) {  //「設定時刻＞現在の時刻」だとき

                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  //AlarmManagerを取得
                    PendingIntent pendingIntent = getPendingIntent(settime, String.valueOf(baseList.get(i)), context);  //アラーム実行時のIntentを取得

                    //アラームセット、設定した時間にアラームが鳴るように设置
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // API 21 and up use setAlarmClock, API 19 and 20 use setExact, and older
                        // levels use set, which already fires at the exact time on those levels.
                        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(settime, null), pendingIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, settime, pendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, settime, pendingIntent);
                    }

                }

            }



        }
    }

    /**
     * Builds the broadcast for one alarm. The alarm time is set as the intent's type, so intents
     * for different times are not equal under Intent.filterEquals, which ignores extras. Without
     * it, every alarm would map to the same PendingIntent under request code 0, and
     * FLAG_CANCEL_CURRENT would cancel the earlier alarm. With it, only an existing intent for the
     * same time is cancelled and replaced, carrying the newest basenum_date.
     */
    private PendingIntent getPendingIntent(long alarmTimeMillis,String basenum_date, Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);

        //ブロードキャストレシーバに送るIntentにアラーム時間を指定

        intent.setType(String.valueOf(alarmTimeMillis));

        //ブロードキャストレシーバに送るIntentに保存ポイント名を保存
        intent.putExtra("basenum_date", basenum_date);
        intent.setClass(context, AlarmReceiver.class);

        //PendingIntentを作成
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }
}
