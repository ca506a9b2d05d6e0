/*
 * Shows a help screen with a banner ad, a button that opens PleaseActivity on a fixed page, and a
 * button that pops up a menu dialog at the top of the screen. Picking a menu item shows a centred
 * toast and starts another screen. The first item also creates a new alarm entry first: its key is
 * built from the current date and time, appended to the JSON list in DataStore1, and its index is
 * stored as basenum in DataStore_set before SetActivity starts with create set to "1". The ad is
 * hidden while the menu is open and shown again after a choice.
 */
package work.voix.Alarm_voice;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExplanationActivity extends AppCompatActivity {

    private MyApp myApp;
    private String message;
    /**
     * Editor for DataStore_set, prepared in onCreate and used only to store the index of a newly
     * created alarm.
     */
    SharedPreferences.Editor editor2;  //dataStore
    private SharedPreferences dataStore;  //データストアの宣言
    /**
     * Editor for DataStore1, prepared only when the create-alarm item is picked.
     */
    SharedPreferences.Editor editor;  //dataStoreに入れる用
    private SharedPreferences sharedPreferences;  //データストアの宣言
    private SharedPreferences dataStore0;  //データストアの宣言

    private AdView mAdView;
    private int basenum;

    List baseList = new ArrayList(); //「baseList」という変数を宣言(dataStoreに入れる用)
    Gson gson = new Gson();

    DownloadManager dl_manager;
    DownloadManager.Query query;
    String currentUrl;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explanation);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        // Opened once here so editor2 is ready before any menu choice needs it.
        dataStore            = getSharedPreferences("DataStore_set",MODE_PRIVATE);//データストアの宣言
        editor2              = dataStore.edit();  //dataStoreに入れる用


        // The banner starts loading as soon as the screen is created.
        mAdView = findViewById(R.id.adView);  //広告入れる場合必ず
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        Button button = findViewById(R.id.button10);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), PleaseActivity.class);
                intent.putExtra("url", "https://app-site.example/please/");
                startActivity(intent);
            }
        });




        Button button2222 = findViewById(R.id.button2222);
        button2222.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertCheck2();
            }
        });



    }




    private void alertCheck2(){


        // The position of each label in this array is the idx the click handler branches on, so
        // reordering the array changes what each choice does. Cancel, at index 7, matches no
        // branch.
        String[] alert_menu = {
                getResources().getString(R.string.Createalarm),getResources().getString(R.string.Freedownload),getString(R.string.Starterkit),getResources().getString(R.string.Movetowebsite),getResources().getString(R.string.Explanation),getResources().getString(R.string.Howtouse),getResources().getString(R.string.Alarmlist),getResources().getString(R.string.Cancel)
        };
        // With setCancelable(false), back and taps outside do not close the menu. Without it,
        // dismissing the dialog would leave the ad hidden, because only the click handler shows it
        // again.
        AlertDialog.Builder alert = new AlertDialog.Builder(ExplanationActivity.this).setCancelable(false);
        alert.setItems(alert_menu, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int idx) {
                if(idx==0) {
                    Toast toast = Toast.makeText(ExplanationActivity.this, getResources().getString(R.string.Selectcreatealarm), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0,0);
                    toast.show();

                    //データストアから読み込み7　3(直接Dataからとってくる場合)
                    sharedPreferences = getSharedPreferences("DataStore1", MODE_PRIVATE);//データストアの宣言
                    editor = sharedPreferences.edit();  //dataStoreに入れる用
                    // The list is re-read from storage here, so the new key is appended to what is
                    // currently saved rather than to a list loaded earlier.
                    baseList = gson.fromJson(sharedPreferences.getString("baseListName7", null), new TypeToken<List>() {}.getType());  //JSonファイルから変数「baseList」に変換して入れる
                    // 保存済みのリストがない場合は新しく作る
                    if (baseList == null) {
                        baseList = new ArrayList<>();
                    }


                    //日時で保存ポイントBを指定
                    Calendar calendar = Calendar.getInstance();
                    calendar.getTime();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day1 = calendar.get(Calendar.DATE);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);
                    // The key is year, zero-based month, day, hour, minute and second joined,
                    // each after the year padded to two digits. For example, hour 9 and minute 5
                    // give "0905" inside the key.
                    String set_date = String.format("%d%02d%02d%02d%02d%02d", year, month, day1, hour, minute, second);  //dataStoreの保存ポイント名(日時)
                    //セットするアラームのListをつくる
                    baseList.add(set_date);  //リストに入れる
                    // The whole list is written back as JSON under baseListName7, the same key
                    // BootCompletedReceiver reads after a reboot.
                    editor.putString("baseListName7",gson.toJson(baseList));  //JSonファイルに変換して「baseList」のデータを入れる
                    editor.apply();

                    // The new key was appended last, so its index is size minus one. For example,
                    // a list that had 3 keys now has 4, and basenum becomes 3.
                    editor2.putInt("basenum",baseList.size()-1);  //追加したアラームの位置を入れる
                    editor2.apply();  //dataStore完了


                    //画面移動
                    Intent intent2 = new Intent(getApplication(), SetActivity.class);
                    intent2.putExtra("create", "1");  //アラームの作成を示す
                    startActivity(intent2);

                }else if(idx==1){
                    Toast toast=Toast.makeText(ExplanationActivity.this,getResources().getString(R.string.Selectfreedownload),Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    Intent intent = new Intent(getApplication(), NewList.class);
                    startActivity(intent);

                } else if(idx==2){
                    Toast toast=Toast.makeText(ExplanationActivity.this,getResources().getString(R.string.Selectstarterkit),Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    Intent intent6 = new Intent(getApplication(), Starter3Activity.class);
                    startActivity(intent6);

                }else if(idx==3){
                    // Unlike the other branches, this toast reuses the menu label string itself.
                    Toast toast=Toast.makeText(ExplanationActivity.this,getResources().getString(R.string.Movetowebsite),Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    Intent intent = new Intent(getApplication(), WebActivity.class);
                    intent.putExtra("url", "https://app-site.example");
                    intent.putExtra("intentName", "app-site.example");
                    startActivity(intent);

                }else if(idx==4){
                    Toast toast=Toast.makeText(ExplanationActivity.this,getResources().getString(R.string.Explanation),Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    // Opens this same activity class again from its own menu.
                    Intent intent4 = new Intent(getApplication(), ExplanationActivity.class);
                    startActivity(intent4);

                }else if(idx==5){
                    Toast toast=Toast.makeText(ExplanationActivity.this,getResources().getString(R.string.Howtouse),Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    Intent intent3 = new Intent(getApplication(), WebActivity.class);
                    intent3.putExtra("url", "https://app-site.example/howtouse2/");
                    intent3.putExtra("intentName", "How to use");
                    startActivity(intent3);


                }else if(idx==6) {
                    Toast toast=Toast.makeText(ExplanationActivity.this,getResources().getString(R.string.Alarmscreen),Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    Intent intent55 = new Intent(getApplication(), MainActivity.class);
                    startActivity(intent55);

                }


                // Runs after every item, including Cancel, which has no branch of its own and only
                // closes the dialog.
                mAdView.setVisibility(View.VISIBLE);  //広告を再表示


            }
        });
        // Runs before the dialog is shown, so the ad stays hidden for as long as the menu is open.
        mAdView.setVisibility(View.INVISIBLE);  //メニュー表示中は広告を隠す


        AlertDialog alertDialog = alert.create();

        // 表示
        WindowManager.LayoutParams lp =
                alertDialog.getWindow().getAttributes();
        // The window attributes belong to the built dialog, so they can only be changed after
        // create(). TOP moves the dialog from the centre to the top of the screen.
        lp.gravity = Gravity.TOP;
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.show();
    }


    /**
     * These lifecycle overrides do nothing beyond calling the superclass.
     */
    public void onResume() {
        super.onResume();

    }

    public void onPause() {
        super.onPause();

    }

    public void onDestroy() {
        super.onDestroy();

    }

}
