/*
 * Runs the start-up path from launch to the main screen. It sets up shared state and creates the
 * home-screen shortcut on first launch. When online it checks the account and claims the login
 * reward, and offline it goes straight to goToMain. Control passes through a chain of callbacks:
 * verifyAccount, then AccountCheckCallback, then loginRewards, then LoginRewardCallback, then
 * goToMain or a direct start. goToMain checks the play flag in GlobalState. A value of 0 sends it
 * to loadAndStart, which opens a different MainActivity class once PlayModeCallback hears back.
 * Paths that open a screen call finish right after, so this screen leaves the back stack.
 */
package com.android.musiconline.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.musiconline.account.AccountLogic;
import com.android.musiconline.account.AccountLogicImpl;
import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.data.LocalDataLogicImpl;
import com.android.musiconline.error.Result;
import com.android.musiconline.invitation.InvitationService;
import com.android.musiconline.invitation.InvitationSharer;
import com.android.musiconline.service.MusicService;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.utils.AppHelper;
import com.app.examine.ilogicfactory.BusinessFactory;
import com.app.examine.singleinfo.MyApplication;
import com.app.examine.tools.BusinessCallbackListener;
import com.flurry.android.FlurryAgent;
import com.mmd.jpbest.R;

import java.util.HashMap;

public class LoadingActivity extends Activity {

    private InvitationService loginChecker;
    /**
     * Reached by AccountCheckCallback through its host to claim the login reward, and by goToMain
     * to send the song count.
     */
    AccountLogic rewardService;
    /**
     * Used here only to read the local song count in goToMain.
     */
    private MusicService playlistStore;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_loading);
        FlurryAgent.setReportLocation(false);
        // The analytics session opened here is ended in MainActivity.onDestroy, not in this
        // activity.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        // GlobalState is a shared singleton; MainActivity later sets its own context on it,
        // replacing this one.
        GlobalState.getInstance().setAppContext(this);
        GlobalState.getInstance().setEnabled(true);
        AppHelper.getInstance().isSdCardMounted();
        if (loginChecker == null) {
            loginChecker = new InvitationSharer();
        }
        if (rewardService == null) {
            rewardService = new AccountLogicImpl();
        }
        if (playlistStore == null) {
            playlistStore = new LocalDataLogicImpl();
        }
        // The first launch creates the home-screen shortcut once, then goes on as any launch.
        if (AppHelper.getInstance().shouldCreateShortcut(this)) {
            AppHelper.getInstance().clearShortcutFlag(this);
            AppHelper.createShortcut(this);
        }
        // Offline start-up skips the account check and login reward entirely.
        if (AppHelper.getInstance().isNetworkAvailable(this)) {
            verifyAccount();
        } else {
            goToMain();
        }
    }

    /**
     * The result arrives in AccountCheckCallback. Success claims the login reward and failure shows a
     * retry dialog.
     */
    final void verifyAccount() {
        // Each call, including every retry from the error dialog, passes a fresh
        // AccountCheckCallback.
        loginChecker.loadInvitation(this, true, new AccountCheckCallback(this));
    }

    final void goToMain() {
        // Both branches open the same screen
        Intent intent = null;
        if (getSharedPreferences("config_info", 0).getBoolean(
                "statement", false)) {
            intent = new Intent(LoadingActivity.this, MainActivity.class);
        } else {
            intent = new Intent(LoadingActivity.this, MainActivity.class);
        }
        // A play flag of 0 hands off to loadAndStart, which builds its own intent, so the one
        // above is not used on that branch.
        if (GlobalState.getInstance().getPlayEnabled() == 0) {
            loadAndStart();
        } else {
            // The song count is sent only when online. The screen opens without waiting for the
            // reply, which CollectionUpdateCallback ignores.
            if (AppHelper.getInstance().isNetworkAvailable(this)) {
                int localSongCount = playlistStore.getSongCount(this);
                rewardService.updateCollection(this, localSongCount,
                        new CollectionUpdateCallback(this));
            }
            // Finishing after the start keeps the back button from returning to this loading
            // screen.
            startActivity(intent);
            finish();
        }
    }

    /**
     * Loads all music info, then PlayModeCallback opens the screen once the play mode request
     * ends.
     */
    final void loadAndStart() {
        // This targets com.app.examine.MainActivity, a different class from the MainActivity in
        // this package.
        Intent intent = new Intent(LoadingActivity.this, com.app.examine.MainActivity.class);
        // This call takes no callback, so start-up does not wait for the music info to finish
        // loading.
        BusinessFactory.getIMuiscPlayColBusiness().getAllMuiscInfo(LoadingActivity.this);
        // The screen opens only from PlayModeCallback's onError or onComplete; a cancel leaves the
        // loading screen showing.
        BusinessFactory.getIMuiscPlayColBusiness().getPlayModel(this,
                new PlayModeCallback(this, intent));
    }

    static final class CollectionUpdateCallback implements LoadCallback {
        final LoadingActivity host;

        CollectionUpdateCallback(LoadingActivity activity) {
            host = activity;
        }

        @Override
        public void onError(Result result) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(HashMap data) {
        }
    }

    /**
     * Decides the path after the account check; onCancel does nothing, so the loading screen stays
     * up.
     */
    static final class AccountCheckCallback implements LoadCallback {
        final LoadingActivity host;

        AccountCheckCallback(LoadingActivity activity) {
            host = activity;
        }

        @Override
        public void onError(Result result) {
            // Any open dialog is closed first, so only this retry prompt is left showing. Its buttons
            // decide: retry checks again, give up closes the screen.
            DialogHelper.dismissAll();
            DialogHelper.createConfirmDialog(host,
                    host.getString(R.string.retry),
                    host.getString(R.string.giveup),
                    host.getString(R.string.app_name),
                    result.getMessage(),
                    new RetryListener(this),
                    new GiveUpListener(this)).show();
        }

        @Override
        public void onComplete(HashMap data) {
            // The reward result goes to LoginRewardCallback, which decides how the main screen is
            // opened.
            host.rewardService.loginRewards(host, new LoginRewardCallback(host));
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Holds the account callback, not the activity, so it reaches the activity through host.host.
     */
    static final class RetryListener implements DialogInterface.OnClickListener {
        final AccountCheckCallback host;

        RetryListener(AccountCheckCallback callback) {
            host = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            host.host.verifyAccount();
        }
    }

    /**
     * Closes the loading screen without opening any other screen.
     */
    static final class GiveUpListener implements DialogInterface.OnClickListener {
        final AccountCheckCallback host;

        GiveUpListener(AccountCheckCallback callback) {
            host = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            host.host.finish();
        }
    }

    /**
     * Reads the keys "number", "days", "nextTime" and "first" from the reward result map.
     */
    static final class LoginRewardCallback implements LoadCallback {
        final LoadingActivity host;

        LoginRewardCallback(LoadingActivity activity) {
            host = activity;
        }

        @Override
        public void onError(Result result) {
            host.goToMain();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(HashMap result) {
            try {
                // A missing key gives null and a NullPointerException on intValue, and a value of
                // another type gives a ClassCastException; the catch below routes both to
                // goToMain.
                int reward = ((Integer) result.get("number")).intValue();
                // The reported day count is lowered by one; for example "days" 3 becomes 2 and is
                // sent as the "day" extra. A "days" of 0 gives -1, which MainActivity reads as no
                // reward day.
                int days = ((Integer) result.get("days")).intValue() - 1;
                String time = String.valueOf(result.get("nextTime"));
                // The formatted message is not shown; a format failure falls back to the main screen
                String.format(
                        host.getString(R.string.login_suss),
                        days,
                        reward, time);

                // Only a "first" value of 1 opens the screen here with the day extra and without
                // sending the song count; any other value goes through goToMain.
                if (((Integer) result.get("first")).intValue() == 1) {
                    Intent intent = null;
                    if (host.getSharedPreferences("config_info", 0).getBoolean("statement", false)) {
                        intent = new Intent(host, MainActivity.class);
                    } else {
                        intent = new Intent(host, MainActivity.class);
                    }
                    // This repeats goToMain's play flag check: a flag of 0 drops the day extra,
                    // because loadAndStart builds its own intent.
                    if (GlobalState.getInstance().getPlayEnabled() == 0) {
                        host.loadAndStart();
                    } else {
                        intent.putExtra("day", days);
                        host.startActivity(intent);
                        host.finish();
                    }
                } else {
                    host.goToMain();
                }
            } catch (Exception e) {
                host.goToMain();
            }
        }
    }

    /**
     * Both onError and onComplete open the given intent, so a failed play mode request does not
     * block start-up.
     */
    static final class PlayModeCallback implements BusinessCallbackListener {
        final LoadingActivity host;
        private final Intent intent;

        PlayModeCallback(LoadingActivity activity, Intent intent) {
            host = activity;
            this.intent = intent;
        }

        @Override
        public void onError(Result result) {
            host.startActivity(intent);
            host.finish();
        }

        @Override
        public void onComplete(Bundle result) {
            // A null bundle leaves the play model on MyApplication as it was.
            if (result != null) {
                // Bundle.getInt returns 0 when the "data" key is missing.
                int playModel = result.getInt("data");
                MyApplication.getInstance().setPlayModel(playModel);
            }
            host.startActivity(intent);
            host.finish();
        }

        @Override
        public void onCancel() {
        }
    }
}
