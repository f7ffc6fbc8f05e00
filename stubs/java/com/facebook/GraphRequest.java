// Stand-in for the Facebook SDK: GraphRequest. Nothing is sent: there is never an access token, so the request completes, on the main looper, with an error response.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GraphRequest {
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
			HttpMethod httpMethod, Callback callback) {
		this.graphPath = graphPath;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public void executeAsync() {
		final GraphResponse response = new GraphResponse(new FacebookRequestError("not signed in"));
		Log.d(FacebookSdk.TAG, httpMethod + " " + graphPath + ": " + response);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(response);
			}
		});
	}
}
