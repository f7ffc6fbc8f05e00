/*
 * Wraps a bundled SQLite file of BeeVideoDTO rows as an ORMLite helper, shared through a
 * process-wide singleton. No tables are created here; copyDataBase unzips the bundled file into
 * the database path, with a stored version preference deciding when to copy, and insertAllData can
 * instead fill rows from JSON assets. The list queries page backwards by id, returning rows below
 * an exclusive lastItemId cursor and at most KunKunInfo.MAX_NUM_VIDEOS at a time, and map each row
 * through convertToVideoDTO. The notification picker also reads watched videos from
 * UserDatabaseHelper. Most methods catch SQL errors, print them and return an empty or default
 * result.
 */
package com.draledex.model;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.draledex.dto.BeeVideoDTO;
import com.draledex.dto.TopicDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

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
    /**
     * Built once from the first context passed to getInstance; contexts passed in later calls are
     * ignored.
     */
    private static BeelearnDatabase instance;
    private static final String DATABASE_NAME = "beelearn.db";
    private static final int DATABASE_VERSION = 3;
    private Context context;
    /**
     * Pattern used by getDayCount, so both of its date strings must be written as day.month.year
     * with dots.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * Synchronized so that callers on the background and main threads cannot each build a helper
     * on the first call.
     */
    public static synchronized BeelearnDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BeelearnDatabase(context);
        }
        return instance;
    }

    public BeelearnDatabase(Context context) {
        super(context,    DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context;
    }

    /**
     * Creates no tables; the tables the DAOs query must already exist in the file that
     * copyDataBase writes to the database path.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

    }

    /**
     * Only logs, with no schema change; refreshing the bundled data on a version change is handled
     * by copyDataBase, which compares DATABASE_VERSION with a stored preference.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
        try {
            Log.i(BeelearnDatabase.class.getName(), "onUpgrade");
        } catch (Exception e) {
            Log.e(BeelearnDatabase.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);

        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    @Override
    public void close() {
        super.close();
    }


    /**
     * True when at least one row's youtube column equals the DTO's videoId; an SQL error yields
     * false.
     */
    public boolean checkHasVideo(VideoDTO videoDTO) {
        boolean result=false;
        try {
            Dao<BeeVideoDTO, Integer> videoDaos = getDao(BeeVideoDTO.class);
            List<BeeVideoDTO> listVideo=videoDaos.queryBuilder().where().eq("youtube", videoDTO.videoId).query();
         if(listVideo.size()!=0){
             result=true;
         }
        }catch (SQLException e) {
            e.printStackTrace();
            result=false;
        }
        return result;
    }

    public List<VideoDTO> searchVideos(String keyword) {
        List<VideoDTO> listVideo=new ArrayList<>();
        try {
            Dao<BeeVideoDTO, Integer> videoDaos = getDao(BeeVideoDTO.class);
            // The keyword is wrapped in % wildcards, so "cat" matches any title containing that
            // text; at most five rows are returned, in the order the database yields them.
            List<BeeVideoDTO> listBeeVideoDTO = videoDaos.queryBuilder().limit(5l).where().like("title", "%" + keyword + "%").query();
            for (int i = 0; i < listBeeVideoDTO.size(); i++) {
                listBeeVideoDTO.get(i).filterString = listBeeVideoDTO.get(i).title;
                listVideo.add(convertToVideoDTO(listBeeVideoDTO.get(i)));
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return listVideo;
    }

    /**
     * levelNumber indexes R.array.level_options; the label found there picks the filter: no length
     * filter, one of four length ranges, or else equality on the level column. For example, if
     * index 2 holds the length_3_5 label, the query keeps rows with 180 < length ≤ 300 and id <
     * lastItemId. An index outside the array throws, and the catch returns an empty list.
     */
    public List<Object> getListVideosByLevel(int levelNumber, int lastItemId) {
        List<Object> listVideo=new ArrayList<>();
        try {
            Dao<BeeVideoDTO, Integer> videoDaos = getDao(BeeVideoDTO.class);
            List<BeeVideoDTO> listBeeVideoDTO = new ArrayList<>();
            String[] arrV = context.getResources().getStringArray(R.array.level_options);
            if(context.getResources().getString(R.string.length_all).equals(arrV[levelNumber])){
                // Every branch sorts by id descending with id < lastItemId, so the next page needs
                // the smallest id of the previous one, and the first page needs a cursor above
                // every stored id.
                listBeeVideoDTO = videoDaos.queryBuilder()
                        .limit(Long.valueOf(KunKunInfo.MAX_NUM_VIDEOS))
                        .orderBy("id",false)
                        .where().lt("id",lastItemId)
                        .query();
            }
            else if(context.getResources().getString(R.string.length_short).equals(arrV[levelNumber])){
                // The length ranges per label are short ≤180, 3_5 from 181 to 300, 5_10 from 301
                // to 600, and long >600.
                listBeeVideoDTO = videoDaos.queryBuilder()
                        .limit(Long.valueOf(KunKunInfo.MAX_NUM_VIDEOS))
                        .orderBy("id",false)
                        .where().le("length",180).and()
                        .lt("id",lastItemId)
                        .query();
            }
            else if(context.getResources().getString(R.string.length_3_5).equals(arrV[levelNumber])){
                listBeeVideoDTO = videoDaos.queryBuilder()
                        .limit(Long.valueOf(KunKunInfo.MAX_NUM_VIDEOS))
                        .orderBy("id",false)
                        .where().gt("length",180).and()
                        .le("length",300).and()
                        .lt("id",lastItemId)
                        .query();
            }
            else if(context.getResources().getString(R.string.length_5_10).equals(arrV[levelNumber])){
                listBeeVideoDTO = videoDaos.queryBuilder()
                        .limit(Long.valueOf(KunKunInfo.MAX_NUM_VIDEOS))
                        .orderBy("id",false)
                        .where().gt("length",300).and()
                        .le("length",600).and()
                        .lt("id",lastItemId)
                        .query();
            }
            else if(context.getResources().getString(R.string.length_long).equals(arrV[levelNumber])){
                listBeeVideoDTO = videoDaos.queryBuilder()
                        .limit(Long.valueOf(KunKunInfo.MAX_NUM_VIDEOS))
                        .orderBy("id",false)
                        .where().gt("length",600).and()
                        .lt("id",lastItemId)
                        .query();
            }
            else {
                // Only reached when the label matches none of the length labels; levelNumber is
                // then compared with the stored level column.
                listBeeVideoDTO = videoDaos.queryBuilder()
                        .limit(Long.valueOf(KunKunInfo.MAX_NUM_VIDEOS))
                        .orderBy("id",false)
                        .where().eq("level",levelNumber).and()
                        .lt("id",lastItemId)
                        .query();
            }
            KunKunLog.e(KunKunLog.LOG_TAG,"offset_last_id "+lastItemId);
            for (int i = 0; i < listBeeVideoDTO.size(); i++) {
                listVideo.add(convertToVideoDTO(listBeeVideoDTO.get(i)));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return listVideo;
    }

    /**
     * Same paging as getListVideosByLevel, filtered by exact categoryName. If ids run 50, 49, 48
     * and so on and lastItemId is 45, rows from 44 downwards are returned, up to MAX_NUM_VIDEOS of
     * them.
     */
    public List<Object> getListVideosByCategory(String categoryName, int lastItemId) {
        List<Object> listVideo=new ArrayList<>();
        try {
            Dao<BeeVideoDTO, Integer> videoDaos = getDao(BeeVideoDTO.class);
            List<BeeVideoDTO> listBeeVideoDTO = videoDaos.queryBuilder()
                    .limit(Long.valueOf(KunKunInfo.MAX_NUM_VIDEOS))
                    .orderBy("id",false)
                    .where().eq("categoryName",categoryName).and()
                    .lt("id",lastItemId)
                    .query();
            KunKunLog.e(KunKunLog.LOG_TAG,"offset_last_id "+lastItemId);
            for (int i = 0; i < listBeeVideoDTO.size(); i++) {
                listVideo.add(convertToVideoDTO(listBeeVideoDTO.get(i)));
            }
        }catch (Exception exp) {
            exp.printStackTrace();
        }
        return listVideo;
    }

    public List<TopicDTO> getListCategories() {
        List<TopicDTO> listTopic=new ArrayList<>();
        try {
            Dao<BeeVideoDTO, Integer> videoDaos = getDao(BeeVideoDTO.class);
            GenericRawResults<String[]> rawResults = null;
            try {
                // Each raw result row is a one-column String[], so index 0 holds the category
                // name; no ORDER BY is given, so the order is whatever SQLite returns.
                rawResults = videoDaos.queryRaw("select distinct categoryName from BeeVideoDTO");
                List<String[]> results = rawResults.getResults();
                for (int i = 0; i < results.size(); i++) {
                    TopicDTO topicDTO = new TopicDTO();
                    topicDTO.setName(results.get(i)[0]);
                    listTopic.add(topicDTO);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return listTopic;
    }


    /**
     * Same distinct-category query as getListCategories, returned as an array, or as an empty
     * array when the query fails.
     */
    public String[] getListStringCategories() {
        String[] arrayCate = new String[0];
        try {
            Dao<BeeVideoDTO, Integer> videoDaos = getDao(BeeVideoDTO.class);
            GenericRawResults<String[]> rawResults = null;
            try {
                rawResults = videoDaos.queryRaw("select distinct categoryName from BeeVideoDTO");
                List<String[]> results = rawResults.getResults();
                String a[] = new String[results.size()];
                arrayCate = a;
                for (int i = 0; i < results.size(); i++) {
                    a[i] = results.get(i)[0];
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return arrayCate;
    }


    /**
     * Reads the same resource array that getListVideosByLevel indexes, so a label's position in
     * this list is the levelNumber to pass there.
     */
    public List<String> getListLevels() {
        Resources res = context.getResources();
        String[] arrV = res.getStringArray(R.array.level_options);
        List<String> listLevel=new ArrayList<>();
        for(int i=0;i<arrV.length;i++) {
            listLevel.add(arrV[i]);
        }
        return listLevel;
    }


    /**
     * Both videoId and thumbUrl receive the youtube value, and truesubs is always set; level and
     * length are converted to strings, and time is formatted from length by KunKunUtils.getTime.
     */
    private VideoDTO convertToVideoDTO(BeeVideoDTO beeVideoDTO) {
        VideoDTO videoDTO = new VideoDTO();
        videoDTO.truesubs = true;
        videoDTO.id=beeVideoDTO.id;
        videoDTO.title = beeVideoDTO.title;
        videoDTO.videoId = beeVideoDTO.youtube;
        videoDTO.thumbUrl = beeVideoDTO.youtube;
        videoDTO.level = String.valueOf(beeVideoDTO.level);
        videoDTO.length = String.valueOf(beeVideoDTO.length);
        videoDTO.time = KunKunUtils.getTime(beeVideoDTO.length);
        videoDTO.viewCount=beeVideoDTO.view_count;
        return videoDTO;
    }


    /**
     * Upserts every video read from the JSON assets, then copies the resulting beelearn.db file to
     * external storage.
     */
    public void insertAllData(Context context) {
        try{
            List<BeeVideoDTO> listBeeVideoDTO= BeeVideoDTO.getJsonFromAssets();
            insertListBeeVideos(context,listBeeVideoDTO);
            exportDatabse("beelearn.db");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Duplicates are detected by the youtube column before insert; the returned message reports an
     * import, an existing title or the SQL error text.
     */
    public String insertNewVideo(BeeVideoDTO beeVideoDTO) {
        String result="";
        int index_beelearn = (Integer) KunKunUtils.getValuePreference("index_beelearn", 1000);
        try {
            Dao<BeeVideoDTO,Integer> beeVideoDTODao = getDao(BeeVideoDTO.class);
             List<BeeVideoDTO> listBeeVideo=beeVideoDTODao
                        .queryBuilder().where().eq("youtube",beeVideoDTO.youtube)
                        .query();
            if(listBeeVideo.size()==0) {
                beeVideoDTODao.createIfNotExists(beeVideoDTO);
                result = "Import success " + beeVideoDTO.title;
            }
            else{

                result=beeVideoDTO.title+" existed";
            }
        } catch (SQLException e) {
            e.printStackTrace();
            result=e.getMessage().toString();
        }
        return result;
    }

    /**
     * createOrUpdate matches on the entity's ORMLite id field, updating an existing row or
     * inserting a new one; there is no transaction, so a failure partway leaves the earlier rows
     * stored.
     */
    public void insertListBeeVideos(Context context, List<BeeVideoDTO> listBeeVideo) {
        try {
            Dao<BeeVideoDTO,Integer> beeVideoDTODao = getDao(BeeVideoDTO.class);
            if(beeVideoDTODao!=null) {
                for (int i = 0; i < listBeeVideo.size(); i++) {
                    BeeVideoDTO beeVideoDTO=listBeeVideo.get(i);
                    beeVideoDTODao.createOrUpdate(beeVideoDTO );
                    KunKunLog.e(KunKunLog.LOG_TAG," video insert data"+beeVideoDTO.title);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void checkDbChange(){
    }


    public void exportDatabse(String databaseName) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            // Resolves to /data/data/com.draledex/databases/<name>, since File collapses the
            // doubled slashes. The copy lands at the root of external storage, and nothing happens
            // when the source file is missing.
            String  currentDBPath = "//data//com.draledex//databases//"+databaseName+ "";
            String backupDBPath = databaseName;
            File currentDB = new File(data, currentDBPath);
            File backupDB = new File(sd, backupDBPath);
            if (currentDB.exists()) {
                // transferFrom copies src.size() bytes starting at position 0, replacing any
                // earlier backup of the same name; every exception is silently dropped.
                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = null;
                try {
                    dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                } finally {
                    KunKunUtils.closeQuietly(src);
                    KunKunUtils.closeQuietly(dst);
                }
            }
        } catch (Exception e) {
        }
    }

    private String mahoa(String input) {
        return null;
    }


    public VideoDTO getNewNotificationVideo() {
        // The preferences default to level 1 and category "Music" when nothing has been chosen
        // yet.
        int level_choosed = (int) KunKunUtils.getValuePreference("int_level_choosed", 1);
        String category_choosed= (String)KunKunUtils.getValuePreference("category_choosed", String.valueOf("Music"));
        VideoDTO returnResult;
        UserDatabaseHelper userDatabase;
        List<VideoDTO> listVideo=new ArrayList<>();
        List<VideoDTO> listVideoWatch = new ArrayList<>();
        try {
            Dao<BeeVideoDTO, Integer> videoDaos = getDao(BeeVideoDTO.class);
            List<BeeVideoDTO> listBeeVideoDTO =
                    videoDaos.queryBuilder().where().eq("level",level_choosed).and().eq("categoryName",category_choosed).query();
            // A fresh nanoTime seed gives a different order on each call, so the notification does
            // not keep offering the same video.
            long seed = System.nanoTime();
            Collections.shuffle(listBeeVideoDTO, new Random(seed));
            userDatabase= UserDatabaseHelper.getInstance(context);
            Dao<VideoDTO,String> videoDTODao = userDatabase.getVideoDTODao();
             // Watched videos are rows in the user database whose partCompleted is not an empty
             // string.
             listVideoWatch = videoDTODao.queryBuilder().where().ne("partCompleted","").query();
            // First prefer an unwatched video of the chosen level and category, then any unwatched video
            for (int i = 0; i < listBeeVideoDTO.size(); i++) {
                VideoDTO videoDTO=convertToVideoDTO(listBeeVideoDTO.get(i));
                // Membership is tested with VideoDTO.equals against the rows from the user
                // database.
                if(!listVideoWatch.contains(videoDTO)){
                    returnResult = videoDTO;
                    return returnResult;
                }
            }
            // Second pass over every stored video, ignoring level and category.
            listBeeVideoDTO = videoDaos.queryForAll();
             seed = System.nanoTime();
            Collections.shuffle(listBeeVideoDTO, new Random(seed));
            for (int i = 0; i < listBeeVideoDTO.size(); i++) {
                returnResult=convertToVideoDTO(listBeeVideoDTO.get(i));
                if(!listVideoWatch.contains(returnResult))
                    return  returnResult;
            }
            // Reached only when every stored video has been watched, and then a random watched
            // video is picked. With no stored videos this list is empty, nextInt(0) throws, and
            // the catch falls through to getRandomBeeVideo.
            return listVideoWatch.get(new Random().nextInt(listVideoWatch.size()));
        }catch (Exception e) {
            e.printStackTrace();
        }
        return   getRandomBeeVideo();
    }

    /**
     * Picks one row uniformly at random from all videos; an SQL error returns an empty VideoDTO.
     */
    private VideoDTO getRandomBeeVideo() {
        VideoDTO videoDTO=new VideoDTO();
        try {
            Dao<BeeVideoDTO, Integer> videoDaos = getDao(BeeVideoDTO.class);
            List<BeeVideoDTO> listBeeVideoDTO = videoDaos.queryForAll();
            Random rand = new Random();
            int r = rand.nextInt(listBeeVideoDTO.size());
            videoDTO=convertToVideoDTO(listBeeVideoDTO.get(r));
        }catch (SQLException exp) {
            exp.printStackTrace();
        }
        return videoDTO;
    }

    /**
     * Unzips the bundled database from the raw resources into the app's databases folder
     * when it is missing or its stored version differs from the current one.
     */
    public void copyDataBase(Context context) {

        String outFileName = getDatabasePath();
        byte[] buffer = new byte[1024];
        ZipInputStream zis = null;
        OutputStream mFileOutputStream = null;
        try {
            File settingsFileLibrary  = new File(outFileName);
            InputStream mInputStream = context.getResources().openRawResource(R.raw.beelearn_db);
            zis =new  ZipInputStream(mInputStream);
            // Positions the stream at the first zip entry; only that entry's bytes are written
            // out.
            zis.getNextEntry();
            Integer beelearn_database_version = (Integer) KunKunUtils.getValuePreference("beelearn_database_version", 1);
            // Copies when the file is missing or the stored version, which defaults to 1, differs
            // from DATABASE_VERSION. On a fresh install the stored value is 1 and DATABASE_VERSION
            // is 3, so the copy runs even if a file already exists.
            if(!settingsFileLibrary.exists() || DATABASE_VERSION != beelearn_database_version.intValue()) {
                mFileOutputStream = new FileOutputStream(outFileName);
                int count = 0;
                while ((count = zis.read(buffer)) > 0) {
                    mFileOutputStream.write(buffer, 0, count);
                }

                mFileOutputStream.close();
                mFileOutputStream.flush();
                mInputStream.close();
                // Written only after the whole entry has been copied, so a copy that throws leaves
                // the old version stored and is tried again on the next call.
                KunKunUtils.putValuePreference("beelearn_database_version",DATABASE_VERSION);
                KunKunLog.i(KunKunLog.LOG_TAG, " beelearndatabase has been copied to device! " + settingsFileLibrary.length());
            }
            // The finally block still closes both streams after this return.
            return;
        }  catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            KunKunUtils.closeQuietly(mFileOutputStream);
            KunKunUtils.closeQuietly(zis);
        }
    }

    /**
     * Returns the app data directory plus "/databases/beelearn.db"; mkdir creates only that last
     * folder when it is missing.
     */
    private String getDatabasePath() {
        String dataFolderName = context.getApplicationInfo().dataDir;
        String dataDatabaseName = dataFolderName +"/databases/";
        File databasesFolder = new File(dataDatabaseName);
        if(!databasesFolder.exists()){
            databasesFolder.mkdir();
        }
        return dataDatabaseName + DATABASE_NAME;
    }


    /**
     * Both strings are parsed as dd.MM.yyyy, and the millisecond difference is divided by
     * 86,400,000 and rounded. A 172,800,000 ms gap gives 2, and a 23-hour gap across a
     * daylight-saving change still rounds to 1. The result is negative when todayDate is earlier,
     * and -1 when either string fails to parse.
     */
    public static long getDayCount(String str_last_update, String todayDate) {
        try {
            Date last_date = format.parse(str_last_update);
            Date today = format.parse(todayDate);
            long diff = today.getTime() - last_date.getTime();
           return  Math.round((diff / (1000.0*60*60*24)));
        } catch (Exception e) {
            return -1;
        }
    }






}
