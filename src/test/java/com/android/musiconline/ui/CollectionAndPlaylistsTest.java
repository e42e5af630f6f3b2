/*
 * Drives the collection and playlist screens under Robolectric. Helpers from AppTestCase launch
 * the app, open tabs, tap rows, confirm ads and wait. Setups seed the SQLite store directly
 * through LocalDataLogicImpl, and the tests then check what the screens show and where they send
 * the user. The lists show ten songs at a time with a more row. The right button switches to an
 * edit layout whose DragListView reorders rows dragged by their handle and selects rows for
 * deletion. Results of loads and writes are awaited with waitFor rather than read at once.
 */
package com.android.musiconline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.musiconline.AppTestCase;
import com.android.musiconline.data.LocalDataLogicImpl;
import com.android.musiconline.model.PlaybackItem;
import com.android.musiconline.model.SearchResult;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.play.MusicPlayer;
import com.android.musiconline.points.GlobalState;
import com.mmd.jpbest.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionAndPlaylistsTest extends AppTestCase {
    /**
     * Used to seed and check the database without going through the screens.
     */
    private final LocalDataLogicImpl store = new LocalDataLogicImpl();

    /** Launches online with the rank's songs and two more collected (twelve in all). */
    private ArrayList<SongInfo> collectRank() throws Exception {
        launchOnline();
        ArrayList<SongInfo> songs = rankSongs();
        // A copy of the rank songs, so the returned list holds only them; ids 6 and 99 are added
        // last and so show first.
        ArrayList<Object> more = new ArrayList<Object>(songs);
        for (String id : new String[] { "6", "99" }) {
            SongInfo song = new SongInfo();
            song.setSongId(id);
            song.setSongName("Song " + id);
            more.add(song);
        }
        load(cb -> store.addSongs(RuntimeEnvironment.getApplication(), more, cb));
        return songs;
    }

    private static String name(ListView list, int row, int id) {
        // Builds a fresh row view from the adapter, so any position can be read whether or not it
        // is on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Drags a row by its handle onto another row. */
    private static void drag(ListView list, int from, int to) {
        // Needs laid-out children, so layOut must run first; the press lands on the handle's
        // horizontal centre and the row's vertical centre.
        View row = list.getChildAt(from);
        View handle = row.findViewById(R.id.dragger);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // The move and the release land at the target row's vertical centre, with the events 50 ms
        // apart.
        float toY = list.getChildAt(to).getTop() + list.getChildAt(to).getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private void layOut(View view) throws Exception {
        // Measures and lays out at exactly 480 by 800, so the lists have child rows with real
        // positions for getChildAt and drag.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void theCollectionShowsTenAtATimeAndPlaysASong() throws Exception {
        ArrayList<SongInfo> songs = collectRank();
        TabCollectionActivity tab = open(TabCollectionActivity.class);
        // The first page shows ten of the thirteen collected songs.
        waitFor(() -> tab.pageAdapter.getCount() == 10);
        ListView list = (ListView) tab.findViewById(R.id.list_view_01);
        // Song 99 was added last, so it heads the newest-first list.
        assertEquals("Song 99", name(list, 0, R.id.name));
        tab.findViewById(R.id.more_layout).performClick();
        // More adds the remaining three; a second click has nothing left and shows the no_more
        // toast.
        assertEquals(13, tab.pageAdapter.getCount());
        tab.findViewById(R.id.more_layout).performClick();
        assertEquals(tab.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());
        // Row 2 holds the last rank song, after 99 and 6, which is songs.get(10); playing it
        // switches the main tab host to tab 2.
        tap(list, 2);
        confirmAd();
        assertEquals(2, GlobalState.getInstance().getMainActivity().getTabHost().getCurrentTab());
        waitFor(() -> MusicPlayer.getInstance().isReady());
        assertEquals(songs.get(10).getSongId(), MusicPlayer.getInstance().getCurrentSong().getSongId());
    }

    @Test
    public void collectedSongsAreSelectedDeletedAndReorderedByDragging() throws Exception {
        collectRank();
        TabCollectionActivity tab = open(TabCollectionActivity.class);
        waitFor(() -> tab.collectionAdapter.getCount() == 13);
        // The right button shows the edit layout with the drag list.
        tab.findViewById(R.id.right_btn).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_02).getVisibility());
        ListView dragList = (ListView) tab.findViewById(R.id.list_view_02);
        layOut(tab.getWindow().getDecorView());
        String first = name(dragList, 0, R.id.music_name);
        drag(dragList, 0, 2);
        // The move reaches the list later, so the test waits until row 2 shows the first row's
        // name.
        waitFor(() -> name(dragList, 2, R.id.music_name).equals(first));

        // Select-all picks all thirteen songs, and deleting them empties both the screen and the
        // store.
        tab.findViewById(R.id.check_box).performClick();
        assertEquals(13, tab.selectedList.size());
        tab.findViewById(R.id.del_btn).performClick();
        confirmAd();
        waitFor(() -> tab.collectionAdapter.getCount() == 0);
        assertEquals(0, store.getSongCount(tab));
    }

    @Test
    public void selectAllBeforeTheCollectionHasLoadedSelectsNothing() throws Exception {
        launchOnline();
        // setEnabled(false) is set before the tab opens, and the test expects select-all to find
        // no loaded songs to pick.
        GlobalState.getInstance().setEnabled(false);
        TabCollectionActivity tab = open(TabCollectionActivity.class);
        tab.findViewById(R.id.right_btn).performClick();
        tab.findViewById(R.id.check_box).performClick();
        assertEquals(0, tab.selectedList.size());
    }

    @Test
    public void aCancelledDragMovesNothingAndARowWithoutAHandleIsNotDragged() throws Exception {
        collectRank();
        TabCollectionActivity tab = open(TabCollectionActivity.class);
        waitFor(() -> tab.collectionAdapter.getCount() == 13);
        tab.findViewById(R.id.right_btn).performClick();
        ListView dragList = (ListView) tab.findViewById(R.id.list_view_02);
        layOut(tab.getWindow().getDecorView());
        String first = name(dragList, 0, R.id.music_name);
        // The window manager's shadow lists the attached windows, so a drag's floating row shows
        // up as one more window.
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(tab.getSystemService(android.content.Context.WINDOW_SERVICE));
        int shown = windows.getViews().size();
        View handle = dragList.getChildAt(0).findViewById(R.id.dragger);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        // Row 0 sits at the list's top, so half its height is its centre in list coordinates.
        float y = dragList.getChildAt(0).getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        dragList.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals(shown + 1, windows.getViews().size());
        dragList.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, y + 200, 0));
        dragList.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_CANCEL, x, y + 200, 0));
        // Cancel removes the floating row and leaves the order unchanged.
        assertEquals(shown, windows.getViews().size());
        assertEquals(first, name(dragList, 0, R.id.music_name));

        // Builds a DragListView whose rows have no dragger view: a press must not be intercepted,
        // and the listener fails the test if any move is reported.
        com.android.musiconline.customView.DragListView plain = new com.android.musiconline.customView.DragListView(tab, null);
        plain.setOnItemDragListener((from, to) -> {
            throw new AssertionError("moved");
        });
        plain.setAdapter(new android.widget.ArrayAdapter<String>(tab, 0, new String[] { "A", "B" }) {
            @Override
            public View getView(int position, View row, android.view.ViewGroup parent) {
                android.widget.LinearLayout plainRow = new android.widget.LinearLayout(tab);
                plainRow.setMinimumHeight(50);
                return plainRow;
            }
        });
        layOut(plain);
        assertEquals(false, plain.onInterceptTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void theDevicesSongsShowOnTheLocalTab() throws Exception {
        addDeviceSong("Evening Walk", "Local Band", 200000);
        launchOnline();
        TabCollectionActivity tab = open(TabCollectionActivity.class);
        // The collection is empty, so its prompt shows first.
        waitFor(() -> tab.findViewById(R.id.propmt_textview).isShown());
        assertEquals(tab.getString(R.string.collection_empty), ((TextView) tab.findViewById(R.id.propmt_textview)).getText().toString());
        // The local button shows the layout for the device's songs, which lists the one song added
        // to the media store.
        tab.findViewById(R.id.music_local).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_local).getVisibility());
        waitFor(() -> tab.localAdapter.getCount() == 1);
        assertEquals("Evening Walk", name((ListView) tab.findViewById(R.id.list_local), 0, R.id.name));
    }

    @Test
    public void aFullCollectionOffersInvitingFriendsOrUsingPoints() throws Exception {
        // With the server's limitation set to 1, adding two rank songs must bring up the tips_max
        // dialog.
        server.settings.put("limitation", 1);
        MainActivity main = launchOnline();
        TabRankActivity rank = open(TabRankActivity.class);
        waitFor(() -> rank.musicAdapter.getCount() > 0);
        ListView songs = (ListView) rank.findViewById(R.id.music_grid_view);
        for (int row = 0; row < 2; row++) {
            songs.getAdapter().getView(row, null, songs).findViewById(R.id.add_btn).performClick();
            confirmAd();
        }
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && rank.getString(R.string.tips_max).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The positive button opens InvitedFriendsActivity; when the same dialog is shown again,
        // the neutral button goes to EMGetActivity.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(InvitedFriendsActivity.class.getName(), shadowOf(rank).getNextStartedActivity().getComponent().getClassName());
        GlobalState.getInstance().showInviteDialog(rank);
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(EMGetActivity.class.getName(), shadowOf(rank).getNextStartedActivity().getComponent().getClassName());
    }

    private void newPlaylist(TabMusicListActivity tab, String name) {
        // Opens the new playlist dialog, types the name into its EditText and confirms.
        tab.findViewById(R.id.new_folder_layout).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void playlistsAreCreatedWithTheirRulesSelectedAndDeleted() throws Exception {
        launchOnline();
        TabMusicListActivity tab = open(TabMusicListActivity.class);
        // Two playlists exist before any is created.
        waitFor(() -> tab.adapter.getCount() == 2);
        newPlaylist(tab, "");
        assertEquals(tab.getString(R.string.name_not_null), ShadowToast.getTextOfLatestToast());
        newPlaylist(tab, "Road");
        waitFor(() -> tab.adapter.getCount() == 3);
        newPlaylist(tab, "Road");
        // The duplicate name is refused with a toast, which only appears after the store answers,
        // so the test uses waitFor.
        waitFor(() -> tab.getString(R.string.palylist_exist).equals(ShadowToast.getTextOfLatestToast()));

        tab.findViewById(R.id.right_btn).performClick();
        CheckBox all = (CheckBox) tab.findViewById(R.id.check_box);
        all.performClick();
        // Select-all picks two of the three playlists, and after deleting them only the first
        // default playlist is left.
        assertEquals(2, tab.selectedItems.size());
        assertTrue(all.isChecked());
        tab.findViewById(R.id.del_btn).performClick();
        confirmAd();
        waitFor(() -> tab.adapter.getCount() == 1);
        assertEquals(tab.getString(R.string.defalut_playlist1), ((SearchResult) tab.playlists.get(0)).getName());
    }

    @Test
    public void songsAreAddedToAPlaylistFromThePickerOnce() throws Exception {
        ArrayList<SongInfo> songs = collectRank();
        ArrayList<SongInfo> picked = new ArrayList<SongInfo>(songs.subList(0, 2));
        // Opened with songs in "data_key", the tab acts as a picker: tapping a playlist adds the
        // two songs, shows a toast with that count and finishes.
        TabMusicListActivity picker = open(TabMusicListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TabMusicListActivity.class).putExtra("data_key", picked));
        waitFor(() -> picker.adapter.getCount() == 2);
        tap((ListView) picker.findViewById(R.id.grid_view), 0);
        waitFor(picker::isFinishing);
        assertEquals(String.format(picker.getString(R.string.add_toplaylist_done), 2), ShadowToast.getTextOfLatestToast());

        ArrayList<SongInfo> again = new ArrayList<SongInfo>(songs.subList(0, 1));
        TabMusicListActivity second = open(TabMusicListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TabMusicListActivity.class).putExtra("data_key", again));
        waitFor(() -> second.adapter.getCount() == 2);
        // The song is already in that playlist, so the add is refused with the
        // music_exist_inplaylist toast.
        tap((ListView) second.findViewById(R.id.grid_view), 0);
        waitFor(() -> second.getString(R.string.music_exist_inplaylist).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A playlist with the twelve collected songs, opened from the playlists tab. */
    private TabMusicListDetailActivity openFilledPlaylist() throws Exception {
        ArrayList<SongInfo> songs = collectRank();
        MainActivity main = (MainActivity) GlobalState.getInstance().getMainActivity();
        // The store's first playlist gets the rank songs; the tab may list playlists in another
        // order, so its row is found by name.
        ArrayList<?> playlists = (ArrayList<?>) load(cb -> store.loadPlaylists(main, cb)).get("data_key");
        SearchResult favorites = (SearchResult) playlists.get(0);
        load(cb -> store.addSongsAt(main, new ArrayList<Object>(songs), favorites, cb));
        TabMusicListActivity lists = open(TabMusicListActivity.class);
        waitFor(() -> lists.adapter.getCount() == 2);
        int row = ((SearchResult) lists.playlists.get(0)).getName().equals(favorites.getName()) ? 0 : 1;
        tap((ListView) lists.findViewById(R.id.grid_view), row);
        // Tapping a playlist switches the main tab host to tab 5, the playlist detail.
        assertEquals(5, main.getTabHost().getCurrentTab());
        TabMusicListDetailActivity detail = open(TabMusicListDetailActivity.class);
        waitFor(() -> detail.songs != null && detail.songs.size() == 11);
        return detail;
    }

    @Test
    public void aPlaylistsSongsShowTenAtATimeAndPlay() throws Exception {
        TabMusicListDetailActivity detail = openFilledPlaylist();
        assertEquals(detail.getString(R.string.defalut_playlist), ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // Ten songs show first, and more shows the eleventh.
        assertEquals(10, detail.musicAdapter.getCount());
        detail.findViewById(R.id.more_layout).performClick();
        assertEquals(11, detail.musicAdapter.getCount());
        tap((ListView) detail.findViewById(R.id.list_view_01), 3);
        confirmAd();
        waitFor(() -> MusicPlayer.getInstance().isReady());
        // Tapping row 3 plays that entry's song, and the player's list holds all eleven songs.
        assertEquals(((PlaybackItem) detail.songs.get(3)).getSong().getSongId(), MusicPlayer.getInstance().getCurrentSong().getSongId());
        assertEquals(11, MusicPlayer.getInstance().getPlayList().size());
    }

    @Test
    public void aPlaylistsSongsAreReorderedRemovedAndAddedToAnotherList() throws Exception {
        TabMusicListDetailActivity detail = openFilledPlaylist();
        detail.findViewById(R.id.right_btn).performClick();
        ListView dragList = (ListView) detail.findViewById(R.id.list_view_02);
        layOut(detail.getWindow().getDecorView());
        String first = name(dragList, 0, R.id.music_name);
        drag(dragList, 0, 1);
        // The dragged entry ends up second once the store's reorder has reached the detail list.
        waitFor(() -> detail.songs.size() == 11 && ((PlaybackItem) detail.songs.get(1)).getSong().getSongName().equals(first));

        // In edit mode a tap selects a row instead of playing it.
        tap(dragList, 0);
        assertEquals(1, detail.selectedItems.size());
        detail.findViewById(R.id.del_btn).performClick();
        confirmAd();
        waitFor(() -> detail.songs.size() == 10);

        ListView list = (ListView) detail.findViewById(R.id.list_view_01);
        // The add button on a row opens TabMusicListActivity to choose a playlist for that song.
        detail.musicAdapter.getView(0, null, list).findViewById(R.id.add_btn).performClick();
        confirmAd();
        assertEquals(TabMusicListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
