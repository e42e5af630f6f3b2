/*
 * Covers the points screen, paid downloads and friend invitations against the test server and
 * OfferWall, whose point balance tests set directly. Points are shown and spent on EMGetActivity.
 * A download from the play tab costs one point, saves the file, files the song into the download
 * list and then offers to set it as the ringtone. The invitation tests switch the uuid stored in
 * preferences to act as two devices against one server, so one device can redeem the other's code.
 * playing() builds the playing state and downloaded() builds on it for the download tests.
 */
package com.android.musiconline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.musiconline.AppTestCase;
import com.android.musiconline.data.LocalDataLogicImpl;
import com.android.musiconline.download.DownloadCallback;
import com.android.musiconline.download.DownloadLogicImpl;
import com.android.musiconline.error.Result;
import com.android.musiconline.model.SearchResult;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.play.MusicPlayer;
import com.mmd.jpbest.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import com.tapjoy.OfferWall;

public class PointsDownloadAndInviteTest extends AppTestCase {
    /**
     * The application context, used for the preferences the tests read and write and for system
     * services.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String alertMessage() {
        // Message of the most recent alert dialog, so each check reads whichever dialog the last
        // action opened.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void thePointsScreenShowsTheBalanceAndRefusesToSpendWhatIsNotThere() throws Exception {
        launchOnline();
        EMGetActivity points = open(EMGetActivity.class);
        assertEquals("0", text(points.getWindow().getDecorView(), R.id.em_count));
        ((EditText) points.findViewById(R.id.em_change_input)).setText("99999999999");
        points.findViewById(R.id.em_use_btn).performClick();
        ((EditText) points.findViewById(R.id.em_change_input)).setText("3");
        points.findViewById(R.id.em_use_btn).performClick();
        // A spend of 3 from a balance of 0 is refused with em_not_more.
        assertEquals(points.getString(R.string.em_not_more), alertMessage());
        points.findViewById(R.id.em_tapjoy).performClick();
        // The earn button shows the offer wall in this same activity.
        assertEquals(points, OfferWall.getShownIn());
    }

    @Test
    public void earnedPointsAreSpentAndTheBalanceAndAccountReload() throws Exception {
        launchOnline();
        OfferWall.setPoints(5);
        EMGetActivity points = open(EMGetActivity.class);
        assertEquals("5", text(points.getWindow().getDecorView(), R.id.em_count));
        // The invitation id is cleared so that its return below shows the account was loaded again
        // after the spend.
        context.getSharedPreferences("invitation_config", 0).edit().putString("invitationId_key", null).commit();
        ((EditText) points.findViewById(R.id.em_change_input)).setText("3");
        points.findViewById(R.id.em_use_btn).performClick();
        assertEquals(points.getString(R.string.done), alertMessage());
        // Spending 3 of a balance of 5 leaves the displayed count at 2.
        assertEquals("2", text(points.getWindow().getDecorView(), R.id.em_count));
        waitFor(() -> context.getSharedPreferences("invitation_config", 0).getString("invitationId_key", null) != null);
    }

    /** The online player playing the rank's first song from the play tab. */
    private TabMusicPlayActivity playing() throws Exception {
        launchOnline();
        ArrayList<SongInfo> songs = rankSongs();
        TabMusicPlayActivity play = open(TabMusicPlayActivity.class);
        MusicPlayer.getInstance().setPlayList(songs);
        MusicPlayer.getInstance().setCurrentIndex(0);
        MusicPlayer.getInstance().playSong(songs.get(0));
        // Waits until the download button is visible, the state that the download tests start
        // from.
        waitFor(() -> play.downloadButton.getVisibility() == View.VISIBLE);
        return play;
    }

    @Test
    public void aDownloadWithoutPointsSendsTheUserToThePointsScreen() throws Exception {
        TabMusicPlayActivity play = playing();
        play.downloadButton.performClick();
        confirmAd();
        // With no points, the download is refused with the same em_not_more message, and the
        // button stays visible.
        assertEquals(play.getString(R.string.em_not_more), alertMessage());
        assertEquals(View.VISIBLE, play.downloadButton.getVisibility());
        // The positive button of that alert sends the user to the points screen.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(EMGetActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }

    /** Downloads the playing song with one point, as the download button does. */
    private TabMusicPlayActivity downloaded() throws Exception {
        OfferWall.setPoints(1);
        TabMusicPlayActivity play = playing();
        play.downloadButton.performClick();
        confirmAd();
        // With one point in the balance, the download spends it and leaves 0.
        assertEquals(0, OfferWall.getPoints());
        assertEquals(View.VISIBLE, play.findViewById(R.id.download_bar).getVisibility());
        // Waiting for the ringtone button lets the later checks run after the download has ended,
        // which the full progress bar in the next test confirms.
        waitFor(() -> play.ringSettingButton.getVisibility() == View.VISIBLE);
        return play;
    }

    @Test
    public void aPaidDownloadSavesTheSongIntoTheDownloadListOnceAndItBecomesTheRingtone() throws Exception {
        TabMusicPlayActivity play = downloaded();
        assertEquals(100, ((ProgressBar) play.findViewById(R.id.download_bar)).getProgress());
        SongInfo song = MusicPlayer.getInstance().getCurrentSong();
        assertTrue(new File(song.getFilePath()).length() > 0);
        LocalDataLogicImpl store = new LocalDataLogicImpl();
        assertTrue(store.isCollected(play, song));
        // The downloaded song must be both collected and placed in the playlist named by
        // download_list1.
        assertTrue(store.isInPlaylist(play, song, store.findPlaylist(play.getString(R.string.download_list1))));
        // The default of true passed here makes a missing key fail the check, so download_flag
        // must really be stored as false.
        assertFalse(context.getSharedPreferences("download_config", 0).getBoolean("download_flag", true));
        final int[] refused = { 0 };
        // A second download of the same song must fail through onError rather than run again.
        new DownloadLogicImpl().startDownload(play, song, new DownloadCallback() {
            public void onError(Result result) {
                refused[0] = result.getCode();
            }

            public void onComplete(java.util.HashMap result) {
            }

            public void onCancel() {
            }

            public void onProgress(int percent) {
            }
        });
        // The refusal must carry code -2; refused stays 0 if onError never runs, which fails the
        // check.
        assertEquals(-2, refused[0]);

        play.ringSettingButton.performClick();
        // Confirming the dialog sets the song as the default ringtone and shows the done toast.
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> play.getString(R.string.done).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(play, RingtoneManager.TYPE_RINGTONE) != null);
    }

    @Test
    public void deletingADownloadedSongRemovesItsFile() throws Exception {
        TabMusicPlayActivity play = downloaded();
        File file = new File(MusicPlayer.getInstance().getCurrentSong().getFilePath());
        assertTrue(file.exists());
        LocalDataLogicImpl store = new LocalDataLogicImpl();
        // The collected songs come back under data_key in the result that load returns.
        ArrayList<?> collected = (ArrayList<?>) load(cb -> store.loadFavorites(play, cb)).get("data_key");
        // Deleting every collected song, including the downloaded one, must also remove its file
        // from storage.
        load(cb -> store.deleteSongs(play, new ArrayList<Object>(collected), cb));
        assertFalse(file.exists());
    }

    private void asDevice(String id) {
        // Storing another uuid makes the app act as a different device, so one test can play both
        // sides of an invitation.
        context.getSharedPreferences("config_info_other", 0).edit().putString("uuid", id).commit();
    }

    private void submit(InvitedFriendsActivity invite, String code) throws Exception {
        ((EditText) invite.findViewById(R.id.invite_input)).setText(code);
        invite.findViewById(R.id.invite_send_btn).performClick();
        // Each submit waits for the loading bar to hide, so the alert or toast read next belongs
        // to this submission.
        waitFor(() -> invite.findViewById(R.id.title_loading_bar).getVisibility() != View.VISIBLE);
    }

    @Test
    public void anInviteCodeIsCheckedAndCountsForItsOwner() throws Exception {
        asDevice("device-a");
        launchOnline();
        // The code stored for device-a by its launch is the code that device-b redeems below.
        String ownerCode = context.getSharedPreferences("invitation_config", 0).getString("invitationId_key", null);
        asDevice("device-b");
        InvitedFriendsActivity invite = open(InvitedFriendsActivity.class);
        waitFor(() -> invite.findViewById(R.id.title_loading_bar).getVisibility() != View.VISIBLE);
        String myCode = text(invite.getWindow().getDecorView(), R.id.invite_myid);
        assertFalse(myCode.equals(ownerCode));

        // Submitting one's own code, an unknown code, a valid code and the same valid code again
        // must give invite_own_error, invite_id_error, a done toast and invite_invited_error, in
        // that order.
        submit(invite, myCode);
        assertEquals(invite.getString(R.string.invite_own_error), alertMessage());
        submit(invite, "X999");
        assertEquals(invite.getString(R.string.invite_id_error), alertMessage());
        submit(invite, ownerCode);
        assertEquals(invite.getString(R.string.done), ShadowToast.getTextOfLatestToast());
        submit(invite, ownerCode);
        assertEquals(invite.getString(R.string.invite_invited_error), alertMessage());

        asDevice("device-a");
        InvitedFriendsActivity owner = open(InvitedFriendsActivity.class);
        // Back as device-a, the invite count must show the one redemption made by device-b.
        waitFor(() -> "1".equals(text(owner.getWindow().getDecorView(), R.id.invite_num)));
    }

    @Test
    public void myCodeIsCopiedAndShared() throws Exception {
        launchOnline();
        InvitedFriendsActivity invite = open(InvitedFriendsActivity.class);
        waitFor(() -> invite.findViewById(R.id.title_loading_bar).getVisibility() != View.VISIBLE);
        String code = text(invite.getWindow().getDecorView(), R.id.invite_myid);
        invite.findViewById(R.id.invite_copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts exactly the shown code on the clipboard and confirms it with copy_done.
        assertEquals(code, clipboard.getText().toString());
        assertEquals(invite.getString(R.string.copy_done), alertMessage());
        invite.findViewById(R.id.invite_email).performClick();
        // The email button starts an intent that wraps the mail intent in EXTRA_INTENT, and the
        // mail text must contain the code and the app's store id.
        Intent mail = (Intent) shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(code));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.mmd.jpbest"));
    }
}
