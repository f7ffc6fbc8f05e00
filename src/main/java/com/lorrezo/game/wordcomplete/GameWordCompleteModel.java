/*
 * Data source for the word-complete game. It copies bookmarked or per-video vocabulary from
 * UserDatabaseHelper into new lists. It keeps this game's best score in the shared
 * "ENGLISH_SPEAKING" preferences under its own "GAME_WORD_COMPLETE" key, separate from the
 * match-word game's "HIGH_SCORE".
 */
package com.lorrezo.game.wordcomplete;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrezo.dto.VocabularyDTO;
import com.lorrezo.model.UserDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class GameWordCompleteModel {
    private SharedPreferences sharedPreferences;
    private Context context;
    GameWordCompleteModel(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("ENGLISH_SPEAKING",
                Context.MODE_PRIVATE);
    }

    List<VocabularyDTO> getBookmarkedWords() {
        // A fresh list, so the presenter's shuffle leaves the helper's list order untouched.
        List<VocabularyDTO> result = new ArrayList<>();
        List<VocabularyDTO> bookmark = UserDatabaseHelper.getInstance(context).getAllWordBookmark();
        for (int i = 0; i < bookmark.size(); i++) {
            result.add(bookmark.get(i));
        }
        return result;
    }

    List<VocabularyDTO> getWordsByVideoId(String videoId) {
        List<VocabularyDTO> result = new ArrayList<>();
        List<VocabularyDTO> bookmark = UserDatabaseHelper.getInstance(context).getListWordsByVideoId(videoId);
        for (int i = 0; i < bookmark.size(); i++) {
            result.add(bookmark.get(i));
        }
        return result;
    }

    void saveHighScore(int score){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("GAME_WORD_COMPLETE",score);
        editor.commit();
    }

    int getHighScore(){
        // Returns 0 until a score has been saved. saveHighScore commits synchronously, so a saved
        // value is readable right after.
        return sharedPreferences.getInt("GAME_WORD_COMPLETE",0);
    }
}
