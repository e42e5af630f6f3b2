package com.android.musiconline.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.musiconline.account.AccountLogic;
import com.android.musiconline.account.AccountLogicImpl;
import com.android.musiconline.data.LocalDataLogicImpl;
import com.android.musiconline.invitation.InvitationService;
import com.android.musiconline.invitation.InvitationSharer;
import com.android.musiconline.service.MusicService;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.utils.AppHelper;
import com.app.examine.ilogicfactory.BusinessFactory;
import com.flurry.android.FlurryAgent;
import com.mmd.jpbest.R;

/**
 * Startup screen that decides once per launch whether to check the account, open a main screen
 * directly, or open the store page for a comment.
 */
public class LoadingActivity extends Activity {

    private InvitationService loginChecker;
    AccountLogic rewardService;
    private MusicService playlistStore;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_loading);
        FlurryAgent.setReportLocation(false);
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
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
        // Without a network the account check is skipped and the main screen opens directly.
        if (AppHelper.getInstance().isNetworkAvailable(this)) {
            verifyAccount();
        } else {
            goToMain();
        }
    }

    /**
     * The result arrives in LoadingActivity$2. Success claims the login reward and failure shows a
     * retry dialog.
     */
    final void verifyAccount() {
        loginChecker.loadInvitation(this, true, new LoadingActivity$2(this));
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
        // A play-enabled value of 0 opens the other package's MainActivity once the play mode is
        // fetched. Any other value opens this package's MainActivity.
        if (GlobalState.getInstance().getPlayEnabled() == 0) {
            loadAndStart();
        } else {
            // The song count is sent only when online. The screen opens without waiting for the
            // reply, which LoadingActivity$1 ignores.
            if (AppHelper.getInstance().isNetworkAvailable(this)) {
                int localSongCount = playlistStore.getSongCount(this);
                rewardService.updateCollection(this, localSongCount,
                        new LoadingActivity$1(this));
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Loads all music info, then LoadingActivity$4 opens the screen once the play mode request
     * ends.
     */
    final void loadAndStart() {
        Intent intent = new Intent(LoadingActivity.this, com.app.examine.MainActivity.class);
        BusinessFactory.getIMuiscPlayColBusiness().getAllMuiscInfo(LoadingActivity.this);
        BusinessFactory.getIMuiscPlayColBusiness().getPlayModel(this,
                new LoadingActivity$4(this, intent));
    }
}
