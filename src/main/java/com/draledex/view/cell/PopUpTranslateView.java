/*
 * Shows a translation popup for one word: the word with a bookmark pin on its left and a speaker
 * icon on its right, its meaning, and a Yandex attribution line. showDataTransalte fills and shows
 * it, reading the bookmark state from UserDatabaseHelper. WordTouchListener then toggles and saves
 * the bookmark from the pin, or sends action 17 with the word from the speaker. Tapping the close
 * view or touching the popup hides it and sends action 19. The listener given to setListener must
 * be an Activity, because the database helper and toasts are reached by casting it.
 */
package com.draledex.view.cell;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.TextTrackImpl;
import com.draledex.dto.VocabularyDTO;
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;

public class PopUpTranslateView extends LinearLayout
  implements View.OnClickListener
{
  public static final int NOT_CHOOSE_WORD_ANYMORE = 1;
  private static final int MAX_NUM_WORDS_GRID = 8;
  
  
  LinearLayout llItemView;
  private TextView tvMeaning;


  public TextView tvWord;
  private TextTrackImpl.Line lineSub;
  private TextTrackImpl fullTextTract;
  private TextView tvYandex;
  private Context context;
  
  
  protected OnSubtitleActionListener subtitleListener;
  private TextView txtPoint;

  public PopUpTranslateView(Context context)
  {
    super(context);
    this.context = context;
    initView(context);
  }

  public PopUpTranslateView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initView(context);
  }
  
  /**
   * Swaps only the left pin between selected and unselected, keeping the speaker on the right so
   * WordTouchListener's edge checks still apply. Returns the flag it was given.
   */
  final boolean checkIsBookmarked(TextView view, boolean bookmarked)
  {
    if (bookmarked)
      view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_pin_memo_select), null, getResources().getDrawable(R.drawable.ic_speaker), null);
    else
      view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_pin_memo_unselect), null, getResources().getDrawable(R.drawable.ic_speaker), null);
    return bookmarked;
  }

  private void initView(Context context)
  {
    // Inflating with the popup as root returns the popup itself, so llItemView is this view and
    // hiding it hides the whole popup.
    this.llItemView = ((LinearLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.w_popup_translate, this));
    this.tvWord = ((TextView)this.llItemView.findViewById(R.id.tvWord));
    this.tvMeaning = ((TextView)this.llItemView.findViewById(R.id.tvMeaning));
    this.tvYandex = ((TextView)this.llItemView.findViewById(R.id.tvYandex));
    
    this.llItemView.findViewById(R.id.txtPoint).setOnClickListener(new CloseClickListener(this));
    this.llItemView.setOnClickListener(new PopupClickListener(this));
    this.llItemView.setOnTouchListener(new PopupTouchListener(this));
    
  }

  @Override
  public void onClick(View view) {
  }

  public void setFullTextTract(TextTrackImpl fullTextTract)
  {
    this.fullTextTract = fullTextTract;
  }

  public void setListener(OnSubtitleActionListener listener)
  {
    this.subtitleListener = listener;
  }
  
  public void showDataTransalte(final String videoId, final String word, final String str_meaning){
	  // Making this view visible undoes the hiding done by the close listeners.
	  this.setVisibility(View.VISIBLE);
	  
	  tvWord.setText(word);
	  final VocabularyDTO vocabularyDTO = new VocabularyDTO();
	  vocabularyDTO.setWord(this.tvWord.getText().toString());
	  // The DTO used for this lookup carries only the word, and the same object goes to the touch
	  // listener for its later lookups.
	  boolean isMark = UserDatabaseHelper.getInstance(((Activity)this.subtitleListener)).isBookmarked(vocabularyDTO);
	  checkIsBookmarked(tvWord, isMark);
       
      tvWord.setOnTouchListener(new WordTouchListener(this, vocabularyDTO, word, str_meaning, videoId));
	  tvMeaning.setText(str_meaning);
	  
	  // The attribution line is made visible on each show, and setTitleYandex sets its text.
	  tvYandex.setVisibility(View.VISIBLE);
	  KunKunUtils.setTitleYandex(tvYandex);
  }

  static class CloseClickListener
    implements View.OnClickListener
  {
    final PopUpTranslateView popUpView;

    CloseClickListener(PopUpTranslateView popUpView)
    {
      this.popUpView = popUpView;
    }

    @Override
    public void onClick(View view)
    {
      this.popUpView.llItemView.setVisibility(View.GONE);
      // These two steps, hiding and then sending action 19, match what the two popup-wide
      // listeners do.
      this.popUpView.subtitleListener.onActionClick(19, null);
    }
  }

  static class PopupClickListener
    implements View.OnClickListener
  {
    final PopUpTranslateView popUpView;

    PopupClickListener(PopUpTranslateView popUpView)
    {
      this.popUpView = popUpView;
    }

    @Override
    public void onClick(View view)
    {
      view.setVisibility(View.GONE);
      this.popUpView.subtitleListener.onActionClick(19, null);
    }
  }

  static class PopupTouchListener
    implements View.OnTouchListener
  {
    final PopUpTranslateView popUpView;

    PopupTouchListener(PopUpTranslateView popUpView)
    {
      this.popUpView = popUpView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
      // Runs on every touch action and consumes it by returning true; only the first down closes the popup.
      if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
      {
        // Touches that start on the word are consumed by the word's own listener and never reach
        // this one, so they do not close the popup.
        view.setVisibility(View.GONE);
        this.popUpView.subtitleListener.onActionClick(19, null);
      }
      return true;
    }
  }

  static class WordTouchListener
    implements View.OnTouchListener
  {
    final PopUpTranslateView popUpView;
    final VocabularyDTO vocabulary;
    final String word;
    final String meaning;
    final String videoId;

    WordTouchListener(PopUpTranslateView popUpView, VocabularyDTO vocabulary, String word, String meaning, String videoId)
    {
      this.popUpView = popUpView;
      this.vocabulary = vocabulary;
      this.word = word;
      this.meaning = meaning;
      this.videoId = videoId;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
      // Acts only on ACTION_UP. Every other action is still consumed below.
      if (event.getAction() == MotionEvent.ACTION_UP)
      {
        // Touch on the left drawable toggles the bookmark
        if (event.getX() <= this.popUpView.tvWord.getTotalPaddingLeft())
        {
          // getTotalPaddingLeft spans the padding plus the pin and its gap, so this is the pin
          // region. The state is read again from the database on each tap, so repeated taps
          // alternate between adding and removing; the saved DTO also carries the meaning and
          // video id.
          boolean bookmarked = UserDatabaseHelper.getInstance((Activity)this.popUpView.subtitleListener).isBookmarked(this.vocabulary);
          VocabularyDTO vocabularyDTO = new VocabularyDTO();
          vocabularyDTO.setWord(this.word);
          vocabularyDTO.short_mean = this.meaning;
          vocabularyDTO.setVideoId(this.videoId);
          if (!bookmarked)
          {
            KunKunUtils.showToastMessage((Activity)this.popUpView.subtitleListener, StringUtil.getString(R.string.you_add_bookmark_word));
            vocabularyDTO.bookMarkLesson();
          }
          else
          {
            vocabularyDTO.removeBookMark();
          }
          UserDatabaseHelper.getInstance((Activity)this.popUpView.subtitleListener).saveBookmarVocabularyDTO(vocabularyDTO);
          // The icon is set from the toggled value rather than read again from the database.
          this.popUpView.checkIsBookmarked(this.popUpView.tvWord, !bookmarked);
          return true;
        }
        // Touch on the right drawable
        if (event.getX() >= this.popUpView.tvWord.getWidth() - this.popUpView.tvWord.getTotalPaddingRight())
          this.popUpView.subtitleListener.onActionClick(17, this.word);
      }
      // Returning true for every action keeps the gesture's down and move events, which the
      // ACTION_UP branch depends on. A release between the two icons does nothing.
      return true;
    }
  }
}
