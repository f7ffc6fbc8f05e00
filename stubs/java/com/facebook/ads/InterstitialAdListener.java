// Stand-in for the Facebook Audience Network: InterstitialAdListener, an AdListener told when a full-screen ad is shown and closed.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
