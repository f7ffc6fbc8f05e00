/*
 * Loads the word list for the word-building game, from bookmarks or from one video, through
 * UserDatabaseHelper. It also reads and writes that game's best score under its own key in a
 * preferences file it shares with the matching game.
 */
package com.draledex.game.wordcomplete;

import android.content.Context;
import android.content.SharedPreferences;

import com.draledex.dto.VocabularyDTO;
import com.draledex.model.UserDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class GameWordCompleteModel {
    private Context context;
    private SharedPreferences sharedPreferences;

    GameWordCompleteModel(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        sharedPreferences = context.getSharedPreferences("ENGLISH_SPEAKING", 0);
    }

    List<VocabularyDTO> loadBookmarkWords() {
        List<VocabularyDTO> lessonDetails = new ArrayList<>();

        // Copied into a new list, so the presenter's shuffles do not reorder the helper's list.
        List<VocabularyDTO> bookmarks = UserDatabaseHelper.getInstance(this.context).getAllWordBookmark();
        for (int i = 0; i < bookmarks.size(); i++) {
            lessonDetails.add(bookmarks.get(i));
        }
        return lessonDetails;
    }

    List<VocabularyDTO> loadWordsByVideoId(String videoId) {
        List<VocabularyDTO> lessonDetails = new ArrayList<>();
        List<VocabularyDTO> allWordInVideoIn = UserDatabaseHelper.getInstance(context).getListWordsByVideoId(videoId);
        for (int i = 0; i < allWordInVideoIn.size(); i++) {
            lessonDetails.add(allWordInVideoIn.get(i));
        }
        return lessonDetails;
    }

    void saveGameScore(int scoreHigh) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(GAME_WORD_COMPLETE, scoreHigh);
        // Synchronous write, used only when the best score rises.
        editor.commit();
    }

    final static String GAME_WORD_COMPLETE = "GAME_WORD_COMPLETE";

    int getGameScore() {
        // Returns 0 before any score is saved.
        return sharedPreferences.getInt(GAME_WORD_COMPLETE, 0);
    }


}
