// Stand-in for the Facebook Audience Network: NativeAd, an ad drawn by the app's own list rows. It never fills, so no row ever shows one.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAd implements Ad {
	private final String placementId;
	private AdListener listener;

	public NativeAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		AdError.reportNoFill(this, listener, placementId);
	}

	/**
	 * The ad's texts are there only once it has loaded, and none ever loads.
	 */
	public String getAdTitle() {
		return null;
	}

	public String getAdBody() {
		return null;
	}

	public String getAdCallToAction() {
		return null;
	}

	public void registerViewForInteraction(View view) {
	}

	public void unregisterView() {
	}
}
