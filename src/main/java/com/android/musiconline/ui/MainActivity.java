/*
 * Hosts the main tabbed screen. The TabHost holds seven tabs, and a custom bottom bar of icon
 * buttons switches between them. There is also a slide-out menu, a server notice dialog, local
 * push scheduling, default playlists and two ad placements. onCreate first registers this activity
 * in GlobalState and starts the server requests: the notice only when the play flag is non-zero,
 * and the push times every time. It then builds the tabs, picks the first tab and initialises the
 * menu, player and image loader. After that it makes sure the default playlists exist and adds the
 * ads. selectTab is the one place that keeps the icons, bar visibility and GlobalState default
 * position in step with the current tab. onDestroy releases the player, menu, ads and global
 * state.
 */
package com.android.musiconline.ui;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.musiconline.account.AccountLogic;
import com.android.musiconline.account.AccountLogicImpl;
import com.android.musiconline.ads.AdManager;
import com.android.musiconline.ads.AdType;
import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.customView.DragController;
import com.android.musiconline.customView.LeftSliderLayout;
import com.android.musiconline.data.LocalDataLogicImpl;
import com.android.musiconline.error.Result;
import com.android.musiconline.messagePush.LocalPushService;
import com.android.musiconline.model.SearchResult;
import com.android.musiconline.service.MusicService;
import com.android.musiconline.play.MusicPlayer;
import com.android.musiconline.points.ApiUrls;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.utils.AppHelper;
import com.android.musiconline.utils.DeviceInfo;
import com.android.musiconline.utils.RewardHelper;
import com.flurry.android.FlurryAgent;
import com.mmd.jpbest.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends TabActivity implements View.OnClickListener {

    /**
     * Used for the notice and push time requests.
     */
    private AccountLogic dailyRewardManager;
    /**
     * Read by DefaultPlaylistsCallback through its host to add the default playlists.
     */
    MusicService playlistStore;

    private LeftSliderLayout sliderLayout;
    /**
     * The bottom tab bar; selectTab hides it on tab 2, and onCreate makes it 50dp taller to hold
     * the banner ad.
     */
    private RelativeLayout tabLayout;
    private View rankButton;
    private ImageView rankIcon;
    private View searchButton;
    private ImageView searchIcon;
    private View playButton;
    private ImageView middlePlayButton;
    private View collectionButton;
    private ImageView collectionIcon;
    private View listButton;
    private ImageView listIcon;
    /**
     * Private, and only hidePopBackground changes its visibility in this class.
     */
    private ImageView popBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (GlobalState.getInstance().getPlayEnabled() != 0) {
            AppHelper.getInstance().promptComment(this);
        }
        dailyRewardManager = new AccountLogicImpl();
        GlobalState.getInstance().setAppContext(this);
        GlobalState.getInstance().setMainActivity(this);
        // -1 means LoadingActivity sent no reward day; see LoadingActivity.LoginRewardCallback.
        int day = getIntent().getIntExtra("day", -1);
        // A reward is shown only when a day was passed and the play flag is non-zero; for example
        // day 2 with flag 1 shows the reward for day 2, while day -1 shows nothing.
        if (day != -1 && GlobalState.getInstance().getPlayEnabled() != 0) {
            RewardHelper.getInstance().showDailyReward(this, day);
        }
        if (GlobalState.getInstance().getPlayEnabled() != 0) {
            dailyRewardManager.getNotice(this, new NoticeCallback(this));
        }
        // Push times are fetched whatever the play flag is. PushTimesCallback hands them to
        // LocalPushService.
        dailyRewardManager.getLocalPushTime(this, new PushTimesCallback(this));

        sliderLayout = (LeftSliderLayout) findViewById(R.id.main_slider_layout);
        tabLayout = (RelativeLayout) findViewById(R.id.tab_layout);
        rankButton = findViewById(R.id.rank_btn);
        rankIcon = (ImageView) findViewById(R.id.rank_img);
        searchButton = findViewById(R.id.search_btn);
        searchIcon = (ImageView) findViewById(R.id.search_img);
        playButton = findViewById(R.id.play_btn);
        middlePlayButton = (ImageView) findViewById(R.id.middle_play_btn);
        collectionButton = findViewById(R.id.collection_btn);
        collectionIcon = (ImageView) findViewById(R.id.collection_img);
        listButton = findViewById(R.id.list_btn);
        listIcon = (ImageView) findViewById(R.id.list_img);
        popBackground = (ImageView) findViewById(R.id.pop_back_bg);

        // All five buttons go through onClick to selectTab; tabs 5 and 6 have no bar button here.
        rankButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        listButton.setOnClickListener(this);

        // Tab indices follow the order tabs are added: 0 RANK, 1 SEARCH, 2 PLAY, 3 COLLECTION, 4
        // LIST, 5 LISTDETAIL, 6 ALBUM. selectTab and onClick depend on this order, so reordering
        // tabs means updating both.
        TabHost mHost = getTabHost();
        mHost.addTab(mHost
                .newTabSpec("RANK")
                .setIndicator("RANK")
                .setContent(new Intent(this,
                        TabRankActivity.class)));
        mHost.addTab(mHost
                .newTabSpec("SEARCH")
                .setIndicator("SEARCH")
                .setContent(new Intent(this,
                        TabSearchActivity.class)));
        mHost.addTab(mHost
                .newTabSpec("PLAY")
                .setIndicator("PLAY")
                .setContent(new Intent(this,
                        TabMusicPlayActivity.class)));
        mHost.addTab(mHost
                .newTabSpec("COLLECTION")
                .setIndicator("COLLECTION")
                .setContent(new Intent(this,
                        TabCollectionActivity.class)));
        mHost.addTab(mHost
                .newTabSpec("LIST")
                        .setIndicator("LIST")
                        .setContent(new Intent(this,
                                TabMusicListActivity.class)));
        mHost.addTab(mHost
                .newTabSpec("LISTDETAIL")
                        .setIndicator("LISTDETAIL")
                        .setContent(new Intent(this,
                                TabMusicListDetailActivity.class)));
        mHost.addTab(mHost
            .newTabSpec("ALBUM")
                    .setIndicator("ALBUM")
                    .setContent(new Intent(this,
                            TabAlbumListActivity.class)));
        
        // The first tab is 0 (rank) only when the play flag is non-zero and the device is online;
        // every other case opens tab 3 (collection).
        if (GlobalState.getInstance().getPlayEnabled() != 0) {
            if (AppHelper.getInstance().isNetworkAvailable(this)) {
                selectTab(0);
            } else {
                selectTab(3);
            }
        } else {
            selectTab(3);
        }
        // initialize
        MainMenuController.init(this, findViewById(R.id.menu_view_layout));
        MusicPlayer.getInstance().init(this);

        if (GlobalState.getInstance().getPlayEnabled() == 0) {
            if (AppHelper.getInstance().isNetworkAvailable(this)) {
                Toast.makeText(this, getString(R.string.play_not_enable), Toast.LENGTH_SHORT).show();
            }
        }
        // The disk cache is 50 * 1024 * 1024 = 52,428,800 bytes. The thread priority is
        // NORM_PRIORITY - 2 = 3. LIFO order loads the most recently requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .denyCacheImageMultipleSizesInMemory()
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheSize(50 * 1024 * 1024)
                .build();
        ImageLoader.getInstance().init(config);
        playlistStore = new LocalDataLogicImpl();
        // The saved playlists go to DefaultPlaylistsCallback, which adds any default lists that
        // are missing.
        playlistStore.loadPlaylists(this, new DefaultPlaylistsCallback(this));
        // The full-size ad is shown with no container view, unlike the banner below, which fills
        // the layout built next.
        AdManager.getInstance().show(this, "http://203.0.113.1:8095/advertise/android/confirm.html",
                null, AdType.AD_BIG);
        LinearLayout layout  = new LinearLayout(this);
        // Converts 50dp to pixels; at a density of 2.0 this gives 100 px.
        int dp_50 = (int) (DeviceInfo.getDensity(this) * 50);
        ViewGroup.LayoutParams layoutParams  = tabLayout.getLayoutParams();
        // Raises the bar's height by the banner height, which requires a fixed pixel height in the
        // layout; for example 120 px at density 2.0 becomes 220 px, and the banner is pinned to
        // the top centre.
        layoutParams.height = layoutParams.height + dp_50;
        tabLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams rl0 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, dp_50);
        rl0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl0.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tabLayout.addView(layout, rl0);
        AdManager.createInstance().show(this, "http://203.0.113.1:8095/advertise/android/bottom.html",
                layout, AdType.AD_WEB);
        // Dragging is allowed while GlobalState.isAutoLoad is true, and enabling it refreshes the
        // menu's collection count.
        sliderLayout.setDragController(new SliderDragController(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only after onCreate.
        ApiUrls.getInstance().initUrls();
    }

    @Override
    protected void onDestroy() {
        MusicPlayer.getInstance().release();
        MainMenuController.getInstance().release();
        AdManager.getInstance().destroy();
        // Shared state is reset after the player, menu and ads are released, and before the
        // analytics session ends.
        GlobalState.getInstance().reset();
        FlurryAgent.onEndSession(this);
        super.onDestroy();
    }

    public final void openSlider() {
        sliderLayout.open();
    }

    public final boolean isSliderOpen() {
        return sliderLayout.isOpen();
    }

    public final void closeSlider() {
        // Close is called only when the slider is open.
        if (sliderLayout.isOpen()) {
            sliderLayout.close();
        }
    }

    /**
     * Takes a tab index in the order the tabs were added in onCreate.
     */
    public final void selectTab(int tab) {
        // The bar and middle play button are shown again first, so leaving tab 2 brings them back.
        tabLayout.setVisibility(View.VISIBLE);
        middlePlayButton.setVisibility(View.VISIBLE);
        // Tabs 2, 5 and 6 are not stored as the default position; for example selectTab(4) stores
        // 4, while a later selectTab(2) leaves 4 in place.
        if (tab != 2 && tab != 6 && tab != 5) {
            GlobalState.getInstance().setDefaultPosition(tab);
        }
        // Every icon is reset to its "_sel" image, then the switch changes only the chosen tab's
        // icon; tabs 4 and 5 both light the list icon, and tab 6 lights none.
        searchIcon.setImageResource(R.drawable.tab_search_sel);
        collectionIcon.setImageResource(R.drawable.tab_collection_sel);
        listIcon.setImageResource(R.drawable.tab_playlist_sel);
        rankIcon.setImageResource(R.drawable.tab_charts_sel);
        switch (tab) {
            case 0:
                rankIcon.setImageResource(R.drawable.tab_charts_no);
                break;
            case 1:
                searchIcon.setImageResource(R.drawable.tab_search_no);
                break;
            case 2:
                tabLayout.setVisibility(View.GONE);
                middlePlayButton.setVisibility(View.GONE);
                break;
            case 3:
                collectionIcon.setImageResource(R.drawable.tab_collection_no);
                break;
            case 4:
                listIcon.setImageResource(R.drawable.tab_playlist_on);
                break;
            case 5:
                listIcon.setImageResource(R.drawable.tab_playlist_on);
                break;
            default:
                break;
        }
        // The TabHost switch comes last, after the bar and icons are updated.
        getTabHost().setCurrentTab(tab);
    }

    public final void hidePopBackground() {
        popBackground.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Maps each bar button id to its tab index.
        switch (v.getId()) {
            case R.id.rank_btn:
                selectTab(0);
                break;
            case R.id.search_btn:
                selectTab(1);
                break;
            case R.id.play_btn:
                selectTab(2);
                break;
            case R.id.collection_btn:
                selectTab(3);
                break;
            case R.id.list_btn:
                selectTab(4);
                break;
            default:
                break;
        }
    }

    static final class SliderDragController implements DragController {
        final MainActivity host;

        SliderDragController(MainActivity activity) {
            host = activity;
        }

        @Override
        public void setDragEnabled(boolean enabled) {
            if (enabled) {
                MainMenuController.getInstance().refreshCollectionCount();
            }
        }

        @Override
        public boolean isDragEnabled() {
            return GlobalState.getInstance().isAutoLoad();
        }

    }

    /**
     * Makes sure the favourite and download playlists exist. An empty or missing list adds both;
     * otherwise only a missing download list is added. For example, saved lists [A, B] cause just
     * the download list to be added.
     */
    static final class DefaultPlaylistsCallback implements LoadCallback {
        final MainActivity host;

        DefaultPlaylistsCallback(MainActivity activity) {
            host = activity;
        }

        @Override
        public void onError(Result result) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(HashMap result) {
            // Takes the saved playlists from the "data_key" entry.
            ArrayList playlist = (ArrayList)result.get("data_key");
            if ((playlist == null) || (playlist.size() == 0)) {
                ArrayList defaultPlaylists = new ArrayList();
                // Both default lists are built with a count of 0 and their name from a string resource.
                String favoriteListName = host.getString(R.string.defalut_playlist1);
                SearchResult defaultPlaylist = new SearchResult();
                defaultPlaylist.setCount(0);
                defaultPlaylist.setName(favoriteListName);
                defaultPlaylists.add(defaultPlaylist);
                String downloadListName = host.getString(R.string.download_list1);
                SearchResult downloadPlaylist = new SearchResult();
                downloadPlaylist.setCount(0);
                downloadPlaylist.setName(downloadListName);
                defaultPlaylists.add(downloadPlaylist);
                host.playlistStore.addPlaylists(host, defaultPlaylists, new CreatePlaylistsCallback(host));
            }
            else {
                for (int i = 0; i < playlist.size(); i++) {
                    // Matches on the name string resource, so the check depends on that name
                    // exactly.
                    if (((SearchResult)playlist.get(i)).getName().equals(host.getString(R.string.download_list1))) {
                        // Stops once a download list is found, so no duplicate is added.
                        return;
                    }
                }
                String downloadListName = host.getString(R.string.download_list1);
                SearchResult downloadPlaylist = new SearchResult();
                downloadPlaylist.setCount(0);
                downloadPlaylist.setName(downloadListName);
                host.playlistStore.addPlaylist(host, downloadPlaylist, new AddDownloadListCallback(host));
            }
        }
    }

    /**
     * Shows the server notice as HTML in a dialog.
     */
    static final class NoticeCallback implements LoadCallback {
        final MainActivity host;

        NoticeCallback(MainActivity activity) {
            host = activity;
        }

        @Override
        public void onError(Result result) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(HashMap result) {
            String noticeStr = (String)result.get("data_key");
            LayoutInflater inflater = LayoutInflater.from(host);
            View conentView = inflater.inflate(R.layout.dialog_notice_view, null);
            TextView noticeView = (TextView)conentView.findViewById(R.id.text_notice);
            Button confirmBtn = (Button)conentView.findViewById(R.id.confirm);
            ImageView closeBtn = (ImageView)conentView.findViewById(R.id.close_btn);
            noticeView.setText(Html.fromHtml(noticeStr));

            // Closes every other dialog before this one is built, so the notice is the only one
            // showing.
            DialogHelper.dismissAll();
            final Dialog dialog = DialogHelper.createDialog(host, conentView);
            closeBtn.setOnClickListener(new NoticeCloseListener(this, dialog));
            confirmBtn.setOnClickListener(new NoticeConfirmListener(this, dialog));
            dialog.show();
        }
    }

    /**
     * Closing and confirming both only dismiss the dialog.
     */
    static final class NoticeCloseListener implements View.OnClickListener {
        final NoticeCallback host;
        private final Dialog dialog;

        NoticeCloseListener(NoticeCallback callback, Dialog dialog) {
            host = callback;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    }

    static final class NoticeConfirmListener implements View.OnClickListener {
        final NoticeCallback host;
        private final Dialog dialog;

        NoticeConfirmListener(NoticeCallback callback, Dialog dialog) {
            host = callback;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    }

    /**
     * Passes the push times to LocalPushService as a String array in the "times" extra.
     */
    static final class PushTimesCallback implements LoadCallback {
        final MainActivity host;

        PushTimesCallback(MainActivity activity) {
            host = activity;
        }

        @Override
        public void onError(Result result) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(HashMap result) {
            String[] times = (String[])result.get("data_key");
            Intent service = new Intent(host, LocalPushService.class);
            service.putExtra("times", times);
            host.startService(service);
        }
    }

    /**
     * Every handler is empty, so the result of adding both default lists is not acted on.
     */
    static final class CreatePlaylistsCallback implements LoadCallback {
        final MainActivity host;

        CreatePlaylistsCallback(MainActivity activity) {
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
     * Every handler is empty, so the result of adding the download list is not acted on.
     */
    static final class AddDownloadListCallback implements LoadCallback {
        final MainActivity host;

        AddDownloadListCallback(MainActivity activity) {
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
}
