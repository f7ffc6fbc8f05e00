package com.draledex.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.draledex.common.OnCompositeControlListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Random;

/**
 * Loads the Audience Network banner and interstitial ads. Nothing is loaded or shown while
 * KunKunInfo.NO_ADS is set.
 */
public class AdsUtil {
	private static AdsUtil instance;
	private final Random random = new Random();
	private Context context;
	private InterstitialAd interstitialAd;

	/**
	 * The context must be the Activity the ads show in.
	 */
	public static AdsUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AdsUtil();
		}
		instance.context = context;
		return instance;
	}

	/**
	 * Puts a banner into the view banner_container inside root, replacing one shown
	 * before; with NO_ADS set the container is emptied. A root without the container, or a null
	 * root, gets nothing.
	 */
	public void loadFBBannerAd(View root) {
		if (root == null) {
			return;
		}
		ViewGroup container = (ViewGroup) root.findViewById(R.id.banner_container);
		if (container == null) {
			return;
		}
		container.removeAllViews();
		if (KunKunInfo.NO_ADS) {
			return;
		}
		AdView adView = new AdView(context, context.getString(R.string.face_book_id_banner),
				AdSize.BANNER_320_50);
		container.addView(adView);
		adView.loadAd();
	}

	/**
	 * Loads an interstitial for the placement id in the string resource and shows it once loaded.
	 */
	public void loadFBInterestialAd(int placementStrRes) {
		loadFBInterestialAdWithListerner(placementStrRes, null);
	}

	/**
	 * As loadFBInterestialAd; when the shown ad is closed the listener, if any, gets onEvent(0,
	 * null, ad).
	 */
	public void loadFBInterestialAdWithListerner(int placementStrRes,
			final OnCompositeControlListener listener) {
		if (KunKunInfo.NO_ADS) {
			return;
		}
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		final InterstitialAd ad = new InterstitialAd(context, context.getString(placementStrRes));
		interstitialAd = ad;
		ad.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad source, AdError error) {
				KunKunLog.i(KunKunLog.LOG_TAG, "interstitial " + error);
			}

			@Override
			public void onAdLoaded(Ad source) {
				if (ad.isAdLoaded()) {
					ad.show();
				}
			}

			@Override
			public void onAdClicked(Ad source) {
			}

			@Override
			public void onLoggingImpression(Ad source) {
			}

			@Override
			public void onInterstitialDisplayed(Ad source) {
			}

			@Override
			public void onInterstitialDismissed(Ad source) {
				if (listener != null) {
					listener.onEvent(0, null, source);
				}
			}
		});
		ad.loadAd();
	}

	/**
	 * Loads an interstitial on one call in oneIn, at random: 2 loads about every second time.
	 */
	public void loadRandomInterestial(int placementStrRes, int oneIn) {
		if (random.nextInt(oneIn) == 0) {
			loadFBInterestialAd(placementStrRes);
		}
	}
}
