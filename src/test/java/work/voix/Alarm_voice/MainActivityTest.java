/*
 * Drives MainActivity under Robolectric the way a launcher start would. start grants both storage
 * permissions, builds the activity from a MAIN/LAUNCHER intent, runs it through setup and drains
 * the main looper, so work posted during startup has run before any assertion. The single test
 * relies on state carried between launches: the first call to launch is expected to show the guide
 * frame with no list view, and a second call in the same test is expected to show the alarm list.
 */
package work.voix.Alarm_voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** A launch from the launcher, with the storage permissions the user has granted. */
    static MainActivity launch() {
        // Only the activity is returned and the controller is dropped, so the caller cannot drive
        // further lifecycle steps on this instance.
        return start().get();
    }

    /** The same launch, kept in hand to leave the screen and return to it. */
    static ActivityController<MainActivity> start() {
        // The permissions are granted before the activity is built, so they are already in place
        // when setup runs the lifecycle.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() moves the activity through create, start, resume and visible, so the returned
        // activity has its layout attached.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idling the main looper runs the tasks posted during the lifecycle, so the assertions see
        // their effects.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void firstLaunchShowsTheGuideThenTheListWithTheDefaultAlarm() {
        // On the guide screen the content holds a frame whose child 0 is the button and child 1
        // the text, and the child indexes below depend on that order.
        MainActivity guide = launch();
        assertNull(guide.findViewById(R.id.list_view));
        android.view.ViewGroup content = guide.findViewById(android.R.id.content);
        android.view.ViewGroup frame = (android.view.ViewGroup) content.getChildAt(0);
        Button button = (Button) frame.getChildAt(0);
        assertEquals("Tap here first", button.getText().toString());
        assertEquals(guide.getString(R.string.Pleasetap1ndtap), ((TextView) frame.getChildAt(1)).getText().toString());
        // The click only records the started intent on the shadow, which getNextStartedActivity
        // then returns.
        button.performClick();
        Intent web = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://alarm-app.example/howtouse2/", web.getStringExtra("url"));

        // This second launch is expected to show the list, which depends on what the first launch
        // left stored.
        MainActivity list = launch();
        ListView listView = list.findViewById(R.id.list_view);
        // A fresh install is expected to list exactly one row, reading dashes for the time, Off
        // and Image.
        assertEquals(1, listView.getAdapter().getCount());
        android.view.View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("----/--/-- --:--", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals("Off", ((TextView) row.findViewById(R.id.onoff)).getText().toString());
        assertEquals("Image", ((TextView) row.findViewById(R.id.type)).getText().toString());
        assertEquals("Menu", ((Button) list.findViewById(R.id.button2222)).getText().toString());
    }
}
