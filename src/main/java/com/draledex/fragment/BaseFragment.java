/*
 * Base class for the app's screen fragments. Its onCreateView takes a subclass's already-inflated
 * layout and wraps it in a shared header layout that holds a title label, a content frame and a
 * loading spinner. It loads a banner ad unless noteShowBanner was set before that call. Subclasses
 * inflate their own layout, pass it to this onCreateView as the container argument and return the
 * wrapper it builds. Controller results come back through handleModelViewEvent and
 * handleErrorModelViewEvent, which hide the spinner. The lifecycle methods keep the isFinished and
 * isPause flags current, and onDestroy releases the ad view and drawables.
 */
package com.draledex.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.controller.FilmController;
import com.draledex.dto.ClientGlobalDataDTO;
import com.draledex.utils.AdsUtil;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

public class BaseFragment extends Fragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, OnCompositeControlListener {
	@SuppressWarnings("unused")
	private static final String ABOUT_AUTHORITY = "about";
	@SuppressWarnings("unused")
	private static final String ABOUT_SCHEME = "settings";

	public static final String TAG = "BaseFragment";

	public static final Uri ABOUT_URI = new Uri.Builder().scheme(ABOUT_SCHEME)
			.authority(ABOUT_AUTHORITY).build();

	// giao dien
	RelativeLayout rootLayout;

	private AdView adView;
	protected TextView titleText;
	/**
	 * When this is true before onCreateView runs, the base skips the banner ad, so subclasses set
	 * it in onCreate or just before calling super.onCreateView.
	 */
	protected boolean noteShowBanner;
	private InterstitialAd interstitialAd;

	/**
	 * Set false on view creation and resume, and true in onDestroy.
	 */
	public boolean isFinished;
	/**
	 * True between onPause and the next onResume.
	 */
	public boolean isPause;
	public boolean isTranslated;
	private ProgressBar pbLoading;
	public FrameLayout viewContent;
	protected int loadState = 0;

	private void initHeaderview() {

	}

	/**
	 * Null or empty text hides the title and shows the content frame. Any other text only replaces
	 * the label text and leaves visibility alone, so a title hidden earlier stays hidden.
	 */
	protected void setTitleText(String text) {
		if (StringUtil.isNullOrEmpty(text)) {
			titleText.setVisibility(View.GONE);
			viewContent.setVisibility(View.VISIBLE);
		} else {
			titleText.setText(text);
		}
	}

	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
		int modelCode = modelEvent.getModelCode();
		// Only code 404 is handled: it shows the model message and hides the spinner. Any other
		// code is ignored and the spinner keeps its state.
		switch (modelCode) {
		case 404:
			Toast.makeText(getActivity(), modelEvent.getModelMessage(),
					Toast.LENGTH_LONG).show();
			setLoadingVisible(View.GONE);
			break;

		default:
			break;
		}
	}

	public void handleModelViewEvent(ModelEvent modelEvent) {
	    ActionEvent actionEvent = modelEvent.getActionEvent();
	    // The spinner is hidden before the switch for every action, so a subclass that calls super
	    // also clears it.
	    setLoadingVisible(View.GONE);
	    switch (actionEvent.action) {
    case ActionEventConstant.GET_GLOBAL_DATA:
        ClientGlobalDataDTO globalDataDTO = (ClientGlobalDataDTO) modelEvent.getModelData();
        // Stores the global data in the KunKunInfo singleton, where other screens read it.
        KunKunInfo.getInstance().setGlobalData(globalDataDTO);
        break;
        default:
            break;
	    }
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isFinished = false;
        // Inflated with no parent, so the header layout's own root becomes the returned view.
        View rootView = inflater.inflate(R.layout.base_header, null, true);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.layout_root);
        titleText = (TextView) rootView.findViewById(R.id.label_title);
        viewContent = (FrameLayout) rootView.findViewById(R.id.layout_content);
        // container is the subclass's own inflated layout here, not the Android parent, and it
        // lands inside the header's content frame. It must not already have a parent, or addView
        // throws.
        viewContent.addView(container);
        pbLoading = (ProgressBar) rootView.findViewById(R.id.progrssBar);
        // The flag is read only here, so setting it after this method has run has no effect on
        // this view.
        if (!noteShowBanner) {
            AdsUtil.getInstance(getActivity()).loadFBBannerAd(rootView);
        }
		return rootView;
	}

	@Override
	public void onDestroy() {
		// adView is set only by loadBannerAdInNativeScreen, so it is null for fragments that never
		// called that method.
		if (adView != null) {
		    adView.removeAllViews();
		    adView.destroy();
		}
		
		 isFinished = true;
        // Walks the views under rootLayout and clears their drawables before the fragment goes
        // away.
        KunKunUtils.nullViewDrawablesRecursive(rootLayout);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
	}

	@Override
	public void onEvent(int event, View v, Object param) {
	}

	@Override
	public void onPause() {
	    isPause = true;
	    KunKunLog.e("ListStackTag", "onpause tag " + KunKunInfo.getInstance().getStackTags().peek() + "  " + isPause);
		super.onPause();
	}

	@Override
	public void onResume() {
        isFinished = false;
        isPause = false;
		super.onResume();
	}

	@Override
	public void onSoftKeyboardShown(boolean isShowing) {
	}

	@Override
	public void onStop() {
			super.onStop();
	}

	public void refreshData() {
		// Reloads only while the content frame is hidden. loadViewData does nothing in this class,
		// so the result depends on the subclass override.
		if (viewContent.getVisibility() == View.GONE) {
			loadViewData(viewContent);
		}
	}

	//Load banner ads on native screen.
	public void loadBannerAdInNativeScreen(View rootView){
		// When ads are off, nothing is created and adView keeps its previous value.
		if(KunKunInfo.NO_ADS == true){
			return;
		}
				// rootView must contain a LinearLayout with the id banner_container.
				LinearLayout adContainer = (LinearLayout) rootView
						.findViewById(R.id.banner_container);
			    // The placement id comes from a string resource, and the banner is 320 by 50.
			    adView = new AdView(getActivity(), StringUtil
						.getString(R.string.face_book_id_banner),
						AdSize.BANNER_320_50);		
				adContainer.addView(adView);
				adView.loadAd();
				
				// Hide ads if KunKunInfo.NO_ADS == true.
				if (KunKunInfo.NO_ADS == true) {
					adView.setVisibility(View.GONE);
				}
			
	}
	
	/**
	 * Empty hook. PlaylistFragment overrides it to fill its list.
	 */
	public void loadViewData(View rootView) {
	}
	
	public void loadInitialData(){
	    Bundle bundle = new Bundle();
	    ActionEvent actionEvent = new ActionEvent();
        // The request carries an empty bundle and names this fragment as the sender.
        actionEvent.action = ActionEventConstant.LOAD_INITIAL_DATA;
        actionEvent.sender = this;
        actionEvent.viewData = bundle;
        FilmController.getInstance().handleViewEvent(actionEvent);
	}
	
	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE, not a boolean.
	 */
	public void setLoadingVisible(int isVisible){
	    pbLoading.setVisibility(isVisible);
	}

	public void showMessage(String mgs) {
		Toast.makeText(getActivity(), mgs, Toast.LENGTH_LONG).show();
	}

	public void turnOffKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() is null when nothing has focus: then there is no keyboard to hide.
		if (getActivity().getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);
	}

	public void turnOnKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so calling this while the keyboard is shown
		// hides it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

}
