/*
 * Serves local-database reads for the film screens as one-shot AsyncTasks. doInBackground hands
 * the single ActionEvent to handleActionEvents, which picks a DatabaseHelper query by action. The
 * query result either becomes model data with code 200 or, for initial data, is stored on
 * KunKunInfo. onPostExecute then runs dispatchModelEvent on the UI thread, which sends each listed
 * action to FilmController's success or error handler according to the model code. Failures in the
 * worker become model code 201 and are logged to analytics.
 */
package com.draledex.model;

import android.os.AsyncTask;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.CategoryDTO;
import com.draledex.dto.PlaylistDTO;
import com.draledex.sectionedlist.SectionListItem;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.MeasureUtils;
import com.draledex.utils.StringUtil;

import java.util.List;

public class SqliteRequestModel extends AsyncTask<ActionEvent, String, ModelEvent> {

    public static final String LIST_FILMS = "LIST_FILMS";

    private void getPlaylists(ModelEvent responseEvent) {
        // viewData must be the CategoryDTO whose playlists are wanted; the query result is passed
        // on as model data.
        CategoryDTO categoryDTO = (CategoryDTO) responseEvent.getActionEvent().viewData;
        KunKunLog.i("AppDebug", "start query database");
        List<Object> objectListBytopic = DatabaseHelper.getInstance(KunKunInfo.getInstance().getActivityContext()).getPlaylistByCategory(categoryDTO);
        KunKunLog.i("AppDebug", "finished query database");
        responseEvent.setModelData(objectListBytopic);
        responseEvent.setModelCode(200);
    }

    private void getVideosByPlaylists(ModelEvent responseEvent) {
        // startMeasure and stopMeasure bracket the query; if the query throws, stopMeasure is not
        // reached.
        MeasureUtils.getInstance().startMeasure("getVideosByPlaylists");
        PlaylistDTO playlistDTO = (PlaylistDTO) responseEvent.getActionEvent().viewData;
        List<Object> listVideoByPlaylist = DatabaseHelper.getInstance(KunKunInfo.getInstance().getActivityContext()).getVideosByPlaylists(playlistDTO);
        responseEvent.setModelData(listVideoByPlaylist);
        responseEvent.setModelCode(200);
        MeasureUtils.getInstance().stopMeasure();
    }

    private void getVideosTrueSubs(ModelEvent responseEvent) {
        // viewData is unboxed to int, so it must be a non-null Integer; anything else throws, and
        // handleActionEvents turns that into 201.
        int numberVideos = (int) responseEvent.getActionEvent().viewData;
        List<Object> objectList = DatabaseHelper.getInstance(KunKunInfo.getInstance().getActivityContext()).getListTrueSubsVideos(numberVideos);
        responseEvent.setModelData(objectList);
        responseEvent.setModelCode(200);
    }

    private void loadInitialData(ModelEvent responseEvent) {

        // Loads one true-subs entry and the category sections and stores both on KunKunInfo; the
        // event itself carries no model data, only code 200.
        List<Object> objectList = DatabaseHelper.getInstance(KunKunInfo.getInstance().getActivityContext()).getListTrueSubsVideos(1);
        List<SectionListItem> listFilmByCetegory = DatabaseHelper.getInstance(KunKunInfo.getInstance().getActivityContext()).getListCategories();

        KunKunInfo.getInstance().setListCategories(listFilmByCetegory);
        KunKunInfo.getInstance().setListTrueSubs(objectList);
        responseEvent.setModelCode(200);

    }

    /**
     * Each branch sets 200 before querying, so only failures change it. Any exception is caught
     * and reported as 201 with the unknown-error text and an analytics event, whether it comes
     * from a query, an empty params array or a wrong viewData type.
     */
    protected ModelEvent handleActionEvents(ActionEvent... params) {
        ModelEvent responseEvent = new ModelEvent();
        try {
            ActionEvent event = params[0];
            responseEvent.setActionEvent(event);
            switch (event.action) {
                case ActionEventConstant.GET_TOP_VIDEOS: {
                    responseEvent.setModelCode(200);
                    getVideosTrueSubs(responseEvent);
                    break;
                }
                case ActionEventConstant.GET_PLAY_LISTS: {
                    responseEvent.setModelCode(200);
                    getPlaylists(responseEvent);
                    break;
                }
                case ActionEventConstant.GET_VIDEOS_BY_PLAYLIST: {
                    responseEvent.setModelCode(200);
                    getVideosByPlaylists(responseEvent);
                    break;
                }
                case ActionEventConstant.LOAD_INITIAL_DATA: {
                    responseEvent.setModelCode(200);
                    // Initial data loads only when a connection exists; otherwise the event gets
                    // 404 with the no_network string.
                    if (KunKunUtils.isNetAvailable(KunKunInfo.getInstance().getActivityContext())) {
                        loadInitialData(responseEvent);
                    } else {
                        KunKunLog.e("AppDebug", "no net work no network ");
                        responseEvent.setModelMessage(StringUtil.getString(R.string.no_network));
                        responseEvent.setModelCode(404);
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            KunKunUtils.logFBAnalytic("sqlite_doingbg", ex.toString());
            responseEvent.setModelMessage(StringUtil.getString(R.string.TEXT_ERROR_UNKNOW));
            responseEvent.setModelCode(201);
            KunKunLog.e("AppDebug", "error dynamoDB Model " + ex.getMessage());
        }
        return responseEvent;
    }

    /**
     * Runs on the UI thread. All four listed actions share one rule: 200 goes to handleModelEvent,
     * and any other code goes to handleErrorModelEvent; other actions are not dispatched.
     */
    protected void dispatchModelEvent(ModelEvent responseEvent) {
        int eventCode = responseEvent.getActionEvent().action;
        switch (eventCode) {
            case 35:
            case 48:
            case 49:
            case 45: {
                if (responseEvent.getModelCode() == 200) {
                    FilmController.getInstance().handleModelEvent(responseEvent);
                } else {
                    FilmController.getInstance().handleErrorModelEvent(responseEvent);
                }
                break;
            }
        }

    }

    /**
     * Only calls the base AsyncTask implementation; no progress is shown to the user.
     */
    protected void reportProgress(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected ModelEvent doInBackground(ActionEvent... objects) {
        return handleActionEvents(objects);
    }

    /**
     * Runs on the UI thread with the event built in the worker.
     */
    @Override
    protected void onPostExecute(ModelEvent o) {
        dispatchModelEvent(o);
    }

    @Override
    protected void onProgressUpdate(String... progessCode) {
        reportProgress(progessCode);
    }
}
