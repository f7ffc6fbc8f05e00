/*
 * Runs the film screens' data requests as one-shot AsyncTasks. handleActionEvents switches on the
 * action and calls S3DbManager, UserDatabaseHelper or the KunKunInfo singleton. It fills a
 * ModelEvent with a model code (200 on success; 404 or 408 on failure; 202 after the DB version
 * check), a result code and data. dispatchModelEvent then sends the event to FilmController's
 * success or error handler based on the model code. Text published as progress during the work
 * appears as a Toast.
 */
package com.draledex.model;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.AppConfigDTO;
import com.draledex.dto.ClientGlobalDataDTO;
import com.draledex.dto.TextTrackImpl;
import com.draledex.dto.VideoDTO;
import com.draledex.dto.VocabularyDTO;
import com.draledex.utils.HttpUtils;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.UnCaughtException;

import java.util.Calendar;
import java.util.List;

/**
 * Each execution handles one ActionEvent. doInBackground works off the main thread, and
 * onPostExecute hands the resulting ModelEvent to FilmController on the UI thread.
 */
public class S3DbModel extends AsyncTask<ActionEvent, String, ModelEvent> {

    public static final String LIST_FILMS = "LIST_FILMS";
    /**
     * Key in the "com.draledex" preferences for the epoch-millisecond time that isInOneHour
     * compares against; when the key is absent it reads as 0.
     */
    private static final String DATE_SAVED_GLOBAL_DTO = "time_saved_global_dto";
    /**
     * Evaluated in int arithmetic: 7 * 24 * 3,600,000 = 604,800,000, which is below
     * Integer.MAX_VALUE, so it widens to long without overflow; isInOneHour uses it as its
     * threshold.
     */
    private static final long ONE_HOUR = 7 * 24 * 3600000;


    /**
     * Fills one ModelEvent for params[0]. Each branch sets model code 200 first, so a helper only
     * overwrites it on failure. Any exception, including an empty params array or a viewData of
     * the wrong type, lands in the catch and yields 404. An action with no case returns the event
     * with only its action set.
     */
    protected ModelEvent handleActionEvents(ActionEvent... params) {
        ModelEvent responseEvent = new ModelEvent();
        try {
            ActionEvent event = params[0];
            // The action is attached before any helper runs, so a failure in a helper still
            // returns an event whose action dispatchModelEvent can read.
            responseEvent.setActionEvent(event);
            switch (event.action) {
                case ActionEventConstant.GET_GLOBAL_DATA:
                    responseEvent.setModelCode(200);
                    // loadDBNetwork replaces this 200 with 202 before returning.
                    loadDBNetwork(responseEvent);
                    break;
                case ActionEventConstant.GET_SUBTITLE: {
                    responseEvent.setModelCode(200);
                    loadSubtitle(responseEvent);
                    break;
                }
                case ActionEventConstant.LOAD_LIST_VOCABULARY: {
                    responseEvent.setModelCode(200);
                    loadListVocabulary(responseEvent);
                    break;
                }
                case ActionEventConstant.TRANSLATE_TEXT: {
                    responseEvent.setModelCode(200);
                    // Translation is only attempted when a connection exists; otherwise the event
                    // gets 404 with a fixed message and translateText is never called.
                    if (KunKunUtils.isNetAvailable(KunKunInfo.getInstance().getActivityContext())) {
                        translateText(responseEvent);
                    } else {
                        KunKunLog.e("AppDebug", "no net work no network ");
                        responseEvent.setModelMessage("Network is not available");
                        responseEvent.setModelCode(404);
                    }
                    break;
                }
                case ActionEventConstant.GET_MORE_DATA: {
                    responseEvent.setModelCode(200);
                    // This branch only shows a loading Toast through onProgressUpdate; no data is
                    // fetched here, so the event returns with model code 200 and no model data.
                    if (KunKunUtils.isNetAvailable(KunKunInfo.getInstance().getActivityContext())) {
                        // a String[] is passed so that onProgressUpdate can cast it back
                        publishProgress(new String[]{StringUtil.getString(R.string.TEXT_LOADING_MORE)});
                    } else {
                        KunKunLog.e("AppDebug", "no net work no network ");
                        responseEvent.setModelMessage("Network is not available");
                        responseEvent.setModelCode(404);
                    }
                    break;
                }
                case ActionEventConstant.GET_LANGUAGE_SUPPORTED: {
                    // No 200 is set for this action; the model code is whatever
                    // S3DbManager.loadLanguageSupported writes into the event.
                    loadLanguageSupported(responseEvent);
                    break;
                }
                case ActionEventConstant.GET_APP_CONFIG: {
                    responseEvent.setModelCode(200);
                    getAppConfig(responseEvent);
                    break;
                }
                case ActionEventConstant.CREATE_FILE_DB: {
                    responseEvent.setModelCode(200);
                    // Without a connection, createFileDB is skipped and the message comes from the
                    // no_network string resource, with model code 404.
                    if (KunKunUtils.isNetAvailable(KunKunInfo.getInstance().getActivityContext())) {
                        createFileDB(responseEvent);
                    } else {
                        KunKunLog.e("AppDebug", "no net work no network ");
                        responseEvent.setModelMessage(StringUtil.getString(R.string.no_network));
                        responseEvent.setModelCode(404);
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            // Every failure inside a branch ends here as 404 with this generic message, after the
            // exception is reported through UnCaughtException and the log.
            responseEvent.setModelMessage("Cannot connect to server");
            responseEvent.setModelCode(404);
            UnCaughtException.trackingError(ex);
            KunKunLog.e("AppDebug", "error dynamoDB Model " + ex.getMessage());
        }

        return responseEvent;
    }

    private void createFileDB(ModelEvent responseEvent) {
        // Takes the global data held by S3DbManager and writes it into the user database; the
        // event keeps the caller's 200, and an insert failure propagates to the catch in
        // handleActionEvents.
        ClientGlobalDataDTO globalDataDTO = S3DbManager.getInstance().getGlobalDataDTO();
        UserDatabaseHelper.getInstance(KunKunInfo.getInstance().getActivityContext()).insertGlobalData(globalDataDTO);
    }

    private void getAppConfig(ModelEvent responseEvent) {
        AppConfigDTO appConfigDTO = S3DbManager.getInstance().getAppConfig();
        // The config is stored on the KunKunInfo singleton for other code to read; the event
        // itself carries no data.
        KunKunInfo.getInstance().setAppConfigDTO(appConfigDTO);
    }

    /**
     * True when fewer than ONE_HOUR milliseconds have passed since the saved time. Example: saved
     * 1,000,000 and now 1,500,000 gives 500,000 < 604,800,000, so true. With nothing saved, the
     * difference is the whole current epoch time, so false.
     */
    private boolean isInOneHour() {
        long lastSaved = KunKunInfo.getInstance().getActivityContext().getSharedPreferences("com.draledex", 0).getLong(DATE_SAVED_GLOBAL_DTO, 0);
        Calendar calToday = Calendar.getInstance();
        long todayMils = calToday.getTimeInMillis();

        if (todayMils - lastSaved < ONE_HOUR) {
            return true;
        }
        return false;
    }

    /**
     * Downloads the DB file again when the remote version marker has changed
     * since the saved last-modified time.
     */
    private void loadDBNetwork(ModelEvent responseEvent) {
        // The stored last-modified value is cast to Long, so that preference must hold a long; 0L
        // is used when it is unset. The version URL is first passed through KunKunUtils.toServer.
        if (HttpUtils.hasURLContentChanged(KunKunUtils.toServer("http://203.0.113.10/data/version.jpg"), (Long) KunKunUtils.getValuePreference("last_modified", 0L))) {
            S3DbManager.getInstance().getFileDBfromNetwork();
        }
        // Set whether or not a new file was fetched, replacing the 200 from handleActionEvents.
        responseEvent.setModelCode(202);
    }

    private void loadLanguageSupported(ModelEvent responseEvent) {
        S3DbManager.getInstance().loadLanguageSupported(responseEvent);
    }

    private void loadFromAssets(ModelEvent responseEvent) {
        ClientGlobalDataDTO globalDataDTO = S3DbManager.getInstance().getGlobalDataFromAssets();
        // An empty category list counts as failure (404). On success the result code is 1 and
        // "firstuse" is cleared; commit writes synchronously before returning.
        if (globalDataDTO.getCategories().size() == 0) {
            responseEvent.setModelMessage("Network is not available");
            responseEvent.setModelCode(404);
        } else {
            responseEvent.setModelData(globalDataDTO);
            responseEvent.setCode(1);
            SharedPreferences.Editor sharedPreferencesEditor = KunKunInfo.getInstance().getActivityContext().getSharedPreferences("com.draledex", 0).edit();

            sharedPreferencesEditor.putBoolean("firstuse", false);
            sharedPreferencesEditor.commit();
        }
    }

    private void loadNetwork(ModelEvent responseEvent) {
        // Same flow as loadFromAssets, except the data comes from S3DbManager.readFromSDcard.
        ClientGlobalDataDTO climapObject = S3DbManager.getInstance().readFromSDcard();
        if (climapObject.getCategories().size() == 0) {
            responseEvent.setModelMessage("Network is not available");
            responseEvent.setModelCode(404);
        } else {
            responseEvent.setModelData(climapObject);
            responseEvent.setCode(1);
            SharedPreferences.Editor sharedPreferencesEditor = KunKunInfo.getInstance().getActivityContext().getSharedPreferences("com.draledex", 0).edit();

            sharedPreferencesEditor.putBoolean("firstuse", false);
            sharedPreferencesEditor.commit();
        }
    }

    private void loadLocal(ModelEvent responseEvent) {
        ClientGlobalDataDTO climapObject = (ClientGlobalDataDTO) KunKunUtils.readObject("GLOBAL_DATA_DTO");
        // Only a null cached object falls back to loadNetwork. A cached object is used even when
        // empty, and this path sets no result code.
        if (climapObject == null) {
            loadNetwork(responseEvent);
        } else {
            responseEvent.setModelData(climapObject);
        }
    }

    private void translateText(ModelEvent responseEvent) {

        // viewData must be a Bundle with the text under "text_to_translate" and its id under
        // "id_word_translte"; any other type throws ClassCastException, which the caller reports
        // as 404.
        Bundle params = (Bundle) responseEvent.getActionEvent().viewData;
        String srtText = params.getString("text_to_translate");
        String srtID = params.getString("id_word_translte");
        // A stored translation for the id takes priority; S3DbManager is asked only when the
        // lookup gives null or empty.
        String subTran = UserDatabaseHelper.getInstance(KunKunInfo.getInstance().getActivityContext()).getSubTrans(srtID);
        if (StringUtil.isNullOrEmpty(subTran))
            subTran = S3DbManager.getInstance().translateText(srtText);

        // Both sources empty gives 408 with the daily-limit message; a non-empty result becomes
        // the model data with result code 1.
        if (StringUtil.isNullOrEmpty(subTran)) {
            responseEvent.setModelMessage("Exceeded the daily limit on the amount of translated text");
            responseEvent.setModelCode(408);
        } else {
            responseEvent.setModelData(subTran);
            responseEvent.setCode(1);
        }

    }

    private void loadSubtitle(ModelEvent responseEvent) {
        VideoDTO videoObject = (VideoDTO) responseEvent.getActionEvent().viewData;


        TextTrackImpl subtitles = S3DbManager.getInstance().getSubtitle(videoObject);
        // An empty subtitle list is reported as 404 with a message rather than passed on as empty
        // data.
        if (subtitles.getSubs().size() == 0) {
            responseEvent.setModelMessage("No subtitle in this video");
            responseEvent.setModelCode(404);
        } else {
            responseEvent.setModelData(subtitles);
            responseEvent.setCode(1);
        }
    }

    private void loadListVocabulary(ModelEvent responseEvent) {
        // viewData carries the user token as a String; an empty vocabulary list is treated as
        // failure and reuses the network message.
        String userToken = (String) responseEvent.getActionEvent().viewData;
        List<VocabularyDTO> vocabularyDTOS = S3DbManager.getInstance().loadListVocabulary(userToken);
        if (vocabularyDTOS.size() == 0) {
            responseEvent.setModelMessage("Network is not available");
            responseEvent.setModelCode(404);
        } else {
            responseEvent.setModelData(vocabularyDTOS);
            responseEvent.setCode(1);
        }
    }

    /**
     * Each listed action follows one rule: model code 200 goes to FilmController.handleModelEvent,
     * and any other code goes to handleErrorModelEvent. Actions not listed reach no controller.
     */
    protected void dispatchModelEvent(ModelEvent responseEvent) {
        int eventCode = responseEvent.getActionEvent().action;
        switch (eventCode) {
            case 30:
                if (responseEvent.getModelCode() == 200) {
                    // Result code 1 means the event carries a ClientGlobalDataDTO, which is merged
                    // into the current global data before the controller sees it. With 200 but no
                    // code 1, the controller is still called.
                    if (responseEvent.getCode() == 1) {
                        ClientGlobalDataDTO clientGlobalDataDTO = (ClientGlobalDataDTO) responseEvent.getModelData();

                        addNewDataToCurrentData(clientGlobalDataDTO);
                    }
                    FilmController.getInstance().handleModelEvent(responseEvent);
                } else {
                    FilmController.getInstance().handleErrorModelEvent(responseEvent);
                }
                break;
            case 46:
                if (responseEvent.getModelCode() == 200) {
                    FilmController.getInstance().handleModelEvent(responseEvent);
                } else {
                    FilmController.getInstance().handleErrorModelEvent(responseEvent);
                }
                break;
            case 33:
                if (responseEvent.getModelCode() == 200) {
                    FilmController.getInstance().handleModelEvent(responseEvent);
                } else {
                    FilmController.getInstance().handleErrorModelEvent(responseEvent);
                }
                break;
            case 34:
                if (responseEvent.getModelCode() == 200) {
                    FilmController.getInstance().handleModelEvent(responseEvent);
                } else {
                    FilmController.getInstance().handleErrorModelEvent(responseEvent);
                }
                break;
            case 50:
                if (responseEvent.getModelCode() == 200) {
                    FilmController.getInstance().handleModelEvent(responseEvent);
                } else {
                    FilmController.getInstance().handleErrorModelEvent(responseEvent);
                }
                break;
            case 41:
                if (responseEvent.getModelCode() == 200) {
                    FilmController.getInstance().handleModelEvent(responseEvent);
                } else {
                    FilmController.getInstance().handleErrorModelEvent(responseEvent);
                }
                break;
        }

    }

    /**
     * Appends each list to the matching list in KunKunInfo's global data without checking for
     * duplicates, so merging the same data twice repeats entries; that global data must already
     * exist.
     */
    private void addNewDataToCurrentData(ClientGlobalDataDTO clientGlobalDataDTO) {
        KunKunInfo.getInstance().getGlobalData().getCategories().addAll(clientGlobalDataDTO.getCategories());
        KunKunInfo.getInstance().getGlobalData().getPlaylists().addAll(clientGlobalDataDTO.getPlaylists());
        KunKunInfo.getInstance().getGlobalData().getListVideos().addAll(clientGlobalDataDTO.getListVideos());
    }

    private void saveDBLocal(ClientGlobalDataDTO climapObject) {
        // new Handler() binds to the calling thread's Looper and throws if that thread has none;
        // the save runs later on that thread, not at once.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                KunKunUtils.saveObject(climapObject, "GLOBAL_DATA_DTO");
            }
        });

    }

    protected void reportProgress(String... values) {
        super.onProgressUpdate(values);
        // Shows values[0] as a long Toast, so at least one value must be published.
        Toast.makeText(KunKunInfo.getInstance().getActivityContext(), values[0],Toast.LENGTH_LONG).show();
    }

    /**
     * Runs on AsyncTask's worker thread, where all blocking work happens.
     */
    @Override
    protected ModelEvent doInBackground(ActionEvent... objects) {
        return handleActionEvents(objects);
    }

    /**
     * Called on the UI thread with doInBackground's result.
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
