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
        for (String title : titles) {
            addDeviceSong(title, "Band", 120000);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("config_info_other", 0).edit()
                .putBoolean("create_cut", false).commit();
        server.settings.put("play_enable", 0);
        final LoadingActivity loading = open(LoadingActivity.class);
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        return open(MainActivity.class, shadowOf(loading).getNextStartedActivity());
    }

    private AllMusicActivity allSongs() throws Exception {
        final AllMusicActivity all = open(AllMusicActivity.class);
        waitFor(() -> all.mLoadingBar.getVisibility() != android.view.View.VISIBLE);
        return all;
    }

    private ListView list(android.app.Activity screen) {
        return (ListView) screen.findViewById(R.id.data_listview);
    }

    private MediaPlayer player() {
        return ReflectionHelpers.getField(service(MusicPlayService.class), "mp");
    }

    /** Plays the song at the row from All songs and waits until it sounds. */
    private AllMusicActivity play(int row) throws Exception {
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

    @Test
    public void playerControlsPauseResumeSkipAndSeek() throws Exception {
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

        playing.seekTo(60000);
        waitFor(() -> player().getCurrentPosition() >= 60000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("01:0", ((TextView) playing.findViewById(R.id.play_time)).getText().toString().substring(0, 4));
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
