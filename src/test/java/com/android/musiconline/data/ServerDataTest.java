/*
 * Queries MeNetDataLogicImpl directly through the callback helpers, with play enabled before each
 * test. Rank and chart date lists come back as Artist objects: the name is the label shown, and
 * the avatar URL is the key used to load that date, with "last" for the current one. A rank's
 * result map holds songs under "data_music_key" and albums under "data_album_key", while a chart's
 * songs come back as a plain list.
 */
package com.android.musiconline.data;

import static org.junit.Assert.assertEquals;

import com.android.musiconline.AppTestCase;
import com.android.musiconline.model.Album;
import com.android.musiconline.model.Artist;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.points.GlobalState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/** Ranks, charts and search suggestions from the app's own server. */
public class ServerDataTest extends AppTestCase {
    private final MeNetDataLogicImpl server = new MeNetDataLogicImpl();

    @Before
    public void playEnabled() {
        GlobalState.getInstance().savePlayEnabled(RuntimeEnvironment.getApplication(), 1);
    }

    /**
     * Prints each entry as name=key, so the label and the key passed to a later load show
     * together.
     */
    private static String dates(ArrayList<?> dates) {
        StringBuilder text = new StringBuilder();
        for (Object date : dates) {
            text.append(((Artist) date).getName()).append('=').append(((Artist) date).getAvatarUrl()).append(';');
        }
        return text.toString();
    }

    private static String songs(ArrayList<?> songs) {
        StringBuilder text = new StringBuilder();
        for (Object song : songs) {
            text.append(((SongInfo) song).getSongName()).append(';');
        }
        return text.toString();
    }

    @Test
    public void ranksListTheirDatesNewestFirstAndARanksSongsAndAlbums() throws Exception {
        // The current entry comes first, labelled Now with the key last, followed by earlier dates
        // newest first.
        assertEquals("Now=last;2014-05-08=2014-05-08;2014-05-01=2014-05-01;",
                dates((ArrayList<?>) load(cb -> server.loadItunesRankLists(cb)).get("data_key")));
        HashMap<?, ?> rank = (HashMap<?, ?>) load(cb -> server.loadItunesRank("2014-05-01", cb)).get("data_key");
        assertEquals("Last Bus Home;Sunrise;Harbor Wind;Rain Song;", songs((ArrayList<?>) rank.get("data_music_key")));
        ArrayList<?> albums = (ArrayList<?>) rank.get("data_album_key");
        assertEquals(4, albums.size());
        assertEquals("Night Bus", ((Album) albums.get(0)).getName());
        HashMap<?, ?> latest = (HashMap<?, ?>) load(cb -> server.loadItunesRank("last", cb)).get("data_key");
        // The latest rank is loaded with the key "last" and holds eleven songs.
        assertEquals(11, ((ArrayList<?>) latest.get("data_music_key")).size());
    }

    @Test
    public void chartsListTheirDatesAndTheSongsOfADate() throws Exception {
        assertEquals("Now=last;2014-05-03=2014-05-03;2014-05-10=2014-05-10;",
                dates((ArrayList<?>) load(cb -> server.loadRankLists("billboard", cb)).get("data_key")));
        assertEquals("Sailing Away;Morning Walk;City Lights;",
                songs((ArrayList<?>) load(cb -> server.loadRankSongs("billboard", "2014-05-03", cb)).get("data_key")));
        // The key "last" gives the current chart, which has different songs and a different order
        // from the dated one.
        assertEquals("Morning Walk;Sailing Away;Sunny Again;",
                songs((ArrayList<?>) load(cb -> server.loadRankSongs("billboard", "last", cb)).get("data_key")));
    }

    @Test
    public void suggestionsAreTheNamesStartingWithWhatWasTyped() throws Exception {
        // Matching ignores case: "sun" finds both names, which are printed through the list's
        // toString.
        assertEquals("[Sunrise, Sunny Again]", load(cb -> server.loadSuggestions("sun", cb)).get("data_key").toString());
    }

    @Test
    public void chartsAnswerNothingWhilePlayIsDisabled() throws Exception {
        // With play off, a chart load must fail with Integer.MIN_VALUE.
        GlobalState.getInstance().savePlayEnabled(RuntimeEnvironment.getApplication(), 0);
        assertEquals(Integer.MIN_VALUE, loadFails(cb -> server.loadRankSongs("billboard", "last", cb)));
    }
}
