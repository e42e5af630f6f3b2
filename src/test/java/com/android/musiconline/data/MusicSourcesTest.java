/*
 * Checks each DataSource by setting it on GlobalState, building its CollectionService through
 * BusinessLogicFactory, and then loading through the callback helpers. Tests that loop over
 * DataSource.values() expect the same results from every source. They pass the source's name as
 * the assertion message, so a failure shows which source broke. Play is enabled before each test,
 * because the last test shows that a source fails with Integer.MIN_VALUE when play is off. Another
 * test calls the JSON parsers directly on sparse input.
 */
package com.android.musiconline.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.musiconline.AppTestCase;
import com.android.musiconline.config.DataSource;
import com.android.musiconline.factory.BusinessLogicFactory;
import com.android.musiconline.model.Album;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.model.Track;
import com.android.musiconline.points.GlobalState;
import com.android.musiconline.service.CollectionService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The three music services, each through its own requests and format, as the stand-in serves them. */
public class MusicSourcesTest extends AppTestCase {

    @Before
    public void playEnabled() {
        GlobalState.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        GlobalState.getInstance().savePlayEnabled(RuntimeEnvironment.getApplication(), 1);
    }

    private CollectionService source(DataSource source) {
        // The source is set before the factory is called, so the service that is built matches it.
        GlobalState.getInstance().setDataSource(source);
        return BusinessLogicFactory.createDataSource();
    }

    private static String names(ArrayList<?> items) {
        StringBuilder names = new StringBuilder();
        for (Object item : items) {
            // Prints each item as name/artist followed by a semicolon, as in "Sunrise/Aoi Sora;";
            // anything that is not a SongInfo is read as an Album.
            names.append(item instanceof SongInfo ? ((SongInfo) item).getSongName() + "/" + ((SongInfo) item).getArtistName()
                    : ((Album) item).getName() + "/" + ((Album) item).getArtist()).append(';');
        }
        return names.toString();
    }

    @Test
    public void eachSourceSearchesSongsAndAlbumsByKeyword() throws Exception {
        for (DataSource each : DataSource.values()) {
            CollectionService source = source(each);
            // Two songs match the keyword, and they must appear in this order.
            assertEquals(each.name(), "Sunrise/Aoi Sora;Sunny Again/Cold Rain;",
                    names((ArrayList<?>) load(cb -> source.loadSearch("sun", cb)).get("data_key")));
            assertEquals(each.name(), "Harbor Songs/Blue Harbor;",
                    names((ArrayList<?>) load(cb -> source.loadRecommend("harbor", cb)).get("data_key")));
        }
    }

    @Test
    public void duomiFindsArtistsAndAnArtistsAlbums() throws Exception {
        CollectionService duomi = source(DataSource.DATA_DUOMI);
        // A keyword rank lookup returns artists as Track objects; the Track is then passed back to
        // loadCollection to list that artist's albums.
        ArrayList<?> artists = (ArrayList<?>) load(cb -> duomi.loadRank("aoi", cb)).get("data_key");
        assertEquals(1, artists.size());
        Track artist = (Track) artists.get(0);
        assertEquals("Aoi Sora", artist.getArtist());
        // The artist's id comes back as the track id.
        assertEquals(2, artist.getTrackId());
        assertEquals("Morning Light/Aoi Sora;Night Bus/Aoi Sora;",
                names((ArrayList<?>) load(cb -> duomi.loadCollection(artist, cb)).get("data_key")));
    }

    @Test
    public void eachSourceListsAnAlbumsSongsUnderTheIdAskedFor() throws Exception {
        for (DataSource each : DataSource.values()) {
            CollectionService source = source(each);
            // The album's id must echo the id asked for, and its songs keep the source's order.
            Album album = (Album) load(cb -> source.loadArtist("23", cb)).get("data_key");
            assertEquals(each.name(), "23", album.getId());
            assertEquals(each.name(), "Harbor Wind/Blue Harbor;Sailing Away/Blue Harbor;Paper Boats/Blue Harbor;", names(album.getSongs()));
        }
    }

    @Test
    public void eachSourceGivesASongsStreamAndCoverBeforePlaying() throws Exception {
        // Each row holds the enum name, the song id that source takes, and the stream URL expected
        // for it; one source takes ids with a prefix.
        String[][] expected = { { "DATA_XIAMI", "7", "http://m.xiami.net/song/7.mp3" },
                { "DATA_KUWO", "MUSIC_7", "http://sycdn.kuwo.cn/resource/7.mp3" },
                { "DATA_DUOMI", "7", "http://www.duomi.com/third-ajaxthird-play?id=7" } };
        for (String[] each : expected) {
            CollectionService source = source(DataSource.valueOf(each[0]));
            SongInfo song = new SongInfo();
            song.setSongId(each[1]);
            SongInfo loaded = (SongInfo) load(cb -> source.loadAlbum(song, cb)).get("data_key");
            assertEquals(each[0], each[2], loaded.getAudioUrl());
            // The cover is checked only for the first two rows.
            if (!each[0].equals("DATA_DUOMI")) {
                assertTrue(each[0], loaded.getAlbumPicUrl().contains("24"));
            }
        }
    }

    @Test
    public void tracksWithoutAnAlbumArtistOrCoverExtensionAreStillRead() throws Exception {
        // Tracks with a null album and null artists, and a song with an empty logo, must still
        // parse with their names intact.
        Album album = com.android.musiconline.parser.DuomiJsonParser.parseAlbumDetail("{\"id\":\"5\",\"name\":\"Harbor Songs\",\"cover\":\"c.jpg\","
                + "\"artists\":[{\"id\":\"1\",\"name\":\"Blue Harbor\"}],\"tracks\":[{\"id\":\"7\",\"title\":\"Harbor Wind\",\"album\":null,\"artists\":null}]}");
        assertEquals("Harbor Wind", ((SongInfo) album.getSongs().get(0)).getSongName());
        ArrayList<?> songs = com.android.musiconline.parser.ResponseJsonParser.parseSongList("{\"status\":\"ok\",\"data\":[{\"id\":\"7\",\"name\":\"Sunrise\","
                + "\"album_id\":\"5\",\"album_name\":\"Morning\",\"artist_name\":\"Aoi Sora\",\"logo\":\"\"}]}");
        assertEquals("Sunrise/Aoi Sora;", names(songs));
    }

    @Test
    public void duomiAnswersNothingWhilePlayIsDisabled() throws Exception {
        // Play is turned off before the source is built, so the search must fail.
        GlobalState.getInstance().savePlayEnabled(RuntimeEnvironment.getApplication(), 0);
        CollectionService duomi = source(DataSource.DATA_DUOMI);
        assertEquals(Integer.MIN_VALUE, loadFails(cb -> duomi.loadSearch("sun", cb)));
    }
}
