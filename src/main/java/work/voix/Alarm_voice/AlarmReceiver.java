/*
 * Receives the broadcast fired by a saved alarm and opens PlaySoundActivity, passing on the
 * basenum_date extra that names which saved alarm went off.
 */
package work.voix.Alarm_voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver
{
    private static final String TAG = AlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(MyLifecycleListener.getCurrentActivityName().equals(PlaySoundActivity.NAME)) {  //もしアクテビティ既に起動していたら
        }

        String basenum_date=intent.getStringExtra("basenum_date");
        Intent startActivityIntent = new Intent( context , PlaySoundActivity.class ) ;
        startActivityIntent.putExtra("basenum_date", basenum_date);
        // NEW_TASK is needed because a receiver's context is not an activity. Without it,
        // startActivity from here would fail.
        startActivityIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP ) ;
        startActivityIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK ) ;
        startActivityIntent.addFlags( Intent.FLAG_ACTIVITY_MULTIPLE_TASK ) ;
        context.startActivity( startActivityIntent ) ;
    }
}
