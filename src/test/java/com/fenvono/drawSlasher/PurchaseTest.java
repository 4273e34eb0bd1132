/*
 * Robolectric tests of the Play Store purchase flow: product details, buying, consuming and
 * failing. Store plays the billing service: it is handed to bindService, sells anything asked for,
 * and records the payload and consumed tokens. buy drives a purchase up to the store's answer and
 * feeds that back through onActivityResult. The catalog has a managed coins product, consumed
 * before the purchase is closed, and an unmanaged noads product, closed at once.
 */
package com.fenvono.drawSlasher;

import static com.fenvono.framework.Game.await;
import static com.fenvono.framework.Game.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.fenvono.framework.Game;
import com.fenvono.framework.MassAndroidActivity.Managed;
import com.fenvono.framework.MassGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/** The test's own store: it sells every product it is asked for. */
	private static class Store extends IInAppBillingService.Stub {
		/**
		 * Tokens passed to consumePurchase, in order.
		 */
		final List<String> consumed = new ArrayList<>();
		/**
		 * Developer payload from the last getBuyIntent.
		 */
		String payload;

		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
			ArrayList<String> details = new ArrayList<>();
			for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
				// One details record per requested id; for example, com.game.noads gives the title
				// Title com.game.noads.
				details.add("{\"productId\":\"" + sku + "\",\"price\":\"0.99 EUR\",\"title\":\"Title " + sku + "\",\"description\":\"About " + sku + "\"}");
			}
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			answer.putStringArrayList("DETAILS_LIST", details);
			return answer;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			payload = developerPayload;
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			// An activity PendingIntent is enough for the purchase to be launched through
			// startIntentSenderForResult.
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(sku), PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			consumed.add(purchaseToken);
			// 0 means success, so every consume leads to closePurchase.
			return 0;
		}
	}

	private final Store store = new Store();

	@Before
	public void catalog() {
		// The engine's catalog: coins are bought again and again, the ad removal once.
		MassAndroidActivity.STORE_PRODUCT_NUMBER = 2;
		MassAndroidActivity.STORE_PRODUCT_ID = new String[] { "coins", "noads" };
		MassAndroidActivity.STORE_PRODUCT_NAME = new String[] { "Coins", "No ads" };
		MassAndroidActivity.STORE_PRODUCT_COST = new float[] { 0.99f, 1.99f };
		MassAndroidActivity.STORE_PRODUCT_PRICE = new String[] { "", "" };
		MassAndroidActivity.STORE_PRODUCT_TITLE = new String[] { "", "" };
		MassAndroidActivity.STORE_PRODUCT_DESCRIPTION = new String[] { "", "" };
		MassAndroidActivity.STORE_PRODUCT_ANDROID_MARKET_ID = new String[] { "com.game.coins", "com.game.noads" };
		// Index 0 is MANAGED (coins) and index 1 is UNMANAGED (noads); the arrays are static and
		// set afresh before each test.
		MassAndroidActivity.STORE_PRODUCT_ANDROID_MARKET_MANAGED_TYPE = new Managed[] { Managed.MANAGED, Managed.UNMANAGED };
	}

	private MassAndroidActivity startWithStore() {
		// Must come before the start, so that the bind made in onCreate reaches this store.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(null, store);
		return Game.start().get();
	}

	private static MassGLSurfaceView view(Activity activity) {
		return activity.findViewById(R.id.glSurface);
	}

	/** Buys a product up to the store's answer and hands that to the game as the system would. */
	private static String buy(MassAndroidActivity activity, String product, int resultCode) {
		view(activity).androidPurchaseProduct(product);
		// Runs any main-loop work the purchase request posted before the intent sender is checked.
		idle();
		assertEquals(MassAndroidGoogleVersionActivity.REQUEST_PURCHASE, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		// The purchase record the store would return; its token is token- followed by the product.
		String receipt = "{\"productId\":\"com.game." + product + "\",\"developerPayload\":\"p\",\"purchaseToken\":\"token-" + product + "\"}";
		Intent answer = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", receipt).putExtra("INAPP_DATA_SIGNATURE", "signed");
		// resultCode decides the outcome: RESULT_OK leads to closing, RESULT_CANCELED to a failed
		// purchase.
		shadowOf(activity).callOnActivityResult(MassAndroidGoogleVersionActivity.REQUEST_PURCHASE, resultCode, answer);
		return receipt;
	}

	@Test
	public void withoutAStoreEveryPurchaseEndsUnpaid() throws Exception {
		MassAndroidActivity activity = Game.start().get();
		view(activity).androidPurchaseProduct("coins");
		// No store is registered, so billingService_ is null and the failure comes without any buy
		// intent.
		await("massandroid", "nativeInformOfFailedPurchase(coins)");
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
	}

	@Test
	public void aManagedProductIsConsumedThenClosed() throws Exception {
		String receipt = buy(startWithStore(), "coins", Activity.RESULT_OK);
		await("massandroid", "nativeClosePurchase(coins, " + receipt + ", signed)");
		assertEquals(List.of("token-coins"), store.consumed);
		// The payload given to getBuyIntent is the engine's fixed developer payload.
		assertEquals("hahlhagl36592yagHUUjapooj", store.payload);
	}

	@Test
	public void anUnmanagedProductIsClosedWithoutAConsume() throws Exception {
		String receipt = buy(startWithStore(), "noads", Activity.RESULT_OK);
		await("massandroid", "nativeClosePurchase(noads, " + receipt + ", signed)");
		// An unmanaged product reaches nativeClosePurchase without a consumePurchase call.
		assertEquals(List.of(), store.consumed);
	}

	@Test
	public void aCancelledOrUnknownPurchaseFails() throws Exception {
		MassAndroidActivity activity = startWithStore();
		buy(activity, "coins", Activity.RESULT_CANCELED);
		await("massandroid", "nativeInformOfFailedPurchase(coins)");

		// gems is not in STORE_PRODUCT_ID, so the purchase fails before any store call.
		view(activity).androidPurchaseProduct("gems");
		await("massandroid", "nativeInformOfFailedPurchase(gems)");
	}

	@Test
	public void productDataComesFromTheStore() throws Exception {
		MassGLSurfaceView view = view(startWithStore());
		// Read before the background query has filled the arrays, the price is still empty.
		assertEquals("", view.androidGetProductData("noads", "price"));
		// Polls up to 1000 times, 10 ms apart, for the query thread to fill slot 1.
		for (int i = 0; i < 1000 && MassAndroidActivity.STORE_PRODUCT_PRICE[1].isEmpty(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertEquals("0.99 EUR", view.androidGetProductData("noads", "price"));
		assertEquals("Title com.game.noads", view.androidGetProductData("noads", "title"));
		assertEquals("About com.game.noads", view.androidGetProductData("noads", "description"));
		// id answers with the market id straight from the catalog.
		assertEquals("com.game.noads", view.androidGetProductData("noads", "id"));
		// An unknown product answers empty.
		assertEquals("", view.androidGetProductData("gems", "price"));
	}
}
