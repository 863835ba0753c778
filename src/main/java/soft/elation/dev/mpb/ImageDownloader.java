/*
 * Downloads one image URL into a file named by the caller inside the external "Image DOWNLOAD"
 * folder, and updates a status TextView before and after.
 */
package soft.elation.dev.mpb;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

// Routine to download an image without using an external library..
class ImageDownloader extends AsyncTask<String, Void, File> {
        String imageurl, name, limage;
        Context ctx;
        TextView tview;

        /**
         * limage names the last file of a batch; only the task whose name matches it sets the
         * completion text.
         */
        public ImageDownloader(Context ctx, String imageurl, String name, TextView tview, String limage) {
        this.imageurl = imageurl;
        this.name = name;
        this.ctx = ctx;
        this.tview = tview;
        this.limage = limage;
        }

        @Override
        protected void onPreExecute() {
       tview.setText("Downloading files... Please wait.");
        super.onPreExecute();
        }

        @Override
        protected File doInBackground(String... arg0) {

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root, "Image DOWNLOAD");

        myDir.mkdir();

        File mediaFile = new File(myDir, name);
            // An existing file is left untouched, and the task returns null without any network
            // access.
            if (mediaFile.exists()) {
            return null;
        } else {
            try {
            // Creates the empty file first; if that fails, nothing is downloaded.
            mediaFile.createNewFile();
        } catch (Exception e) {
            return null;
        }
            try {
            final URL Url = new URL(imageurl);

            final URLConnection conn = Url.openConnection();

            InputStream is = conn.getInputStream();

            final OutputStream output = new FileOutputStream(mediaFile);

            // Copies in 4 KiB chunks until read returns no more bytes.
            final byte[] buffer = new byte[1024 * 4];

            int read;

                while ((read = is.read(buffer)) > 0) {
                output.write(buffer, 0, read);
                }
                output.close();
                is.close();
            return mediaFile;
        } catch (FileNotFoundException e) {
            // On a failed read or write the partial file is deleted and null returned, so the file
            // is not treated as already present by a later run.
            mediaFile.delete();
            return null;
        } catch (IOException e) {
        // dont print
            mediaFile.delete();
        }

            return null;
        }

        }
@Override
        protected void onPostExecute(File result) {
        super.onPostExecute(result);
        // Runs on the main thread whatever the result, so the completion text appears even when
        // that last file was skipped or failed.
        if (name.equals(limage)) {
       tview.setText("Downloading complete.");
        }
        }
}
