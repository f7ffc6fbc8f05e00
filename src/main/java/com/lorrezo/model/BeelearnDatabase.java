/*
 * Wraps a prebuilt SQLite video catalogue through ORMLite. The catalogue ships zipped as a raw
 * resource, and copyDataBase unpacks it into the app's databases folder, so onCreate and onUpgrade
 * build no tables. Callers share one instance from getInstance, and it keeps the first Context for
 * resource and path lookups. Query methods read the BeeVideoDTO table and convert rows to
 * VideoDTO, paging downwards by id from an offset, while getNewNotificationVideo also reads the
 * user database to skip viewed videos. Most methods catch their own errors and return an empty,
 * partial or default result instead of throwing.
 */
package com.lorrezo.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;
import com.lorrezo.R;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.dto.BeeVideoDTO;
import com.lorrezo.dto.TopicDTO;
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.KunKunUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipInputStream;

public class BeelearnDatabase extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "beelearn.db";

    /**
     * After a copy, copyDataBase stores this value in the beelearn_database_version preference;
     * raising it makes the next copyDataBase call overwrite the file.
     */
    private static final int DATABASE_VERSION = 3;
    private static BeelearnDatabase instance;
    private Context context;
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");

    /**
     * Returns the whole days from a fixed reference day to s2, parsed as dd.MM.yyyy, by rounding
     * the millisecond gap to the nearest day, so a 23-hour gap still counts as 1. A parse failure
     * returns -1.
     */
    public static long getDayCount(String s1, String s2) {

        try {
            Date date2 = simpleDateFormat.parse("08.03.2017");
            Date date1 = simpleDateFormat.parse(s2);

            long diff = date1.getTime() - date2.getTime();
            return Math.round(diff / (24 * 60 * 60 * 1000.0));
        } catch (Exception e) {
        }
        return -1;
    }

    public void checkDbChange() {

    }

    public BeelearnDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Creates one shared helper lazily under the class lock; later calls ignore their Context and
     * reuse the one kept from the first call.
     */
    public static synchronized BeelearnDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BeelearnDatabase(context);
        }
        return instance;
    }

    /**
     * Creates no tables; the schema must already be in the file that copyDataBase unpacks.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    /**
     * Only logs the version change and alters no table, so a catalogue with a new layout has to
     * arrive through copyDataBase.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        try {
            Log.i(BeelearnDatabase.class.getName(), "onUpgrade");
        } catch (Exception e) {
            Log.e(BeelearnDatabase.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Builds dataDir/databases/beelearn.db and creates the databases folder with mkdir when it is
     * absent, so the FileOutputStream in copyDataBase can open the file.
     */
    private String getDatabasePath() {
        String path = context.getApplicationInfo().dataDir + "/databases/";
        File file2 = new File(path);
        if (!file2.exists()) {
            file2.mkdir();
        }
        // Path to the database file
        String outFileName = path + DATABASE_NAME;
        return outFileName;

    }

    /**
     * Unzips only the first entry of the raw resource over the database file, unless the file
     * exists and the stored version preference equals DATABASE_VERSION. Example: on first install
     * the preference falls back to 1, and 1 differs from 3, so the copy runs and the preference
     * becomes 3; the next call finds both conditions met and skips. The resource is opened either
     * way, and errors are printed and swallowed.
     */
    public void copyDataBase(Context context) {
        String dbPath = getDatabasePath();
        int length;
        byte[] buffer = new byte[1024];
        InputStream is = null;
        ZipInputStream zip = null;
        OutputStream os = null;
        try {
            File file2 = new File(dbPath);
            is = context.getResources().openRawResource(R.raw.beelearndatabase);
            zip = new ZipInputStream(is);
            zip.getNextEntry();
            Integer currenVersion = (Integer) KunKunUtils.getValuePreference("beelearn_database_version",
                    1);
            if (!(file2.exists() && DATABASE_VERSION == currenVersion)) {

            os = new FileOutputStream(dbPath);

                // Copies the entry in 1024-byte chunks until read reports no more bytes.
                while ((length = zip.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
                os.close();
                os.flush();
                is.close();
                // Recorded only after the whole write, so a copy that fails partway is retried on
                // the next call.
                KunKunUtils.putValuePreference("beelearn_database_version", DATABASE_VERSION);
                KunKunLog.i(KunKunLog.LOG_TAG, " beelearndatabase has been copied to device! "+file2.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(os);
            closeQuietly(zip);
            closeQuietly(is);
        }
    }

    /**
     * Closes c when it is non-null and ignores any failure, so finally blocks can pass streams
     * that were never opened or are already closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Loads every row and picks one uniformly. The table must hold at least one row, since
     * Random.nextInt rejects a bound of zero, and an SQL error returns an empty VideoDTO.
     */
    private VideoDTO getRandomBeeVideo() {
        Dao videoDao;
        try {
            videoDao = getDao(BeeVideoDTO.class);
            List<BeeVideoDTO> lst = videoDao.queryForAll();
            Random r = new Random();
            return convertToVideoDTO(lst.get(r.nextInt(lst.size())));
        } catch (SQLException e) {
            e.printStackTrace();
            return new VideoDTO();
        }

    }

    /**
     * Returns at most five rows whose title contains keySearch anywhere, using LIKE with % on both
     * sides, so a % or _ inside keySearch also acts as a wildcard. An SQL error gives an empty
     * list.
     */
    public List<VideoDTO> searchVideos(String keySearch) {
        List<VideoDTO> list = new ArrayList<VideoDTO>();
        Dao videoDao;
        try {
            videoDao = getDao(BeeVideoDTO.class);
            List<BeeVideoDTO> temp=videoDao.queryBuilder().limit((long)5).where().like("title", "%"+keySearch+"%").query();
            for (int i = 0; i < temp.size(); i++) {
                temp.get(i).filterString=temp.get(i).title;
                list.add(convertToVideoDTO(temp.get(i)));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;

    }
    /**
     * Compares the youtube column with v.videoId; an SQL error counts as not present.
     */
    public boolean checkHasVideo(VideoDTO v) {
        Dao videoDao;
        int size = 0;
        try {
            videoDao = getDao(BeeVideoDTO.class);
            size = videoDao.queryBuilder().where().eq("youtube", v.videoId).query().size();

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return size != 0;
    }

    /**
     * createOrUpdate updates the row whose id already exists and inserts otherwise, so a repeated
     * import adds no duplicate ids. An SQLException on one row stops the rest of the list.
     */
    public void insertListBeeVideos(Context context, List<BeeVideoDTO> list) {
        Dao videoDao;
        try {
            videoDao = getDao(BeeVideoDTO.class);
            if (videoDao != null) {
                for (int i = 0; i < list.size(); i++) {
                    BeeVideoDTO b = list.get(i);
                    videoDao.createOrUpdate(b);
                    KunKunLog.e(KunKunLog.LOG_TAG, " video insert data" + b.title);
                }

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a raw DISTINCT query and wraps the first column of each row in a TopicDTO. The inner
     * catch keeps whatever names were added before a failure.
     */
    public List<TopicDTO> getListCategories() {
        List<TopicDTO> list = new ArrayList<TopicDTO>();
        Dao beeVideoDao;
        try {
            beeVideoDao = getDao(BeeVideoDTO.class);
            String sql = "select distinct categoryName from BeeVideoDTO";
            GenericRawResults<String[]> rawResults;

            try {
                rawResults = beeVideoDao.queryRaw(sql);
                List<String[]> results = rawResults.getResults();
                for (int i = 0; i < results.size(); i++) {
                    TopicDTO temp = new TopicDTO();
                    temp.setName(results.get(i)[0]);
                    list.add(temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (SQLException e2) {
            e2.printStackTrace();
        }
        return list;
    }

    /**
     * Runs the same query as getListCategories but returns bare names in an array sized to the row
     * count; a failure before the results arrive returns the zero-length array.
     */
    public String[] getListStringCategories() {
        String[] a= new String[0];
        Dao beeVideoDao;
        try {
            beeVideoDao = getDao(BeeVideoDTO.class);
            String sql = "select distinct categoryName from BeeVideoDTO";
            GenericRawResults<String[]> rawResults;

            try {
                rawResults = beeVideoDao.queryRaw(sql);
                List<String[]> results = rawResults.getResults();
                a= new String[results.size()];
                for (int i = 0; i < results.size(); i++) {
                    a[i]=results.get(i)[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (SQLException e2) {
            e2.printStackTrace();
        }
        return a;
    }
    /**
     * Maps one catalogue row for display: the youtube value goes into both videoId and thumbUrl,
     * level and length become strings beside the formatted time, and truesubs is always true.
     */
    private VideoDTO convertToVideoDTO(BeeVideoDTO beeVideoDTO) {
        VideoDTO videoDTO = new VideoDTO();
        videoDTO.truesubs=true;
        videoDTO.id = beeVideoDTO.id;
        videoDTO.title = beeVideoDTO.title;
        videoDTO.videoId = beeVideoDTO.youtube;
        videoDTO.thumbUrl = beeVideoDTO.youtube;
        videoDTO.level = String.valueOf(beeVideoDTO.level);
        videoDTO.length = String.valueOf(beeVideoDTO.length);
        videoDTO.time =KunKunUtils.getTime( beeVideoDTO.length);
        videoDTO.viewCount = beeVideoDTO.view_count;
        return videoDTO;
    }

    /**
     * Pages backwards by id, returning at most MAX_NUM_VIDEOS rows of the category whose id is
     * below offset, highest id first. Example: offset 500 yields ids 499 and lower, and passing
     * the smallest returned id fetches the next page. Errors give an empty list.
     */
    public List<Object> getListVideosByCategory(String categoryName, int offset) {
        List<Object> list = new ArrayList<Object>();
        Dao videoDao;
        try {
            videoDao = getDao(BeeVideoDTO.class);
            try {
                List<BeeVideoDTO> temp=videoDao.queryBuilder().limit((long)KunKunInfo.MAX_NUM_VIDEOS).orderBy("id", false).where()
                        .eq("categoryName",categoryName).and()
                        .lt("id",offset).query();
                KunKunLog.e(KunKunLog.LOG_TAG, "offset_last_id " + offset);
                for (int i = 0; i < temp.size(); i++) {
                    list.add(convertToVideoDTO(temp.get(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (SQLException e2) {
            e2.printStackTrace();
        }
        return list;
    }

    /**
     * Inserts the rows parsed from the bundled JSON asset, then copies the database file to
     * external storage; an SQLException skips the copy.
     */
    public void insertAllData(Context context) {
        try {
            insertListBeeVideos(context, BeeVideoDTO.getJsonFromAssets());
            exportDatabse(DATABASE_NAME);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Get list of level names from resources
     */
    public List<String> getListLevels() {
        String[] stringLevels = context.getResources().getStringArray(R.array.all_level_array);
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < stringLevels.length; i++) {
            list.add(stringLevels[i]);
        }
        return list;
    }

    /**
     * Get all videos by level
     * 
     * @param level
     */
    public List<Object> getListVideosByLevel(int level, int offset) {
        List<Object> list = new ArrayList<Object>();
        Dao videoDao;
        try {
            videoDao = getDao(BeeVideoDTO.class);
            List<BeeVideoDTO> temp=new ArrayList<BeeVideoDTO>();
            try {
                // Uses level as an index into all_level_array and compares the label found there
                // with the all-level and length-bucket strings to choose a filter. Each branch
                // pages like getListVideosByCategory. An index outside the array throws inside
                // this try and yields an empty list.
                String[] allLevels = context.getResources().getStringArray(R.array.all_level_array);
                String allLevel = context.getResources().getString(R.string.all_level);
                if (allLevel.equals(allLevels[level])) {
                    temp=videoDao.queryBuilder().limit((long)KunKunInfo.MAX_NUM_VIDEOS).orderBy("id", false).where()
                            .lt("id",offset).query();
                } else if (context.getResources().getString(R.string.video_short).equals(allLevels[level])) {
                   // Bucket bounds by length: short is at most 180, medium is above 180 up to 300,
                   // long is above 300 up to 600, and very long is above 600.
                   temp=videoDao.queryBuilder().limit((long)KunKunInfo.MAX_NUM_VIDEOS).orderBy("id", false).where().le("length", 180).
                           and().
                            lt("id",offset).query();

                } else if (context.getResources().getString(R.string.video_medium).equals(allLevels[level])) {
                    temp=videoDao.queryBuilder().limit((long)KunKunInfo.MAX_NUM_VIDEOS).orderBy("id", false).where().gt("length", 180).
                            and().
                            le("length", 300).
                            and().
                            lt("id",offset).query();
                } else if (context.getResources().getString(R.string.video_long).equals(allLevels[level])) {
                    temp=videoDao.queryBuilder().limit((long)KunKunInfo.MAX_NUM_VIDEOS).orderBy("id", false).where().gt("length", 300).
                            and().
                            le("length", 600).
                            and().
                            lt("id",offset).query();
                } else if (context.getResources().getString(R.string.video_very_long).equals(allLevels[level])) {
                    temp=videoDao.queryBuilder().limit((long)KunKunInfo.MAX_NUM_VIDEOS).orderBy("id", false).where().gt("length", 600)
                            .and().
                            lt("id",offset).query();
                } else {
                    // Any other label filters the level column by the index itself, so index 2
                    // matches rows with level 2.
                    temp=videoDao.queryBuilder().limit((long)KunKunInfo.MAX_NUM_VIDEOS).orderBy("id", false).where().eq("level", level).and().
                            lt("id",offset).query();
                }
                KunKunLog.e(KunKunLog.LOG_TAG, "offset_last_id " + offset);
                for (int i = 0; i < temp.size(); i++) {
                    list.add(convertToVideoDTO(temp.get(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (SQLException e2) {
            e2.printStackTrace();
        }
        return list;
    }

    /**
     * Inserts b only when no row has the same youtube value and returns a status message naming
     * the title; an SQL error returns the exception message instead.
     */
    public String insertNewVideo(BeeVideoDTO b) {
        Dao videoDao;
        ((Integer) KunKunUtils.getValuePreference("index_beelearn", 1000)).intValue();
        try {
            videoDao = getDao(BeeVideoDTO.class);
            int size = videoDao.queryBuilder().where().eq("youtube", b.youtube).query().size();
            if (size == 0) {
                videoDao.createIfNotExists(b);
                return "Import success " + b.title;
            } else
                return b.title + " existed";
        } catch (SQLException e) {
            e.printStackTrace();
            return e.getMessage().toString();
        }
    }

    private String mahoa(String sendData) {
        return null;
    }

    /**
     * Copies data/com.lorrezo/databases/<dbname> under the data directory to a file of the same
     * name in the external storage root in one FileChannel transfer. A missing source does
     * nothing, and errors are only printed.
     */
    public void exportDatabse(String dbname) {
        FileChannel source = null;
        FileChannel destination = null;
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            String databasePath = "//data//com.lorrezo//databases//" + dbname;
            String currentDBPath = databasePath;
            String backupDBPath = dbname;
            File currentDB = new File(data, currentDBPath);
            File backupDB = new File(sd, backupDBPath);
            if (currentDB.exists()) {
                source = new FileInputStream(currentDB).getChannel();
                destination = new FileOutputStream(backupDB).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(source);
            closeQuietly(destination);
        }
    }

    /**
     * Picks a video in three stages: first a shuffled unviewed row matching the chosen level
     * (default 1) and category (default Music), then any shuffled unviewed row, then a random
     * viewed video. Viewed means a user-database row with a non-empty partCompleted, and the
     * checks rely on VideoDTO equality. With nothing viewed, nextInt(0) throws, the catch prints
     * it, and getRandomBeeVideo supplies the result.
     */
    public VideoDTO getNewNotificationVideo() {
        int level = (Integer) KunKunUtils.getValuePreference("int_level_choosed", 1);
        String category = (String) KunKunUtils.getValuePreference("category_choosed",
                String.valueOf("Music"));
        List<VideoDTO> set = new ArrayList<VideoDTO>();
        Dao videoDao;
        try {
            videoDao = getDao(BeeVideoDTO.class);
            List<BeeVideoDTO> lst = videoDao.queryBuilder().where().eq("level", level).and().eq("categoryName", category).query();
            long seed = System.nanoTime();
            Collections.shuffle(lst, new Random(seed));
            Dao viewedDao = UserDatabaseHelper.getInstance(context).getVideoDTODao();
            List<VideoDTO> viewedList = viewedDao.queryBuilder().where().ne("partCompleted","").query();
            for (int i = 0; i < lst.size(); i++) {
                VideoDTO v = convertToVideoDTO(lst.get(i));
                if (!viewedList.contains(v)) {
                    return v;
                }
            }
            lst = videoDao.queryForAll();
            long newSeed = System.nanoTime();
            Collections.shuffle(lst, new Random(newSeed));
            for (int i = 0; i < lst.size(); i++) {
                VideoDTO v = convertToVideoDTO(lst.get(i));
                if (!viewedList.contains(v)) {
                    return v;
                }
            }
            return viewedList.get(new Random().nextInt(viewedList.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getRandomBeeVideo();
    }
}
