package com.draledex.inAppBilling;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.Toast;

import com.draledex.common.KunKunInfo;
import com.draledex.inAppBilling.util.IabBroadcastReceiver;
import com.draledex.inAppBilling.util.IabBroadcastReceiver.IabBroadcastListener;
import com.draledex.inAppBilling.util.IabHelper;
import com.draledex.inAppBilling.util.IabResult;
import com.draledex.inAppBilling.util.Inventory;
import com.draledex.inAppBilling.util.Purchase;
import com.draledex.listener.OnEventListener;
import com.draledex.utils.KunKunLog;

/**
 * The "remove ads" purchase. KunKunInfo.NO_ADS follows whether the store reports the product as
 * owned. The activity must implement IabBroadcastListener and pass its activity results with
 * request code 10001 to getHelper().handleActivityResult.
 */
public class InAppBilling {
	private static final int RC_REQUEST = 10001;
	private static final String SKU_REMOVE_ADS = KunKunInfo.TEST_INAPP_BILLING
			? "android.test.purchased" : "remove_ads";
	/**
	 * The store's public key for this app is not on disk, so none is given; a purchase can't be
	 * verified without it.
	 */
	private static final String BASE64_PUBLIC_KEY = null;

	private final Activity activity;
	private IabHelper mHelper;
	private IabBroadcastReceiver broadcastReceiver;
	private OnEventListener listener;

	public InAppBilling(Activity activity) {
		this.activity = activity;
	}

	public void setListener(OnEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Null before initBilling and after destroy.
	 */
	public IabHelper getHelper() {
		return mHelper;
	}

	/**
	 * Connects to the store, then reads what the user owns. The listener gets
	 * FINISH_STARTUP_INAPP_BILLING when that is known, or when the store can't be used.
	 */
	public void initBilling() {
		mHelper = new IabHelper(activity, BASE64_PUBLIC_KEY);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (mHelper == null) {
					return;
				}
				if (result.isFailure()) {
					KunKunLog.e(KunKunLog.LOG_TAG, "billing setup failed " + result);
					finishStartup();
					return;
				}
				// Purchases made outside the app are announced by this broadcast.
				broadcastReceiver = new IabBroadcastReceiver((IabBroadcastListener) activity);
				IntentFilter filter = new IntentFilter(IabBroadcastReceiver.ACTION);
				if (Build.VERSION.SDK_INT >= 33) {
					activity.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_EXPORTED);
				} else {
					activity.registerReceiver(broadcastReceiver, filter);
				}
				queryInventoryAsyn();
			}
		});
	}

	/**
	 * Reads the owned products again and sets NO_ADS from them.
	 */
	public void queryInventoryAsyn() {
		if (mHelper == null) {
			return;
		}
		mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				if (mHelper == null) {
					return;
				}
				if (result.isFailure()) {
					KunKunLog.e(KunKunLog.LOG_TAG, "query inventory failed " + result);
				} else {
					KunKunInfo.NO_ADS = inventory.hasPurchase(SKU_REMOVE_ADS);
				}
				finishStartup();
			}
		});
	}

	private void finishStartup() {
		if (listener != null) {
			listener.onEventListener(OnEventListener.FINISH_STARTUP_INAPP_BILLING, 0, null);
		}
	}

	/**
	 * Starts the purchase of the product. A failed or cancelled purchase is shown in a toast; a
	 * completed one reads the owned products again.
	 */
	public void removeAds() {
		if (mHelper == null) {
			return;
		}
		mHelper.launchPurchaseFlow(activity, SKU_REMOVE_ADS, RC_REQUEST,
				new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
						if (mHelper == null) {
							return;
						}
						if (result.isFailure()) {
							Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
							return;
						}
						queryInventoryAsyn();
					}
				}, "");
	}

	public void destroy() {
		if (broadcastReceiver != null) {
			activity.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}
}
