package work.voix.Alarm_voice;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Records the class name of the activity last resumed, so that AlarmReceiver can tell which
 * screen is in front. The name is "" until an activity has resumed.
 */
public class MyLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private static String currentActivityName = "";

    public static String getCurrentActivityName() {
        return currentActivityName;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivityName = activity.getClass().getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
