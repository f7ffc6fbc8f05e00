/*
 * Runs the splash screen. It shows a random quote, copies the bundled databases, requests the app
 * config and then, after a short wait on a background thread, opens ExamplesActivity and finishes.
 * Results from the controllers come back through handleModelViewEvent, which hides the progress
 * bar. An action 18 result stores the global data and opens the main screen, and an action 45
 * result restarts the splash wait. Any action the switch does not return on is passed to the base
 * handler afterwards.
 */
package com.lorrezo.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.lorrezo.R;
import com.lorrezo.common.ActionEvent;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.common.ModelEvent;
import com.lorrezo.constants.Quotes;
import com.lorrezo.controller.FilmController;
import com.lorrezo.controller.ShareAdsController;
import com.lorrezo.dto.ClientGlobalDataDTO;
import com.lorrezo.model.BeelearnDatabase;
import com.lorrezo.model.DatabaseHelper;
import com.lorrezo.utils.GPSTracker;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.KunKunUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.Vector;

public class CommonView extends BaseActivity {
	/**
	 * Wait in milliseconds, counted in 100 ms steps by the splash thread.
	 */
	protected int splashDuration = 500; // Splash duration
	/**
	 * While false, the splash thread stops adding time and leaves its loop after the current
	 * sleep.
	 */
	protected boolean splashActive = true;
	private Thread splashTread;
	private ProgressBar pbProgress;
	private TextView tvQuote;
	private TextView txtAuther;
	private ClientGlobalDataDTO globalData;
	// GPStracker
	protected GPSTracker gpsTracker;

	private void createDatabaseBeelearn() {
		try {
			BeelearnDatabase beeleanDB = BeelearnDatabase
					.getInstance(CommonView.this);
			// Both databases are copied in turn. A failure is printed and ignored, so onCreate
			// continues to the splash and config steps.
			beeleanDB.copyDataBase(CommonView.this);
			DatabaseHelper databaseBuyWord = DatabaseHelper
					.getInstance(CommonView.this);
			databaseBuyWord.copyDataBase(CommonView.this);
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	private void getAppConfig() {
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.action = 56;
		actionEvent.sender = CommonView.this;
		FilmController.getInstance().handleViewEvent(actionEvent);
	}

	private String getErrorReason(int errorCode) {
		String errorMessage = "";
		switch (errorCode) {
		case 0:
			errorMessage = "Internal error";
			break;
		case 1:
			errorMessage = "Invalid request";
			break;
		case 2:
			errorMessage = "Network Error";
			break;
		case 3:
			errorMessage = "No fill";
			break;
		}
		return errorMessage;
	}

	final void gotoMainActivity() {
		Class<?> clazz = ExamplesActivity.class;
		Intent intent = new Intent(CommonView.this, clazz);
		Intent startIntent = getIntent();

		// A launch from a notification passes its action and extras on to the main activity.
		if ("action_notification"
				.equals(startIntent.getAction())) {
			intent.setAction("action_notification");
			intent.putExtras(startIntent.getExtras());
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the main screen does not
		// return to it.
		finish();
	}

	private void intializeUI() {
		// wait for the splash duration, then open the main activity
		splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// With splashDuration 500 and splashActive true, the thread sleeps five times
					// (100 ms each) before waited reaches 500.
					while (splashActive && (waited < splashDuration)) {
						sleep(100);
						if (splashActive) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// Placed in finally so that navigation still happens when the thread is
					// interrupted.
					gotoMainActivity();
				}
			}
		};
		splashTread.start();
	}

	private void loadLanguageSupported() {
		Bundle viewData = new Bundle();
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.action = 42;
		actionEvent.sender = CommonView.this;
		actionEvent.viewData = viewData;
		FilmController.getInstance().handleViewEvent(actionEvent);
	}

	private void printHashKey() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.lorrezo", PackageManager.GET_SIGNATURES);
			// Logs a Base64 SHA digest for each signing signature; a missing package or algorithm
			// is silently ignored.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("AppDebug", "key face book " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	private void showDialog() {

	}

	public void createFileDB() {
		pbProgress.setVisibility(View.VISIBLE);
		Bundle viewData = new Bundle();
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.action = 46;
		actionEvent.sender = CommonView.this;
		actionEvent.viewData = viewData;
		FilmController.getInstance().handleViewEvent(actionEvent);
	}

	@Override
	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
		super.handleErrorModelViewEvent(modelEvent);
	}

	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		// The progress bar is hidden for every result, before the action is checked.
		pbProgress.setVisibility(View.GONE);
		ActionEvent actionEvent = modelEvent.getActionEvent();
		switch (actionEvent.action) {
		case 18:
			globalData = (ClientGlobalDataDTO) modelEvent.getModelData();
			KunKunInfo.getInstance().setGlobalData(globalData);
			gotoMainActivity();
			break;
			case 45:{
				intializeUI();
				// Returns without calling the base handler.
				return;
			}
			case 46:{
				// The base showDialog finishes this activity when its button is pressed. This case
				// then falls through to default and on to the base handler.
				showDialog(" Copy File Success ");
			}
		default:
			break;
		}
		super.handleModelViewEvent(modelEvent);
	}

	public void loadDataFromBeelearn() {
		// Builds alternating key/value pairs: by default ["categoryId", "4", "level", "all"],
		// using saved preferences when present.
		Vector<String> listString = new Vector<String>();
		listString.add("categoryId");
		String categoryId = (String) KunKunUtils.getValuePreference(
				"categoryId", "4");
		listString.add(categoryId);
		listString.add("level");
		String level = (String) KunKunUtils.getValuePreference(
				"level", "all");
		listString.add(level);
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.action = 18;
		actionEvent.sender = CommonView.this;
		actionEvent.viewData = listString;
		ShareAdsController.getInstance().sendActionEvent(actionEvent);
	}

	public void logout(View view) {
		LoginManager.getInstance().logOut();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The base setContentView wraps this layout under the header, so the views below can be
		// found right after.
		setContentView(R.layout.common_view);
		tvQuote = (TextView) findViewById(R.id.tvQuote);
		txtAuther = (TextView) findViewById(R.id.txtAuther);
		Random randomGenerator = new Random();
		int randomInt = randomGenerator
				.nextInt(Quotes.STRING_QUOTES.length);
		// The same random index is used for STRING_AUTHER, so that array needs at least as many
		// entries as STRING_QUOTES.
		tvQuote.setText(Quotes.STRING_QUOTES[randomInt]);
		txtAuther.setText("-" + Quotes.STRING_AUTHER[randomInt]);
		
		pbProgress = (ProgressBar) findViewById(R.id.pb_progress);

		// On a fresh start the progress bar is hidden; after a restore it keeps the layout's
		// visibility.
		if (savedInstanceState == null) {
			pbProgress.setVisibility(View.GONE);
		}
		if ("action_notification".equals(getIntent().getAction())) {
			KunKunLog.e("AppDebug", "Click_Notify");
			KunKunUtils.logFBAnalytic(this, "Click_Notify");
		}
		createDatabaseBeelearn();
		intializeUI();
		getAppConfig();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onResume() {
		// The events logger is activated before super.onResume and deactivated after
		// super.onPause.
		AppEventsLogger.activateApp(this);
		/*Log Analytic*/
		KunKunUtils.logFBAnalytic(this, "CommonView");
		super.onResume();
	}

}
