package com.android.musiconline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.android.musiconline.callback.LoadCallback;
import com.android.musiconline.customView.DialogHelper;
import com.android.musiconline.error.Result;
import com.android.musiconline.points.GlobalState;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Runs each test against a fresh stand-in server, with the app's process-wide singletons as a new
 * process has them; screens opened through open() are destroyed after the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StandInServer server;
    private final ArrayList<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    private final HashMap<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        // The device's part: mounted storage, the app's data folder, the media store and the audio
        // its player can play.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        deleteAll(new File("/data/data/com.mmd.jpbest"));
        new File("/data/data/com.mmd.jpbest").mkdirs();
        FakeMediaStore.rows.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        JSONArray songs = server.songs();
        for (int i = 0; i < songs.length(); i++) {
            String id = songs.getJSONObject(i).getString("id");
            MediaInfo info = new MediaInfo(songs.getJSONObject(i).getInt("duration"), 0);
            for (String url : new String[] { "http://sycdn.kuwo.cn/resource/" + id + ".mp3", "http://m.xiami.net/song/" + id + ".mp3",
                    "http://www.duomi.com/third-ajaxthird-play?id=" + id }) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
            }
        }
    }

    /** Launches the app as a returning user, online, and opens the main screen it chooses. */
    protected com.android.musiconline.ui.MainActivity launchOnline() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("config_info_other", 0).edit()
                .putBoolean("create_cut", false).commit();
        final com.android.musiconline.ui.LoadingActivity loading = open(com.android.musiconline.ui.LoadingActivity.class);
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        com.android.musiconline.ui.MainActivity main = open(com.android.musiconline.ui.MainActivity.class,
                shadowOf(loading).getNextStartedActivity());
        DialogHelper.dismissAll();
        return main;
    }

    /** The latest rank's songs, as the rank tab gets them. */
    protected ArrayList<com.android.musiconline.model.SongInfo> rankSongs() throws Exception {
        HashMap<?, ?> rank = (HashMap<?, ?>) load(cb -> new com.android.musiconline.data.MeNetDataLogicImpl()
                .loadItunesRank("last", cb)).get("data_key");
        return (ArrayList<com.android.musiconline.model.SongInfo>) rank.get("data_music_key");
    }

    /** Puts a song file on the device and in its media store. */
    protected static String addDeviceSong(String title, String artist, int duration) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + title + ".mp3");
        file.getParentFile().mkdirs();
        file.createNewFile();
        FakeMediaStore.add(title, artist, file.getPath(), duration, "Album of " + title);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new MediaInfo(duration, 0));
        return file.getPath();
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /** Starts the services the app asked for and hands them their commands, as the device does. */
    protected void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, 0);
        }
    }

    /** Ends a running service, as the device does when it stops it. */
    protected void stop(Class<? extends Service> type) {
        services.remove(type.getName()).destroy();
    }

    /** The running instance of a service, or null. */
    protected <T extends Service> T service(Class<T> type) {
        ServiceController<?> controller = services.get(type.getName());
        return controller == null ? null : type.cast(controller.get());
    }

    @After
    public void tearDown() throws Exception {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
            }
        }
        for (ServiceController<?> controller : services.values()) {
            controller.destroy();
        }
        DialogHelper.dismissAll();
        server.stop();
        for (String singleton : new String[] { "com.android.musiconline.points.GlobalState",
                "com.android.musiconline.play.MusicPlayer", "com.android.musiconline.ui.MainMenuController",
                "com.android.musiconline.points.ApiUrls", "com.app.examine.singleinfo.MyApplication",
                "com.app.examine.ilogicfactory.BusinessFactory", "com.app.examine.db.DBManager",
                "com.android.musiconline.download.DownloadManager", "com.android.musiconline.ads.AdManager",
                "com.android.musiconline.ads.AdDialog" }) {
            for (Field field : Class.forName(singleton).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Starts a screen as the device would, and remembers it to close it after the test. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Brings a screen back to the front after another one closed over it. */
    protected void returnTo(Activity screen) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == screen) {
                controller.pause().resume();
            }
        }
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    /** Runs a load through the callback form the app uses and returns what onComplete got. */
    protected HashMap<String, Object> load(java.util.function.Consumer<LoadCallback> call) throws Exception {
        final Object[] outcome = { null };
        call.accept(new LoadCallback() {
            public void onComplete(HashMap<String, Object> result) {
                outcome[0] = result == null ? new HashMap<String, Object>() : result;
            }

            public void onError(Result result) {
                outcome[0] = result;
            }

            public void onCancel() {
                outcome[0] = "cancel";
            }
        });
        waitFor(() -> outcome[0] != null);
        if (!(outcome[0] instanceof HashMap)) {
            throw new AssertionError("the load ended with " + (outcome[0] instanceof Result
                    ? "error " + ((Result) outcome[0]).getCode() : outcome[0]));
        }
        return (HashMap<String, Object>) outcome[0];
    }

    /** Runs a load that must fail and returns its error code; a cancel gives Integer.MIN_VALUE. */
    protected int loadFails(java.util.function.Consumer<LoadCallback> call) throws Exception {
        try {
            load(call);
        } catch (AssertionError expected) {
            String message = expected.getMessage();
            return message.endsWith("cancel") ? Integer.MIN_VALUE : Integer.parseInt(message.substring(message.lastIndexOf(' ') + 1));
        }
        throw new AssertionError("the load succeeded");
    }

    /** Taps the row at position, as a finger on the list would. */
    protected static void tap(android.widget.ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the action button of the ad dialog shown last (the one before play, collect, delete, download). */
    protected static void confirmAd() {
        android.widget.Button confirm = (android.widget.Button) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.mmd.jpbest.R.id.confirm);
        assertTrue("the button has a label", confirm.getText().length() > 0);
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the dialog shown last and runs what it posts. */
    protected static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's posted work until the condition holds, as replies arrive from worker threads. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            runServices();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
