/*
 * Runs one action per AsyncTask: doInBackground passes the first ActionEvent to processActions,
 * which picks a loader by action number and fills a ModelEvent with a code, a message and data.
 * onPostExecute hands that event to dispatchModelEvent, which forwards it to FilmController's
 * success or error handler by model code. Some loaders store their results in the KunKunInfo
 * singleton, the user database or files instead of on the event, and progress strings are shown as
 * toasts on the UI thread.
 */
package com.lorrezo.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.lorrezo.common.ActionEvent;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.common.ModelEvent;
import com.lorrezo.controller.FilmController;
import com.lorrezo.dto.AppConfigDTO;
import com.lorrezo.dto.ClientGlobalDataDTO;
import com.lorrezo.dto.TextTrackImpl;
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.dto.VocabularyDTO;
import com.lorrezo.utils.HttpUtils;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.StringUtil;
import com.lorrezo.utils.UnCaughtException;

import java.util.Calendar;
import java.util.List;

public class S3DbModel extends AsyncTask {

    public static final String LIST_FILMS = "LIST_FILMS";
    /**
     * Equals 7 * 24 * 60 * 60 * 1000 = 604,800,000 milliseconds, which is seven days, and the
     * product fits in an int before it widens to long; isInOneHour compares elapsed time against
     * it.
     */
    private static final long ONE_HOUR = 7 * 24 * 60 * 60 * 1000;
    /**
     * Preference key that isInOneHour reads for the time the global data was last saved.
     */
    private static final String DATE_SAVED_GLOBAL_DTO = "time_saved_global_dto";

    @Override
    protected Object doInBackground(Object[] arg0) {

        // The cast needs execute to receive an ActionEvent[] array itself; an Object[] holding
        // events throws ClassCastException here, outside the catch in processActions.
        ActionEvent[] events = (ActionEvent[]) arg0;
        return processActions(events);

    }

    @Override
    protected void onProgressUpdate(Object[] values) {

        String[] result = (String[]) values;
        showProgressMessage(result);

    }

    @Override
    protected void onPostExecute(Object result) {
        ModelEvent event = (ModelEvent) result;
        dispatchModelEvent(event);
    }

    /**
     * Only events[0] is used. Any exception, including one from an empty array or a viewData of
     * the wrong type, turns the result into a 404 'Cannot connect to server' event.
     */
    protected ModelEvent processActions(ActionEvent... events) {
        ModelEvent modelEvent = new ModelEvent();
        try {
            ActionEvent event = events[0];
            modelEvent.setActionEvent(event);
            // Most cases preset 200 for the loader to change; action 42 sets no code here, and an
            // unknown action returns an event with only its action set.
            switch (event.action) {
                case 18:
                    modelEvent.setModelCode(200);
                    loadDBNetwork(modelEvent);
                    break;
                case 30:
                    modelEvent.setModelCode(200);
                    // Action 30 loads nothing here: with network it only publishes a message to be
                    // toasted, and without network it becomes 404.
                    if (KunKunUtils.isNetAvailable(KunKunInfo.getInstance().getActivityContext())) {
                        // passed as a String[] so onProgressUpdate can cast it back
                        publishProgress(new String[]{StringUtil.getString(2131623945)});
                    } else {
                        KunKunLog.e("AppLog", "no net work no network ");
                        modelEvent.setModelMessage("Network is not available");
                        modelEvent.setModelCode(404);
                    }
                    break;
                case 33:
                    modelEvent.setModelCode(200);
                    loadSubtitle(modelEvent);
                    break;
                case 41:
                    modelEvent.setModelCode(200);
                    if (KunKunUtils.isNetAvailable(KunKunInfo.getInstance().getActivityContext())) {
                        translateText(modelEvent);
                    } else {
                        KunKunLog.e("AppLog", "no net work no network ");
                        modelEvent.setModelMessage("Network is not available");
                        modelEvent.setModelCode(404);
                    }
                    break;
                case 42:
                    loadLanguageSupported(modelEvent);
                    break;
                case 46:
                    modelEvent.setModelCode(200);
                    if (KunKunUtils.isNetAvailable(KunKunInfo.getInstance().getActivityContext())) {
                        createFileDB(modelEvent);
                    } else {
                        KunKunLog.e("AppLog", "no net work no network ");
                        modelEvent.setModelMessage(StringUtil.getString(2131624194));
                        modelEvent.setModelCode(404);
                    }
                    break;
                case 50:
                    modelEvent.setModelCode(200);
                    loadListVocabulary(modelEvent);
                    break;
                case 56:
                    modelEvent.setModelCode(200);
                    getAppConfig(modelEvent);
                    break;
                default:
                    break;
            }

        } catch (Exception ex) {
            modelEvent.setModelMessage("Cannot connect to server");
            modelEvent.setModelCode(404);
            UnCaughtException.trackingError(ex);
            KunKunLog.e("AppLog", "error dynamoDB Model " + ex.getMessage());
        }
        return modelEvent;
    }

    /**
     * Only actions 30, 33, 34, 41, 46 and 50 are forwarded to the controller; events for 18, 42,
     * 56 and any other action stop here.
     */
    protected void dispatchModelEvent(ModelEvent event) {
        int action = event.getActionEvent().action;
        switch (action) {
            case 30:
                if (event.getModelCode() == 200) {
                    // Code 1 marks that new global data is attached; it is appended to the shared
                    // global data before the controller sees the event.
                    if (event.getCode() == 1) {
                        ClientGlobalDataDTO newData = (ClientGlobalDataDTO) event.getModelData();
                        addNewDataToCurrentData(newData);
                    }
                    FilmController.getInstance().handleModelEvent(event);
                } else {
                    FilmController.getInstance().handleErrorModelEvent(event);
                }
                break;
            case 33:
            case 34:
            case 41:
            case 46:
            case 50:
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
     * Shows only the first string, as a long toast on the activity context held by KunKunInfo.
     */
    protected void showProgressMessage(String... result) {

        super.onProgressUpdate(result);
        Toast.makeText(KunKunInfo.getInstance().getActivityContext(),
                result[0], Toast.LENGTH_LONG).show();
    }

    /**
     * The config goes into KunKunInfo rather than the event, so the event keeps code 200 and
     * carries no data.
     */
    private void getAppConfig(ModelEvent event) {
        AppConfigDTO appConfigDTO = S3DbManager.getInstance().getAppConfig();
        KunKunInfo.getInstance().setAppConfigDTO(appConfigDTO);
    }

    /**
     * Global data read from the SD card with zero categories gives 404; otherwise it is set on the
     * event with code 1 and 'firstuse' is written as false, with commit blocking until the value
     * is stored.
     */
    private void loadNetwork(ModelEvent event) {
        ClientGlobalDataDTO clientGlobalDataDTO = S3DbManager.getInstance()
                .readFromSDcard();

        if (clientGlobalDataDTO.getCategories().size() == 0) {

            event.setModelMessage("Network is not available");
            event.setModelCode(404);
        } else {
            event.setModelData(clientGlobalDataDTO);
            event.setCode(1);
            SharedPreferences sharedPreferences = KunKunInfo.getInstance()
                    .getActivityContext()
                    .getSharedPreferences("com.lorrezo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("firstuse", false);
            editor.commit();
        }

    }

    /**
     * Uses the locally saved global data, falling back to loadNetwork when none exists.
     *
     * @param event
     */

    private void loadLocal(ModelEvent event) {

        // Reads the same key that saveDBLocal writes.
        ClientGlobalDataDTO clientGlobalDataDTO = (ClientGlobalDataDTO) KunKunUtils
                .readObject("GLOBAL_DATA_DTO");
        if (clientGlobalDataDTO == null) {
            loadNetwork(event);
        } else {
            event.setModelData(clientGlobalDataDTO);
        }

    }

    private void loadLanguageSupported(ModelEvent event) {
        S3DbManager.getInstance().loadLanguageSupported(event);
    }

    private void loadListVocabulary(ModelEvent event) {
        // viewData must be the email String; an empty list, whatever its cause, is reported as 404
        // 'Network is not available'.
        String email = (String) event.getActionEvent().viewData;
        List<VocabularyDTO> list = S3DbManager.getInstance()
                .loadListVocabulary(email);
        if (list.size() == 0) {

            event.setModelMessage("Network is not available");
            event.setModelCode(404);
        } else {
            event.setModelData(list);
            event.setCode(1);
        }

    }

    private void loadSubtitle(ModelEvent event) {
        VideoDTO videoDTO = (VideoDTO) event.getActionEvent().viewData;
        // viewData must be the VideoDTO; a track with no subtitle lines gives 404 rather than an
        // empty track.
        TextTrackImpl trackImpl = S3DbManager.getInstance().getSubtitle(
                videoDTO);
        if (trackImpl.getSubs().size() == 0) {
            event.setModelMessage("No subtitle in this video");
            event.setModelCode(404);
        } else {
            event.setModelData(trackImpl);
            event.setCode(1);
        }
    }

    private void translateText(ModelEvent event) {
        Bundle bundle = (Bundle) event.getActionEvent().viewData;
        String text = bundle.getString("text_to_translate");
        // The key is spelled 'id_word_translte' and must match the sender's spelling exactly.
        String idWord = bundle.getString("id_word_translte");
        UserDatabaseHelper wordtable = UserDatabaseHelper
                .getInstance(KunKunInfo.getInstance().getActivityContext());
        // A translation stored in the user database for the word id is preferred; S3DbManager is
        // asked only when that is null or empty, and two empty results give 408.
        String translate = wordtable.getSubTrans(idWord);
        if (StringUtil.isNullOrEmpty(translate)) {
            translate = S3DbManager.getInstance().translateText(text);
        }
        if (StringUtil.isNullOrEmpty(translate)) {
            event.setModelMessage("Exceeded the daily limit on the amount of translated text");
            event.setModelCode(408);
        } else {
            event.setModelData(translate);
            event.setCode(1);
        }
    }


    /**
     * Inserts the fetched global data into the user database; the event stays at 200 with no data
     * unless something throws.
     */
    private void createFileDB(ModelEvent event) {
        ClientGlobalDataDTO clientGlobalDataDTO = S3DbManager.getInstance()
                .getGlobalDataDTO();
        UserDatabaseHelper.getInstance(
                KunKunInfo.getInstance().getActivityContext())
                .insertGlobalData(clientGlobalDataDTO);
    }

    private void loadDBNetwork(final ModelEvent event) {
        String url = "http://203.0.113.10/datavideos/lorrezo.jpg";
        // The value is 0L when never stored, and the cast needs the preference kept as a Long. The
        // download runs only when HttpUtils reports a change for that value.
        long sharedPrefs = (Long) KunKunUtils.getValuePreference("last_modified", 0L);
        if (HttpUtils.hasURLContentChanged(url, sharedPrefs)) {
            S3DbManager.getInstance().getFileDBfromNetwork();
        }
        // The code is 202 whether or not a download happened, replacing the 200 set in
        // processActions.
        event.setModelCode(202);
    }

    /**
     * Follows the same rules as loadNetwork, but reads the global data from the bundled assets.
     */
    private void loadFromAssets(ModelEvent event) {
        ClientGlobalDataDTO clientGlobalDataDTO = S3DbManager.getInstance()
                .getGlobalDataFromAssets();

        if (clientGlobalDataDTO.getCategories().size() == 0) {

            event.setModelMessage("Network is not available");
            event.setModelCode(404);
        } else {
            event.setModelData(clientGlobalDataDTO);
            event.setCode(1);
            SharedPreferences sharedPreferences = KunKunInfo.getInstance()
                    .getActivityContext()
                    .getSharedPreferences("com.lorrezo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("firstuse", false);
            editor.commit();
        }
    }


    /**
     * Returns true when less than ONE_HOUR milliseconds have passed since the saved time. With
     * nothing stored, the default 0 makes the gap the whole epoch time, so the result is false.
     * For example, saved at 1,000,000 and now 2,000,000 gives 1,000,000 < 604,800,000, which is
     * true.
     */
    private boolean isInOneHour() {
        SharedPreferences sharedPreferences = KunKunInfo.getInstance()
                .getActivityContext()
                .getSharedPreferences("com.lorrezo", Context.MODE_PRIVATE);

        long currentTime = Calendar.getInstance().getTimeInMillis();
        long lastTimeSave = sharedPreferences.getLong(DATE_SAVED_GLOBAL_DTO, 0);
        if (currentTime - lastTimeSave < ONE_HOUR) {
            return true;
        }
        return false;
    }


    /**
     * Saves the global data to a local file.
     */
    private void saveDBLocal(final ClientGlobalDataDTO dto) {
        // new Handler() binds to the calling thread's Looper, so the caller needs a thread that
        // has one, such as the main thread; the save runs later on that thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                KunKunUtils.saveObject(dto, "GLOBAL_DATA_DTO");
            }
        });

    }

    /**
     * addAll does not skip items already present, so merging the same data twice duplicates its
     * categories, playlists and videos.
     */
    private void addNewDataToCurrentData(ClientGlobalDataDTO clientGlobalDataDTO) {
        KunKunInfo.getInstance().getGlobalData().getCategories()
                .addAll(clientGlobalDataDTO.getCategories());
        KunKunInfo.getInstance().getGlobalData().getPlaylists()
                .addAll(clientGlobalDataDTO.getPlaylists());
        KunKunInfo.getInstance().getGlobalData().getListVideos()
                .addAll(clientGlobalDataDTO.getListVideos());
    }
}
