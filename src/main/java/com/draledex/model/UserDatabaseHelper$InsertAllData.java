package com.draledex.model;

import android.os.AsyncTask;

import com.draledex.dto.CategoryDTO;
import com.draledex.dto.ClientGlobalDataDTO;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.utils.KunKunLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;

/**
 * Raw AsyncTask: doInBackground runs insertAllData off the main thread and onPostExecute runs on
 * the UI thread.
 */
public class UserDatabaseHelper$InsertAllData extends AsyncTask
{
    ClientGlobalDataDTO data;
    final UserDatabaseHelper helper;

    public UserDatabaseHelper$InsertAllData(UserDatabaseHelper databasehelper, ClientGlobalDataDTO clientglobaldatadto)
    {
        super();
        helper = databasehelper;
        data = clientglobaldatadto;
    }

    protected Void insertAllData(Void avoid[])
    {
        Object obj;
        try
        {
            // Order is categories, playlists, true-subs videos, then other videos.
            Dao dao = helper.getDao(CategoryDTO.class);
            KunKunLog.e(KunKunLog.LOG_TAG, (new StringBuilder(" category insert data ")).append(data.getCategories().size()).toString());
            // Each DAO is null-checked; a null one skips its section and the remaining sections
            // still run.
            if(dao != null)
            {
                for(int i = 0; i < data.getCategories().size(); i++)
                {
                    obj = data.getCategories().get(i);
                    // Replaces any row with the same id.
                    dao.createOrUpdate(obj);
                    KunKunLog.e(KunKunLog.LOG_TAG, (new StringBuilder(" category insert data ")).append(((CategoryDTO) (obj)).title).toString());
                }

            }
            obj = helper.getDao(PlaylistDTO.class);
            if(obj != null)
            {
                for(int j = 0; j < data.getPlaylists().size(); j++)
                {
                    PlaylistDTO playlistdto = data.getPlaylists().get(j);
                    ((Dao) (obj)).createOrUpdate(playlistdto);
                    KunKunLog.e(KunKunLog.LOG_TAG, (new StringBuilder(" playlist insert data")).append(playlistdto.title).toString());
                }

            }
            obj = helper.getDao(VideoDTO.class);
            if(obj != null)
            {
                for(int k = 0; k < data.getListTrueSubs().size(); k++)
                {
                    VideoDTO videodto = data.getListTrueSubs().get(k);
                    ((Dao) (obj)).createOrUpdate(videodto);
                    KunKunLog.e(KunKunLog.LOG_TAG, (new StringBuilder(" video insert data")).append(videodto.title).toString());
                }

            }
            obj = helper.getDao(VideoDTO.class);
            if(obj != null)
            {
                for(int l = 0; l < data.getListVideos().size(); l++)
                {
                    VideoDTO videodto1 = data.getListVideos().get(l);
                    // For an existing video only playlistId changes. Stored "p1" with incoming
                    // "p2" becomes "p1;p2"; importing the same pair again appends another ";p2".
                    if(((Dao) (obj)).idExists(videodto1.videoId))
                    {
                        // the video already exists: append the playlist id to the stored ones
                        UpdateBuilder updatebuilder = ((Dao) (obj)).updateBuilder();
                        updatebuilder.where().eq("videoId", videodto1.videoId);
                        // Reads the stored row first to get its current playlistId.
                        VideoDTO videodto2 = (VideoDTO)((Dao) (obj)).queryForId(videodto1.videoId);
                        updatebuilder.updateColumnValue("playlistId", (new StringBuilder()).append(videodto2.playlistId).append(";").append(videodto1.playlistId).toString());
                        updatebuilder.update();
                    } else
                    {
                        ((Dao) (obj)).create(videodto1);
                    }
                    KunKunLog.e(KunKunLog.LOG_TAG, (new StringBuilder(" video insert data")).append(videodto1.title).toString());
                }

            }
            // The copy to draledex.db runs only when categories were received.
            if(data.getCategories().size() > 0)
            {
                helper.copydatabase("draledex.db");
                KunKunLog.e(KunKunLog.LOG_TAG, "finished updating data to database succussful ");
            }
        }
        catch(SQLException sqlexception)
        {
            // An SQL error stops the remaining steps and skips the copy; rows already written
            // stay.
            sqlexception.printStackTrace();
        }
        return null;
    }

    protected void finishInsert(Void void1)
    {
        super.onPostExecute(void1);
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        // The cast works because insertGlobalData passes a Void[] to execute.
        return insertAllData((Void[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        finishInsert((Void)obj);
    }
}
