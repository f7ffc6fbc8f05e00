package com.draledex.constants;

import android.os.Environment;

public class Constants {
    /**
     * The app's folder on external storage: data cache, subtitle cache and exported databases.
     */
    public static final String PATH_FOLDER_DATA = Environment.getExternalStorageDirectory().getAbsolutePath() + "/draledex";

    /**
     * Keys for the Yandex translate API, tried in order. No key ships with the app.
     */
    public static final String[] YANDEX_API_KEYS = { "YOUR_YANDEX_API_KEY" };

    /**
     * Titles of the daily reminder; one is picked at random.
     */
    public static final String[] TITLE_NOTIFICATION = {
            "Time to learn English!",
            "A new video is waiting for you",
            "Keep your streak: watch one video today",
            "Learn a few new words today",
            "Practise your listening now" };

    /**
     * Suggestion chips of the YouTube search screen.
     */
    public static final String[] SEARCH_YOUTUBE_SUGGESTIONS = {
            "English conversation",
            "English pronunciation",
            "English grammar",
            "Learn English with movies",
            "Business English",
            "IELTS speaking" };
}
