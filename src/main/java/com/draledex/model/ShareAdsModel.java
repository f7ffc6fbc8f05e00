/*
 * Turns HTTP replies for video listings and topics into ModelEvents for ShareAdsController.
 * Requests carry their ActionEvent as user data, and the HTTP layer calls onReceiveError or
 * onReceiveSuccess. Both copy the response text, the request text and the action into a new event.
 * Successful bodies are parsed per action: topics are stored on KunKunInfo, and video lists become
 * model data for handleModelEvent. Empty bodies, parse failures and server error messages go to
 * handleErrorModelEvent, mostly with model code 201.
 */
package com.draledex.model;

import com.draledex.common.ActionEvent;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.controller.ShareAdsController;
import com.draledex.dto.TopicDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.lib.network.HTTPMessage;
import com.draledex.lib.network.HTTPResponse;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.StringUtil;

import java.util.List;

import org.json.JSONObject;

public class ShareAdsModel extends AbstractModel {
    /**
     * Held statically and created on the first getInstance call; the constructor is protected, so
     * callers share one instance.
     */
    protected static ShareAdsModel instance;

    public static ShareAdsModel getInstance() {
        if (instance == null) {
            instance = new ShareAdsModel();
        }
        return instance;
    }

    protected ShareAdsModel() {
    }

    @Override
    public void onReceiveError(HTTPResponse httpResponse) {
        // The ActionEvent comes back as the request's user data, which is how the controller
        // learns which action failed.
        ActionEvent actionEvent = (ActionEvent) httpResponse.getUserData();
        ModelEvent responseEvent = new ModelEvent();
        responseEvent.setDataText(httpResponse.getDataText());
        responseEvent.setParams(httpResponse.getRequest().getDataText());
        responseEvent.setActionEvent(actionEvent);
        // 201 marks failures throughout this model; the HTTP error message becomes the model
        // message.
        responseEvent.setModelCode(201);
        responseEvent.setModelMessage(httpResponse.getErrMessage());
        ShareAdsController.getInstance().handleErrorModelEvent(responseEvent);

    }

    @Override
    public void onReceiveSuccess(HTTPMessage httpMessage) {
        JSONObject responseJSON;
        ActionEvent actionEvent = (ActionEvent) httpMessage.getUserData();
        ModelEvent responseEvent = new ModelEvent();
        responseEvent.setDataText(httpMessage.getDataText());
        responseEvent.setCode(httpMessage.getCode());
        // The message is cast to HTTPResponse to reach the original request's text.
        responseEvent.setParams(((HTTPResponse) httpMessage).getRequest().getDataText());
        responseEvent.setActionEvent(actionEvent);
        // A null or empty body is an error before any parsing, and the action switch is skipped.
        if (StringUtil.isNullOrEmpty(httpMessage.getDataText())) {
            responseEvent.setModelCode(201);
            ShareAdsController.getInstance().handleErrorModelEvent(responseEvent);
            return;
        }
        switch (httpMessage.getAction()) {
            // Topics are read from response.listCategories and stored on KunKunInfo, and no
            // controller is notified on this path. A missing "errorCode" key also throws, because
            // getInt is read first.
            case 18: {
                try {
                    KunKunLog.e("AppDebug", "global data " + httpMessage.getDataText());
                    responseJSON = new JSONObject(httpMessage.getDataText());
                    int errorCode = responseJSON.getInt("errorCode");
                    List<TopicDTO> listTopics = TopicDTO.parseListTopics(responseJSON.getJSONObject("response").getJSONArray("listCategories"));
                    KunKunInfo.getInstance().setListTopics(listTopics);
                } catch (Exception ex) {
                    // parse errors leave the current topics unchanged
                }
                break;
            }
            case 36:
            case 43: {
                try {
                    KunKunLog.e("AppDebug", "top videos " + httpMessage.getDataText());
                    responseJSON = new JSONObject(httpMessage.getDataText());
                    int errorCode = responseJSON.getInt("errorCode");
                    // Only errorCode 200 counts as success; otherwise the server's "message" text
                    // becomes the model message.
                    if (errorCode == 200) {
                        List<VideoDTO> listResponse = VideoDTO.parseListVideosFromBeelearn(responseJSON.getJSONArray("response"));
                        responseEvent.setModelData(listResponse);
                        ShareAdsController.getInstance().handleModelEvent(responseEvent);
                    } else {
                        responseEvent.setModelCode(201);
                        responseEvent.setModelMessage(responseJSON.getString("message"));
                        ShareAdsController.getInstance().handleErrorModelEvent(responseEvent);
                    }
                } catch (Exception ex) {
                    // Malformed JSON or a missing key ends here as 201 with no model message.
                    responseEvent.setModelCode(201);
                    ShareAdsController.getInstance().handleErrorModelEvent(responseEvent);
                }
                break;
            }
            // Success means "items" is present. "nextPageToken" rides in the model message for the
            // next page request; the last page has none, and the message is then null.
            case 53: {
                try {
                    responseJSON = new JSONObject(httpMessage.getDataText());
                    if (responseJSON.has("items")) {
                        List<VideoDTO> listResponse = VideoDTO.parseListVideosFromAPI(responseJSON.getJSONArray("items"));
                        responseEvent.setModelData(listResponse);
                        responseEvent.setModelMessage(responseJSON.optString("nextPageToken", null));
                        ShareAdsController.getInstance().handleModelEvent(responseEvent);
                    } else {
                        // A body without "items" is treated as an error object. If it also lacks
                        // "message", getString throws and the catch sets 201.
                        responseEvent.setModelMessage(responseJSON.getString("message"));
                        ShareAdsController.getInstance().handleErrorModelEvent(responseEvent);
                    }
                } catch (Exception ex) {
                    responseEvent.setModelCode(201);
                    ShareAdsController.getInstance().handleErrorModelEvent(responseEvent);
                }
                break;
            }
            // Same shape as the paged list, but items are parsed together with their statistics
            // and no next-page token is read.
            case 54: {
                try {
                    responseJSON = new JSONObject(httpMessage.getDataText());
                    if (responseJSON.has("items")) {
                        List<VideoDTO> listResponse = VideoDTO.parseListVideosWithStatistic(responseJSON.getJSONArray("items"));
                        responseEvent.setModelData(listResponse);
                        ShareAdsController.getInstance().handleModelEvent(responseEvent);
                    } else {
                        responseEvent.setModelMessage(responseJSON.getString("message"));
                        ShareAdsController.getInstance().handleErrorModelEvent(responseEvent);
                    }
                } catch (Exception ex) {
                    responseEvent.setModelCode(201);
                    ShareAdsController.getInstance().handleErrorModelEvent(responseEvent);
                }
                break;
            }
        }
    }
}
