package work.voix.Alarm_voice;

import android.app.Application;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // 前面にあるアクティビティを取得する
        registerActivityLifecycleCallbacks(new MyLifecycleListener());
    }
}
