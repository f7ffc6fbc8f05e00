/*
 * Runs one local database action per AsyncTask: doInBackground passes the first ActionEvent to
 * processActions, which reads categories, playlists or videos through DatabaseHelper and sets the
 * result and model code on a ModelEvent. onPostExecute hands the event to dispatchModelEvent,
 * which sends code 200 to FilmController's success handler and any other code to its error
 * handler. Initial data is stored in KunKunInfo rather than on the event.
 */
package com.lorrezo.model;

import android.os.AsyncTask;

import com.lorrezo.common.ActionEvent;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.common.ModelEvent;
import com.lorrezo.controller.FilmController;
import com.lorrezo.dto.CategoryDTO;
import com.lorrezo.dto.PlaylistDTO;
import com.lorrezo.sectionedlist.SectionListItem;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.MeasureUtils;
import com.lorrezo.utils.StringUtil;

import java.util.List;

public class SqliteRequestModel extends AsyncTask {

    public static final String LIST_FILMS = "LIST_FILMS";

    @Override
    protected Object doInBackground(final Object[] arg0) {

        // The cast needs execute to receive an ActionEvent[] array itself; any other array type
        // throws ClassCastException before the catch in processActions applies.
        ActionEvent[] events = (ActionEvent[])arg0;
        return processActions(events);

    }

    @Override
    protected void onProgressUpdate(final Object[] values) {

        String[] result = (String[])values;
        showProgressMessage(result);

    }

    @Override
    protected void onPostExecute(final Object result) {
        ModelEvent event = (ModelEvent)result;
        dispatchModelEvent(event);
    }


    /**
     * Only events[0] is used. Any exception, including one from an empty array or a viewData of
     * the wrong type, gives code 201 with a string resource message and is logged to analytics
     * under 'sqlite_doingbg'.
     */
    protected ModelEvent processActions(final ActionEvent... events) {
        ModelEvent modelEvent = new ModelEvent();
        try {
            ActionEvent event = events[0];
            modelEvent.setActionEvent(event);

            switch (event.action) {

                case 45:
                    modelEvent.setModelCode(200);
                    // Action 45 reads only the local database, but it still requires a network
                    // connection; without one the event becomes 404.
                    if (KunKunUtils.isNetAvailable(KunKunInfo.getInstance().getActivityContext())) {
                        loadInitialData(modelEvent);
                    } else {
                        KunKunLog.e("AppLog", "no net work no network ");
                        modelEvent.setModelMessage(StringUtil.getString(2131624194));
                        modelEvent.setModelCode(404);
                    }

                    break;
                case 48:
                    modelEvent.setModelCode(200);
                    getPlaylists(modelEvent);
                    break;
                case 49:
                    modelEvent.setModelCode(200);
                    getVideosByPlaylists(modelEvent);
                    break;
                case 35:
                    modelEvent.setModelCode(200);
                    getVideosTrueSubs(modelEvent);
                    break;
                default:
                    break;
            }

        } catch (Exception ex) {
            KunKunUtils.logFBAnalytic("sqlite_doingbg", ex.toString());
            modelEvent.setModelMessage(StringUtil.getString(2131623942));
            modelEvent.setModelCode(201);
            KunKunLog.e("AppLog", "error dynamoDB Model " + ex.getMessage());
        }
        return modelEvent;
    }

    /**
     * All four actions follow the same rule: 200 goes to the success handler and any other code to
     * the error handler; other actions are not forwarded.
     */
    protected void dispatchModelEvent(final ModelEvent event) {
        int action = event.getActionEvent().action;
        switch (action) {
            case 45:
            case 48:
                if (event.getModelCode() == 200) {
                    FilmController.getInstance().handleModelEvent(event);
                } else {
                    FilmController.getInstance().handleErrorModelEvent(event);
                }
                break;
            case 49:
                if (event.getModelCode() == 200) {
                    FilmController.getInstance().handleModelEvent(event);
                } else {
                    FilmController.getInstance().handleErrorModelEvent(event);
                }
                break;
            case 35:
                if (event.getModelCode() == 200) {
                    FilmController.getInstance().handleModelEvent(event);
                } else {
                    FilmController.getInstance().handleErrorModelEvent(event);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Only calls the base method, so progress published by this task shows nothing on screen.
     */
    protected void showProgressMessage(final String... result) {

        super.onProgressUpdate(result);
    }


    /**
     * Loads page 1 of the true-subtitle videos and all categories and stores both in KunKunInfo;
     * the event carries no data, so only KunKunInfo holds them.
     */
    private void loadInitialData(final ModelEvent event) {
        List<Object> trueSubsVideos = DatabaseHelper.getInstance(KunKunInfo.getInstance().getActivityContext())
                .getListTrueSubsVideos(1);
        List<SectionListItem> listCategories = DatabaseHelper.getInstance(KunKunInfo.getInstance().getActivityContext())
                .getListCategories();
        KunKunInfo.getInstance().setListCategories(listCategories);
        KunKunInfo.getInstance().setListTrueSubs(trueSubsVideos);
        event.setModelCode(200);
    }

    private void getPlaylists(final ModelEvent event) {
        // viewData must be the CategoryDTO whose playlists are wanted.
        CategoryDTO viewData = (CategoryDTO) event.getActionEvent().viewData;
        KunKunLog.i("AppLog", "start query database");
        List<Object> listPlaylists = DatabaseHelper.getInstance(
                KunKunInfo.getInstance().getActivityContext())
                .getPlaylistByCategory(viewData);
        KunKunLog.i("AppLog", "finished query database");
        event.setModelData(listPlaylists);
        event.setModelCode(200);
    }

    private void getVideosByPlaylists(final ModelEvent event) {
        // stopMeasure runs only when the query returns normally; an exception skips it and goes to
        // the catch in processActions.
        MeasureUtils.getInstance().startMeasure("getVideosByPlaylists");
        PlaylistDTO viewData = (PlaylistDTO) event.getActionEvent().viewData;
        event.setModelData(DatabaseHelper.getInstance(
                KunKunInfo.getInstance().getActivityContext())
                .getVideosByPlaylists(viewData));
        event.setModelCode(200);
        MeasureUtils.getInstance().stopMeasure();
    }

    private void getVideosTrueSubs(final ModelEvent event) {
        // viewData must be the page number as an Integer; a null value throws on unboxing and
        // becomes a 201 error.
        int page = (Integer) event.getActionEvent().viewData;
        List<Object> trueSubsVideos = DatabaseHelper.getInstance(
                KunKunInfo.getInstance().getActivityContext())
                .getListTrueSubsVideos(page);
        event.setModelData(trueSubsVideos);
        event.setModelCode(200);
    }

}
