/*
 * Drives LocalDataLogicImpl through the MusicService interface. Each callback-style call goes
 * either to load, which returns the result map with data under "data_key", or to loadFails, which
 * returns the failure code. The page size set on GlobalState caps how many songs the collection
 * takes, and -1 lifts that cap. Refused adds come back as codes: -101 for a song already held,
 * -102 for a playlist name already used, and Integer.MIN_VALUE for a batch over the cap. Lists
 * come back newest first, and swaps and deletions are checked through strings of one-character
 * song ids.
 */
package com.android.musiconline.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.musiconline.AppTestCase;
import com.android.musiconline.model.PlaybackItem;
import com.android.musiconline.model.SearchResult;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.service.MusicService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** The collection and the playlists, kept in SQLite, and the device's songs. */
public class LocalStoreTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Typed as the interface, but refused casts it back to reach its database object.
     */
    private final MusicService store = new LocalDataLogicImpl();

    private static SongInfo song(String id) {
        SongInfo song = new SongInfo();
        song.setSongId(id);
        song.setSongName("Song " + id);
        song.setArtistName("Artist " + id);
        return song;
    }

    private static ArrayList<SongInfo> songs(String... ids) {
        ArrayList<SongInfo> songs = new ArrayList<SongInfo>();
        for (String id : ids) {
            songs.add(song(id));
        }
        return songs;
    }

    /**
     * Joins the ids in the order the collection returns them; one-character ids keep each step
     * readable, as in "4321".
     */
    private String collection() throws Exception {
        StringBuilder ids = new StringBuilder();
        for (Object song : (ArrayList<?>) load(cb -> store.loadFavorites(context, cb)).get("data_key")) {
            ids.append(((SongInfo) song).getSongId());
        }
        return ids.toString();
    }

    /**
     * Runs a load the store refuses; the refusing task lets go of the database only after it
     * replies, so this waits for that too.
     */
    private int refused(java.util.function.Consumer<com.android.musiconline.callback.LoadCallback> call) throws Exception {
        int code = loadFails(call);
        // Polls by reflection until the database object's db field is null, so the next call does
        // not start while the refusing task still holds it.
        waitFor(() -> ReflectionHelpers.getField(((LocalDataLogicImpl) store).database, "db") == null);
        return code;
    }

    @Test
    public void theCollectionTakesSongsUpToItsLimitAndRefusesOnesItHas() throws Exception {
        GlobalState.getInstance().setPageSize(3);
        load(cb -> store.addSongs(context, songs("1", "2"), cb));
        // Song 1 is already collected, so this add is refused before the cap matters.
        assertEquals(-101, refused(cb -> store.addSongs(context, songs("1"), cb)));
        // Two songs held plus two new ones makes four, which is over the cap of three.
        assertEquals(Integer.MIN_VALUE, loadFails(cb -> store.addSongs(context, songs("3", "4"), cb)));
        GlobalState.getInstance().setPageSize(-1);
        load(cb -> store.addSongs(context, songs("3", "4"), cb));
        // Newest first: the later batch leads, and within a batch the last song comes first.
        assertEquals("4321", collection());
        assertEquals(4, store.getSongCount(context));
    }

    @Test
    public void collectedSongsAreDeletedAndReorderedBySwapping() throws Exception {
        GlobalState.getInstance().setPageSize(-1);
        load(cb -> store.addSongs(context, songs("1", "2", "3"), cb));
        ArrayList<?> stored = (ArrayList<?>) load(cb -> store.loadFavorites(context, cb)).get("data_key");
        // Stored order is 3,2,1; swapping the first and third gives 1,2,3, and deleting the middle
        // entry, song 2, then leaves 1,3.
        load(cb -> store.syncItems(context, (SongInfo) stored.get(0), (SongInfo) stored.get(2), cb));
        assertEquals("123", collection());
        load(cb -> store.deleteSongs(context, new ArrayList<Object>(Arrays.asList(stored.get(1))), cb));
        assertEquals("13", collection());
    }

    private ArrayList<?> playlists() throws Exception {
        return (ArrayList<?>) load(cb -> store.loadPlaylists(context, cb)).get("data_key");
    }

    /**
     * Reloads the playlists and returns the one with that name, or null once it is gone; the
     * reload gives the stored count after songs are added.
     */
    private SearchResult playlist(String name) throws Exception {
        for (Object each : playlists()) {
            if (((SearchResult) each).getName().equals(name)) {
                return (SearchResult) each;
            }
        }
        return null;
    }

    private static SearchResult named(String name) {
        SearchResult playlist = new SearchResult();
        playlist.setName(name);
        return playlist;
    }

    private ArrayList<?> entries(SearchResult playlist) throws Exception {
        return (ArrayList<?>) load(cb -> store.loadPlaylistSongs(context, playlist, cb)).get("data_key");
    }

    private static String ids(ArrayList<?> entries) {
        StringBuilder ids = new StringBuilder();
        for (Object entry : entries) {
            // Playlist entries wrap the song, so the id is read from inside each PlaybackItem.
            ids.append(((PlaybackItem) entry).getSong().getSongId());
        }
        return ids.toString();
    }

    @Test
    public void playlistsAreCreatedOnceFilledCountedReorderedEmptiedAndDeleted() throws Exception {
        GlobalState.getInstance().setPageSize(-1);
        load(cb -> store.addPlaylist(context, named("Road"), cb));
        assertEquals(-102, refused(cb -> store.addPlaylist(context, named("Road"), cb)));
        SearchResult created = playlist("Road");
        load(cb -> store.addSongsAt(context, songs("1", "2", "3"), created, cb));
        SearchResult road = playlist("Road");
        assertEquals(3, road.getCount());
        SearchResult filled = road;
        // Song 2 is already in the list, so the second add is refused with the duplicate code.
        assertEquals(-101, refused(cb -> store.addSongsAt(context, songs("2"), filled, cb)));
        assertEquals(true, store.isInPlaylist(context, song("2"), store.findPlaylist("Road")));
        assertEquals("321", ids(entries(road)));

        ArrayList<?> entries = entries(road);
        // Entries read 3,2,1; swapping the first and third gives 1,2,3.
        load(cb -> store.syncEntries(context, (PlaybackItem) entries.get(0), (PlaybackItem) entries.get(2), cb));
        assertEquals("123", ids(entries(road)));
        Object second = entries(road).get(1);
        load(cb -> store.removeSongsAt(context, new ArrayList<Object>(Arrays.asList(second)), filled, cb));
        assertEquals("13", ids(entries(road)));

        load(cb -> store.deletePlaylists(context, new ArrayList<Object>(Arrays.asList(filled)), cb));
        assertEquals(null, playlist("Road"));
    }

    @Test
    public void aStoreMadeWhileStorageWasUnmountedWorksOnceItIsMounted() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
        // While storage is unmounted the count is zero; the same store object must then work once
        // storage is mounted.
        assertEquals(0, store.getSongCount(context));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        load(cb -> store.addSongs(context, songs("1"), cb));
        assertEquals("1", collection());
    }

    @Test
    public void severalPlaylistsAreCreatedSkippingNamesThatExist() throws Exception {
        load(cb -> store.addPlaylist(context, named("B"), cb));
        load(cb -> store.addPlaylists(context, new ArrayList<Object>(Arrays.asList(named("A"), named("B"))), cb));
        // B already exists, so only A is created and the total is two.
        assertEquals(2, playlists().size());
    }

    @Test
    public void theDevicesSongsComeFromTheMediaStore() throws Exception {
        String path = addDeviceSong("Evening Walk", "Local Band", 200000);
        // addDeviceSong puts the song on the device, and its title, artist and path must come back
        // unchanged.
        ArrayList<?> found = (ArrayList<?>) load(cb -> store.loadDeviceSongs(context, cb)).get("data_key");
        SongInfo song = (SongInfo) found.get(0);
        assertEquals("Evening Walk", song.getSongName());
        assertEquals("Local Band", song.getArtistName());
        assertEquals(path, song.getFilePath());
    }
}
