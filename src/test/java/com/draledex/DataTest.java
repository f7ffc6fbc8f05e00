/*
 * Reads the two databases a first launch installs, opening them read-only and counting rows with
 * raw SQL. It also waits for the app config request to set a flag in the shared KunKunInfo
 * instance.
 */
package com.draledex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draledex.common.KunKunInfo;
import com.draledex.dto.AppConfigDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The data the app ships, installed at the first start, and the server setting. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

	@Test
	public void firstStartInstallsBothDatabases() throws Exception {
		StartApp.launch(false);
		assertEquals(25, count("beelearn.db", "SELECT count(*) FROM BeeVideoDTO"));
		assertEquals(12, count("beelearn.db", "SELECT count(*) FROM BeeVideoDTO WHERE categoryName = 'Music'"));
		assertEquals(6, count("draledex.db", "SELECT count(*) FROM CategoryDTO"));
		assertEquals(8, count("draledex.db", "SELECT count(*) FROM PlaylistDTO"));
		assertEquals(30, count("draledex.db", "SELECT count(*) FROM VideoDTO WHERE truesubs = 1"));
	}

	@Test
	public void appConfigRequestReachesTheServerThroughTheSetting() throws Exception {
		// A fresh AppConfigDTO replaces whatever an earlier launch left in the shared KunKunInfo,
		// so the flag starts from the DTO's default.
		KunKunInfo.getInstance().setAppConfigDTO(new AppConfigDTO());
		StartApp.launch(false);
		// Polls up to 100 times through Screens.pause until the config reports isSearchYoutube.
		for (int i = 0; i < 100 && !KunKunInfo.getInstance().getAppConfigDTO().isSearchYoutube; i++) {
			Screens.pause();
		}
		assertTrue(KunKunInfo.getInstance().getAppConfigDTO().isSearchYoutube);
	}

	/**
	 * Each query is a single count(*), so moveToFirst always lands on a row; the database is
	 * opened and closed on every call.
	 */
	private static int count(String database, String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath(database).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}
}
