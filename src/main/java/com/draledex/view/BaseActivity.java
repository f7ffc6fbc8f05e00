/*
 * Serves as the common base for the app's screens. setContentView puts each page's layout under a
 * shared header, and one progress dialog is shared by every activity through a static field. The
 * class also plays a notification sound, registers the activity with the KunKunInfo singleton
 * during its lifecycle, and reacts to model results and error codes that FilmController hands
 * back. Subclasses call super.onCreate before setContentView and call the base handlers after
 * their own handling. onDestroy releases ads and view drawables.
 */
package com.draledex.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.draledex.common.ActionEventConstant;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.controller.FilmController;
import com.draledex.dto.ClientGlobalDataDTO;
import com.draledex.listener.OnDialogControlListener;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ui.SnapAnimation;

/**
 * Superclass of all activity class. All of its subclasses have the same progress
 * dialog and some receiver's functionalities.
 */
public abstract class BaseActivity extends FragmentActivity implements DialogInterface.OnCancelListener,
		MediaPlayer.OnCompletionListener, OnCompositeControlListener, OnDialogControlListener {
	// Constants //
	public static final String VT_ACTION = "sample.com.project.action";
	private static final int VIBRATION_DURATION = 300;

	protected static final int featureNoTitle = 1;
	// Variables //
	private static ProgressDialog progressDlg;

	private Vibrator vibrator;
	private MediaPlayer soundPlayer;
	protected LinearLayout contentLayout;

	protected final int zeroValue = 0;
	protected final int oneValue = 1;
	protected final int noValue = -1;

	public boolean isFinished = false;
	/**
	 * Holds the action event of the last code 215 error, kept as a field so it stays reachable
	 * after the handler returns.
	 */
	public ActionEvent actionEventBeforReLogin = null;

	private boolean isActive;
	private View rlHeader;
	private LinearLayout rootView;

	// quang cao
	private AdView adView;
	private InterstitialAd interstitialAd;
	private NativeAd nativeAd;
	SnapAnimation snapAnimation;

	private void initFBAnalytic() {
		FacebookSdk.setIsDebugEnabled(true);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		FacebookSdk.sdkInitialize(getApplicationContext());
	}

	private void initialize() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.contentLayout);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A player that is still playing is stopped, and any remaining player is released. One
	 * that has finished is already released by onCompletion.
	 */
	protected void stopSound() {
		if (soundPlayer != null) {
			if (soundPlayer.isPlaying()) {
				soundPlayer.stop();
			}
			soundPlayer.release();
			soundPlayer = null;
		}
	}

	/**
	 * Close progress dialog.
	 */
	public void closeProgressDialog() {
		if (progressDlg != null) {
			try {
				progressDlg.dismiss();
				progressDlg = null;
			} catch (Exception e) {
				KunKunLog.i("Exception", e.toString());
			}
		}
	}

	public void closeProgressPercentDialog() {
		if (progressDlg != null) {
			progressDlg.dismiss();
			progressDlg = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		isFinished = true;
		super.finish();
	}

	@Override
	public void finishActivity(int requestCode) {
		isFinished = true;
		super.finishActivity(requestCode);
	}

	/**
	 * Reads the measured height, so it gives 0 until a layout pass has measured the header;
	 * setContentView must have run first or rlHeader is null.
	 */
	public int getHeaderHeight() {
		return rlHeader.getMeasuredHeight();
	}

	public View getLogoHeader() {
		return rlHeader;
	}

	/**
	 * Get height of a status bar
	 *
	 * @return
	 */
	public int getStatusBarHeight() {
		Rect rectgle = new Rect();
		Window window = getWindow();
		// The top of the visible display frame is taken as the status bar height: a frame starting
		// at y=63 gives 63.
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		int statusBarHeight = rectgle.top;
		return statusBarHeight;
	}

	/**
	 * Get number pixcel from top to bottom content layout
	 * 
	 * @return
	 */
	public int getTitleBarHeight() {
		int viewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		// Subtracts the status bar height from the content view's top; for example, a top of 126
		// and a status bar of 63 give 63.
		return (viewTop - getStatusBarHeight());
	}

	/**
	 * Each error dialog here comes from showDialog, whose button also finishes this activity. Code
	 * 212 and code 404 leave the progress dialog open, while code 201 and the default branch close
	 * it.
	 */
	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
		int modelCode = modelEvent.getModelCode();
		switch (modelCode) {
		case 201: {
			closeProgressDialog();
			String errorMsg = StringUtil.getString(R.string.TEXT_ERROR_EXPIRED_SESSION);
			showDialog(errorMsg);
			break;
		}
		case 212: {
			String unknowMsg = StringUtil.getString(R.string.TEXT_ERROR_UNKNOW);
			showDialog(unknowMsg);
			break;
		}
		case 215:
			// On the first 215 for an action event the event is only flagged isRelogin and nothing
			// is shown. A second 215 for the same event, or one without an event, shows the
			// expired-session dialog.
			actionEventBeforReLogin = modelEvent.getActionEvent();
			if (actionEventBeforReLogin != null && !actionEventBeforReLogin.isRelogin) {
				actionEventBeforReLogin.isRelogin = true;
			} else {
				final AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setMessage(StringUtil.getString(R.string.TEXT_ERROR_EXPIRED_SESSION));
				dialog.setButton(StringUtil.getString(R.string.TEXT_OK),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Dismissing through OK sends broadcast action 6 with an empty
								// bundle before this activity finishes.
								sentBroadcast(6, new Bundle());
								BaseActivity.this.finish();
							}
						});
				dialog.show();
			}
			break;
		case 404: {
			String msg = modelEvent.getModelMessage();
			showDialog(msg);
			break;
		}
		default: {
			closeProgressDialog();
			// Unknown codes show nothing when the model message is null or empty.
			if (!StringUtil.isNullOrEmpty(modelEvent.getModelMessage())) {
				String msg = modelEvent.getModelMessage();
				showDialog(msg);
			}
			break;
		}
		}
	}

	public void handleModelViewEvent(ModelEvent modelEvent) {
		// actionEvent is dereferenced without a null check, so every model event must carry one.
		// Only GET_GLOBAL_DATA has an effect here, storing the model data as the app's global
		// data.
		ActionEvent actionEvent = modelEvent.getActionEvent();
		ClientGlobalDataDTO globalData = null;
		int action = actionEvent.action;
		switch (action) {
		case ActionEventConstant.GET_GLOBAL_DATA:
			globalData = (ClientGlobalDataDTO) modelEvent.getModelData();
			KunKunInfo.getInstance().setGlobalData(globalData);
			break;
		default:
			break;
		}
	}

	/**
	 * return boolean if activity is activing or not
	 * 
	 * @return
	 */
	public boolean isActive() {
		return isActive;
	}

	/**
	 * return status of progress dialog
	 *
	 * @return true if progress dialog is showing, otherwise false
	 */
	public boolean isProgressDialogShowing() {
		if (progressDlg != null) {
			return progressDlg.isShowing();
		} else {
			return false;
		}
	}

	public void loadInitialData() {
		Bundle viewData = new Bundle();
		// Sends LOAD_INITIAL_DATA with an empty view bundle; the result comes back through
		// handleModelViewEvent.
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.action = ActionEventConstant.LOAD_INITIAL_DATA;
		actionEvent.sender = this;
		actionEvent.viewData = viewData;
		FilmController.getInstance().handleViewEvent(actionEvent);
	}

	/**
	 * Make a message as toast.
	 *
	 * @param message
	 *            content of message
	 */
	public void makeToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onCancel(DialogInterface dialog) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	public void onCompletion(MediaPlayer mp) {
		// Releasing and nulling the field means stopSound and playSound never touch a player that
		// has already been released.
		if (soundPlayer != null) {
			soundPlayer.release();
		}
		soundPlayer = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any subclass code, so KunKunInfo holds both contexts by the time subclasses
		// call setContentView.
		KunKunInfo.getInstance().setAppContext(this.getApplicationContext());
		KunKunInfo.getInstance().setActivityContext(this);
		initFBAnalytic();
		// Requested here inside super.onCreate so that it precedes the subclass's setContentView
		// call, as window features must.
		requestWindowFeature(BaseActivity.featureNoTitle);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		try {
			// The shared dialog is closed only when this activity owns it, so destroying one
			// screen does not dismiss a dialog shown by another.
			if (progressDlg != null && progressDlg.getOwnerActivity() == this) {
				closeProgressDialog();
			}
			if (this == KunKunInfo.getInstance().lastShowActivity) {
				KunKunInfo.getInstance().lastShowActivity = null;
			}
			if (adView != null) {
				adView.removeAllViews();
				adView.destroy();
			}
			if (interstitialAd != null) {
				interstitialAd.destroy();
			}
			// Clears drawables from the whole view tree built in setContentView. Any exception in
			// these steps is printed and swallowed, including one from super.onDestroy.
			KunKunUtils.nullViewDrawablesRecursive(rootView);
			System.gc();
			System.runFinalization();
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDialogListener(int actionId, int reasonId, Object obj) {
	}

	public void onEvent(int control, View sender, Object eventData) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onLowMemory()
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// isActive and the app-wide active flag are set to false on every pause and back to true
		// on every resume, so they follow the foreground activity.
		isActive = false;
		KunKunInfo.getInstance().setAppActive(false);
		System.gc();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
		KunKunInfo.getInstance().setAppActive(true);
		// lastShowActivity points at the last resumed activity; onDestroy clears it only when it
		// still points at this one.
		KunKunInfo.getInstance().lastShowActivity = BaseActivity.this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.FragmentActivity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The launching intent's extras are saved under "INTENT_GLOBAL_BUNDLE" so they can be read
		// from the restored state.
		if (getIntent().getExtras() != null) {
			outState.putBundle("INTENT_GLOBAL_BUNDLE", getIntent()
					.getExtras());
		}
		super.onSaveInstanceState(outState);
	}

	public void onSoftKeyboardShown(boolean isShow) {
	}

	/**
	 * Play a sound is predefined default & not interpreting its vibration &
	 * flash
	 *
	 */
	public void playSound() {
		Uri uri = null;
		try {
			// When the device has no default notification URI, nothing is stopped or played.
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (uri != null) {
				stopSound();
				soundPlayer = new MediaPlayer();
				soundPlayer.setOnCompletionListener(this);
				soundPlayer.setDataSource(this, uri);
				final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// When the notification stream volume is 0, the new player is created but never
				// prepared or started, and it stays in soundPlayer until the next stopSound.
				if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
					soundPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
					soundPlayer.setLooping(false);
					soundPlayer.prepare();
					soundPlayer.start();
				}
			}
		} catch (Throwable e) {
			if (soundPlayer != null) {
				soundPlayer.release();
				soundPlayer = null;
			}
		}
	}

	public void receiveBroadcast(int action, Bundle bunde) {
	}

	/**
	 * Remove a view from custom view of activity.
	 *
	 * @param view
	 *            view to be remove
	 */
	public void removeView(View view) {
		contentLayout.removeView(view);
	}

	public void sentBroadcast(int action, Bundle bundle) {
		Intent intent = new Intent(BaseActivity.VT_ACTION);
		// Writes into the caller's bundle, so the same bundle also carries these two keys
		// afterwards.
		bundle.putInt("project.action", action);
		// Stores the hash of the Intent class itself, which is the same on every call within the
		// process.
		bundle.putInt("project.hashCode", intent.getClass().hashCode());
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#setContentView(int)
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The given resource is not set directly. abstract_layout becomes the window content, and
		// the page layout goes into it below the header.
		super.setContentView(R.layout.abstract_layout);

		this.rootView = (LinearLayout) this.findViewById(R.id.contentLayout);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		this.rlHeader = inflater.inflate(R.layout.header_layout, null);
		this.rootView.addView(rlHeader);
		// The page layout's root must be a ViewGroup, or this cast throws.
		View view = (ViewGroup) inflater.inflate(layoutResID, null);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		view.setLayoutParams(params1);
		this.rootView.addView(view);
	}

	/**
	 * Set visibility of logo header
	 * 
	 * @param isVisible
	 */
	public void setLogoVisible(int isVisible) {
		this.rlHeader.setVisibility(isVisible);
	}

	/**
	 * Show a custom dialog with a message and only close button.
	 *
	 * @param message
	 *            message to be displayed
	 * @return dialog which has just shown
	 */
	public AlertDialog showDialog(String message) {
		AlertDialog dialog;
		dialog = null;
		try {
			dialog = new AlertDialog.Builder(this).create();
			dialog.setMessage(message);
			// The single button dismisses the dialog and then finishes this activity. If building
			// or showing the dialog throws, null is returned.
			dialog.setButton("Đóng", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					BaseActivity.this.finish();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	/**
	 * Show a custom dialog with a message and onlfinsh button.
	 *
	 * @param message
	 *            message to be displayed
	 * @return dialog which has just shown
	 */
	public AlertDialog showDialogWithFinsihActivity(final String message, final boolean finish) {
		AlertDialog dialog;
		dialog = null;
		try {
			dialog = new AlertDialog.Builder(this).create();
			dialog.setMessage(message);
			dialog.setButton("Đóng", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// As in showDialog, pressing the button finishes this activity.
					dialog.dismiss();
					BaseActivity.this.finish();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	/**
	 * Show a custom progress dialog on this activity with a message.
	 *
	 * @param message
	 *            message to be displayed
	 */
	public void showProgressDialog(String message) {
		showProgressDialog(message, true);
	}

	public void showProgressDialog(String message, boolean cancelable) {
		// Only a dialog that is showing is closed first; the field is then replaced either way.
		if (progressDlg != null && progressDlg.isShowing()) {
			closeProgressDialog();
		}

		// Created indeterminate and cancelable, then the cancelable argument overrides this.
		// Touching outside never cancels, and a cancel goes to onCancel, which subclasses can
		// override.
		progressDlg = ProgressDialog.show(this, "", message, true, true);
		progressDlg.setOwnerActivity(this);

		progressDlg.setCancelable(cancelable);
		progressDlg.setCanceledOnTouchOutside(false);
		progressDlg.setOnCancelListener(this);
	}

	public void showProgressPercentDialog(String message) {
		if (progressDlg != null && progressDlg.isShowing()) {
			closeProgressDialog();
		}
		// Horizontal style shows a bar that updateProgressPercentDialog moves;
		// setCancelable(false) keeps back presses from closing it.
		progressDlg = new ProgressDialog(this);
		progressDlg.setOwnerActivity(this);
		progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDlg.setMessage(message);
		progressDlg.setCancelable(false);
		progressDlg.show();
	}

	public void turnOffKeyBoard() {
		InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when no view has focus.
		View focus = this.getCurrentFocus();
		if (focus != null) {
			input.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public void updateProgressPercentDialog(int value) {
		if (progressDlg != null) {
			// With ProgressDialog's default maximum of 100, a value of 40 shows the bar at 40%.
			// Calls made when no dialog exists are ignored.
			progressDlg.setProgress(value);
		}
	}

}
