// Stand-in for the Facebook Audience Network: AdView, a banner. It stays an empty layout, as no ad ever fills.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {
	private final String placementId;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
	}

	public void loadAd() {
		AdError.reportNoFill(this, null, placementId);
	}

	public void destroy() {
	}
}
