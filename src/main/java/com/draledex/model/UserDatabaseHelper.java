/*
 * Wraps the app's SQLite database thv.db through ORMLite. It creates and migrates the category,
 * playlist, video, translation, vocabulary and user tables, hands out typed DAOs, and offers query
 * and update helpers, most of which catch SQLException and return an empty or default result. One
 * shared instance is handed out by getInstance and counted, so each getInstance call needs a
 * matching close before the connection is really released. Bulk server data goes in through
 * insertGlobalData, which writes on a background AsyncTask and then copies the database file into
 * the data folder. Vocabulary rows act as bookmarks through timeSave, and videos record learning
 * progress in a partCompleted string.
 */
package com.draledex.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;

import com.draledex.common.KunKunInfo;
import com.draledex.constants.Constants;
import com.draledex.dto.CategoryDTO;
import com.draledex.dto.ClientGlobalDataDTO;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.TranslateDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.dto.VocabularyDTO;
import com.draledex.dto.client.UserDTO;
import com.draledex.sectionedlist.SectionListItem;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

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
	private static final String DATABASE_NAME = "thv.db";

	// any time you make changes to your database objects, you may have to
	// increase the database version

	private static final int DATABASE_VERSION = 7;
	/**
	 * Fixed app-private directory that openDatabase, checkDataBase and copydatabase join with
	 * DATABASE_NAME to reach the database file directly, outside ORMLite.
	 */
	public static final String DATABASE_PATH = "/data/data/com.draledex/databases/";
	/**
	 * Raw handle opened by openDatabase, separate from ORMLite's own connection; closeDataBase
	 * closes it.
	 */
	private SQLiteDatabase myDataBase;
	/**
	 * Counts getInstance calls not yet matched by close; the shared instance is only torn down
	 * when this drops to zero.
	 */
	private static final AtomicInteger usageCounter = new AtomicInteger(0);
	private static UserDatabaseHelper instance = null;
	/**
	 * Private so that instances come only from getInstance; the null argument leaves SQLite's
	 * default cursor factory in place.
	 */
	private UserDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Creates the instance on first use and counts every call, including those that get the
	 * existing instance. Example: two callers call getInstance, so the counter is 2; the first
	 * close brings it to 1 and keeps the database open.
	 */
	public synchronized static UserDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new UserDatabaseHelper( context);
		}
		usageCounter.incrementAndGet();
		return instance;
	}

	@Override
	public void close() {
		// Locks on the class, as getInstance does, so a close cannot clear instance while another
		// thread is inside getInstance.
		synchronized (UserDatabaseHelper.class) {
			if (usageCounter.decrementAndGet() == 0) {
				super.close();
				// Clearing the field makes the next getInstance build a fresh helper instead of
				// returning a closed one.
				instance = null;
			}
		}
	}
	 @Override
	public void onCreate(SQLiteDatabase sqLiteDatabase,
						  ConnectionSource connSource) {
		  try 
		  {
			Log.i(DatabaseHelper.class.getName(), "onCreate");
			// createTableIfNotExists lets both upgrade paths call onCreate again while leaving
			// existing tables and their rows untouched; any failure is rethrown unchecked.
			TableUtils.createTableIfNotExists(connSource,CategoryDTO.class);
			TableUtils.createTableIfNotExists(connSource,PlaylistDTO.class);
			TableUtils.createTableIfNotExists(connSource,VideoDTO.class);
			TableUtils.createTableIfNotExists(connSource,TranslateDTO.class);
			TableUtils.createTableIfNotExists(connSource,VocabularyDTO.class);
			TableUtils.createTableIfNotExists(connSource,UserDTO.class);
			
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}            
	}
	    
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
							ConnectionSource connSource, int oldVersion, int newVersion) {
	        // Only the starting version picks the path. Versions 1 to 3 rebuild the content
	        // tables, versions 4 to 6 add the progress column, and any other value leaves the
	        // schema unchanged.
	        switch (oldVersion) {
	            case 1:
	            case 2:
	            case 3:
	                updateFromVersion3(sqLiteDatabase, connSource, oldVersion,
	                        newVersion);
	                break;
	            case 4:
	            case 5:
	            case 6:
	                updateFromVersion4(sqLiteDatabase, connSource, oldVersion,
	                        newVersion);
	                break;
	        }
	}
	 /**
	  * Empty on purpose of the code: overriding replaces Android's default, which throws on a
	  * downgrade, so an older build simply opens the newer schema as it is.
	  */
	 @Override
	 public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	 }
	        /**
	         * This update drops the category, playlist, video and translation
	         * tables and creates the tables again.
	         * 
	         * @param sqLiteDatabase
	         * @param connSource
	         * @param oldVersion
	         * @param newVersion
	         */
	    private void updateFromVersion3(SQLiteDatabase sqLiteDatabase,
	                ConnectionSource connSource, int oldVersion, int newVersion) {
	        try {
	            Log.i(DatabaseHelper.class.getName(), "onUpgrade");
	            TableUtils.dropTable(connSource, CategoryDTO.class, true);
	            TableUtils.dropTable(connSource, PlaylistDTO.class, true);
	            TableUtils.dropTable(connSource, VideoDTO.class, true);
	            TableUtils.dropTable(connSource, TranslateDTO.class, true);
	            // VocabularyDTO and UserDTO are not dropped, so saved words and the user row
	            // survive; onCreate recreates the four dropped tables empty.
	            onCreate(sqLiteDatabase, connSource);
	        } catch (Exception e) {
	            Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
	            throw new RuntimeException(e);
	        }
	   }
	    private void updateFromVersion4(SQLiteDatabase sqLiteDatabase,
	                ConnectionSource connSource, int oldVersion, int newVersion) {
		    try {
				// Runs first so that any table missing in these older schemas exists before the
				// ALTER touches VideoDTO.
				onCreate(sqLiteDatabase, connSource);
				Dao<VideoDTO, String> getVideoDTODao = getVideoDTODao();
				// The empty-string default gives existing rows a value that getListVideosLearned's
				// not-equal-to-empty filter excludes.
				String query = "ALTER TABLE VideoDTO ADD COLUMN partCompleted String default '' ";
				getVideoDTODao.executeRaw(query);
			
			} catch (Exception e) {
				// Any failure, including the ALTER, is only printed, so the upgrade still counts
				// as done and the version is raised.
				e.printStackTrace();
			}
	    
		}
	// db delete
	public void db_delete() {
		// Deletes the file at the fixed path directly; the boolean result of delete is not
		// checked.
		File file = new File("/data/data/com.draledex/databases/thv.db");
		if (file.exists()) {
			file.delete();
			System.out.println("delete database file.");
		}
	}
	public Dao<CategoryDTO, String> getCategoryDTODao() throws SQLException{
		return getDao(CategoryDTO.class);
	}
	
	public Dao<PlaylistDTO, String> getPlaylistDTODao() throws SQLException{
		return getDao(PlaylistDTO.class);
	}
	
	public Dao<VideoDTO, String> getVideoDTODao() throws SQLException{
		return getDao(VideoDTO.class);
	}
	
	public Dao<UserDTO, String> getUserDTODao() throws SQLException{
		return getDao(UserDTO.class);
	}
	public Dao<TranslateDTO, String> getTranslateDTODao() throws SQLException{
		return getDao(TranslateDTO.class);
	}
	
	/**
	 * Returns at once; the writes happen on the AsyncTask's background thread, so the data is not
	 * yet readable when this method returns.
	 */
	public void insertGlobalData(ClientGlobalDataDTO globalData){
		new InsertAllData(this, globalData).execute(new Void[0]);
	}
	public void insertUserDTO(UserDTO userDTO){
		try {
			Dao<UserDTO, String> currentDao = getDao(UserDTO.class);
			// createIfNotExists leaves an already stored row with the same id unchanged; use
			// updateUserDTO to change it.
			currentDao.createIfNotExists(userDTO);
		
		} catch (SQLException e) {
			e.printStackTrace();
			KunKunLog.e(KunKunLog.LOG_TAG, "insertUserDTO " + e.getMessage().toString());
		}
	}
	public void updateUserDTO(UserDTO userDTO){
		try {
			Dao<UserDTO, String> currentDao = getDao(UserDTO.class);
			currentDao.update(userDTO);
        } catch (SQLException e) { 
			e.printStackTrace();
			KunKunLog.e(KunKunLog.LOG_TAG, "updateUserDTO " + e.getMessage().toString());
        }
	}
	/**
	 * A new empty UserDTO is returned on an empty table or on SQLException.
	 */
	public UserDTO getUserDTO(){
		UserDTO result = new UserDTO();
		try {
			List<UserDTO> userDTOs = getUserDTODao().queryBuilder().query();
			// Only the first row is returned, so the table is treated as holding a single user.
			if (!userDTOs.isEmpty()) result = userDTOs.get(0);
        } catch (SQLException e) { 
			e.printStackTrace();
			KunKunLog.e(KunKunLog.LOG_TAG, "getUserDTO " + e.getMessage().toString());
        }
		return result;
	}
	public void openDatabase() {
		String myPath = DATABASE_PATH + DATABASE_NAME;
		// Opens read-write and throws if the file does not exist yet; check with checkDataBase
		// first.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	public synchronized void closeDataBase() {

		// Closes the raw handle, then calls the ORMLite close directly, which skips the usage
		// counter kept by close().
		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}
	public boolean checkDataBase(){
	    try{
	    	File database = new File(DATABASE_PATH + DATABASE_NAME);
	        // Only checks that the file is present at the fixed path, not that it is a readable
	        // database.
	        if(database.exists()){
	            return true;
	        }else{
	            return false;
	        }

	    }catch(SQLiteException e){
	        return false;
	    }
	}
	public boolean doesDatabaseExist(Context context) {
	    // Looks for a file named childrentvn.db under this package's databases directory.
	    File dbFile = context.getDatabasePath("/data/data/" + context.getPackageName() + "/databases/childrentvn.db");
	    return dbFile.exists();
	}
	final void copydatabase(String parentDir) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		// Source is the live database file; the target file under Constants.PATH_FOLDER_DATA is
		// created or overwritten.
		File data = new File(DATABASE_PATH + DATABASE_NAME);
		String path = Constants.PATH_FOLDER_DATA + "/" + parentDir;
		File evi = new File(path);
		try {
			inputStream = new FileInputStream(data);
			outputStream = new FileOutputStream(evi);
			byte[] buffer = new byte[1024];
			int length;
			/* Read from the inputStream and write to the outputStream */
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			inputStream.close();
			outputStream.close();
			KunKunLog.e(KunKunLog.LOG_TAG, "File is copied successful!");

		} catch (IOException e) {
			e.printStackTrace();
			KunKunLog.e(KunKunLog.LOG_TAG, "error  " + e.getMessage());
		} finally {
			// Closing again here covers the error path, where the explicit close calls above were
			// skipped.
			KunKunUtils.closeQuietly(inputStream);
			KunKunUtils.closeQuietly(outputStream);
		}
	}
	/**
	 * get full dto video by playlist
	 * @param playlistDTO
	 */
	public List<SectionListItem> getPlaylistVideos(PlaylistDTO playlistDTO){
		List<SectionListItem> listSectionItem = new ArrayList<>();
		List<VideoDTO> listVideoDTO = new ArrayList<VideoDTO>();
		try
        {
			// Matches the stored playlistId by equality, and each video is wrapped with the
			// playlist title as its section header.
			listVideoDTO = getVideoDTODao().queryBuilder().where().eq("playlistId", playlistDTO.playlistId).query();
			for (int i = 0; i < listVideoDTO.size(); i++) {
				listSectionItem.add(new SectionListItem(listVideoDTO.get(i), playlistDTO.title));
			}
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
		return listSectionItem;
	}
	/**
	 * find all category DTO of data root
	 */
	public List<SectionListItem> getListCategories(){
		List<SectionListItem> listSection = new ArrayList<>();
		List<CategoryDTO> list = new ArrayList<CategoryDTO>();
		try
        {
			list = getCategoryDTODao().queryForAll();
			for (int i = 0; i < list.size(); i++) {
				// Every category becomes one section item, with its header built from the title by
				// getTitleCategory in mode 1.
				listSection.add(new SectionListItem(list.get(i), KunKunUtils.getTitleCategory(list.get(i).title,1)));
			}
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
		return listSection;
	}
	/**
	 * find all playlist DTO with title is category
	 * @param categoryDTO
	 */
	public List<SectionListItem> getPlaylistByCategory(CategoryDTO categoryDTO){
		List<SectionListItem> listSection = new ArrayList<>();
		List<PlaylistDTO> listPlaylistDTO = new ArrayList<PlaylistDTO>();
		try
        {
			// Playlists are linked to a category by its title string, not by an id, and their
			// header uses getTitleCategory in mode 0.
			listPlaylistDTO = getPlaylistDTODao().queryBuilder().where().eq("category", categoryDTO.title).query();
			for (int i = 0; i < listPlaylistDTO.size(); i++) {
				listSection.add(new SectionListItem(listPlaylistDTO.get(i), KunKunUtils.getTitleCategory(categoryDTO.title,0)));
			}
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
		return listSection;
	}
	public String getSubTrans(String id){
		String result ="";
		try
        {
			// The target language comes from the lang_trans preference, defaulting to an empty
			// string, so a row is found only when both the id and the stored language match.
			String lang_trans = (String) KunKunUtils.getValuePreference("lang_trans", "");
			Dao<TranslateDTO, String> currentDao = getTranslateDTODao();
			PreparedQuery<TranslateDTO> preparedQuery = currentDao.queryBuilder()
					.where()
					.eq("id", id)
					.and()
					.eq("lang", lang_trans)
					.prepare();
			List<TranslateDTO> list = currentDao.query(preparedQuery);
			if (list.size() > 0) {
				// The first match wins, and the empty default is returned when there is none or on
				// any exception.
				result = list.get(0).text_trans;
			}
				
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
		return result;
	}
	public List getAllWordBookmark(){
		List<Object> listWordBookMark = new ArrayList<>();
		try {
			// A word counts as bookmarked while timeSave is above 0; results are newest first
			// because the ordering is descending.
			List<VocabularyDTO> list = getDao(VocabularyDTO.class).queryBuilder().orderBy("timeSave", false).where().gt("timeSave", 0).query();
			for (int i = 0; i < list.size(); i++) {
				listWordBookMark.add(list.get(i));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listWordBookMark;
	}
	public List getListWordsByVideoId(String videoId){
		List<Object> listVocabularyDTO = new ArrayList<>();
		try {
			// Unlike getAllWordBookmark, this returns every word of the video, bookmarked or not,
			// still newest timeSave first.
			List<VocabularyDTO> retrievedGuests = getDao(VocabularyDTO.class)
					.queryBuilder().orderBy("timeSave", false).where().eq("videoId", videoId).query();
				for (int i = 0; i < retrievedGuests.size(); i++) {
						listVocabularyDTO.add(retrievedGuests.get(i));
				}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return listVocabularyDTO;
	}
	public List<VocabularyDTO> getListVocabularyDTO(String videoId){
		List<VocabularyDTO> listVocabularyDTO = new ArrayList<>();
		try {
			// Same filter as getListWordsByVideoId but unordered and typed; on error the empty
			// list made above is returned.
			List<VocabularyDTO> retrievedGuests = getDao(VocabularyDTO.class).
					queryBuilder().
					where().
					eq("videoId", videoId).
					query();
			return retrievedGuests;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return listVocabularyDTO;
	}
	public void insertMultiVocabularyDTO(List<VocabularyDTO> listVocabularyDTOs){
		try {
			Dao<VocabularyDTO, String> currentDao = getDao(VocabularyDTO.class);
			// Each row is written on its own, with no transaction: if one fails, the loop stops
			// and earlier rows stay saved.
			for (int i = 0; i < listVocabularyDTOs.size(); i++) {
				currentDao.createOrUpdate(listVocabularyDTOs.get(i));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void saveBookmarVocabularyDTO(VocabularyDTO vocabularyDTO){
		try {
			Dao<VocabularyDTO, String> currentDao = getDao(VocabularyDTO.class);
			currentDao.createOrUpdate(vocabularyDTO);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void updateVocabularyDTO(VocabularyDTO vocabularyDTO){
		try {
			Dao<VocabularyDTO, String> currentDao = getDao(VocabularyDTO.class);
			// update needs the row to exist already; a missing id changes nothing.
			currentDao.update(vocabularyDTO);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public boolean isBookmarked(VocabularyDTO bookmark) {
		try {
			// Matches by word alone, so any video's saved copy of the same word with timeSave
			// above 0 makes this true.
			List<VocabularyDTO> list = getDao(VocabularyDTO.class).queryBuilder()
					.where()
					.eq("word", bookmark.getWord())
					.and()
					.gt("timeSave", 0)
					.query();
			if (list != null && list.size() > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	public List<VideoDTO> getListTrueSubsVideos(int index){
		List<VideoDTO> listVideoDTO = new ArrayList<VideoDTO>();
		try
        {
			// The limit grows with index rather than skipping rows: index 1 returns up to
			// MAX_NUM_VIDEOS videos and index 2 up to twice that, always starting from the first
			// row.
			int currentLimit = KunKunInfo.MAX_NUM_VIDEOS * index;
			listVideoDTO = getVideoDTODao().queryBuilder()
					.limit((long)currentLimit)
					.where()
					.eq("truesubs", true)
					.query();
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
		return listVideoDTO;
	}
	public void updateLearnedVideo(VideoDTO currentVideoDTO, String modeLearning,int index){
		try {
			// A video not yet stored is created with a single progress entry in the form
			// mode:index;.
			VideoDTO item = getVideoDTODao().queryForId(currentVideoDTO.videoId);
			if (item == null) {
				currentVideoDTO.partCompleted = modeLearning + ":" + index +";";
				getVideoDTODao().createIfNotExists(currentVideoDTO);
			} else{
				String updateValue = "";
				if (item.partCompleted != null) {
					// Example: stored "listen:2;read:1;" with mode "read" and index 3 becomes
					// "listen:2;read:3;", while mode "speak" gives "listen:2;read:1;speak:3;".
					if (item.partCompleted.contains(";")) {
						String [] arrPartCompleted = item.partCompleted.split(";");
						boolean found = false;
						for (int i = 0; i < arrPartCompleted.length; i++) {
							// Only the entry whose key is exactly the mode is replaced. A
							// mode not already listed is appended.
							if (arrPartCompleted[i].startsWith(modeLearning + ":")) {
								arrPartCompleted[i] = modeLearning + ":" + index;
								found = true;
							}
							updateValue += arrPartCompleted[i]+";";
						}
						if (!found) {
							updateValue += modeLearning + ":" + index +";";
						}
					} else {
						// A stored value without a semicolon, such as the empty column default, is
						// replaced instead of merged.
						updateValue = modeLearning + ":" + index +";";
					}
				} else {
					updateValue = modeLearning + ":" + index +";";
				}
				item.partCompleted = updateValue;
				KunKunLog.e(KunKunLog.LOG_TAG, " updated column partCompleted "+item.partCompleted);
				// Writes the whole row back, so other fields of the stored item are saved as they
				// were read.
				getVideoDTODao().update(item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public List<Object> getListVideosLearned(int limit) {
		List<Object> listVideosLearned = new ArrayList<>();
		try {
			Dao<VideoDTO, String> currentDao = getVideoDTODao();
				if (currentDao != null) {
					// Rows still holding the empty column default are skipped, so only videos with
					// some progress are paged.
					List<VideoDTO> list = currentDao.queryBuilder().where().ne("partCompleted", "").query();
					if (list != null) {
						// walk the page backwards, newest entries first
						int from = list.size() -1 - (limit - 1) * KunKunInfo.MAX_NUM_VIDEOS;
						int to = list.size() -1 - KunKunInfo.MAX_NUM_VIDEOS * limit;
						for (int i = from; i >= 0 ; i--) {
						if (i <= to) {
							break;
							}
							if (i >= 0 && i < list.size()) {
								listVideosLearned.add(list.get(i));
							}
						}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listVideosLearned;
	}
	public void removeAllBookmark() {
		try {
			Dao<VocabularyDTO, String> currentDao = getDao(VocabularyDTO.class);
			UpdateBuilder<VocabularyDTO, String> updateBuilder = currentDao.updateBuilder();
			// Sets timeSave to 0 on every row, which drops all words from the bookmark queries
			// while keeping the rows.
			updateBuilder.updateColumnValue("timeSave", 0);
			updateBuilder.update();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Raw AsyncTask that writes a ClientGlobalDataDTO off the main thread: categories, playlists,
	 * true-subs videos, then other videos, and finally a file copy.
	 */
	public static class InsertAllData extends AsyncTask
	{
		ClientGlobalDataDTO data;
		final UserDatabaseHelper helper;

		public InsertAllData(UserDatabaseHelper databasehelper, ClientGlobalDataDTO clientglobaldatadto)
		{
			super();
			helper = databasehelper;
			data = clientglobaldatadto;
		}

		/**
		 * Any SQLException stops the rest of the sequence, including the file copy, and is only
		 * printed.
		 */
		protected Void insertAllData(Void avoid[])
		{
			Object obj;
			try
			{
				Dao dao = helper.getDao(CategoryDTO.class);
				KunKunLog.e(KunKunLog.LOG_TAG, " category insert data " + data.getCategories().size());
				if(dao != null)
				{
					for(int i = 0; i < data.getCategories().size(); i++)
					{
						obj = data.getCategories().get(i);
						// createOrUpdate replaces a stored category that has the same id with the
						// received one.
						dao.createOrUpdate(obj);
						KunKunLog.e(KunKunLog.LOG_TAG, " category insert data " + ((CategoryDTO) (obj)).title);
					}

				}
				obj = helper.getDao(PlaylistDTO.class);
				if(obj != null)
				{
					for(int j = 0; j < data.getPlaylists().size(); j++)
					{
						PlaylistDTO playlistdto = data.getPlaylists().get(j);
						((Dao) (obj)).createOrUpdate(playlistdto);
						KunKunLog.e(KunKunLog.LOG_TAG, " playlist insert data" + playlistdto.title);
					}

				}
				obj = helper.getDao(VideoDTO.class);
				if(obj != null)
				{
					for(int k = 0; k < data.getListTrueSubs().size(); k++)
					{
						VideoDTO videodto = data.getListTrueSubs().get(k);
						((Dao) (obj)).createOrUpdate(videodto);
						KunKunLog.e(KunKunLog.LOG_TAG, " video insert data" + videodto.title);
					}

				}
				obj = helper.getDao(VideoDTO.class);
				if(obj != null)
				{
					for(int l = 0; l < data.getListVideos().size(); l++)
					{
						VideoDTO videodto1 = data.getListVideos().get(l);
						if(((Dao) (obj)).idExists(videodto1.videoId))
						{
							// the video already exists: append the playlist id to the stored ones
							UpdateBuilder updatebuilder = ((Dao) (obj)).updateBuilder();
							updatebuilder.where().eq("videoId", videodto1.videoId);
							VideoDTO videodto2 = (VideoDTO)((Dao) (obj)).queryForId(videodto1.videoId);
							// Example: stored playlistId "p1" and incoming "p2" give "p1;p2"; the
							// other stored columns stay as they were.
							updatebuilder.updateColumnValue("playlistId", videodto2.playlistId + ";" + videodto1.playlistId);
							updatebuilder.update();
						} else
						{
							((Dao) (obj)).create(videodto1);
						}
						KunKunLog.e(KunKunLog.LOG_TAG, " video insert data" + videodto1.title);
					}

				}
				// The copy to draledex.db runs only when categories were received.
				if(data.getCategories().size() > 0)
				{
					// Copies the updated thv.db to draledex.db in the data folder once all writes
					// above have finished.
					helper.copydatabase("draledex.db");
					KunKunLog.e(KunKunLog.LOG_TAG, "finished updating data to database succussful ");
				}
			}
			catch(SQLException sqlexception)
			{
				sqlexception.printStackTrace();
			}
			return null;
		}

		protected void finishInsert(Void void1)
		{
			// Passes through to AsyncTask's default onPostExecute, on the main thread.
			super.onPostExecute(void1);
		}

		@Override
		protected Object doInBackground(Object aobj[])
		{
			// insertGlobalData passes a Void[] array, so this cast holds at run time even though
			// the parameter is declared as Object[].
			return insertAllData((Void[])aobj);
		}

		@Override
		protected void onPostExecute(Object obj)
		{
			finishInsert((Void)obj);
		}
	}
}
