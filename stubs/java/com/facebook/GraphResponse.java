// Stand-in for the Facebook SDK: GraphResponse, the answer to a Graph API request. The stand-in only ever answers with an error.
package com.facebook;

public class GraphResponse {
	private final String error;

	GraphResponse(String error) {
		this.error = error;
	}

	@Override
	public String toString() {
		return "GraphResponse: " + error;
	}
}
