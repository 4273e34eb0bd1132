/*
 * Starts the game on the Google Play build and connects its engine calls to Google's services.
 * onCreate sets the data and resource folders, finds the accelerometer, binds the billing service,
 * builds the MoPub ad system, connects the games client and, when switched on, asks for push
 * registration. The billing service arrives later through billingConnection_, so every billing
 * call may still see null. The product query and the consume run on their own threads and report
 * through store arrays and purchase callbacks shared with the base activity.
 */
package com.fenvono.drawSlasher;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.android.vending.billing.IInAppBillingService;
import com.fenvono.framework.MassMoPubAdSystem;
import com.google.android.gms.games.GamesClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * The game's start-up and its Google Play side: the data folders, the accelerometer, the Play
 * Store's in-app billing, Google Play games, the MoPub ads and push registration.
 */
public class MassAndroidGoogleVersionActivity extends com.fenvono.framework.MassAndroidActivity {

	public static final int BILLING_API_VERSION=3;
	/**
	 * The purchase answer is matched back to the request by this code.
	 */
	public static final int REQUEST_PURCHASE=1001;
	/**
	 * Shared by the leaderboard and achievement screens.
	 */
	public static final int REQUEST_GAMES_DASHBOARD=5001;

	/**
	 * Null until the bind connects, and again after a disconnect or destroyInAppService, so users
	 * must check it or catch the failure.
	 */
	private IInAppBillingService billingService_=null;
	/**
	 * True only while a successful bind has not been undone, so unbindService is never called for
	 * a bind that failed.
	 */
	private boolean isBillingBound_=false;
	private GamesClient gamesClient_=null;

	/**
	 * Keeps billingService_ in step with the connection: set when the Play Store service connects,
	 * cleared when it drops.
	 */
	private final ServiceConnection billingConnection_=new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			billingService_=IInAppBillingService.Stub.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName name) {
			billingService_=null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The trailing slash lets file names be appended directly.
		dataDirectory=getFilesDir().getAbsolutePath()+"/";
		prepareAssetsDirectory();

		mSensorManager=(SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer=mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A device without an accelerometer gets null here and runs with the accelerometer off.
		isAccelerometerActive_=(mAccelerometer!=null);

		// Only starts the bind; billingService_ stays null until onServiceConnected runs on a
		// later main-loop pass.
		initInAppService();

		massAdSystem_=new MassMoPubAdSystem(this);
		massAdSystem_.init();

		gamesClient_=new GamesClient();
		gamesClient_.connect();

		// isPushNotificationActive_ is static, so it must be set before the activity is created.
		if(isPushNotificationActive_){
			registerPushNotification();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gamesClient_.disconnect();
	}

	/**
	 * assetsDirectory is a folder in the app's external storage; the first start creates it
	 * and says so, and a folder that can't be made ends the game through its dialog.
	 */
	private void prepareAssetsDirectory() {
		File external=getExternalFilesDir(null);
		// -1 means there is nothing to report, because the folder already exists.
		int handlerType=-1;
		// Without external storage, assetsDirectory is left unset and the error message is sent.
		if(external==null){
			handlerType=HANDLER_LOAD_RESOURCES_CREATE_DIRECTORY_ERROR;
		}else{
			File folder=new File(external, "resources");
			assetsDirectory=folder.getAbsolutePath()+"/";
			// Only a missing folder is created; if mkdirs returns false, a first start becomes the
			// error case.
			if(!folder.isDirectory()){
				handlerType=folder.mkdirs()?HANDLER_LOAD_RESOURCES_FIRST_TIME:HANDLER_LOAD_RESOURCES_CREATE_DIRECTORY_ERROR;
			}
		}
		// The result goes to handler as a message instead of being acted on inside onCreate.
		if(handlerType>=0){
			Message msg=handler.obtainMessage();
			msg.arg1=handlerType;
			handler.sendMessage(msg);
		}
	}

	//
	// In-app billing (Play Store, API version 3)
	//

	public void initInAppService() {
		Intent intent=new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Ties the bind to the Play Store's own package.
		intent.setPackage("com.android.vending");
		isBillingBound_=bindService(intent, billingConnection_, Context.BIND_AUTO_CREATE);
	}

	public void destroyInAppService() {
		if(isBillingBound_){
			unbindService(billingConnection_);
			isBillingBound_=false;
		}
		// Cleared even when nothing was bound, because unbinding does not call
		// onServiceDisconnected.
		billingService_=null;
	}

	public void getInAppProductsDataThread() {
		// Runs on its own thread so the blocking store query stays off the main thread. Any
		// failure, including a service not yet connected, is only logged and leaves the product
		// arrays as they were.
		new Thread(new Runnable() {
			public void run() {
				try {
					Bundle query=new Bundle();
					query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(Arrays.asList(STORE_PRODUCT_ANDROID_MARKET_ID)));
					Bundle details=billingService_.getSkuDetails(BILLING_API_VERSION, getPackageName(), "inapp", query);
					// A non-zero response leaves price, title and description untouched.
					if(details.getInt("RESPONSE_CODE")!=0){
						return;
					}
					for(String json: details.getStringArrayList("DETAILS_LIST")){
						JSONObject product=new JSONObject(json);
						// Each returned product fills the slot whose market id matches; ids the
						// store did not return keep their old text.
						for(int i=0; i<STORE_PRODUCT_NUMBER; i++){
							if(product.getString("productId").equals(STORE_PRODUCT_ANDROID_MARKET_ID[i])){
								STORE_PRODUCT_PRICE[i]=product.getString("price");
								STORE_PRODUCT_TITLE[i]=product.getString("title");
								STORE_PRODUCT_DESCRIPTION[i]=product.getString("description");
							}
						}
					}
				} catch(Exception e) {
					MASS_LOG("getInAppProductsData: "+e);
				}
			}
		}).start();
	}

	public void sendAndroidStoreRequest() {
		// Maps the engine's product id to its slot and market id; for example, coins maps to slot
		// 0 and com.game.coins in the test catalog. An unknown id leaves purchaseProductNumber_ as
		// it was on entry.
		for(int i=0; i<STORE_PRODUCT_NUMBER; i++){
			if(purchaseProductId_.equals(STORE_PRODUCT_ID[i])){
				purchaseProductNumber_=i;
				purchaseProductAndroidId_=STORE_PRODUCT_ANDROID_MARKET_ID[i];
				break;
			}
		}
		if(purchaseProductNumber_>=0 && billingService_!=null){
			try {
				Bundle buy=billingService_.getBuyIntent(BILLING_API_VERSION, getPackageName(), purchaseProductAndroidId_, "inapp", purchaseProductDeveloperPayload_);
				if(buy.getInt("RESPONSE_CODE")==0){
					PendingIntent buyIntent=buy.getParcelable("BUY_INTENT");
					// Success returns here; the store's answer arrives later as an activity result
					// under REQUEST_PURCHASE.
					startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_PURCHASE, new Intent(), 0, 0, 0);
					return;
				}
			} catch(Exception e) {
				MASS_LOG("sendAndroidStoreRequest: "+e);
			}
		}
		// Reached for an unmatched id, a missing service, a non-zero response or an exception.
		informOfFailedPurchase();
	}

	public void purchaseConsumeThread() {
		new Thread(new Runnable() {
			public void run() {
				int response=-1;
				try {
					// response stays -1 if the call throws, so a failed call reports a failed
					// purchase.
					response=billingService_.consumePurchase(BILLING_API_VERSION, getPackageName(), purchaseProductToken_);
				} catch(Exception e) {
					MASS_LOG("purchaseConsume: "+e);
				}
				if(response==0){
					closePurchase();
				}else{
					informOfFailedPurchase();
				}
			}
		}).start();
	}

	//
	// Google Play games
	//

	public boolean androidCanUseHighscores() {
		return gamesClient_.isConnected();
	}

	public void androidSetHighScore(String leaderboardId, long score, String scoreText, boolean isTopScore) {
		gamesClient_.submitScore(leaderboardId, score);
	}

	public void androidUnlockAchievement(String achievementId, float percentComplete, boolean isIncremental) {
		if(isIncremental){
			// Incremental achievements take the value as a step count cut to an int: 40.0 gives 40
			// steps.
			gamesClient_.setAchievementSteps(achievementId, (int) percentComplete);
		}else if(percentComplete>=100.0f){
			gamesClient_.unlockAchievement(achievementId);
		}
	}

	public void androidLaunchLeaderboardsDashboard(String leaderboardId) {
		startActivityForResult(signedInGamesClient().getLeaderboardIntent(leaderboardId), REQUEST_GAMES_DASHBOARD);
	}

	public void androidLaunchAchievementsDashboard() {
		startActivityForResult(signedInGamesClient().getAchievementsIntent(), REQUEST_GAMES_DASHBOARD);
	}

	private GamesClient signedInGamesClient() {
		// Starts a connect if needed but returns the client at once, so the intent is built
		// whatever the connection state.
		if(!gamesClient_.isConnected()){
			gamesClient_.connect();
		}
		return gamesClient_;
	}

	//
	// Push notification: Google's registration service answers with a REGISTRATION broadcast.
	//

	public void registerPushNotification() {
		Intent intent=new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		intent.putExtra("sender", pushNotificationSenderId_);
		startService(intent);
	}

	public static class PushRegistrationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String token=intent.getStringExtra("registration_id");
			// An error answer or a missing id keeps the earlier token.
			if(intent.getStringExtra("error")==null && token!=null){
				pushNotificationToken_=token;
			}
		}
	}
}
