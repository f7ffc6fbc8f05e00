/*
 * A fill-in-the-blank grammar exercise for one subtitle line whose answers are marked as [word].
 * updateData turns each bracketed answer into a numbered blank and counts the blanks; setGridHints
 * must come after it, because it reads that count and the line to fill a grid of word buttons.
 * Tapping a grid word numbers it "k.word" for blank k, and tapping it again removes the number.
 * The answer button compares those numbered picks with the bracketed answers, marks the matches
 * and shows the score. The repeat and close buttons report to the listener, so setListener has to
 * be called before either is tapped.
 */
package com.draledex.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.draledex.listener.OnDialogControlListener;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ui.TextViewWordOnTab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PracticeGrammarView extends LinearLayout {
	/**
	 * Cap on grid size; it only limits the added hints, so the answers themselves are never
	 * dropped.
	 */
	private static final int MAX_NUM_WORDS_GRID = 8;
	public static final int NOT_CHOOSE_WORD_ANYMORE = 1;

	private LinearLayout llItemView;
	private TextView txtTitle;
	public TextViewWordOnTab txtSub;
	private TextView txtResult;
	private GridView gvWords;
	private Button btnRepeat;
	public Button btnAnswer;
	private Button btnClose;
	TextView txtPoint;
	TextTrackImpl.Line lineSub;
	private String tempText;
	ImageAdapter adapter;
	protected OnDialogControlListener dialogListener;

	/**
	 * blankTag(3) gives "__3__".
	 */
	protected static String blankTag(final int order) {
		return "__" + order + "__";
	}

	/**
	 * Answers come back numbered in the order they appear, in the same "k.word" form the grid uses
	 * for picks: "I [am] a [boy]" gives ["1.am", "2.boy"].
	 */
	public static List<String> getRightAnswers(final String textSub) {
		final List<String> answers = new ArrayList<String>();
		int start = textSub.indexOf("[");
		int order = 1;
		while (start != -1) {
			final int end = textSub.indexOf("]", start);
			final String answer = order + "." + textSub.substring(start + 1, end);
			answers.add(answer);

			start = textSub.indexOf("[", end);
			order++;
		}
		return answers;
	}

	/**
	 * Same scan as getRightAnswers but without numbers, so "I [am] a [boy]" gives ["am", "boy"].
	 */
	public static List<String> getVocaFromText(final String textSub) {
		final List<String> vocabularies = new ArrayList<String>();
		int start = textSub.indexOf("[");
		while (start != -1) {
			final int end = textSub.indexOf("]", start);
			final String answer = textSub.substring(start + 1, end);

			vocabularies.add(answer);

			start = textSub.indexOf("[", end);
		}
		return vocabularies;
	}

	public PracticeGrammarView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PracticeGrammarView(final Context context) {
		super(context);
		initView(context);
	}

	private void initView(final Context context) {
		final String infService = Context.LAYOUT_INFLATER_SERVICE;
		final LayoutInflater li = (LayoutInflater) context.getSystemService(infService);
		final int r = R.layout.view_word_grid;
		// Inflating with this view as root attaches the layout and returns this view itself, so
		// the cast to LinearLayout holds.
		llItemView = (LinearLayout) li.inflate(r, this);

		txtTitle = (TextView) llItemView.findViewById(R.id.txt_title);
		txtSub = (TextViewWordOnTab) llItemView.findViewById(R.id.txt_sub);
		txtResult = (TextView) llItemView.findViewById(R.id.txt_result);
		txtPoint = (TextView) llItemView.findViewById(R.id.txt_result_point);
		gvWords = (GridView) llItemView.findViewById(R.id.gv_words);

		btnRepeat = (Button) llItemView.findViewById(R.id.btn_repeat);
		KunKunUtils.setColorButtonOval(btnRepeat,
				getContext().getResources().getColor(R.color.blue));

		btnRepeat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				dialogListener.onDialogListener(0, 0,
						lineSub.id);
			}
		});

		btnAnswer = (Button) llItemView.findViewById(R.id.btn_answer);
		KunKunUtils.setColorButtonOval(btnAnswer,
				getContext().getResources().getColor(R.color.btn_answer_bg));
		btnAnswer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				int point = 0;
				// Picks and answers are both "k.word", so a grid entry scores only when the right
				// word sits on the right blank number.
				final List<String> answers = getRightAnswers(lineSub.text);
				for (int i = 0; i < adapter.listWords.size(); i++) {
					final String word = adapter.listWords.get(i);
					if (answers.contains(word)) {
						point += 1;
						// A scored entry gets a "_" prefix, which makes getView draw it in blue
						// and makes its click handler ignore further taps.
						adapter.listWords.remove(i);
						adapter.listWords.add(i, "_" + word);
					}

				}
				adapter.notifyDataSetChanged();
				// The text is rebuilt from the original line, which swaps the blanks for the
				// numbered answers before they are colored blue.
				txtSub.setText(showAnswers(lineSub.text));
				showHighlightBlanks(txtSub, Color.BLUE);
				// One point gives "You got 1 point", and two give "You got 2 points".
				txtPoint.setText("You got " + point + (point > 1 ? " points" : " point"));
				txtPoint.setVisibility(View.VISIBLE);
			}
		});

		btnClose = (Button) llItemView.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// This listener call passes no line id, unlike the repeat button.
				dialogListener.onDialogListener(13, 13, null);
			}
		});

	}

	public static void showHighlightBlanks(final TextView txtSub, final int color) {
		// color every [..] section of the text
		final String textSub = txtSub.getText().toString();
		final Spannable WordtoSpan = new SpannableString(textSub);

		int start = textSub.indexOf("[");
		while (start != -1) {
			final int end = textSub.indexOf("]", start);
			// The span runs from '[' through ']' inclusive, hence end + 1.
			WordtoSpan.setSpan(new ForegroundColorSpan(color), start, end + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = textSub.indexOf("[", end);
		}

		txtSub.setText(WordtoSpan);
	}

	private void updateText(final String text) {
	}

	public void setGridHints(final List<String> hints) {
		// When the line has no blanks, no adapter is created; updateData has already hidden the
		// grid and the answer button.
		if (numMaxBlank == 0) {
			return;
		}

		final List<String> lstWords = new ArrayList<String>();
		lstWords.addAll(getVocaFromText(lineSub.text));

		final long seed1 = System.nanoTime();
		// Collections.shuffle reorders the caller's list in place, so the hints list passed in
		// comes back shuffled.
		Collections.shuffle(hints, new Random(seed1));
		for (int i = 0; i < hints.size(); i++) {
			final String s = hints.get(i);
			if (lstWords.size() < MAX_NUM_WORDS_GRID) {
				// Hints that repeat an answer or an earlier hint are skipped, so the grid holds no
				// duplicates from this step.
				if (!lstWords.contains(s)) {
					lstWords.add(s);
				}
			} else {
				break;
			}
		}
		final long seed2 = System.nanoTime();
		// A second shuffle mixes the answers in among the hints, so they are not grouped at the
		// front.
		Collections.shuffle(lstWords, new Random(seed2));
		adapter = new ImageAdapter(getContext(), lstWords);
		gvWords.setAdapter(adapter);
	}

	public class ImageAdapter extends BaseAdapter {
		private Context context;
		List<String> listWords;
		/**
		 * Count of numbered picks, starting at 0 for each new adapter; it never goes above
		 * numMaxBlank.
		 */
		protected int selectedCount;

		// Constructor
		public ImageAdapter(final Context c, final List list) {
			context = c;
			listWords = list;
		}

		@Override
		public int getCount() {
			return listWords.size();
		}

		@Override
		public Object getItem(final int position) {
			return getChildAt(position);
		}

		@Override
		public long getItemId(final int position) {
			return 0;
		}

		// create a new Button for each item referenced by the Adapter
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			Button btn;
			if (convertView == null) { // if it's not recycled, create a new button
				btn = new Button(context);
			} else {
				btn = (Button) convertView;
			}

			final String s = listWords.get(position);
			btn.setText(s);
			// "_1.am" shows as "1.am" in blue; an unscored pick such as "1.am" is red, and a plain
			// word is black.
			if (s.contains("_")) {
				btn.setTextColor(Color.BLUE);
				btn.setText(s.substring(1));
			} else {
				btn.setTextColor(s.contains(".") ? Color.RED : Color.BLACK);
			}

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					final String string = listWords.get(position);
					String newText = "";
					// Scored words stay.
					if (string.startsWith("_")) {
						return;
					}
					// A leading digit and dot mark a current pick, and tapping it takes it back;
					// only single-digit numbers match.
					if (string.matches("\\d\\..*")) {
						newText = string.substring(2, string.length());
						// Later picks move down one so the order numbers stay consecutive.
						final int removed = string.charAt(0) - '0';
						for (int i = 0; i < listWords.size(); i++) {
							final String w = listWords.get(i);
							final int order = w.charAt(0) - '0';
							if (i != position && w.contains(".") && order > removed && order <= 9) {
								listWords.set(i, (order - 1) + w.substring(1));
							}
						}
						selectedCount--;
					} else {
						// Once every blank has a pick, further plain words are ignored until a
						// pick is taken back.
						if (selectedCount >= numMaxBlank) {
							selectedCount = numMaxBlank;
							return;
						}

						selectedCount++;
						// The new pick takes the next number, so with two picks made it becomes
						// "3.word".
						newText = selectedCount + "." + string;
					}
					// The entry is replaced at the same position, so the grid order stays the same
					// as the labels change.
					listWords.remove(position);
					listWords.add(position, newText);
					notifyDataSetChanged();
				}
			});
			return btn;
		}
	}

	public void setListener(final OnDialogControlListener listener) {
		dialogListener = listener;

	}

	/**
	 * Number of blanks in the current line, reset and counted by showBlanks.
	 */
	int numMaxBlank = 0;

	public String showAnswers(final String text) {
		if (StringUtil.isNullOrEmpty(text)) {
			return "";
		}
		int start = text.indexOf("[");
		int order = 1;
		String temporaryText = text;
		while (start != -1) {
			// temporaryText grows as numbers are inserted, so the search for the next '[' starts
			// after the ']' in the rewritten text.
			final int end = temporaryText.indexOf("]", start);
			// replaceFirst runs on the text from '[' onward, so it hits the bracketed copy of the
			// word and not an earlier one: "I [am] here" becomes "I [1.am] here".
			final String sub = temporaryText.substring(0, start)
					+ temporaryText.substring(start).replaceFirst(
							Pattern.quote(temporaryText.substring(start + 1, end)),
							Matcher.quoteReplacement(order + "."
									+ temporaryText.substring(start + 1, end)));
			temporaryText = sub;
			start = temporaryText.indexOf("[", temporaryText.indexOf("]", start));
			order++;
		}
		return temporaryText;
	}

	public String showBlanks(final String text) {
		if (StringUtil.isNullOrEmpty(text)) {
			return "";
		}

		int start = text.indexOf("[");
		numMaxBlank = 0;
		String temporaryText = text;
		while (start != -1) {
			final int end = temporaryText.indexOf("]", start);
			// Same rewrite as showAnswers but with a blank tag: "I [am] a [boy]" becomes "I
			// [__1__] a [__2__]" and numMaxBlank ends at 2.
			final String sub = temporaryText.substring(0, start)
					+ temporaryText.substring(start).replaceFirst(
							Pattern.quote(temporaryText.substring(start + 1, end)),
							blankTag(numMaxBlank + 1));
			temporaryText = sub;
			start = temporaryText.indexOf("[", temporaryText.indexOf("]", start));
			numMaxBlank++;
		}
		return temporaryText;
	}

	public void updateData(final TextTrackImpl.Line line) {
		lineSub = line;
		tempText = line.text;
		// showBlanks must run before the check below, since it sets numMaxBlank for this line.
		txtSub.setText(showBlanks(tempText));

		txtTitle.setVisibility(View.VISIBLE);
		gvWords.setVisibility(View.VISIBLE);
		btnAnswer.setVisibility(View.VISIBLE);
		if (numMaxBlank == 0) {
			txtTitle.setVisibility(View.GONE);
			gvWords.setVisibility(View.GONE);
			btnAnswer.setVisibility(View.GONE);
		}

		// The coloring reads back the text just set, so it has to come after setText.
		showHighlightBlanks(txtSub, Color.RED);
		txtResult.setVisibility(View.GONE);
		txtPoint.setVisibility(View.GONE);
	}
}
