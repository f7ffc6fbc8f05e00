/*
 * Holds the app's global data in six lists that start empty and have no setters, so the getters
 * never return null. parseGlobalData fills the category, playlist, video and true-subs lists from
 * one JSON object, and flags every true-subs video. getListNewVideos pages through the true-subs
 * list, and getSearchData merges playlists and videos into one list for filtering. The getters
 * hand out the live lists, so a caller's change to one is part of what the add methods save.
 */
package com.draledex.dto;

import com.draledex.common.KunKunInfo;
import com.draledex.utils.KunKunUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's global data: categories, playlists, videos, the true-subs videos (newest first) and
 * the user's favourites.
 */
public class ClientGlobalDataDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<CategoryDTO> categories = new ArrayList<CategoryDTO>();
    private List<PlaylistDTO> playlists = new ArrayList<PlaylistDTO>();
    private List<VideoDTO> listVideos = new ArrayList<VideoDTO>();
    private List<VideoDTO> listTrueSubs = new ArrayList<VideoDTO>();
    /**
     * Neither favourites list is touched by parseGlobalData; they grow only through
     * addFavoritePlaylist and addFavoriteVideo.
     */
    private List<PlaylistDTO> listFavoritePlaylists = new ArrayList<PlaylistDTO>();
    private List<VideoDTO> listFavoriteVideos = new ArrayList<VideoDTO>();

    /**
     * Reads {"categories":[{id,title}], "playlists":[…], "listTrueSubs":[…], "listVideos":[…]};
     * playlists as PlaylistDTO.parseListPlayList, videos as VideoDTO.parseListVideos. A missing
     * key gives an empty list.
     */
    public static ClientGlobalDataDTO parseGlobalData(JSONObject json) throws JSONException {
        ClientGlobalDataDTO dto = new ClientGlobalDataDTO();
        JSONArray arrCategories = json.optJSONArray("categories");
        if (arrCategories != null) {
            for (int i = 0; i < arrCategories.length(); i++) {
                // getJSONObject and getString throw on a non-object entry or a missing id or
                // title, so one bad category aborts the whole parse.
                JSONObject categoryObj = arrCategories.getJSONObject(i);
                CategoryDTO category = new CategoryDTO();
                category.id = categoryObj.getString("id");
                category.title = categoryObj.getString("title");
                dto.categories.add(category);
            }
        }
        JSONArray arrPlaylists = json.optJSONArray("playlists");
        if (arrPlaylists != null) {
            dto.playlists.addAll(PlaylistDTO.parseListPlayList(arrPlaylists));
        }
        JSONArray arrTrueSubs = json.optJSONArray("listTrueSubs");
        if (arrTrueSubs != null) {
            dto.listTrueSubs.addAll(VideoDTO.parseListVideos(arrTrueSubs));
            // The flag is set after parsing, so every video in this list has truesubs true
            // whatever its JSON said.
            for (VideoDTO video : dto.listTrueSubs) {
                video.truesubs = true;
            }
        }
        JSONArray arrVideos = json.optJSONArray("listVideos");
        if (arrVideos != null) {
            // A video can appear in both this list and listTrueSubs; getSearchData drops the
            // repeat.
            dto.listVideos.addAll(VideoDTO.parseListVideos(arrVideos));
        }
        return dto;
    }

    public List<CategoryDTO> getCategories() {
        return categories;
    }

    public List<PlaylistDTO> getPlaylists() {
        return playlists;
    }

    public List<VideoDTO> getListVideos() {
        return listVideos;
    }

    public List<VideoDTO> getListTrueSubs() {
        return listTrueSubs;
    }

    /**
     * Page (from 1) of the true-subs videos, KunKunInfo.MAX_NUM_VIDEOS a page; empty past the end.
     */
    public List<Object> getListNewVideos(int page) {
        List<Object> listNewVideos = new ArrayList<Object>();
        // Example: if MAX_NUM_VIDEOS were 10, page 2 gives first 10 and indices 10 to 19. Page 0
        // gives first -10, which the loop clamps to start at 0, but its end bound of 0 leaves the
        // page empty.
        int first = (page - 1) * KunKunInfo.MAX_NUM_VIDEOS;
        for (int i = Math.max(first, 0); i < first + KunKunInfo.MAX_NUM_VIDEOS && i < listTrueSubs.size(); i++) {
            listNewVideos.add(listTrueSubs.get(i));
        }
        return listNewVideos;
    }

    /**
     * Everything the local search filters: playlists (typeDTO 1), then videos, true-subs first,
     * each video once; filterString is the title.
     */
    public List<BaseSearchDTO> getSearchData() {
        List<BaseSearchDTO> searchData = new ArrayList<BaseSearchDTO>();
        // typeDTO and filterString are written on the stored playlist objects themselves, not on
        // copies, so every holder of them sees the change.
        for (PlaylistDTO playlist : playlists) {
            playlist.typeDTO = 1;
            playlist.filterString = playlist.title;
            searchData.add(playlist);
        }
        List<VideoDTO> videos = new ArrayList<VideoDTO>(listTrueSubs);
        for (VideoDTO video : listVideos) {
            // The repeat check uses VideoDTO's equals, so what counts as the same video depends on
            // that method.
            if (!videos.contains(video)) {
                videos.add(video);
            }
        }
        for (VideoDTO video : videos) {
            video.typeDTO = 0;
            video.filterString = video.title;
            searchData.add(video);
        }
        return searchData;
    }

    public List<PlaylistDTO> getFavoritePlaylists() {
        return listFavoritePlaylists;
    }

    /**
     * Adds the playlist once, and saves the favourites (KunKunInfo.getGlobalData reads them back).
     */
    public void addFavoritePlaylist(PlaylistDTO playlist) {
        // The save runs only when the list actually changed; a repeat add does nothing.
        if (!listFavoritePlaylists.contains(playlist)) {
            listFavoritePlaylists.add(playlist);
            KunKunUtils.saveObject(this, "GLOBAL_DATA_DTO");
        }
    }

    /**
     * Marks the video favourite, adds it once and saves the favourites.
     */
    public void addFavoriteVideo(VideoDTO video) {
        // isFavorite is set even when the video is already in the list, but in that case nothing
        // is saved.
        video.isFavorite = true;
        if (!listFavoriteVideos.contains(video)) {
            listFavoriteVideos.add(video);
            KunKunUtils.saveObject(this, "GLOBAL_DATA_DTO");
        }
    }
}
