package com.draledex;

import com.draledex.common.KunKunInfo;
import com.draledex.model.BeelearnDatabase;
import com.draledex.model.DatabaseHelper;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.utils.AdsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

/**
 * The application the tests run (robolectric.properties): KunKunInfo, after clearing the
 * singletons that hold the previous test's context (Robolectric keeps static state from test to
 * test, while each test gets a new application and data folder), pointed at the local stand-in
 * server so that no test reaches the hosts the code names.
 */
public class TestApp extends KunKunInfo {
	@Override
	public void onCreate() {
		for (Class<?> type : new Class<?>[] {DatabaseHelper.class, BeelearnDatabase.class,
				UserDatabaseHelper.class, AdsUtil.class}) {
			try {
				Field instance = type.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		super.onCreate();
		TestServer.pointAppAtServer(this);
	}
}
