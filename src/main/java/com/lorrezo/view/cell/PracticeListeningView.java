/*
 * Turns one subtitle line into a fill-in-the-blank listening exercise: each bracketed word becomes
 * a numbered blank, and a grid of candidate words lets the user assign words to blanks.
 * generateQuestion calls updateData, which rewrites the text through showBlanks and sets
 * numMaxBlank, then calls setGridHints, which fills the grid with the line's bracketed words plus
 * shuffled track vocabulary. Each grid entry keeps its state in its own text: "word" when free,
 * "n.word" when chosen for blank n, and a leading "_" once checked right. setFullTextTract and
 * setListener must run before the first line is shown, because updateData and the click handlers
 * read those fields.
 */
package com.lorrezo.view.cell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.lorrezo.utils.AnimateUtils;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.StringUtil;
import com.lorrezo.utils.ui.TextViewWordOnTab;
import com.lorrezo.view.YTBLearningActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PracticeListeningView extends LinearLayout implements OnClickListener {

	/**
	 * Target size of the word grid; setGridHints pads with extra vocabulary only up to this count,
	 * so a line with more bracketed words than this still gets all of them.
	 */
	private static final int MAX_NUM_WORDS_GRID = 8;

	private LinearLayout llItemView;
	public TextViewWordOnTab txtSub;
	private Button btnClose, btnRepeat;
	/**
	 * Number of blanks in the current line, recomputed by showBlanks; zero hides the quiz
	 * controls, and it caps how many grid words can be selected at once.
	 */
	int numMaxBlank = 0;
	protected OnSubtitleActionListener actionListener;
	public Button btnAnswer;
	private TextView txtResult;
	private TextView txtPoint;
	private ImageAdapter adapter;
	private String tempText;
	private TextView tvPrevious, tvNext;
	private TextView txtTitle;
	private GridView gvWords;
	private TextTrackImpl fullTextTract;

	/**
	 * The line currently shown; its id is used directly as its index into fullTextTract.getSubs()
	 * when moving to the previous or next line.
	 */
	private TextTrackImpl.Line lineSub;

	public PracticeListeningView(Context context) {
		super(context);
		initView(context);

	}

	public PracticeListeningView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) context.getSystemService(
				infService);
		// Inflating with this as root attaches the layout and returns this view itself, so
		// llItemView is this LinearLayout and the lookups below search its children.
		llItemView = (LinearLayout) li
				.inflate(R.layout.view_cell_practice, this);
		// txtTitle
		txtTitle = (TextView) llItemView
				.findViewById(R.id.txt_question);
		// txtSub
		txtSub = (TextViewWordOnTab) llItemView.findViewById(R.id.txt_sub);

		txtResult = (TextView) llItemView.findViewById(R.id.tv_result);
		txtPoint = (TextView) llItemView.findViewById(R.id.tv_point);
		txtResult = (TextView) llItemView.findViewById(R.id.tv_result);
		gvWords = (GridView) llItemView.findViewById(R.id.gv_choices);

		tvPrevious = (TextView) llItemView.findViewById(R.id.tv_previous);
		tvPrevious.setOnClickListener(this);
		tvNext = (TextView) llItemView.findViewById(R.id.tv_next);
		tvNext.setOnClickListener(this);

		btnRepeat = (Button) llItemView.findViewById(R.id.btn_repeat);
		KunKunUtils.setColorButtonOval(
				btnRepeat,
				getContext().getResources()
						.getColor(R.color.colorItemBackground));
		btnRepeat.setOnClickListener(this);

		btnAnswer = (Button) llItemView.findViewById(R.id.btn_answer);
		KunKunUtils.setColorButtonOval(btnAnswer,
				getContext().getResources().getColor(R.color.colorPrimary));
		btnAnswer.setOnClickListener(this);

		btnClose = (Button) llItemView.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);

	}

	/**
	 * Picks the subtitle text color from the night_mode preference, which defaults to false.
	 */
	private void setNightMode() {
		boolean nightMode = (Boolean) KunKunUtils.getValuePreference(
				"night_mode", false);
		if (nightMode) {
			txtSub.setTextColor(getResources().getColor(R.color.text_night));

		} else {
			txtSub.setTextColor(getResources().getColor(R.color.text_white));

		}
	}

	/**
	 * Colors every span from a "[" through its matching "]" in the view's current text, brackets
	 * included, and puts the styled text back into the view; updateData calls it with red for
	 * blanks and updateAnwser with blue for answers. Each search for the next "[" resumes at the
	 * previous "]", so "a [b] c [d]" gets two spans covering "[b]" and "[d]".
	 */
	public static void showHighlightBlanks(TextView txtTitle2, int color) {
		String stringAllAnswers = txtTitle2.getText().toString();
		Spannable spannAnswers = new SpannableString(stringAllAnswers);

		int begin = stringAllAnswers.indexOf("[");
		while (begin != -1) {
			int end = stringAllAnswers.indexOf("]", begin);
			spannAnswers.setSpan(new ForegroundColorSpan(color), begin,
					end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			begin = stringAllAnswers.indexOf("[", end);
		}
		txtTitle2.setText(spannAnswers);
	}

	/**
	 * Builds the same bracket-to-bracket colored spans as showHighlightBlanks but returns them on
	 * a new SpannableString instead of writing to a view.
	 */
	public static SpannableString visibleWords(String str, int color) {
		SpannableString spannWords = new SpannableString(str);

		int begin = str.indexOf("[");
		while (begin != -1) {
			int end = str.indexOf("]", begin);
			spannWords.setSpan(new ForegroundColorSpan(color), begin,
					end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			begin = str.indexOf("[", end);
		}
		spannWords.removeSpan("[");
		spannWords.removeSpan("]");
		return spannWords;
	}

	/**
	 * Scores the current choices: an entry counts as right only when its "n.word" text equals the
	 * word at bracket n. For "I [love] [you]" the right answers are "1.love" and "2.you", so
	 * picking "you" first (giving "1.you") scores nothing for it. Right entries become "_n.word"
	 * so the adapter paints them blue, and the leading "_" is stripped before comparing so a
	 * second press recounts them.
	 */
	private void updateAnwser() {
		// get list rightanswer
		List<String> listRightAnswer = getRightAnswers(lineSub.text);
		// Rebuilt from zero on each press and passed to updateListeningPoint; the listener must be
		// a YTBLearningActivity for that cast to succeed.
		int countRight = 0;
		for (int i = 0; i < adapter.listWords.size(); i++) {
			String word = adapter.listWords.get(i);
			// entries already marked right are compared without their marker
			if (word.startsWith("_")) {
				word = word.substring(1);
			}
			// mark right choices so they are shown in blue
			if (listRightAnswer.contains(word)) {
				countRight++;
				// Replacing at the same index keeps the grid order and leaves i valid for the rest
				// of the loop.
				adapter.listWords.remove(i);

				String wordAsAnswer = "_" + word;
				adapter.listWords.add(i, wordAsAnswer);
			}
		}
		adapter.notifyDataSetChanged();
		// show answers
		txtSub.setText(showAnswers(lineSub.text));
		// Runs after setText so the blue spans land on the revealed "[1.love]" text rather than on
		// the old blanks.
		showHighlightBlanks(txtSub, Color.BLUE);
		// update score
		txtPoint.setText("You got " + countRight
				+ ((countRight > 1) ? " points" : " point"));
		((YTBLearningActivity) actionListener).updateListeningPoint(countRight);
		txtPoint.setVisibility(View.VISIBLE);
	}

	// animation
	public void animateButtonListening() {
		// The listener is cast to Activity to run the shake, so this needs a listener that is an
		// Activity.
		AnimateUtils.shakeAnimation((Activity) actionListener, btnRepeat);
	}

	/**
	 * Order matters: updateData sets lineSub and numMaxBlank, which setGridHints reads to decide
	 * whether to build a grid and which words it must contain.
	 */
	public void generateQuestion(TextTrackImpl.Line line) {

		// update data
		updateData(line);
		// set word grid
		List<String> tempListVocabulary = fullTextTract.listWords();
		setGridHints(tempListVocabulary);
	}

	@Override
	public void onClick(View v) {

		// Each button forwards a numeric action code to the listener; the previous and next links
		// send 16 before checking the boundary, so the listener gets it even when the view stays
		// on the same line.
		if (v == btnRepeat) {
			actionListener.onActionClick(8, lineSub.id);
		} else if (v == btnAnswer) {
			updateAnwser();
		} else if (v == btnClose) {
			actionListener.onActionClick(12, lineSub.id);
		} else if (v == tvPrevious) {
			actionListener.onActionClick(16, null);
			// show new sub listening
			if (lineSub.id == 0) {

				tvPrevious.setTextColor(getResources().getColor(
						R.color.holo_gray_transparent));
				return;
			}
			// enable button previous
			tvPrevious.setVisibility(View.VISIBLE);
			// Relies on ids matching list positions: line id 5 steps to getSubs().get(4).
			lineSub = fullTextTract.getSubs().get(lineSub.id - 1);
			generateQuestion(lineSub);

		} else if (v == tvNext) {
			actionListener.onActionClick(16, null);
			// On the last line the link is only dimmed and no new question is generated.
			if (lineSub.id == fullTextTract.getSubs().size() - 1) {
				tvNext.setTextColor(getResources().getColor(
						R.color.holo_gray_transparent));
				return;
			}
			// enable itemNext
			tvNext.setVisibility(View.VISIBLE);
			lineSub = fullTextTract.getSubs().get(lineSub.id + 1);
			generateQuestion(lineSub);
		}

	}

	public void setFullTextTract(TextTrackImpl fullTextTract) {
		this.fullTextTract = fullTextTract;
	}

	/**
	 * Builds a fresh adapter each time, so selectedCount and the "n." prefixes start over for the
	 * new line. When the line has no blanks the old adapter stays attached, but updateData has
	 * hidden the grid.
	 */
	public void setGridHints(List<String> listVocabulary) {

		// no blanks, nothing to choose
		if (this.numMaxBlank == 0)
		{
			return;
		}
		// The line's own bracketed words go in first so every right word is in the grid;
		// duplicates among them are kept.
		List<String> listWord = new ArrayList<String>();
		// add word in text to listword
		listWord.addAll(getVocaFromText(lineSub.text));

		// fill up with other random words
		long seed = System.nanoTime();
		// Shuffles the list it is given in place, then adds distinct words not yet present until
		// the grid holds MAX_NUM_WORDS_GRID entries or the vocabulary runs out; with 3 blanks and
		// a large vocabulary, 5 extra words are added.
		Collections.shuffle(listVocabulary, new Random(seed));
		for (int i = 0; i < listVocabulary.size()
				&& listWord.size() < MAX_NUM_WORDS_GRID; i++) {
			if (!listWord.contains(listVocabulary.get(i))) {
				listWord.add(listVocabulary.get(i));
			}
		}
		// random
		long seed2 = System.nanoTime();
		// A second shuffle mixes the right words in among the fillers so they are not always the
		// first buttons.
		Collections.shuffle(listWord, new Random(seed2));
		// show grid
		adapter = new ImageAdapter(getContext(), listWord);
		gvWords.setAdapter(adapter);
	}

	/**
	 * Placeholder for blank number n, e.g. 3 gives "__3__".
	 */
	protected static String blankMarker(int number) {
		return "__" + number + "__";
	}

	public void setListener(OnSubtitleActionListener eventListener) {
		actionListener = eventListener;
	}

	/**
	 * Returns the text between each "[" and the next "]", in order and without numbering; "I
	 * [love] [you]" gives [love, you].
	 */
	public static List<String> getVocaFromText(String str1) {
		List<String> list = new ArrayList<String>();
		int begin = str1.indexOf("[");
		while (begin != -1) {
			int end = str1.indexOf("]", begin);
			list.add(str1.substring(begin + 1, end));

			begin = str1.indexOf("[", end);

		}
		return list;
	}

	/**
	 * Same scan as getVocaFromText but prefixes each word with its 1-based blank number, matching
	 * the "n.word" form the grid uses: "I [love] [you]" gives [1.love, 2.you].
	 */
	public static List<String> getRightAnswers(String str1) {
		List<String> list = new ArrayList<String>();
		int begin = str1.indexOf("[");
		int numberIndex = 1;
		while (begin != -1) {
			int end = str1.indexOf("]", begin);
			list.add(numberIndex + "." + str1.substring(begin + 1, end));

			begin = str1.indexOf("[", end);
			numberIndex++;
		}
		return list;
	}

	/**
	 * Adapter behind the word grid; its listWords list is also rewritten by updateAnwser, and each
	 * button's label and color come from the markers in its entry.
	 */
	public class ImageAdapter extends BaseAdapter {
		/**
		 * Number of entries currently holding an "n." selection; clicks never let it pass
		 * numMaxBlank.
		 */
		protected int selectedCount;
		private Context context;
		List<String> listWords;

		public ImageAdapter(Context context, List listWord) {

			this.context = context;
			this.listWords = listWord;
		}

		@Override
		public int getCount() {
			int count = listWords.size();
			return count;
		}

		@Override
		public Object getItem(int position) {
			return listWords.get(position);
		}

		/**
		 * True when some entry starts with "n."; entries marked with a leading "_" never match, so
		 * their numbers count as free.
		 */
		private boolean isNumberUsed(int number) {
			for (String w : listWords) {
				if (w.startsWith(number + ".")) {
					return true;
				}
			}
			return false;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			Button btn;
			// Reuses the button GridView passes back when there is one, then resets its text,
			// color and listener for this position.
			if (convertView == null) {

				btn = new Button(context);

			} else {
				btn = (Button) convertView;
			}

			String text = listWords.get(position);
			btn.setText(text);
			// An entry containing "_" is blue and shown without its first character; otherwise it
			// is red when it holds "." (a selected "n.word") and black when it does not.
			if (!text.contains("_")) {
				btn.setTextColor(text.contains(".") ? Color.RED : Color.BLACK);
			} else {
				btn.setTextColor(Color.BLUE);
				// strip the right-answer marker
				btn.setText(text.substring(1));
			}
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Reads the entry at click time rather than the text bound when the view was
					// built, so the toggle always acts on the current state.
					String word = listWords.get(position);
					// is deselected
					if (word.contains(".")) {
						// Deselecting strips everything up to the first ".", so "2.love" and a
						// checked "_2.love" both return to "love" and free number 2.
						word = word.substring(word.indexOf(".") + 1, word.length());
						// DECREMEMENT SELECT COOUNT
						selectedCount--;
					} else {
						// Once every blank has a word, further picks are ignored until one is
						// deselected.
						if (selectedCount >= numMaxBlank) {
							selectedCount = numMaxBlank;
							return;
						}
						// INCREMEMENT SELECTED COUNT
						selectedCount++;
						// Takes the lowest free number, so with "1.a" and "3.b" selected the next
						// pick becomes blank 2.
						int number = 1;
						while (isNumberUsed(number)) {
							number++;
						}
						word = number + "." + word;

					}
					// Swaps the entry at the same position and redraws the grid so the new label
					// and color appear.
					listWords.remove(position);
					listWords.add(position, word);
					notifyDataSetChanged();

				}
			});

			return btn;
		}
	}

	/**
	 * Shows a line as a question: rewrites its brackets into numbered blanks, hides the title,
	 * grid and answer button when there are none, clears the previous result and score, and dims
	 * the previous or next link at the ends of the track; fullTextTract must already be set.
	 */
	public void updateData(Line line) {

		this.lineSub = line;
		tempText = lineSub.text;
		txtSub.setText(showBlanks(tempText));
		txtTitle.setVisibility(View.VISIBLE);
		gvWords.setVisibility(View.VISIBLE);
		btnAnswer.setVisibility(View.VISIBLE);
		// no blanks in this line
		if (numMaxBlank == 0) {
			txtTitle.setVisibility(View.GONE);
			gvWords.setVisibility(View.GONE);
			btnAnswer.setVisibility(View.GONE);
		}
		// highlight blanks
		PracticeListeningView.showHighlightBlanks(txtSub, Color.RED);
		txtResult.setVisibility(View.GONE);
		txtPoint.setVisibility(View.GONE);
		// Dimmed rather than hidden; onClick checks the same boundaries before moving.
		if (lineSub.id == 0) {
			tvPrevious.setTextColor(getResources().getColor(
					R.color.holo_gray_transparent));
		} else {
			tvPrevious
					.setTextColor(getResources().getColor(R.color.holo_gray));
		}
		if (lineSub.id == fullTextTract.getSubs().size() - 1) {
			tvNext.setTextColor(getResources().getColor(
					R.color.holo_gray_transparent));
		} else {
			tvNext.setTextColor(getResources().getColor(R.color.holo_gray));
		}
	}

	/**
	 * Reveals the answers by inserting each blank's 1-based number inside its brackets: "I [love]
	 * [you]" becomes "I [1.love] [2.you]". The search for the word starts at its "[", so the first
	 * match is the word in this bracket pair, and quoting keeps regex characters in the word
	 * literal. The next "[" is looked for after the rewritten "]", which the inserted prefix has
	 * shifted right.
	 */
	public String showAnswers(String str) {
		if (StringUtil.isNullOrEmpty(str))
			return "";
		String startBracket = "[";
		int numberIndex = 1;
		int begin = str.indexOf(startBracket);
		while (begin != -1) {
			int end = str.indexOf("]", begin);
			str = str.substring(0, begin) + str.substring(begin).replaceFirst(
					Pattern.quote(str.substring(begin + 1, end)),
					Matcher.quoteReplacement(numberIndex + "."
							+ str.substring(begin + 1, end)));
			begin = str.indexOf(startBracket, str.indexOf("]", begin));
			numberIndex++;
		}
		return str;
	}

	public static final int NOT_CHOOSE_WORD_ANYMORE = 1;

	/**
	 * Replaces each bracketed word with blankMarker of its position and counts the blanks into
	 * numMaxBlank: "I [love] [you]" becomes "I [__1__] [__2__]" with numMaxBlank 2, the brackets
	 * staying so showHighlightBlanks can color the blanks.
	 */
	public String showBlanks(String str) {
		if (StringUtil.isNullOrEmpty(str))
			return "";

		String startBracket = "[";
		int begin = str.indexOf(startBracket);
		this.numMaxBlank = 0;

		while (begin != -1) {
			int end = str.indexOf("]", begin);
			str = str.substring(0, begin) + str.substring(begin).replaceFirst(
					Pattern.quote(str.substring(begin + 1, end)),
					Matcher.quoteReplacement(blankMarker(numMaxBlank + 1)));
			begin = str.indexOf(startBracket, str.indexOf("]", begin));
			numMaxBlank++;
		}
		return str;
	}
}
