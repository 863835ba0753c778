/*
 * Shows an album's first photo and downloads every photo of the album into the external
 * "E-Photobook Album" folder as Image1.jpg, Image2.jpg and so on. onCreate reads the login values
 * from shared preferences and reads the album JSON, music link and teaser flag from the launching
 * intent. It then builds one URL per photo and hands them to DownloadTask, whose onPostExecute
 * saves each decoded bitmap under its position. Whether the file for the last photo exists is the
 * shared test for a finished album: it skips the download and gates autoview and manualshow. Back
 * and log-out clear database rows, delete the folder and restart the process.
 */
package soft.elation.dev.mpb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullImageActivity extends Activity {

    String company, arr, Music;
    public String Musicc;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    private ProgressDialog mProgressDialog;
    /**
     * Holds the running DownloadTask so the progress dialog's dismiss listener can cancel it; it
     * stays null when the album is already on disk.
     */
    private AsyncTask mMyTask;
    ImageView img;
    TextView tview;
    private ProgressDialog progress;
    private String[] FilePathStrings, FileNameStrings;
    private File[] listFile;
    File file;
    /**
     * Array of photo addresses without their scheme, set in onCreate; its length decides which
     * last file autoview, manualshow and onCreate look for.
     */
    JSONArray jr;
    String realurl;
    RequestQueue requestQueue;
    String RealUrl = "http://203.0.113.10/p1k_Album.aspx";
    String MYPRIFERENCE = "a", mainuser, mainpass;
    String IsTeaser;
    Handler handler = new Handler();
    File folder;
    File audiofolder;
    File rootDir = Environment.getExternalStorageDirectory();
    String url = "http://203.0.113.10/AppURL.aspx", userid = "", pass = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullimageview);



        requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        // mainuser and mainpass are read here and later placed in the share text built by
        // sendMessae.
        SharedPreferences sharedPreferences = getSharedPreferences(MYPRIFERENCE, MODE_PRIVATE);
        mainuser = sharedPreferences.getString("UserId", "");
        mainpass = sharedPreferences.getString("pass", "");
        realurl=sharedPreferences.getString("url", "");

        Intent in = getIntent();
        pass = in.getStringExtra("Password");
        userid = in.getStringExtra("getStudioMbNo");
        // Only "True" after trimming keeps the teaser flag; any other text is normalised to
        // "False", which is the value autoview tests.
        IsTeaser = in.getStringExtra("IsTeaser").trim();

        if (IsTeaser.equals("True") || IsTeaser.trim().equals(null)) {
            IsTeaser = "True";
        } else {
            IsTeaser = "False";
        }

        int height = getWindowManager().getDefaultDisplay().getHeight();

        img = (ImageView) findViewById(R.id.image);
        tview = (TextView) findViewById(R.id.tvimage);
        // The photo view takes half the display height, so a 1920 pixel display gives it 960.
        img.getLayoutParams().height = (height / 2);
        extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        folder = new File(extStorageDirectory, "E-Photobook Album");
        // mkdirs creates the album folder before any save; saveImageToInternalStorage also calls
        // mkdir on the same path.
        folder.mkdirs();
        audiofolder = new File(extStorageDirectory, "E-Audio");
        Intent i = getIntent();

        // Creates Image under the app cache directory, which the listing at the end of onCreate
        // reads.
        checkAndCreateDirectory("/Image");
        company = i.getStringExtra("company");
        arr = i.getStringExtra("arrimg");
        Music = i.getStringExtra("music").trim();

        // The music task starts only when file_name.mp3 is not yet in the album folder;
        // DeleteRecursive removes that file, so after back or log-out the task runs again.
        if (!new File(Environment.getExternalStorageDirectory().toString() + "/E-Photobook Album/file_name.mp3").exists()) {
            new MusicDownload(FullImageActivity.this).execute(Music);

        }



        // This horizontal dialog is shown by DownloadTask.onPreExecute and moved from 0 to 100 by
        // its progress updates; the back key and outside taps cannot dismiss it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("Downloading Album");
        mProgressDialog.setMessage("Please wait, we are downloading your image files...");
        mProgressDialog.setCancelable(false);
        // Any dismissal, including the one in DownloadTask.onPostExecute, asks the task to cancel
        // without interrupting its thread; doInBackground checks isCancelled after each photo.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMyTask.cancel(false);
            }
        });

        try {
            // The album text has the shape [{"arrimg":[...]}] as GithubAdapter builds it; only the
            // first object's arrimg array is used, and each entry is an address without its
            // scheme.
            JSONArray jr1 = new JSONArray(arr);
            JSONObject jrobj = jr1.getJSONObject(0);
            jr = jrobj.getJSONArray("arrimg");
            if (new File(folder + "/Image1.jpg").exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(folder + "/Image1.jpg");
                img.setImageBitmap(bmp);

            } else {
                Picasso.with(FullImageActivity.this).load("http://" + jr.getString(0))
                        .placeholder(R.drawable.loader)
                        .fit()
                        .into(img);
                if (img.getDrawable() == null) {
                    Toast.makeText(this, "Image Loading failed due to slow internet.", Toast.LENGTH_SHORT).show();
                    img.setImageResource(R.drawable.failed);
                }
            }
            // One URL per entry, in array order, so index i is later saved as Image(i+1).jpg.
            URL[] arrurl = new URL[jr.length()];
            for (int i1 = 0; i1 < jr.length(); i1++) {
                url = "http://" + jr.getString(i1);
                fileName = "Image" + (i1 + 1);
                // spaces are percent-encoded by hand before building the URL
                String urlString = "";
                // For example "host/a b.jpg" becomes "host/a%20b.jpg"; no other character is
                // encoded.
                for (char a : url.toCharArray()) {
                    if (a == ' ')
                        urlString += "%20";
                    else
                        urlString += a;
                }
                // stringToURL gives null for a malformed address, and that null is stored at this
                // position as it is.
                arrurl[i1] = stringToURL(urlString);
            }

            // The download runs only when the file for the last photo is missing; with 12 entries
            // this tests Image12.jpg.
            if (!new File(folder + "/Image" + jr.length() + ".jpg").exists()) {
                mMyTask = new DownloadTask().execute(arrurl);
            }

        } catch (JSONException e) {

            // A malformed album string ends setup here and shows the parser message; no URLs are
            // built and no download starts.
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Lists the cache Image folder into two parallel arrays, path and name, with one slot per
        // file at the same index.
        file = new File(getBaseContext().getCacheDir() + "/Image/");
        if (file.isDirectory()) {

            // Create a File Array listFile, and get list of file inside dir

            listFile = file.listFiles();

            // Create a String array for FilePathStrings
            FilePathStrings = new String[listFile.length];

            // Create a String array for FileNameStrings
            FileNameStrings = new String[listFile.length];

            for (int i2 = 0; i2 < listFile.length; i2++) {

                // Get the path of the image file
                FilePathStrings[i2] = listFile[i2].getAbsolutePath();
                // Get the name image file
                FileNameStrings[i2] = listFile[i2].getName();

            }
        } else {
            Toast.makeText(this, "6565", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Creates one directory level under the cache dir; File(parent, child) joins the two, so
     * "/Image" still lands inside the cache dir.
     */
    public void checkAndCreateDirectory(String dirName) {
        File new_dir = new File(getBaseContext().getCacheDir(), dirName);
        if (!new_dir.exists()) {
            new_dir.mkdir();
        }
    }

    public void back(View v) {
        onBackPressed();
    }


    /**
     * Shows a wait dialog, then starts photoslider for non-teaser albums or teaser otherwise,
     * passing the same album JSON and company; the dialog is dismissed before the new activity
     * starts. When the last photo file is missing it only shows a toast.
     */
    public void autoview(View v) {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage("Wait while loading...");
        }
        progress.show();

        if (new File(folder + "/Image" + jr.length() + ".jpg").exists()) {
            if (IsTeaser.equals("False")) {
                Intent in = new Intent(FullImageActivity.this, photoslider.class);
                in.putExtra("arrimg", arr);
                in.putExtra("company", company);
                progress.setProgress(1);
                if (progress != null && progress.isShowing())
                    progress.dismiss();
                startActivity(in);
            } else {
                Intent in = new Intent(FullImageActivity.this, teaser.class);
                in.putExtra("arrimg", arr);
                in.putExtra("company", company);
                progress.setProgress(1);
                if (progress != null && progress.isShowing())
                    progress.dismiss();
                startActivity(in);
            }
        } else {
            progress.dismiss();
            Toast.makeText(this, "Album not found.Restart app to download album..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same completeness test as autoview, but opens ManualSlider and shows no wait
     * dialog.
     */
    public void manualshow(View v) {
        if (new File(folder + "/Image" + jr.length() + ".jpg").exists()) {
            Intent in = new Intent(FullImageActivity.this, ManualSlider.class);
            in.putExtra("arrimg", arr);
            in.putExtra("company", company);
            startActivity(in);
        } else {
            Toast.makeText(this, "Album not found.Restart app to download album..", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Back does not just finish the screen: it empties userinfo, deletes the album folder and its
     * music file, and restarts the process at FirstScreen through ProcessPhoenix, so the next
     * visit downloads the album again.
     */
    @Override
    public void onBackPressed() {
        SQLiteDatabase db = new ConnectionHelper(this).getWritableDatabase();
        db.execSQL("delete from userinfo");
        Intent logout = new Intent(FullImageActivity.this, FirstScreen.class);
        DeleteRecursive(folder);
        ProcessPhoenix.triggerRebirth(FullImageActivity.this, logout);
    }

    /**
     * Builds a plain-text message with the app name and the stored user id and password, and lets
     * the user pick the sharing app through a chooser with an empty title.
     */
    public void sendMessae(View v) throws FileNotFoundException {
        String s = "Your eAlbum is ready to view in\n " + getResources().getString(R.string.app_name) + " \n User Id= " + mainuser + "\n Password= " + mainpass + "\n Download App From https://play.google.com/store/apps/details?id=soft.elation.dev.mpb";
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, s);
        startActivity(Intent.createChooser(sharingIntent, ""));
    }

    public String fileName = "";

    /**
     * Asks for confirmation before logging out; "yes" clears both the userinfo and user tables and
     * the album folder, then restarts the process at MainActivity.
     */
    public void tvtitle(View v) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
// set dialog message
        alertDialogBuilder
                .setMessage("Do you to Log Out? ")

                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SQLiteDatabase db = new ConnectionHelper(FullImageActivity.this).getWritableDatabase();
                        db.execSQL("delete from userinfo");
                        db.execSQL("delete from user");
                        DeleteRecursive(folder);

                        Intent logout = new Intent(FullImageActivity.this, MainActivity.class);
                        ProcessPhoenix.triggerRebirth(FullImageActivity.this, logout);
                        Toast.makeText(FullImageActivity.this, "LogOut successfully.", Toast.LENGTH_SHORT).show();
                    }
                })


                .setNegativeButton("no", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

// create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

// show it
        alertDialog.show();

    }

    /**
     * Fetches one bitmap from a URL string and puts it into img; any failure yields null, which
     * clears the view.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {


        @Override
        protected Bitmap doInBackground(String... params) {
            String imageURL = params[0];
            Bitmap bitmap = null;
            try {
                // Download Image from URL
                InputStream input = new java.net.URL(imageURL).openStream();
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Set the bitmap into ImageView
            img.setImageBitmap(result);
        }
    }

    /**
     * Returns null instead of throwing when the text is not a valid URL.
     */
    protected URL stringToURL(String urlString) {
        try {
            return new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into E-Photobook Album under external storage and
     * names it by its one-based position, so i = 0 gives Image1.jpg. On a write failure it deletes
     * the partial file and returns null; otherwise it returns the file path as a Uri.
     */
    protected Uri saveImageToInternalStorage(Bitmap image, int i) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root, "E-Photobook Album");

        // Create a name for the saved image
        myDir.mkdir();
        File f = new File(myDir, "Image" + (i + 1) + ".jpg");
        try {
            OutputStream fOutputStream = new FileOutputStream(f);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);

            fOutputStream.flush();
            fOutputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            f.delete();
            return null;
        }

        return Uri.parse(f.getAbsolutePath());

    }

    String extStorageDirectory;

    /**
     * Downloads all album photos in order off the main thread, keeping one list slot per URL so
     * that list index equals photo position.
     */
    private class DownloadTask extends AsyncTask<URL, Integer, List<Bitmap>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
            mProgressDialog.setProgress(0);
        }

        @Override
        protected List<Bitmap> doInBackground(URL... arrurl) {
            final int length = arrurl.length;
            List<Bitmap> result = new ArrayList<>();
            HttpURLConnection conn = null;
            for (int i = 0; i < length; i++) {
                URL currentURL = arrurl[i];
                try {
                    conn = (HttpURLConnection) currentURL.openConnection();
                    conn.connect();
                    InputStream input = conn.getInputStream();
                    Bitmap myBitmap = BitmapFactory.decodeStream(new BufferedInputStream(input));
                    // A response that is not a picture decodes to null, which keeps its number unsaved.
                    result.add(myBitmap);
                    // Percent done after each photo: with 4 URLs, the second one gives (2 / 4.0) *
                    // 100 = 50.
                    int progress = (int) ((i + 1) / (float) length * 100);
                    publishProgress(progress);
                    // Cancelling stops the loop after the current photo; AsyncTask then calls
                    // onCancelled instead of onPostExecute, so nothing gathered so far is saved.
                    if (isCancelled())
                        break;
                } catch (IOException e) {
                    e.printStackTrace();
                    // Keeps the failed photo's place, so the later ones are saved under their own numbers.
                    result.add(null);
                } finally {
                    // Each connection is released whether its photo decoded or failed.
                    conn.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the main thread with the value published in doInBackground.
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled() {
            Toast.makeText(getApplicationContext(), "Downloading Cancelled", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(List<Bitmap> result) {
            // Saving happens on the main thread after the dialog closes; null slots are skipped,
            // so their numbered files are not written.
            mProgressDialog.dismiss();
            for (int i = 0; i < result.size(); i++) {
                Bitmap currentBitmap = result.get(i);
                if (currentBitmap != null)
                    saveImageToInternalStorage(currentBitmap, i);
            }
        }
    }


    /**
     * Deletes children depth-first so each directory is empty before its own delete, and only logs
     * failures. Whenever a directory is processed it also deletes file_name.mp3 in the album
     * folder; the final delete applies to the argument itself, whether file or directory.
     */
    void DeleteRecursive(File fileOrDirectory) {
        Log.d("DeleteRecursive", "DELETEPREVIOUS TOP" + fileOrDirectory.getPath());

        if (fileOrDirectory.isDirectory()) {
            // list() gives bare names, so each one is joined back onto its parent.
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                File child = new File(fileOrDirectory, children[i]);

                if (child.isDirectory()) {
                    Log.d("DeleteRecursive", "Recursive Call" + child.getPath());
                    DeleteRecursive(child);
                } else {
                    Log.d("DeleteRecursive", "Delete File" + child.getPath());
                    boolean b = child.delete();

                    if (!b) {
                        Log.d("DeleteRecursive", "DELETE FAIL");
                    }
                }
            }
            File f = new File(Environment.getExternalStorageDirectory().toString() + "/E-Photobook Album/file_name.mp3");
            f.delete();
        }

        fileOrDirectory.delete();
    }

}
