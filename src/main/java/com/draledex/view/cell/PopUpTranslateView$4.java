package com.draledex.view.cell;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.draledex.R;
import com.draledex.dto.VocabularyDTO;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;

class PopUpTranslateView$4
  implements View.OnTouchListener
{
  final PopUpTranslateView popUpView;
  final VocabularyDTO vocabulary;
  final String word;
  final String meaning;
  final String videoId;

  PopUpTranslateView$4(PopUpTranslateView popUpView, VocabularyDTO vocabulary, String word, String meaning, String videoId)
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
        // Bookmark state is checked against the DTO holding only the word, set when the popup was
        // shown.
        boolean bookmarked = UserDatabaseHelper.getInstance((Activity)this.popUpView.subtitleListener).isBookmarked(this.vocabulary);
        VocabularyDTO vocabularyDTO = new VocabularyDTO();
        vocabularyDTO.setWord(this.word);
        vocabularyDTO.short_mean = this.meaning;
        vocabularyDTO.setVideoId(this.videoId);
        // The toast appears only when adding. Removing is silent.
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
        // The icon is flipped from the state read before saving, so no second lookup is needed.
        this.popUpView.checkIsBookmarked(this.popUpView.tvWord, !bookmarked);
        return true;
      }
      // Touch on the right drawable
      if (event.getX() >= this.popUpView.tvWord.getWidth() - this.popUpView.tvWord.getTotalPaddingRight())
        this.popUpView.subtitleListener.onActionClick(17, this.word);
    }
    // Always returns true, so the TextView gets no touch handling of its own.
    return true;
  }
}
