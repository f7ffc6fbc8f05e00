/*
 * Loads subtitle tracks into an ordered list of timed Line entries from several sources: SRT-style
 * text blocks, JSON documents with a "subs" array, XML through XmlSubParser, and local copies of
 * earlier downloads. Each static parse method builds a fresh instance, fills its lines and returns
 * it even when reading fails partway, so a caller may get a partial or empty track instead of an
 * exception. Some network parsers also copy what they read into the file
 * S3DbManager.getFileSubLocal gives for the video, and the local readers parse the layouts those
 * copies are written in. Instance methods then work on the filled lines, collecting bracketed
 * words into the shared words list and building a coloured transcript.
 */
package com.draledex.dto;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.draledex.R;
import com.draledex.model.S3DbManager;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.XmlSubParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class TextTrackImpl {

	public String youtubeId = "";

    /**
     * Ordered subtitle entries; the parse methods append to this list, except parseSubInXml, which
     * replaces it with the parser's list.
     */
    List<Line> lines = new LinkedList<Line>();
    /**
     * Bracketed words gathered from the lines; creatListWords and getNumWordRandom append here
     * without clearing first.
     */
    List<String> words = new ArrayList<String>();

    public TextTrackImpl() {
    }

    /**
     * Returns the text between each "[" and the next "]" in order, brackets dropped; for example
     * "I [like] [tea] a lot" gives ["like", "tea"], and text with no "[" gives an empty list. The
     * search for the next "[" resumes at the closing bracket just found.
     */
    public static List<String> getVocaFromText(String text) {
    	List<String> list = new ArrayList<String>();
    	int start = text.indexOf("[");
    	while (start != -1) {
    		int last = text.indexOf("]", start);
    		String subText = text.substring(start + 1, last);
    		list.add(subText);
    		start = text.indexOf("[", last);
    	}

    	return list;
    }

    // parses an SRT timestamp (hh:mm:ss,mmm) into milliseconds
    private static long parse(String input) {
    	// Splits on ":" for hours and minutes, then splits the seconds field on "," for seconds
    	// and milliseconds; for example "00:01:02,500" gives 0 + 60000 + 2000 + 500 = 62500. Each
    	// part is trimmed, so the spaces around "-->" in a timing line do no harm; a missing part
    	// or comma throws.
    	long time = Long.parseLong((input.split(":")[0]).trim()) * 60L * 60L * 1000L;
		time += Long.parseLong((input.split(":")[1]).trim()) * 60L * 1000L;
		time += Long.parseLong((input.split(":")[2]).split(",")[0].trim()) * 1000L;
		time += Long.parseLong((input.split(":")[2]).split(",")[1].trim());
    	return time;
    }

    /**
     * Converts seconds with an optional decimal fraction to milliseconds. The fraction is padded
     * with "00" and cut to three digits, so "5.1" gives 5000 + 100 = 5100 and "5.123" gives 5123;
     * a value with no "." such as "7" gives 7000.
     */
    private static long parseVTB(String input) {
    	long time = 0;
    	if(input.contains(".")){
    		String[] s = input.split("\\.");
        	if(s.length == 2){
        		time = Long.parseLong(s[0].trim()) * 1000L;
        		time += Long.parseLong((s[1].trim() + "00").substring(0, 3));
        	}else{
        		time = Long.parseLong(s[0].trim()) * 1000L;
        	}
    	}else{
    		time = Long.parseLong(input.trim()) * 1000L;
    	}

    	return time;
    }



    /**
     * Reads SRT blocks (a number line, a timing line, then text up to a blank line) from the UTF-8
     * stream, writing each block to the video's local subtitle file while building Lines. Ids
     * count from 0 in block order, not from the number line. On any exception the local file is
     * deleted and the lines parsed so far are returned.
     */
    public static TextTrackImpl parseListTextTrack(InputStream fstream, VideoDTO vDto) {
    	TextTrackImpl textTrackImpl = new TextTrackImpl();
    	File fileSub = S3DbManager.getFileSubLocal(vDto);
    	LineNumberReader br = null;
    	PrintWriter out = null;
    	try {
    		br = new LineNumberReader(new InputStreamReader(fstream, "UTF-8"));

    		// write to local
    		out = new PrintWriter(fileSub);

    		String strLine;
    		int track = 0;
    		while ((strLine = br.readLine()) != null) {
    			// A blank line between blocks or at the end is not a block.
    			if (strLine.trim().equals("")) {
    				continue;
    			}
    			// The number line, timing line and text are copied as read, and the text gets one
    			// more "\n" so the stored copy keeps a blank line between blocks.
    			out.write(strLine + "\n");
    			String timeLine = br.readLine();// 1st line
    			out.write(timeLine + "\n");
    			String text = "";

    			while((strLine = br.readLine()) != null) {
    				if(strLine.trim().equals("")){
    					break;
    				}else{
    					// Each text line keeps its "\n", so a two-line cue "a" and "b" becomes
    					// "a\nb\n".
    					text += strLine+"\n";
    				}
    			}

    			out.write(text + "\n");
    			// 1st line
    			long startTime = parse(timeLine.split("-->")[0]);
    			long endTime = parse(timeLine.split("-->")[1]);
    			Line line = new Line(startTime, endTime, text);
    			line.id = track;
    			textTrackImpl.getSubs().add(line);
    			track++;
    			KunKunLog.e(KunKunLog.LOG_TAG, "StartTime " + startTime + "EndTime " + endTime);
    		}

    		// Flushing and closing here puts the whole copy on disk before returning; the finally
    		// block closes again, which PrintWriter treats as a no-op.
    		out.flush();
    		out.close();

    		// Close the input stream
    		br.close();
    		return textTrackImpl;
    	} catch (IOException e) {
    		// Deleting here leaves no partial copy on disk, while the returned track still holds
    		// the blocks parsed before the failure.
    		fileSub.delete();
    		e.printStackTrace();
    		return textTrackImpl;
    	} catch (Exception e) {
    		fileSub.delete();
    		e.printStackTrace();
    		return textTrackImpl;
    	} finally {
    		if (out != null) {
    			out.close();
    		}
    		KunKunUtils.closeQuietly(br);
    	}

    }

    /**
     * Parses blocks exactly as parseListTextTrack does but writes no copy; on failure the local
     * subtitle file is still deleted, which also removes any copy stored earlier.
     */
    public static TextTrackImpl parseListTextTrackWithoutAccessStorage(InputStream fstream, VideoDTO vDto) {
    	TextTrackImpl textTrackImpl = new TextTrackImpl();
    	File fileSub = S3DbManager.getFileSubLocal(vDto);
    	try {
    		LineNumberReader br = new LineNumberReader(new InputStreamReader(fstream, "UTF-8"));

    		String strLine;
    		int track = 0;
    		while ((strLine = br.readLine()) != null) {
    			if (strLine.trim().equals("")) {
    				continue;
    			}
    			String timeLine = br.readLine();// 1st line
    			String text = "";
    			while ((strLine = br.readLine()) != null) {
    				if (strLine.trim().equals("")) {
    					break;
    				} else {
    					text += strLine + "\n";
    				}
    			}

    			// 1st line
    			long startTime = parse(timeLine.split("-->")[0]);
    			long endTime = parse(timeLine.split("-->")[1]);
    			Line line = new Line(startTime, endTime, text);
    			line.id = track;
    			textTrackImpl.getSubs().add(line);
    			track++;
    			KunKunLog.e(KunKunLog.LOG_TAG, "StartTime " + startTime + "EndTime " + endTime);
    		}

    		// Close the input stream
    		br.close();
    		return textTrackImpl;
    	} catch (Exception e) {
    		fileSub.delete();
    		e.printStackTrace();
    		return textTrackImpl;
    	}

    }

    /**
     * Parses a JSON object whose "subs" array holds text, start and duration in seconds plus
     * orgId; each end is start plus duration, so start "12.5" with duration "3" gives 12500 to
     * 15500. The stream is read with the platform default charset and its lines are joined without
     * separators.
     */
    public static TextTrackImpl parseSubtitleByVoiceTube(InputStream fstream) {
    	TextTrackImpl textTrackImpl = new TextTrackImpl();
    	StringBuilder builder = new StringBuilder();

    	try {
    		BufferedReader reader = new BufferedReader(new InputStreamReader(fstream));

    		String line;
    		while ((line = reader.readLine()) != null) {
    			builder.append(line);
    		}

    		JSONObject objContent = new JSONObject(builder.toString()); // for @object
    		JSONArray arrSub = objContent.getJSONArray("subs");
    		for (int i = 0; i < arrSub.length(); i++) {
    			JSONObject subObj;
    			try {
    				subObj = arrSub.getJSONObject(i);
    				// An entry missing a field is logged and skipped, but ids still follow array
    				// positions, so a skipped entry leaves a gap in the ids.
    				Line line_text = new Line();
    				line_text.id = i;
    				line_text.text = subObj.getString("text");
    				long start = parseVTB(subObj.getString("start"));
    				long end = start + parseVTB(subObj.getString("duration"));
    				line_text.from = start;
    				line_text.to = end;
    				line_text.orgId = subObj.getString("orgId");
    				textTrackImpl.lines.add(line_text);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}

    		}

    		reader.close();
    		return textTrackImpl;
    	} catch (IOException e) {
    		e.printStackTrace();
    		return textTrackImpl;
    	} catch (JSONException e) {
    		e.printStackTrace();
    		return textTrackImpl;
    	}

    }

    /**
     * Parses a JSON "subs" array whose "from" and "to" strings are taken directly as milliseconds,
     * and copies the raw lines to the video's local file. The copy is written without line breaks,
     * so it matches the joined text parsed here. Only an IOException deletes the copy; a malformed
     * document leaves it on disk and returns an empty or partial track.
     */
    public static TextTrackImpl parseSubtVTBByJavaServer(InputStream is, VideoDTO videoDto) {
    	TextTrackImpl textTrackImpl = new TextTrackImpl();
    	StringBuilder builder = new StringBuilder();
    	File fileJson = S3DbManager.getFileSubLocal(videoDto);
    	PrintWriter out = null;
    	BufferedReader reader = null;
    	try {
    		out = new PrintWriter(fileJson);
    		reader = new BufferedReader(new InputStreamReader(is));
    		String line;
    		while ((line = reader.readLine()) != null) {
    			builder.append(line);
    			out.write(line);
    		}
    		JSONObject objContent = new JSONObject(builder.toString()); // for @object
    		JSONArray arrSub = objContent.getJSONArray("subs");
    		for (int i = 0; i < arrSub.length(); i++) {
    			JSONObject subObj;
    			try {
    				subObj = arrSub.getJSONObject(i);
    				Line line_text = new Line();
    				line_text.id = i;
    				line_text.text = subObj.getString("text");
    				line_text.from = Long.parseLong(subObj.getString("from"));
    				line_text.to = Long.parseLong(subObj.getString("to"));
    				textTrackImpl.lines.add(line_text);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}

    		// Close the input stream
    		out.flush();
    		out.close();
    		reader.close();
    		return textTrackImpl;
    	} catch (IOException e) {
    		fileJson.delete();
    		e.printStackTrace();
    		return textTrackImpl;
    	} catch (Exception e) {
    		e.printStackTrace();
    		return textTrackImpl;
    	} finally {
    		if (out != null) {
    			out.close();
    		}
    		KunKunUtils.closeQuietly(reader);
    	}

    }

    /**
     * Parses the same JSON shape as parseSubtVTBByJavaServer without writing a copy; any failure
     * is logged and the lines read so far are returned.
     */
    public static TextTrackImpl parseSubVBTWithoutAccessStorage(InputStream is, VideoDTO videoDto) {
    	TextTrackImpl textTrackImpl = new TextTrackImpl();
    	StringBuilder builder = new StringBuilder();
    	S3DbManager.getFileSubLocal(videoDto);
    	try {
    		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    		String line;
    		while ((line = reader.readLine()) != null) {
    			builder.append(line);
    		}

    		JSONObject objContent = new JSONObject(builder.toString()); // for @object
    		JSONArray arrSub = objContent.getJSONArray("subs");
    		for (int i = 0; i < arrSub.length(); i++) {
    			JSONObject subObj;
    			try {
    				subObj = arrSub.getJSONObject(i);
    				Line line_text = new Line();
    				line_text.id = i;
    				line_text.text = subObj.getString("text");
    				line_text.from = Long.parseLong(subObj.getString("from"));
    				line_text.to = Long.parseLong(subObj.getString("to"));
    				textTrackImpl.lines.add(line_text);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}

    		// Close the input stream
    		reader.close();

    		return textTrackImpl;
    	} catch (Exception e) {
    		e.printStackTrace();
    		return textTrackImpl;
    	}

    }

    /**
     * Delegates to XmlSubParser and takes its list as the lines; if parsing throws, lines stays
     * the empty list the field starts with.
     */
    public static TextTrackImpl parseSubInXml(InputStream is, VideoDTO vDto) {
    	TextTrackImpl textTrackImpl = new TextTrackImpl();

    	XmlSubParser xmlSubParser = new XmlSubParser();

    	try {
    		textTrackImpl.lines = xmlSubParser.parse(is);
    	} catch (XmlPullParserException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}

    	return textTrackImpl;
    }

    /**
     * Reads SRT-style blocks from a local file in the layout parseListTextTrack writes: the first
     * line of each block is skipped, the next is the timing line and text runs to the next blank
     * line. Unlike the stream parsers it does not skip blank lines before a block, and it reads
     * with the default charset.
     */
    public static TextTrackImpl readTxtSubFromLocal(File file, VideoDTO videoDto) {
    	TextTrackImpl textTrackImpl = new TextTrackImpl();
    	LineNumberReader br = null;
    	try {
    		br = new LineNumberReader(new FileReader(file));

    		String strLine;
    		int track = 0;
    		while ((strLine = br.readLine()) != null) {
    			String timeLine = br.readLine();// 1st line
    			String text = "";
    			while((strLine = br.readLine()) != null) {
    				if(strLine.trim().equals("")){
    					break;
    				}else{
    					text += strLine+"\n";
    				}
    			}

    			// 1st line
    			long startTime = parse(timeLine.split("-->")[0]);
    			long endTime = parse(timeLine.split("-->")[1]);
    			Line line = new Line(startTime, endTime, text);
    			line.id = track;
    			textTrackImpl.getSubs().add(line);
    			track++;
    			KunKunLog.e(KunKunLog.LOG_TAG, "StartTime " + startTime + "EndTime " + endTime);
    		}

    		// Close the input stream
    		br.close();
    		return textTrackImpl;
    	} catch (IOException e) {
    		e.printStackTrace();
    		return textTrackImpl;
    	} finally {
    		KunKunUtils.closeQuietly(br);
    	}

    }

    /**
     * Reads a local JSON document with "from" and "to" in milliseconds, the form
     * parseSubtVTBByJavaServer stores; failures are logged and the lines parsed so far are
     * returned.
     */
    public static TextTrackImpl readVTBfromLocal(File file, VideoDTO videoDto) {
    	TextTrackImpl textTrackImpl = new TextTrackImpl();
    	StringBuilder builder = new StringBuilder();
    	FileReader fileReader = null;
    	try {

    		fileReader = new FileReader(file);
    		BufferedReader reader = new BufferedReader(fileReader);
    		String line;
    		while ((line = reader.readLine()) != null) {
    			builder.append(line);
    		}

    		JSONObject objContent = new JSONObject(builder.toString()); // for @object
    		JSONArray arrSub = objContent.getJSONArray("subs");
    		for (int i = 0; i < arrSub.length(); i++) {
    			JSONObject subObj;
    			try {
    				subObj = arrSub.getJSONObject(i);
    				Line line_text = new Line();
    				line_text.id = i;
    				line_text.text = subObj.getString("text");
    				line_text.from = Long.parseLong(subObj.getString("from"));
    				line_text.to = Long.parseLong(subObj.getString("to"));
    				textTrackImpl.lines.add(line_text);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}

    		// Close the input stream
    		reader.close();
    		return textTrackImpl;
    	} catch (Exception e) {
    		e.printStackTrace();
    		return textTrackImpl;
    	} finally {
    		KunKunUtils.closeQuietly(fileReader);
    	}

    }

    /**
     * Appends the bracketed words of every line to words and returns that same list; a second call
     * adds them all again, so ["like"] becomes ["like", "like"].
     */
    public List<String> creatListWords() {
    	for (int i = 0; i < getSubs().size(); i++) {
    		Line line = lines.get(i);
    		words.addAll(getVocaFromText(line.text));
    	}
    	return words;
    }

    /**
     * Does exactly what creatListWords does on the same shared list, so mixing the two calls also
     * duplicates entries.
     */
    public List<String> getNumWordRandom() {
    	for (int i = 0; i < getSubs().size(); i++) {
    		Line line = lines.get(i);
    		words.addAll(getVocaFromText(line.text));
    	}
    	return words;
    }

    /**
     * Returns the shared list as filled so far, which is empty until one of the two collectors has
     * run.
     */
    public List<String> listWords() {
		return words;
    }

    /**
     * get list of current subtitles
     *
     * @return the subs
     */
    public List<Line> getSubs() {
        // Returns the live list, so additions made through it, as the SRT parsers do, change this
        // track.
        return lines;
    }

    /**
     * Joins all lines without brackets, colouring line currentLinePosition green; an out-of-range
     * index highlights nothing. An empty line is skipped.
     */
    public SpannableStringBuilder getTranscript(int currentLinePosition) {
    	SpannableStringBuilder span = new SpannableStringBuilder();
    	try {
    		for (int i = 0; i < lines.size(); i++) {
    			// Brackets are removed before joining, so "[like] it" shows as "like it".
    			String script = lines.get(i).text.trim().replaceAll("\\[", "").replaceAll("\\]", "");
    			if (script.length() == 0) {
    				continue;
    			}
    				char firstChar = script.charAt(0);
    				// No separator goes before the first non-empty piece. When a line starts with
    				// a capital and the text so far doesn't end in ".", ",", "!" or "?", ". " is
    				// inserted; for example "we went" followed by "Then" gives "we went. Then".
    				// Every other case gets a single space.
    				if(i == 0 || span.length()<1){
    				}else if(Character.isUpperCase(firstChar) && span.toString().trim().charAt(span.toString().trim().length()-1)!='.'
    						&& span.toString().trim().charAt(span.toString().trim().length()-1)!=','
    							&& span.toString().trim().charAt(span.toString().trim().length()-1)!='!'
    								&& span.toString().trim().charAt(span.toString().trim().length()-1)!='?'
    				 ){
    					span.append(". ");
    				}else {
    					span.append(" ");
    				}
	    			// size marks where this line's text begins, so each colour span covers only
	    			// that line and not the separator.
	    			int size = span.length();
	    			span.append(script);
	    			if (i == currentLinePosition){
	    				span.setSpan(new ForegroundColorSpan(StringUtil.getColor(R.color.green)), size, span.length(),
	    					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    			}else{
	    				span.setSpan(new ForegroundColorSpan(StringUtil.getColor(R.color.teacher_mode_color)), size, span.length(),
	    						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    			}
    		}
    	}catch (Exception e) {
			// A failure ends the loop, and the text built up to that line is still returned.
			e.printStackTrace();
		}
    	return span;
    }

    /**
     * One timed subtitle entry; the parsers here set id to its position in the track and from and
     * to in milliseconds.
     */
    public static class Line {

    	public final static int NO_RECORD = 0;
    	public final static int RECORDING = 1;
    	public final static int RECORDED = 2;

    	public int id;

        /** start time in milliseconds. */
        public long from;
        /** end time in milliseconds. */
        public long to;

        /** subtitle text. */
        public String text;

        /**
         * parseSubtitleByVoiceTube sets this from the JSON "orgId" field.
         */
        public String orgId;

        public boolean isHideText;
        public boolean isShowActionMenu;

        public int stateRecord;

        public Line() {
        }

        public Line(long from, long to, String text) {
            this.from = from;
            this.to = to;
            this.text = text;
        }
    }

}
