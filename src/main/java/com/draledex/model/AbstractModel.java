package com.draledex.model;

import com.draledex.common.ActionEvent;
import com.draledex.lib.network.HTTPListenner;
import com.draledex.lib.network.HTTPMessage;
import com.draledex.lib.network.HTTPRequest;
import com.draledex.lib.network.HTTPResponse;
import com.draledex.lib.network.HttpAsyncTaskYTB;
import com.draledex.utils.KunKunUtils;

/**
 * Base for models that send HTTP requests and receive the results as the request's observer.
 */
public abstract class AbstractModel implements HTTPListenner {

	/**
	 * The YouTube Data API v3 base that both overloads put the API name on.
	 */
	private static final String API_BASE_URL = "https://www.googleapis.com/youtube/v3/";

	/**
	 * Empty by default, so a subclass must override it to act on responses.
	 */
	@Override
	public void onReceiveSuccess(HTTPMessage message) {

	}

	@Override
	public void onReceiveError(HTTPResponse aResponse) {

	}
		/**
		 * POST overload: apiName is appended to API_BASE_URL, as in the GET overload.
		 */
		public HTTPRequest sendHttpRequest(String apiName, String jsonData, ActionEvent aAction) {
		HTTPRequest aRequest = new HTTPRequest();
		aRequest.setUrl(KunKunUtils.toServer(API_BASE_URL) + apiName);
		aRequest.setAction(aAction.action);
		aRequest.setContentType("application/json");
		aRequest.setDataText(jsonData);
		aRequest.setMethodType("POST");
		aRequest.setObserver(this);
		// The ActionEvent travels as user data so the response can be matched to its action.
		aRequest.setUserData(aAction);
		new HttpAsyncTaskYTB(aRequest).execute();

		return aRequest;
	}

	/**
	 * GET overload: apiName is appended to API_BASE_URL, so it carries the path and query string.
	 */
	public HTTPRequest sendHttpRequest(String apiName, ActionEvent aAction) {
		HTTPRequest aRequest = new HTTPRequest();
		aRequest.setUrl(KunKunUtils.toServer(API_BASE_URL) + apiName);
		aRequest.setAction(aAction.action);
		aRequest.setContentType("application/json");
		aRequest.setMethodType("GET");
		aRequest.setObserver(this);
		aRequest.setUserData(aAction);
		new HttpAsyncTaskYTB(aRequest).execute();

		// Returns as soon as the task starts; the response arrives later through the observer.
		return aRequest;
	}
}
