/*
 * Runs a fill-in-the-blanks listening exercise for one subtitle line whose answers are the words
 * in square brackets. updateData stores the line and shows it with numbered blanks, and it must
 * come before generateQuestion or setGridHints, which read the stored line to fill a grid of up to
 * twelve word buttons with its answers plus shuffled hint words. Taps on the grid number the picks
 * through WordClickListener, using the adapter's shared index and word list, and the answer button
 * scores those picks in place. Repeat and close taps go to the OnSubtitleActionListener as actions
 * 8, with the line id, and 12.
 */
package com.draledex.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.TextTrackImpl;
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.utils.KunKunUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class ListeningGuessView extends LinearLayout implements
		View.OnClickListener {

	protected OnSubtitleActionListener subtitleListener;

	public static final int NOT_CHOOSE_WORD_ANYMORE = 1;

	// View children

	private Button btnClose;
	private Button btnRepeat;
	public Button btnAnswer;
	private TextView txtTitle;
	private TextView txtResult;
	private GridView gvWords;

	private ImageAdapter adapter;
	TextTrackImpl.Line lineSub;
	private TextTrackImpl fullTextTract;

	private LinearLayout llItemView;

	private static final int MAX_NUM_WORDS_GRID = 12;

	public ListeningGuessView(Context context) {
		super(context);

		initView(context);
	}

	public ListeningGuessView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	/**
	 * Shows the line with its bracketed words as numbered blanks: "I [am] a [cat]" gives
	 * "I [__1__] a [__2__]".
	 */
	public void updateData(TextTrackImpl.Line lineSub) {
		this.lineSub = lineSub;
		String question = lineSub.text.trim();
		List<String> words = getVocaFromText(question);
		for (int i = 0; i < words.size(); i++) {
			// Pattern.quote makes the brackets literal, and each replaceFirst hits the leftmost
			// bracket not yet numbered, so a word that occurs twice gets two numbers in order.
			question = question.replaceFirst(Pattern.quote("[" + words.get(i) + "]"), "[__" + (i + 1) + "__]");
		}
		txtTitle.setText(question);
		txtResult.setText("");
	}

	// Collects the words written inside square brackets
	public static List<String> getVocaFromText(String text) {
		List<String> list = new ArrayList<String>();
		int index = text.indexOf("[");
		// Each '[' is matched with the next ']': for "a [b] c [d]" the list is b, d. An unclosed
		// bracket makes index2 -1, and substring then throws.
		while (index != -1) {
			int index2 = text.indexOf("]", index);
			list.add(text.substring(index + 1, index2));
			index = text.indexOf("[", index2);
		}
		return list;
	}

	private void initView(Context context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		llItemView = (LinearLayout) inflater.inflate(
				R.layout.w_note_search, this);

		txtTitle = (TextView) llItemView.findViewById(R.id.txtTitle);
		txtResult = (TextView) llItemView.findViewById(R.id.txtResult);

		gvWords = (GridView) llItemView.findViewById(R.id.gvWords);

		btnRepeat = (Button) llItemView.findViewById(R.id.btnRepeat);
		KunKunUtils.setColorButtonOval(btnRepeat,
				getContext().getResources().getColor(R.color.color_blue_500));
		btnRepeat.setOnClickListener(this);
		btnAnswer = (Button) llItemView.findViewById(R.id.btnAnswer);
		KunKunUtils.setColorButtonOval(btnAnswer,
				getContext().getResources().getColor(R.color.colorPrimary));
		btnAnswer.setOnClickListener(this);

		btnClose = (Button) llItemView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
	}

	public void generateQuestion(TextTrackImpl fullTextTract) {
		this.fullTextTract = fullTextTract;
		List<String> listWords = this.fullTextTract.listWords();
		setGridHints(listWords);
	}

	@Override
	public void onClick(View v) {
		int actionType = 0;
		Integer data = null;
		if (v == btnRepeat) {
			actionType = 8;
			data = lineSub.id;
		} else if (v == btnAnswer) {
			// A pick scores when its number is its blank's: "2.cat" for the second blank. Scored
			// picks get a "_" prefix, which the adapter shows in blue.
			int point = 0;
			List<String> answers = PracticeGrammarView.getRightAnswers(lineSub.text);
			for (int i = 0; i < adapter.listWords.size(); i++) {
				String word = adapter.listWords.get(i);
				// A word scored by an earlier tap still counts.
				if (word.startsWith("_")) {
					point++;
				} else if (answers.contains(word)) {
					point++;
					// The prefix keeps the word scored: WordClickListener ignores it, and a later
					// press counts it through the branch above without matching it again.
					adapter.listWords.set(i, "_" + word);
				}
			}
			adapter.notifyDataSetChanged();
			txtResult.setText("You got " + point + (point > 1 ? " points" : " point"));
			return;
		} else if (v == btnClose) {
			actionType = 12;
		} else {
			return;
		}

		// Only repeat and close reach this call. The listener must already be set, and data stays
		// null for close.
		subtitleListener.onActionClick(actionType, data);
	}

	public void setFullTextTract(TextTrackImpl fullTextTract) {
		this.fullTextTract = fullTextTract;
	}

	public void setGridHints(List<String> list) {
		List<String> listWords = new ArrayList<String>();
		// Add the words of the current line
		listWords.addAll(this.getVocaFromText(lineSub.text));
		// add hint words until the grid is full
		List<String> hintWords = list;
		// hintWords is the caller's list itself, so the shuffle reorders it in place. Answers were
		// added first so hints cannot crowd them out: with 3 blanks and 20 hints, the loop adds 9
		// distinct words not already in the grid; with 12 or more blanks it adds none.
		long seed = System.nanoTime();
		Collections.shuffle(hintWords, new Random(seed));
		int i = 0;
		while (i < hintWords.size() && listWords.size() < MAX_NUM_WORDS_GRID) {
			if (!listWords.contains(hintWords.get(i)))
				listWords.add(hintWords.get(i));
			i++;
		}

		// Random list word
		seed = System.nanoTime();
		// The answers still sit at the front, so this second shuffle mixes them in among the
		// hints.
		Collections.shuffle(listWords, new Random(seed));

		// A new adapter starts its pick count at zero, so earlier picks and scores are dropped.
		adapter = new ImageAdapter(this, getContext(), listWords);
		gvWords.setAdapter(adapter);

	}

	public void setListener(OnSubtitleActionListener listener) {
		this.subtitleListener = listener;
	}

	static class WordClickListener
		implements View.OnClickListener
	{
		final ImageAdapter adapter;
		final int position;

		WordClickListener(ImageAdapter adapter, int position)
		{
			this.adapter = adapter;
			this.position = position;
		}

		/**
		 * A tap picks the word as the next answer ("2.cat", shown red) or puts a picked word back.
		 * There are no more picks than blanks, and scored words stay.
		 */
		@Override
		public void onClick(View view)
		{
			String word = this.adapter.listWords.get(this.position);
			if (word.startsWith("_"))
				return;
			if (word.matches("\\d+\\..*"))
			{
				// Picked numbers stay contiguous. With 1.am, 2.cat and 3.dog, tapping 2.cat
				// restores cat, renames 3.dog to 2.dog and drops index from 3 to 2, so the next
				// pick is numbered 3.
				int picked = Integer.parseInt(word.substring(0, word.indexOf('.')));
				this.adapter.listWords.set(this.position, word.substring(word.indexOf('.') + 1));
				for (int i = 0; i < this.adapter.listWords.size(); i++)
				{
					String other = this.adapter.listWords.get(i);
					if (!other.matches("\\d+\\..*"))
						continue;
					int number = Integer.parseInt(other.substring(0, other.indexOf('.')));
					if (number > picked)
						this.adapter.listWords.set(i, (number - 1) + "." + other.substring(other.indexOf('.') + 1));
				}
				this.adapter.index--;
			}
			else if (this.adapter.index < ListeningGuessView.getVocaFromText(this.adapter.guessView.lineSub.text).size())
			{
				// Incrementing first makes the first pick number 1. With two blanks, a third fresh
				// tap fails the check above and leaves the word unchanged.
				this.adapter.index++;
				this.adapter.listWords.set(this.position, this.adapter.index + "." + word);
			}
			this.adapter.notifyDataSetChanged();
		}
	}

	public static class ImageAdapter extends BaseAdapter
	{
		private Context context;
		/** Words picked so far; the next pick takes the next number. */
		protected int index;
		/**
		 * Shared with the view's answer check. Entries are plain words, "n.word" picks, or
		 * "_"-prefixed scored words.
		 */
		List<String> listWords;
		final ListeningGuessView guessView;

		public ImageAdapter(ListeningGuessView view, Context context, List listWords)
		{
			this.guessView = view;
			this.context = context;
			this.listWords = listWords;
		}

		@Override
		public int getCount()
		{
			return this.listWords.size();
		}

		@Override
		public Object getItem(int position)
		{
			return this.guessView.getChildAt(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0L;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Button button;
			if (convertView == null)
				button = new Button(this.context);
			else
				button = (Button)convertView;
			// A scored entry shows blue with its first character cut, so "_2.cat" reads "2.cat";
			// the test uses contains, so any word holding an underscore takes this branch. Picks
			// show red, plain words black.
			String word = this.listWords.get(position);
			button.setText(word);
			if (word.contains("_"))
			{
				button.setTextColor(Color.BLUE);
				button.setText(word.substring(1));
			}
			else if (word.contains("."))
				button.setTextColor(Color.RED);
			else
				button.setTextColor(Color.BLACK);
			// The listener is replaced on every bind because a recycled button may return at a
			// different position.
			button.setOnClickListener(new WordClickListener(this, position));
			return button;
		}
	}
}
