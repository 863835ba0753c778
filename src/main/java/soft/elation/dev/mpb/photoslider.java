/*
 * Shows a full-screen, auto-cycling image slideshow with looping background music. onCreate parses
 * a JSON string from the launching intent to learn how many slides to build, then loads Image1.jpg
 * through ImageN.jpg from an "E-Photobook Album" folder on external storage into the slider. A
 * BackgroundSound task creates and starts the shared player field, which play and mute then pause
 * or resume together with the slider, using the paused and muted flags. onStart and onStop wrap an
 * app-indexing view action on one client, and onStop also releases a player that is still playing.
 */
package soft.elation.dev.mpb;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderLayout.Transformer;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class photoslider extends AppCompatActivity implements ViewPagerEx.OnPageChangeListener, BaseSliderView.OnSliderClickListener {
    private String[] FilePathStrings = {};
    private String[] FileNameStrings = {};
    private File[] listFile;
    /**
     * Maps keys images0, images1 and so on to the absolute paths of the files listed in the cache
     * Image folder, in listing order, which LinkedHashMap keeps.
     */
    LinkedHashMap<String, String> Hash_file_maps;
    String extStorageDirectory;
    File folder;
    File file;
    JSONObject user;
    /**
     * userinfo is the outer array parsed from the intent, and jr is the arrimg array inside its
     * first object, whose length fixes the slide count.
     */
    JSONArray jr, userinfo;
    SliderLayout sliderLayout;
    String arr, url;
    Button bplay;
    Button bmute;
    TextView CompanyName;
    /**
     * Set to 1 by play while slides and music are held, and back to 0 when play resumes them.
     */
    int paused = 0;
    /**
     * Set to 1 by mute while music is paused; play reads it so that resuming the slides keeps
     * muted music silent.
     */
    int muted = 0;
    /**
     * Assigned by BackgroundSound on its worker thread, set to null by onStop when it releases a
     * playing player, and used by play, mute, onRestart and onDestroy.
     */
    MediaPlayer player;
    private GoogleApiClient client;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to run before setContentView, so this order
        // matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photoslider);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Music is set up on a background thread, so player can still be unset for a short time
        // after onCreate returns.
        new BackgroundSound().execute();

        CompanyName = (TextView) findViewById(R.id.company);
        extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        folder = new File(extStorageDirectory, "E-Photobook Album");
        LinearLayout ll = (LinearLayout) findViewById(R.id.topll);
        // Moves the topll layout to the top of its parent's drawing order, so it is drawn over its
        // siblings.
        ll.bringToFront();

        Intent i = getIntent();
        int id = i.getExtras().getInt("id");
        // Expected to be a JSON array whose first object holds an arrimg array, for example
        // [{"arrimg":[a,b,c]}] for three slides.
        String arr = i.getStringExtra("arrimg");                      //passing array
        String nameOfCompany = i.getStringExtra("company");
        CompanyName.setText(nameOfCompany);
        try {
            userinfo = new JSONArray(arr);
            user = userinfo.getJSONObject(0);
            jr = user.getJSONArray("arrimg");
            Hash_file_maps = new LinkedHashMap<String, String>();
            file = new File(getBaseContext().getCacheDir() + "/Image/");
            // If the cache Image folder is missing, both path arrays keep their empty initial
            // values and the loop below adds nothing.
            if (file.isDirectory()) {
                listFile = file.listFiles();
                FilePathStrings = new String[listFile.length];
                FileNameStrings = new String[listFile.length];
                for (int i2 = 0; i2 < listFile.length; i2++) {
                    FilePathStrings[i2] = listFile[i2].getAbsolutePath();
                    FileNameStrings[i2] = listFile[i2].getName();
                }
            }
            // Keys are positional: if the listing returns x.jpg then y.jpg, the map gets images0
            // and images1 pointing at their paths.
            for (int i3 = 0; i3 < FileNameStrings.length; i3++) {
                Hash_file_maps.put("images" + i3, FilePathStrings[i3]);
            }
        } catch (JSONException e) {
            // Malformed JSON only produces a short toast with the parser's message.
            Toast.makeText(photoslider.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        bplay = (Button) findViewById(R.id.bplay);
        bmute = (Button) findViewById(R.id.bmute);
        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        // Slides are numbered from 1, so three entries in jr load Image1.jpg, Image2.jpg and
        // Image3.jpg from the album folder; the entries' values are not read.
        for (int i5 = 1; i5 <= jr.length(); i5++) {
            TextSliderView textSliderView = new TextSliderView(this);
            // CenterInside keeps the whole picture visible, and the failed drawable is shown when
            // a file cannot be loaded.
            textSliderView.image(new File(folder + "/Image" + i5 + ".jpg"))
                    .setScaleType(BaseSliderView.ScaleType.CenterInside)
                    .error(R.drawable.failed);
            textSliderView.setOnSliderClickListener(this);

            textSliderView.bundle(new Bundle());
            // The extra points into the cache Image folder and has no extension, for example
            // cacheDir/Image/Image2 for the second slide, while the picture itself comes from the
            // album folder.
            textSliderView.getBundle()
                    .putString("extra", getBaseContext().getCacheDir() + "/Image/Image" + i5);

            sliderLayout.addSlider(textSliderView);
            // Called once per slide, so the transition in effect is the one tran returned last,
            // until onStart picks another.
            sliderLayout.setPresetTransformer(tran());
            //set Slider Transition Duration
            sliderLayout.setDuration(2000);
            // Every method of this listener is empty.
            sliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }

        // Built here but connected only in onStart, which Android runs after onCreate.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onStop() {
        // Halts automatic page flipping while the activity is no longer visible.
        sliderLayout.stopAutoCycle();
        super.onStop();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "photoslider Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://soft.elation.dev.mpb/http/host/path")
        );
        // Ends the view action begun in onStart, before the client is disconnected below.
        AppIndex.AppIndexApi.end(client, viewAction);
        // The player is stopped and released only when it is playing, and onRestart starts a new
        // one. A paused or muted player is kept until onDestroy.
        if (player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
        }
        client.disconnect();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only if onStop released the player; a kept player stays in the state play or mute
        // left it in.
        if (player == null)
            new BackgroundSound().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees a player that onStop kept because it was not playing.
        if (player != null)
            player.release();
    }


    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Shows the cache path stored in the slide's bundle, such as cacheDir/Image/Image2 for the
        // second slide.
        Toast.makeText(this, "" + slider.getBundle().get("extra"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageSelected(int position) {
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    public void play(View v) {
        // First press holds both slider cycling and music; the next resumes cycling and starts
        // music again unless muted is 1.
        if (paused == 0) {
            paused = 1;
            bplay.setBackgroundResource(R.drawable.ic_play_circle_outline_black_24dp);
            sliderLayout.stopAutoCycle();
            player.pause();
        } else
        {
            paused = 0;
            bplay.setBackgroundResource(R.drawable.ic_pause_circle_outline_black_24dp);
            sliderLayout.startAutoCycle();
            if(muted==0){
                player.start();
            }
        }
    }
    public void mute(View v) {
        // Muting pauses the player; unmuting calls start without reading paused.
        if (muted==0){
            muted=1;
            bmute.setBackgroundResource(R.drawable.ic_volume_off_black_24dp);
            player.pause();

        }else {
            muted=0;
            bmute.setBackgroundResource(R.drawable.ic_volume_up_black_24dp);
            player.start();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        // Picks a fresh random transition each time the activity becomes visible.
        sliderLayout.setPresetTransformer(tran());
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "photoslider Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://soft.elation.dev.mpb/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    // picks a random slide transition
    public Transformer tran() {
        // nextInt(15) yields 0 to 14, and each value has its own case, so each transition has a 1
        // in 15 chance; Java still needs the trailing return because the switch has no default.
        switch (new Random().nextInt(15)) {
            case 0:
                return Transformer.Accordion;
            case 1:
                return Transformer.Background2Foreground;
            case 2:
                return Transformer.CubeIn;
            case 3:
                return Transformer.DepthPage;
            case 4:
                return Transformer.Fade;
            case 5:
                return Transformer.FlipHorizontal;
            case 6:
                return Transformer.FlipPage;
            case 7:
                return Transformer.Foreground2Background;
            case 8:
                return Transformer.RotateDown;
            case 9:
                return Transformer.RotateUp;
            case 10:
                return Transformer.Stack;
            case 11:
                return Transformer.Tablet;
            case 12:
                return Transformer.ZoomOutSlide;
            case 13:
                return Transformer.ZoomIn;
            case 14:
                return Transformer.ZoomOut;
        }
        return Transformer.FlipPage;
    }
    @Override
    public void onBackPressed()
    {
        // Finishes at once, which leads through onStop to onDestroy, where any remaining player is
        // released.
        finish();
    }
    /**
     * An inner class, so it can set the enclosing activity's player field; it returns nothing and
     * does no work on the UI thread afterwards.
     */
    public class BackgroundSound extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected Void doInBackground(Void... params) {
            // Prefers file_name.mp3 in the album folder and otherwise uses the music resource
            // bundled with the app.
            File filetoread = new File(Environment.getExternalStorageDirectory().getPath() + "/E-Photobook Album/file_name.mp3");
            if(filetoread.exists())
                player =  MediaPlayer.create(photoslider.this, Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/E-Photobook Album/file_name.mp3"));
            else
                player =  MediaPlayer.create(photoslider.this, R.raw.music);
            player.setLooping(true); // Set looping
            // MediaPlayer volume is a 0.0 to 1.0 scalar per channel.
            player.setVolume(1.0f,1.0f);
            // Starts playback at once, without reading the paused or muted flags.
            player.start();

            return null;
        }

    }
}
