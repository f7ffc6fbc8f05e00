package com.lorrezo.view;

import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads AwsCredentials.properties file to get the developer's token dispenser
 * endpoint.
 */
public class PropertyLoader {

	private static PropertyLoader instance;
	private String tokenVendingMachineURL;
	private boolean useSSL;
	private String testTableName;
	private boolean hasCredentials;

	/**
	 * Fields are reset before reading, so hasCredentials stays false if the file cannot be read.
	 */
	public PropertyLoader() {
		hasCredentials = false;
		tokenVendingMachineURL = null;
		useSSL = false;
		testTableName = null;

		try {
			// Load property file
			Properties properties = new Properties();
			InputStream inputStream = this.getClass().getResourceAsStream(
					"AwsCredentials.properties");
			try {
				properties.load(inputStream);
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
			}

			// Read getToken endpoint and ssl setting
			tokenVendingMachineURL = properties
					.getProperty("tokenVendingMachineURL");
			// Boolean.parseBoolean gives false for a missing value or anything other than "true",
			// ignoring case.
			useSSL = Boolean
					.parseBoolean(properties.getProperty("useSSL"));
			testTableName = properties.getProperty("testTableName");

			// Check if the endpoint is valid and testTable is filled.
			if (tokenVendingMachineURL != null
					&& !tokenVendingMachineURL.equals("")
					&& !tokenVendingMachineURL.equals("CHANGEME")
					&& testTableName != null
					&& !testTableName.equals("")) {

				// If so set fields appropriately
				hasCredentials = true;

			} else {
				// If not fill fields with original, meaningless values
				tokenVendingMachineURL = null;
				useSSL = false;
				hasCredentials = false;
				testTableName = null;
			}
		} catch (Exception e) {
			Log.e("PropertyLoader", "Unable to read property file.");
		}
	}

	/**
	 * Lazily creates one shared instance on first use. Later calls never reread the file.
	 */
	public static PropertyLoader getInstance() {
		if (instance == null) {
			instance = new PropertyLoader();
		}
		return instance;
	}

	public String getTestTableName() {
		return testTableName;
	}

	public String getTokenVendingMachineURL() {
		return tokenVendingMachineURL;
	}

	public boolean hasCredentials() {
		return hasCredentials;
	}

	public boolean useSSL() {
		return useSSL;
	}

}
