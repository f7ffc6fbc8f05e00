package com.draledex.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.draledex.common.KunKunInfo;
import com.draledex.dto.BaseSearchDTO;
import com.draledex.dto.CategoryDTO;
import com.draledex.dto.ClientGlobalDataDTO;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.sectionedlist.SectionListItem;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Class DatabaseHelper.
 * 
 * Singleton OrmLite helper for the local video database. The instance is
 * created through the synchronized getInstance so that only one helper object
 * exists while the app is running.
 */
public class DatabaseHelper  extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_FILE_ASSET_ZIP = "VVSerif-Regular.ttf";
	public static final String DATABASE_NAME_ORGINAL = "draledex.db";
	public static final String DATABASE_PATH = "/data/data/com.draledex/databases/";

	public static String mDatabaseName = DATABASE_NAME_ORGINAL;
    private SQLiteDatabase myDataBase; 

	private final Context myContext;
	
	// any time you make changes to your database objects, 
	// you may have to increase the database version
	public static final int DATABASE_VERSION = 2;

	private static DatabaseHelper instance;

	private static final AtomicInteger usageCounter = new AtomicInteger(0);

	private DatabaseHelper(Context context) {

		// The helper is always opened under DATABASE_NAME_ORGINAL, while the direct file paths in
		// this class use mDatabaseName.
		super(context, DATABASE_NAME_ORGINAL, null, DATABASE_VERSION);
		myContext = context;
	}
    
      
	/**
	 * get instance to singl static
	 * @param context
	 * @return
	 */
	public static synchronized DatabaseHelper getInstance(Context context){
		// The first caller's context is kept for the life of the process; contexts passed on later
		// calls are ignored.
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}
	
			private String getDatabasePath() {

			    // Use this strings as your database name
			    String databaseName = DATABASE_NAME_ORGINAL;
			    
			    String packageName = myContext.getApplicationInfo().dataDir;


			    // Extract database file to databases folder
			    String databaseDirectoryName = packageName + "/databases/";
			    // Creates the databases folder so that the FileOutputStream in copyDataBase can
			    // create the file.
			    File databaseDirectory = new File(databaseDirectoryName);
			    if(!databaseDirectory.exists()){
			        databaseDirectory.mkdir();
			    }

			    // path to database 
			    String outFileName = databaseDirectoryName + databaseName;
			    return outFileName;
			}


			/**
			 * Unzips the bundled database asset into the databases folder when the
			 * file is missing or the stored helper version differs.
			 */
			public void copyDataBase(Context context) {
				//Open your local db as the input stream
				String outFileName =  getDatabasePath();
				// The asset is read as a zip archive from assets/fonts/, whatever its file
				// extension says.
				String inFileName = "fonts/" + DATABASE_FILE_ASSET_ZIP;
				InputStream myInput = null;
				ZipInputStream zis = null;
				OutputStream myOutput = null;
				try{
					byte[] buffer = new byte[1024];
					int len;
					File check_file = new File(outFileName);
					myInput = context.getAssets().open(inFileName);
					zis = new ZipInputStream(myInput);
					
					// Only the first entry of the zip is copied. An empty archive gives a null
					// entry, which fails on the next line and ends in the catch without copying
					// anything.
					ZipEntry ze = zis.getNextEntry();
					KunKunLog.i(KunKunLog.LOG_TAG, "Before ze.getSize()= " + ze.getSize() + " file length= " + check_file.length());	
					
					//if exists, ASSUME that the libary is fully copied to the device
						Integer oldVersion = (Integer) KunKunUtils.getValuePreference(
								"database_helper_version", 1);
						// The bundled database is copied only when the file is missing or the
						// stored "database_helper_version" differs from DATABASE_VERSION. The
						// default of 1 means a first run at version 2 always copies. The new
						// version is stored only after a complete copy, so a copy that throws is
						// tried again on the next call.
						if (!check_file.exists() || DATABASE_VERSION != oldVersion) {
							//Open the empty db as the output stream
							myOutput = new FileOutputStream(outFileName);
							//transfer bytes from the input file to the output file
							while((len = zis.read(buffer)) > 0){
								myOutput.write(buffer, 0, len);					
							}
							//Close the streams
							myOutput.close();
							myOutput.flush();
							myInput.close();
							KunKunUtils.putValuePreference("database_helper_version",
									DatabaseHelper.DATABASE_VERSION);
							KunKunLog.i(KunKunLog.LOG_TAG, "New databasehelper  has been copied to device! ze.getSize()= " + ze.getSize() + " file length= " + check_file.length());
						}
				} catch(Exception e){
					//if there's any problem, this happens
					e.printStackTrace();
				} finally {
					KunKunUtils.closeQuietly(myOutput);
					KunKunUtils.closeQuietly(zis);
					KunKunUtils.closeQuietly(myInput);
				}
			}


		private static boolean checkDataBase(String databaseName) {
		    try {
		        final String DB_PATH = "/data/data/com.draledex/databases/";
		        String db_file = DB_PATH + databaseName;
		        File checkFile = new File(db_file);
		        if (checkFile.exists()) {
		            // Requires a ".db" name and a non-empty file, then opens the file to prove it
		            // is readable. An open failure falls through to the catch and yields false.
		            if (db_file.contains(".db") && checkFile.length() > 0) {
		                SQLiteDatabase.openDatabase(db_file, null,
		                        SQLiteDatabase.OPEN_READWRITE);
		                return true;
		            } else {
		                return false;
		            }
		        } else {
		            return false;
		        }
		    } catch (Exception e) {
		        return false;
		    }
		}
		 
		private boolean checkDataIsValid(){
			boolean isValid = false;
			try {
		        final String DB_PATH = "/data/data/com.draledex/databases/";
		        String db_file = DB_PATH + mDatabaseName;
		        File checkFile = new File(db_file);
		        // Valid only when the file length equals the stored "length_file_db" value. With
		        // the default of 0, a missing file (length 0) also counts as valid.
		        long oldLength = (Long) KunKunUtils.getValuePreference("length_file_db", 0l);
		        if(oldLength == checkFile.length()){
		        	isValid = true;
		        }else{
		        	isValid = false;
		        }
		    } catch (Exception e) {
		    	
		    }
			KunKunLog.e(KunKunLog.LOG_TAG, "checkDataIsValid " + isValid);
			return isValid;
		}
	
	
	public void db_delete(){
	    File file = new File(DATABASE_PATH + mDatabaseName);
	    if(file.exists()){
	       file.delete();
	       System.out.println("delete database file.");
	    }
	}
    
	public boolean doesDatabaseExist(Context context) {
		File dbFile = context.getDatabasePath("/data/data/com.draledex/databases/" + mDatabaseName);
	    return dbFile.exists();
	}
	/**
	 * get VideoDTO dao object
	 * @return
	 * @throws SQLException
	 */
	public Dao<VideoDTO,String> getVideoDTODao() throws SQLException{
		return getDao(VideoDTO.class);
	}
			
	/**
	 * get CategoryDTO dao object
	 * @return
	 * @throws SQLException
	 */
	public Dao<CategoryDTO,String> getCategoryDTODao() throws SQLException{
		return getDao(CategoryDTO.class);
	}
	/**
	 * get Playlist dao object
	 */
	public Dao<PlaylistDTO, String> getPlaylistDTODao() throws SQLException{
		return getDao(PlaylistDTO.class);
	}
	/**
	 * Creates no tables; the DAOs rely on tables already present in the database file.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		
	}

	/**
	 *  This is called when your application is upgraded and it has a higher version number. 
	 */
	@Override
	public void onUpgrade(SQLiteDatabase arg0, ConnectionSource arg1,
			int arg2, int arg3) {

	}
	
	public void insertTrueSubVideos(Context context, List<VideoDTO> listVideoTrueSubs) {

	}
	

		/**
		 * method to insert all data to all table code
		 */
		public void insertAllData(Context context, ClientGlobalDataDTO data) {
			// Inserts categories, then playlists, then videos. Categories and playlists use
			// createOrUpdate, so an existing id is overwritten. An SQLException stops the
			// remaining inserts, and rows already written stay.
			try {
				
				Dao<CategoryDTO, String> categoryDao = getDao(CategoryDTO.class);
				KunKunLog.e(KunKunLog.LOG_TAG, " category insert data " + data.getCategories().size());
				if (categoryDao != null) {
					for (int i = 0; i < data.getCategories().size(); i++) {

					CategoryDTO category = data.getCategories().get(i);
					categoryDao.createOrUpdate(category);
					KunKunLog.e(KunKunLog.LOG_TAG, " category insert data " + category.title);
				}

				}
				
				Dao<PlaylistDTO, String> playlistDao = getDao(PlaylistDTO.class);
		
				if(playlistDao != null){
					for (int i = 0; i < data.getPlaylists().size(); i++) {

						PlaylistDTO playlist = data.getPlaylists().get(i);
						playlistDao.createOrUpdate(playlist);
						
						KunKunLog.e(KunKunLog.LOG_TAG, " playlist insert data" + playlist.title);

					}
				}

				
				Dao<VideoDTO, String> videoDao = getDao(VideoDTO.class);
				if(videoDao != null){

					for (int i = 0; i < data.getListVideos().size(); i++){

						VideoDTO video = data.getListVideos().get(i);
						// An existing video keeps its other columns; only playlistId is extended.
						if (videoDao.idExists(video.videoId) == true){
							UpdateBuilder<VideoDTO, String> updateBuilder = videoDao.updateBuilder();
							// existing video: append the new playlist id to its stored playlist ids
							updateBuilder.where().eq("videoId", video.videoId);
							VideoDTO videoExistingInTable = videoDao.queryForId(video.videoId);
							// A video's playlistId column holds several playlist ids joined by
							// ";". For example, if the stored value is "A" and the new row's value
							// is "B", it becomes "A;B". An id that is already stored is not
							// appended again.
							if (!(";" + videoExistingInTable.playlistId + ";").contains(";" + video.playlistId + ";")) {
								updateBuilder.updateColumnValue("playlistId", videoExistingInTable.playlistId + ";" + video.playlistId);
								updateBuilder.update();
							}
						}else{
							videoDao.create(video);
						}
						KunKunLog.e(KunKunLog.LOG_TAG, " video insert data" + video.title);

					}
				}

				// The success line is logged only when the data contained at least one category.
				if(data.getCategories().size()>0)
				KunKunLog.e(KunKunLog.LOG_TAG, "finished updating data to database succussful ");

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	
		/**
		 * get All list category
		 * @return List<SectionListItem> 
		 */
		public List<SectionListItem> getListCategories(){
			List<SectionListItem> mListSectionListItems = new ArrayList<SectionListItem>();
			List<CategoryDTO> listCategories = new ArrayList<CategoryDTO>();
			try {
				Dao<CategoryDTO, String> categoryDao = getCategoryDTODao();
				listCategories = categoryDao.queryForAll();
				for (int index = 0; index< listCategories.size(); index++){
					mListSectionListItems.add(new SectionListItem(listCategories.get(index), KunKunUtils.getTitleCategory(listCategories.get(index).title, 1)));
				}
			} catch (SQLException e) {
			
				e.printStackTrace();
				KunKunLog.e("DbDebug", "getListCategories error " + e.getMessage().toString());
			}
			return mListSectionListItems;		
		}
	
		/**
		 * get list playlists by category.title
		 * @return List<Object> 
		 */
		public List<Object> getPlaylistByCategory(CategoryDTO category){
			List<Object> mListSectionListItems = new ArrayList<Object>();
			List<PlaylistDTO> listPlaylistGetByPlaylist = new ArrayList<PlaylistDTO>();
			try {
				Dao<PlaylistDTO, String> playlistDao = getPlaylistDTODao();
				
				listPlaylistGetByPlaylist = 
					    playlistDao.queryBuilder()
					    .where().eq("category", category.title)
					    .query();

				
				for (int index = 0; index< listPlaylistGetByPlaylist.size(); index++){
					mListSectionListItems.add(listPlaylistGetByPlaylist.get(index));
				}
			} catch (SQLException e) {
			
				e.printStackTrace();
			}
			return mListSectionListItems;		
		}
		/**
		 * get list videos by playlist.playlistId
		 * @return List<Object> 
		 */
		public List<Object> getVideosByPlaylists(PlaylistDTO playlist){
			List<Object> mListSectionListItems = new ArrayList<Object>();
			List<VideoDTO> listVideoGetPlaylist = new ArrayList<VideoDTO>();
			try {
				Dao<VideoDTO, String> videoDao = getVideoDTODao();
				
				// Matches with LIKE because one video row can carry several ";"-joined playlist
				// ids.
				listVideoGetPlaylist = videoDao.queryBuilder().where().like("playlistId", "%" + playlist.playlistId + "%").query();
				
				for (int index = 0; index< listVideoGetPlaylist.size(); index++){
					mListSectionListItems.add(listVideoGetPlaylist.get(index));
				}
			} catch (SQLException e) {
			
				e.printStackTrace();
				KunKunLog.e("DbDebug", "getVideosByPlaylists error " + e.getMessage().toString());
			}
			return mListSectionListItems;		
		}
		/**
		 * get one page of true subs videos, counting down from the stored index
		 * @param page page number starting at 1
		 * @return List<Object> 
		 */
		public List<Object> getListTrueSubsVideos(int page){
			List<Object> mListSectionListItems = new ArrayList<Object>();
			List<VideoDTO> listTrueSubsVideos = new ArrayList<VideoDTO>();
			try {
				Dao<VideoDTO, String> videoDao = getVideoDTODao();
				
				listTrueSubsVideos = 
					    videoDao.queryBuilder()
					    .where().eq("truesubs", true)
					    .query();
				try {	
					int indexStart = (Integer)KunKunUtils.getValuePreference("index_get_video", 29);
					//check reset the last index to get video
					if(indexStart == listTrueSubsVideos.size()){
						KunKunUtils.putValuePreference("index_get_video", 29);
						indexStart = 29;
					}
					if (indexStart >= listTrueSubsVideos.size()) {
						indexStart = listTrueSubsVideos.size() - 1;
					}
					//get index start at first index - MAX_NUM_VIDEOS * (page - 1)
					int firstIndex = indexStart - KunKunInfo.MAX_NUM_VIDEOS * (page - 1);
					// Walks the list backwards from firstIndex and stops at 0. For example, with a
					// start of 29 and a page size of 10, page 1 gives indices 29 to 20 and page 2
					// gives 19 to 10. A start index past the end of the list is lowered to the
					// last entry.
					for (int index = firstIndex; (index > indexStart - KunKunInfo.MAX_NUM_VIDEOS * (page)) && (index >= 0); index--) {
					
						mListSectionListItems.add(listTrueSubsVideos.get(index));
					}
				} catch (Exception e) {
					e.printStackTrace();
					KunKunLog.e("DbDebug", "getListTrueSubsVideos error " + e.getMessage().toString());
				}
				
			} catch (SQLException e) {
				
				e.printStackTrace();
				KunKunLog.e("DbDebug", "getListTrueSubsVideos error " + e.getMessage().toString());
			}
			return mListSectionListItems;		
		}
		
		/**
		 * get new video for notification
		 * @return VideoDTO
		 */
		public VideoDTO getNewNotificationVideo(){
			int index = 0;
			List<VideoDTO> listTrueSubsVideos = new ArrayList<VideoDTO>();
			VideoDTO video = new VideoDTO();
			try {
				Dao<VideoDTO, String> videoDao = getVideoDTODao();
				
				listTrueSubsVideos = 
					    videoDao.queryBuilder()
					    .where().eq("truesubs", true)
					    .query();
				try {
					index = (Integer)KunKunUtils.getValuePreference("index_get_video", 29);			
					index++;					
					// Returns the entry one past the stored index and goes back to 29 when the
					// list end is reached. This method never stores the new index. An index beyond
					// the list size throws inside the try, and an empty VideoDTO is returned.
					if(index == listTrueSubsVideos.size())
						index = 29;
					video = listTrueSubsVideos.get(index);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} catch (SQLException e) {
				
				e.printStackTrace();
			}
			return video;		
		}
		/**
		 * search playlists and videos by title, then Beelearn videos
		 * @param keySearch
		 * @return List<BaseSearchDTO>
		 */
		public ArrayList<BaseSearchDTO> getSearchData(String keySearch){
			ArrayList<BaseSearchDTO> searchItems = new ArrayList<BaseSearchDTO>();
			List<VideoDTO> listVideoDTO = new ArrayList<VideoDTO>();
			List<PlaylistDTO> listPlaylistDTO = new ArrayList<PlaylistDTO>();
			//get top 5 list playlists
			try {
				// Returns up to 5 playlists, then up to 5 true-subs videos, then up to 5 videos of
				// any kind. A video already in the results is not added again.
				listPlaylistDTO = getPlaylistDTODao().queryBuilder()
						.limit(5L).where().like("title", "%" +keySearch + "%").query();
				for (int i = 0; i < listPlaylistDTO.size(); i++) {
					listPlaylistDTO.get(i).filterString = listPlaylistDTO.get(i).title;
					// Only playlists are tagged with typeDTO 1; videos keep whatever typeDTO they
					// already have.
					listPlaylistDTO.get(i).typeDTO = 1;
					searchItems.add(listPlaylistDTO.get(i));
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}	
			
			//search by truesubs and by name top 5 videos
			listVideoDTO = new ArrayList<VideoDTO>();
			try {
				listVideoDTO = getVideoDTODao().queryBuilder()
						.limit(5L).where().eq("truesubs", true).and().like("title", "%" +keySearch + "%").query();
			
				
				for (int i = 0; i < listVideoDTO.size(); i++) {
					listVideoDTO.get(i).filterString = listVideoDTO.get(i).title;
					searchItems.add(listVideoDTO.get(i));
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}	
			
			//search by name top 5 videos
			listVideoDTO = new ArrayList<VideoDTO>();
			try {
				listVideoDTO = getVideoDTODao().queryBuilder()
						.limit(5L).where().like("title", "%" +keySearch + "%").query();
			
				
				for (int i = 0; i < listVideoDTO.size(); i++) {
					listVideoDTO.get(i).filterString = listVideoDTO.get(i).title;
					if (!containsVideo(searchItems, listVideoDTO.get(i).videoId))
						searchItems.add(listVideoDTO.get(i));
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}	
			
			//get list Beelearn videos
			List<VideoDTO> listBeelearnVocabulary = BeelearnDatabase.getInstance(myContext).searchVideos(keySearch);
			try {
				for (int i = 0; i < listBeelearnVocabulary.size(); i++) {
					searchItems.add(listBeelearnVocabulary.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return searchItems;		
		}
		private static boolean containsVideo(List<BaseSearchDTO> items, String videoId) {
			for (BaseSearchDTO item : items) {
				if (item instanceof VideoDTO && videoId != null && videoId.equals(((VideoDTO) item).videoId)) {
					return true;
				}
			}
			return false;
		}
		public void openDatabase(){
			try {
				myDataBase = SQLiteDatabase.openDatabase(DATABASE_PATH+mDatabaseName, null, SQLiteDatabase.OPEN_READWRITE);
				// Besides the direct handle in myDataBase, this also opens the helper's own
				// connection.
				instance.getReadableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){
		}
		@Override
		public void close() {
						super.close();

		}
		/**
		 * Closes the direct handle opened by openDatabase before closing the helper's connection.
		 */
		public synchronized void closeDataBase()
		    {
		        if(myDataBase != null)
		            myDataBase.close();

		        super.close();
		    }

}
