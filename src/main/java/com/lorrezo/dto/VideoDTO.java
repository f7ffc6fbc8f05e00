/*
 * Describes one video, stored by ORMLite and keyed by videoId. Static parsers turn JSON arrays of
 * several shapes into lists, one VideoDTO per element. An element that throws JSONException is
 * logged and left out while the rest go on. parseString builds one video from comma-separated text
 * instead. setVideoLevel, through getMinutes, grades the duration in time into level "1" to "3",
 * and equals matches two videos by videoId alone.
 */
package com.lorrezo.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.PrinterUtils;
import com.lorrezo.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "VideoDTO")
public class VideoDTO extends BaseSearchDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	@DatabaseField(id = true)
	public String videoId;
	@DatabaseField
	public String title;
	@DatabaseField
	public String thumbUrl;
	@DatabaseField
	public String time;
	@DatabaseField
	public String viewCount;
	/**
	 * Defaults to "1". setVideoLevel replaces it with a level derived from time when time is present.
	 */
	@DatabaseField
	public String level = "1";
	@DatabaseField
	public String partCompleted;
	@DatabaseField
	public boolean isFavorite;
	@DatabaseField
	public String playlistId;
	@DatabaseField
	public String length;
	@DatabaseField
	public String noti_title;
	@DatabaseField
	public String noti_descript;
	public String type = "video";
	@DatabaseField
	public String description;
	@DatabaseField
	public String note;
	@DatabaseField
	public boolean truesubs;
	public int id;
	public String subtitle;
	public boolean isImport;

	/**
	 * Reads the middle part of h:mm:ss or the first part of mm:ss, so "1:05:30" gives 5 and "7:45"
	 * gives 7. Null or any other number of parts gives 0. A non-numeric part throws
	 * NumberFormatException, which the parsers' JSONException handlers do not catch.
	 */
	private static int getMinutes(String time) {
		int result = 0;
		if (time != null) {
			String[] arr = time.split(":");
			if (arr.length == 3) {
				result = Integer.parseInt(arr[1]);
			} else if (arr.length == 2) {
				result = Integer.parseInt(arr[0]);
			}
		}
		return result;
	}

	public static List<VideoDTO> parseListVideos(JSONArray response) {
		List<VideoDTO> list = new ArrayList<VideoDTO>();
		// dto is declared outside the loop so the handler can print the failing element's id. That
		// id prints as null when the failure came before videoId was read.
		VideoDTO dto = null;
		for (int i = 0; i < response.length(); i++) {
			try {
				dto = new VideoDTO();
				JSONObject object2 = (JSONObject) response.getJSONObject(i);
				dto.videoId = object2.getString("videoId");
				dto.title = object2.getString("title");
				dto.thumbUrl = object2.getString("thumbUrl");
				dto.time = object2.getString("time");
				// The level derived from time is set first, so a "level" key read below overrides
				// it.
				setVideoLevel(dto);
				dto.viewCount = object2.getString("viewCount");
				if (object2.has("level"))
					dto.level = object2.getString("level");
				dto.playlistId = object2.getString("playlistId");
				list.add(dto);
			} catch (JSONException e) {
				System.out.println("Video error " + dto.videoId);
				e.printStackTrace();
			}

		}

		return list;
	}

	/**
	 * videoId is nested under "id". time is never set, so level keeps its default "1".
	 */
	public static List<VideoDTO> parseListVideosFromAPI(JSONArray response) {
		List<VideoDTO> list = new ArrayList<VideoDTO>();
		VideoDTO dto = null;
		for (int i = 0; i < response.length(); i++) {
			try {
				dto = new VideoDTO();
				JSONObject object2 = (JSONObject) response.getJSONObject(i);
				dto.videoId = object2.getJSONObject("id").getString("videoId");
				dto.title = object2.getJSONObject("snippet").getString("title");
				JSONObject thumbnail = object2.getJSONObject("snippet").getJSONObject("thumbnails");
				// Takes the first of default, medium, high and standard that is present; with none
				// of them, thumbUrl stays null.
				if (thumbnail.has("default"))
					dto.thumbUrl = thumbnail.getJSONObject("default").getString("url");
				else if (thumbnail.has("medium"))
					dto.thumbUrl = thumbnail.getJSONObject("medium").getString("url");
				else if (thumbnail.has("high"))
					dto.thumbUrl = thumbnail.getJSONObject("high").getString("url");
				else if (thumbnail.has("standard"))
					dto.thumbUrl = thumbnail.getJSONObject("standard").getString("url");
				list.add(dto);
			} catch (JSONException e) {
				System.out.println("Video error " + dto.videoId);
				e.printStackTrace();
			}

		}

		return list;
	}

	/**
	 * Reads the id from "youtube" and stores that same id in thumbUrl, not an image address. level
	 * comes from the data rather than from time, and truesubs is set on each entry returned.
	 */
	public static List<VideoDTO> parseListVideosFromBeelearn(JSONArray response) {
		List<VideoDTO> list = new ArrayList<VideoDTO>();
		for (int i = 0; i < response.length(); i++) {
			try {
				JSONObject object2 = (JSONObject) response.getJSONObject(i);
				VideoDTO dto = new VideoDTO();
				dto.videoId = object2.getString("youtube");
				dto.title = object2.getString("title");
				dto.thumbUrl = dto.videoId;
				dto.time = object2.getString("lengthInText");
				dto.viewCount = object2.getString("viewCount");
				dto.level = object2.getString("level");
				dto.truesubs = true;
				list.add(dto);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return list;
	}

	public static List<VideoDTO> parseListVideosWithStatistic(JSONArray response) {
		List<VideoDTO> list = new ArrayList<VideoDTO>();
		VideoDTO dto = null;
		for (int i = 0; i < response.length(); i++) {
			try {
				dto = new VideoDTO();
				JSONObject object2 = (JSONObject) response.getJSONObject(i);
				dto.videoId = object2.getString("id");
				dto.title = object2.getJSONObject("snippet").getString("title");
				JSONObject thumbnail = object2.getJSONObject("snippet").getJSONObject("thumbnails");
				if (thumbnail.has("default"))
					dto.thumbUrl = thumbnail.getJSONObject("default").getString("url");
				else if (thumbnail.has("medium"))
					dto.thumbUrl = thumbnail.getJSONObject("medium").getString("url");
				else if (thumbnail.has("high"))
					dto.thumbUrl = thumbnail.getJSONObject("high").getString("url");
				else if (thumbnail.has("standard"))
					dto.thumbUrl = thumbnail.getJSONObject("standard").getString("url");
				dto.time = object2.getJSONObject("contentDetails").getString("duration");
				// The duration is converted before setVideoLevel, so getMinutes splits the
				// converted text on colons.
				dto.time = PrinterUtils.convertDuration(dto.time);
				setVideoLevel(dto);
				dto.viewCount = object2.getJSONObject("statistics").getString("viewCount");
				list.add(dto);
			} catch (JSONException e) {
				System.out.println("Video error " + dto.videoId);
				e.printStackTrace();
			}

		}

		return list;
	}

	/**
	 * Keeps the duration as read and never calls setVideoLevel, so level stays "1".
	 */
	public static List<VideoDTO> parseListVideosYtb(JSONArray response) {
		List<VideoDTO> list = new ArrayList<VideoDTO>();
		VideoDTO dto = null;
		for (int i = 0; i < response.length(); i++) {
			try {
				dto = new VideoDTO();
				JSONObject object2 = (JSONObject) response.getJSONObject(i);
				dto.videoId = object2.getString("id");
				dto.title = object2.getJSONObject("snippet").getString("title");
				JSONObject thumbnail = object2.getJSONObject("snippet").getJSONObject("thumbnails");
				if (thumbnail.has("default"))
					dto.thumbUrl = thumbnail.getJSONObject("default").getString("url");
				else if (thumbnail.has("medium"))
					dto.thumbUrl = thumbnail.getJSONObject("medium").getString("url");
				else if (thumbnail.has("high"))
					dto.thumbUrl = thumbnail.getJSONObject("high").getString("url");
				else if (thumbnail.has("standard"))
					dto.thumbUrl = thumbnail.getJSONObject("standard").getString("url");
				dto.time = object2.getJSONObject("contentDetails").getString("duration");
				dto.viewCount = object2.getJSONObject("statistics").getString("viewCount");
				String embeddable = object2.getJSONObject("status").getString("embeddable");
				// Only the exact string "false" drops a video and any other value keeps it. A
				// missing "status" object throws and skips the element.
				if (!"false".equals(embeddable)) {
					list.add(dto);
				} else {
					System.out.println("video title " + dto.title + " has embeddable false");
				}
			} catch (JSONException e) {
				System.out.println("Video error " + dto.videoId);
				e.printStackTrace();
			}

		}

		return list;
	}

	/**
	 * Expects at least four comma-separated parts: notification title, notification text, video id
	 * and title. The thumbnail comes from the id through KunKunUtils.getLinkThumbYoutube. Fewer
	 * parts throw, and the handler returns null. Parts past the fourth are ignored, so
	 * "a,b,id,Part 1, Part 2" gives the title "Part 1".
	 */
	public static VideoDTO parseString(String videoStr) {
		try {
			VideoDTO videoDTO = new VideoDTO();
			String[] arr = videoStr.split(",");
			videoDTO.noti_title = arr[0].trim();
			videoDTO.noti_descript = arr[1].trim();
			videoDTO.videoId = arr[2].trim();
			videoDTO.title = arr[3].trim();
			videoDTO.thumbUrl = KunKunUtils.getLinkThumbYoutube(videoDTO.videoId);
			return videoDTO;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Leaves level alone for null or empty time. Otherwise under 4 minutes gives "1", 4 to 9 gives
	 * "2" and 10 or more gives "3", so "12:30" yields "3".
	 */
	private static void setVideoLevel(VideoDTO video) {
		if (!StringUtil.isNullOrEmpty(video.time)) {
			int minutes = getMinutes(video.time);
			String level = "3";
			if (minutes < 4) {
				level = "1";
			} else if (minutes < 10) {
				level = "2";
			} else {
				level = "3";
			}
			video.level = level;
		}

	}

	/**
	 * Two videos are equal when their videoIds match, and two null ids count as a match. All other
	 * fields are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof VideoDTO))
			return false;
		VideoDTO videoDTO = (VideoDTO) obj;
		if (videoId == null ? videoDTO.videoId == null : videoId.equals(videoDTO.videoId))
			return true;
		return false;
	}

	/**
	 * Builds the high-quality YouTube thumbnail address from videoId, whatever thumbUrl holds.
	 */
	public String getMediumThumblink() {
		return "https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
	}

}
