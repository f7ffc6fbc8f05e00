// Stand-in for the Facebook SDK: LoginManager. No one is ever signed in, so logging out only logs.
package com.facebook.login;

import android.util.Log;

public class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void logOut() {
		Log.d("FacebookStandIn", "log out: not signed in");
	}
}
