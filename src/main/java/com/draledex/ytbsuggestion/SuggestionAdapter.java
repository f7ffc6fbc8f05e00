/*
 * Supplies search-box suggestions through an ArrayAdapter whose rows come from its own suggestions
 * list, not from the base class's storage. The filter's performFiltering runs off the UI thread
 * and fetches and parses the suggestion array over HTTP. publishResults then swaps that list in on
 * the UI thread and tells the drop-down to redraw. getCount and getItem read only this list, so
 * they see new results only after publishResults has replaced it.
 */
package com.draledex.ytbsuggestion;

import android.content.Context;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down suggestions for the YouTube search box, fetched as the user types. The service answers
 * a JSON array ["typed text", ["suggestion 1", "suggestion 2", ...]].
 */
public class SuggestionAdapter extends ArrayAdapter<String> implements Filterable {
	private static final String SUGGEST_URL = "http://suggestqueries.google.com/complete/search?client=firefox&ds=yt&q=";
	/**
	 * Used for both the connect and the read timeout, in milliseconds, so each phase can hold the
	 * filter's worker thread for up to about ten seconds.
	 */
	private static final int TIME_OUT = 10000;

	/**
	 * publishResults replaces this list as a whole and never edits it in place; until a first
	 * result is published, getCount is 0 and the drop-down is empty.
	 */
	private List<String> suggestions = new ArrayList<String>();

	public SuggestionAdapter(Context context, String text) {
		super(context, android.R.layout.simple_dropdown_item_1line);
	}

	/**
	 * Package-private, so the address can be built without opening a connection; Uri.encode
	 * percent-encodes the typed text, so "a b" is appended as "a%20b".
	 */
	static String getSuggestUrl(String text) {
		return KunKunUtils.toServer(SUGGEST_URL) + Uri.encode(text);
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public String getItem(int position) {
		return suggestions.get(position);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// A null or empty constraint skips the network and leaves count at 0, which
				// publishResults handles as an empty result.
				if (constraint != null && constraint.length() > 0) {
					List<String> found = fetchSuggestions(constraint.toString());
					results.values = found;
					results.count = found.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// A failed fetch also ends in the else branch, because fetchSuggestions then
				// returns an empty list and count becomes 0.
				if (results != null && results.count > 0) {
					suggestions = (List<String>) results.values;
					notifyDataSetChanged();
				} else {
					suggestions = new ArrayList<String>();
					notifyDataSetInvalidated();
				}
			}
		};
	}

	/**
	 * Runs on the filter's worker thread. Gives an empty list when the service fails.
	 */
	private static List<String> fetchSuggestions(String text) {
		// Any exception below, whether from connecting, reading or JSON parsing, is caught and
		// logged, so the caller gets whatever was added to found before the failure.
		List<String> found = new ArrayList<String>();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(getSuggestUrl(text)).openConnection();
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			// readLine drops line breaks, and the lines are joined with no separator before
			// parsing.
			while ((line = reader.readLine()) != null) {
				body.append(line);
			}
			reader.close();
			// Index 1 of the outer array holds the suggestion list, and index 0 echoes the typed
			// text: ["ab",["abc","abcd"]] yields abc and abcd.
			JSONArray list = new JSONArray(body.toString()).getJSONArray(1);
			for (int i = 0; i < list.length(); i++) {
				found.add(list.getString(i));
			}
		} catch (Exception e) {
			KunKunLog.e(KunKunLog.LOG_TAG, "fetchSuggestions " + e);
		} finally {
			// The connection is still null if building the URL or opening the connection threw, so
			// it is checked before disconnect.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return found;
	}
}
