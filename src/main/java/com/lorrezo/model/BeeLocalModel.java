/*
 * Runs one ActionEvent on an AsyncTask worker thread, where a handler fills a ModelEvent from
 * BeelearnDatabase, then routes that event to BeelearnLocalController on the UI thread.
 * doInBackground passes the params to processActionEvents, and onPostExecute passes the result to
 * dispatchModelEvent. The model code set in between, 200 for success and 201 for failure, picks
 * the controller callback.
 */
package com.lorrezo.model;

import android.os.AsyncTask;
import android.os.Bundle;

import com.lorrezo.common.ActionEvent;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.common.ModelEvent;
import com.lorrezo.controller.BeelearnLocalController;

import java.util.List;

public class BeeLocalModel extends AsyncTask<ActionEvent, String, ModelEvent> {
	private BeelearnDatabase beeDatabase;

	private void loadVideosByCategory(ModelEvent modelEvent){

		// The Bundle in viewData carries the category name and the id cursor; rows are fetched
		// with ids below that cursor.
		Bundle data=(Bundle)modelEvent.getActionEvent().viewData;
		String category= data.getString("category_name");
		int offsetLastId=data.getInt("offset_id");
		List<Object> listVideos= BeelearnDatabase.getInstance(KunKunInfo.getInstance().getActivityContext()).getListVideosByCategory(category,offsetLastId);
		if (listVideos == null)
		{
			modelEvent.setModelMessage("Error in processing");
			modelEvent.setModelCode(201);
		}
		else
		{
			modelEvent.setModelData(listVideos);
			modelEvent.setModelCode(200);
		}
	}

	/**
	 * Only params[0] is read, and only action 44 has a handler; any exception thrown while
	 * handling becomes code 201 with a message.
	 */
	protected ModelEvent processActionEvents(ActionEvent... params) {
		ModelEvent modelEvent = new ModelEvent();
		try {
			ActionEvent actionEvent = params[0];

			modelEvent.setActionEvent(actionEvent);
			switch (actionEvent.action) {
				case 44:
					loadVideosByCategory(modelEvent);
					break;

				default:
					break;
			}
		} catch (Exception ex) {
			modelEvent.setModelMessage("Error in processing");
			modelEvent.setModelCode(201);
		}
		return modelEvent;
	}

	protected void dispatchModelEvent(ModelEvent modelEvent) {
		switch (modelEvent.getActionEvent().action) {
			case 44:
				// Code 200 goes to handleModelEvent; anything else goes to handleErrorModelEvent.
				if (modelEvent.getModelCode() == 200)
				{
					BeelearnLocalController.getInstance()
							.handleModelEvent(modelEvent);
				}
				else
				{
					BeelearnLocalController.getInstance().handleErrorModelEvent(modelEvent);
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected ModelEvent doInBackground(ActionEvent... params) {
		return processActionEvents(params);
	}

	@Override
	protected void onPostExecute(ModelEvent result) {
		dispatchModelEvent(result);
	}
}
