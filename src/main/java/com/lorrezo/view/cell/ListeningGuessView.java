/*
 * Shows a listening exercise: a title, a result text, a grid of word buttons and repeat, answer
 * and close buttons that report action codes to an OnSubtitleActionListener. generateQuestion
 * takes a full text track, and setGridHints builds the grid. It puts the words in square brackets
 * in the current line's text first, fills up to twelve entries with other shuffled words from the
 * track, then shuffles the whole list. An inner adapter draws each entry as a Button whose text
 * colour depends on marker characters in the word.
 */
package com.lorrezo.view.cell;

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

import com.lorrezo.R;
import com.lorrezo.dto.TextTrackImpl;
import com.lorrezo.dto.TextTrackImpl.Line;
import com.lorrezo.listener.OnSubtitleActionListener;
import com.lorrezo.utils.KunKunUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ListeningGuessView extends LinearLayout implements View.OnClickListener {
	/**
	 * Upper bound for the filler loop in setGridHints; bracketed words are always kept, so a line
	 * with more than twelve of them yields a longer grid with no fillers.
	 */
	private static final int MAX_NUM_WORDS_GRID = 12;
	public static final int NOT_CHOOSE_WORD_ANYMORE = 1;

	protected OnSubtitleActionListener listener;

	private LinearLayout llItemView;

	private Button btnClose, btnRepeat;
	public Button btnAnswer;
	private GridView gvWords;
	private TextView txtTitle, txtResult;
	private ImageAdapter adapter;

	private TextTrackImpl fullTextTract;
	private Line lineSub;

	public ListeningGuessView(Context context) {
		super(context);
		initView(context);
	}

	public ListeningGuessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		llItemView = (LinearLayout) inflater.inflate(R.layout.w_note_search, this);
		this.txtTitle = (TextView) llItemView.findViewById(R.id.txtTitle);
		this.txtResult = (TextView) llItemView.findViewById(R.id.txtResult);

		this.gvWords = (GridView) llItemView.findViewById(R.id.gvWords);

		this.btnRepeat = (Button) llItemView.findViewById(R.id.btnRepeat);
		KunKunUtils.setColorButtonOval((Button) btnRepeat, getContext().getResources().getColor(R.color.color_blue_500));
		this.btnRepeat.setOnClickListener(this);

		this.btnAnswer = (Button) llItemView.findViewById(R.id.btnAnswer);
		KunKunUtils.setColorButtonOval((Button) btnAnswer, getContext().getResources().getColor(R.color.color_orange_200));
		this.btnAnswer.setOnClickListener(this);

		this.btnClose = (Button) llItemView.findViewById(R.id.btnClose);
		this.btnClose.setOnClickListener(this);
	}

	public void setListener(OnSubtitleActionListener listener) {
		this.listener = listener;
	}

	public void updateData(Line line) {
	}

	/**
	 * Stores the track and builds the grid from every word the track lists.
	 */
	public void generateQuestion(TextTrackImpl fullTextTract) {
		this.fullTextTract = fullTextTract;
		List<String> words = fullTextTract.listWords();
		setGridHints(words);
	}

	@Override
	public void onClick(View v) {
		if (v == this.btnRepeat) {
			// 8: repeat the current line
			this.listener.onActionClick(8, lineSub.id);
		} else if (v == this.btnAnswer) {
		} else if (v == this.btnClose) {
			// 12: close the view
			this.listener.onActionClick(12, null);
		}
	}

	public void setFullTextTract(TextTrackImpl fullTextTract) {
		this.fullTextTract = fullTextTract;
	}

	/**
	 * Reads the current line from lineSub. Collections.shuffle reorders the caller's list in
	 * place, so the list passed in must be mutable and is left shuffled afterwards.
	 */
	public void setGridHints(List<String> words) {
		List<String> voca = getVocaFromText(lineSub.text);
		List<String> listWords = new ArrayList<String>();
		listWords.addAll(voca);
		// Get the words in the fulltext
		long seed = System.nanoTime();
		// Seeding from nanoTime gives a different filler order on each call.
		Collections.shuffle(words, new Random(seed));
		// Stops when the twelve-entry cap is reached or the words run out; contains skips a word
		// already present, so duplicates in the track or repeats of a bracketed word are not added
		// twice.
		for (int i = 0; i < words.size() && listWords.size() < MAX_NUM_WORDS_GRID; i++) {
			if (!listWords.contains(words.get(i))) {
				listWords.add(words.get(i));
			}
		}

		long secondSeed = System.nanoTime();
		// A second shuffle mixes the bracketed words in among the fillers so they do not always
		// sit at the front of the grid.
		Collections.shuffle(listWords, new Random(secondSeed));
		adapter = new ImageAdapter(getContext(), listWords);
		gvWords.setAdapter(adapter);
	}

	/**
	 * Adapter over the chosen word list that renders each entry as a Button.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;

		private List<String> listWords;
		protected int lastPosition;

		/**
		 * Keeps a reference to the list built in setGridHints rather than a copy.
		 */
		public ImageAdapter(Context c, List words) {
			context = c;
			this.listWords = words;
		}

		public int getCount() {
			return this.listWords.size();
		}

		public Object getItem(int position) {
			return this.listWords.get(position);
		}

		/**
		 * Every position reports id 0.
		 */
		public long getItemId(int position) {
			return 0;
		}

		// create a new Button for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			final Button btWord;
			// Reuses a recycled view by casting it back to the Button created here.
			if (convertView == null) {
				btWord = new Button(context);
			} else {
				btWord = (Button) convertView;
			}
			String word = this.listWords.get(position);
			btWord.setText(word);
			// The underscore test runs first, so a word with both marks is blue. The first
			// character is dropped from the label, so "_word" is shown as "word".
			if (word.contains("_")) {
				btWord.setTextColor(Color.BLUE);
				btWord.setText(word.substring(1));
			} else if (word.contains(".")) {
				// Words containing a dot but no underscore are red; all others are black.
				btWord.setTextColor(Color.RED);
			} else {
				btWord.setTextColor(Color.BLACK);
			}

			btWord.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			return btWord;
		}

	}

	/**
	 * Collects the text between each "[" and the next "]", so "I [like] the [sea]" gives ["like",
	 * "sea"]. Every "[" needs a later "]": without one, indexOf returns -1 and substring throws. A
	 * null string throws NullPointerException.
	 */
	public static List<String> getVocaFromText(String str) {
		List<String> result = new ArrayList<String>();
		int indexStart = -1;
		int indexEnd = -1;
		indexStart = str.indexOf("[");
		while (indexStart != -1) {
			indexEnd = str.indexOf("]", indexStart);
			result.add(str.substring(indexStart + 1, indexEnd));
			// Resumes the search at the closing bracket, so the next pair is found after the
			// current one and text inside is not searched again.
			indexStart = str.indexOf("[", indexEnd);
		}
		return result;
	}
}
