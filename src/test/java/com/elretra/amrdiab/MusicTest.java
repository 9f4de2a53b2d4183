/*
 * Drives MusicActivity under Robolectric as a user would, opening it through Launcher and
 * asserting on the media player, the row highlight, icons, the favourites table and log output.
 * Each test starts from the all-songs screen set up in openAllSongs; tap() clicks a control and
 * then waits with Launcher.settle for the loading dialog to close, and track() both asserts that
 * playback is running and reads which raw resource is playing. Timing tests move the main looper's
 * clock forward instead of waiting in real time, and a few loops sleep briefly while background
 * work posts its results.
 */
package com.elretra.amrdiab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elretra.amrdiab.activitites.MainActivity;
import com.elretra.amrdiab.activitites.MusicActivity;
import com.elretra.amrdiab.utils.DataHelper;
import com.elretra.amrdiab.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * The jobs of the music screen, each run from the launcher as its users run it.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Reassigned by tests that reopen the screen, so later helper calls act on the newest
     * MusicActivity rather than the one from openAllSongs.
     */
    private MusicActivity music;

    @Before
    public void openAllSongs() throws Exception {
        music = Launcher.open(R.id.button_all_songs);
    }

    /**
     * A click alone may only start a playSound task; settle runs the looper until its dialog
     * closes, so the next assertion sees the resulting player and icons.
     */
    private void tap(int id) throws InterruptedException {
        music.findViewById(id).performClick();
        Launcher.settle(music);
    }

    /**
     * Fails unless the player is playing, then returns the raw resource id it was created from,
     * which tests compare with Utils.urls entries.
     */
    private int track() {
        assertTrue(music.mediaPlayer.isPlaying());
        return shadowOf(music.mediaPlayer).getSourceResId();
    }

    /**
     * A pause must show up in three places at once: the player state, the play icon on the pause
     * button and the still equaliser image.
     */
    private void assertPaused() {
        assertFalse(music.mediaPlayer.isPlaying());
        assertEquals(R.drawable.icon_play, Launcher.icon(music.icon_pause));
        assertEquals(R.drawable.eq_pause, Launcher.icon(music.gifView));
    }

    @Test
    public void favouritesListsOnlyMarkedTracksAndPlaysEach() throws Exception {
        // Marks the third stored row (index 2) through a separate DataHelper, then reopens from
        // the launcher so the favourites list is built from the updated table.
        new DataHelper(music).setFavorite(new DataHelper(music).getAllRecords().get(2).getID());
        music = Launcher.open(R.id.button_favorites);

        // Only one row is marked, so the list holds one item; tapping its row 0 must play urls[2],
        // which shows that positions index the filtered list, not Utils.urls.
        assertEquals(1, music.adapter.getItemCount());
        Launcher.row(music, 0).performClick();
        Launcher.settle(music);
        assertEquals(Utils.urls[2], track());
    }

    @Test
    public void starMarksAndUnmarksAFavourite() throws Exception {
        Launcher.row(music, 0).findViewById(R.id.image_view_favorite).performClick();
        Launcher.row(music, 1).performClick();
        Launcher.settle(music);
        // Row 0's star must still read as on after another row has started playing.
        assertEquals(R.drawable.icon_favorite_on, Launcher.icon(Launcher.row(music, 0).findViewById(R.id.image_view_favorite)));
        // The count comes from a freshly opened favourites screen reading the table, not from this
        // adapter; music itself is not reassigned.
        assertEquals(1, Launcher.open(R.id.button_favorites).adapter.getItemCount());

        // A second tap on the same star unmarks it: the table then has no favourites and the row
        // shows the off icon.
        Launcher.row(music, 0).findViewById(R.id.image_view_favorite).performClick();
        assertTrue(new DataHelper(music).getAllFavorites().isEmpty());
        assertEquals(R.drawable.icon_favorite_off, Launcher.icon(Launcher.row(music, 0).findViewById(R.id.image_view_favorite)));
    }

    @Test
    public void playPausesAndResumes() throws Exception {
        // Clicked directly rather than through tap() so the loading dialog can be seen while it is
        // still up, before settle closes it.
        music.findViewById(R.id.image_view_pause).performClick();
        assertTrue(music.dialog.isShowing());
        Launcher.settle(music);
        assertEquals(Utils.urls[0], track());
        assertEquals(R.drawable.eq_on, Launcher.icon(music.gifView));

        // The same button pauses and then resumes, and the resumed track is still urls[0].
        tap(R.id.image_view_pause);
        assertPaused();
        tap(R.id.image_view_pause);
        assertEquals(Utils.urls[0], track());
        assertEquals(R.drawable.icon_pause, Launcher.icon(music.icon_pause));
        assertEquals(R.drawable.eq_on, Launcher.icon(music.gifView));
    }

    @Test
    public void aTappedTrackPlaysHighlightedAndPauses() throws Exception {
        Launcher.row(music, 2).performClick();
        Launcher.settle(music);
        assertEquals(Utils.urls[2], track());
        assertEquals(2, Launcher.highlighted(music));

        tap(R.id.image_view_pause);
        assertPaused();
        tap(R.id.image_view_pause);
        assertEquals(Utils.urls[2], track());
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() throws Exception {
        // With nothing playing, next creates no player and the highlight stays on row 0.
        tap(R.id.image_view_next);
        assertEquals(null, music.mediaPlayer);
        assertEquals(0, Launcher.highlighted(music));

        tap(R.id.image_view_pause);
        MediaPlayer first = music.mediaPlayer;
        // Previous from the first track wraps to the last (index 2), and the player it replaces
        // must be fully released (END state), not left alongside the new one.
        tap(R.id.image_view_previous);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(Utils.urls[2], track());
        assertEquals(2, Launcher.highlighted(music));
        // Next from the last track wraps back to index 0.
        tap(R.id.image_view_next);
        assertEquals(Utils.urls[0], track());
        assertEquals(0, Launcher.highlighted(music));
    }

    @Test
    public void restartPlaysTheTrackFromItsStartOnlyWhilePlaying() throws Exception {
        // Restart with no player leaves mediaPlayer null.
        tap(R.id.image_view_square);
        assertEquals(null, music.mediaPlayer);

        // Play, then pause; a restart while paused must keep the very same player object, which is
        // compared by identity.
        tap(R.id.image_view_pause);
        tap(R.id.image_view_pause);
        Object paused = music.mediaPlayer;
        tap(R.id.image_view_square);
        assertTrue(paused == music.mediaPlayer);

        // Resume and let 30 s of looper time pass, so a position under one second after restart
        // can only come from starting urls[0] over.
        tap(R.id.image_view_pause);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        tap(R.id.image_view_square);
        assertEquals(Utils.urls[0], track());
        assertTrue(music.mediaPlayer.getCurrentPosition() < 1000);
    }

    @Test
    public void muteSilencesAndRestores() throws Exception {
        tap(R.id.image_view_pause);
        tap(R.id.image_view_mute);
        // Only the left channel is read; mute goes from 0f back to 1f, and its state also shows in
        // the button background, not in an image source.
        assertEquals(0f, shadowOf(music.mediaPlayer).getLeftVolume(), 0);
        assertEquals(R.drawable.icon_volume_off, shadowOf(music.imageView_mute.getBackground()).getCreatedFromResId());
        tap(R.id.image_view_mute);
        assertEquals(1f, shadowOf(music.mediaPlayer).getLeftVolume(), 0);
        assertEquals(R.drawable.icon_volume_up, shadowOf(music.imageView_mute.getBackground()).getCreatedFromResId());
    }

    @Test
    public void releasingTheBarSeeksToItsPercent() throws Exception {
        tap(R.id.image_view_pause);
        // setProgress does not call onStopTrackingTouch, so the listener is invoked by hand; 25
        // percent of the 120000 ms duration gives the expected 30000 ms.
        music.seekBar.setProgress(25);
        shadowOf(music.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(music.seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Launcher.DURATION / 4, music.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void progressShowsTimeAndPercentEverySecond() throws Exception {
        tap(R.id.image_view_pause);
        // 30 s of a 120 s track gives "0:30/2:00" and 25 percent; the loop waits up to about 3 s
        // of real time for the periodic update that writes the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        for (int i = 0; i < 300 && !"0:30/2:00".equals(music.textView_timing.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("0:30/2:00", music.textView_timing.getText().toString());
        assertEquals(25, music.seekBar.getProgress());
    }

    private void endTrack() throws InterruptedException {
        // Moves looper time 1000 ms past the 120000 ms duration so the track completes, then waits
        // for the loading dialog of whatever plays next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Launcher.DURATION + 1000));
        Launcher.settle(music);
    }

    @Test
    public void modeStepsAndDecidesWhatPlaysAtATracksEnd() throws Exception {
        // In the starting NEXT mode, previous reaches the last track; its end must wrap to urls[0]
        // with row 0 highlighted.
        tap(R.id.image_view_pause);
        tap(R.id.image_view_previous);
        endTrack();
        assertEquals(Utils.urls[0], track());
        assertEquals(0, Launcher.highlighted(music));

        // One tap on the mode button gives REPEAT, which replays the same track when it ends.
        tap(R.id.image_view_music_type);
        assertEquals(R.drawable.ic_repeat_music, Launcher.icon(music.imageView_music_type));
        endTrack();
        assertEquals(Utils.urls[0], track());

        // The RANDOM pick cannot be predicted, so the test only checks that the playing track and
        // the highlight agree with music_position.
        tap(R.id.image_view_music_type);
        assertEquals(R.drawable.icon_random_music, Launcher.icon(music.imageView_music_type));
        endTrack();
        assertEquals(Utils.urls[music.music_position], track());
        assertEquals(music.music_position, Launcher.highlighted(music));

        // A third tap cycles back to NEXT.
        tap(R.id.image_view_music_type);
        assertEquals(R.drawable.icon_next, Launcher.icon(music.imageView_music_type));
        assertEquals(Utils.NEXT, music.music_type);
    }

    @Test
    public void aPhoneCallPauses() throws Exception {
        tap(R.id.image_view_pause);
        // The broadcast carries no extras; its action alone must be enough for the screen to
        // pause.
        music.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertPaused();
    }

    @Test
    public void backOffersHomeAndMinimize() throws Exception {
        tap(R.id.image_view_pause);
        // Minimize must open the home screen while keeping playback and the activity alive.
        music.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_minimize).performClick();
        assertTrue(shadowOf(music).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(music.mediaPlayer.isPlaying());
        assertFalse(music.isFinishing());

        // Home must release the player, start MainActivity and finish this activity.
        music.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_home).performClick();
        assertEquals(null, music.mediaPlayer);
        assertEquals(MainActivity.class.getName(), shadowOf(music).getNextStartedActivity().getComponent().getClassName());
        assertTrue(music.isFinishing());

        // java.util.Timer names its threads "Timer-" by default; destroying the activity must end
        // exactly one such thread, and the loop gives it about a second to stop.
        long timers = timers();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(music);
        // The phone-state receiver must be unregistered on destroy.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("android.intent.action.PHONE_STATE")));
        for (int i = 0; i < 100 && timers() == timers; i++) {
            Thread.sleep(10);
        }
        assertEquals(timers - 1, timers());
    }

    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    /**
     * The ad SDKs are stubbed to never fill, so ads are followed through their log lines;
     * successive mute taps try IronSource and then AdMob interstitials.
     */
    @Test
    public void adsAlternateBetweenNetworks() throws Exception {
        assertNotNull(log("Ads", "Banner requested: no fill"));
        ShadowLog.clear();
        tap(R.id.image_view_mute);
        assertNotNull(log("MusicActivity", "showInterstitial: IronSource Interstitial not is Ready"));
        assertNotNull(log("MusicActivity", "No fill"));
        tap(R.id.image_view_mute);
        assertNotNull(log("TAG", "The interstitial ad admob wasn't ready yet."));
        assertNotNull(log("MusicActivity", "onInterstitialAdLoadFailed: No ads to show"));
        ShadowLog.clear();
        // Pause and resume of the activity must be forwarded to IronSource.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(music);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(music);
        assertNotNull(log("IronSource", "onPause"));
        assertNotNull(log("IronSource", "onResume"));
    }

    /**
     * Returns the first log item under the tag whose message matches exactly, or null, which
     * assertNotNull turns into a failure.
     */
    private static ShadowLog.LogItem log(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return item;
            }
        }
        return null;
    }
}
