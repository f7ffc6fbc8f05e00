package com.draledex.view;

import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Utility class to fetch and store the fields from the AwsCredentials.properties file
 * so they are easily accessible from the application.
 */
public class PropertyLoader {

    /**
     * An Instance of the PropertyLoader.
     */
	private static PropertyLoader instance;

	// Hold if we have credentials or not.
	private boolean hasCredentials = false;
	private String tokenVendingMachineURL = null;
	private boolean useSSL = false;

	private String testTableName = null;

    /**
     * Constructor.
     */
	public PropertyLoader() {
		// Any failure, including a missing resource, is logged and leaves hasCredentials false.
		try {
			// Load property file
			Properties immutableStrings = new Properties();
			InputStream in = this.getClass().getResourceAsStream(
					"AwsCredentials.properties");
			try {
				immutableStrings.load(in);
			} finally {
				if (in != null) {
					in.close();
				}
			}

			// Parse the fields and check to see it contains default values
			tokenVendingMachineURL = immutableStrings
					.getProperty("tokenVendingMachineURL");
			useSSL = Boolean.parseBoolean(immutableStrings
					.getProperty("useSSL"));
			testTableName = immutableStrings.getProperty("testTableName");

			// An empty or "CHANGEME" URL, or an empty table name, counts as no credentials, and
			// all fields are reset.
			if (tokenVendingMachineURL == null
					|| tokenVendingMachineURL.equals("")
					|| tokenVendingMachineURL.equals("CHANGEME")
					|| testTableName == null
					|| testTableName.equals("")) {
				tokenVendingMachineURL = null;
				useSSL = false;
				hasCredentials = false;
				testTableName = null;
			} else {
				hasCredentials = true;
			}
		} catch (Exception e) {
			Log.e("PropertyLoader", "Unable to read property file.");
		}
	}

    /**
     * Get a singleton instance of a PropertyLoader.
     * @return The PropertyLoader instance.
     */
	public static PropertyLoader getInstance() {
		// Lazily created on first call. The file is read only once.
		if (instance == null) {
			instance = new PropertyLoader();
		}

		return instance;
	}

    /**
     * Get the name of the table to use for the test.
     * @return The name of the table.
     */
	public String getTestTableName() {
		return testTableName;
	}

    /**
     * Get the name of the token vending machine url.
     * @return The token vending machine url.
     */
	public String getTokenVendingMachineURL() {
		return tokenVendingMachineURL;
	}

    /**
     * Indicates whether we have credentials.
     * @return A flag indicating whether we have credentials.
     */
	public boolean hasCredentials() {
		return hasCredentials;
	}

    /**
     * Get whether or not to use SSL.
     * @return The flag indicating whether or not to use SSL.
     */
	public boolean useSSL() {
		return useSSL;
	}
}
