/*
 * Keeps one shared OrmLite/SQLite helper over the thv.db file, with tables for categories,
 * playlists, videos, translations, vocabulary and the user. getInstance and close share a usage
 * counter, so each getInstance must be matched by one close before the connection is really
 * released. Server data goes in through insertGlobalData, which upserts on a background AsyncTask
 * and then copies the database file out to Constants.PATH_FOLDER_DATA. Video rows keep their
 * playlists as a ";"-joined playlistId and their progress as "section:index;" entries in
 * partCompleted, and the query methods here parse or match those formats. Most read and write
 * methods catch SQLException and fall back to empty lists, "" or defaults.
 */
package com.lorrezo.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.constants.Constants;
import com.lorrezo.dto.CategoryDTO;
import com.lorrezo.dto.ClientGlobalDataDTO;
import com.lorrezo.dto.PlaylistDTO;
import com.lorrezo.dto.TranslateDTO;
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.dto.VocabularyDTO;
import com.lorrezo.dto.client.UserDTO;
import com.lorrezo.sectionedlist.SectionListItem;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.KunKunUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UserDatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * onUpgrade picks its migration path from the old version, so raising this number needs a
	 * matching case there.
	 */
	private static final int DATABASE_VERSION = 7;
	private static final String DATABASE_NAME = "thv.db";

	/**
	 * Fixed absolute path used by copydatabase, checkDataBase, openDatabase and db_delete in place
	 * of the context's database directory.
	 */
	public static final String DATABASE_PATH = "/data/data/com.lorrezo/databases/";
	/**
	 * Counts getInstance calls not yet matched by close; the helper only closes when this reaches
	 * zero.
	 */
	private final static AtomicInteger usageCounter = new AtomicInteger(0);

	private static UserDatabaseHelper instance;
	/**
	 * Separate raw handle opened by openDatabase and closed by closeDataBase, apart from the
	 * connection OrmLite manages.
	 */
	private SQLiteDatabase myDataBase;

	/**
	 * Inner class, so its work goes through the outer helper's getDao; categories, playlists,
	 * true-subs videos and then videos are written in that order.
	 */
	public class InsertAllData extends AsyncTask<Void, Void, Void> {

		ClientGlobalDataDTO globalData;

		public InsertAllData(ClientGlobalDataDTO globalData) {
			this.globalData = globalData;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return insertAllData(params);

		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

		/**
		 * No transaction wraps these steps, so an SQLException ends the remaining steps and leaves
		 * the rows already written in place; the file copy is then skipped.
		 */
		protected Void insertAllData(Void... params) {
			try {
				// category
				Dao<CategoryDTO, String> thisDao = getDao(CategoryDTO.class);

				KunKunLog.e(KunKunLog.LOG_TAG, " category insert data " + globalData.getCategories().size());

				if (thisDao != null) {
					for (int i = 0; i < globalData.getCategories().size(); i++) {

						CategoryDTO entity = globalData.getCategories().get(i);
						thisDao.createOrUpdate(entity);
						KunKunLog.e(KunKunLog.LOG_TAG, " category insert data " + entity.title);
					}

				}

				// playlist
				Dao<PlaylistDTO, String> thisDao1 = getDao(PlaylistDTO.class);
				if (thisDao1 != null) {
					for (int i = 0; i < globalData.getPlaylists().size(); i++) {

						PlaylistDTO entity = globalData.getPlaylists().get(i);
						thisDao1.createOrUpdate(entity);
						KunKunLog.e(KunKunLog.LOG_TAG, " playlist insert data" + entity.title);
					}

				}

				// truesubs
				Dao<VideoDTO, String> thisDao2truesubs = getDao(VideoDTO.class);
				// createOrUpdate writes every column of the incoming video, so a true-subs video's
				// stored playlistId is replaced here rather than merged as in the loop below.
				if (thisDao2truesubs != null) {
					for (int i = 0; i < globalData.getListTrueSubs().size(); i++) {

						VideoDTO entity = globalData.getListTrueSubs().get(i);
						thisDao2truesubs.createOrUpdate(entity);
						KunKunLog.e(KunKunLog.LOG_TAG, " video insert data" + entity.title);
					}
				}

				// video
				Dao<VideoDTO, String> thisDao2 = getDao(VideoDTO.class);
				if (thisDao2 != null) {
					for (int i = 0; i < globalData.getListVideos().size(); i++) {

						VideoDTO entity = globalData.getListVideos().get(i);
						// Only the playlistId column of an existing video is updated; the other
						// fields of the incoming entity are not written.
						if (thisDao2.idExists(entity.videoId)) {
							// an existing video also belongs to this playlist: append its id
							UpdateBuilder<VideoDTO, String> updateBuilder = thisDao2.updateBuilder();
							updateBuilder.where().eq("videoId", entity.videoId);
							VideoDTO currentVid = thisDao2.queryForId(entity.videoId);
							String playlistIdold = currentVid.playlistId;
							if (playlistIdold == null || playlistIdold.isEmpty()) {
								playlistIdold = entity.playlistId;
							} else if (!(";" + playlistIdold + ";").contains(";" + entity.playlistId + ";")) {
								playlistIdold = playlistIdold + ";" + entity.playlistId;
							}
							updateBuilder.updateColumnValue("playlistId", playlistIdold);
							updateBuilder.update();
						} else {
							thisDao2.create(entity);
						}

						KunKunLog.e(KunKunLog.LOG_TAG, " video insert data" + entity.title);
					}
				}

				// The copy runs only when the batch had categories, so a batch with only playlists
				// or videos is stored but not copied out.
				if (globalData.getCategories().size() > 0) {
					copydatabase("lorrezo.db");
					KunKunLog.e(KunKunLog.LOG_TAG, "finished updating data to database succussful ");
				}
			} catch (SQLException e1) {
				e1.printStackTrace();

			}

			return null;
		}
	}

	/**
	 * Streams the database file in 1024-byte chunks to the data folder, overwriting any file of
	 * that name. The nested finally closes the output first and still closes the input if that
	 * close throws. A missing source or any other IOException is logged and not rethrown.
	 */
	final void copydatabase(String name) {
		try {
			File sourceLocation = new File(DATABASE_PATH + DATABASE_NAME);
			File targetLocation = new File(Constants.PATH_FOLDER_DATA + "/" + name);

			InputStream in = new FileInputStream(sourceLocation);

			OutputStream out = null;
			try {
				out = new FileOutputStream(targetLocation);


				// Copy the bits from input stream to output stream
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				try {
					if (out != null)
						out.close();
				} finally {
					in.close();
				}
			}
			KunKunLog.e(KunKunLog.LOG_TAG, "File is copied successful!");
		} catch (IOException e) {
			e.printStackTrace();
			KunKunLog.e(KunKunLog.LOG_TAG, "error  " + e.getMessage());
		}
	}

	/**
	 * Static synchronized, so it holds the same class lock as close; every call raises the usage
	 * counter, even when the instance already exists.
	 */
	public static synchronized UserDatabaseHelper getInstance(Context context) {

		if (instance == null) {
			instance = new UserDatabaseHelper(context);
		}
		usageCounter.incrementAndGet();
		return instance;
	}

	private UserDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			Log.i(DatabaseHelper.class.getName(), "onCreate");
			TableUtils.createTableIfNotExists(connectionSource, CategoryDTO.class);
			TableUtils.createTableIfNotExists(connectionSource, PlaylistDTO.class);
			TableUtils.createTableIfNotExists(connectionSource, VideoDTO.class);
			TableUtils.createTableIfNotExists(connectionSource, TranslateDTO.class);
			TableUtils.createTableIfNotExists(connectionSource, VocabularyDTO.class);
			TableUtils.createTableIfNotExists(connectionSource, UserDTO.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * This is called when your application is upgraded and it has a higher
	 * version number. This allows you to adjust the various data to match the
	 * new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int old, int newVersion) {

		// Only one branch runs. Versions 1–3 drop and rebuild four tables from the current entity
		// classes; versions 4–6 add any missing tables and the partCompleted column; version 7 or
		// above changes nothing.
		switch (old) {
		case 1:
		case 2:
		case 3:
			updateFromVersion3(database, connectionSource, old, newVersion);
			break;
		case 4:
		case 5:
		case 6:
			updateFromVersion4(database, connectionSource, old, newVersion);
			break;
		default:

		}

	}

	/**
	 * Overriding with an empty body keeps the existing schema when a lower version is opened,
	 * instead of the default SQLiteOpenHelper behaviour of failing.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// do nothing
	}

	/**
	 * Drops with ignoreErrors set, so absent tables don't stop the upgrade; vocabulary and user
	 * tables are not dropped and keep their rows, while the other four lose theirs.
	 */
	private void updateFromVersion3(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Log.i(DatabaseHelper.class.getName(), "onUpgrade");
			TableUtils.dropTable(connectionSource, CategoryDTO.class, true);
			TableUtils.dropTable(connectionSource, PlaylistDTO.class, true);
			TableUtils.dropTable(connectionSource, VideoDTO.class, true);
			TableUtils.dropTable(connectionSource, TranslateDTO.class, true);
			onCreate(sqLiteDatabase, connectionSource);
		} catch (Exception e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * onCreate runs first so tables missing in the old schema exist before the ALTER. If
	 * partCompleted already exists the ALTER throws, which is only printed, and the upgrade
	 * carries on.
	 */
	private void updateFromVersion4(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			onCreate(sqLiteDatabase, connectionSource);

			// add more column partCompleted

			getVideoDTODao().executeRaw("ALTER TABLE VideoDTO ADD COLUMN partCompleted String default '' ");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Reports only whether the file exists at the fixed path, not whether it opens or holds the
	 * expected tables.
	 */
	public boolean checkDataBase() {
		try {
			File dbFile = new File(DATABASE_PATH + DATABASE_NAME);
			return dbFile.exists();
		} catch (SQLiteException e) {
			return false;
		}
	}

	/**
	 * Closes the database connection and clears the cached DAO's. Any DAO's
	 * provided by this helper must not be used once I have been closed.
	 */
	@Override
	public void close() {
		// Sharing the class lock with getInstance keeps a decrement-and-clear from interleaving
		// with a new instance being created. After the last close, instance is null and the next
		// getInstance builds a new helper.
		synchronized (UserDatabaseHelper.class) {
			if (usageCounter.decrementAndGet() == 0) {
				super.close();
				instance = null;
			}
		}
	}

	public void openDatabase() {
		myDataBase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Closes both the raw handle and the OrmLite helper directly, without touching the usage
	 * counter or clearing instance.
	 */
	public synchronized void closeDataBase() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	/**
	 * Looks up childrentvn.db, a different file from the DATABASE_NAME this helper opens.
	 */
	public boolean doesDatabaseExist(Context context) {
		File dbFile = context.getDatabasePath("/data/data/" + context.getPackageName() + "/databases/" + "childrentvn.db");
		return dbFile.exists();
	}

	public Dao<CategoryDTO, String> getCategoryDTODao() throws SQLException {
		Dao<CategoryDTO, String> tuPlayListItemDao = getDao(CategoryDTO.class);
		return tuPlayListItemDao;
	}

	/**
	 * Each category is wrapped with a section title from getTitleCategory with mode 1;
	 * getPlaylistByCategory uses mode 0.
	 */
	public List<SectionListItem> getListCategories() {
		List<SectionListItem> playlists = new ArrayList<SectionListItem>();
		List<CategoryDTO> categoryDTOs = new ArrayList<CategoryDTO>();
		try {

			Dao<CategoryDTO, String> categoryDAO = getCategoryDTODao();
			categoryDTOs = categoryDAO.queryForAll();
			for (int i = 0; i < categoryDTOs.size(); i++) {
				playlists.add(new SectionListItem(categoryDTOs.get(i), KunKunUtils.getTitleCategory(categoryDTOs.get(i).title,
						1)));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return playlists;
	}

	public List<SectionListItem> getPlaylistByCategory(CategoryDTO category) {
		List<SectionListItem> playlists = new ArrayList<SectionListItem>();
		List<PlaylistDTO> playlistDTOs = new ArrayList<PlaylistDTO>();
		try {

			Dao<PlaylistDTO, String> playDAO = getPlaylistDTODao();
			QueryBuilder<PlaylistDTO, String> queryBuilder = playDAO.queryBuilder();
			// Playlists point to their category by its title, so renaming a category title
			// detaches its playlists.
			queryBuilder.where().eq("category", category.title);
			// prepare our sql statement
			PreparedQuery<PlaylistDTO> preQuery = queryBuilder.prepare();

			playlistDTOs = playDAO.query(preQuery);
			for (int i = 0; i < playlistDTOs.size(); i++) {
				playlists.add(new SectionListItem(playlistDTOs.get(i), KunKunUtils.getTitleCategory(category.title, 0)));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return playlists;
	}

	public List<SectionListItem> getPlaylistVideos(PlaylistDTO playlistinCategory) {
		List<SectionListItem> playlists = new ArrayList<SectionListItem>();
		List<VideoDTO> videoDTOs = new ArrayList<VideoDTO>();
		try {

			Dao<VideoDTO, String> vidDAO = getVideoDTODao();
			QueryBuilder<VideoDTO, String> queryBuilder = vidDAO.queryBuilder();
			// This matches the playlist id as the whole value or as one ";"-separated part of it.
			String plId = playlistinCategory.playlistId;
			// The four clauses match plId as the whole value, the first entry, the last entry or a
			// middle entry: for stored "p1;p2;p3" and plId "p2" only "%;p2;%" matches.
			queryBuilder.where().eq("playlistId", plId).or().like("playlistId", plId + ";%").or()
					.like("playlistId", "%;" + plId).or().like("playlistId", "%;" + plId + ";%");
			// prepare our sql statement

			PreparedQuery<VideoDTO> preQuery = queryBuilder.prepare();

			videoDTOs = vidDAO.query(preQuery);
			for (int i = 0; i < videoDTOs.size(); i++) {

				playlists.add(new SectionListItem(videoDTOs.get(i), playlistinCategory.title));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return playlists;
	}

	public List<VideoDTO> getListTrueSubsVideos(int page) {

		List<VideoDTO> videoDTOs = new ArrayList<VideoDTO>();
		try {

			Dao<VideoDTO, String> vidDAO = getVideoDTODao();
			// The limit grows with page and there is no offset, so each page returns all rows from
			// the start: with MAX_NUM_VIDEOS of 20, page 2 gives up to 40 true-subs videos.
			QueryBuilder<VideoDTO, String> queryBuilder = vidDAO.queryBuilder().limit(Long.valueOf(page * KunKunInfo.MAX_NUM_VIDEOS));
			Where<VideoDTO, String> clause = queryBuilder.where();
			clause.eq("truesubs", true);

			videoDTOs = queryBuilder.query();

			return videoDTOs;

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return new ArrayList<VideoDTO>();
	}

	public Dao<PlaylistDTO, String> getPlaylistDTODao() throws SQLException {
		Dao<PlaylistDTO, String> tuPlayListItemDao = getDao(PlaylistDTO.class);
		return tuPlayListItemDao;
	}

	public Dao<VideoDTO, String> getVideoDTODao() throws SQLException {
		Dao<VideoDTO, String> tuVideoDao = getDao(VideoDTO.class);
		return tuVideoDao;
	}

	/**
	 * The user table is treated as holding one row; the first row found is returned.
	 */
	public UserDTO getUserDTO() {
		try {
			// On an empty table, or on SQLException, a fresh UserDTO is returned.
			List<UserDTO> users = getUserDTODao().queryBuilder().query();
			if (users != null && !users.isEmpty())
				return (UserDTO) users.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
			KunKunLog.e(KunKunLog.LOG_TAG, "getUserDTO " + e.getMessage().toString());
		}
		return new UserDTO();
	}

	public List<Object> getListVideosLearned(int page) {

		List<Object> objects = new ArrayList<Object>();
		try {
			Dao<VideoDTO, String> vidDAO = getVideoDTODao();
			if (vidDAO != null) {
				// Learned means partCompleted is not ''; rows where the column is NULL also fail
				// the SQL "<>" test and are left out.
				List<VideoDTO> videos = vidDAO.queryBuilder().where()
						.ne("partCompleted", "").query();

				if (videos != null) {

					// newest first, one page of MAX_NUM_VIDEOS items
					for (int i = videos.size() - 1 - (page - 1) * KunKunInfo.MAX_NUM_VIDEOS; i >= 0; i--) {
						if (i <= videos.size() - 1 - KunKunInfo.MAX_NUM_VIDEOS * page)
							break;
						if (i >= 0 && i < videos.size())
							objects.add(videos.get(i));
					}
				}

			}

		} catch (SQLException e) {

			e.printStackTrace();
		}

		return objects;

	}

	public List<Object> getAllWordBookmark() {
		List<Object> vocaDTOs = new ArrayList<Object>();
		try {
			Dao<VocabularyDTO, String> vidDAO = getDao(VocabularyDTO.class);
			// A word counts as bookmarked while timeSave is above 0, newest timeSave first;
			// removeAllBookmark clears bookmarks by zeroing timeSave, so the rows themselves stay.
			List<VocabularyDTO> words = vidDAO.queryBuilder().orderBy("timeSave", false).where()
					.gt("timeSave", 0).query();

			for (int i = 0; i < words.size(); i++) {

				vocaDTOs.add(words.get(i));

			}

		} catch (SQLException e) {


			e.printStackTrace();
		}
		return vocaDTOs;
	}

	/**
	 * Returns every word saved for the video, bookmarked or not, newest timeSave first.
	 */
	public List<Object> getListWordsByVideoId(String videoPlay) {
		List<Object> vocaDTOs = new ArrayList<Object>();
		try {
			Dao<VocabularyDTO, String> vidDAO = getDao(VocabularyDTO.class);
			List<VocabularyDTO> words = vidDAO.queryBuilder().orderBy("timeSave", false).where()
					.eq("videoId", videoPlay).query();

			for (int i = 0; i < words.size(); i++) {

				vocaDTOs.add(words.get(i));

			}

		} catch (SQLException e) {


			e.printStackTrace();
		}
		return vocaDTOs;
	}

	/**
	 * Removes the file by path only when it exists.
	 */
	public void db_delete() {
		File file = new File(DATABASE_PATH + DATABASE_NAME);
		if (file.exists()) {
			file.delete();
			System.out.println("delete database file.");
		}
	}

	public Dao<TranslateDTO, String> getTranslateDTODao() throws SQLException {
		Dao<TranslateDTO, String> tuTranslateDao = getDao(TranslateDTO.class);
		return tuTranslateDao;
	}

	public List<VocabularyDTO> getListVocabularyDTO(String videoId) {
		List<VocabularyDTO> wordsDTO = new ArrayList<VocabularyDTO>();
		try {
			Dao<VocabularyDTO, String> voca = getDao(VocabularyDTO.class);
			wordsDTO = voca.queryBuilder().where().eq("videoId", videoId).query();

			return wordsDTO;
		} catch (SQLException e) {

			e.printStackTrace();
		}
		return wordsDTO;

	}

	/**
	 * Upserts each word by id; an SQLException stops the loop, leaving earlier words stored and
	 * later ones not.
	 */
	public void insertMultiVocabularyDTO(List<VocabularyDTO> wordList) {
		try {
			Dao thisDao = getDao(VocabularyDTO.class);
			for (int i = 0; i < wordList.size(); i++) {
				VocabularyDTO entity = wordList.get(i);
				thisDao.createOrUpdate(entity);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The language comes from the "lang_trans" preference with "" as default, and the first row
	 * matching both subtitle id and language supplies the text. "" is returned when nothing
	 * matches or any Exception is thrown.
	 */
	public String getSubTrans(String sub_id) {
		try {
			// get lang
			String lang = (String) KunKunUtils.getValuePreference("lang_trans", "");
			Dao<TranslateDTO, String> translateDAO;
			translateDAO = getTranslateDTODao();
			List<TranslateDTO> translateDTOs = translateDAO.queryBuilder().where().eq("id", sub_id).and().eq("lang", lang).query();

			if (translateDTOs.size() > 0)
				return translateDTOs.get(0).text_trans;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * A user whose id already exists is left unchanged; updateUserDTO is the path for changing
	 * stored fields.
	 */
	public void insertUserDTO(UserDTO userDTO) {
		try {
			getUserDTODao().createIfNotExists(userDTO);
		} catch (SQLException e) {
			e.printStackTrace();
			KunKunLog.e(KunKunLog.LOG_TAG, "insertUserDTO " + e.getMessage().toString());
		}
	}

	/**
	 * Matches by word text across all videos, so the word counts as bookmarked if any row with
	 * that text has timeSave above 0.
	 */
	public boolean isBookmarked(VocabularyDTO vocabularyDTO) {
		boolean isBookMark = false;
		try {
			Dao<VocabularyDTO, String> vidDAO = getDao(VocabularyDTO.class);
			List<VocabularyDTO> words = vidDAO.queryBuilder().where().eq("word", vocabularyDTO.getWord()).and().gt("timeSave", 0).query();
			if (words != null && words.size() > 0)
				isBookMark = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isBookMark;
	}

	public Dao<UserDTO, String> getUserDTODao() throws SQLException {
		Dao<UserDTO, String> userDAO = getDao(UserDTO.class);
		return userDAO;
	}

	public void updateVocabularyDTO(VocabularyDTO vocabularyDTO) {
		try {
			Dao<VocabularyDTO, String> vidDAO = getDao(VocabularyDTO.class);
			vidDAO.update(vocabularyDTO);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateUserDTO(UserDTO userDTO) {
		try {
			Dao<UserDTO, String> userDAO = getDao(UserDTO.class);
			userDAO.update(userDTO);
		} catch (SQLException e) {
			e.printStackTrace();
			KunKunLog.e(KunKunLog.LOG_TAG, "updateUserDTO " + e.getMessage().toString());
		}
	}

	/**
	 * Upserts by id; the row's bookmark state is whatever timeSave the entity carries.
	 */
	public void saveBookmarVocabularyDTO(VocabularyDTO translateDTO) {
		try {
			Dao<VocabularyDTO, String> vidDAO = getDao(VocabularyDTO.class);
			vidDAO.createOrUpdate(translateDTO);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * No where clause, so every vocabulary row gets timeSave 0 and no word stays bookmarked.
	 */
	public void removeAllBookmark() {
		try {
			UpdateBuilder<VocabularyDTO, String> updateBuilder = getDao(VocabularyDTO.class).updateBuilder();
			updateBuilder.updateColumnValue("timeSave", 0);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns at once; the writes and the file copy finish later on the AsyncTask's background
	 * thread. AsyncTask.execute has to be called from the main thread.
	 */
	public void insertGlobalData(ClientGlobalDataDTO body) {
		new InsertAllData(body).execute();
	}

	/**
	 * A video with no stored row is created with this one entry, for example "quiz:3;".
	 */
	public void updateLearnedVideo(VideoDTO videoDTO, String section, int index) {
		try {
			VideoDTO currentVideoDTO = getVideoDTODao().queryForId(videoDTO.videoId);
			if (currentVideoDTO == null) {
				videoDTO.partCompleted = section + ":" + index + ";";
				getVideoDTODao().createIfNotExists(videoDTO);
				return;
			}
			// partCompleted holds "section:index;" entries
			String oldPart = currentVideoDTO.partCompleted;
			String newPart = "";
			// A value with no ";", including null or "", is replaced by the single new entry.
			// Matching on section + ":" keeps section "quiz" from matching an entry "quiz2:1".
			if (oldPart != null && oldPart.contains(";")) {
				String[] oldParts = oldPart.split(";");
				boolean found = false;
				for (int i = 0; i < oldParts.length; i++) {
					// An entry is replaced when its section name matches. For example,
					// "intro:2;quiz:1;" with section quiz and index 3 becomes "intro:2;quiz:3;". A
					// section with no entry yet is appended.
					if (oldParts[i].startsWith(section + ":")) {
						oldParts[i] = section + ":" + index;
						found = true;
					}
					newPart += oldParts[i] + ";";
				}
				if (!found)
					newPart += section + ":" + index + ";";
			} else {
				newPart = section + ":" + index + ";";
			}
			currentVideoDTO.partCompleted = newPart;
			KunKunLog.e(KunKunLog.LOG_TAG, " updated column partCompleted " + currentVideoDTO.partCompleted);
			// The row loaded from the database is written back, so fields of the videoDTO argument
			// other than its id are not saved for an existing video.
			getVideoDTODao().update(currentVideoDTO);

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
}
