/*
 * Drives the start-up screen, LoadingActivity, against the test server and checks where it sends
 * the user. It goes to the online main screen when the account check passes and playing is
 * enabled, and to the local player when the server's play flag is 0 or there is no network. When
 * the check fails it shows a retry-or-quit dialog. Each test uses launch() to open the loading
 * screen and take the next activity it starts, and most tests first call notFirstLaunch(). The
 * tests share the server field, the app's preferences and the GlobalState singleton.
 */
package com.android.musiconline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.musiconline.AppTestCase;
import com.android.musiconline.points.GlobalState;
import com.app.examine.singleinfo.MyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

public class LaunchTest extends AppTestCase {

    private Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Writes create_cut as false in the config_info_other preferences.
     * firstLaunchCreatesTheShortcutOnceAndGoesOn runs without this call and expects exactly one
     * shortcut broadcast.
     */
    private void notFirstLaunch() {
        context().getSharedPreferences("config_info_other", 0).edit().putBoolean("create_cut", false).commit();
    }

    /** Launches the app and waits for the screen it opens. */
    private Intent launch() throws Exception {
        final LoadingActivity loading = open(LoadingActivity.class);
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // after it can still take it; polling with get would consume it.
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        return shadowOf(loading).getNextStartedActivity();
    }

    @Test
    public void launchOnlineLogsInAndHandsTheRewardDayToTheMainScreenWhichShowsIt() throws Exception {
        notFirstLaunch();
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, GlobalState.getInstance().getPlayEnabled());
        // The main screen receives day 0 with the server left at its settings, and the dialog it
        // then shows formats login_suss with that same 0.
        assertEquals(0, next.getIntExtra("day", -1));
        open(MainActivity.class, next);
        assertEquals(String.format(context().getString(com.mmd.jpbest.R.string.login_suss), 0),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void launchWithPlayFlagZeroOpensTheLocalPlayerWithTheStoredPlayMode() throws Exception {
        notFirstLaunch();
        // A play flag of 0 from the server sends the launch to the local player, which must then
        // take the play_model of 12 stored in config_info.
        server.settings.put("play_enable", 0);
        context().getSharedPreferences("config_info", 0).edit().putInt("play_model", 12).commit();
        Intent next = launch();
        assertEquals(com.app.examine.MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, MyApplication.getInstance().getPlayModel());
    }

    @Test
    public void launchOfflineOpensTheLocalPlayer() throws Exception {
        notFirstLaunch();
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the launch ends on the local player.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(com.app.examine.MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void firstLaunchCreatesTheShortcutOnceAndGoesOn() throws Exception {
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        // The count covers every broadcast the application has sent, so a count still at 1 after
        // the second launch means that launch sent no new shortcut request.
        assertEquals(1, shortcutBroadcasts());
        launch();
        assertEquals(1, shortcutBroadcasts());
    }

    private int shortcutBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getAction().equals("com.android.launcher.action.INSTALL_SHORTCUT")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void failedAccountCheckAsksAndRetryChecksAgain() throws Exception {
        notFirstLaunch();
        // The port is kept so that the server restarted below listens where the first one did, and
        // the retry can reach it.
        int port = server.getPort();
        server.stop();
        final LoadingActivity loading = open(LoadingActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The failed check leaves the loading screen open with the dialog up, waiting for a
        // choice.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(loading.isFinishing());
        server = StandInServer.start(port);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedAccountCheckGiveUpClosesTheApp() throws Exception {
        notFirstLaunch();
        server.stop();
        final LoadingActivity loading = open(LoadingActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Choosing to give up finishes the loading screen without starting any other activity.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(loading.isFinishing());
        assertEquals(null, shadowOf(loading).getNextStartedActivity());
    }
}
