/*
 * Data source for the match-word game. It reads bookmarked or per-video vocabulary through
 * UserDatabaseHelper and keeps a single best score in the "ENGLISH_SPEAKING" preferences under
 * "HIGH_SCORE".
 */
package com.lorrezo.game.matchword;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrezo.dto.VocabularyDTO;
import com.lorrezo.model.UserDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class GameMatchWordModel {
    private SharedPreferences sharedPreferences;
    private Context context;
    GameMatchWordModel(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("ENGLISH_SPEAKING",
                Context.MODE_PRIVATE);
    }

    List<VocabularyDTO> getBookmarkedWords() {
        // Returns a new ArrayList holding the helper's items, so the presenter can shuffle it
        // without reordering the helper's list. The word objects themselves are shared, and
        // getWordsByVideoId below does the same.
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
        editor.putInt("HIGH_SCORE",score);
        // commit writes synchronously, so a getHighScore called right after sees the new value.
        editor.commit();
    }

    int getHighScore(){
        // Returns 0 until a score has been saved.
        return sharedPreferences.getInt("HIGH_SCORE",0);
    }
}
