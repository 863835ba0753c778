/*
 * Runs off the main thread. doInBackground creates the album folder if needed and copies the body
 * of urls[0] into file_name.mp3 in 4096-byte chunks. It returns that file, or null once any
 * partial file is removed.
 */
package soft.elation.dev.mpb;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves the album's music from its URL as "E-Photobook Album/file_name.mp3" on external storage,
 * where photoslider and teaser play it from. A bad URL or a failed download leaves no file.
 */
public class MusicDownload extends AsyncTask<String, Void, File> {

    Context context;

    public MusicDownload(Context context) {
        this.context = context;
    }

    @Override
    protected File doInBackground(String... urls) {
        File folder = new File(Environment.getExternalStorageDirectory(), "E-Photobook Album");
        folder.mkdirs();
        File music = new File(folder, "file_name.mp3");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            // For an error status such as 404, getInputStream throws before the FileOutputStream
            // below is created, so no file is opened.
            InputStream input = conn.getInputStream();
            OutputStream output = new FileOutputStream(music);
            try {
                byte[] buffer = new byte[1024 * 4];
                int read;
                while ((read = input.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                }
            } finally {
                output.close();
                input.close();
            }
            return music;
        } catch (IOException | RuntimeException e) {
            Log.d("MusicDownload", "music not saved: " + e);
            // Removes whatever an interrupted copy wrote, so no truncated music is left to play.
            music.delete();
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
