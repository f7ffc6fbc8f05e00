package com.draledex.utils;

import android.text.Html;
import android.util.Xml;

import com.draledex.dto.TextTrackImpl;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads timed text: {@code <transcript><text start="1.2" dur="3.4">Hi &amp;#39;all</text>}.
 * Each text element becomes a line numbered from 0, with start and start + dur in milliseconds.
 */
public class XmlSubParser {

	@SuppressWarnings("deprecation")
	public List<TextTrackImpl.Line> parse(InputStream is) throws XmlPullParserException, IOException {
		List<TextTrackImpl.Line> lines = new ArrayList<TextTrackImpl.Line>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && "text".equals(parser.getName())) {
				long from = toMillis(parser.getAttributeValue(null, "start"));
				long to = from + toMillis(parser.getAttributeValue(null, "dur"));
				// The service escapes the text once more, so entities left after parsing are
				// decoded here.
				String text = Html.fromHtml(parser.nextText()).toString();
				TextTrackImpl.Line line = new TextTrackImpl.Line(from, to, text);
				line.id = lines.size();
				lines.add(line);
			}
			event = parser.next();
		}
		return lines;
	}

	private static long toMillis(String seconds) {
		if (seconds == null || seconds.length() == 0) {
			return 0;
		}
		return Math.round(Double.parseDouble(seconds) * 1000);
	}
}
