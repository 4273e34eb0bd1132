/*
 * The Activity is ignored; the real ad loads asynchronously and reports readiness through its
 * listener.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the MoPub SDK's full-screen ad (an ad service that can't be had): with no
 * network it is ready at once after load, shows only when ready (a shown ad must be loaded
 * again), and logs each call under the tag "MoPubInterstitial".
 */
public class MoPubInterstitial {

	private static final String TAG = "MoPubInterstitial";

	private final String adUnitId_;
	private boolean ready_ = false;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		adUnitId_ = adUnitId;
		Log.i(TAG, "create(" + adUnitId_ + ")");
	}

	public void load() {
		ready_ = true;
		Log.i(TAG, "load(" + adUnitId_ + ")");
	}

	public boolean isReady() {
		return ready_;
	}

	public boolean show() {
		if (!ready_) {
			return false;
		}
		ready_ = false;
		Log.i(TAG, "show(" + adUnitId_ + ")");
		return true;
	}

	public void destroy() {
		ready_ = false;
		Log.i(TAG, "destroy(" + adUnitId_ + ")");
	}
}
