// Stand-in for the Facebook SDK: HttpMethod of a Graph API request.
package com.facebook;

public enum HttpMethod {
	POST
}
