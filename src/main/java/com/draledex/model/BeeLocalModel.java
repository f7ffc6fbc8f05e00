/*
 * Loads one page of locally stored videos for a category off the UI thread, as an Android
 * AsyncTask. doInBackground passes the first ActionEvent to processActionEvents, which wraps it in
 * a new ModelEvent and, for the local-videos-by-category action, fills that event from the
 * BeelearnDatabase singleton. onPostExecute then runs on the main thread and hands the event to
 * the local controller's success handler when the code is 200, or to its error handler otherwise.
 * Events for any other action get no code and are not dispatched.
 */
package com.draledex.model;

import android.os.AsyncTask;
import android.os.Bundle;

import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.controller.BeelearnLocalController;

import java.util.List;

public class BeeLocalModel extends AsyncTask<ActionEvent, String,ModelEvent> {

    private BeelearnDatabase beeDatabase;

    /**
     * Any exception is turned into code 201 with an error message, so a ModelEvent is always
     * returned.
     */
    protected ModelEvent processActionEvents(ActionEvent... params) {
        ModelEvent modelEvent = new ModelEvent();
        ActionEvent actionEvent = null;
        try {
            actionEvent = params[0];
            modelEvent.setActionEvent(actionEvent);
            switch (actionEvent.action) {

                case ActionEventConstant.GET_LOCAL_VIDEOS_BY_CATEGORY:
                    loadVideosByCategory(modelEvent);
                    break;


                default:
                    break;
            }
        } catch (Exception e) {
            modelEvent.setModelMessage("Error in processing");
            modelEvent.setModelCode(201);
        }
        return modelEvent;
    }

    @Override
    protected ModelEvent doInBackground(ActionEvent... params) {
        return processActionEvents(params);
    }

    @Override
    protected void onPostExecute(ModelEvent modelEvent) {
        dispatchModelEvent(modelEvent);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Forwards the model's result to the controller, as success or error.
     */
    protected void dispatchModelEvent(ModelEvent modelEvent) {
        // Routing depends only on the action and the model code set in the background, so a new
        // action needs a case both here and in processActionEvents.
        switch (modelEvent.getActionEvent().action) {

            case ActionEventConstant.GET_LOCAL_VIDEOS_BY_CATEGORY:
            if (modelEvent.getModelCode() == 200) {
                BeelearnLocalController.getInstance().handleModelEvent(modelEvent);
            } else {
                BeelearnLocalController.getInstance().handleErrorModelEvent(modelEvent);
            }
            break;

            default:
                break;
        }

    }



    private void loadVideosByCategory(ModelEvent modelEvent) {
        // viewData must be a Bundle with "category_name" and "offset_id"; the offset acts as an
        // exclusive id cursor, so only rows whose id is below it come back, newest first.
        Bundle bData = (Bundle) modelEvent.getActionEvent().viewData;
        String category = bData.getString("category_name");
        int offset = bData.getInt("offset_id");
        BeelearnDatabase beelearnDatabase = BeelearnDatabase.getInstance((KunKunInfo.getInstance().getActivityContext()));
        List<Object> listData=  beelearnDatabase.getListVideosByCategory(category,offset);
        // An empty list is not null, so a category with no matches is still reported with code
        // 200.
        if(listData==null){
            modelEvent.setModelMessage("Error in processing");
            modelEvent.setModelCode(201);
        }
        else {
            modelEvent.setModelData(listData);
            modelEvent.setModelCode(200);
        }

    }







}
