/*
 * Drives the album screens against the local studio server that StudioServerTest starts. Each test
 * logs in and opens album row 0 (normal, three photos) or row 1 (teaser, two photos). Where files
 * are needed, downloaded first waits for the highest-numbered photo and a non-empty music file in
 * the album folder. The tests then check several things: the slide shows built from those files,
 * the play and mute toggles across leaving and returning, how failed photo downloads leave gaps,
 * and what share, back and log out do to the tables, the folder and the next started activity.
 */
package soft.elation.dev.mpb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import studio.StudioServer;

/** The album screen: download, auto view, manual show, share, back, log out and menu. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest extends StudioServerTest {

    /**
     * Gives every source a 1000 ms duration and no preparation delay, so the shows' MediaPlayer
     * can prepare and start under Robolectric.
     */
    @Before
    public void playAnyMedia() {
        // As a device would play the music file, Robolectric's player is told that it is playable.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Opens the album and waits until its photos and music are saved. */
    static FullImageActivity downloaded(int row, int photos) {
        FullImageActivity album = album(row);
        // Waiting for Image<photos>.jpg relies on each photo being saved under its position in the
        // list, counting from 1.
        waitFor("the photos", () -> new File(album.folder, "Image" + photos + ".jpg").exists());
        // Tests length > 0 rather than exists, because the file is created before any of its bytes
        // are written.
        waitFor("the music", () -> new File(album.folder, "file_name.mp3").length() > 0);
        return album;
    }

    static SliderAdapter slides(Activity show) {
        // The slider hands its pager an InfinitePagerAdapter for endless paging. getRealAdapter
        // returns the wrapped one, whose count is the number of slides actually added.
        ViewPagerEx pager = show.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        return ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter();
    }

    @Test
    public void openingAlbumShowsFirstPhotoAndSavesPhotosAndMusic() throws Exception {
        FullImageActivity album = downloaded(0, 3);

        assertNotNull(album.img.getDrawable());
        // Only names starting with Image are counted, because file_name.mp3 sits in the same
        // folder.
        assertEquals(3, album.folder.list((dir, name) -> name.startsWith("Image")).length);
        // The server answers the music URL with song.wav, and the saved file must match it byte
        // for byte despite the .mp3 name.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/song.wav").toPath()),
                Files.readAllBytes(new File(album.folder, "file_name.mp3").toPath()));
    }

    @Test
    public void autoViewPlaysSlidesAndMusicThatButtonsToggle() {
        FullImageActivity album = downloaded(0, 3);
        album.findViewById(R.id.autoview).performClick();
        ActivityController<photoslider> screen = started(album, photoslider.class);
        photoslider show = screen.get();
        // The player is created and started asynchronously, so the test keeps polling rather than
        // asserting at once.
        waitFor("the music", () -> show.player != null && show.player.isPlaying());

        assertEquals("Light Room Studio", ((TextView) show.findViewById(R.id.company)).getText().toString());
        assertEquals(3, slides(show).getCount());
        // bplay and bmute both toggle the same player: the first click pauses it and the second
        // resumes it.
        show.findViewById(R.id.bplay).performClick();
        assertFalse(show.player.isPlaying());
        show.findViewById(R.id.bplay).performClick();
        assertTrue(show.player.isPlaying());
        show.findViewById(R.id.bmute).performClick();
        assertFalse(show.player.isPlaying());
        show.findViewById(R.id.bmute).performClick();
        assertTrue(show.player.isPlaying());

        // Slide index 1 is the second photo, so its toast path must end in Image2, with photo
        // numbers counting from 1.
        slides(show).getSliderView(1).getView().performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/Image/Image2"));

        // Leaving and returning must restart the music, and afterwards bplay must still control
        // the new playback.
        screen.pause().stop().restart().resume();
        waitFor("the music again", () -> show.player != null && show.player.isPlaying());
        show.findViewById(R.id.bplay).performClick();
        assertFalse(show.player.isPlaying());
    }

    @Test
    public void autoViewShowsPhotosWhenCacheFolderIsGone() {
        FullImageActivity album = downloaded(0, 3);
        // With the cache folder named Image gone, auto view must still show all three downloaded
        // photos.
        new File(album.getCacheDir(), "Image").delete();
        album.findViewById(R.id.autoview).performClick();

        assertEquals(3, slides(next(album, photoslider.class)).getCount());
    }

    @Test
    public void teaserAlbumPlaysInTeaser() {
        // Row 1 is the teaser album with two photos, so auto view opens teaser rather than
        // photoslider.
        FullImageActivity album = downloaded(1, 2);
        album.findViewById(R.id.autoview).performClick();
        ActivityController<teaser> screen = started(album, teaser.class);
        teaser show = screen.get();
        waitFor("the music", () -> show.player != null && show.player.isPlaying());

        assertEquals(2, slides(show).getCount());
        screen.pause().stop().restart().resume();
        waitFor("the music again", () -> show.player != null && show.player.isPlaying());
        show.findViewById(R.id.bmute).performClick();
        assertFalse(show.player.isPlaying());
    }

    @Test
    public void manualShowHasOneSlidePerPhoto() {
        FullImageActivity album = downloaded(0, 3);
        album.findViewById(R.id.manualshow).performClick();
        ManualSlider show = next(album, ManualSlider.class);

        assertEquals("Light Room Studio", show.CompanyName.getText().toString());
        assertEquals(3, slides(show).getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes a response that is not a picture to null, as a device does
    public void photosThatFailToDownloadLeaveOthersUnderTheirOwnNumbers() throws Exception {
        // Copies the served files into a temporary folder so this test can delete photo1 and
        // corrupt photo2 without touching the shared data. The server is then restarted on the
        // same port over that copy.
        File data = Files.createTempDirectory("studio").toFile();
        for (File file : new File("stubs/server/data").listFiles())
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        new File(data, "photo1.jpg").delete();
        Files.write(new File(data, "photo2.jpg").toPath(), "not a picture".getBytes());
        server.stop(0);
        server = StudioServer.start(StudioServer.PORT, data);

        FullImageActivity album = downloaded(0, 3);
        // The missing and undecodable photos leave no Image1 or Image2, and the third keeps its
        // own number instead of shifting down.
        assertArrayEquals(new String[]{"Image3.jpg"}, album.folder.list((dir, name) -> name.startsWith("Image")));
    }

    @Test
    public void albumNotDownloadedIsNotShown() {
        FullImageActivity album = downloaded(0, 3);
        // With the last photo gone, the album counts as not downloaded: both show buttons toast,
        // two toasts in all, and start nothing.
        new File(album.folder, "Image3.jpg").delete();

        album.findViewById(R.id.autoview).performClick();
        assertEquals("Album not found.Restart app to download album..", ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.manualshow).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(album).getNextStartedActivity());
    }

    @Test
    public void shareOffersTheLogin() {
        // Sharing needs no saved files, so album is used instead of downloaded.
        FullImageActivity album = album(0);
        album.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, and that intent's text must
        // carry the app name and the customer's login.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("eAlbum Viewer") && text.contains("User Id= " + USER) && text.contains("Password= " + PASSWORD));
    }

    @Test
    public void backForgetsAlbumAndRestartsAtStudioHome() {
        FullImageActivity album = downloaded(0, 3);
        // Back forgets only this album, meaning its userinfo row and its folder. The login in user
        // stays, so the app restarts at the studio home.
        album.onBackPressed();

        assertEquals(0, rows(album, "userinfo"));
        assertEquals(1, rows(album, "user"));
        assertFalse(album.folder.exists());
        assertRestartsAt(album, FirstScreen.class);
    }

    @Test
    public void logOutFromAlbumForgetsAllAndRestartsAtLogin() {
        FullImageActivity album = downloaded(0, 3);
        // Log out asks for confirmation first; confirm clicks the dialog's positive button, and
        // both tables must then be empty.
        album.findViewById(R.id.logout).performClick();
        confirm();

        assertEquals(0, rows(album, "userinfo"));
        assertEquals(0, rows(album, "user"));
        assertFalse(album.folder.exists());
        assertRestartsAt(album, MainActivity.class);
    }

    @Test
    public void menuInflates() {
        FullImageActivity album = album(0);
        assertTrue(album.onCreateOptionsMenu(new RoboMenu(album)));
    }

    @Test
    public void badDownloadUrlsSaveNothing() throws Exception {
        FullImageActivity album = album(0);
        File music = new File(album.folder, "file_name.mp3");
        // The album's own music download is waited for and deleted first, so the existence check
        // below can only reflect the download started here.
        waitFor("the music", () -> music.length() > 0);
        music.delete();

        // get blocks until the task ends; the server answers missing.mp3 with an error, and no
        // file may remain.
        new MusicDownload(album).execute("http://localhost:18085/missing.mp3").get();
        assertFalse(music.exists());
        new ImageDownloader(album, "http://localhost:18085/missing.jpg", "missing.jpg", album.tview, "").execute().get();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Image DOWNLOAD/missing.jpg").exists());
    }
}
