/*
 * Downloads an image off the main thread and hands it to an ImageView. doInBackground opens a GET
 * connection to the first builder's URI and decodes the response body as a Bitmap. onPostExecute
 * then sets it on the main thread. Any failure, including a body that does not decode, yields null
 * and leaves the view as it was.
 */
package work.voix.Alarm_voice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the image at the given URL in the background and shows it in the ImageView.
 */
public class AsyncTaskHttpRequest extends AsyncTask<Uri.Builder, Void, Bitmap> {

    private ImageView imageView;

    public AsyncTaskHttpRequest(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(Uri.Builder... builder) {
        HttpURLConnection connection = null;
        try {
            // Only the first builder is used; any further arguments are ignored.
            URL url = new URL(builder[0].toString());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            try (InputStream inputStream = connection.getInputStream()) {
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Disconnects whether decoding succeeded or threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
