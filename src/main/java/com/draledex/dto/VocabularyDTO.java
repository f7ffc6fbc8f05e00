/*
 * Holds one vocabulary entry, stored by ORMLite and keyed by its word. parseListVocabulary builds
 * entries for one video from a JSON array, with a short meaning, an optional level and an audio
 * address formed from the word. checkCorrect grades a spoken attempt: similarity turns
 * editDistance, a Levenshtein distance over lowercased text without . , ? !, into a ratio that
 * sets star and answers. A bookmark is kept in timeSave as epoch seconds, and any value above 0
 * counts as bookmarked.
 */
package com.draledex.dto;

import com.draledex.utils.KunKunUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "VocabularyDTO")
public class VocabularyDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Primary key, so two entries with the same word share one row.
	 */
	@DatabaseField(id = true)
	private String word = "";
	@DatabaseField
	private String mean = "";
	@DatabaseField
	public String short_mean = "";
	@DatabaseField
	private String example = "";
	@DatabaseField
	public String therasus = "";
	@DatabaseField
	public String pronuncia = "";
	@DatabaseField
	public String image = "";
	@DatabaseField
	public String lang = "";
	@DatabaseField
	private String level = "";
	@DatabaseField
	private String audio = "";
	@DatabaseField
	private String audioSlow = "";
	@DatabaseField
	private int status;
	@DatabaseField
	private String videoId = "";
	@DatabaseField
	private String answers = "";
	@DatabaseField
	private int star;
	@DatabaseField
	private int timeSave;

	/**
	 * Counts the single-character inserts, deletes and replacements that turn one text into the
	 * other, after both lose . , ? ! and are lowercased. So "Hello!" against "hello" gives 0 and
	 * "cat" against "cut" gives 1. Only one row of len2 + 1 ints is kept.
	 */
	private int editDistance(String word1str, String word2str) {

		String word1 = word1str.replaceAll("[.,?!]", "");
		String word2 = word2str.replaceAll("[.,?!]", "");
		word1 = word1.toLowerCase();
		word2 = word2.toLowerCase();
		int len1 = word1.length();
		int len2 = word2.length();

		// single row of the Levenshtein table, reused for every row
		int[] dp = new int[len2 + 1];

		for (int i = 0; i <= len1; i++) {
			// Starts at i, because turning i characters into an empty prefix takes i deletions.
			int last = i;
			for (int j = 0; j <= len2; j++) {
				// first row: distance from an empty prefix of word1
				if (i == 0)
					dp[j] = j;
				else if (j > 0) {
					// dp[j - 1] still holds the diagonal value from the previous row
					int newValue = dp[j - 1];

					// matching characters keep the diagonal value
					if (word1.charAt(i - 1) != word2.charAt(j - 1))
						newValue = Math.min(Math.min(newValue, last), dp[j]) + 1;
					// dp[j - 1] is overwritten with this row's value only after its old value has
					// been read as the diagonal. The row's last column is never reached this way,
					// so it is stored after the inner loop.
					dp[j - 1] = last;
					last = newValue;
				}
			}
			if (i > 0)
				dp[len2] = last;
		}
		return dp[len2];
	}

	/**
	 * Each element must have "word" and "mean". One missing either throws JSONException, is logged
	 * and left out, while the rest are still parsed. "mean" fills short_mean, not mean, and
	 * "level" is read only when present, so otherwise it stays empty.
	 */
	public static List<VocabularyDTO> parseListVocabulary(JSONArray response, String videoId) {
		List<VocabularyDTO> list = new ArrayList<VocabularyDTO>();
		for (int i = 0; i < response.length(); i++) {
			try {
				JSONObject object2 = response.getJSONObject(i);
				VocabularyDTO dto = new VocabularyDTO();
				dto.videoId = videoId;
				dto.word = object2.getString("word");
				dto.audio = KunKunUtils.toServer("http://203.0.113.10/draledex_mp3/") + dto.word + ".mp3";
				dto.short_mean = object2.getString("mean");
				if (object2.has("level"))
					dto.level = object2.getString("level");
				list.add(dto);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return list;
	}

	/**
	 * Gives a ratio from 0 to 1: (longer length - edit distance) / longer length, so "cat" and
	 * "cut" give (3 - 1) / 3, about 0.67. The lengths are those of the strings as passed, before
	 * editDistance strips punctuation.
	 */
	private double similarity(String s1, String s2) {
		String longer = s1, shorter = s2;
		if (s1.length() < s2.length()) { // longer should always have greater length
			longer = s2;
			shorter = s1;
		}
		int longerLength = longer.length();
		if (longerLength == 0) {
			return 1.0;
			/* both strings are zero length */
		}
		return (longerLength - editDistance(longer, shorter)) / (double) longerLength;

	}

	/**
	 * Stores whole seconds since the epoch, cast to int, which makes isBookMarkWord true.
	 */
	public void bookMarkLesson() {
		this.timeSave = (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * Only the first speech result is scored, and an empty list changes nothing. star is the best
	 * similarity times 5, truncated to the range 0 to 5, so 0.75 gives 3: a worse try keeps it, as
	 * only a rise is saved. answers is recorded only when the similarity is above 0.
	 */
	public void checkCorrect(List<String> speechResults) {
		if (speechResults.size() > 0) {
			double samePecent = similarity(this.word, speechResults.get(0));
			if (samePecent > 0)
				this.answers = speechResults.get(0);
			this.star = Math.max(this.star, (int) (samePecent * 5));
		}
	}

	public String getAnswers() {
		return answers;
	}

	public String getAudio() {
		return audio;
	}

	public String getAudioSlow() {
		return audioSlow;
	}

	public String getExample() {
		return example;
	}

	public String getLevel() {
		return level;
	}

	public String getMean() {
		return mean;
	}

	public int getStar() {
		return star;
	}

	public int getStatus() {
		return status;
	}

	public int getTimeSave() {
		return timeSave;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getWord() {
		return word;
	}

	public boolean isBookMarkWord() {
		return this.timeSave > 0;
	}

	public void removeBookMark() {
		this.timeSave = 0;
	}

	public void setAnswers(String answers) {
		this.answers = answers;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setAudioSlow(String audioSlow) {
		this.audioSlow = audioSlow;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setMean(String mean) {
		this.mean = mean;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTimeSave(int timeSave) {
		this.timeSave = timeSave;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setWord(String word) {
		this.word = word;
	}

}
