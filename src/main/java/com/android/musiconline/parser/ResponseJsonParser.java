/*
 * Parses responses wrapped in a status envelope into SongInfo and Album models: one song with its
 * audio and lyric locations, a song list, an album with its songs, and an album list. Each method
 * first requires a "status" of exactly "ok"; any other status, or any JSONException, returns null.
 * Cover values are rewritten by replacing the character before the file extension with "2". The
 * one exception is the per-song covers inside an album detail.
 */
package com.android.musiconline.parser;

import android.text.Html;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.musiconline.model.Album;
import com.android.musiconline.model.SongInfo;

public final class ResponseJsonParser {

    /**
     * Reads the song from the "song" object. Besides the fields the list parsers use, it also sets
     * the lyric URL from "song_lrc" and the audio URL from "song_location".
     */
    public static SongInfo parseSongDetail(String jsonString) {
        SongInfo song = new SongInfo();
        try {
            JSONObject response = new JSONObject(jsonString);
            String status = response.getString("status");
            // A missing "status" key throws and is caught below, so it also yields null.
            if (status != null && status.equals("ok")) {
                JSONObject jo = response.getJSONObject("song");
                // Ids are read with getString, so a numeric id in the JSON comes back in its
                // string form.
                song.setSongId(jo.getString("song_id"));
                song.setSongName(Html.fromHtml(jo.getString("song_name")).toString());
                song.setAlbumId(jo.getString("album_id"));
                song.setAlbumName(Html.fromHtml(jo.getString("album_name")).toString());
                song.setArtistName(Html.fromHtml(jo.getString("artist_name")).toString());
                // The lyric location also passes through Html.fromHtml, which decodes HTML
                // entities such as &amp; within it.
                song.setLyricUrl(Html.fromHtml(jo.getString("song_lrc")).toString());
                String cover = jo.getString("song_logo");
                // Replaces the single character before the extension with "2". For "a/b_1.jpg" the
                // extension is ".jpg", 9 - 4 - 1 = 4 characters "a/b_" are kept, and the result is
                // "a/b_2.jpg". A logo with no extension, or an empty one, is kept as it is.
                if (cover.lastIndexOf(".") > 0) {
                    String extension = cover.substring(cover.lastIndexOf("."), cover.length());
                    cover = cover.substring(0, cover.length() - extension.length() - 1);
                    cover = cover + "2" + extension;
                }
                song.setAlbumPicUrl(cover);
                // song_location is stored as given, without HTML decoding.
                song.setAudioUrl(jo.getString("song_location"));
            } else {
                song = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            song = null;
        }

        return song;
    }

    /**
     * Reads the "data" array. An empty array gives an empty list, while a status other than "ok"
     * gives null, so callers can tell the two apart.
     */
    public static ArrayList parseSongList(String jsonString) {
        ArrayList songsList = new ArrayList();
        try {
            JSONObject response = new JSONObject(jsonString);
            String status = response.getString("status");
            if (status != null && status.equals("ok")) {
                JSONArray songArray = response.getJSONArray("data");
                int songCount = songArray.length();
                for(int i = 0; i < songCount; i++) {
                    SongInfo song = new SongInfo();
                    JSONObject jo = songArray.getJSONObject(i);
                    // List entries use "id", "name" and "logo", where the detail response uses
                    // "song_id", "song_name" and "song_logo".
                    song.setSongId(jo.getString("id"));
                    song.setSongName(Html.fromHtml(jo.getString("name")).toString());
                    song.setAlbumId(jo.getString("album_id"));
                    song.setAlbumName(Html.fromHtml(jo.getString("album_name")).toString());
                    song.setArtistName(Html.fromHtml(jo.getString("artist_name")).toString());
                    String cover = jo.getString("logo");
                    // This uses the same cover rewrite as parseSongDetail, keeping a logo without
                    // an extension as it is.
                    if (cover.lastIndexOf(".") > 0) {
                        String extension = cover.substring(cover.lastIndexOf("."), cover.length());
                        cover = cover.substring(0, cover.length() - extension.length() - 1);
                        cover = cover + "2" + extension;
                    }
                    song.setAlbumPicUrl(cover);

                    songsList.add(song);
                }
            } else {
                songsList = null;
            }
        } catch(JSONException e) {
            e.printStackTrace();
            songsList = null;
        }

        return songsList;
    }

    /**
     * Requires an "album" object, and its "songs" array must be present. The album id is copied
     * onto every song.
     */
    public static Album parseAlbumDetailResponse(String jsonString) {
        Album album = new Album();
        try {
            JSONObject response = new JSONObject(jsonString);
            String status = response.getString("status");
            if (status != null && status.equals("ok")) {
                JSONObject jsonObj = response.getJSONObject("album");
                String albumId = jsonObj.getString("album_id");
                album.setId(albumId);
                album.setName(Html.fromHtml(jsonObj.getString("title")).toString());
                album.setArtist(Html.fromHtml(jsonObj.getString("artist_name")).toString());
                String cover = jsonObj.getString("album_logo");
                // This is the same rewrite as in parseSongDetail. For "c_1.png", 7 - 4 - 1 = 2
                // characters "c_" are kept, giving "c_2.png". A value such as ".png", whose only
                // dot is at index 0, is kept unchanged.
                if (cover.lastIndexOf(".") > 0) {
                    String extension = cover.substring(cover.lastIndexOf("."), cover.length());
                    cover = cover.substring(0, cover.length() - extension.length() - 1);
                    cover = cover + "2" + extension;
                }
                album.setCoverUrl(cover);

                JSONArray ja = jsonObj.getJSONArray("songs");
                ArrayList itemsList = new ArrayList();
                int count = ja.length();
                for (int i = 0; i < count; i++) {
                    SongInfo item = new SongInfo();
                    JSONObject track = ja.getJSONObject(i);
                    item.setAlbumId(albumId);
                    item.setSongId(track.getString("song_id"));
                    item.setSongName(Html.fromHtml(track.getString("name")).toString());
                    // Each song's album name comes from the track's own "title" key, not from the
                    // album object.
                    item.setAlbumName(Html.fromHtml(track.getString("title")).toString());
                    item.setArtistName(Html.fromHtml(track.getString("artist_name")).toString());
                    // The song's cover is the track's "album_logo" as given, without the rewrite
                    // applied to the album cover above.
                    item.setAlbumPicUrl(track.getString("album_logo"));
                    itemsList.add(item);
                }

                // The songs are attached only after every track parses, so one bad track makes the
                // whole album null.
                album.setSongs(itemsList);
            } else {
                album = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            album = null;
        }

        return album;
    }

    /**
     * Reads album entries from the "data" array and applies the same cover rewrite as
     * parseSongList. No songs are set on these albums.
     */
    public static ArrayList parseAlbumResponseList(String jsonString) {
        ArrayList albumsList = new ArrayList();
        try {
            JSONObject response = new JSONObject(jsonString);
            String status = response.getString("status");
            if (status != null && status.equals("ok")) {
                JSONArray songArray = response.getJSONArray("data");
                int songCount = songArray.length();
                for(int i = 0; i < songCount; i++) {
                    Album album = new Album();
                    JSONObject jo = songArray.getJSONObject(i);
                    // Entries use "id", "name" and "logo", the same short keys as song list
                    // entries.
                    album.setId(jo.getString("id"));
                    album.setName(Html.fromHtml(jo.getString("name")).toString());
                    album.setArtist(Html.fromHtml(jo.getString("artist_name")).toString());
                    String cover = jo.getString("logo");
                    if (cover.lastIndexOf(".") > 0) {
                        String extension = cover.substring(cover.lastIndexOf("."), cover.length());
                        cover = cover.substring(0, cover.length() - extension.length() - 1);
                        cover = cover + "2" + extension;
                    }
                    album.setCoverUrl(cover);

                    albumsList.add(album);
                }
            } else {
                albumsList = null;
            }
        } catch(JSONException e) {
            e.printStackTrace();
            albumsList = null;
        }

        return albumsList;
    }
}
