/*
 * Finds the launcher activity that the manifest declares for the package, builds it with
 * Robolectric as the system would, and prints its screen as text. print walks the view tree depth
 * first: each EditText appears as its hint and text in brackets, and any other TextView as its
 * text.
 */
package soft.elation.dev.mpb;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app's launcher activity under Robolectric, its host here, and prints what
 * its screen shows. Run by the README's start command (mvn test -Dtest=Launch).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("soft.elation.dev.mpb");
        Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(start, launcher).setup().get();
        System.out.println(start.getSimpleName() + " shows:");
        print(screen.getWindow().getDecorView());
    }

    static void print(View view) {
        // EditText is itself a TextView, so it must be tested first. Buttons are TextViews too, so
        // their labels are printed as well.
        if (view instanceof EditText)
            System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        else if (view instanceof TextView)
            System.out.println("  " + ((TextView) view).getText());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
