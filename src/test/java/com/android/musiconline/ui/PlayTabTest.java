/*
 * Exercises the online player's play tab, TabMusicPlayActivity, with a song list taken from the
 * rank on the test server. The tests cover what the screen shows while playing, lyrics, the
 * transport buttons, play modes, volume, collecting, the album button, the queue and reloading.
 * Every test starts with playFromRank, which opens the tab, hands the list and index to the
 * MusicPlayer singleton and waits until MusicPlayService's MediaPlayer is playing that song.
 * player() reaches into the service for that MediaPlayer, so tests can read its position and fire
 * its completion listener. idleFor advances the main looper's clock so that timed updates run
 * without real waiting.
 */
package com.android.musiconline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.musiconline.AppTestCase;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.play.MusicPlayService;
import com.android.musiconline.play.MusicPlayer;
import com.android.musiconline.points.GlobalState;
import com.mmd.jpbest.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

public class PlayTabTest extends AppTestCase {
    /**
     * Rank songs loaded by the latest playFromRank; tests index into this list to know which song
     * should be playing.
     */
    private ArrayList<SongInfo> songs;

    private MediaPlayer player() {
        // Reads the service's private field named player by reflection, so renaming that field
        // breaks every test here.
        return ReflectionHelpers.getField(service(MusicPlayService.class), "player");
    }

    /** Opens the online player with the play tab, and plays the rank's song at index from its list. */
    private TabMusicPlayActivity playFromRank(int index) throws Exception {
        launchOnline();
        songs = rankSongs();
        TabMusicPlayActivity play = open(TabMusicPlayActivity.class);
        MusicPlayer.getInstance().setPlayList(songs);
        MusicPlayer.getInstance().setCurrentIndex(index);
        // setPlayList and setCurrentIndex come before playSong so that next, previous and the play
        // modes step from this index within this list.
        MusicPlayer.getInstance().playSong(songs.get(index));
        waitForPlaying(songs.get(index));
        return play;
    }

    private void waitForPlaying(SongInfo song) throws Exception {
        // The null check on the service comes first because player() dereferences it. Matching the
        // song id, not only isPlaying, ensures the requested song started rather than the previous
        // one.
        waitFor(() -> service(MusicPlayService.class) != null && player().isPlaying()
                && MusicPlayer.getInstance().getCurrentSong().getSongId().equals(song.getSongId()));
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shows(View screen, int id, int drawable) {
        Drawable shown = ((ImageView) screen.findViewById(id)).getDrawable();
        // Compares the resource id the shown drawable was created from, so the check can only hold
        // for images set from a resource.
        return shadowOf(shown).getCreatedFromResId() == drawable;
    }

    private void idleFor(int millis) throws Exception {
        // Moves the main looper's clock forward and runs the messages due within that span, for
        // example the progress updates of a 2500 ms wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        waitFor(() -> true);
    }

    @Test
    public void playingASongShowsItsTitleArtistTimesAndProgress() throws Exception {
        TabMusicPlayActivity play = playFromRank(0);
        View screen = play.getWindow().getDecorView();
        assertEquals(songs.get(0).getSongName(), text(screen, R.id.music_title));
        assertEquals(songs.get(0).getArtistName(), text(screen, R.id.cy));
        assertTrue(shows(screen, R.id.play_pause, R.drawable.play));
        // The total time is formatted as mm:ss, so 03:05 is a song of 185 seconds.
        assertEquals("03:05", text(screen, R.id.total_time));
        // A non-zero last foreground notification id shows that the service was put into the
        // foreground when playback began.
        assertTrue(shadowOf(service(MusicPlayService.class)).getLastForegroundNotificationId() != 0);
        idleFor(2500);
        // After 2500 ms the elapsed time reads 00:02, so the extra half second is not counted.
        assertEquals("00:02", text(screen, R.id.play_time));
        assertTrue(((SeekBar) screen.findViewById(R.id.play_seek)).getProgress() >= 0);
    }

    @Test
    public void lyricsFollowTheProgress() throws Exception {
        TabMusicPlayActivity play = playFromRank(0);
        waitFor(() -> play.lyricsData != null);
        // updateProgress is called directly with a position in milliseconds, and the bottom lyric
        // line must change to the line due at 60000 ms and then at 120000 ms.
        play.updateProgress(60000);
        assertEquals("The sun comes up", text(play.getWindow().getDecorView(), R.id.lrc_bottom));
        play.updateProgress(120000);
        assertEquals("Over the quiet town", text(play.getWindow().getDecorView(), R.id.lrc_bottom));
    }

    @Test
    public void playPauseNextPreviousAndSeek() throws Exception {
        TabMusicPlayActivity play = playFromRank(1);
        View screen = play.getWindow().getDecorView();
        screen.findViewById(R.id.play_pause).performClick();
        waitFor(() -> !player().isPlaying());
        // The test pins this pairing: the button shows the play drawable while playing and the
        // pause drawable after a pause.
        assertTrue(shows(screen, R.id.play_pause, R.drawable.pause));
        // Unplugging the headset keeps a paused song paused.
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idleFor(0);
        assertTrue(!player().isPlaying());
        screen.findViewById(R.id.play_pause).performClick();
        waitFor(() -> player().isPlaying());

        screen.findViewById(R.id.pay_next).performClick();
        // Starting from index 1, next moves to 2. Previous then goes back through 1 and 0 and
        // wraps from 0 to the last song.
        waitForPlaying(songs.get(2));
        screen.findViewById(R.id.pay_pav).performClick();
        waitForPlaying(songs.get(1));
        screen.findViewById(R.id.pay_pav).performClick();
        waitForPlaying(songs.get(0));
        screen.findViewById(R.id.pay_pav).performClick();
        waitForPlaying(songs.get(songs.size() - 1));

        idleFor(1500);
        SeekBar bar = (SeekBar) screen.findViewById(R.id.play_seek);
        bar.setProgress(50);
        // The test calls the listener's onStopTrackingTouch itself after setProgress, because the
        // seek is driven from that callback as on releasing the bar.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Progress 50 must bring the player to at least half of play.duration, so 50 on this bar
        // counts as halfway.
        waitFor(() -> player().getCurrentPosition() >= play.duration / 2);
    }

    @Test
    public void playModesDecideWhatFollowsASong() throws Exception {
        // Index 10 is the last of the 11 rank songs, so sequential play has nothing after it.
        TabMusicPlayActivity play = playFromRank(10);
        View screen = play.getWindow().getDecorView();
        // Each click moves to the next mode; from the starting mode the clicks give random,
        // sequential, single loop and then all loop.
        screen.findViewById(R.id.play_model).performClick();
        assertTrue(shows(screen, R.id.play_model, R.drawable.random));
        screen.findViewById(R.id.play_model).performClick();
        assertTrue(shows(screen, R.id.play_model, R.drawable.seq));
        finishSong();
        // In sequential mode, the end of the last song stops playback and leaves the index at 10.
        assertTrue(!player().isPlaying() && MusicPlayer.getInstance().getCurrentIndex() == 10);

        screen.findViewById(R.id.play_model).performClick();
        assertTrue(shows(screen, R.id.play_model, R.drawable.one_loop));
        // Playback is restarted by hand because sequential mode left it stopped.
        MusicPlayer.getInstance().playSong(songs.get(10));
        waitForPlaying(songs.get(10));
        finishSong();
        waitForPlaying(songs.get(10));

        screen.findViewById(R.id.play_model).performClick();
        assertTrue(shows(screen, R.id.play_model, R.drawable.all_loop));
        finishSong();
        // All-loop mode wraps from the last song, index 10, to index 0.
        waitForPlaying(songs.get(0));

        MusicPlayer.getInstance().switchPlayModel();
        finishSong();
        // After one more switch from all loop, the test only requires that some song other than
        // index 0 is playing.
        waitFor(() -> player().isPlaying() && MusicPlayer.getInstance().getCurrentIndex() != 0);
    }

    /** Lets the playing song run to its end. */
    private void finishSong() throws Exception {
        // Fires the MediaPlayer's completion listener directly instead of waiting out the song's
        // length.
        shadowOf(player()).invokeCompletionListener();
        waitFor(() -> true);
    }

    @Test
    public void volumeKeysChangeTheVolumeOneStepAPressAndTheBarSetsIt() throws Exception {
        TabMusicPlayActivity play = playFromRank(0);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Sets the activity's tracked volume to 5, so one down press is expected to give 4.
        play.currentVolume = 5;
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Both down and up are sent, as a real key press sends them, and together they must lower
        // the volume by one step, not two.
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        SeekBar bar = (SeekBar) play.findViewById(R.id.voice_seek);
        assertEquals(4, bar.getProgress());
        // Calling onProgressChanged with fromUser true, as a drag would, sets the music stream to
        // the bar's value of 2.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2, true);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void collectingThePlayingSongStoresItAndHidesTheButton() throws Exception {
        TabMusicPlayActivity play = playFromRank(0);
        play.findViewById(R.id.collection).performClick();
        confirmAd();
        // The hidden button marks the end of the save, so isCollected is only checked after it.
        waitFor(() -> play.findViewById(R.id.collection).getVisibility() == View.INVISIBLE);
        assertTrue(play.songListManager.isCollected(play, songs.get(0)));
    }

    @Test
    public void theAlbumButtonOpensThePlayingSongsAlbum() throws Exception {
        TabMusicPlayActivity play = playFromRank(0);
        play.findViewById(R.id.right_btn).performClick();
        assertEquals(songs.get(0).getAlbumId(), GlobalState.getInstance().getAlbum().getId());
        // Tab index 6 of the main screen is where the album opened from the play tab is shown.
        assertEquals(6, GlobalState.getInstance().getMainActivity().getTabHost().getCurrentTab());
    }

    @Test
    public void theQueueJumpsToASongAndChangesTheMode() throws Exception {
        TabMusicPlayActivity play = playFromRank(0);
        play.findViewById(R.id.menu).performClick();
        PlayingListActivity queue = open(PlayingListActivity.class, shadowOf(play).getNextStartedActivity());
        ListView list = (ListView) queue.findViewById(R.id.list_view);
        // The queue lists all 11 rank songs that playFromRank passed to the player.
        assertEquals(11, list.getAdapter().getCount());
        // An item click at position 3 plays song 3 and moves the queue's currentIndex to 3.
        list.performItemClick(null, 3, 3);
        waitForPlaying(songs.get(3));
        assertEquals(3, queue.currentIndex);
        queue.findViewById(R.id.right_btn2).performClick();
        // right_btn2 on the queue sets the player's play mode to 3.
        assertEquals(3, MusicPlayer.getInstance().getPlayModel());
    }

    @Test
    public void reloadingPlaysTheSongAgainWithItsDetailsLoadedAnew() throws Exception {
        TabMusicPlayActivity play = playFromRank(0);
        idleFor(3000);
        // After 3000 ms the position is at least 3000, so a position back under 3000 below shows
        // the song restarted from its beginning.
        assertTrue(player().getCurrentPosition() >= 3000);
        play.findViewById(R.id.shaux).performClick();
        waitFor(() -> player().isPlaying() && player().getCurrentPosition() < 3000);
        assertEquals(songs.get(0).getSongId(), MusicPlayer.getInstance().getCurrentSong().getSongId());
    }
}
