// Stand-in for the Facebook SDK: GraphResponse, the answer to a Graph API request. The stand-in only ever answers with an error.
package com.facebook;

public class GraphResponse {
	private final FacebookRequestError error;

	GraphResponse(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}

	@Override
	public String toString() {
		return "GraphResponse: " + error;
	}
}
