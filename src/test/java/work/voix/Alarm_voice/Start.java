package work.voix.Alarm_voice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import server.SiteServer;

/**
 * The app's start on this machine: starts the server stand-in (stubs/site), then launches
 * MainActivity as the launcher does, twice (the guide on the first launch, the alarm list after
 * it), prints the texts on the screen and saves a screenshot of each under target/.
 * Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        SiteServer.start();
        show(MainActivityTest.launch(), "target/start-1-guide.png");
        show(MainActivityTest.launch(), "target/start-2-list.png");
    }

    private static void show(MainActivity activity, String png) throws IOException {
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + png);
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
