/*
 * Gives the game its data by reading word lists through the UserDatabaseHelper singleton, writing
 * updated words back, and reading a saved game count from the "ENGLISH_SPEAKING" preferences file.
 * Each loader copies the helper's result into a new ArrayList, so the caller gets a list object
 * separate from the one the helper returned.
 */
package com.draledex.game.wordflashcard;

import android.content.Context;
import android.content.SharedPreferences;

import com.draledex.dto.VocabularyDTO;
import com.draledex.model.UserDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class GameWordFlashCardModel {
	Context context;
	private SharedPreferences sharedPreferences;

	GameWordFlashCardModel(Context applicationContext) {
		this.context = applicationContext;
		sharedPreferences = applicationContext.getSharedPreferences("ENGLISH_SPEAKING", Context.MODE_PRIVATE);
	}

	/**
	 * Copies element by element into a fresh list, so an empty result from the helper yields an
	 * empty list.
	 */
	List<VocabularyDTO> loadBookmarkedWords() {
		List<VocabularyDTO> vocabularyDTOs = new ArrayList<VocabularyDTO>();
		List<VocabularyDTO> bmkResults = UserDatabaseHelper.getInstance(context).getAllWordBookmark();
		for (int i = 0; i < bmkResults.size(); i++) {
			vocabularyDTOs.add(bmkResults.get(i));
		}
		return vocabularyDTOs;
	}

	List<VocabularyDTO> loadWordsByVideoId(String videoId) {
		List<VocabularyDTO> vocabularyDTOs = new ArrayList<VocabularyDTO>();
		List<VocabularyDTO> bmkResults = UserDatabaseHelper.getInstance(context).getListWordsByVideoId(videoId);
		for (int i = 0; i < bmkResults.size(); i++) {
			vocabularyDTOs.add(bmkResults.get(i));
		}
		return vocabularyDTOs;
	}

	/**
	 * Delegates persistence to the helper singleton obtained with the stored context.
	 */
	void updateWord(VocabularyDTO vocabularyDTO) {
		UserDatabaseHelper.getInstance(context).updateVocabularyDTO(vocabularyDTO);
	}

	/**
	 * Returns 0 when the key has never been written.
	 */
	int getSavedGameCount() {
		return sharedPreferences.getInt("GAME_WORD_FLASH_CARD", 0);
	}
}
