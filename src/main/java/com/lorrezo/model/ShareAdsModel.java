/*
 * Receives the HTTP callbacks for share and ads requests and turns each reply into a ModelEvent
 * carrying the raw text, the request text and the originating ActionEvent. It then passes that
 * event to ShareAdsController's success or error handler. Video list replies for actions 36, 43,
 * 53 and 54 are parsed from JSON, while the action 18 reply only stores topics in KunKunInfo. One
 * lazily created instance is reached through getInstance.
 */
package com.lorrezo.model;

import com.lorrezo.common.ActionEvent;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.common.ModelEvent;
import com.lorrezo.controller.ShareAdsController;
import com.lorrezo.dto.TopicDTO;
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.lib.network.HTTPMessage;
import com.lorrezo.lib.network.HTTPResponse;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareAdsModel extends AbstractModel {

    protected static ShareAdsModel instance;

    protected ShareAdsModel() {
    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static ShareAdsModel getInstance() {
        if (instance == null) {
            instance = new ShareAdsModel();
        }
        return instance;
    }

    @Override
    public void onReceiveError(HTTPResponse httpResponse) {
        // The request's user data is cast to the ActionEvent that started it. Every error reply
        // reaches the controller with model code 201 and the response's error message.
        ActionEvent userData = (ActionEvent) httpResponse.getUserData();
        ModelEvent modelEvent = new ModelEvent();
        modelEvent.setDataText(httpResponse.getDataText());
        modelEvent.setParams(httpResponse.getRequest().getDataText());
        modelEvent.setActionEvent(userData);
        modelEvent.setModelCode(201);
        modelEvent.setModelMessage(httpResponse.getErrMessage());
        ShareAdsController.getInstance().handleErrorModelEvent(modelEvent);
    }

    @Override
    public void onReceiveSuccess(HTTPMessage httpMessage) {
        ActionEvent userData = (ActionEvent) httpMessage.getUserData();
        ModelEvent modelEvent = new ModelEvent();
        modelEvent.setDataText(httpMessage.getDataText());
        modelEvent.setCode(httpMessage.getCode());

        // The cast needs the success message to actually be an HTTPResponse, since the request
        // text is read from it.
        modelEvent.setParams(((HTTPResponse) httpMessage).getRequest()
                .getDataText());
        modelEvent.setActionEvent(userData);

        // A null or empty body counts as failure with code 201 before any action-specific parsing
        // is done.
        if (StringUtil.isNullOrEmpty(httpMessage.getDataText())) {
            modelEvent.setModelCode(201);
            ShareAdsController.getInstance().handleErrorModelEvent(modelEvent);
            return;
        }

        switch (httpMessage.getAction()) {

            case 36:
            case 43:

                try {
                    KunKunLog.e("AppLog", "top videos " + httpMessage.getDataText());
                    // Bad JSON or a missing errorCode or response key throws into the catch as a
                    // 201 error. Only errorCode 200 counts as success; any other value sends the
                    // server's message to the error handler.
                    JSONObject jsonObject = new JSONObject(httpMessage.getDataText());
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        List<VideoDTO> videoDTOs = VideoDTO.parseListVideosFromBeelearn(jsonArray);
                        modelEvent.setModelData(videoDTOs);
                        ShareAdsController.getInstance().handleModelEvent(modelEvent);
                    } else {
                        modelEvent.setModelCode(201);
                        modelEvent.setModelMessage(jsonObject.getString("message"));
                        ShareAdsController.getInstance().handleErrorModelEvent(modelEvent);
                    }
                } catch (Exception e) {
                    modelEvent.setModelCode(201);
                    ShareAdsController.getInstance().handleErrorModelEvent(modelEvent);
                }
                break;
            case 18:
                try {

                    KunKunLog.e("AppLog", "global data " + httpMessage.getDataText());
                    JSONObject jsonObject = new JSONObject(httpMessage.getDataText());
                    // The value is unused, but getInt throws when errorCode is missing, which
                    // skips storing topics. This branch calls no controller handler and ignores
                    // parse errors, so a failure leaves the topic list as it was.
                    jsonObject.getInt("errorCode");
                    JSONObject jsonArray = jsonObject.getJSONObject("response");
                    JSONArray jsonArray1 = jsonArray.getJSONArray("listCategories");
                    List<TopicDTO> topicDTOs = TopicDTO.parseListTopics(jsonArray1);
                    KunKunInfo.getInstance().setListTopics(topicDTOs);
                } catch (Exception e) {
                }
                break;
            case 54:
                try {
                    JSONObject jsonObject = new JSONObject(httpMessage.getDataText());

                    // Success here means 'items' is present; without it, the server's 'message'
                    // goes to the error handler, and a missing message throws into the catch and
                    // becomes 201.
                    if (jsonObject.has("items")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("items");
                        List<VideoDTO> videoDTOs = VideoDTO.parseListVideosWithStatistic(jsonArray);
                        modelEvent.setModelData(videoDTOs);
                        ShareAdsController.getInstance().handleModelEvent(modelEvent);
                    } else {
                        modelEvent.setModelMessage(jsonObject.getString("message"));
                        ShareAdsController.getInstance().handleErrorModelEvent(modelEvent);
                    }
                } catch (Exception e) {
                    modelEvent.setModelCode(201);
                    ShareAdsController.getInstance().handleErrorModelEvent(modelEvent);
                }
                break;
            case 53:
                try {
                    JSONObject jsonObject = new JSONObject(httpMessage.getDataText());

                    if (jsonObject.has("items")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("items");
                        // Parsed with parseListVideosFromAPI rather than the statistics parser
                        // that action 54 uses.
                        List<VideoDTO> videoDTOs = VideoDTO.parseListVideosFromAPI(jsonArray);
                        modelEvent.setModelData(videoDTOs);
                        // The page token travels in the model message field for the next request.
                        // A reply without nextPageToken (the last page) passes a null token.
                        String nextPage = jsonObject.optString("nextPageToken", null);
                        modelEvent.setModelMessage(nextPage);
                        ShareAdsController.getInstance().handleModelEvent(modelEvent);
                    } else {

                        modelEvent.setModelMessage(jsonObject.getString("message"));
                        ShareAdsController.getInstance().handleErrorModelEvent(modelEvent);
                    }
                } catch (Exception e) {
                    modelEvent.setModelCode(201);
                    ShareAdsController.getInstance().handleErrorModelEvent(modelEvent);
                }
                break;
            // Any other action produces no controller call.
            default:
                break;
        }
    }

}
