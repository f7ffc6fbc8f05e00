/*
 * Runs a fill-in-the-blank exercise over one subtitle line whose answer words sit in square
 * brackets. updateData shows the line with numbered placeholders and sets numMaxBlank, and
 * setGridHints must follow it because it reads lineSub and numMaxBlank to build a shuffled grid of
 * answers and distractors. Grid taps number words in pick order, and the answer button scores them
 * against the numbered right answers. The fragment and adapter share one word list whose entries
 * carry state as prefixes: "n." for picked, "_" for scored.
 */
package com.draledex.learning.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.TextTrackImpl;
import com.draledex.listener.OnDialogControlListener;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ui.TextViewWordOnTab;
import com.draledex.view.YoutubeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentPracticeListening extends Fragment implements View.OnClickListener {
	
	public TextViewWordOnTab txtSub;
	private Button btnRepeat, btnClose;
	public Button btnAnswer;
	private GridView gvWords;
	private TextView txtTitle, txtResult, txtPoint;
	
	private YoutubeActivity ytbActivity;
	private TextTrackImpl.Line lineSub;
	private String tempText;
	private ImageAdapter adapter;
	/**
	 * Count of bracketed words in the current line, set by showBlanks; zero hides the grid and
	 * makes setGridHints do nothing, and it caps how many words can be numbered at once.
	 */
	int numMaxBlank = 0;
	
	public static final int NOT_CHOOSE_WORD_ANYMORE = 1;	
	/**
	 * Target grid size when adding distractors; answers are never dropped, so a line with more
	 * blanks than this gives a larger grid.
	 */
	private static final int MAX_NUM_WORDS_GRID = 8;
	protected OnDialogControlListener dialogListener;

	public static FragmentPracticeListening getInstance(Bundle bundle) {
		FragmentPracticeListening practiceListening = new FragmentPracticeListening();
		practiceListening.setArguments(bundle);
		return practiceListening;
	}
	/**
	 * Prefixes each bracketed word with its 1-based order, e.g. "I [like] [cats]" gives "1.like"
	 * and "2.cats", the same form a picked grid word takes, so a pick scores only when its number
	 * matches its blank. Each "[" needs a later "]", else substring throws.
	 */
	public static List<String> getRightAnswers(String textAns) {
		List<String> result = new ArrayList<String>();
		int i = 1;
		int posSign = textAns.indexOf("[");
		while (posSign != -1) {
			int posEndSign = textAns.indexOf("]", posSign);
			result.add(i + "." + textAns.substring(posSign + 1, posEndSign));
			posSign = textAns.indexOf("[", posEndSign);
			i++;
		}
		return result;
	}
	/**
	 * Same scan without numbering, so "I [like] [cats]" gives "like" and "cats"; repeated answers
	 * stay repeated.
	 */
	public static List<String> getVocaFromText(String textAns) {
		List<String> result = new ArrayList<String>();
		int posSign = textAns.indexOf("[");
		while (posSign != -1) {
			int posEndSign = textAns.indexOf("]", posSign);
			result.add(textAns.substring(posSign + 1, posEndSign));
			posSign = textAns.indexOf("[", posEndSign);
		}
		return result;
	}
	protected static String blankPlaceholder(int i) {
		return "__" + i + "__";
	}
	/*
	 * Bind views
	 */
	private void initView(View v) {
		txtTitle = (TextView) v.findViewById(R.id.txt_title);
		txtSub = (TextViewWordOnTab)v.findViewById(R.id.txt_sub);
		txtResult = (TextView)v.findViewById(R.id.txt_result);
		txtPoint = (TextView)v.findViewById(R.id.txt_point);
		gvWords = (GridView)v.findViewById(R.id.gv_words);
		btnRepeat = (Button)v.findViewById(R.id.btn_repeat);
		KunKunUtils.setColorButtonOval(btnRepeat, getResources().getColor(R.color.green));
		btnRepeat.setOnClickListener(this);
		btnAnswer = (Button)v.findViewById(R.id.btn_answer);
		KunKunUtils.setColorButtonOval(btnAnswer, getResources().getColor(R.color.blue));
		btnAnswer.setOnClickListener(this);
		btnClose = (Button)v.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);
	}
	/**
	 * Recolors each bracketed span, brackets included; the text is rebuilt from a plain string, so
	 * spans it already had are dropped.
	 */
	public static void showHighlightBlanks(TextView text, int color) {
		String source = text.getText().toString();
		SpannableString ss = new SpannableString(source);
		int posSign = source.indexOf("[");
		while (posSign != -1) {
			int posEndSign = source.indexOf("]", posSign);
			ss.setSpan(new ForegroundColorSpan(color), posSign, posEndSign + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			posSign = source.indexOf("[", posEndSign);
		}
		text.setText(ss);
	}
	private void updateAnwser() {
		int point = 0;
		List<String> listAns = getRightAnswers(lineSub.text);
		// An entry equal to a numbered right answer gains a "_" prefix, which locks it against
		// later taps and shows it blue; points are recounted from all such entries on every press.
		// Removing and re-adding at i keeps the size, so the index loop stays valid.
		for (int i = 0; i < adapter.listWords.size(); i++) {
			String ans = adapter.listWords.get(i);
			// A word scored by an earlier tap still counts.
			if (ans.startsWith("_")) {
				point++;
			} else if (listAns.contains(ans)) {
				point++;
				adapter.listWords.remove(i);
				ans = "_" + ans;
				adapter.listWords.add(i, ans);
			}
		}
		adapter.notifyDataSetChanged();
		txtSub.setText(showAnswers(lineSub.text));
		showHighlightBlanks(txtSub, Color.BLUE);
		// show point
		txtPoint.setText("You got " + point + (point > 1 ? " points" : " point"));
		txtPoint.setVisibility(View.VISIBLE);
	}
	/**
	 * Colors each bracketed word and then strips the brackets, e.g. "a [b] c" becomes "a b c" with
	 * "b" colored.
	 */
	public static SpannableString visibleWords(String lyricOfWords, int color) {
		SpannableString ss = new SpannableString(lyricOfWords);
		int posSign = lyricOfWords.indexOf("[");
		while (posSign != -1) {
			int posEndSign = lyricOfWords.indexOf("]", posSign);
			ss.setSpan(new ForegroundColorSpan(color), posSign, posEndSign + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			posSign = lyricOfWords.indexOf("[", posEndSign);
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(ss);
		// Deletes from the end so positions still to be checked are not shifted; the builder moves
		// the color spans with the text.
		for (int i = builder.length() - 1; i >= 0; i--) {
			if (builder.charAt(i) == '[' || builder.charAt(i) == ']') {
				builder.delete(i, i + 1);
			}
		}
		return new SpannableString(builder);
	}
	@Override
	public void onClick(View v) {
		if (v == btnRepeat) {
			ytbActivity.playVideoAtPosition(0, lineSub.id);
		} else if (v == btnAnswer) {
			updateAnwser();
		}
		else if (v == btnClose) {
			// Needs a listener registered through setListener first.
			dialogListener.onDialogListener(13, 13, null);
		}
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup v = (ViewGroup)inflater.inflate(R.layout.pratice_listening, container, false);
		super.onCreateView(inflater, v, savedInstanceState);
		
		ytbActivity = (YoutubeActivity)getActivity();
		initView(v);
		return v;
	}
	/*
	 * Show grid view include blank fill word
	 */
	public void setGridHints(List<String> listWordsHints) {
		if (numMaxBlank == 0) {
			// if line sub have no blank, return
			return;
		}
		// Answers go in first, so every answer is in the grid whatever hints are given.
		List<String> listWords = new ArrayList<String>();
		// add all words of array
		listWords.addAll(getVocaFromText(lineSub.text));
		// shuffle the hints and fill the list up to the grid limit
		long currentNano = System.nanoTime();
		// Shuffles the caller's list in place, then adds hints not already present until the cap;
		// with two answers and ten distinct other hints, six are added.
		Collections.shuffle(listWordsHints, new Random(currentNano));
		for (int i = 0; i < listWordsHints.size() && listWords.size() < MAX_NUM_WORDS_GRID; i++) {
			if (!listWords.contains(listWordsHints.get(i))) {// if listwords does not have word
				listWords.add(listWordsHints.get(i));
			}
		}
		// mix the list again
		currentNano = System.nanoTime();
		Collections.shuffle(listWords, new Random(currentNano));
		// add list to grid view
		adapter = new ImageAdapter(this, getActivity(), listWords);
		gvWords.setAdapter(adapter);
	}
	public void setListener(OnDialogControlListener onDialogControlListener) {
		this.dialogListener = onDialogControlListener;
	}
	/**
	 * Numbers each bracketed word in order, e.g. "I [like] [cats]" becomes "I [1.like] [2.cats]";
	 * null or empty input gives "".
	 */
	public String showAnswers(String source) {

		if (StringUtil.isNullOrEmpty(source)) {
			return "";
		}

		int id = 1;
		int posSign = source.indexOf("[");
		while (posSign != -1) {
			int posEndSign = source.indexOf("]", posSign);

			// Replacing only in the tail that starts at "[" hits the bracketed word rather than an
			// identical word earlier in the line; quoting keeps regex characters in the word
			// literal.
			String sub1 = source.substring(0, posSign);
			String sub2 = source.substring(posSign, source.length());
			sub2 = sub2.replaceFirst(
					Pattern.quote(source.substring(posSign + 1, posEndSign)), Matcher.quoteReplacement(id + "."
							+ source.substring(posSign + 1, posEndSign)));
			source = sub1 + sub2;

			posEndSign = source.indexOf("]", posSign);
			posSign = source.indexOf("[", posEndSign);
			id++;
		}

		return source;
	}
	/*
	 * Show text including blank.
	 */
	public String showBlanks(String source) {
		if (StringUtil.isNullOrEmpty(source)) {//check null
			return "";
		}
		int posSign = source.indexOf("[");
		// calculate the number of blanks
		numMaxBlank = 0;
		while (posSign != -1) {// go through the line sub
			int posEndSign = source.indexOf("]", posSign);
			// divide string into 2 substrings
			String sub1 = source.substring(0, posSign);
			String sub2 = source.substring(posSign, source.length());
			sub2 = sub2.replaceFirst(Pattern.quote(source.substring(posSign + 1, posEndSign)),
					blankPlaceholder(numMaxBlank + 1));
			source = sub1 + sub2;
			// get next word
			posEndSign = source.indexOf("]", posSign);
			posSign = source.indexOf("[", posEndSign);
			numMaxBlank++;
		}
		return source;
	}
	public void updateData(TextTrackImpl.Line lineSub) {
		this.lineSub = lineSub;
		tempText = lineSub.text;
		// showBlanks must run before the check below, because it sets numMaxBlank.
		txtSub.setText(showBlanks(tempText));
		// show elements, hide them again if there is no blank
		txtTitle.setVisibility(View.VISIBLE);
		gvWords.setVisibility(View.VISIBLE);
		btnAnswer.setVisibility(View.VISIBLE);
		if (numMaxBlank == 0) {
			txtTitle.setVisibility(View.GONE);
			gvWords.setVisibility(View.GONE);
			btnAnswer.setVisibility(View.GONE);
		}
		showHighlightBlanks(txtSub, Color.RED);
		txtResult.setVisibility(View.GONE);
		txtPoint.setVisibility(View.GONE);
	}

	/**
	 * Toggles one grid word between plain and numbered by pick order; the position is fixed when
	 * the button is bound.
	 */
	static class WordClickListener implements View.OnClickListener {
		final ImageAdapter adapter;

		WordClickListener(ImageAdapter adapter, final int position) {
			this.adapter = adapter;
			this.position = position;
		}

		final int position;

		@Override
		public void onClick(View v) {
			String text = adapter.listWords.get(position);
			// Scored words stay.
			if (text.startsWith("_")) {
				return;
			}
			// A number and a '.' mark a word that is already picked.
			int removed = pickNumber(text);
			// E.g. with "1.like", "2.cats", "3.dog", tapping "2.cats" gives back "cats", lowers
			// the count to 2 and turns "3.dog" into "2.dog".
			if (removed > 0) {// if this text added
				text = text.substring(text.indexOf('.') + 1, text.length());	//cut "1." off the word
				adapter.selectedCount--;
				// later picks move down by one so the numbering stays unique
				for (int i = 0; i < adapter.listWords.size(); i++) {
					String word = adapter.listWords.get(i);
					int number = pickNumber(word);
					if (i != position && number > removed) {
						adapter.listWords.set(i, (number - 1) + word.substring(word.indexOf('.')));
					}
				}
			}
			else
			{				
				// Once every blank has a pick, taps on plain words are ignored, and the count is
				// clamped so it never exceeds the blank total.
				if (adapter.listening.numMaxBlank <= adapter.selectedCount) {
					adapter.selectedCount = adapter.listening.numMaxBlank;
					return;
				}
				// increase selected count
				adapter.selectedCount++;
				// add selected count at first of text
				text = adapter.selectedCount + "." + text;
			}

			// update value to gridview
			adapter.listWords.remove(position);
			adapter.listWords.add(position, text);
			// notify changed
			adapter.notifyDataSetChanged();
		}

		/**
		 * Reads the number before the first '.', e.g. "2.cats" gives 2; no dot, a dot at index 0
		 * or a non-numeric prefix gives -1.
		 */
		private static int pickNumber(String word) {
			int dot = word.indexOf('.');
			if (dot <= 0) {
				return -1;
			}
			try {
				return Integer.parseInt(word.substring(0, dot));
			} catch (NumberFormatException e) {
				return -1;
			}
		}
	}

	/*
	 * Define class to present words into Grid view 
	 */
	static class ImageAdapter extends BaseAdapter {
		final FragmentPracticeListening listening;

		public ImageAdapter(FragmentPracticeListening listening, Context c, List listWords) {
			this.listening = listening;
			this.context = c;
			this.listWords = listWords;
		}
		private Context context;

		/**
		 * The list built in setGridHints, edited in place by the word listener and the answer
		 * button.
		 */
		List<String> listWords;

		protected int selectedCount;

		@Override
		public int getCount() {
			return listWords.size();
		}

		@Override
		public Object getItem(int position) {
			return listWords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Button button;
			if (convertView == null) {
				button = new Button(context);
			} else {
				button = (Button) convertView;
			}

			String text = listWords.get(position);
			button.setText(text);
			// Scored entries show blue without their leading "_"; picked entries, which contain a
			// '.', show red, and others black.
			if (text.contains("_")) {
				button.setTextColor(Color.BLUE);
				button.setText(text.substring(1));
			}
			else
			{
				int textColor = text.contains(".") ? Color.RED : Color.BLACK;
				button.setTextColor(textColor);
			}

			// A fresh listener on each bind, because a recycled button may now show a different
			// position.
			button.setOnClickListener(new WordClickListener(this, position));
			return button;
		}
	}
}
