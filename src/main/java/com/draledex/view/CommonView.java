/*
 * Splash activity that shows a random quote with its author, copies the bundled databases, starts
 * a timed thread that opens ExamplesActivity, and asks FilmController for the app config. Results
 * come back through handleModelViewEvent, which hides the progress bar and then, depending on the
 * result code, stores global data and opens the main screen, restarts the splash timer, or shows a
 * dialog. A launch from a notification is logged, and its action and extras are passed on to the
 * main screen. Facebook app-event activation is turned on in onResume and off in onPause.
 */
package com.draledex.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.constants.Quotes;
import com.draledex.controller.FilmController;
import com.draledex.controller.ShareAdsController;
import com.draledex.dto.ClientGlobalDataDTO;
import com.draledex.model.BeelearnDatabase;
import com.draledex.model.DatabaseHelper;
import com.draledex.utils.GPSTracker;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.Vector;

public class CommonView extends BaseActivity {
    /**
     * Milliseconds; the splash thread sleeps in 100 ms steps, so 500 allows at most five sleeps.
     */
    protected int splashTimeout = 500;
    /**
     * The splash thread reads this on every pass; clearing it ends the wait at the next check, and
     * that last sleep is not counted.
     */
    protected boolean splashActive = true;
    private TextView tvQuote;
    private TextView txtAuther;
    private Thread splashTread;
    private ClientGlobalDataDTO globalData;
    private ProgressBar pbProgress;

    protected GPSTracker gpsTracker;


    private void createDatabaseBeelearn() {
        // Both copies share one try, so if the first throws, the second is skipped and the error
        // is only printed.
        try {
            BeelearnDatabase database = BeelearnDatabase.getInstance(this);
            database.copyDataBase(this);

            DatabaseHelper helper = DatabaseHelper.getInstance(this);
            helper.copyDataBase(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAppConfig() {
        ActionEvent actionEvent = new ActionEvent();
        actionEvent.action = ActionEventConstant.GET_APP_CONFIG;
        actionEvent.sender = this;
        FilmController.getInstance().handleViewEvent(actionEvent);
    }

    /**
     * Maps codes 0 to 3 to text; any other code gives an empty string.
     */
    private String getErrorReason(int errorCode) {
        switch (errorCode) {
            case 0:
                return "Internal error";
            case 1:
                return "Invalid request";
            case 2:
                return "Network Error";
            case 3:
                return "No fill";
            default:
                return "";
        }
    }

    private void intializeUI() {
        // Wait up to splashTimeout ms while the splash is active, then open the main screen
        splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    while (splashActive && (waited < splashTimeout)) {
                        sleep(100);
                        // Time is counted only while the splash is active: with a 500 ms timeout,
                        // waited reaches 100, 200, 300, 400, 500 and the loop exits after the
                        // fifth sleep.
                        if (splashActive) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // Runs in finally, so the main screen opens whether the wait ran out, was cut
                    // short, or was interrupted.
                    gotoMainActivity();
                }
            }
        };
        splashTread.start();

    }

    final void gotoMainActivity() {
        Intent intent = new Intent(CommonView.this, ExamplesActivity.class);
        // The notification's extras are forwarded only when the activity was opened with this
        // action.
        if ("action_notification".equals(getIntent().getAction())) {
            intent.setAction("action_notification");
            intent.putExtras(getIntent().getExtras());
        }

        // Together with finish(), this keeps the splash screen out of the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void loadLanguageSupported() {
        Bundle bundle = new Bundle();
        ActionEvent actionEvent = new ActionEvent();
        actionEvent.action = ActionEventConstant.GET_LANGUAGE_SUPPORTED;
        actionEvent.sender = this;
        actionEvent.viewData = bundle;
        FilmController.getInstance().handleViewEvent(actionEvent);
    }

    private void printHashKey() {
        try {
            // Logs a Base64 SHA digest for each signing certificate; lookup and digest errors are
            // ignored.
            for (Signature signature : getPackageManager().getPackageInfo("com.draledex", PackageManager.GET_SIGNATURES).signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("AppDebug", "key face book " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }

    private void showDialog() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_view);

        tvQuote = (TextView) findViewById(R.id.tv_quote);
        txtAuther = (TextView) findViewById(R.id.tv_auther);
        Random rand = new Random();
        // The same index is used for both arrays so the quote and its author match; STRING_AUTHER
        // must be at least as long as STRING_QUOTES.
        int n = rand.nextInt(Quotes.STRING_QUOTES.length);
        tvQuote.setText(Quotes.STRING_QUOTES[n]);
        txtAuther.setText("-" + Quotes.STRING_AUTHER[n]);
        pbProgress = (ProgressBar) findViewById(R.id.pb_progress);

        // On a fresh start the progress bar is hidden; after recreation it keeps the visibility
        // set by the layout.
        if (savedInstanceState == null) {
            pbProgress.setVisibility(View.GONE);
        }

        if ("action_notification".equals(getIntent().getAction())) {
            KunKunLog.e("AppDebug", "Click_Notify");
            KunKunUtils.logFBAnalytic(CommonView.this, "Click_Notify");
        }

        // The databases are copied before the timer starts and before the config request is sent.
        createDatabaseBeelearn();
        intializeUI();
        getAppConfig();

    }

    public void createFileDB() {
        // Stays visible until handleModelViewEvent hides it when any result arrives.
        pbProgress.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        ActionEvent actionEvent = new ActionEvent();
        actionEvent.action = ActionEventConstant.CREATE_FILE_DB;
        actionEvent.sender = this;
        actionEvent.viewData = bundle;
        FilmController.getInstance().handleViewEvent(actionEvent);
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
        // Paired with deactivateApp in onPause so events are counted only while this screen is in
        // front.
        AppEventsLogger.activateApp(this);
        KunKunUtils.logFBAnalytic(CommonView.this, "CommonView");
        super.onResume();
    }

    public void logout(View view) {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void handleErrorModelViewEvent(ModelEvent event) {
        super.handleErrorModelViewEvent(event);
    }

    @Override
    public void handleModelViewEvent(ModelEvent event) {
        // Hidden for every result, including codes that fall to default.
        pbProgress.setVisibility(View.GONE);
        int actionEvent = event.getActionEvent().action;
        switch (actionEvent) {
            // The global data is stored in the KunKunInfo singleton before navigating, so the next
            // screen can read it.
            case 18:
                globalData = (ClientGlobalDataDTO) event.getModelData();
                KunKunInfo.getInstance().setGlobalData(globalData);
                gotoMainActivity();
                break;
            case 45:
                // Restarts the splash timer and returns early, so the base class never sees this
                // event.
                intializeUI();
                return;
            case 46:
                showDialog(" Copy File Success ");
                break;
            default:
                break;
        }
        super.handleModelViewEvent(event);
    }

    public void loadDataFromBeelearn() {
        // Alternating key and value strings: categoryId defaults to "4" and level defaults to
        // "all" when no preference is saved.
        Vector in = new Vector();
        in.add("categoryId");
        in.add((String) KunKunUtils.getValuePreference("categoryId", "4"));
        in.add("level");
        in.add((String) KunKunUtils.getValuePreference("level", "all"));

        ActionEvent actionEvent = new ActionEvent();
        actionEvent.action = ActionEventConstant.GET_GLOBAL_DATA;
        actionEvent.sender = this;
        actionEvent.viewData = in;
        // Sent through ShareAdsController, not FilmController, unlike the other requests here.
        ShareAdsController.getInstance().sendActionEvent(actionEvent);
    }


}
