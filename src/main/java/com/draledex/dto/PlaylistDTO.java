/*
 * Maps a playlist to an ORMLite table row keyed by playlistId and builds lists of playlists from a
 * JSON array of playlist objects. parseListPlayList copies each known key only when it is present
 * and leaves the other fields null. equals treats two playlists as the same when their ids match,
 * whatever their other fields hold.
 */
package com.draledex.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "PlaylistDTO")
public class PlaylistDTO extends BaseSearchDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * id = true makes playlistId the primary key of the PlaylistDTO table.
     */
    @DatabaseField(id = true)
    public String playlistId;
    @DatabaseField
    public String title;
    @DatabaseField
    public String thumbUrl;
    /**
     * parseListPlayList never reads a "description" key, so this stays null for playlists built
     * from JSON.
     */
    @DatabaseField
    public String description;
    @DatabaseField
    public String itemCount;
    @DatabaseField
    public String category;
    @DatabaseField
    public String viewCount;

    /**
     * An element that fails to read is printed and dropped whole, and the loop goes on with the
     * next one. The DTO is added only after all its keys are read, so the result can be shorter
     * than the input but holds no half-filled entry.
     */
    public static List<PlaylistDTO> parseListPlayList(JSONArray listData) {
        List<PlaylistDTO> listReturnDTOs = new ArrayList<PlaylistDTO>();
        for (int i = 0; i < listData.length(); i++) {
            try {
                JSONObject json = listData.getJSONObject(i);
                PlaylistDTO dto = new PlaylistDTO();
                if (json.has("playlistId")) {
                    dto.playlistId = json.getString("playlistId");
                }
                if (json.has("title")) {
                    dto.title = json.getString("title");
                }
                if (json.has("thumbUrl")) {
                    dto.thumbUrl = json.getString("thumbUrl");
                }
                if (json.has("itemCount")) {
                    dto.itemCount = json.getString("itemCount");
                }
                if (json.has("category")) {
                    dto.category = json.getString("category");
                }
                if (json.has("viewCount")) {
                    dto.viewCount = json.getString("viewCount");
                }

                listReturnDTOs.add(dto);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return listReturnDTOs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlaylistDTO)) {
            return false;
        }
        String otherId = ((PlaylistDTO) o).playlistId;
        // A null id on the other playlist makes it unequal even to a playlist whose id is also
        // null; then only the same instance compares equal.
        if (otherId != null && otherId.equals(this.playlistId)) {
            return true;
        } else {
            return false;
        }
    }
}
