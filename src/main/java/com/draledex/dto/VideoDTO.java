/*
 * Holds one video's metadata as an ORMLite-persisted row keyed by videoId, and turns several JSON
 * listing shapes into lists of such objects. Each static parser walks its array, fills the fields
 * that shape offers and skips an entry whose required keys are missing, so the result may be
 * shorter than the input. Two parsers derive a difficulty level from the duration text through
 * getMinutes and setVideoLevel, and parseListVideos then lets an explicit "level" value win.
 * Equality goes by videoId alone, and the medium thumbnail link is built from that id.
 */
package com.draledex.dto;

import com.draledex.utils.KunKunUtils;
import com.draledex.utils.PrinterUtils;
import com.draledex.utils.StringUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "VideoDTO")
public class VideoDTO extends BaseSearchDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key of the row, and the only field equals compares.
     */
    @DatabaseField(id = true)
    public String videoId;
    @DatabaseField
    public String title;
    
    @DatabaseField
    public String level = "1";
    
    public String type = "video";
    
    @DatabaseField
    public String description;

    @DatabaseField
    public String thumbUrl;

    @DatabaseField
    public String viewCount;

    /**
     * Of the parsers here, only parseListVideosFromBeelearn sets it, always to true.
     */
    @DatabaseField
    public boolean truesubs;

    @DatabaseField
    public String playlistId;
    
    @DatabaseField
    public String partCompleted;
    
    @DatabaseField
    public String noti_title;

    @DatabaseField
    public String noti_descript;
    
    @DatabaseField
    public String length;

    @DatabaseField
    public boolean isFavorite;

    /**
     * Duration text; setVideoLevel reads its minutes part to pick a level.
     */
    @DatabaseField
    public String time;
    
    @DatabaseField
    public String note;

    public int id;
    public boolean isImport;
    public String subtitle;
    
    
    /**
     * Reads the minutes field of a duration: the middle part of "h:mm:ss" or the first part of
     * "mm:ss", so "1:05:30" gives 5 and "12:30" gives 12. Hours are ignored, null or any other
     * shape gives 0, and a non-numeric part throws NumberFormatException.
     */
    private static int getMinutes(String value){
    	int min = 0;
		if (value != null) {
			String s[] = value.split(":");
			if (s.length == 3) {
				min = Integer.parseInt(s[1]);
			} else if (s.length == 2) {
				min = Integer.parseInt(s[0]);
			}
		}
		return min;
    }
    
    /**
     * Fills id, title, thumbnail, time, view count and playlist from plain keys. level is cleared
     * first so setVideoLevel derives it from time, then a "level" key, when present, overrides
     * that; for example time "7:20" gives "2" unless the entry carries its own level.
     */
    public static List<VideoDTO> parseListVideos(JSONArray arrVideos) {
        List<VideoDTO> listVideos = new ArrayList<VideoDTO>();
        VideoDTO video = null;
        for (int i = 0; i < arrVideos.length(); i++) {
            try {
                video = new VideoDTO();
                JSONObject videoObj = arrVideos.getJSONObject(i);
                video.videoId = videoObj.getString("videoId");
                video.title = videoObj.getString("title");
                video.thumbUrl = videoObj.getString("thumbUrl");
                video.time = videoObj.getString("time");
                video.level = null;
                setVideoLevel(video);
                video.viewCount = videoObj.getString("viewCount");
                if(videoObj.has("level")){
                	video.level = videoObj.getString("level");
                }
                video.playlistId = videoObj.getString("playlistId");
                listVideos.add(video);
            } catch (JSONException e) {
            	// video still points at the object built for the failed entry, so its videoId,
            	// possibly null, is what gets printed.
            	System.out.println("Video error "+video.videoId);
                e.printStackTrace();
            }
        }

        return listVideos;
    }

    /**
     * Reads entries shaped like YouTube Data API video resources: id, snippet title and
     * thumbnails, contentDetails duration and statistics viewCount. The duration goes through
     * PrinterUtils.convertDuration before setVideoLevel runs, so the derived level depends on the
     * text that conversion produces.
     */
    public static List<VideoDTO> parseListVideosWithStatistic(JSONArray arrVideos) {
        List<VideoDTO> listVideos = new ArrayList<VideoDTO>();
        VideoDTO video = null;
        for (int i = 0; i < arrVideos.length(); i++) {
            try {
                video = new VideoDTO();
                JSONObject videoObj = arrVideos.getJSONObject(i);
                video.videoId = videoObj.getString("id");
                video.title = videoObj.getJSONObject("snippet").getString(
                        "title");
                JSONObject aThumb = videoObj.getJSONObject("snippet")
                        .getJSONObject("thumbnails");
                // Thumbnails are tried in the order default, medium, high, standard; the first
                // present wins, and with none thumbUrl stays null.
                if (aThumb.has("default")) {
                    video.thumbUrl = aThumb.getJSONObject("default").getString(
                            "url");
                } else if (aThumb.has("medium")) {
                    video.thumbUrl = aThumb.getJSONObject("medium").getString(
                            "url");
                } else if (aThumb.has("high")) {
                    video.thumbUrl = aThumb.getJSONObject("high").getString(
                            "url");
                } else if (aThumb.has("standard")) {
                    video.thumbUrl = aThumb.getJSONObject("standard")
                            .getString("url");
                }
                video.time = videoObj.getJSONObject("contentDetails").getString("duration");
                video.time = PrinterUtils.convertDuration(video.time);
                video.level = null;
                
                setVideoLevel(video);
                
                video.viewCount = videoObj.getJSONObject("statistics").getString("viewCount"); 
                listVideos.add(video);
            } catch (JSONException e) {
            	System.out.println("Video error "+video.videoId);
                e.printStackTrace();
            }
        }

        return listVideos;
    }

    /**
     * Reads search-result entries whose id is an object holding videoId; only id, title and
     * thumbnail are set, so time and viewCount stay null and level stays "1".
     */
    public static List<VideoDTO> parseListVideosFromAPI(JSONArray arrVideos) {
        List<VideoDTO> listVideos = new ArrayList<VideoDTO>();
        VideoDTO video = null;
        for (int i = 0; i < arrVideos.length(); i++) {
            try {
                video = new VideoDTO();
                JSONObject videoObj = arrVideos.getJSONObject(i);
                video.videoId = videoObj.getJSONObject("id").getString(
                        "videoId");
                video.title = videoObj.getJSONObject("snippet").getString(
                        "title");
                JSONObject aThumb = videoObj.getJSONObject("snippet")
                        .getJSONObject("thumbnails");
                if (aThumb.has("default")) {
                    video.thumbUrl = aThumb.getJSONObject("default").getString(
                            "url");
                } else if (aThumb.has("medium")) {
                    video.thumbUrl = aThumb.getJSONObject("medium").getString(
                            "url");
                } else if (aThumb.has("high")) {
                    video.thumbUrl = aThumb.getJSONObject("high").getString(
                            "url");
                } else if (aThumb.has("standard")) {
                    video.thumbUrl = aThumb.getJSONObject("standard")
                            .getString("url");
                }

                listVideos.add(video);
            } catch (JSONException e) {
                System.out.println("Video error "+video.videoId);
                e.printStackTrace();
            }
        }

        return listVideos;
    }
    
    /**
     * Like parseListVideosWithStatistic but keeps the raw duration, derives no level, and leaves
     * out any entry whose status.embeddable reads "false".
     */
    public static List<VideoDTO> parseListVideosYtb(JSONArray arrVideos) {
        List<VideoDTO> listVideos = new ArrayList<VideoDTO>();
        VideoDTO video = null;
        for (int i = 0; i < arrVideos.length(); i++) {
            try {
                video = new VideoDTO();
                JSONObject videoObj = arrVideos.getJSONObject(i);
                video.videoId = videoObj.getString(
                        "id");
                video.title = videoObj.getJSONObject("snippet").getString(
                        "title");
                JSONObject aThumb = videoObj.getJSONObject("snippet")
                        .getJSONObject("thumbnails");
                if (aThumb.has("default")) {
                    video.thumbUrl = aThumb.getJSONObject("default").getString(
                            "url");
                } else if (aThumb.has("medium")) {
                    video.thumbUrl = aThumb.getJSONObject("medium").getString(
                            "url");
                } else if (aThumb.has("high")) {
                    video.thumbUrl = aThumb.getJSONObject("high").getString(
                            "url");
                } else if (aThumb.has("standard")) {
                    video.thumbUrl = aThumb.getJSONObject("standard")
                            .getString("url");
                }
                video.time = videoObj.getJSONObject("contentDetails").getString("duration");
                video.viewCount = videoObj.getJSONObject("statistics").getString("viewCount"); 
                String embeddable = videoObj.getJSONObject("status").getString("embeddable");
                // getString returns the value's string form, so a JSON boolean false also matches
                // here.
                if("false".equals(embeddable)){
                	System.out.println("video title "+video.title+" has embeddable false");
                }else{
                	listVideos.add(video);
                }
            } catch (JSONException e) {
            	System.out.println("Video error "+video.videoId);
                e.printStackTrace();
            }
        }

        return listVideos;
    }

    /**
     * Maps entries whose "youtube" key holds the video id; thumbUrl is set to that same id rather
     * than a URL, and every video is marked truesubs.
     */
    public static List<VideoDTO> parseListVideosFromBeelearn(
            JSONArray arrVideos) {
        List<VideoDTO> listVideos = new ArrayList<VideoDTO>();

        for (int i = 0; i < arrVideos.length(); i++) {
            try {
                JSONObject videoObj = arrVideos.getJSONObject(i);
                VideoDTO video = new VideoDTO();
                video.videoId = videoObj.getString("youtube");
                video.title = videoObj.getString("title");
                video.thumbUrl = video.videoId;
                video.time = videoObj.getString("lengthInText");
                video.viewCount = videoObj.getString("viewCount");
                video.level = videoObj.getString("level");
                video.truesubs = true;

                listVideos.add(video);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return listVideos;
    }

    /**
     * Splits comma-separated text into notification title, notification description, videoId and
     * title, in that order; "Hi, New video, abc123, Cats" gives title "Cats". Parts after the
     * fourth are dropped, so a title containing a comma keeps only its first piece, and fewer than
     * four parts return null.
     */
    public static VideoDTO parseString(String videoString) {
        try {
        	VideoDTO video = new VideoDTO();
            String[] partsVideo = videoString.split(",");
            video.noti_title = partsVideo[0].trim();
            video.noti_descript = partsVideo[1].trim();
            video.videoId = partsVideo[2].trim();
            video.title = partsVideo[3].trim();
            video.thumbUrl = KunKunUtils.getLinkThumbYoutube(video.videoId);
            return video;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Assigns a level only when none is set: under 4 minutes gives "1", 4 to 9 gives "2", and 10
     * or more gives "3".
     */
    private static void setVideoLevel(VideoDTO video){
		if (StringUtil.isNullOrEmpty(video.level)) {
			int min = getMinutes(video.time);
			if (min < 4) {
				video.level = "1";
			} else if (min < 10) {
				video.level = "2";
			} else {
				video.level = "3";
			}
		}

    }

    /**
     * Two videos are equal when their videoIds match, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        if(((VideoDTO) o).videoId.equals(videoId))
            return true;
        return false;
    }
    
	@Override
	public String getMediumThumblink() {
		// Built from videoId alone, independent of thumbUrl.
		return "https://img.youtube.com/vi/"+videoId+"/hqdefault.jpg";
	}
    
}
