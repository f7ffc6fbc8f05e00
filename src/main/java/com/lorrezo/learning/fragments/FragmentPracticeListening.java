/*
 * Runs a fill-in-the-blank listening exercise over one subtitle line whose answer words are
 * written in square brackets. updateData stores the line, swaps each bracketed word for a numbered
 * blank and counts the blanks. setGridHints then fills the word grid, and the answer button scores
 * the user's numbered picks against the bracketed words. onCreateView must run before updateData,
 * and updateData before setGridHints.
 */
package com.lorrezo.learning.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrezo.R;
import com.lorrezo.dto.TextTrackImpl$Line;
import com.lorrezo.listener.OnDialogControlListener;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.StringUtil;
import com.lorrezo.utils.ui.TextViewWordOnTab;
import com.lorrezo.view.YoutubeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentPracticeListening extends Fragment implements
		View.OnClickListener {
	/**
	 * Caps the filler words in the hint grid; answer words are all added even if they alone reach
	 * or pass this size.
	 */
	private static final int MAX_NUM_WORDS_GRID = 8;

	private Button btnRepeat;
	public Button btnAnswer;
	private Button btnClose;
	private GridView gvWords;
	/**
	 * Number of blanks in the current line, set by showBlanks; the adapter's click handler uses it
	 * as the limit on chosen words.
	 */
	int numMaxBlank = 0;
	protected OnDialogControlListener dialogListener;

	private TextView txtResult;
	private TextView txtPoint;
	private TextView txtTitle;
	public TextViewWordOnTab txtSub;
	private TextTrackImpl$Line lineSub;
	private String tempText;
	private FragmentPracticeListening$ImageAdapter adapter;
	private YoutubeActivity ytbActivity;
	public static final int NOT_CHOOSE_WORD_ANYMORE = 1;

	protected static String formatBlank(int numbering) {
		String blank = "__" + numbering + "__";
		return blank;
	}

	public static FragmentPracticeListening getInstance(Bundle args) {
		FragmentPracticeListening f = new FragmentPracticeListening();
		f.setArguments(args);
		return f;
	}

	/**
	 * Numbers the bracketed words in order, so "a [cat] and [dog]" yields "1.cat" and "2.dog", the
	 * same form the grid gives chosen words. Each '[' needs a later ']', or substring receives -1
	 * and throws.
	 */
	public static List<String> getRightAnswers(String text) {
		List<String> rightAnswers = new ArrayList<String>();
		int startIndex = text.indexOf("[");
		int currentNumbering = 1;
		while (startIndex != -1) {
			int endIndex = text.indexOf("]", startIndex);
			rightAnswers.add(currentNumbering
					+ "."
					+ text.substring(startIndex + 1, endIndex));
			startIndex = text.indexOf("[", endIndex);

			++currentNumbering;
		}
		return rightAnswers;
	}

	/**
	 * Same scan as getRightAnswers but without numbering, giving the plain words that seed the
	 * grid.
	 */
	public static List<String> getVocaFromText(String text) {
		List<String> vocabulary = new ArrayList<String>();
		int startIndex = text.indexOf("[");
		while (startIndex != -1) {
			int endIndex = text.indexOf("]", startIndex);
			vocabulary.add(text.substring(startIndex + 1, endIndex));
			startIndex = text.indexOf("[", endIndex);
		}
		return vocabulary;
	}

	private void initView(View view) {
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		txtSub = (TextViewWordOnTab) view.findViewById(R.id.txtSub);
		txtResult = (TextView) view.findViewById(R.id.txtResult);
		txtPoint = (TextView) view.findViewById(R.id.txtPoint);

		gvWords = (GridView) view.findViewById(R.id.gvWords);

		btnRepeat = (Button) view.findViewById(R.id.btnRepeat);
		btnRepeat.setOnClickListener(this);
		KunKunUtils.setColorButtonOval(btnRepeat,
				getResources().getColor(R.color.blue));
		btnAnswer = (Button) view.findViewById(R.id.btnAnwser);
		btnAnswer.setOnClickListener(this);
		KunKunUtils.setColorButtonOval(btnAnswer,
				getResources().getColor(R.color.red_));
		btnClose = (Button) view.findViewById(R.id.btnCancel);
		btnClose.setOnClickListener(this);
	}

	/**
	 * Colors each bracketed span, brackets included, over whatever text the view currently holds;
	 * the brackets themselves stay visible.
	 */
	public static void showHighlightBlanks(TextView txt, int color) {
		String text = txt.getText().toString();
		SpannableString spannedText = new SpannableString(text);

		int startIndex = text.indexOf("[");
		while (startIndex != -1) {
			int endIndex = text.indexOf("]", startIndex);
			spannedText.setSpan(new ForegroundColorSpan(color), startIndex,
					endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			startIndex = text.indexOf("[", endIndex);
		}
		txt.setText(spannedText);
	}

	private void updateAnwser() {
		int numCorrect = 0;
		List<String> rightAnswers = getRightAnswers(lineSub.text);
		String replaceStr;
		// Entries keep their index because each is removed and re-added at the same position; a
		// match such as "2.dog" becomes "_2.dog".
		for (int idx = 0; idx < adapter.listWords.size(); idx++) {
			String item = adapter.listWords.get(idx);
			// entries already marked right are compared without their marker
			if (item.startsWith("_")) {
				item = item.substring(1);
			}
			// Both sides use "number.word", so a word scores only when it was chosen for the blank
			// at its bracket position; "2.cat" does not match "1.cat".
			if (rightAnswers.contains(item)) {
				++numCorrect;
				adapter.listWords.remove(idx);
				replaceStr = "_" + item;
				adapter.listWords.add(idx, replaceStr);
			}
		}
		adapter.notifyDataSetChanged();
		// The line is redrawn with each bracket holding its numbered answer and highlighted in a
		// second color, then the score label is shown.
		txtSub.setText(showAnswers(lineSub.text));
		showHighlightBlanks(txtSub, Color.BLUE);
		txtPoint.setText("You got " + numCorrect
				+ ((numCorrect > 1) ? " points" : " point"));
		txtPoint.setVisibility(View.VISIBLE);
	}

	public static SpannableString visibleWords(String text, int color) {
		SpannableString spannedText = new SpannableString(text);
		int startIndex = text.indexOf("[");
		while (startIndex != -1) {
			int endIndex = text.indexOf("]", startIndex);
			spannedText.setSpan(new ForegroundColorSpan(color), startIndex,
					endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			startIndex = text.indexOf("[", endIndex);
		}
		spannedText.removeSpan("[");
		spannedText.removeSpan("]");
		return spannedText;
	}

	@Override
	public void onClick(View v) {
		if (v == btnRepeat) {
			ytbActivity.playVideoAtPosition(0, lineSub.id);
		} else if (v == btnAnswer) {
			updateAnwser();
		} else if (v == btnClose) {
			dialogListener.onDialogListener(13, 13, null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_practice_listening, container, false);
		ytbActivity = (YoutubeActivity) getActivity();
		initView(root);
		return root;
	}


	public void setGridHints(List<String> vocabulary) {
		// A line with no blanks gets no grid, and the existing adapter is left as it was.
		if (numMaxBlank == 0)
			return;
		List<String> gridHints = new ArrayList<String>();
		gridHints.addAll(getVocaFromText(lineSub.text));

		// fill the grid with other shuffled words until it is full
		long seed = System.nanoTime();
		// Shuffles the caller's list in place before the filler words are taken from it, so the
		// filler words differ between calls.
		Collections.shuffle(vocabulary, new Random(seed));
		for (int idx = 0; idx < vocabulary.size(); idx++) {
			if (gridHints.size() >= MAX_NUM_WORDS_GRID)
				break;
			String word = vocabulary.get(idx);
			// Skips words already present, so a vocabulary word is never added twice or next to an
			// identical answer word.
			if (gridHints.contains(word))
				continue;
			gridHints.add(word);
		}

		seed = System.nanoTime();
		Collections.shuffle(gridHints, new Random(seed));
		// A new adapter means numChosen starts again at zero for the new line.
		adapter = new FragmentPracticeListening$ImageAdapter(this,
				getActivity(), gridHints);
		gvWords.setAdapter(adapter);
	}

	public void setListener(OnDialogControlListener DialogListener) {
		this.dialogListener = DialogListener;
	}

	/**
	 * Turns each "[word]" into "[n.word]" in order; replaceFirst runs on the text from the '['
	 * onward, so its first match is the word just inside the bracket. Example: "a [cat] sat"
	 * becomes "a [1.cat] sat". Quoting keeps regex symbols in the word literal.
	 */
	public String showAnswers(String sentence) {
		if (StringUtil.isNullOrEmpty(sentence))
			return "";
		String result = sentence;
		int startIndex = sentence.indexOf("[");
		int currentNumbering = 1;
		while (startIndex != -1) {
			int endIndex = sentence.indexOf("]", startIndex);
			result = sentence.substring(0, startIndex)
					+ sentence.substring(startIndex).replaceFirst(
							Pattern.quote(sentence.substring(startIndex + 1, endIndex)),
							Matcher.quoteReplacement(currentNumbering
									+ "."
									+ sentence.substring(startIndex + 1,
											endIndex)));
			sentence = result;
			// The search resumes after this bracket's ']', so the inserted text is not scanned
			// again.
			startIndex = sentence.indexOf("]", startIndex);
			startIndex = sentence.indexOf("[", startIndex);
			++currentNumbering;
		}
		return result;
	}

	/**
	 * Works like showAnswers but writes a numbered blank in place of the word, resetting and then
	 * counting numMaxBlank: "a [cat] sat" becomes "a [__1__] sat" with one blank. Null or empty
	 * input returns an empty string and leaves numMaxBlank unchanged.
	 */
	public String showBlanks(String sentence) {
		if (StringUtil.isNullOrEmpty(sentence))
			return "";

		String result = sentence;
		int startIndex = sentence.indexOf("[");
		numMaxBlank = 0;
		while (startIndex != -1) {
			int endIndex = sentence.indexOf("]", startIndex);
			result = sentence.substring(0, startIndex)
					+ sentence.substring(startIndex).replaceFirst(
							Pattern.quote(sentence.substring(startIndex + 1, endIndex)),
							formatBlank(numMaxBlank + 1));
			sentence = result;
			startIndex = sentence.indexOf("]", startIndex);
			startIndex = sentence.indexOf("[", startIndex);
			++numMaxBlank;
		}
		return result;
	}

	public void updateData(TextTrackImpl$Line lineSub) {
		this.lineSub = lineSub;
		tempText = this.lineSub.text;
		// showBlanks has to run before the visibility check below, because it sets numMaxBlank.
		txtSub.setText(showBlanks(tempText));

		txtTitle.setVisibility(View.VISIBLE);
		gvWords.setVisibility(View.VISIBLE);
		btnAnswer.setVisibility(View.VISIBLE);

		// With no bracketed words there is nothing to answer, so the title, grid and answer button
		// are hidden.
		if (numMaxBlank == 0) {
			txtTitle.setVisibility(View.GONE);
			gvWords.setVisibility(View.GONE);
			btnAnswer.setVisibility(View.GONE);
		}

		showHighlightBlanks(txtSub, Color.RED);
		txtResult.setVisibility(View.GONE);
		txtPoint.setVisibility(View.GONE);
	}
}
