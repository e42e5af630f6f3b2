/*
 * Tests the rank tab and the chart screens against the test server's data. The tests page through
 * rank songs, switch to albums, choose another date, and play, collect or file a song into a
 * playlist from a list row or a chart popup. rankTab and chart open their screen after
 * launchOnline and wait until its adapter has rows, so later counts start from loaded data.
 * Playing a song switches the MainActivity tab host to index 2, and opening an album switches it
 * to index 6. Rows are built through the adapter's getView, so buttons inside them can be clicked
 * without a laid-out list.
 */
package com.android.musiconline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.musiconline.AppTestCase;
import com.android.musiconline.model.Album;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.play.MusicPlayer;
import com.android.musiconline.points.GlobalState;
import com.mmd.jpbest.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class RankAndChartsTest extends AppTestCase {

    private TabRankActivity rankTab() throws Exception {
        launchOnline();
        TabRankActivity rank = open(TabRankActivity.class);
        waitFor(() -> rank.musicAdapter.getCount() > 0);
        return rank;
    }

    private static String songName(ListView list, int row) {
        // Builds the row view fresh from the adapter and reads its name field, so no layout pass
        // is needed.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void theRankTabShowsTheRanksSongsAndAlbumsPageByPage() throws Exception {
        TabRankActivity rank = rankTab();
        ListView songs = (ListView) rank.findViewById(R.id.music_grid_view);
        // The first page holds 9 songs. One more click adds the remaining 2 for 11, and a further
        // click finds none and shows no_more.
        assertEquals(9, songs.getAdapter().getCount());
        assertEquals("Sunrise", songName(songs, 0));
        rank.findViewById(R.id.more_layout).performClick();
        assertEquals(11, songs.getAdapter().getCount());
        rank.findViewById(R.id.more_layout).performClick();
        assertEquals(rank.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());
        rank.findViewById(R.id.album_rank_tab).performClick();
        ListView albums = (ListView) rank.findViewById(R.id.album_grid_view);
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertEquals(4, albums.getAdapter().getCount());
        rank.findViewById(R.id.right_btn2).performClick();
        // right_btn2 empties the song list at once and reloads it, which brings back the first
        // page of 9.
        assertEquals(0, songs.getAdapter().getCount());
        waitFor(() -> songs.getAdapter().getCount() == 9);
    }

    @Test
    public void anotherRankDateIsChosenAndShown() throws Exception {
        TabRankActivity rank = rankTab();
        rank.findViewById(R.id.title_layout).performClick();
        HisDateChooseActivity dates = open(HisDateChooseActivity.class, shadowOf(rank).getNextStartedActivity());
        ListView list = (ListView) dates.findViewById(R.id.date_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Choosing the third date finishes the chooser, and returnTo brings the rank tab back to
        // receive that date.
        tap(list, 2);
        assertTrue(dates.isFinishing());
        returnTo(rank);
        assertEquals("2014-05-01", ((TextView) rank.findViewById(R.id.title)).getText().toString());
        // The rank for the chosen date has 4 songs, with Last Bus Home first.
        waitFor(() -> rank.musicAdapter.getCount() == 4);
        assertEquals("Last Bus Home", songName((ListView) rank.findViewById(R.id.music_grid_view), 0));
    }

    @Test
    public void aRankSongIsPlayedCollectedAndAddedToAPlaylist() throws Exception {
        MainActivity main = launchOnline();
        TabRankActivity rank = open(TabRankActivity.class);
        waitFor(() -> rank.musicAdapter.getCount() > 0);
        ListView songs = (ListView) rank.findViewById(R.id.music_grid_view);
        // Row 1 goes through the ad confirmation, then the tab host switches to index 2 and Rain
        // Song becomes the current song.
        tap(songs, 1);
        confirmAd();
        assertEquals(2, main.getTabHost().getCurrentTab());
        waitFor(() -> MusicPlayer.getInstance().isReady());
        assertEquals("Rain Song", MusicPlayer.getInstance().getCurrentSong().getSongName());

        // The add button of row 2 collects that song after the ad confirmation, and a Done toast
        // confirms it.
        songs.getAdapter().getView(2, null, songs).findViewById(R.id.add_btn).performClick();
        confirmAd();
        waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rank.collectionManager.isCollected(rank, (SongInfo) rank.musicList.get(2)));

        songs.getAdapter().getView(3, null, songs).findViewById(R.id.add_btn).performClick();
        // On row 3, the dialog's cancel button leads to TabMusicListActivity, with the row's song
        // as the first entry of the data_key list.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        Intent picker = shadowOf(rank).getNextStartedActivity();
        assertEquals(TabMusicListActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("Sunny Again", ((SongInfo) ((ArrayList<?>) picker.getSerializableExtra("data_key")).get(0)).getSongName());
    }

    @Test
    public void aRankAlbumOpensTheAlbumTab() throws Exception {
        MainActivity main = launchOnline();
        TabRankActivity rank = open(TabRankActivity.class);
        // Waits for the album adapter before switching to the album tab, so the tap below hits a
        // loaded row.
        waitFor(() -> rank.albumAdapter.getCount() > 0);
        rank.findViewById(R.id.album_rank_tab).performClick();
        tap((ListView) rank.findViewById(R.id.album_grid_view), 0);
        assertEquals(6, main.getTabHost().getCurrentTab());
        assertEquals("Morning Light", GlobalState.getInstance().getAlbum().getName());
    }

    private CategoryActivity chart(String key) throws Exception {
        launchOnline();
        // The chart key goes in as the data_key extra; the key uk must give the rank_uk title.
        CategoryActivity chart = open(CategoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("data_key", key));
        waitFor(() -> chart.adapter.getCount() > 0);
        return chart;
    }

    @Test
    public void aChartShowsItsSongsAndAnotherDate() throws Exception {
        CategoryActivity chart = chart("uk");
        assertEquals(chart.getString(R.string.rank_uk), ((TextView) chart.findViewById(R.id.title)).getText().toString());
        assertEquals(3, chart.adapter.getCount());
        chart.findViewById(R.id.title_layout).performClick();
        HisDateChooseActivity dates = open(HisDateChooseActivity.class, shadowOf(chart).getNextStartedActivity());
        ListView list = (ListView) dates.findViewById(R.id.date_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        tap(list, 1);
        returnTo(chart);
        // The second date in the chooser gives a chart of 2 songs, with Harbor Wind first.
        waitFor(() -> chart.adapter.getCount() == 2);
        assertEquals("Harbor Wind", ((SongInfo) chart.dataList.get(0)).getSongName());
    }

    private PopupWindow popupFor(CategoryActivity chart, int row) {
        GridView grid = (GridView) chart.findViewById(R.id.grid_view);
        // Clicking a grid item opens the song popup, and the activity's popupWindow field is
        // returned so that its content can be searched.
        grid.performItemClick(grid.getAdapter().getView(row, null, grid), row, row);
        return chart.popupWindow;
    }

    @Test
    public void aChartSongsPopupPlaysPausesCollectsAndAddsToAPlaylist() throws Exception {
        CategoryActivity chart = chart("billboard");
        PopupWindow popup = popupFor(chart, 0);
        assertTrue(popup.isShowing());
        assertEquals("Morning Walk", chart.musicNameView.getText().toString());
        View content = popup.getContentView();
        content.findViewById(R.id.play_progress_status).performClick();
        // The first click starts playback and shows the page_plaing image; the second click swaps
        // it to page_pause.
        waitFor(() -> chart.playProgressStatus.getVisibility() == View.VISIBLE
                && shadowOf(chart.playProgressStatus.getDrawable()).getCreatedFromResId() == R.drawable.page_plaing);
        content.findViewById(R.id.play_progress_status).performClick();
        waitFor(() -> shadowOf(chart.playProgressStatus.getDrawable()).getCreatedFromResId() == R.drawable.page_pause);

        content.findViewById(R.id.collection_btn).performClick();
        confirmAd();
        waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        // add_collection passes the ad confirmation and opens TabMusicListActivity to choose a
        // playlist.
        content.findViewById(R.id.add_collection).performClick();
        confirmAd();
        assertEquals(TabMusicListActivity.class.getName(), shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChartSongPlayedFromItsPopupOpensThePlayer() throws Exception {
        CategoryActivity chart = chart("billboard");
        popupFor(chart, 2).getContentView().findViewById(R.id.play_btn).performClick();
        confirmAd();
        // Playing from the popup finishes the chart, switches the tab host to index 2 and makes
        // Sunny Again, row 2, the current song.
        assertTrue(chart.isFinishing());
        assertEquals(2, GlobalState.getInstance().getMainActivity().getTabHost().getCurrentTab());
        waitFor(() -> MusicPlayer.getInstance().isReady());
        assertEquals("Sunny Again", MusicPlayer.getInstance().getCurrentSong().getSongName());
    }
}
