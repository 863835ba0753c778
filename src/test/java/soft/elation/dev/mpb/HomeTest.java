/*
 * Covers the login screen and the studio home, FirstScreen, against the local studio server. Each
 * test either submits the login form or starts from home(), which waits until two albums are
 * listed. It then checks what is shown, what is stored in shared preferences and in the user and
 * userinfo tables, and which activity starts next. Exit and log out are answered through the
 * latest alert dialog, and restarts are checked through the ProcessPhoenix intent.
 */
package soft.elation.dev.mpb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, studio home, refresh, exit, log out and opening an album. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends StudioServerTest {

    @Test
    public void loginRemembersUserAndOpensStudioHome() {
        MainActivity login = fillLogin(USER, PASSWORD, STUDIO_MOB_NO);
        login.findViewById(R.id.login).performClick();

        // The file name and keys are the ones MainActivity.openStudio writes. The URL comes from
        // the server_url resource and points at port 18085 of the test server.
        SharedPreferences preferences = login.getSharedPreferences("a", 0);
        assertEquals(USER, preferences.getString("UserId", ""));
        assertEquals(PASSWORD, preferences.getString("pass", ""));
        assertEquals(STUDIO_MOB_NO, preferences.getString("StudioMobNo", ""));
        assertEquals("http://localhost:18085/", preferences.getString("url", ""));
        assertEquals(1, rows(login, "user"));
        // The login screen finishes itself, and next asserts that FirstScreen is the activity it
        // started.
        assertTrue(login.isFinishing());
        next(login, FirstScreen.class);
    }

    @Test
    public void emptyFieldIsRefused() {
        // A single space is trimmed to empty, so the mobile number counts as missing.
        MainActivity login = fillLogin(USER, PASSWORD, " ");
        login.findViewById(R.id.login).performClick();

        assertEquals("Please fill User Id, Password and Studio Mobile No.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, rows(login, "user"));
    }

    @Test
    public void rememberedLoginGoesStraightOn() {
        fillLogin(USER, PASSWORD, STUDIO_MOB_NO).findViewById(R.id.login).performClick();

        // A fresh login screen finds the row saved above and finishes during setup, without using
        // its form.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.isFinishing());
        next(again, FirstScreen.class);
    }

    @Test
    public void studioHomeShowsStudioAndAlbums() {
        FirstScreen home = home();
        // The studio details arrive asynchronously from the server, so the test waits until the
        // name is filled in.
        waitFor("the studio details", () -> home.StudioName.getText().length() > 0);
        assertEquals("Light Room Studio", home.StudioName.getText().toString());
        assertEquals("Asha Rao", home.name_photographer.getText().toString());
        assertEquals(STUDIO_MOB_NO, home.StudioMbNo.getText().toString());
        assertEquals("14 Park Street", home.StudioAddress.getText().toString());
        assertEquals("Pune,Maharashtra", home.StudioCityState.getText().toString());
        assertEquals("Weddings, portraits and albums", home.studio_activity.getText().toString());
        // Child 1 is the second listed album.
        TextView title = home.userList.getChildAt(1).findViewById(R.id.title);
        TextView date = home.userList.getChildAt(1).findViewById(R.id.date);
        assertEquals("Engagement Teaser", title.getText().toString());
        assertEquals("12/2/2026", date.getText().toString());
    }

    @Test
    public void refreshReopensStudioHome() {
        FirstScreen home = home();
        // Refresh finishes this screen and starts a new FirstScreen rather than reloading in
        // place.
        home.findViewById(R.id.refresh).performClick();

        assertTrue(home.isFinishing());
        next(home, FirstScreen.class);
    }

    @Test
    public void backAsksToExitAndOkCloses() {
        FirstScreen home = home();
        home.onBackPressed();

        assertEquals("Really Exit!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirm();
        assertTrue(home.isFinishing());
    }

    @Test
    public void logOutEmptiesTablesAndRestartsAtLogin() {
        FirstScreen home = home();
        // Adds an album row so that log out can be seen emptying userinfo as well as user.
        new ConnectionHelper(home).getWritableDatabase().execSQL(
                "insert into userinfo(userid,password,response,company) values('alb101','p101','[]','Studio')");
        home.findViewById(R.id.logout).performClick();
        confirm();

        assertEquals(0, rows(home, "user"));
        assertEquals(0, rows(home, "userinfo"));
        assertRestartsAt(home, MainActivity.class);
    }

    @Test
    public void albumClickStoresAlbumAndOpensIt() {
        FirstScreen home = home();
        home.userList.getChildAt(0).performClick();
        // peekNextStartedActivity does not consume the intent, so the wait leaves it for the
        // assertions below.
        waitFor("the album screen", () -> shadowOf(home).peekNextStartedActivity() != null);

        Intent album = shadowOf(home).peekNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), album.getComponent().getClassName());
        // These extras are what the album screens read: the teaser flag, the studio name, the
        // music URL, and the photo list as JSON whose inner arrimg array holds one entry per
        // photo.
        assertEquals("False", album.getStringExtra("IsTeaser"));
        assertEquals("Light Room Studio", album.getStringExtra("company"));
        assertEquals("http://localhost:18085/song.wav", album.getStringExtra("music"));
        assertEquals("[{\"arrimg\":[\"localhost:18085\\/photo1.jpg\",\"localhost:18085\\/photo2.jpg\",\"localhost:18085\\/photo3.jpg\"]}]",
                album.getStringExtra("arrimg"));
        // Opening an album stores one row in userinfo.
        assertEquals(1, rows(home, "userinfo"));
    }

    @Test
    public void passwordsWithReservedUrlCharactersReachTheServer() {
        // The password holds &, space and #, which have special meaning in a URL. Only a login
        // that reaches the server unchanged lists cust02's single album, whose own password p&103
        // #y is checked below.
        MainActivity login = fillLogin("cust02", "pass&02 #x", STUDIO_MOB_NO);
        login.findViewById(R.id.login).performClick();
        FirstScreen home = next(login, FirstScreen.class);
        waitFor("the album list", () -> home.userList.getChildCount() == 1);

        home.userList.getChildAt(0).performClick();
        waitFor("the album screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("p&103 #y", shadowOf(home).peekNextStartedActivity().getStringExtra("Password"));
    }
}
