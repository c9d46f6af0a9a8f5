// Stand-in for the Mobclix ad SDK's listener (not served).
package com.mobclix.android.sdk;

/**
 * Stand-in for the Mobclix ad SDK's listener, which is not served: the callbacks that the SDK
 * makes on a banner view.
 */
public interface MobclixAdViewListener {

	String keywords();

	String query();

	void onAdClick(MobclixAdView adView);

	void onCustomAdTouchThrough(MobclixAdView adView, String string);

	void onFailedLoad(MobclixAdView adView, int errorCode);

	boolean onOpenAllocationLoad(MobclixAdView adView, int openAllocationCode);

	void onSuccessfulLoad(MobclixAdView adView);
}
