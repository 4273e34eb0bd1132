/*
 * Tests that MoPub full-screen ad calls reach the interstitials only for the MoPub system id and a
 * valid item, checked through the lines logged under MoPubInterstitial.
 */
package com.fenvono.framework;

import static com.fenvono.framework.Game.log;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSystemTest {

	private static final int MOPUB = MassAdSystem.AD_SYSTEM_MOPUB;

	@After
	public void restore() {
		// The unit ids are static, so they are cleared for later tests.
		MassMoPubAdSystem.moPubAdUnitIdItem1_ = "";
		MassMoPubAdSystem.moPubAdUnitIdItem2_ = "";
	}

	@Test
	public void fullScreenAdsLoadAndShowByItem() {
		MassMoPubAdSystem.moPubAdUnitIdItem1_ = "unit1";
		MassMoPubAdSystem.moPubAdUnitIdItem2_ = "unit2";
		MassGLSurfaceView view = Game.start().get().mGLView;
		view.androidAdSystemInit(MOPUB);
		// Shown before any load, item 2 is not ready, so no show line appears.
		view.androidAdSystemShowFullScreenAd(MOPUB, MassAdSystem.AD_SYSTEM_AD_ITEM_2);
		view.androidAdSystemLoadFullScreenAd(MOPUB, MassAdSystem.AD_SYSTEM_AD_ITEM_2);
		view.androidAdSystemShowFullScreenAd(MOPUB, MassAdSystem.AD_SYSTEM_AD_ITEM_2);
		// Shutdown destroys both interstitials in slot order.
		view.androidAdSystemShutdown(MOPUB);
		assertEquals(List.of("create(unit1)", "create(unit2)", "load(unit2)", "show(unit2)", "destroy(unit1)", "destroy(unit2)"),
				log("MoPubInterstitial"));
	}

	@Test
	public void anotherAdSystemOrItemDoesNothing() {
		MassGLSurfaceView view = Game.start().get().mGLView;
		// 7 is not the MoPub id, so nothing is created.
		view.androidAdSystemInit(7);
		view.androidAdSystemLoadFullScreenAd(MOPUB, MassAdSystem.AD_SYSTEM_AD_ITEM_1);
		assertEquals(List.of(), log("MoPubInterstitial"));

		view.androidAdSystemInit(MOPUB);
		view.androidAdSystemLoadFullScreenAd(7, MassAdSystem.AD_SYSTEM_AD_ITEM_1);
		view.androidAdSystemLoadFullScreenAd(MOPUB, 3);
		view.androidAdSystemHideFullScreenAd(7);
		// Empty unit ids log as create(). The wrong system, item 3 and a hide for system 7 add
		// nothing.
		assertEquals(List.of("create()", "create()"), log("MoPubInterstitial"));

		// Hide destroys and recreates both interstitials, after which load and show work again.
		view.androidAdSystemHideFullScreenAd(MOPUB);
		view.androidAdSystemLoadFullScreenAd(MOPUB, MassAdSystem.AD_SYSTEM_AD_ITEM_1);
		view.androidAdSystemShowFullScreenAd(MOPUB, MassAdSystem.AD_SYSTEM_AD_ITEM_1);
		assertEquals(List.of("create()", "create()", "destroy()", "destroy()", "create()", "create()", "load()", "show()"),
				log("MoPubInterstitial"));
	}
}
