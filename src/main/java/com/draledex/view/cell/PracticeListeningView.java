/*
 * Turns one subtitle line into a fill-in-the-blanks listening exercise. Answers are marked in the
 * line text with square brackets, shown as numbered blanks, and offered in a grid of word buttons
 * mixed with other words from the whole track. updateData blanks and highlights the line and
 * stores the blank count in numMaxBlank, which setGridHints and the grid's click handler then
 * read, so generateQuestion runs them in that order. Tapping grid words numbers them through
 * WordClickListener, and the answer button scores those numbered picks against the bracketed
 * answers, marks the hits and reports new points to the host activity.
 */
package com.draledex.view.cell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.utils.AnimateUtils;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ui.TextViewWordOnTab;
import com.draledex.view.YTBLearningActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PracticeListeningView  extends LinearLayout implements View.OnClickListener {
	
	public static final int NOT_CHOOSE_WORD_ANYMORE = 1;
	private LinearLayout llItemView;
	public TextViewWordOnTab txtSub;
	public Button btnAnswer;
	private Button btnRepeat;
	private Button btnClose;
	protected OnSubtitleActionListener actionListener;
	private TextTrackImpl fullTextTract;
	private TextTrackImpl.Line lineSub;
	private String tempText;
	private TextView txtTitle;
	private TextView txtPoint;
	private GridView gvWords;
	private TextView tvPrevious, tvNext;
	private TextView txtResult;

	/**
	 * Upper bound on grid buttons. The right answers go in first, so other words only fill what is
	 * left of the 8.
	 */
	private static final int MAX_NUM_WORDS_GRID = 8;
	// number of blanks in the current line
	int numMaxBlank = 0;
	/**
	 * Replaced by each setGridHints call, which drops earlier picks. updateAnwser and
	 * WordClickListener edit its listWords in place.
	 */
	private ImageAdapter adapter;
	
	public PracticeListeningView(Context context) {
		super(context);
		initView(context);
	}

	public PracticeListeningView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * @param i
	 *            number of the blank
	 * @return the marker __i__
	 */
	protected static String makeBlankMarker(int i) {
		// showBlanks calls this with numbers counting from 1, so the first blank reads "__1__".
		StringBuilder sb = new StringBuilder();
		sb.append("__");
		sb.append(i);
		sb.append("__");

		return sb.toString();
	}

	/**
	 * Collects each bracket's contents prefixed with its 1-based position, so "I [like] [tea]"
	 * gives "1.like" and "2.tea". This is the same form a grid pick takes, so updateAnwser matches
	 * a pick only when its number names the right blank. Each "[" needs a later "]", or substring
	 * throws.
	 */
	public static List<String> getRightAnswers(final String rstString) {
		List<String> result = new ArrayList<String>();
		int id = 1;
		int beg = rstString.indexOf("[");
		while (beg != -1) {
			int end = rstString.indexOf("]", beg);
			String rightAnswer = rstString.substring(beg + 1, end);
			result.add(id + "." + rightAnswer);
			// Resuming the search at end means a "[" inside the current pair is not taken as a new
			// answer.
			beg = rstString.indexOf("[", end);
			id++;
		}
		return result;
	}

	/**
	 * Same scan as getRightAnswers but without numbering. setGridHints seeds the grid with these
	 * plain words.
	 */
	public static List<String> getVocaFromText(String text) {
		List<String> result = new ArrayList<String>();
		int beg = text.indexOf("[");
		while (beg != -1) {
			int end = text.indexOf("]", beg);
			String rightAnswer = text.substring(beg + 1, end);
			result.add(rightAnswer);
			beg = text.indexOf("[", end);
		}
		return result;
	}

	/**
	 * Inflating with this as root attaches the layout to this view, so llItemView is this view
	 * itself and each lookup below searches the inflated children.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		llItemView = (LinearLayout) inflater.inflate(
				R.layout.practice_listening_view, this);
		txtTitle = (TextView) llItemView.findViewById(R.id.txtTitle);
		txtSub = (TextViewWordOnTab) llItemView.findViewById(R.id.txtSub);
		txtResult = (TextView) llItemView.findViewById(R.id.txtResult);
		txtPoint = (TextView) llItemView.findViewById(R.id.txtPoint);
		txtResult = (TextView) llItemView.findViewById(R.id.txtResult);
		gvWords = (GridView) llItemView.findViewById(R.id.gvWords);
		tvPrevious = (TextView) llItemView.findViewById(R.id.tv_previous);
		tvPrevious.setOnClickListener(this);
		tvNext = (TextView) llItemView.findViewById(R.id.tv_next);
		tvNext.setOnClickListener(this);

		btnRepeat = (Button) llItemView.findViewById(R.id.btnRepeat);
		KunKunUtils.setColorButtonOval(btnRepeat, getContext().getResources()
				.getColor(R.color.color_green_light));
		btnRepeat.setOnClickListener(this);
		
		btnAnswer = (Button) llItemView.findViewById(R.id.btnAnswer);
		KunKunUtils.setColorButtonOval(btnAnswer, getContext().getResources()
				.getColor(R.color.colorPrimary));
		btnAnswer.setOnClickListener(this);
		
		btnClose = (Button) llItemView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
	}

	/**
	 * Reads the night_mode preference, with false passed as the default, and picks the yellow or
	 * the normal text color for the subtitle.
	 */
	private void setNightMode() {
		boolean mode = false;		
		mode = (Boolean) KunKunUtils.getValuePreference(
				"night_mode", false);
		if (mode == true) {
			txtSub.setTextColor(getResources().getColor(R.color.text_color_yellow));
		}
		else {
			txtSub.setTextColor(getResources().getColor(R.color.text_color));
		}
	}

	/**
	 * Colors each bracketed span of the view's current text, brackets included, since end + 1
	 * makes the span cover the "]". The text is replaced by a styled copy, so this must run after
	 * setText.
	 */
	public static void showHighlightBlanks(TextView view, int color) {
		String text = view.getText().toString();
		SpannableString spannableString = new SpannableString(text);

		int beg = text.indexOf("[");
		while (beg != -1) {
			int end = text.indexOf("]", beg);
			spannableString.setSpan(new ForegroundColorSpan(color), beg,
					end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			beg = text.indexOf("[", end);
		}
		view.setText(spannableString);
	}

	/**
	 * A pick scores when its "n.word" equals an entry of getRightAnswers, so "1.like" scores in "I
	 * [like] [tea]" but "2.like" does not. Hits get a "_" prefix, which getView shows in blue and
	 * the word listener ignores. Only this tap's hits go to updateListeningPoint, so the listener
	 * must be a YTBLearningActivity or the cast throws.
	 */
	private void updateAnwser() {
		List<String> rightAnswers = getRightAnswers(lineSub.text);
		int numberRightAnswer = 0;
		int newRightAnswer = 0;
		for (int i = 0; i < adapter.listWords.size(); i++) {
			String word = adapter.listWords.get(i);
			// A word scored by an earlier tap still counts; only new ones are reported.
			if (word.startsWith("_")) {
				numberRightAnswer++;
				continue;
			}
			if (rightAnswers.contains(word)) {				
				numberRightAnswer++;
				newRightAnswer++;
				// Removing and then inserting at i keeps the list size unchanged, so the loop
				// index stays valid.
				adapter.listWords.remove(i);
				word = "_" + word;
				adapter.listWords.add(i, word);
			}
		}
		adapter.notifyDataSetChanged();
		// Replaces the blanks with the numbered answers, then colors them blue.
		txtSub.setText(showAnswers(lineSub.text));
		PracticeListeningView.showHighlightBlanks(txtSub, Color.BLUE);
		// The total includes hits from earlier taps. The singular wording is used for 0 and 1.
		if (numberRightAnswer > 1) {
			txtPoint.setText("You got " + numberRightAnswer + " points");
		}
		else {
			txtPoint.setText("You got " + numberRightAnswer +  " point");
		}
		((YTBLearningActivity) actionListener).updateListeningPoint(newRightAnswer);
			
		txtPoint.setVisibility(View.VISIBLE);
	}

	/**
	 * Colors each bracketed answer and then strips the brackets. Deleting from the end backward
	 * keeps the indexes of characters not yet visited valid, and the builder shifts the color
	 * spans with each deletion, so "a [b] c" becomes "a b c" with "b" colored.
	 */
	public static SpannableString visibleWords(String text, int color) {
		SpannableString spannableString = new SpannableString(text);
		int beg = text.indexOf("[");
		while (beg != -1) {
			int end = text.indexOf("]", beg);
			spannableString.setSpan(new ForegroundColorSpan(color), beg,
					end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			beg = text.indexOf("[", end);
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(spannableString);
		for (int i = builder.length() - 1; i >= 0; i--) {
			if (builder.charAt(i) == '[' || builder.charAt(i) == ']') {
				builder.delete(i, i + 1);
			}
		}
		return new SpannableString(builder);
	}

	/**
	 * Numbers the bracket contents in place, so "I [like] [tea]" becomes "I [1.like] [2.tea]".
	 * The answer is quoted, so characters such as ( * + ? $ \ in it are taken literally.
	 */
	public String showAnswers(final String text) {
		// Null or empty text returns an empty string without scanning.
		if (StringUtil.isNullOrEmpty(text)) {
			return ("");
		}
		String rnt = text;
		int id = 1;
		int beg = rnt.indexOf("[");
		while (beg != -1) {
			int end = rnt.indexOf("]", beg);
			String rightAnswer = rnt.substring(beg + 1, end);
			// Only the text from the current "[" onward is searched, so an earlier word equal to
			// the answer is left alone. For "tea [tea]" only the bracketed one becomes "1.tea".
			rnt = rnt.substring(0, beg)
					+ rnt.substring(beg).replaceFirst(Pattern.quote(rightAnswer),
							Matcher.quoteReplacement(id + "." + rightAnswer));
			// The next search starts after the "]" of the rewritten pair, whose index has moved
			// because the numbered answer is longer.
			beg = rnt.indexOf("[", rnt.indexOf("]", beg));
			id++;
		}
		return rnt;
	}

	/**
	 * Replaces each answer with __n__, numbering from 1, and keeps the brackets, so "I [like]
	 * [tea]" becomes "I [__1__] [__2__]". It also resets numMaxBlank and counts it up to the
	 * number of blanks (2 here), which later steps read.
	 */
	public String showBlanks(final String text) {
		if (StringUtil.isNullOrEmpty(text)) {
			return "";
		}
		String rnt = text;
		int beg = rnt.indexOf("[");
		numMaxBlank = 0;
		while (beg != -1) {
			int end = rnt.indexOf("]", beg);
			String rightAnswer = rnt.substring(beg + 1, end);
			rnt = rnt.substring(0, beg)
					+ rnt.substring(beg).replaceFirst(Pattern.quote(rightAnswer),
							Matcher.quoteReplacement(makeBlankMarker(numMaxBlank + 1)));
			beg = rnt.indexOf("[", rnt.indexOf("]", beg));
			numMaxBlank++;
		}
		return rnt;
	}

	/**
	 * Shows the line with blanks and resets the exercise state. The grid and answer button are
	 * hidden when the line has no brackets, the result and points are hidden, and the arrows take
	 * the lock color at either end. The end check treats the line id as its index in getSubs(), so
	 * setFullTextTract must be called first.
	 */
	public void updateData(TextTrackImpl.Line lineDto) {
		lineSub = lineDto;
		tempText = lineDto.text;
		txtSub.setText(showBlanks(tempText));
		txtTitle.setVisibility(View.VISIBLE);
		gvWords.setVisibility(View.VISIBLE);
		btnAnswer.setVisibility(View.VISIBLE);
		
		if (numMaxBlank == 0) {
			txtTitle.setVisibility(View.GONE);
			gvWords.setVisibility(View.GONE);
			btnAnswer.setVisibility(View.GONE);
		}
		
		PracticeListeningView.showHighlightBlanks(txtSub, Color.RED);
		
		txtResult.setVisibility(View.GONE);
		txtPoint.setVisibility(GONE);
		if (lineSub.id == 0) {
			tvPrevious.setTextColor(getResources().getColor(
					R.color.button_next_previous_lock));
		} else {
			tvPrevious.setTextColor(getResources().getColor(
					R.color.button_next_previous));
		}
		if (lineSub.id == fullTextTract.getSubs().size() - 1) {
			tvNext.setTextColor(getResources().getColor(
					R.color.button_next_previous_lock));
		} else {
			tvNext.setTextColor(getResources().getColor(
					R.color.button_next_previous));
		}
	}

	/**
	 * Order matters: updateData sets lineSub and numMaxBlank, and setGridHints reads both.
	 */
	public void generateQuestion(TextTrackImpl.Line line) {
		updateData(line);
		List<String> listWords = fullTextTract.listWords();
		setGridHints(listWords);
	}

	/**
	 * The listener must be an Activity for this cast.
	 */
	public void animateButtonListening() {
		AnimateUtils.shakeAnimation((Activity) actionListener, btnRepeat);
	}

	/**
	 * Numeric codes go to the listener together with the line id, or with null for arrow taps. The
	 * arrows send their code before the bounds check, then load the neighboring line by using the
	 * current id as an index into getSubs().
	 */
	@Override
	public void onClick(View v) {
		if (v == btnRepeat) {
			actionListener.onActionClick(8, lineSub.id);
		} else if (v == btnAnswer) {
			updateAnwser();
		} // Close the Practice popup
		else if (v == btnClose) {
			actionListener.onActionClick(12, lineSub.id);
		} else if (v == tvPrevious) {
			int id = lineSub.id;
			actionListener.onActionClick(16, null);
			// The first line has nothing before it, so only the lock color is applied.
			if (id == 0) {
				tvPrevious.setTextColor(getResources().getColor(
						R.color.button_next_previous_lock));
				return;
			}
			tvPrevious.setVisibility(View.VISIBLE);
			lineSub = fullTextTract.getSubs().get(id - 1);

			generateQuestion(lineSub);

		} else if (v == tvNext) {
			int id = lineSub.id;
			actionListener.onActionClick(16, null);
			if (id == fullTextTract.getSubs().size() - 1) {
				tvNext.setTextColor(getResources().getColor(
						R.color.button_next_previous_lock));
				return;
			}
			tvNext.setVisibility(View.VISIBLE);
			lineSub = fullTextTract.getSubs().get(id + 1);
			generateQuestion(lineSub);
		}
	}

	public void setFullTextTract(TextTrackImpl fullTextTract) {
		this.fullTextTract = fullTextTract;
	}

	/**
	 * Starts with the line's answers, shuffles the given list in place and adds its distinct words
	 * until MAX_NUM_WORDS_GRID is reached. With 2 answers, up to 6 other words are added. A second
	 * shuffle hides where the answers sit. The new adapter starts with no picks. Nothing is
	 * rebuilt when the line has no blanks.
	 */
	public void setGridHints(List<String> listword) {
		if (numMaxBlank == 0) {
			return;
		}
		List<String> rnt = new ArrayList<String>();

		List<String> rightAnswer = getVocaFromText(lineSub.text);
		rnt.addAll(rightAnswer);

		long seed = System.nanoTime();
		Collections.shuffle(listword, new Random(seed));

		for (int i = 0; i < listword.size(); i++) {
			if (rnt.size() < MAX_NUM_WORDS_GRID) {
				if (!rnt.contains(listword.get(i))) {
					rnt.add(listword.get(i));
				}
			} else
				break;
		}
		seed = System.nanoTime();
		Collections.shuffle(rnt, new Random(seed));
		adapter = new ImageAdapter(this, getContext(), rnt);
		gvWords.setAdapter(adapter);
	}

	public void setListener(OnSubtitleActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * Toggles a grid word between plain and picked ("n.word"), where n is the lowest number that no
	 * other pick holds. Scored words stay.
	 */
	static class WordClickListener implements View.OnClickListener
	{
		final ImageAdapter adapter;
		final int position;

		WordClickListener(ImageAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		/**
		 * A tap on a scored word does nothing. A tap on a pick strips its number. A tap on a plain
		 * word numbers it, unless numMaxBlank picks already exist. With picks 1 and 3 on screen,
		 * the next tap yields "2.word".
		 */
		@Override
		public void onClick(View view) {
			String word = this.adapter.listWords.get(this.position);
			if (word.startsWith("_")) {
				return;
			}
			if (pickNumber(word) > 0) {
				// Dropping the "n." prefix undoes the pick. Other picks keep their
				// numbers.
				word = word.substring(word.indexOf('.') + 1, word.length());
				this.adapter.selectedCount--;
			}
			else {
				// Also clamps selectedCount, so it never exceeds the number of blanks.
				if (this.adapter.selectedCount >= this.adapter.parentView.numMaxBlank) {
					this.adapter.selectedCount = this.adapter.parentView.numMaxBlank;
					return;
				}
				this.adapter.selectedCount++;
				int number = 1;
				while (isPickNumberUsed(number)) {
					number++;
				}
				word = number + "." + word;
			}
			// The list is shared with the adapter, so replacing the entry and notifying redraws
			// that button.
			this.adapter.listWords.remove(this.position);
			this.adapter.listWords.add(this.position, word);

			this.adapter.notifyDataSetChanged();
		}

		/**
		 * Returns the leading number of a pick, e.g. 12 for "12.tea", and 0 for anything else,
		 * including scored words, which start with "_". Numbers held by scored words are therefore
		 * free for new picks.
		 */
		private static int pickNumber(String word) {
			if (!word.matches("\\d+\\..*")) {
				return 0;
			}
			return Integer.parseInt(word.substring(0, word.indexOf('.')));
		}

		private boolean isPickNumberUsed(int number) {
			for (String other : this.adapter.listWords) {
				if (pickNumber(other) == number) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Backs the word grid with a list of strings that the click listener and updateAnwser edit in
	 * place. Each entry is a plain word, a pick "n.word" or a scored "_n.word".
	 */
	public static class ImageAdapter extends BaseAdapter {
		/**
		 * Number of current picks, kept in step by WordClickListener. A new adapter starts at 0.
		 */
		protected int selectedCount;
		final PracticeListeningView parentView;
		private Context context;
		List<String> listWords;

		public ImageAdapter(PracticeListeningView view, Context c, List liswords) {
			this.parentView = view;
			this.context = c;
			this.listWords = liswords;
		}

		public int getCount() {
			return this.listWords.size();
		}

		public Object getItem(int position) {
			return this.parentView.getChildAt(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a Button for each word referenced by the Adapter
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			Button btnView;
			if (convertView == null) {
				// not recycled, create a new button
				btnView = new Button(this.context);
			} else {
				btnView = (Button) convertView;
			}

			String value = this.listWords.get(position);
			btnView.setText(value);

			// A "_" marks a scored word, shown in blue without the marker. Otherwise red marks a
			// pick, which carries a ".".
			if (value.contains("_")) {
				btnView.setTextColor(Color.BLUE);
				btnView.setText(value.substring(1));
			} else {
				btnView.setTextColor(value.contains(".") ? Color.RED
						: Color.BLACK);
			}

			// A new listener on every bind keeps a recycled button tied to its current position.
			btnView.setOnClickListener(new WordClickListener(this,position));
			return btnView;
		}
	}
}
