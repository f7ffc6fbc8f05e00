package com.draledex.dto;

import com.draledex.model.S3DbManager;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of the "BeeVideoDTO" table of beelearn.db: youtube is the video id, length is in seconds.
 * The id is given by the database when a new video is inserted with id 0.
 */
@DatabaseTable(tableName = "BeeVideoDTO")
public class BeeVideoDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String youtube;
    @DatabaseField
    public String title;
    @DatabaseField
    public int level;
    @DatabaseField
    public int length;
    @DatabaseField
    public String categoryName;
    @DatabaseField
    public String view_count;

    public String filterString;

    /**
     * The videos of the global-data JSON in the assets (fonts/draledex_v3.zip); each one's category
     * is the name part of its first playlist's category.
     */
    public static List<BeeVideoDTO> getJsonFromAssets() throws SQLException {
        ClientGlobalDataDTO data = S3DbManager.getInstance().getGlobalDataFromAssets();
        Map<String, String> categories = new HashMap<String, String>();
        for (int i = 0; i < data.getPlaylists().size(); i++) {
            PlaylistDTO playlist = data.getPlaylists().get(i);
            categories.put(playlist.playlistId, KunKunUtils.getTitleCategory(playlist.category, 0));
        }
        List<VideoDTO> videos = new ArrayList<VideoDTO>(data.getListTrueSubs());
        videos.addAll(data.getListVideos());
        List<BeeVideoDTO> list = new ArrayList<BeeVideoDTO>();
        for (int i = 0; i < videos.size(); i++) {
            BeeVideoDTO beeVideoDTO = convertToBeeVideo(videos.get(i));
            if (videos.get(i).playlistId != null) {
                beeVideoDTO.categoryName = categories.get(videos.get(i).playlistId.split(";")[0]);
            }
            list.add(beeVideoDTO);
        }
        return list;
    }

    /**
     * The length comes from VideoDTO.length (seconds) or else its time ("h:mm:ss", "mm:ss"); a
     * level that is not a number gives 1. categoryName is left for the caller.
     */
    public static BeeVideoDTO convertToBeeVideo(VideoDTO videoDTO) {
        BeeVideoDTO beeVideoDTO = new BeeVideoDTO();
        beeVideoDTO.id = videoDTO.id;
        beeVideoDTO.youtube = videoDTO.videoId;
        beeVideoDTO.title = videoDTO.title;
        beeVideoDTO.view_count = videoDTO.viewCount;
        try {
            beeVideoDTO.level = Integer.parseInt(videoDTO.level);
        } catch (NumberFormatException e) {
            beeVideoDTO.level = 1;
        }
        String duration = StringUtil.isNullOrEmpty(videoDTO.length) ? videoDTO.time : videoDTO.length;
        if (duration != null) {
            try {
                String[] parts = duration.split(":");
                for (int i = 0; i < parts.length; i++) {
                    beeVideoDTO.length = beeVideoDTO.length * 60 + Integer.parseInt(parts[i].trim());
                }
            } catch (NumberFormatException e) {
                beeVideoDTO.length = 0;
            }
        }
        return beeVideoDTO;
    }
}
