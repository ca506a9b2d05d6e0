package work.voix.Alarm_voice;

import android.app.Application;

public class MyApp extends Application {

    // MainActivity sets it when an alarm is created; SetActivity reads it.
    private String testString;

    @Override
    public void onCreate() {
        super.onCreate();

        // 前面にあるアクティビティを取得する
        registerActivityLifecycleCallbacks(new MyLifecycleListener());
    }

    public String getTestString() {
        return testString;
    }

    public void setTestString(String testString) {
        this.testString = testString;
    }
}
