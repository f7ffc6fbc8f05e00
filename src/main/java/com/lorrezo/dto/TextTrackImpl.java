/*
 * Turns subtitle data from several sources into an ordered list of TextTrackLine cues, then builds
 * a coloured transcript and a list of bracketed words from those cues. Each static parser creates
 * a fresh instance and reads one of three formats: plain-text blocks made of an index line, a
 * "start --> end" time line and text lines; a JSON object with a "subs" array; or XML read through
 * XmlSubParser. parseListTextTrack and parseSubtVTBByJavaServer also write what they read to the
 * file that S3DbManager.getFileSubLocal returns for the video. readTxtSubFromLocal and
 * readVTBfromLocal read those files back. After a caught error a parser returns the cues it read
 * before the failure.
 */
package com.lorrezo.dto;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.lorrezo.R;
import com.lorrezo.model.S3DbManager;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.StringUtil;
import com.lorrezo.utils.XmlSubParser;

import java.io.BufferedReader;
import java.io.Closeable;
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

    /**
     * No parser here sets this, and it starts as the empty string rather than null.
     */
    public String youtubeId = "";
    /**
     * Holds the cues in reading order. The text parsers append through getSubs, the JSON parsers
     * add to it directly, and parseSubInXml replaces the whole list with the one that XmlSubParser
     * returns.
     */
    List<TextTrackLine> lines = new LinkedList<TextTrackLine>();
    List<String> words = new ArrayList<String>();//danh sách các từ sẽ luyện tập

    // collects the words written in square brackets
    public static List<String> getVocaFromText(String s) {
        List<String> entries = new ArrayList<String>();
        int next;
        // Example: in "x [foo] y [bar]" the first "[" is at index 2 and its "]" at 6, which gives
        // "foo". The search then resumes from 6 and finds "bar" between 10 and 14. A "[" with no
        // later "]" ends the loop, so "a [b" gives an empty list.
        for (int i = s.indexOf("["); i != -1; i = s.indexOf("[", next)) {
            next = s.indexOf("]", i);
            if (next == -1)
                break;
            i = i + 1;
            entries.add(s.substring(i, next));
        }
        return entries;
    }

    // converts an "hh:mm:ss,mmm" time stamp to milliseconds
    private static long parse(String s) {
        // Example: "01:02:03,456" gives 1*3600000 + 2*60000 + 3*1000 + 456 = 3723456. Each part is
        // trimmed, so spaces around "-->" in the time line are harmless. A missing colon or comma
        // throws an index exception.
        return Long.parseLong(s.split(":")[0].trim()) * 60 * 60 * 1000
                + Long.parseLong(s.split(":")[1].trim()) * 60 * 1000
                + Long.parseLong(s.split(":")[2].split(",")[0].trim()) * 1000 + Long.parseLong(s.split(":")[2].split(",")[1].trim());
    }

    /**
     * Used on the failure paths, so a close error is only printed and does not replace the
     * exception being handled.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The index line of each block is copied to the file but not parsed; ids are a running count
     * from 0. Each block is written back in the layout that readTxtSubFromLocal expects. Any
     * failure closes both streams, deletes the file and returns the cues read before it.
     */
    public static TextTrackImpl parseListTextTrack(InputStream json, VideoDTO videoDTO) {
        TextTrackImpl reRsult = new TextTrackImpl();

        File file = S3DbManager.getFileSubLocal(videoDTO);
        LineNumberReader rd = null;
        PrintWriter out = null;
        try {
            // This decodes the input as UTF-8, while the JSON parsers read with the platform
            // default charset.
            rd = new LineNumberReader(new InputStreamReader(json, "UTF-8"));
            out = new PrintWriter(file);
            int id = 0;

            String line;
            while ((line = rd.readLine()) != null) {
                // Blank lines between blocks are skipped, so extra spacing before an index line is
                // tolerated.
                if (line.trim().equals(""))
                    continue;
                out.write(line + "\n");
                // If the stream ends right after an index line, time is null and the split below
                // throws, which sends control to the catch that deletes the file.
                String time = rd.readLine();
                out.write(time + "\n");
                String content = "";
                while ((line = rd.readLine()) != null) {
                    if (!line.trim().equals("")) {
                        // Each text line keeps its newline, so a two-line cue "Hi" and "there"
                        // becomes "Hi\nthere\n".
                        content = content + line + "\n";
                    } else {
                        break;
                    }
                }
                // content already ends with a newline, so this adds exactly one blank line. That
                // blank line is the separator on which readTxtSubFromLocal's inner loop stops.
                out.write(content + "\n");
                long start = parse(time.split("-->")[0]);
                long end = parse(time.split("-->")[1]);
                TextTrackLine subtitleTextDTO = new TextTrackLine(start, end, content);
                subtitleTextDTO.id = id;
                reRsult.getSubs().add(subtitleTextDTO);
                id++;
                KunKunLog.e(KunKunLog.LOG_TAG, "StartTime " + start + "EndTime " + end);
            }

            out.flush();
            out.close();
            rd.close();
        } catch (IOException e) {
            // Both catches do the same cleanup: the partly written file is removed, and the caller
            // still gets the cues parsed so far.
            closeQuietly(out);
            closeQuietly(rd);
            file.delete();
            e.printStackTrace();
        } catch (Exception e) {
            closeQuietly(out);
            closeQuietly(rd);
            file.delete();
            e.printStackTrace();
        }
        return reRsult;
    }

    /**
     * Uses the same block parsing as parseListTextTrack but writes no file. A failure still
     * deletes whatever file exists at the video's local subtitle path.
     */
    public static TextTrackImpl parseListTextTrackWithoutAccessStorage(InputStream json, VideoDTO videoDTO) {
        TextTrackImpl reRsult = new TextTrackImpl();

        File file = S3DbManager.getFileSubLocal(videoDTO);
        try {
            LineNumberReader rd = new LineNumberReader(new InputStreamReader(json, "UTF-8"));
            int id = 0;
            String line;
            while ((line = rd.readLine()) != null) {
                if (line.trim().equals(""))
                    continue;
                String time = rd.readLine();
                String content = "";
                while ((line = rd.readLine()) != null) {
                    if (!line.trim().equals("")) {
                        content = content + line + "\n";
                    } else {
                        break;
                    }
                }
                long start = parse(time.split("-->")[0]);
                long end = parse(time.split("-->")[1]);
                TextTrackLine subtitleTextDTO = new TextTrackLine(start, end, content);
                subtitleTextDTO.id = id;
                reRsult.getSubs().add(subtitleTextDTO);
                id++;
                KunKunLog.e(KunKunLog.LOG_TAG, "StartTime " + start + "EndTime " + end);
            }

            rd.close();
        } catch (Exception e) {
            file.delete();
            e.printStackTrace();
        }
        return reRsult;
    }

    /**
     * If XmlSubParser throws, lines keeps the empty list set at construction, so the caller gets
     * an empty track rather than null.
     */
    public static TextTrackImpl parseSubInXml(InputStream json, VideoDTO videoDTO) {
        TextTrackImpl reRsult = new TextTrackImpl();
        XmlSubParser xmlSubParser = new XmlSubParser();
        try {
            reRsult.lines = xmlSubParser.parse(json);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return reRsult;
    }

    /**
     * Reads the whole stream and expects a JSON object whose "subs" array holds objects with
     * "text", "from" and "to". The times are whole-number strings stored unchanged in the cue.
     * Lines are joined with no separator before parsing.
     */
    public static TextTrackImpl parseSubVBTWithoutAccessStorage(InputStream json, VideoDTO videoDTO) {
        TextTrackImpl textTrackImpl = new TextTrackImpl();
        StringBuilder builderDoc = new StringBuilder();
        S3DbManager.getFileSubLocal(videoDTO);
        try {
            BufferedReader rd = new BufferedReader(new InputStreamReader(json));
            String line;
            while ((line = rd.readLine()) != null) {

                builderDoc.append(line);
            }

            JSONObject json_data = new JSONObject(builderDoc.toString());
            JSONArray subs = json_data.getJSONArray("subs");

            for (int z = 0; z < subs.length(); z++) {
                try {
                    JSONObject sub = subs.getJSONObject(z);
                    TextTrackLine textTrackLine = new TextTrackLine();
                    textTrackLine.id = z;
                    textTrackLine.text = sub.getString("text");
                    // An entry that lacks a key is skipped by the inner catch. A "from" or "to"
                    // that is not a whole number throws NumberFormatException instead, which the
                    // outer catch takes, ending the loop with the earlier cues kept.
                    textTrackLine.from = Long.parseLong(sub.getString("from"));
                    textTrackLine.to = Long.parseLong(sub.getString("to"));
                    textTrackImpl.lines.add(textTrackLine);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            rd.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return textTrackImpl;
    }

    /**
     * Uses the same JSON format and entry handling as parseSubVBTWithoutAccessStorage, and also
     * copies the input to the video's local file for readVTBfromLocal.
     */
    public static TextTrackImpl parseSubtVTBByJavaServer(InputStream json, VideoDTO videoDTO) {
        TextTrackImpl textTrackImpl = new TextTrackImpl();
        StringBuilder builderDoc = new StringBuilder();
        File file = S3DbManager.getFileSubLocal(videoDTO);
        PrintWriter out = null;
        try {
            out = new PrintWriter(file);
            BufferedReader rd = new BufferedReader(new InputStreamReader(json));
            String line;
            while ((line = rd.readLine()) != null) {

                builderDoc.append(line);
                // Lines are written without their newlines, just as they are joined for parsing,
                // so the file holds the same single JSON text.
                out.write(line);
            }

            JSONObject json_data = new JSONObject(builderDoc.toString());
            JSONArray subs = json_data.getJSONArray("subs");

            for (int z = 0; z < subs.length(); z++) {
                try {
                    JSONObject sub = subs.getJSONObject(z);
                    TextTrackLine textTrackLine = new TextTrackLine();
                    textTrackLine.id = z;
                    textTrackLine.text = sub.getString("text");
                    textTrackLine.from = Long.parseLong(sub.getString("from"));
                    textTrackLine.to = Long.parseLong(sub.getString("to"));
                    textTrackImpl.lines.add(textTrackLine);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
            out.flush();
            out.close();
            rd.close();

        } catch (IOException e) {
            // Only an I/O failure deletes the file. A JSON or number error leaves the written text
            // in place and just closes the file.
            closeQuietly(out);
            file.delete();
            e.printStackTrace();
        } catch (Exception e) {
            closeQuietly(out);
            e.printStackTrace();
        }
        return textTrackImpl;
    }


    /**
     * Expects "subs" entries with "text", "orgId", and "start" and "duration" in seconds as
     * decimal strings. For example, start "12.5" and duration "3.25" give from = 12500 and to =
     * 12500 + 3250 = 15750. Entries that lack a key are skipped. The outer catches cover only IO
     * and JSON errors, so a number that parseVTB cannot read throws out of this method.
     */
    public static TextTrackImpl parseSubtitleByVoiceTube(InputStream json) {
        TextTrackImpl textTrackImpl = new TextTrackImpl();
        StringBuilder builderDoc = new StringBuilder();

        try {
            BufferedReader rd = new BufferedReader(new InputStreamReader(json));
            String line;
            while ((line = rd.readLine()) != null) {

                builderDoc.append(line);
            }

            JSONObject json_data = new JSONObject(builderDoc.toString());
            JSONArray subs = json_data.getJSONArray("subs");

            for (int z = 0; z < subs.length(); z++) {
                try {
                    JSONObject sub = subs.getJSONObject(z);
                    TextTrackLine textTrackLine = new TextTrackLine();
                    textTrackLine.id = z;
                    textTrackLine.text = sub.getString("text");
                    textTrackLine.from = parseVTB(sub.getString("start"));
                    textTrackLine.to = textTrackLine.from + parseVTB(sub.getString("duration"));
                    textTrackLine.orgId = sub.getString("orgId");
                    textTrackImpl.lines.add(textTrackLine);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            rd.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return textTrackImpl;
    }

    /**
     * The fraction is read as milliseconds: "12.345" gives 12*1000 + 345 = 12345, "12.5" gives
     * 12500, and "12" gives 12000.
     */
    private static long parseVTB(String s) {
        if (s.contains(".")) {
            String value = s.split("\\.")[0];
            // Besides the examples above: more fraction digits are cut to three, so "1.23456"
            // gives 1234. A string with two dots, such as "1.2.3", keeps only the whole part,
            // 1000. "12." splits into a single part and gives 12000.
            if (s.split("\\.").length == 2)
                return Long.parseLong(s.split("\\.")[0].trim()) * 1000 + Long.parseLong((s.split("\\.")[1].trim() + "000").substring(0, 3));
            return Long.parseLong(value.trim()) * 1000;
        }
        return Long.parseLong(s.trim()) * 1000;
    }

    /**
     * Unlike the stream parsers, this does not skip blank lines before a block. It relies on each
     * block being followed by exactly one blank line, which the inner loop consumes. Only
     * IOException is caught, so a malformed time line throws to the caller.
     */
    public static TextTrackImpl readTxtSubFromLocal(File file, VideoDTO videoDTO) {
        TextTrackImpl reRsult = new TextTrackImpl();
        try {
            LineNumberReader rd = new LineNumberReader(new FileReader(file));
            int id = 0;
            String line;
            while ((line = rd.readLine()) != null) {
                String time = rd.readLine();
                String content = "";
                while ((line = rd.readLine()) != null) {
                    if (!line.trim().equals("")) {
                        content = content + line + "\n";
                    } else {
                        break;
                    }
                }
                long start = parse(time.split("-->")[0]);
                long end = parse(time.split("-->")[1]);
                TextTrackLine subtitleTextDTO = new TextTrackLine(start, end, content);
                subtitleTextDTO.id = id;
                reRsult.getSubs().add(subtitleTextDTO);
                id++;
                KunKunLog.e(KunKunLog.LOG_TAG, "StartTime " + start + "EndTime " + end);
            }
            rd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reRsult;
    }


    /**
     * Reads back the JSON text written by parseSubtVTBByJavaServer, using the same "subs" fields
     * and entry handling as parseSubVBTWithoutAccessStorage.
     */
    public static TextTrackImpl readVTBfromLocal(File file, VideoDTO videoDTO) {
        TextTrackImpl textTrackImpl = new TextTrackImpl();
        StringBuilder builderLine = new StringBuilder();

        try {
            FileReader fileReader = new FileReader(file);
            BufferedReader rd = new BufferedReader(fileReader);
            String line;
            while ((line = rd.readLine()) != null) {
                builderLine.append(line);
            }
            JSONObject json_data = new JSONObject(builderLine.toString());
            JSONArray subs = json_data.getJSONArray("subs");

            for (int z = 0; z < subs.length(); z++) {
                try {
                    JSONObject sub = subs.getJSONObject(z);
                    TextTrackLine textTrackLine = new TextTrackLine();
                    textTrackLine.id = z;
                    textTrackLine.text = sub.getString("text");
                    textTrackLine.from = Long.parseLong(sub.getString("from"));
                    textTrackLine.to = Long.parseLong(sub.getString("to"));
                    textTrackImpl.lines.add(textTrackLine);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            rd.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return textTrackImpl;
    }

    /**
     * Scans each cue's text for bracketed words and appends them to words. The list is not cleared
     * first, so a second call adds every word again.
     */
    public List<String> creatListWords() {
        for (int i = 0; i < getSubs().size(); i++) {
            TextTrackLine line = lines.get(i);
            words.addAll(TextTrackImpl.getVocaFromText(line.text));
        }
        return words;
    }

    /**
     * Does the same work as creatListWords and appends to the same list, so calling either one
     * after the other also duplicates words.
     */
    public List<String> getNumWordRandom() {
        for (int i = 0; i < getSubs().size(); i++) {
            TextTrackLine line = lines.get(i);
            words.addAll(TextTrackImpl.getVocaFromText(line.text));
        }
        return words;
    }

    //hàm xuất ra các từ
    public List<String> listWords() {
        // Returns the shared list itself; it stays empty until creatListWords or getNumWordRandom
        // has run.
        return words;
    }

    /**
     * Returns the live list, not a copy, so the parsers append to it through here and a caller's
     * edits change this track.
     */
    public List<TextTrackLine> getSubs() {
        return lines;
    }

    //hàm xuất ra transcript
    public SpannableStringBuilder getTranscript(int highLightID) {
        // Joins all cue texts into one paragraph with the brackets removed. The cue at list
        // position highLightID gets one colour and every other cue the default colour. highLightID
        // is compared with the list index, not with TextTrackLine.id.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        try {
            for (int i = 0; i < lines.size(); i++) {
                String txt = lines.get(i).text.trim();
                txt = txt.replaceAll("\\[", "");
                txt = txt.replaceAll("\\]", "");
                // An empty line is skipped so that charAt does not throw.
                if (txt.length() == 0)
                    continue;
                char first = txt.charAt(0);
                // When a cue starts with a capital letter and the text so far does not end in . ,
                // ! or ?, a full stop is inserted, so "hello there" followed by "Next one" gives
                // "hello there. Next one". Otherwise a single space joins the cues. The length
                // check covers the case where every earlier cue was empty and nothing has been
                // appended yet.
                if (i != 0 && builder.length() >= 1) {
                    char lastChar = builder.toString().trim().charAt(builder.toString().trim().length() - 1);
                    if (Character.isUpperCase(first) && lastChar != '.' && lastChar != ','
                            && lastChar != '!' && lastChar != '?') {
                        builder.append(". ");
                    } else {
                        builder.append(" ");
                    }
                }
                // The span starts after the separator, so the inserted ". " or space takes no
                // colour.
                int start = builder.length();
                builder.append(txt);
                ForegroundColorSpan fcs;
                int end;
                if (i == highLightID) {

                    int color = StringUtil.getColor(R.color.view_time_total);
                    fcs = new ForegroundColorSpan(color);
                    end = builder.length();

                } else {
                    int color = StringUtil.getColor(R.color.defau_text);
                    fcs = new ForegroundColorSpan(color);
                    end = builder.length();

                }

                builder.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // Any failure, such as a cue whose text is null, is printed, and the transcript built
            // up to that point is returned.
            e.printStackTrace();
        }
        return builder;
    }

}
