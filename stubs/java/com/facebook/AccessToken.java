// Stand-in for the Facebook SDK: AccessToken. There is no sign-in, so there is never a current token.
package com.facebook;

public final class AccessToken {

	private AccessToken() {
	}

	public static AccessToken getCurrentAccessToken() {
		return null;
	}
}
