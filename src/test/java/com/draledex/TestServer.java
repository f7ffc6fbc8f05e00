package com.draledex;

import android.content.Context;

import com.draledex.stubserver.StubServer;

/**
 * Starts the local stand-in server once and points the app at it through the "server_url"
 * preference, as the start command and the tests need.
 */
public final class TestServer {
	private static StubServer server;

	private TestServer() {
	}

	public static synchronized String baseUrl() {
		if (server == null) {
			try {
				server = StubServer.start();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return server.baseUrl();
	}

	public static void pointAppAtServer(Context context) {
		context.getSharedPreferences("com.draledex", Context.MODE_PRIVATE).edit()
				.putString("server_url", baseUrl()).commit();
	}
}
