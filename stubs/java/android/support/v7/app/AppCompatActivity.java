/*
 * Stand-in for appcompat-v7's AppCompatActivity, which no reachable registry serves: a plain
 * framework Activity, enough for the app's screens to run.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Extends Activity directly, unlike appcompat's, which extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
