package com.draledex.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draledex.R;
import com.facebook.ads.NativeAd;

public class ViewUtils {

	/**
	 * Fills a loaded native ad into adView, which must be a ViewGroup (the ad row's layout): its
	 * title, text and action button replace what the row held, and the row is registered so a
	 * tap opens the ad.
	 */
	public static void inflateAd(NativeAd nativeAd, View adView, Context context) {
		ViewGroup container = (ViewGroup) adView;
		container.removeAllViews();
		View content = LayoutInflater.from(context).inflate(R.layout.view_utils_native_ad,
				container, false);
		((TextView) content.findViewById(R.id.native_ad_title)).setText(nativeAd.getAdTitle());
		((TextView) content.findViewById(R.id.native_ad_body)).setText(nativeAd.getAdBody());
		((Button) content.findViewById(R.id.native_ad_call_to_action)).setText(nativeAd
				.getAdCallToAction());
		container.addView(content);
		nativeAd.registerViewForInteraction(container);
	}
}
