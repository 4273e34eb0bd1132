/*
 * Drives two MoPub full-screen interstitials for the engine's ad calls. Every call names an ad
 * system id and does nothing unless it matches adSystemId_, which init sets. androidAdSystemInit
 * then destroys any old interstitials and builds one per ad item from the static unit ids, and
 * load, show and hide act on them by item.
 */
package com.fenvono.framework;

import com.mopub.mobileads.MoPubInterstitial;

/**
 * The MoPub ad system (AD_SYSTEM_MOPUB): one full-screen interstitial for each ad item.
 */
public class MassMoPubAdSystem extends MassAdSystem {

	/**
	 * Read when androidAdSystemInit builds the interstitials, so they must be set before it.
	 */
	public static String moPubAdUnitIdItem1_="";
	public static String moPubAdUnitIdItem2_="";

	// Indexed by ad item - AD_SYSTEM_AD_ITEM_1.
	private MoPubInterstitial[] interstitials_=null;

	public MassMoPubAdSystem(MassAndroidActivity _activity) {
		super(_activity);
	}

	public void init() {
		adSystemId_=AD_SYSTEM_MOPUB;
	}

	public void androidAdSystemInit(int _adSystemId) {
		if(_adSystemId==adSystemId_){
			// Destroys the previous pair first, so a repeated init never leaves interstitials
			// alive.
			shutdown();
			interstitials_=new MoPubInterstitial[] {
					new MoPubInterstitial(activity_, moPubAdUnitIdItem1_),
					new MoPubInterstitial(activity_, moPubAdUnitIdItem2_) };
		}
	}

	public void androidAdSystemShutdown(int _adSystemId) {
		if(_adSystemId==adSystemId_){
			shutdown();
		}
	}

	public void shutdown() {
		if(interstitials_!=null){
			for(MoPubInterstitial interstitial: interstitials_){
				interstitial.destroy();
			}
			// Null marks the system as not set up; load, show and hide then do nothing.
			interstitials_=null;
		}
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onDestroy() {
		shutdown();
	}

	// The interstitial is a screen of its own, so back is never taken here.
	public boolean onBackPressed() {
		return false;
	}

	public void androidAdSystemLoadFullScreenAd(int _adSystemId, int _adId) {
		MoPubInterstitial interstitial=interstitial(_adSystemId, _adId);
		if(interstitial!=null){
			interstitial.load();
		}
	}

	public void androidAdSystemShowFullScreenAd(int _adSystemId, int _adId) {
		MoPubInterstitial interstitial=interstitial(_adSystemId, _adId);
		// An interstitial that has not been loaded is not ready, so a show before a load does
		// nothing.
		if(interstitial!=null && interstitial.isReady()){
			interstitial.show();
		}
	}

	// Destroying closes a shown ad; fresh interstitials keep the system ready to load and show.
	public void androidAdSystemHideFullScreenAd(int _adSystemId) {
		if(interstitials_!=null){
			// Only a set-up system is rebuilt, and androidAdSystemInit ignores other system ids.
			androidAdSystemInit(_adSystemId);
		}
	}

	private MoPubInterstitial interstitial(int _adSystemId, int _adId) {
		// Slot 0 is AD_SYSTEM_AD_ITEM_1. Another system, no interstitials or an id outside
		// ITEM_1..ITEM_2 gives null.
		if(_adSystemId!=adSystemId_ || interstitials_==null || _adId<AD_SYSTEM_AD_ITEM_1 || _adId>AD_SYSTEM_AD_ITEM_2){
			return null;
		}
		return interstitials_[_adId-AD_SYSTEM_AD_ITEM_1];
	}
}
