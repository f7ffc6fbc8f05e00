/*
 * Loads the word list for the matching game, either from the user's bookmarks or from one video,
 * through the shared UserDatabaseHelper. It also reads and writes that game's best score in a
 * preferences file.
 */
package com.draledex.game.matchword;

import android.content.Context;
import android.content.SharedPreferences;

import com.draledex.dto.VocabularyDTO;
import com.draledex.model.UserDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class GameMatchWordModel {
    private Context context;
    private SharedPreferences sharedPreferences;


    GameMatchWordModel(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE. The word-complete model opens the same file but stores
        // its score under another key.
        sharedPreferences = context.getSharedPreferences("ENGLISH_SPEAKING", 0);
    }

    List<VocabularyDTO> loadBookmarkWords() {
        List<VocabularyDTO> lessonDetails = new ArrayList<>();

        // Elements are copied into a new ArrayList, so the presenter can shuffle the result
        // without reordering the list the helper returned.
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

    void saveHighScore(int scoreHigh) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(HIGH_SCORE, scoreHigh);
        // commit() writes synchronously. The presenter calls it only when a new best score is
        // reached.
        editor.commit();
    }

    final static String HIGH_SCORE = "HIGH_SCORE";

    int getHighScore() {
        // Returns 0 until a score has been saved.
        return sharedPreferences.getInt(HIGH_SCORE, 0);
    }
}
