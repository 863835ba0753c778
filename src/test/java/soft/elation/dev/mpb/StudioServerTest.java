package soft.elation.dev.mpb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import studio.StudioServer;

/** Runs the studio server stand-in on this machine for each test, and walks the app from its start. */
abstract class StudioServerTest {

    static final String USER = "cust01", PASSWORD = "pass01", STUDIO_MOB_NO = "9876543210";

    HttpServer server;

    @Before
    public void startServer() throws Exception {
        // A new server starts for each test on the fixed port. stop(0) after each test frees the
        // port for the next one.
        server = StudioServer.start(StudioServer.PORT, new File("stubs/server/data"));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Lets the main looper run, as a device would, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        // The test fails after 15 seconds rather than hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // idle runs what background work posted to the main thread, such as AsyncTask results.
            // The sleep gives those threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
    }

    /** The activity that the given one started, built and shown as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return started(from, type).get();
    }

    /** Like next, keeping the controller for leaving the screen and returning to it. */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so a second call for the same start finds
        // null. waitFor checks with peek instead.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static MainActivity fillLogin(String user, String password, String mobNo) {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userid)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((EditText) login.findViewById(R.id.studio_mobile_no)).setText(mobNo);
        return login;
    }

    /** Logs in from the start screen and waits for the studio home to list the albums. */
    static FirstScreen home() {
        MainActivity login = fillLogin(USER, PASSWORD, STUDIO_MOB_NO);
        login.findViewById(R.id.login).performClick();
        FirstScreen home = next(login, FirstScreen.class);
        // USER's account has exactly 2 albums, the normal one and the teaser.
        waitFor("the album list", () -> home.userList.getChildCount() == 2);
        return home;
    }

    /** The rows of a table of the app's database. */
    static int rows(Context context, String table) {
        // The table name is concatenated into the SQL, so callers pass only fixed table names.
        Cursor cursor = new ConnectionHelper(context).getReadableDatabase().rawQuery("select * from " + table, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /** Asserts that the activity restarts the app through ProcessPhoenix at the given screen. */
    static void assertRestartsAt(Activity from, Class<? extends Activity> screen) {
        Intent phoenix = shadowOf(from).getNextStartedActivity();
        assertEquals(ProcessPhoenix.class.getName(), phoenix.getComponent().getClassName());
        // ProcessPhoenix carries its restart intents in this extra. The first one is the screen
        // the app restarts at.
        Intent restart = (Intent) phoenix.getParcelableArrayListExtra("phoenix_restart_intents").get(0);
        assertEquals(screen.getName(), restart.getComponent().getClassName());
    }

    /** Answers the dialog that the activity shows last with its positive button. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the work the button's listener posted before assertions check its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens album row 0 (normal) or 1 (teaser) from the studio home. */
    static FullImageActivity album(int row) {
        FirstScreen home = home();
        home.userList.getChildAt(row).performClick();
        waitFor("the album screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        return next(home, FullImageActivity.class);
    }
}
