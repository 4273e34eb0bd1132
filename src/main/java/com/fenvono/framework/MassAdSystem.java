/*
 * Abstract base for ad back ends bound to one activity. A subclass supplies the lifecycle hooks
 * and loads, shows and hides full-screen ads, each call keyed by an ad system id and an ad id.
 */
package com.fenvono.framework;

public abstract class MassAdSystem {
	
	public static final int AD_SYSTEM_MOPUB  = 100;
	
	public static final int AD_SYSTEM_AD_ITEM_1 = 1;
	public static final int AD_SYSTEM_AD_ITEM_2 = 2;

	public MassAndroidActivity activity_;
	
	protected int adSystemId_;
	
	/**
	 * Only stores the activity, so adSystemId_ keeps Java's default of 0 until a subclass assigns
	 * it.
	 */
	public MassAdSystem(MassAndroidActivity _activity) {
		activity_ = _activity;
	}
	
	public abstract void init();
	public abstract void androidAdSystemInit(int _adSystemId);
	public abstract void androidAdSystemShutdown(int _adSystemId);
	public abstract void shutdown();
	
	public abstract void onStart();
	public abstract void onStop();
	public abstract void onDestroy();
	public abstract boolean onBackPressed();
	
	// FullScreen Ad
	public abstract void androidAdSystemLoadFullScreenAd(int _adSystemId, int _adId);
	public abstract void androidAdSystemShowFullScreenAd(int _adSystemId, int _adId);
	public abstract void androidAdSystemHideFullScreenAd(int _adSystemId);
}
