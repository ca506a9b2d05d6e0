/*
 * Shows the saved alarms as a list and lets the user create, switch on or off, edit, reorder,
 * change the media type of and delete them. onCreate reads a JSON list of alarm keys from the
 * "DataStore1" preferences. Each key is a prefix for that alarm's entries in "DataStore_set":
 * time, on/off state, media type and repeat settings. Three parallel display lists (time text,
 * On/Off, media label) are built in key order and passed to ListViewAdapter. Every later action
 * changes the same index in all of them and in baseList, then saves the key list again. Scheduling
 * goes through register and unregister, whose AlarmManager broadcasts carry the alarm time as
 * their intent type.
 */
package work.voix.Alarm_voice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppLaunchChecker;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Tapping a row calls onItemClick, which opens the per-row menu in alertCheck. The button on the
 * normal start screen opens the general menu in alertCheck2.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * The "DataStore2" preferences. The shown code reads only its ALARM_TIME entry, in setupViews.
     */
    private SharedPreferences pref;

    /**
     * Row index saved by setPosition on each tap. moveAbove, moveBelow and deleteItem read it back
     * through getPosition.
     */
    private int tappedPosition = 0;

    private ActionBar actionBar;

    /**
     * The Application object. alertCheck2 passes a string through it just before it opens
     * SetActivity.
     */
    private MyApp myApp;

    private String message;

    private boolean menuCreateFlag;

    /**
     * dataStore holds the per-alarm entries, each named by alarm key plus a suffix.
     * sharedPreferences holds the ordered key list as JSON under "baseListName7".
     */
    private SharedPreferences dataStore, sharedPreferences;

    /**
     * Time text for each row, either "yyyy/MM/dd HH:mm" or a dashed placeholder when the stored
     * time is 0. Index i always describes the alarm whose key is baseList.get(i).
     */
    private ArrayList<String> arrayList;
    /**
     * "On" or "Off" for each row, at the same index as arrayList.
     */
    private ArrayList<String> arrayList1;
    private BaseAdapter adapter;

    /**
     * Media label for each row, either Image or Video, at the same index as the other two lists.
     */
    private ArrayList<String> arrayList2;

    private TextView textView555;

    private AdView mAdView;

    /**
     * Suffix added to an alarm key to name its trigger time in epoch milliseconds. setupViews also
     * uses it on its own as a key in pref.
     */
    public static final String ALARM_TIME = "alarm_time";

    /**
     * editor writes the key list, editor2 writes the per-alarm entries, and editor3 belongs to
     * pref.
     */
    SharedPreferences.Editor editor, editor2, editor3;

    /**
     * Row index used by the alertCheck listener and by deleteItem. It is set on each tap and again
     * at the start of deleteItem.
     */
    private int tapPosition;

    Gson gson = new Gson();

    /**
     * Alarm keys in display order. Each reorder or delete writes it back as JSON, so the order
     * survives a restart.
     */
    private List<String> baseList = new ArrayList<>();

    /**
     * Holds 0..n-1 only when a saved list was loaded. moveAbove and moveBelow swap its entries
     * along with the rows.
     */
    List<Integer> listPosition = new ArrayList<>();

    Calendar alarmCalendar = Calendar.getInstance();

    // 複数回繰り返しの設定用開始
    String repeatset, repeatFlag;

    Button button2;
    // 複数回繰り返しの設定用終了

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the rows from storage and moves repeating alarms that have passed forward by one
        // interval. It then attaches the adapter and shows either the normal screen or a first-run
        // layout built in code.
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);

        // アクションバーを非表示にする
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        // Opened before setupViews runs, because setupViews reads from it.
        pref = getSharedPreferences("DataStore2", Context.MODE_PRIVATE);
        editor3 = pref.edit();

        // Read_External_Storage_Permission設定用開始
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // On API 23 and above, both storage permissions are requested together with request
            // code 1 whenever either one is missing.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
        // Read_External_Storage_Permission設定用終了

        // sharedPreferences
        dataStore = getSharedPreferences("DataStore_set", Context.MODE_PRIVATE);
        // Editor for the per-alarm entries. Several branches below replace it with a fresh one
        // before they write.
        editor2 = dataStore.edit();
        // Key list store, read next by Gson into baseList.
        sharedPreferences = getSharedPreferences("DataStore1", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // GSONライブラリで保存済みのリストを読み込む
        baseList = gson.fromJson(sharedPreferences.getString("baseListName7", null), new TypeToken<List>() {}.getType());

        // A loaded list seeds listPosition with its indices in order, so its size matches the
        // number of rows.
        if (baseList != null) {
            for (int i = 0; i < baseList.size(); i++) {
                listPosition.add(i);
            }
        }

        // No saved list: this creates one alarm with a fresh key and default entries, so the
        // screen always starts with at least one row.
        if (baseList == null) {
            baseList = new ArrayList<>();

            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();

            int year1 = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int date_date = calendar.get(Calendar.DAY_OF_MONTH);

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);

            // The key is the year followed by the date and time fields, each padded to two digits.
            // MONTH is 0-based, so the third month adds "02", and 9:07:03 adds "090703". The same
            // key prefixes every per-alarm preference entry.
            String baseTime = String.format("%d%02d%02d%02d%02d%02d", year1, month, date_date, hour, minute, second);

            // The key is saved right away, so the next start finds a list and takes the else
            // branch.
            baseList.add(baseTime);

            editor.putString("baseListName7", gson.toJson(baseList));
            editor.apply();

            // One placeholder row for the new key: dashed time, Off, and the literal label
            // "Image".
            arrayList = new ArrayList<>();
            arrayList1 = new ArrayList<>();
            arrayList.add("----/--/-- --:--");
            arrayList1.add("Off");

            arrayList2 = new ArrayList<>();
            arrayList2.add("Image");

            // A stored time of 0 means no time set. The row loop shows it as the dashed
            // placeholder. type1 value 2 is the Image type.
            editor2.putLong(baseTime + ALARM_TIME, 0);
            editor2.putString(baseTime + "img", "R.mipmap.ic_launcher");

            editor2.putInt(baseTime + "type1", 2);
            editor2.apply();

        } else {
            // Saved list: the three display lists are rebuilt one alarm at a time, in key order.
            arrayList = new ArrayList<>();
            arrayList1 = new ArrayList<>();

            arrayList2 = new ArrayList<>();

            for (int i = 0; i < baseList.size(); i++) {
                // A missing time entry reads as 0, which goes to the placeholder branch below.
                Long settime = dataStore.getLong(String.valueOf(baseList.get(i)) + ALARM_TIME,0);
                Date nowtimes = new Date();

                // 複数回繰り返しの設定用開始
                if (settime <= nowtimes.getTime()) {
                    // Only alarms whose time is now or in the past reach here. A repeat type other
                    // than "0" and a flag still at 0 move the time forward once.
                    String basenum_date = String.valueOf(baseList.get(i));

                    // The flag is read as a long and turned into a string so it can be compared
                    // with "0". After a roll-forward it is stored as 1, so later starts leave this
                    // time alone until the flag is 0 again.
                    repeatFlag = String.valueOf(dataStore.getLong(basenum_date + "alarmtimes_flag",0));
                    repeatset = dataStore.getString(basenum_date + "alarmtimes","0");

                    if (!repeatset.equals("0")) {

                        if (repeatFlag.equals("0")) {
                            // Types 1, 2 and 3 add a day, a week or a month. Any other number
                            // matches no case and leaves the time unchanged.
                            int repeatType = Integer.parseInt(repeatset);
                            Calendar cal = Calendar.getInstance();
                            // Formatting and parsing again with this minute pattern cuts the
                            // stored time down to the minute. For example, 07:30:45.500 becomes
                            // 07:30:00.000 before the interval is added.
                            final DateFormat df3 = new SimpleDateFormat("yyyy/MM/dd HH:mm");

                            switch (repeatType) {
                                case 0: {
                                }
                                break;
                                case 1: {
                                    Date date = new Date(settime);
                                    String dataString2 = df3.format(date);
                                    Date date3;

                                    try {
                                        date3 = df3.parse(dataString2);
                                        cal.setTime(date3);

                                        // 1日後に再設定する
                                        cal.add(Calendar.DATE, 1);
                                        // The new value replaces settime, so the text and On/Off
                                        // below use the moved time. Only one interval is added: a
                                        // daily alarm missed for three days is still in the past
                                        // and shows Off.
                                        settime = cal.getTimeInMillis();

                                        // A fresh editor is used for the three writes that follow.
                                        editor2 = dataStore.edit();
                                        editor2.putLong(basenum_date + ALARM_TIME, settime);
                                        editor2.putLong(basenum_date + "alarmtimes_flag", 1);
                                        editor2.apply();
                                        // The new time is saved and then scheduled while the
                                        // alarm is on. Its PendingIntent type carries the new
                                        // time, so a later unregister has to use this same
                                        // stored value.
                                        if (dataStore.getInt(basenum_date + "onoff", 0) != 0) {
                                            register(settime, basenum_date);
                                        }
                                    } catch (ParseException e) {
                                        // A parse failure leaves settime and the stored values as
                                        // they were.
                                        e.printStackTrace();
                                    }
                                }

                                break;
                                case 2: {
                                    Date date = new Date(settime);
                                    String dataString2 = df3.format(date);
                                    Date date3;

                                    try {
                                        date3 = df3.parse(dataString2);
                                        cal.setTime(date3);

                                        // 1週間後に再設定する
                                        cal.add(Calendar.DATE, 7);
                                        // Weekly repeat: for example, an alarm at 07:30 eight days
                                        // ago moves to 07:30 yesterday, which is still past and so
                                        // shows Off.
                                        settime = cal.getTimeInMillis();

                                        editor2 = dataStore.edit();
                                        editor2.putLong(basenum_date + ALARM_TIME, settime);
                                        editor2.putLong(basenum_date + "alarmtimes_flag", 1);
                                        editor2.apply();
                                        if (dataStore.getInt(basenum_date + "onoff", 0) != 0) {
                                            register(settime, basenum_date);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                break;
                                case 3: {
                                    Date date = new Date(settime);
                                    String dataString2 = df3.format(date);
                                    Date date3;

                                    try {
                                        date3 = df3.parse(dataString2);
                                        cal.setTime(date3);

                                        // 1ヶ月後に再設定する
                                        cal.add(Calendar.MONTH, 1);
                                        // Calendar.add clamps the day of the month. For example,
                                        // the 31st moves to the last day of a following month that
                                        // has only 30 days.
                                        settime = cal.getTimeInMillis();

                                        editor2 = dataStore.edit();
                                        editor2.putLong(basenum_date + ALARM_TIME, settime);
                                        editor2.putLong(basenum_date + "alarmtimes_flag", 1);
                                        editor2.apply();
                                        if (dataStore.getInt(basenum_date + "onoff", 0) != 0) {
                                            register(settime, basenum_date);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                break;
                            }
                        }
                    }
                }
                // 複数回繰り返しの設定用終了

                String dataString2;

                // Time 0 shows the same placeholder that the first-run row uses.
                if (settime == 0) {
                    dataString2 = "----/--/-- --:--";
                    arrayList.add(dataString2);
                } else {
                    // Minute pattern, matching the one used when repeats are moved forward.
                    final DateFormat df2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    Date date = new Date(settime);
                    dataString2 = df2.format(date);
                    arrayList.add(dataString2);
                }

                // A missing on/off entry reads as 0, which means Off.
                int onnoff = dataStore.getInt(String.valueOf(baseList.get(i)) + "onoff",0);

                // A row shows On only when it is enabled and its time is still ahead. An enabled
                // alarm whose time has passed shows Off, but its stored onoff value is not
                // changed.
                if (onnoff == 0) {
                    arrayList1.add("Off");
                } else {
                    Long currentdate = System.currentTimeMillis();

                    if (settime > currentdate) {
                        arrayList1.add("On");
                    } else {
                        arrayList1.add("Off");
                    }
                }

                // type1 value 1 means Video and 2 means Image. A missing value (0) or any other
                // value shows as Image and is rewritten as 2, so the stored value matches the
                // label.
                int type = dataStore.getInt(String.valueOf(baseList.get(i)) + "type1",0);

                if (type == 0){
                    arrayList2.add(getResources().getString(R.string.Image));

                    editor2.putInt(String.valueOf(baseList.get(i)) + "type1",2);
                    editor2.apply();
                } else if (type == 2) {
                    arrayList2.add(getResources().getString(R.string.Image));
                } else if (type == 1) {
                    arrayList2.add(getResources().getString(R.string.Video));
                } else {
                    arrayList2.add(getResources().getString(R.string.Image));

                    editor2.putInt(String.valueOf(baseList.get(i)) + "type1",2);
                    editor2.apply();
                }
            }
        }

        ListView listView = findViewById(R.id.list_view);

        // The adapter gets the three lists themselves. Later code changes them in place, then
        // either calls notifyDataSetChanged or builds a new adapter.
        adapter = new ListViewAdapter(getApplicationContext(),R.layout.list, arrayList, arrayList1, arrayList2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The cast holds only if the manifest's application class is MyApp.
        myApp = (MyApp)this.getApplication();

        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();

        setupViews();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        if(!TextUtils.isEmpty(refreshedToken)) {
        }

        // 初回起動時は使い方の案内画面を表示する
        if (AppLaunchChecker.hasStartedFromLauncher(this)) {
            // Normal screen: the banner ad loads and button2222 opens the general menu. mAdView is
            // assigned only in this branch, and both menus hide and show it.
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // The only way into alertCheck2 is this button.
            Button button2222 = findViewById(R.id.button2222);

            button2222.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.alertCheck2();
                }
            });
        } else {
            // Records this launcher start, so the next start takes the normal branch. This run
            // replaces the screen with a layout built in code.
            AppLaunchChecker.onActivityCreate(this);

            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();

            Point realSize = new Point();
            // getRealSize measures the full display, including system bars, in pixels.
            disp.getRealSize(realSize);

            int realScreenWidth = realSize.x;
            int y = realSize.y;

            FrameLayout layout = new FrameLayout(this);
            // This replaces activity_main, so its list view and ad view are no longer found.
            // onRestart checks for a null list view for this reason.
            setContentView(layout);

            Button button1 = new Button(this);
            button1.setText(getResources().getString(R.string.tap1nd));

            // The button width is the display width minus 50 px on each side. For example, a
            // display 1080 px wide gives a button 980 px wide.
            int deviceWidth = realScreenWidth - 100;
            int deviceHeight = 150;

            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(deviceWidth, deviceHeight);
            layoutParams1.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams1.leftMargin = 50;
            layoutParams1.topMargin = 50;
            layout.addView(button1, layoutParams1);

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the how-to page in WebActivity, with a title passed as "intentName".
                    Intent intent31 = new Intent(getApplication(), WebActivity.class);
                    intent31.putExtra("url", "https://alarm-app.example/howtouse2/");
                    intent31.putExtra("intentName", "How to use");
                    startActivity(intent31);
                }
            });

            // A top margin of 200 px equals the button's 50 px margin plus its 150 px height, so
            // the text starts just below the button.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(deviceWidth, 500);
            lp.leftMargin = 50;
            lp.topMargin = 200;

            TextView textView = new TextView(this);
            String str = getResources().getString(R.string.Pleasetap1ndtap);
            textView.setText(str);
            textView.setTextColor(Color.rgb(0, 0, 170));
            // 20 density-independent pixels, so the text is the same physical size on all screen
            // densities.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            layout.addView(textView, lp);
        }
    }

    /**
     * General menu. The index of the tapped entry matches its place in alert_menu, from 0 for
     * Createalarm to 7 for Cancel. Back and outside taps cannot close the menu.
     */
    private void alertCheck2() {
        String[] alert_menu = {
                getResources().getString(R.string.Createalarm),
                getResources().getString(R.string.Freedownload),
                getString(R.string.Starterkit),
                getResources().getString(R.string.Movetowebsite),
                getResources().getString(R.string.Explanation),
                getResources().getString(R.string.Howtouse),
                getResources().getString(R.string.Alarmlist),
                getResources().getString(R.string.Cancel)
        };

        // setCancelable(false) means one of the menu entries is the only way to close it.
        AlertDialog.Builder alert = new AlertDialog.Builder(this).setCancelable(false);

        alert.setItems(alert_menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int idx) {
                // Create: a new key is added to baseList and saved, then SetActivity opens in
                // create mode. No display row is added here.
                if (idx == 0) {
                    Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.Selectcreatealarm), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Calendar calendar = Calendar.getInstance();
                    Date date = calendar.getTime();

                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int date_date = calendar.get(Calendar.DAY_OF_MONTH);

                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);

                    // Built the same way as the key in onCreate, so new alarms share its padded
                    // format.
                    String baseTime = String.format("%d%02d%02d%02d%02d%02d", year, month, date_date, hour, minute, second);

                    // Keys come from the clock to the second. Two creations in the same second
                    // give equal keys, and those two entries then share one set of stored values.
                    baseList.add(baseTime);

                    editor.putString("baseListName7", gson.toJson(baseList));
                    editor.apply();

                    // Before this point arrayList held one row per key, so its size is the index
                    // of the key just added. SetActivity receives that index through "basenum".
                    editor2.putInt("basenum",arrayList.size());
                    editor2.apply();

                    message = "test";

                    // The string is set on the application object before SetActivity starts.
                    myApp.setTestString(message);

                    Intent intent2 = new Intent(getApplication(), SetActivity.class);
                    // "create" is "1" here for a new alarm, against "2" for editing in alertCheck.
                    intent2.putExtra("create", "1");

                    startActivity(intent2);
                } else if (idx == 1) {
                    Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.Selectfreedownload), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    // Each remaining entry shows a toast and then starts its own activity.
                    Intent intent = new Intent(getApplication(), NewList.class);
                    startActivity(intent);
                } else if (idx == 2) {
                    Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.Selectstarterkit), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Intent intent6 = new Intent(getApplication(), Starter3Activity.class);
                    startActivity(intent6);

                } else if (idx == 3) {
                    Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.Movetowebsite), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Intent intent3 = new Intent(getApplication(), WebActivity.class);
                    intent3.putExtra("url", "https://alarm-app.example");
                    intent3.putExtra("intentName", "Alarm App");

                    startActivity(intent3);
                } else if (idx == 4) {
                    Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.Explanation), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Intent intent4 = new Intent(getApplication(), ExplanationActivity.class);
                    startActivity(intent4);
                } else if (idx == 5) {
                    Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.Howtouse), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Intent intent31 = new Intent(getApplication(), WebActivity.class);
                    intent31.putExtra("url", "https://alarm-app.example/howtouse2/");
                    intent31.putExtra("intentName", "How to use");
                    startActivity(intent31);
                } else if (idx == 6) {
                    Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.Alarmscreen), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    // Starts a new MainActivity on top of this one, which builds its list again
                    // from storage.
                    Intent intent55 = new Intent(getApplication(), MainActivity.class);
                    startActivity(intent55);
                }

                // The ad comes back for every entry except Create, which leaves the screen.
                if (idx != 0) {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Hidden while the menu is open. The listener above decides whether it appears again.
        mAdView.setVisibility(View.INVISIBLE);

        AlertDialog alertDialog = alert.create();

        // Moves the dialog window to the top of the screen.
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.gravity = Gravity.TOP;

        alertDialog.getWindow().setAttributes(lp);
        alertDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        // On return, only the On/Off column is worked out again from the stored values. The time
        // text and media labels keep their current contents.
        super.onRestart();

        // Clearing and refilling keeps exactly one On/Off entry per key.
        arrayList1.clear();
        for (int i = 0; i < baseList.size(); i++) {
            Long settime = dataStore.getLong(String.valueOf(baseList.get(i)) + ALARM_TIME, 0);

            int onnoff = dataStore.getInt(String.valueOf(baseList.get(i)) + "onoff",0);

            if (onnoff == 0) {
                arrayList1.add("Off");
            } else {
                Long currentdate = System.currentTimeMillis();

                if (settime > currentdate) {
                    arrayList1.add("On");
                } else {
                    arrayList1.add("Off");
                }
            }

        }

        ListView listView = findViewById(R.id.list_view);
        adapter = new ListViewAdapter(getApplicationContext(), R.layout.list, arrayList, arrayList1, arrayList2);

        // The list view is missing when the first-run layout replaced the content.
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // The row is stored in both tapPosition and, through setPosition, tappedPosition.
        tapPosition = position;

        // The row's time text becomes the title of the dialog.
        String item = arrayList.get(position);

        setPosition(position);

        alertCheck(item);
    }

    private void setPosition(int position){

        tappedPosition = position;
    }

    private int getPosition(){
        return tappedPosition;
    }

    /**
     * Per-row menu. Index 0 switches on or off, 1 edits, 2 switches the media type, 3 and 4 move
     * the row up and down, 5 deletes and 6 cancels.
     */
    private void alertCheck(String item) {
        String[] alert_menu = {"On/Off", getResources().getString(R.string.Set), getResources().getString(R.string.ImageVideo), "\u2191", "\u2193", getResources().getString(R.string.Delete), getResources().getString(R.string.Cancel)};

        AlertDialog.Builder alert = new AlertDialog.Builder(this).setCancelable(false);

        alert.setTitle(item);

        alert.setItems(alert_menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int idx) {
                if (idx == 0) {
                    // The default here is 2, not 0, so an alarm with no stored onoff value goes to
                    // the Error toast.
                    int onnoff = dataStore.getInt(String.valueOf(baseList.get(tapPosition)) + "onoff", 2);

                    if (onnoff == 0){
                        Long settime = dataStore.getLong(String.valueOf(baseList.get(tapPosition)) + ALARM_TIME, 0);

                        Date nowDate1 = new Date();

                        // An alarm can be switched on only while its time is ahead. A past or
                        // unset time shows the past-time toast and stays Off.
                        if (settime > nowDate1.getTime()) {

                            // The state is saved and the row marked On before the alarm is
                            // scheduled.
                            editor2.putInt(baseList.get(tapPosition) + "onoff", 1);
                            editor2.apply();

                            arrayList1.set(tapPosition, "On");

                            if (settime != 0) {

                                register(settime, String.valueOf(baseList.get(tapPosition)));

                                Toast toast2 = Toast.makeText(MainActivity.this, getResources().getString(R.string.AlarmOn), Toast.LENGTH_SHORT);
                                toast2.setGravity(Gravity.CENTER, 0, 0);
                                toast2.show();
                            }
                        } else {
                            Toast toast2 = Toast.makeText(MainActivity.this, getResources().getString(R.string.AlarmOffItispasttime), Toast.LENGTH_SHORT);
                            toast2.setGravity(Gravity.CENTER, 0, 0);
                            toast2.show();

                        }

                    } else if (onnoff == 1) {

                        // Switching off saves 0, marks the row Off and cancels the alarm by its
                        // stored time.
                        editor2.putInt(baseList.get(tapPosition) + "onoff",0);
                        editor2.apply();

                        arrayList1.set(tapPosition,"Off");

                        Long settime = dataStore.getLong(String.valueOf(baseList.get(tapPosition)) + ALARM_TIME,0);

                        if (settime != 0) {

                            // unregister finds the alarm by the time string in the intent type, so
                            // it must get the same time that register used.
                            unregister(settime);

                            Toast toast2 = Toast.makeText(MainActivity.this, getResources().getString(R.string.AlarmOff), Toast.LENGTH_SHORT);
                            toast2.setGravity(Gravity.CENTER, 0, 0);
                            toast2.show();
                        }
                    } else {
                        Toast toast2 = Toast.makeText(MainActivity.this, "Error", Toast.LENGTH_SHORT);
                        toast2.setGravity(Gravity.CENTER, 0, 0);
                        toast2.show();
                    }

                    ListView listView = findViewById(R.id.list_view);

                    // A new adapter is built over the same lists to redraw the row.
                    adapter = new ListViewAdapter(getApplicationContext(), R.layout.list, arrayList, arrayList1, arrayList2);
                    listView.setAdapter(adapter);

                } else if (idx == 1) {
                    // The row index goes to SetActivity through "basenum", with "create" set to
                    // "2".
                    editor2.putInt("basenum",tapPosition);
                    editor2.apply();

                    Intent intent = new Intent(getApplication(), SetActivity.class);

                    intent.putExtra("create", "2");

                    startActivity(intent);
                } else if (idx == 2) {
                    // Switches the type: a stored 2 or 0 (Image) becomes 1 (Video), and a stored 1
                    // or any other value becomes 2 (Image). The label and the stored value change
                    // together.
                    int type = dataStore.getInt(String.valueOf(baseList.get(tapPosition)) + "type1",0);

                    if (type == 2) {
                        editor2.putInt(String.valueOf(baseList.get(tapPosition)) + "type1",1);
                        editor2.apply();

                        arrayList2.set(tapPosition, getResources().getString(R.string.Video));
                    } else if (type == 0) {
                        editor2.putInt(String.valueOf(baseList.get(tapPosition)) + "type1",1);
                        editor2.apply();

                        arrayList2.set(tapPosition, getResources().getString(R.string.Video));
                    } else if (type == 1) {
                        editor2.putInt(String.valueOf(baseList.get(tapPosition)) + "type1",2);
                        editor2.apply();

                        arrayList2.set(tapPosition, getResources().getString(R.string.Image));
                    } else {
                        editor2.putInt(String.valueOf(baseList.get(tapPosition)) + "type1",2);
                        editor2.apply();

                        arrayList2.set(tapPosition, getResources().getString(R.string.Image));
                    }

                    ListView listView = findViewById(R.id.list_view);
                    adapter = new ListViewAdapter(getApplicationContext(), R.layout.list, arrayList, arrayList1, arrayList2);
                    listView.setAdapter(adapter);
                } else if (idx == 3){

                    // Moves the tapped row up, using the index saved by setPosition.
                    moveAbove();
                } else if (idx == 4){
                    moveBelow();
                } else if(idx == 5){

                    // Deletion waits for a second confirmation dialog.
                    deleteCheck();
                }

                // The ad comes back for switching, type, moves and cancel. Edit leaves the screen.
                // Delete brings it back from the confirmation buttons.
                if (idx == 0 || idx == 2 || idx == 3 || idx == 4 || idx == 6) {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });

        mAdView.setVisibility(View.INVISIBLE);

        AlertDialog alertDialog = alert.create();

        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.gravity = Gravity.TOP;

        alertDialog.getWindow().setAttributes(lp);
        alertDialog.show();
    }

    private void deleteCheck() {

        // Yes deletes the alarm at the tapped row and shows the ad again. No only shows the ad
        // again.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // アラートダイアログのタイトルを設定します
        alertDialogBuilder.setTitle(getResources().getString(R.string.Delete));
        // アラートダイアログのメッセージを設定します
        alertDialogBuilder.setMessage(getResources().getString(R.string.Doyoureallywanttodeletethis));
        // アラートダイアログの肯定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // deleteItem reads the row from tappedPosition, which onItemClick set before this
                // dialog opened.
                deleteItem();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        // アラートダイアログの中立ボタン（No）がクリックされた時に呼び出されるコールバックリスナーを登録します
        alertDialogBuilder.setNeutralButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        // アラートダイアログのキャンセルが可能かどうかを設定します
        alertDialogBuilder.setCancelable(true);
        AlertDialog alertDialog = alertDialogBuilder.create();
        // アラートダイアログを表示します
        alertDialog.show();
    }

    // 選択したものを上に動かす処理
    private void moveAbove() {
        // Swaps the tapped row with the one above it in every parallel list and in baseList, then
        // saves the key order. For example, tapping row 2 of [a, b, c] gives [a, c, b]. Stored
        // values are named by key, so they follow the alarm.
        int position = getPosition();

        // Row 0 has nothing above it and stays where it is.
        if (position > 0) {
            String str = arrayList.get(position - 1);
            arrayList.set(position - 1,arrayList.get(position));
            arrayList.set(position, str);

            int inttmp = listPosition.get(position - 1);
            listPosition.set(position - 1,listPosition.get(position));
            listPosition.set(position,inttmp);

            String onofftmp = arrayList1.get(position - 1);
            arrayList1.set(position - 1,arrayList1.get(position));
            arrayList1.set(position,onofftmp);

            String imagevideo = arrayList2.get(position - 1);
            arrayList2.set(position - 1,arrayList2.get(position));
            arrayList2.set(position,imagevideo);

            String listtmp = baseList.get(position - 1);
            baseList.set(position - 1,baseList.get(position));
            baseList.set(position,listtmp);

            // Saving the key list keeps the new order after a restart.
            editor.putString("baseListName7", gson.toJson(baseList));
            editor.apply();
        }

        // The adapter is told to redraw even when nothing moved.
        adapter.notifyDataSetChanged();
    }

    // 選択したものを下に動かす処理
    private void moveBelow() {

        int position = getPosition();

        // The last row has nothing below it and stays where it is.
        if (position < arrayList.size() - 1) {
            String str = arrayList.get(position + 1);

            arrayList.set(position + 1,arrayList.get(position));
            arrayList.set(position, str);

            int inttmp = listPosition.get(position + 1);
            listPosition.set(position + 1,listPosition.get(position));
            listPosition.set(position,inttmp);

            String onofftmp = arrayList1.get(position + 1);
            arrayList1.set(position + 1,arrayList1.get(position));
            arrayList1.set(position,onofftmp);

            String imagevideo = arrayList2.get(position + 1);
            arrayList2.set(position + 1,arrayList2.get(position));
            arrayList2.set(position,imagevideo);

            String listtmp = baseList.get(position + 1);
            baseList.set(position + 1,baseList.get(position));
            baseList.set(position,listtmp);

            // The new key order is saved in the same way as in moveAbove.
            editor.putString("baseListName7", gson.toJson(baseList));
            editor.apply();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Cancels the alarm, removes its row from the three display lists, removes its stored entries
     * and finally removes its key from baseList.
     */
    private void deleteItem() {

        int position = getPosition();

        tapPosition = position;

        Long settime = dataStore.getLong(String.valueOf(baseList.get(tapPosition)) + ALARM_TIME,0);

        // A missing time reads as 0 and is passed to unregister as it is.
        unregister(settime);

        // Each display list loses the same index, so the rows stay lined up with baseList.
        if (arrayList != null) {
            arrayList.remove(tapPosition);
        }

        if (arrayList1 != null) {
            arrayList1.remove(tapPosition);
        }
        if (arrayList2 != null) {
            arrayList2.remove(tapPosition);
        }

        // The entries are removed while the key is still at tapPosition. Removing it from baseList
        // first would build these names from the next alarm's key. Each commit writes before the
        // next removal starts.
        dataStore.edit().remove(String.valueOf(baseList.get(tapPosition)) + ALARM_TIME).commit();

        dataStore.edit().remove(String.valueOf(baseList.get(tapPosition)) + "img1name").commit();
        dataStore.edit().remove(String.valueOf(baseList.get(tapPosition)) + "sound1name").commit();
        dataStore.edit().remove(String.valueOf(baseList.get(tapPosition)) + "img2name").commit();
        dataStore.edit().remove(String.valueOf(baseList.get(tapPosition)) + "sound2name").commit();

        dataStore.edit().remove(String.valueOf(baseList.get(tapPosition)) + "videoname").commit();

        dataStore.edit().remove(String.valueOf(baseList.get(tapPosition)) + "img1").commit();
        dataStore.edit().remove(String.valueOf(baseList.get(tapPosition)) + "sound1").commit();
        dataStore.edit().remove(String.valueOf(baseList.get(tapPosition)) + "img2").commit();
        dataStore.edit().remove(String.valueOf(baseList.get(tapPosition)) + "sound2").commit();
        dataStore.edit().remove(String.valueOf(baseList.get(tapPosition)) + "onoff").commit();

        // The key is removed only after all its entries are gone, and then the shorter list is
        // saved.
        baseList.remove(tapPosition);

        editor.putString("baseListName7", gson.toJson(baseList));
        editor.apply();

        // The adapter already holds the shortened lists, so a redraw is enough.
        adapter.notifyDataSetChanged();
    }

    private void setupViews() {
        // Reads the top-level ALARM_TIME entry of "DataStore2", which is 48 when missing. For any
        // nonzero value it builds a Date and a formatter, and nothing on screen changes.
        long alarmTime = pref.getLong(ALARM_TIME, 48);

        if (alarmTime != 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = new Date(alarmTime);

        }
    }

    /**
     * Schedules a wakeup broadcast to AlarmReceiver at alarmTimeMillis, carrying the alarm key.
     */
    private void register(long alarmTimeMillis, String basenum_date) {
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        // A PendingIntent with the same time replaces one already registered.
        PendingIntent pendingIntent = getPendingIntent(alarmTimeMillis, basenum_date);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21 and above use setAlarmClock, which fires at the exact time. The show intent
            // is null.
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(alarmTimeMillis, null), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 and 20 use setExact. Older versions use set, which was exact on those
            // versions.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTimeMillis, pendingIntent);
        }
        else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTimeMillis, pendingIntent);
        }

    }

    private void unregister(long alarmTimeMillis) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The intent is rebuilt with the same component, type and request code as in
        // getPendingIntent. PendingIntent matching ignores extras, so the alarm key is not needed.
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setType(String.valueOf(alarmTimeMillis));

        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);

        // Both the PendingIntent and any AlarmManager entry for it are cancelled.
        pendingIntent.cancel();
        alarmManager.cancel(pendingIntent);
    }

    private PendingIntent getPendingIntent(long alarmTimeMillis, String basenum_date) {
        Intent intent = new Intent(this, AlarmReceiver.class);
        // All alarms share request code 0, so the time string in the type is what tells them
        // apart. Two alarms set to the same millisecond share one PendingIntent, and the later
        // registration replaces the earlier one.
        intent.setType(String.valueOf(alarmTimeMillis));
        intent.putExtra("basenum_date",basenum_date);
        intent.setClass(this, AlarmReceiver.class);
        // FLAG_CANCEL_CURRENT drops a matching existing PendingIntent, so the new alarm key extra
        // is the one delivered.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back is consumed and does not close this screen. Other keys return false without being
        // passed to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            return true;
        }
        return false;
    }

}
