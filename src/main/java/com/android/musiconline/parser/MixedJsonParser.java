/*
 * Parses JSON shapes that are not tied to one music source: a combined search result, a bare array
 * of tracks, a list of strings and two lists of dated entries. Whether a song gets a lyric URL
 * depends on the data source selected in GlobalState at parse time. Each method returns null on
 * any JSONException rather than a partial result.
 */
package com.android.musiconline.parser;

import android.text.Html;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.musiconline.config.DataSource;
import com.android.musiconline.model.Album;
import com.android.musiconline.model.Artist;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.points.GlobalState;

public final class MixedJsonParser {

    /**
     * Returns a map with the songs list under "data_music_key" and the albums list under
     * "data_album_key". Both the "songs" and "albums" arrays are required. If either is missing or
     * any entry fails, the whole map is null.
     */
    public static HashMap parseSearchResults(String jsonString) {
        HashMap itemsMap = new HashMap();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            ArrayList songsList = new ArrayList();
            ArrayList albumsList = new ArrayList();

            JSONArray songsArray = jsonObject.getJSONArray("songs");
            JSONArray albumsArray = jsonObject.getJSONArray("albums");
            int songCount = songsArray.length();
            for (int i = 0; i < songCount; i++) {
                SongInfo item = new SongInfo();
                JSONObject track = songsArray.getJSONObject(i);
                item.setSongId(track.getString("id"));
                item.setAlbumId(track.getString("album"));
                item.setSongName(Html.fromHtml(track.getString("name")).toString());
                item.setAlbumName(Html.fromHtml(track.getString("album_name")).toString());
                item.setArtistName(Html.fromHtml(track.getString("artist_name")).toString());
                item.setAlbumPicUrl(track.getString("logo"));

                // The lyric URL is filled in only when GlobalState's data source is DATA_DUOMI;
                // for other sources this method does not set it.
                if(GlobalState.getInstance().getDataSource()== DataSource.DATA_DUOMI) {
                    item.setLyricUrl(String.format("http://lyricv5.duomiyy.com/down/%s.lrc", item.getSongId()));
                }
                songsList.add(item);
            }
            itemsMap.put("data_music_key", songsList);

            // songCount is reused here to hold the album count.
            songCount = albumsArray.length();
            for(int i = 0 ; i < songCount; i++) {
                Album album = new Album();
                JSONObject jo = albumsArray.getJSONObject(i);

                album.setId(jo.getString("id"));
                album.setName(Html.fromHtml(jo.getString("name")).toString());
                album.setArtist(Html.fromHtml(jo.getString("artist_name")).toString());
                // Album covers and song logos are stored as given, with no rewriting.
                album.setCoverUrl(jo.getString("logo"));

                albumsList.add(album);
            }
            itemsMap.put("data_album_key", albumsList);
        } catch (JSONException e) {
            e.printStackTrace();
            itemsMap = null;
        }

        return itemsMap;
    }

    /**
     * Expects a top-level JSON array of song objects. Album id and name are not read, so they are
     * not set on these songs.
     */
    public static ArrayList parseTrackArray(String jsonString) {
        ArrayList songsList = new ArrayList();
        try {
            JSONArray songsArray = new JSONArray(jsonString);
            int songCount = songsArray.length();
            for(int i = 0; i < songCount; i++) {
                SongInfo song = new SongInfo();
                JSONObject jo = songsArray.getJSONObject(i);

                song.setSongId(jo.getString("id"));
                song.setSongName(Html.fromHtml(jo.getString("name")).toString());
                song.setArtistName(Html.fromHtml(jo.getString("artist_name")).toString());
                song.setAlbumPicUrl(jo.getString("logo"));

                if(GlobalState.getInstance().getDataSource()== DataSource.DATA_DUOMI) {
                    song.setLyricUrl(String.format("http://lyricv5.duomiyy.com/down/%s.lrc", song.getSongId()));
                }
                songsList.add(song);
            }
        } catch(JSONException e){
            e.printStackTrace();
            songsList = null;
        }

        return songsList;
    }

    /**
     * Returns only the strings inside the element at index 1 of the outer array, so ["q", ["a",
     * "b"]] gives ["a", "b"]. An outer array shorter than two elements, or a non-array at index 1,
     * gives null.
     */
    public static ArrayList parseStrings(String jsonString) {

        ArrayList itemsList = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(jsonString).getJSONArray(1);

            int count = jsonArray.length();

            for (int i = 0; i < count; i++) {
                itemsList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            itemsList = null;
        }

        return itemsList;
    }

    /**
     * Packs each dated entry into an Artist: both name and avatarUrl hold the "date" value, and
     * bio holds the link. The required "base" string is prefixed to each "url", so base "x/" and
     * url "y.html" give "x/y.html".
     */
    public static ArrayList parseDatedItems(String jsonString) {

        ArrayList itemsList = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            String baseUrl = jsonObject.getString("base");
            JSONArray datesList = jsonObject.getJSONArray("data");
            int count = datesList.length();

            for (int i = 0; i < count; i++) {
                JSONObject jo = datesList.getJSONObject(i);

                Artist item = new Artist();
                item.setName(jo.getString("date"));
                item.setAvatarUrl(jo.getString("date"));
                item.setBio(baseUrl + jo.getString("url"));//设置连接

                itemsList.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            itemsList = null;
        }

        return itemsList;
    }

    /**
     * Walks "data" from its last element to its first, so entries d1, d2, d3 come out as d3, d2,
     * d1. The fields match parseDatedItems, except that bio holds the "url" value as it is, with
     * no base prefix.
     */
    public static ArrayList parseReversedDatedItems(String jsonString) {

        ArrayList itemsList = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            JSONArray datesList = jsonObject.getJSONArray("data");
            int count = datesList.length();

            for (int i = count - 1; i >= 0; --i) {
                JSONObject jo = datesList.getJSONObject(i);

                Artist item = new Artist();
                item.setName(jo.getString("date"));
                item.setAvatarUrl(jo.getString("date"));
                item.setBio(jo.getString("url"));

                itemsList.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            itemsList = null;
        }

        return itemsList;
    }
}
