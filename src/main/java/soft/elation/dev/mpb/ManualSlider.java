package soft.elation.dev.mpb;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The album's saved photos as slides that the user turns by hand: the layout's slider does not
 * cycle by itself.
 */
public class ManualSlider extends AppCompatActivity {

    File folder;
    SliderLayout sliderLayout;
    TextView CompanyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_slider);
        CompanyName = (TextView) findViewById(R.id.company);
        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        CompanyName.setText(getIntent().getStringExtra("company"));
        // This is the folder MusicDownload saves into. The photos are looked up here by name.
        folder = new File(Environment.getExternalStorageDirectory().toString(), "E-Photobook Album");
        try {
            // "arrimg" is a JSON array whose first object has an "arrimg" array, one entry a photo.
            JSONArray jr = new JSONArray(getIntent().getStringExtra("arrimg")).getJSONObject(0).getJSONArray("arrimg");
            // Saved photos are numbered from 1, so i runs from 1 to length. For example, 3 entries
            // give Image1.jpg to Image3.jpg. The entries' contents are not read here, only their
            // count.
            for (int i = 1; i <= jr.length(); i++) {
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView.image(new File(folder + "/Image" + i + ".jpg"))
                        .setScaleType(BaseSliderView.ScaleType.CenterInside)
                        .error(R.drawable.failed);
                // A file that is missing or does not decode still adds a slide, which shows
                // R.drawable.failed.
                sliderLayout.addSlider(textSliderView);
            }
        } catch (JSONException e) {
            // Malformed JSON leaves the slider empty and shows only the exception message.
            Toast.makeText(ManualSlider.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
