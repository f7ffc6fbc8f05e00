/*
 * Shows a translation popup with a word, its meaning and a Yandex attribution label. Taps on the
 * txtPoint view, and any touch on the popup itself, hide it and report code 19 to the listener.
 * showDataTransalte binds a word. A tap on the word's left icon toggles its bookmark through
 * UserDatabaseHelper, and a tap on its right icon reports code 17 with the word. The listener is
 * cast to Activity for the database helper and the toast, so it must be an Activity and must be
 * set before showDataTransalte is called.
 */
package com.lorrezo.view.cell;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrezo.R;
import com.lorrezo.dto.TextTrackImpl;
import com.lorrezo.dto.TextTrackImpl.Line;
import com.lorrezo.dto.VocabularyDTO;
import com.lorrezo.listener.OnSubtitleActionListener;
import com.lorrezo.model.UserDatabaseHelper;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.StringUtil;

public class PopUpTranslateView extends LinearLayout implements View.OnClickListener {
	private static final int MAX_NUM_WORDS_GRID = 8;
	public static final int NOT_CHOOSE_WORD_ANYMORE = 1;

	protected OnSubtitleActionListener listener;

	LinearLayout llItemView;

	private TextView txtPoint, tvMeaning, tvYandex;
	public TextView tvWord;
	private TextTrackImpl fullTextTract;
	private Line lineSub;
	private Context context;

	public PopUpTranslateView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public PopUpTranslateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Puts a selected or unselected pin on the left of the text and a speaker on the right, then
	 * returns the flag it was given unchanged. The touch handler in showDataTransalte finds these
	 * icons through the text view's left and right padding.
	 */
	final boolean checkIsBookmarked(TextView tv, boolean isBookmark) {
		Drawable left, right;
		if (isBookmark) {
			left = getResources().getDrawable(R.drawable.ic_pin_memo_select);
		} else {
			left = getResources().getDrawable(R.drawable.ic_pin_memo_unselect);
		}
		right = getResources().getDrawable(R.drawable.ic_speaker);
		tv.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
		return isBookmark;
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// inflate returns this view, so hiding llItemView hides the whole popup.
		llItemView = (LinearLayout) inflater.inflate(R.layout.w_popup_translate, this);
		this.tvWord = (TextView) llItemView.findViewById(R.id.tvWord);
		this.tvMeaning = (TextView) llItemView.findViewById(R.id.tvMeaning);
		this.tvYandex = (TextView) llItemView.findViewById(R.id.tvYandex);
		// 19: the popup was closed
		llItemView.findViewById(R.id.txtPoint).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llItemView.setVisibility(View.GONE);
				listener.onActionClick(19, null);
			}
		});

		this.llItemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llItemView.setVisibility(View.GONE);
				listener.onActionClick(19, null);
			}
		});

		// Runs for every touch event, not only a completed tap. Returning true consumes the event,
		// so the click listener above is not reached through touches on this view.
		this.llItemView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				llItemView.setVisibility(View.GONE);
				listener.onActionClick(19, null);
				return true;
			}
		});

	}

	public void setListener(OnSubtitleActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {

	}

	public void setFullTextTract(TextTrackImpl fullTextTract) {
		this.fullTextTract = fullTextTract;
	}

	public void showDataTransalte(final String videoId, final String word, final String meaning) {
		this.setVisibility(View.VISIBLE);
		tvWord.setText(word);
		final VocabularyDTO dto = new VocabularyDTO();
		dto.setWord(tvWord.getText().toString());
		// The lookup DTO holds only the word, so bookmark state is found by word alone.
		final boolean isBookmarked = UserDatabaseHelper.getInstance((Activity) listener).isBookmarked(dto);
		checkIsBookmarked(tvWord, isBookmarked);
		tvWord.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger lifting acts; all events return true, so the text view does no
				// touch handling of its own.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// left drawable toggles the bookmark
					if (event.getX() <= tvWord.getTotalPaddingLeft()) {
						// Reads the bookmark state again from the database at tap time instead of
						// using the value captured when the popup opened, so repeated taps keep
						// toggling. This line uses the word-only DTO from the enclosing method,
						// because the local declared next is not yet in scope here.
						boolean isBookmarked = UserDatabaseHelper.getInstance((Activity) listener).isBookmarked(dto);
						// The DTO that is saved carries the word, the meaning and the video id.
						VocabularyDTO dto = new VocabularyDTO();
						dto.setWord(word);
						dto.short_mean = meaning;
						dto.setVideoId(videoId);
						// Adding a bookmark shows a toast; removing one does not.
						if (!isBookmarked) {
							KunKunUtils.showToastMessage((Activity) listener, StringUtil.getString(R.string.you_add_bookmark_word));
							dto.bookMarkLesson();
						} else {
							dto.removeBookMark();
						}
						UserDatabaseHelper.getInstance((Activity) listener).saveBookmarVocabularyDTO(dto);
						// Flips the pin to the new state without querying the database again.
						checkIsBookmarked(tvWord, !isBookmarked);
					} else if (event.getX() >= (tvWord.getWidth() - tvWord.getTotalPaddingRight())) {
						// right drawable: 17 with the word
						listener.onActionClick(17, word);
					}
					return true;
				}
				// Events other than the finger lifting are consumed as well.
				return true;
			}
		});

		tvMeaning.setText(meaning);
		// The attribution label is shown again on each call and filled by setTitleYandex.
		tvYandex.setVisibility(View.VISIBLE);
		KunKunUtils.setTitleYandex(tvYandex);
	}

}
