/*
 * Drives the search tab and the album tab through their views, and checks their adapters, the
 * shared GlobalState, the MusicPlayer singleton and the activities they start. The helpers
 * searchFor and albumTab each launch the app online first and return only once the screen's data
 * has arrived, so every assertion after them reads filled adapters. Songs are played through taps
 * followed by confirmAd, and playlist picks are checked through the "data_key" extra of the next
 * started activity.
 */
package com.android.musiconline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.musiconline.AppTestCase;
import com.android.musiconline.model.Album;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.play.MusicPlayer;
import com.android.musiconline.points.GlobalState;
import com.mmd.jpbest.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class SearchAndAlbumTest extends AppTestCase {

    /**
     * Suggestions are paused before the keyword is typed, unlike the suggestion test, which leaves
     * them on. The wait needs all three fetched flags, so callers may read the song, album or
     * artist adapter straight away.
     */
    private TabSearchActivity searchFor(String keyword) throws Exception {
        launchOnline();
        TabSearchActivity search = open(TabSearchActivity.class);
        search.suggestionsPaused = true;
        search.inputBox.setText(keyword);
        search.findViewById(R.id.search_ico).performClick();
        waitFor(() -> search.songsFetched && search.albumsFetched && search.allFetched);
        return search;
    }

    /**
     * The view found by id is cast to TextView, so the id must name a text view inside the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void suggestionsFollowTheTypingAndOneIsSearched() throws Exception {
        launchOnline();
        TabSearchActivity search = open(TabSearchActivity.class);
        search.inputBox.setText("sun");
        waitFor(() -> search.suggestList.getVisibility() == View.VISIBLE);
        assertEquals(2, search.suggestAdapter.getCount());
        tap(search.suggestList, 1);
        assertEquals("Sunny Again", search.inputBox.getText().toString());
        waitFor(() -> search.songsFetched);
        assertEquals(View.GONE, search.suggestList.getVisibility());
        assertEquals(1, search.musicAdapter.getCount());
    }

    @Test
    public void searchShowsSongsAlbumsAndArtistsTenAtATime() throws Exception {
        // Results come ten per page: "a" fills the first page, and each row's back view is as wide
        // as search.pageIndex, which must be positive.
        TabSearchActivity search = searchFor("a");
        assertEquals(10, search.musicAdapter.getCount());
        View row = search.musicAdapter.getView(0, null, null);
        assertEquals(search.pageIndex, row.findViewById(R.id.back).getLayoutParams().width);
        assertTrue(search.pageIndex > 0);
        // The first "more" click adds two rows, for 12. The second finds nothing left and shows
        // the no_more toast.
        search.findViewById(R.id.more_layout).performClick();
        assertEquals(12, search.musicAdapter.getCount());
        search.findViewById(R.id.more_layout).performClick();
        assertEquals(search.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());

        // Switching tabs only reads the results already fetched by searchFor: four albums led by
        // "Morning Light", and three artists led by "Aoi Sora".
        search.findViewById(R.id.album_tab).performClick();
        assertEquals(4, search.albumAdapter.getCount());
        assertEquals("Morning Light", text(search.albumAdapter.getView(0, null, null), R.id.name));
        search.findViewById(R.id.all_tab).performClick();
        assertEquals(3, search.allAdapter.getCount());
        assertEquals("Aoi Sora", text(search.allAdapter.getView(0, null, null), R.id.name));
    }

    @Test
    public void anArtistsAlbumsOpenAndAnAlbumOpensTheAlbumTab() throws Exception {
        // Tapping the first artist loads that artist's albums; the wait ends when exactly one has
        // arrived. Tapping that album stores it in GlobalState and switches the main tab host to
        // index 6.
        TabSearchActivity search = searchFor("cold");
        search.findViewById(R.id.all_tab).performClick();
        tap((ListView) search.findViewById(R.id.all_list_view), 0);
        waitFor(() -> search.artistAlbumAdapter.getCount() == 1);
        tap((ListView) search.findViewById(R.id.artist_album_list_view), 0);
        assertEquals("Rain Days", GlobalState.getInstance().getAlbum().getName());
        assertEquals(6, GlobalState.getInstance().getMainActivity().getTabHost().getCurrentTab());
    }

    @Test
    public void aFoundSongIsPlayedCollectedAndAddedToAPlaylist() throws Exception {
        TabSearchActivity search = searchFor("rain");
        ListView songs = (ListView) search.findViewById(R.id.music_list_view);
        tap(songs, 0);
        confirmAd();
        assertEquals(2, GlobalState.getInstance().getMainActivity().getTabHost().getCurrentTab());
        waitFor(() -> MusicPlayer.getInstance().isReady());
        assertEquals(search.songResults.get(0), MusicPlayer.getInstance().getCurrentSong());

        // A fresh row is built for each press, with the list as its parent, so the button reflects
        // the song's current state.
        search.musicAdapter.getView(1, null, songs).findViewById(R.id.add_btn).performClick();
        confirmAd();
        waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(search.collectionService.isCollected(search, (SongInfo) search.songResults.get(1)));
        search.musicAdapter.getView(1, null, songs).findViewById(R.id.add_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        Intent picker = shadowOf(search).getNextStartedActivity();
        assertEquals(search.songResults.get(1), ((ArrayList<?>) picker.getSerializableExtra("data_key")).get(0));
    }

    /**
     * The album, holding only an id and a name, is placed in GlobalState before the tab opens. The
     * wait returns once at least one song row is in the adapter.
     */
    private TabAlbumListActivity albumTab(String id, String name) throws Exception {
        launchOnline();
        Album album = new Album();
        album.setId(id);
        album.setName(name);
        GlobalState.getInstance().setAlbum(album);
        TabAlbumListActivity tab = open(TabAlbumListActivity.class);
        waitFor(() -> tab.adapter.getCount() > 0);
        return tab;
    }

    @Test
    public void theAlbumTabListsTheAlbumsSongsAndPlaysOneOrAll() throws Exception {
        TabAlbumListActivity tab = albumTab("21", "Morning Light");
        assertEquals(3, tab.adapter.getCount());
        assertEquals("3" + tab.getString(R.string.qu), tab.countView.getText().toString());
        tap((ListView) tab.findViewById(R.id.list_view), 1);
        confirmAd();
        waitFor(() -> MusicPlayer.getInstance().isReady());
        assertEquals("Morning Walk", MusicPlayer.getInstance().getCurrentSong().getSongName());
        assertEquals(3, MusicPlayer.getInstance().getPlayList().size());
        tab.findViewById(R.id.play_btn).performClick();
        confirmAd();
        waitFor(() -> "Sunrise".equals(MusicPlayer.getInstance().getCurrentSong().getSongName()));
    }

    @Test
    public void theAlbumsSongsAreCollectedAndAddedToAPlaylist() throws Exception {
        TabAlbumListActivity tab = albumTab("23", "Harbor Songs");
        tab.findViewById(R.id.add_play_btn).performClick();
        confirmAd();
        waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, tab.albumDataHandler.getSongCount(tab));
        tab.findViewById(R.id.add_play_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(3, ((ArrayList<?>) shadowOf(tab).getNextStartedActivity().getSerializableExtra("data_key")).size());

        ListView list = (ListView) tab.findViewById(R.id.list_view);
        tab.adapter.getView(0, null, list).findViewById(R.id.add_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals("Harbor Wind", ((SongInfo) ((ArrayList<?>) shadowOf(tab).getNextStartedActivity().getSerializableExtra("data_key")).get(0)).getSongName());
    }
}
