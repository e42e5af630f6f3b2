/*
 * Tests the local player: songs placed in the device's media store are listed, played through
 * MusicPlayService and shown in the player, the status bar, the recent list and playlists. Each
 * test starts with launch, which adds device songs, sets the server's play flag to 0 and goes from
 * LoadingActivity to MainActivity. Playback is read from the service's private MediaPlayer field
 * "mp", and the playing song's name and state from the MyApplication singleton. Business calls
 * report through BusinessCallbackListener callbacks, and these tests wait for replies in arrays
 * that the callbacks fill. The tests also cover the DBManager tables, phone-call pauses, volume
 * keys, the ringtone and playlist rules.
 */
package com.app.examine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.musiconline.AppTestCase;
import com.android.musiconline.ui.LoadingActivity;
import com.app.examine.ilogicfactory.BusinessFactory;
import com.app.examine.model.MusicListModel;
import com.app.examine.model.MusicModel;
import com.app.examine.service.MusicPlayService;
import com.app.examine.singleinfo.MyApplication;
import com.app.examine.tools.BusinessCallbackListener;
import com.app.examine.tools.MyNotification;
import com.mmd.jpbest.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class LocalPlayerTest extends AppTestCase {

    /** Puts songs on the device and launches the app with the server's play flag at 0. */
    private MainActivity launch(String... titles) throws Exception {
        // Every title is added with the artist "Band" and a length of 120000 ms.
        for (String title : titles) {
            addDeviceSong(title, "Band", 120000);
        }
        // commit writes create_cut=false synchronously, before the loading screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("config_info_other", 0).edit()
                .putBoolean("create_cut", false).commit();
        server.settings.put("play_enable", 0);
        final LoadingActivity loading = open(LoadingActivity.class);
        // peek leaves the intent queued, so the next line can take it and open the main screen
        // with the extras the loading screen gave it.
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        return open(MainActivity.class, shadowOf(loading).getNextStartedActivity());
    }

    /**
     * The list is ready once the loading bar is no longer visible.
     */
    private AllMusicActivity allSongs() throws Exception {
        final AllMusicActivity all = open(AllMusicActivity.class);
        waitFor(() -> all.mLoadingBar.getVisibility() != android.view.View.VISIBLE);
        return all;
    }

    private ListView list(android.app.Activity screen) {
        return (ListView) screen.findViewById(R.id.data_listview);
    }

    /**
     * Reads the service's private "mp" field by reflection. Callers first wait for
     * service(MusicPlayService.class) to be non-null.
     */
    private MediaPlayer player() {
        return ReflectionHelpers.getField(service(MusicPlayService.class), "mp");
    }

    /** Plays the song at the row from All songs and waits until it sounds. */
    private AllMusicActivity play(int row) throws Exception {
        // Waits for actual sound, not just for the service to start.
        AllMusicActivity all = allSongs();
        tap(list(all), row);
        waitFor(() -> service(MusicPlayService.class) != null && player().isPlaying());
        return all;
    }

    @Test
    public void allSongsListsTheDeviceSongsAndRefreshListsThemAgain() throws Exception {
        launch("Evening Walk", "Home Again");
        AllMusicActivity all = allSongs();
        assertEquals(2, all.mAdapter.getCount());
        all.findViewById(R.id.right_btn2).performClick();
        waitFor(() -> all.mAdapter.getCount() == 2);
    }

    @Test
    public void aSongPlayedFromAListSoundsShowsOnThePlayerAndHeadsRecent() throws Exception {
        MainActivity main = launch("Evening Walk", "Home Again");
        AllMusicActivity all = play(0);
        String first = all.mAdapter.getItem(0).getMusic_name();
        assertEquals(first, MyApplication.getInstance().getPlayingMusic().getMusic_name());
        assertEquals(2, MyApplication.getInstance().getPlayingMusic().getMusic_state());
        assertEquals(2, main.getTabHost().getCurrentTab());
        PlayingActivity playing = open(PlayingActivity.class);
        assertEquals(first, ((TextView) playing.findViewById(R.id.music_title)).getText().toString());
        assertEquals(R.drawable.play, shadowOf(((android.widget.ImageView) playing.findViewById(R.id.play_pause)).getDrawable()).getCreatedFromResId());

        // Playing the second row puts it first in the recent list and the earlier song second,
        // newest first.
        tap(list(all), 1);
        waitFor(() -> !first.equals(MyApplication.getInstance().getPlayingMusic().getMusic_name()) && player().isPlaying());
        final NearMusicActivity recent = open(NearMusicActivity.class);
        waitFor(() -> recent.mAdapter.getCount() == 2);
        assertEquals(all.mAdapter.getItem(1).getMusic_name(), recent.mAdapter.getItem(0).getMusic_name());
        assertEquals(first, recent.mAdapter.getItem(1).getMusic_name());
    }

    @Test
    public void thePlayingSongShowsInTheStatusBarAndTheNextReplacesIt() throws Exception {
        launch("Evening Walk", "Home Again");
        AllMusicActivity all = play(0);
        NotificationManager notifications = (NotificationManager) all.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(all.mAdapter.getItem(0).getMusic_name() + " - Band",
                shadowOf(shadowOf(notifications).getNotification(MyNotification.NOTIFICATIONS_ID)).getContentTitle());
        tap(list(all), 1);
        waitFor(() -> shadowOf(notifications).size() == 1 && (all.mAdapter.getItem(1).getMusic_name() + " - Band").equals(
                shadowOf(shadowOf(notifications).getNotification(MyNotification.NOTIFICATIONS_ID)).getContentText()));
    }

    @Test
    public void recentKeepsTheFiftyLatestSongs() throws Exception {
        launch();
        for (int i = 0; i < 51; i++) {
            // A one-element array lets the inner listener set the flag that the wait reads.
            final boolean[] done = { false };
            BusinessFactory.getIMuiscPlayColBusiness().updateNearPlay(RuntimeEnvironment.getApplication(), "/song" + i, 50,
                    new BusinessCallbackListener() {
                        public void onComplete(android.os.Bundle result) {
                            done[0] = true;
                        }

                        public void onError(com.android.musiconline.error.Result result) {
                        }

                        public void onCancel() {
                        }
                    });
            waitFor(() -> done[0]);
        }
        // Queries music_list_detail directly for rows whose list_name is "near".
        android.database.Cursor near = com.app.examine.db.DBManager.getInstance(null, null)
                .query("music_list_detail", "list_name =?", new String[] { "near" });
        assertEquals(50, near.getCount());
        near.close();
    }

    @Test
    public void aRequestStartedFromAReplyGetsItsOwnReply() throws Exception {
        launch();
        final android.content.Context app = RuntimeEnvironment.getApplication();
        final java.util.ArrayList<?>[] lists = { null };
        BusinessFactory.getIMuiscPlayColBusiness().addMusicList(app, "Road trip", new BusinessCallbackListener() {
            public void onComplete(android.os.Bundle result) {
                BusinessFactory.getIMuiscPlayColBusiness().getListInfo(app, new BusinessCallbackListener() {
                    public void onComplete(android.os.Bundle result) {
                        lists[0] = (java.util.ArrayList<?>) result.getSerializable("data");
                    }

                    public void onError(com.android.musiconline.error.Result result) {
                    }

                    public void onCancel() {
                    }
                });
                // Gives the reload's thread time to hand over its reply before this listener returns.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }

            public void onError(com.android.musiconline.error.Result result) {
            }

            public void onCancel() {
            }
        });
        waitFor(() -> lists[0] != null);
        assertEquals("Road trip", ((MusicListModel) lists[0].get(lists[0].size() - 1)).getList_name());
    }

    /** A listener that keeps the reply's bundle. */
    private static BusinessCallbackListener into(final android.os.Bundle[] reply) {
        return new BusinessCallbackListener() {
            public void onComplete(android.os.Bundle result) {
                reply[0] = result;
            }

            public void onError(com.android.musiconline.error.Result result) {
            }

            public void onCancel() {
            }
        };
    }

    /** Writes a lyric file, in the GBK its reader expects, into a folder of the device. */
    private static java.io.File lyrics(String... lines) throws Exception {
        java.io.File folder = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Lyrics");
        folder.mkdirs();
        java.nio.file.Files.write(new java.io.File(folder, "walk.lrc").toPath(), String.join("\n", lines).getBytes("GBK"));
        return folder;
    }

    @Test
    public void aSongsLyricsAreFoundByTitleAndReadLineByLine() throws Exception {
        launch();
        String folder = lyrics("[ti:Evening Walk] 作词: Band", "[00:01.00]Hello", "[00:03.00]", "[00:05.00]Again").getPath();
        android.os.Bundle[] reply = { null };
        BusinessFactory.getIMuiscPlayColBusiness().getLRC(RuntimeEnvironment.getApplication(), "Evening Walk", folder, into(reply));
        waitFor(() -> reply[0] != null);
        // The keys are Long, so the lookups use Long literals; an Integer key would not match.
        java.util.HashMap<?, ?> lines = ((com.app.examine.model.LrcInfo) ((java.util.ArrayList<?>) reply[0].getSerializable("data")).get(0)).getInfos();
        assertEquals("Hello", lines.get(1000L));
        assertEquals("", lines.get(3000L));
        assertEquals("Again", lines.get(5000L));
    }

    @Test
    public void requestsThatFinishTogetherEachGetTheirOwnReply() throws Exception {
        launch();
        String folder = lyrics("[ti:Evening Walk]", "[00:01.00]Hello").getPath();
        android.os.Bundle[] lists = { null };
        android.os.Bundle[] words = { null };
        BusinessFactory.getIMuiscPlayColBusiness().getListInfo(RuntimeEnvironment.getApplication(), into(lists));
        BusinessFactory.getIMuiscPlayColBusiness().getLRC(RuntimeEnvironment.getApplication(), "Evening Walk", folder, into(words));
        // Both workers finish before the main thread handles either reply.
        Thread.sleep(500);
        waitFor(() -> lists[0] != null && words[0] != null);
        assertTrue(((java.util.ArrayList<?>) lists[0].getSerializable("data")).get(0) instanceof MusicListModel);
        assertTrue(((java.util.ArrayList<?>) words[0].getSerializable("data")).get(0) instanceof com.app.examine.model.LrcInfo);
    }

    @Test
    public void aModelWithNoPropertySetFindsEveryRowAndDeletesNone() throws Exception {
        launch();
        com.app.examine.db.DBManager db = com.app.examine.db.DBManager.getInstance(null, null);
        int lists = db.findByModel("music_list", new MusicListModel(), false).size();
        assertTrue(lists > 0);
        assertEquals(0, db.delete("music_list", new MusicListModel(), true));
        assertEquals(lists, db.findByModel("music_list", new MusicListModel(), false).size());
    }

    @Test
    public void playerControlsPauseResumeSkipAndSeek() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        try {
            // A half-hour offset: a duration shown as a clock time would be thirty minutes off.
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
            pauseResumeSkipAndSeek();
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    private void pauseResumeSkipAndSeek() throws Exception {
        // With three songs, pause sets state 3 and a second click resumes. Next moves to row 1 and
        // previous back to row 0.
        launch("A Song", "B Song", "C Song");
        AllMusicActivity all = play(0);
        PlayingActivity playing = open(PlayingActivity.class);
        playing.findViewById(R.id.play_pause).performClick();
        waitFor(() -> !player().isPlaying());
        assertEquals(3, MyApplication.getInstance().getPlayingMusic().getMusic_state());
        playing.findViewById(R.id.play_pause).performClick();
        waitFor(() -> player().isPlaying());

        playing.findViewById(R.id.pay_next).performClick();
        waitFor(() -> MyApplication.getInstance().getPlayingMusic().getMusic_name().equals(all.mAdapter.getItem(1).getMusic_name()));
        playing.findViewById(R.id.pay_pav).performClick();
        waitFor(() -> MyApplication.getInstance().getPlayingMusic().getMusic_name().equals(all.mAdapter.getItem(0).getMusic_name()));

        // After the seek to 60000, the main looper runs for 2 s so the time labels refresh.
        playing.seekTo(60000);
        waitFor(() -> player().getCurrentPosition() >= 60000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The remaining time is 120000 minus the position. At 62000, for example, the play time
        // reads 01:02 and the remaining time -00:58, which match the prefixes "01:0" and "-00:5".
        assertEquals("01:0", ((TextView) playing.findViewById(R.id.play_time)).getText().toString().substring(0, 4));
        assertEquals("-00:5", ((TextView) playing.findViewById(R.id.total_time)).getText().toString().substring(0, 5));
    }

    @Test
    public void aCallPausesThePlayingSongAndItsEndResumesOnlyThat() throws Exception {
        launch("A Song");
        play(0);
        android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Broadcasts the state change, then idles the main looper so receivers have run before the
        // next assert.
        Runnable callState = () -> {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        };
        shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
        callState.run();
        assertFalse(player().isPlaying());
        shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE);
        callState.run();
        assertTrue(player().isPlaying());

        // After the user pauses, a ringing and idle cycle must leave the song paused.
        open(PlayingActivity.class).findViewById(R.id.play_pause).performClick();
        waitFor(() -> !player().isPlaying());
        shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
        callState.run();
        shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE);
        callState.run();
        assertFalse(player().isPlaying());
    }

    @Test
    public void aSongThatFailsToOpenLeavesPlayPauseAndNextWithNothingToPlay() throws Exception {
        String path = addDeviceSong("A Song", "Band", 120000);
        ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource(path), new java.io.IOException("unreadable"));
        launch();
        MyApplication.getInstance().setPlayModel(MusicPlayService.ONELOOP);
        AllMusicActivity all = allSongs();
        tap(list(all), 0);
        waitFor(() -> service(MusicPlayService.class) != null && MyApplication.getInstance().getPlayingMusic() == null);
        PlayingActivity playing = open(PlayingActivity.class);
        playing.findViewById(R.id.play_pause).performClick();
        playing.findViewById(R.id.pay_next).performClick();
        runServices();
        assertFalse(player().isPlaying());
        assertEquals(null, MyApplication.getInstance().getPlayingMusic());
    }

    @Test
    public void theProgressTicksStopWithTheService() throws Exception {
        launch("A Song");
        play(0);
        MusicPlayService playing = service(MusicPlayService.class);
        android.os.Handler ticks = ReflectionHelpers.getField(playing, "myHandler");
        stop(MusicPlayService.class);
        assertFalse(ticks.hasMessages(MusicPlayService.PLAY));
    }

    @Test
    public void volumeKeysStepFromTheVolumeWithNoSongPlaying() throws Exception {
        launch("A Song");
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        PlayingActivity playing = open(PlayingActivity.class);
        playing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aDeviceSongNamedWithoutAnExtensionIsListed() throws Exception {
        android.content.ContentValues name = new android.content.ContentValues();
        name.put(android.provider.MediaStore.Audio.Media.DISPLAY_NAME, "A Song");
        RuntimeEnvironment.getApplication().getContentResolver().update(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                name, "_data=?", new String[] { addDeviceSong("A Song", "Band", 120000) });
        launch();
        AllMusicActivity all = allSongs();
        assertEquals(1, all.mAdapter.getCount());
        assertEquals("A Song", all.mAdapter.getItem(0).getMusic_real_name());
    }

    @Test
    public void playModeCyclesAndIsStored() throws Exception {
        launch("A Song");
        play(0);
        PlayingActivity playing = open(PlayingActivity.class);
        int before = MyApplication.getInstance().getPlayModel();
        playing.findViewById(R.id.play_model).performClick();
        waitFor(() -> MyApplication.getInstance().getPlayModel() != before);
        assertEquals(before == 13 ? 10 : before + 1, MyApplication.getInstance().getPlayModel());
        assertEquals(MyApplication.getInstance().getPlayModel(),
                RuntimeEnvironment.getApplication().getSharedPreferences("config_info", 0).getInt("play_model", 0));
    }

    @Test
    public void volumeKeysChangeTheVolumeOneStepAPressAndTheBarSetsIt() throws Exception {
        launch("A Song");
        play(0);
        PlayingActivity playing = open(PlayingActivity.class);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        playing.updateData();
        playing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        playing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        android.widget.SeekBar bar = (android.widget.SeekBar) playing.findViewById(R.id.voice_seek);
        assertEquals(6, bar.getProgress());
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3, true);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void thePlayingSongIsSetAsTheRingtone() throws Exception {
        launch("A Song");
        play(0);
        PlayingActivity playing = open(PlayingActivity.class);
        playing.findViewById(R.id.setring_btn).performClick();
        waitFor(() -> "Done".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(playing, RingtoneManager.TYPE_RINGTONE) != null);
        android.database.Cursor row = playing.getContentResolver().query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { "mime_type" }, "_data=?", new String[] { MyApplication.getInstance().getPlayingMusic().getMusic_path() }, null);
        row.moveToFirst();
        assertEquals("audio/mpeg", row.getString(0));
    }

    @Test
    public void playlistsAreCreatedWithTheirRulesListedWithCountsAndDeleted() throws Exception {
        launch("A Song");
        final PlayListActivity lists = open(PlayListActivity.class);
        waitFor(() -> lists.mAdapter.getCount() == 1);
        assertEquals("0" + lists.getString(R.string.music), ((TextView) lists.mAdapter.getView(0, null, list(lists)).findViewById(R.id.desc)).getText().toString());
        assertFalse(lists.mAdapter.getView(0, null, list(lists)).findViewById(R.id.ope).isShown());

        create(lists, "");
        assertEquals(lists.getString(R.string.name_not_null), ShadowToast.getTextOfLatestToast());
        create(lists, "Road trip");
        waitFor(() -> lists.mAdapter.getCount() == 2);
        create(lists, "Road trip");
        assertEquals(lists.getString(R.string.palylist_exist), ShadowToast.getTextOfLatestToast());

        lists.mAdapter.getView(1, null, list(lists)).findViewById(R.id.ope).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> lists.mAdapter.getCount() == 1);
        assertEquals("deaflut", ((MusicListModel) lists.mAdapter.getItem(0)).getList_name());
    }

    /**
     * Opens the create dialog, types the name into its EditText, and presses the positive button.
     */
    private void create(PlayListActivity lists, String name) {
        lists.findViewById(R.id.right_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void aSongIsAddedToAListFromItsRowAndPlayedFromTheList() throws Exception {
        MainActivity main = launch("A Song", "B Song");
        AllMusicActivity all = allSongs();
        all.mAdapter.getView(1, null, list(all)).findViewById(R.id.ope).performClick();
        Intent chooser = shadowOf(all).getNextStartedActivity();
        final PlayListActivity pick = open(PlayListActivity.class, chooser);
        waitFor(() -> pick.mAdapter.getCount() == 1);
        tap(list(pick), 0);
        waitFor(pick::isFinishing);

        final PlayListActivity lists = open(PlayListActivity.class);
        waitFor(() -> lists.mAdapter.getCount() == 1);
        tap(list(lists), 0);
        assertEquals(5, main.getTabHost().getCurrentTab());
        final PlayListDetailActivity detail = open(PlayListDetailActivity.class);
        waitFor(() -> detail.mAdapter.getCount() == 1);
        tap(list(detail), 0);
        waitFor(() -> service(MusicPlayService.class) != null && player().isPlaying());
        assertEquals(all.mAdapter.getItem(1).getMusic_name(), MyApplication.getInstance().getPlayingMusic().getMusic_name());
    }
}
