/*
 * Parses JSON responses from a second music source into Album and SongInfo models. It handles an
 * album with its track list, a track search result list and an album list. Album covers are
 * rebuilt from the "pic" value by dropping its first three characters and adding a fixed prefix.
 * On any JSONException a method prints the trace and returns null, never a partial result.
 */
package com.android.musiconline.parser;

import android.text.Html;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.musiconline.model.Album;
import com.android.musiconline.model.SongInfo;

/**
 * Text values pass through Html.fromHtml, which decodes entities and drops tags, e.g. "A &amp; B"
 * becomes "A & B".
 */
public final class KuwoJsonParser {

    /**
     * The "musiclist" array is required here, though it may be empty. Each song inherits the
     * album's id, decoded name and rebuilt cover.
     */
    public static Album parseAlbumDetail(String jsonString) {
        Album album = new Album();
        try {
            JSONObject jo = new JSONObject(jsonString);

            String albumTitle = jo.getString("albumid");
            album.setId(albumTitle);
            album.setName(Html.fromHtml(jo.getString("name")).toString());
            album.setArtist(Html.fromHtml(jo.getString("artist")).toString());
            String cover = jo.getString("pic");
            // Values of three characters or fewer are kept unchanged. Otherwise, for "abc/x.jpg",
            // substring(3) gives "/x.jpg", which is appended to the prefix.
            if (cover != null && cover.length() > 3) {
                cover = cover.substring(3);
                cover = "http://img4.sycdn.kuwo.cn/star/albumcover/100" + cover;
            }
            album.setCoverUrl(cover);

            JSONArray ja = jo.getJSONArray("musiclist");

            ArrayList itemIdList = new ArrayList();
            int count = ja.length();
            for (int i = 0; i < count; i++) {
                SongInfo item = new SongInfo();
                JSONObject track = ja.getJSONObject(i);

                item.setAlbumId(albumTitle);
                // Song ids get a "MUSIC_" prefix, so id "123" is stored as "MUSIC_123". By
                // contrast, parseSearchTracks stores MUSICRID as it comes.
                item.setSongId("MUSIC_"+track.getString("id"));
                item.setSongName(Html.fromHtml(track.getString("name")).toString());
                // This must run after setName and setCoverUrl above, because the song copies the
                // already decoded name and the rewritten cover.
                item.setAlbumName(album.getName());
                item.setArtistName(Html.fromHtml(track.getString("artist")).toString());
                item.setAlbumPicUrl(album.getCoverUrl());

                itemIdList.add(item);
            }

            album.setSongs(itemIdList);
        } catch (JSONException e) {
            e.printStackTrace();
            album = null;
        }

        return album;
    }

    /**
     * Reads the "abslist" array, whose keys are upper-case. No lyric URL is set, and the album
     * picture is left as an empty string.
     */
    public static ArrayList parseSearchTracks(String jsonString) {
        ArrayList itemsList = new ArrayList();
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONArray musicList = jo.getJSONArray("abslist");
            int count = musicList.length();

            for (int i = 0; i < count; i++) {
                SongInfo item = new SongInfo();
                JSONObject track = musicList.getJSONObject(i);

                item.setSongId(track.getString("MUSICRID"));
                item.setSongName(Html.fromHtml(track.getString("SONGNAME")).toString());
                // The album id also passes through Html.fromHtml, unlike the song id.
                item.setAlbumId(Html.fromHtml(track.getString("ALBUMID")).toString());
                item.setAlbumName(Html.fromHtml(track.getString("ALBUM")).toString());
                item.setArtistName(Html.fromHtml(track.getString("ARTIST")).toString());
                item.setAlbumPicUrl("");

                itemsList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            itemsList = null;
        }

        return itemsList;
    }

    /**
     * Reads "albumlist" entries with the same key names and cover rewrite as parseAlbumDetail, but
     * without tracks.
     */
    public static ArrayList parseAlbums(String jsonString) {
        ArrayList albums = new ArrayList();
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONArray musicList = jo.getJSONArray("albumlist");

            int count = musicList.length();
            for (int i = 0; i < count; i++) {
                Album album=new Album();
                JSONObject jsonObj =musicList.getJSONObject(i);

                album.setId(jsonObj.getString("albumid"));
                album.setName(Html.fromHtml(jsonObj.getString("name")).toString());
                album.setArtist(Html.fromHtml(jsonObj.getString("artist")).toString());
                String cover=jsonObj.getString("pic");
                if(cover!=null && cover.length()>3){
                    cover=cover.substring(3);
                    cover="http://img4.sycdn.kuwo.cn/star/albumcover/100"+cover;
                }
                album.setCoverUrl(cover);

                albums.add(album);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            albums = null;
        }

        return albums;
    }
}
