/*
 * Exercises the main screen's shell: the bottom tab bar, the sliding side menu and its entries,
 * and the start-up work driven by the test server's settings. Several tests change server.settings
 * before launchOnline, so the launch reads the changed values, and others launch twice to check
 * what happens only on the first or a later run. Started activities are read from the Robolectric
 * shadow of the activity that started them, and some are then opened with that intent to check
 * what they load.
 */
package com.android.musiconline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.musiconline.AppTestCase;
import com.android.musiconline.customView.LeftSliderLayout;
import com.android.musiconline.data.LocalDataLogicImpl;
import com.android.musiconline.messagePush.LocalPushService;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.play.MusicPlayer;
import com.android.musiconline.points.GlobalState;
import com.mmd.jpbest.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ShellTest extends AppTestCase {
    /**
     * The application context that shadowed system services, the package manager and broadcasts
     * are reached through.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Compares the resource id that the ImageView's drawable was created from. A view that is not
     * an ImageView fails the cast.
     */
    private static boolean shows(View view, int drawable) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable;
    }

    @Test
    public void theBottomBarSelectsEachTabAndMarksItsIcon() throws Exception {
        MainActivity main = launchOnline();
        int[][] tabs = { { R.id.rank_btn, 0, R.id.rank_img, R.drawable.tab_charts_no },
                { R.id.search_btn, 1, R.id.search_img, R.drawable.tab_search_no },
                { R.id.collection_btn, 3, R.id.collection_img, R.drawable.tab_collection_no },
                { R.id.list_btn, 4, R.id.list_img, R.drawable.tab_playlist_on } };
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            assertEquals(tab[1], main.getTabHost().getCurrentTab());
            assertTrue(shows(main.findViewById(tab[2]), tab[3]));
            assertTrue(shows(main.findViewById(R.id.rank_img), tab[1] == 0 ? R.drawable.tab_charts_no : R.drawable.tab_charts_sel));
        }
        // The play button selects tab 2, and the bottom bar is then hidden.
        main.findViewById(R.id.play_btn).performClick();
        assertEquals(2, main.getTabHost().getCurrentTab());
        assertEquals(View.GONE, main.findViewById(R.id.tab_layout).getVisibility());
    }

    /**
     * Sends a down, two moves and an up at y 200, 50 ms apart. For example, a drag from 10 to 300
     * passes through 155 on the way.
     */
    private static void drag(View view, float from, float to) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, to, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, to, 200, 0));
    }

    @Test
    public void theSideMenuOpensFromTheButtonClosesOnBackAndDragsOnlyWhereAllowed() throws Exception {
        MainActivity main = launchOnline();
        TabSearchActivity search = open(TabSearchActivity.class);
        TabRankActivity rank = open(TabRankActivity.class);
        rank.findViewById(R.id.left_btn).performClick();
        assertTrue(main.isSliderOpen());
        search.onBackPressed();
        assertFalse(main.isSliderOpen());

        LeftSliderLayout slider = (LeftSliderLayout) main.findViewById(R.id.main_slider_layout);
        drag(slider, 10, 300);
        assertTrue(main.isSliderOpen());
        drag(slider, 300, 10);
        assertFalse(main.isSliderOpen());
        GlobalState.getInstance().setAutoLoad(false);
        drag(slider, 10, 300);
        assertFalse(main.isSliderOpen());
    }

    @Test
    public void theChartEntriesOpenEachChartByItsKey() throws Exception {
        MainActivity main = launchOnline();
        int[] entries = { R.id.rank_layout_01, R.id.rank_layout_02, R.id.rank_layout_03, R.id.rank_layout_04, R.id.rank_layout_05 };
        String[] keys = { "oricon", "uk", "billboard", "mnet100", "hito" };
        for (int i = 0; i < entries.length; i++) {
            main.openSlider();
            main.findViewById(entries[i]).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(CategoryActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(keys[i], opened.getStringExtra("data_key"));
            assertFalse(main.isSliderOpen());
        }
    }

    @Test
    public void theMenuOpensPointsInviteNoticeFeedbackAndHelp() throws Exception {
        MainActivity main = launchOnline();
        Object[][] entries = { { R.id.other_layout_00, EMGetActivity.class.getName() },
                { R.id.other_layout_02, InvitedFriendsActivity.class.getName() } };
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            assertEquals(entry[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.other_layout_04).performClick();
        // The notice screen is opened with the intent that main started, so it sees the same
        // extras.
        NoticeActivity notice = open(NoticeActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("http://203.0.113.10:8095/notice/en.html",
                shadowOf((WebView) notice.findViewById(R.id.notice_web)).getLastLoadedUrl());
        main.findViewById(R.id.other_layout_03).performClick();
        // Feedback starts a chooser. The wrapped ACTION_SEND is read from its EXTRA_INTENT, and
        // its text must contain ":M100".
        Intent mail = (Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(":M100"));
        main.findViewById(R.id.other_layout_06).performClick();
        assertEquals("http://app-home.example/help/en/language.html", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theChatEntryShowsOnlyWhenTheServerAllowsIt() throws Exception {
        MainActivity main = launchOnline();
        assertEquals(View.VISIBLE, main.findViewById(R.id.other_layout_chat).getVisibility());
        main.findViewById(R.id.other_layout_chat).performClick();
        SocialWebActivity chat = open(SocialWebActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(server.settings.getString("mchat"), shadowOf((WebView) chat.findViewById(R.id.notice_web)).getLastLoadedUrl());
    }

    @Test
    public void theChatEntryIsHiddenWhenTheServerSaysSo() throws Exception {
        // A "society" value of 0 in the settings hides the chat entry at launch.
        server.settings.put("society", 0);
        MainActivity main = launchOnline();
        assertEquals(View.GONE, main.findViewById(R.id.other_layout_chat).getVisibility());
    }

    @Test
    public void ratingTheAppAddsFiveToTheCollectionLimitAndHidesTheEntry() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).installPackage(store);
        MainActivity main = launchOnline();
        int limit = GlobalState.getInstance().getPageSize();
        main.findViewById(R.id.other_layout_05).performClick();
        assertEquals(limit + 5, GlobalState.getInstance().getPageSize());
        assertEquals(View.GONE, main.findViewById(R.id.other_layout_05).getVisibility());
        // With a limit of 20, for example, the count text must end in "(0/25)": no songs
        // collected, against the raised limit.
        assertEquals("(0/" + (limit + 5) + ")", countText(main).substring(countText(main).indexOf('(')));
        assertEquals("com.android.vending", shadowOf(main).getNextStartedActivity().getPackage());
    }

    /**
     * Reads the collection count label, whose text ends in "(collected/limit)".
     */
    private static String countText(MainActivity main) {
        return ((TextView) main.findViewById(R.id.collection_num)).getText().toString();
    }

    @Test
    public void theVersionIsCheckedAtStartAndFromTheMenu() throws Exception {
        server.settings.put("version", "2.0");
        MainActivity main = launchOnline();
        waitFor(() -> main.findViewById(R.id.new_notification_ico).getVisibility() == View.VISIBLE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        server.settings.put("version", "1.0");
        main.findViewById(R.id.other_layout_ver).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(main.getString(R.string.ver_last), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, main.findViewById(R.id.new_notification_ico).getVisibility());
    }

    @Test
    public void theCollectionCountShowsTheSongsAndTheLimit() throws Exception {
        // A limitation of -1 is shown as the infinity sign. After two songs are added, the text
        // must end in "(2/∞)".
        server.settings.put("limitation", -1);
        MainActivity main = launchOnline();
        ArrayList<SongInfo> songs = rankSongs();
        // load runs a callback-style call and waits for its result.
        load(cb -> new LocalDataLogicImpl().addSongs(main, new ArrayList<Object>(songs.subList(0, 2)), cb));
        main.openSlider();
        assertTrue(countText(main).endsWith("(2/\u221E)"));
    }

    @Test
    public void theNowPlayingHeaderFollowsThePlayerAndItsButtonPauses() throws Exception {
        MainActivity main = launchOnline();
        ArrayList<SongInfo> songs = rankSongs();
        MusicPlayer.getInstance().setPlayList(songs);
        MusicPlayer.getInstance().setCurrentIndex(0);
        MusicPlayer.getInstance().playSong(songs.get(0));
        waitFor(() -> main.findViewById(R.id.menu_play_btn).getVisibility() == View.VISIBLE);
        assertTrue(shows(main.findViewById(R.id.menu_play_btn), R.drawable.menu_play));
        assertEquals(songs.get(0).getSongName(), ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertEquals(songs.get(0).getArtistName(), ((TextView) main.findViewById(R.id.sub_title)).getText().toString());
        main.findViewById(R.id.menu_play_btn).performClick();
        waitFor(() -> shows(main.findViewById(R.id.menu_play_btn), R.drawable.menu_pause));
    }

    @Test
    public void theServersNoticeIsShownAtStart() throws Exception {
        launchOnline();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_notice) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Welcome! New charts every week.", ((TextView) notice.findViewById(R.id.text_notice)).getText().toString());
        notice.findViewById(R.id.confirm).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void localPushesArePostedAtTheServersTimes() throws Exception {
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        String next = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 60000));
        server.settings.put("push_times", new JSONArray().put(now).put(next));
        launchOnline();
        waitFor(() -> service(LocalPushService.class) != null);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> shadowOf(notifications).size() == 1);
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Counts the playlists that loadPlaylists returns under "data_key".
     */
    private int playlists(Context context) throws Exception {
        return ((ArrayList<?>) load(cb -> new LocalDataLogicImpl().loadPlaylists(context, cb)).get("data_key")).size();
    }

    @Test
    public void theDefaultPlaylistsAreCreatedOnce() throws Exception {
        MainActivity main = launchOnline();
        waitFor(() -> playlists(main) == 2);
        launchOnline();
        assertEquals(2, playlists(main));
    }

    @Test
    public void theRatingPromptAsksFromTheSecondRunOn() throws Exception {
        MainActivity main = launchOnline();
        String prompt = main.getString(R.string.five_comment_message);
        assertFalse(prompt.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        launchOnline();
        assertEquals(prompt, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void adsShowInTheirWebViewsAndBackAsksWhetherToExit() throws Exception {
        MainActivity main = launchOnline();
        ViewGroup tabBar = (ViewGroup) main.findViewById(R.id.tab_layout);
        WebView bottomAd = (WebView) ((ViewGroup) tabBar.getChildAt(tabBar.getChildCount() - 1)).getChildAt(0);
        assertEquals("http://203.0.113.1:8095/advertise/android/bottom.html", shadowOf(bottomAd).getLastLoadedUrl());
        TabSearchActivity search = open(TabSearchActivity.class);
        search.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.exit), ((TextView) exit.findViewById(R.id.confirm)).getText().toString());
        confirmAd();
        assertTrue(search.isFinishing());
    }

    @Test
    public void backOnTheChatPageReturnsToTheMainScreen() throws Exception {
        MainActivity main = launchOnline();
        SocialWebActivity chat = open(SocialWebActivity.class);
        chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(chat.isFinishing());
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
    }
}
