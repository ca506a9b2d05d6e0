/*
 * Acts as a content provider under the media documents authority, so code that receives
 * document-picker URIs can query names and open files inside a test. add writes a small PNG into
 * the app's files directory, registers the provider and records the file under its document id in
 * a static map. query and openFile read the document id back from the URI and look it up in that
 * same map. Because the map is static, every provider instance sees each document added before it.
 */
package work.voix.Alarm_voice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's media documents provider, which the system's document picker hands out URIs of:
 * each document is a file, named by its file name.
 */
public class MediaDocuments extends ContentProvider {

    /**
     * buildDocumentUri puts this authority into each returned URI. SetActivityTest shows that a
     * document under a different authority is refused.
     */
    static final String AUTHORITY = "com.android.providers.media.documents";
    /**
     * The map is keyed by document id: for example, image:42 maps to files/cat.png. Adding the
     * same id again replaces the file.
     */
    private static final Map<String, File> documents = new HashMap<>();

    /**
     * Registers the provider and a document: a small image file of the given name. Returns the URI
     * the picker gives for it.
     */
    static Uri add(String documentId, String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 bitmap is encoded so that the file decodes as an image, which the thumbnail
            // and the enlarged view need. Audio and video documents get these same bytes.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The provider is registered again on each add. The static map keeps the documents from
        // earlier adds reachable.
        Robolectric.setupContentProvider(MediaDocuments.class, AUTHORITY);
        documents.put(documentId, file);
        // The id is carried in the URI path, and getDocumentId reads it back in query and
        // openFile.
        return DocumentsContract.buildDocumentUri(AUTHORITY, documentId);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only _display_name is offered, whatever the projection asks for. An unknown id gives an
        // empty cursor rather than null, so callers see zero rows.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
        File file = documents.get(DocumentsContract.getDocumentId(uri));
        if (file != null) {
            cursor.addRow(new Object[]{file.getName()});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = documents.get(DocumentsContract.getDocumentId(uri));
        if (file == null) {
            // An unknown id fails with FileNotFoundException, which reaches the caller that is
            // opening the stream.
            throw new FileNotFoundException(uri.toString());
        }
        // The file is opened read-only, whatever mode is requested.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported, so anything that needs one must take it from elsewhere.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not supported: insert gives null, and delete and update report zero rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
