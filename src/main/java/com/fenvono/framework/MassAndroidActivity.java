/*
 * An abstract activity that hosts a game engine's GL view and gives the engine Android services:
 * loading-indicator and pop-up dialogs, copying resource files out of the APK assets,
 * accelerometer input, soft-keyboard text entry, in-app purchases and analytics sessions. Engine
 * calls store their arguments in fields and then post a Message whose arg1 names the action. The
 * shared handler runs that action later on its own thread, where the dialogs and views are built.
 * A purchase runs androidPurchaseProduct, then two handler steps, then the subclass's
 * sendAndroidStoreRequest, and ends in onActivityResult with a consume step or closePurchase.
 */
package com.fenvono.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fenvono.drawSlasher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * Subclasses must supply the billing, leaderboard, achievement and push-registration methods. Many
 * other methods are empty hooks they may override. The activity is its own SensorEventListener,
 * but it is registered only between onResume and onPause, and only when isAccelerometerActive_ is
 * set.
 */
public abstract class MassAndroidActivity extends Activity implements SensorEventListener{
    /// DEBUG ///
	public static String osType_="Android";
    public static final boolean isDebugActive_=false;
	public static final int LOG_ERROR=0;
	public static final int LOG_WARNING=10;
	/**
	 * When true, androidCheckResourceFile returns at once: nothing is copied and no error is
	 * reported.
	 */
	public static boolean useDownloader_=false;
    
    /**
     * Both MASS_LOG overloads have empty bodies, so every log call in this class produces no
     * output, whatever level is passed.
     */
    public final static void MASS_LOG(String _logText) {
	}
    
	public final static void MASS_LOG(String _logText,int _debugMode) {
	}
	public static String DATA_PATH = "";
	public static String USER_AGENT = "";

	/**
	 * androidGetProductData scans only the first STORE_PRODUCT_NUMBER entries of the parallel
	 * arrays below, and index i describes one product in every array. Each array therefore needs
	 * at least that many entries. With the defaults of 0 and empty arrays, no product is ever
	 * found.
	 */
	public static int STORE_PRODUCT_NUMBER = 0;
	public static String[] STORE_PRODUCT_ID = {  };
	public static String[] STORE_PRODUCT_NAME = {  };
	public static float[] STORE_PRODUCT_COST = {  };
	public static String[] STORE_PRODUCT_PRICE = {  };
	public static String[] STORE_PRODUCT_TITLE = {  };
	public static String[] STORE_PRODUCT_DESCRIPTION = {  };
	public static String[] STORE_PRODUCT_ANDROID_MARKET_ID = {  };
	/**
	 * onActivityResult reads this array at purchaseProductNumber_. MANAGED products go through the
	 * consume step; all others close the purchase at once.
	 */
	public static Managed[] STORE_PRODUCT_ANDROID_MARKET_MANAGED_TYPE = {  };
    
	/**
	 * Static and set outside this class. onResume and onPause register and unregister the listener
	 * only when isAccelerometerActive_ is set and the manager is non-null.
	 */
	protected static Sensor mAccelerometer;
    protected static SensorManager mSensorManager;
    protected static boolean isAccelerometerActive_=false;
    public static boolean isFlurryActive_=false;
    public static String flurryKey_="";
    public static boolean isTapjoyActive_=false;
    public static String tapjoyAppId_="";
    public static String tapjoySecretKey_="";
	public static boolean isPushNotificationActive_=false;
	public static String pushNotificationSenderId_="";
	public static String pushNotificationToken_="";
    public static boolean isAdColonyActive_=false;
    public static String adColonyAppVersion_="1.0";
    public static String adColonyAppId_="";
    public static String adColonyZoneId_="";
    
    /**
     * Holds one of the RESOURCES_VERSION_ constants below and starts at the SD-only value.
     */
    public static int resourcesVersion_=0;
    public static final int RESOURCES_VERSION_SD_ONLY=0;
    public static final int RESOURCES_VERSION_HD_ONLY=10;
    
    /**
     * State for the single purchase in progress. androidPurchaseProduct resets it,
     * onActivityResult fills in the store's answer, and closePurchase, cancelPurchase and
     * informOfFailedPurchase pass it to the engine.
     */
    public int purchaseProductNumber_=-1;
    public String purchaseProductId_="";
    public String purchaseProductAndroidId_="";
    public String purchaseProductDeveloperPayload_="";
	public String purchaseProductToken_="";
	public String purchaseProductReceipt_="";
    public String purchaseProductSignature_="";

	public enum Managed {MANAGED, UNMANAGED};
	
	/**
	 * Settings for a single pop-up. androidStartPopUp writes them and the handler reads them
	 * later. A second call made before that message runs replaces the first pop-up's texts and
	 * flags.
	 */
	protected String popUpMessage_;
    protected String popUpTitle_;
    protected int popUpId_;
    protected boolean popUpIsCancel_;
    protected String popUpCancelText_;
    protected boolean popUpIsOk_;
    protected String popUpOkText_;
    protected boolean popUpIsOkSecond_;
    protected String popUpOkSecondText_;

    /**
     * Created lazily by the first onResume and cleared in onDestroy, which is why most uses check
     * it for null first.
     */
    protected MassGLSurfaceView mGLView;

    public static String appName="";
    public static String assetsDirectory="";
    public static String dataDirectory="";
    public static Class startActivityClass_=MassAndroidActivity.class;
    
    public boolean isPaused_=true;
    public boolean isFocused_=false;
    
    public static String FILE_CONFIG_URL="";
    public static String CONFIG_VERSION="";
    
    public static boolean googlePlayDownloaderUse_=false;
    public static int googlePlayDownloaderMainVersion_=0;
    public static long googlePlayDownloaderMainFileSize_=0;
    public static String googlePlayDownloaderMainFilePath_="";
    
    public boolean isXperiaPlay_=false;

  //
  // Loading information
  //
  
  protected ProgressDialog loadingIndicator_=null;
  
    /**
     * Action codes carried in Message.arg1 (not Message.what). Only codes that have a branch in
     * handleMessage cause any work.
     */
    public static final int HANDLER_SHOW_LOADING_INDICATOR=0;
    public static final int HANDLER_HIDE_LOADING_INDICATOR=1;
    public static final int HANDLER_SHOW_PAYMENT_DIALOG=2;
    public static final int HANDLER_SHOW_PAYPAL_PAYMENT_DIALOG=3;
    public static final int HANDLER_INIT_TAPJOY=4;
    public static final int HANDLER_OPEN_FEINT_DASHBOARD_OPEN=5;
    public static final int HANDLER_SHOW_GREYSTRIPE_AD=6;
    public static final int HANDLER_INIT_OPENFEINT=7;
    public static final int HANDLER_INIT_GREYSTRIPE=8;
    public static final int HANDLER_SHOW_ALERT_DIALOG=9;
    public static final int HANDLER_PAYPAL_LOAD_LIBRARY=10;
    public static final int HANDLER_LOAD_RESOURCES_FIRST_TIME=11;
    public static final int HANDLER_LOAD_RESOURCES_CREATE_DIRECTORY_ERROR=12;
    public static final int HANDLER_LOAD_RESOURCES_COPY_FILE_ERROR=13;
    public static final int HANDLER_SHOW_TAPJOY_FEATURED_APP=14;
    public static final int HANDLER_SHOW_TAPJOY_FEATURED_APP_CUSTOM_VIEW=15;
    public static final int HANDLER_SHOW_INTERSTITIAL_AD=16;
    public static final int HANDLER_SHOW_ANDROID_STORE_PAYMENT_DIALOG=17;
    public static final int HANDLER_ANDROID_KEYBOARD_SHOW=18;
    public static final int HANDLER_ANDROID_KEYBOARD_HIDE=19;
    public static final int HANDLER_ANDROID_KEYBOARD_SET_BOUNDS=20;
    public static final int HANDLER_ANDROID_KEYBOARD_SET_TEXT=21;
    public static final int HANDLER_ANDROID_FACEBOOK_GET_PROFILE_THREAD=22;
    public static final int HANDLER_ANDROID_FACEBOOK_POST_MESSAGE_ON_WALL=23;
    public static final int HANDLER_GET_IN_APP_PRODUCTS_DATA_THREAD=24;
    public static final int HANDLER_IN_APP_PURCHASE_CONSUME=25;
    /**
     * Set when a resource copy fails in restart mode. onDestroy then deletes the contents of
     * assetsDirectory, so the next launch copies every file again.
     */
    protected boolean clearSdCache_=false;
    
    static{
    	// The static initializer runs once, when the class is first loaded and before any instance
    	// exists. If the library cannot be found, class initialization fails with
    	// UnsatisfiedLinkError.
    	System.loadLibrary("massandroid");
    }
    
    /**
     * Stays null unless a subclass assigns it. Every ad and lifecycle forward checks for null, so
     * those calls do nothing until then.
     */
    protected MassAdSystem massAdSystem_=null;

    /**
     * Created in the first onResume, together with mGLView. The software-keyboard methods
     * dereference it without a check, so they must not run before that.
     */
    public CustomEditText editText_=null;
    Bundle androidFacebookPostMessageOnWallParams_=null;
  
  /**
   * A Handler built without a Looper binds to the thread that constructs the activity, i.e. the
   * main thread. Any code can post here, and the view and dialog work in each branch then runs on
   * that thread.
   */
  protected final Handler handler = new Handler() {
    @Override
      public void handleMessage(Message msg) {
      int handlerType=msg.arg1;

      if (handlerType==HANDLER_SHOW_LOADING_INDICATOR) {
        // The dialog reference is kept so that the hide, payment and resource-error branches can
        // dismiss it.
        loadingIndicator_=ProgressDialog.show(MassAndroidActivity.this, "", "Loading...", true);
      } else if (handlerType==HANDLER_HIDE_LOADING_INDICATOR) {
        if (loadingIndicator_!=null) {
          loadingIndicator_.dismiss();
        }
      } else if (handlerType==HANDLER_SHOW_PAYMENT_DIALOG) {
        if (loadingIndicator_!=null) {
          loadingIndicator_.dismiss();
        }
        // This does not open the store directly. It posts
        // HANDLER_SHOW_ANDROID_STORE_PAYMENT_DIALOG, so sendAndroidStoreRequest runs on a later
        // turn of the message loop.
        purchaseProductAndroidStore();
      } else if (handlerType==HANDLER_SHOW_ALERT_DIALOG) {
		  AlertDialog alertDialog = new AlertDialog.Builder(MassAndroidActivity.this).create();
		  alertDialog.setTitle(popUpTitle_);
		  alertDialog.setMessage(popUpMessage_);
		  // Each button is added only when its flag is set, and each maps to a popUpButton result:
		  // the neutral button sends 1, the positive button sends 0 and the negative button sends
		  // -1.
		  if(popUpIsOkSecond_){
			  alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, popUpOkSecondText_, new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int which) {
			    	   // popUpId_ is read when the button is clicked, not when the dialog is
			    	   // built. A later androidStartPopUp therefore changes the id this dialog
			    	   // reports.
			    	   mGLView.popUpButton(popUpId_, 1);
			       }
			  });
		  }
		  if(popUpIsOk_){
			  alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, popUpOkText_, new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int which) {
			    		mGLView.popUpButton(popUpId_, 0);
			       }
			  });
		  }
		  if(popUpIsCancel_){
			  alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, popUpCancelText_, new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int which) {
			    		mGLView.popUpButton(popUpId_, -1);
			       }
			  });
		  }
		  alertDialog.show();
      } else if(handlerType==HANDLER_LOAD_RESOURCES_FIRST_TIME){
		  if (loadingIndicator_!=null) {
            loadingIndicator_.dismiss();
          }
		  AlertDialog alertDialog = new AlertDialog.Builder(MassAndroidActivity.this).create();
		  // An informational dialog: its OK does nothing. The GL view is paused right after the
		  // dialog is shown.
		  alertDialog.setTitle(R.string.load_resources_first_time_title);
	      alertDialog.setMessage(getString(R.string.load_resources_first_time_message));
	      alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int which) {
		       }
		  });
	      alertDialog.show();
	      if (mGLView!=null) {
	        mGLView.onPause();
	      }
	  } else if(handlerType==HANDLER_LOAD_RESOURCES_CREATE_DIRECTORY_ERROR){
		  if (loadingIndicator_!=null) {
	            loadingIndicator_.dismiss();
	          }
		  AlertDialog alertDialog = new AlertDialog.Builder(MassAndroidActivity.this).create();
		  alertDialog.setTitle(R.string.load_resources_create_directory_error_title);
		  // "shared" is the storage state used while the device's external storage is exported
		  // over USB, so the message adds a hint to unplug the cable.
		  String state = Environment.getExternalStorageState();
		  if ("shared".equals(state)) {
			  alertDialog.setMessage(getString(R.string.load_resources_create_directory_error_message)+" Please unplug the USB cable.");
		  }else{
			  alertDialog.setMessage(getString(R.string.load_resources_create_directory_error_message));
		  }
	      alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int which) {
		    	   // Both resource-error dialogs end the activity when OK is pressed.
		    	   finish();
		       }
		  });
	      alertDialog.show();
	      if (mGLView!=null) {
	        mGLView.onPause();
	      }
	  } else if(handlerType==HANDLER_LOAD_RESOURCES_COPY_FILE_ERROR){
		  if (loadingIndicator_!=null) {
	            loadingIndicator_.dismiss();
	          }
		  AlertDialog alertDialog = new AlertDialog.Builder(MassAndroidActivity.this).create();
		  alertDialog.setTitle(R.string.load_resources_copy_file_error_title);
	      alertDialog.setMessage(getString(R.string.load_resources_copy_file_error_message));
	      alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int which) {
		    	   finish();
		       }
		  });
	      alertDialog.show();
	      if (mGLView!=null) {
	        mGLView.onPause();
	      }
	  } else if(handlerType==HANDLER_SHOW_ANDROID_STORE_PAYMENT_DIALOG){
        if (loadingIndicator_!=null) {
          loadingIndicator_.dismiss();
        }
        sendAndroidStoreRequest();
	  } else if (handlerType==HANDLER_ANDROID_KEYBOARD_SHOW) {
	        // The keyboard branches change the EditText view, which is why they run here on the
	        // handler thread and not on the caller's thread.
	        editText_.showEditText();
      } else if (handlerType==HANDLER_ANDROID_KEYBOARD_HIDE) {
        editText_.hideEditText();
      } else if (handlerType==HANDLER_ANDROID_KEYBOARD_SET_BOUNDS) {
        editText_.setBoundsEditText();
      } else if (handlerType==HANDLER_ANDROID_KEYBOARD_SET_TEXT) {
        editText_.setText();
      } else if(handlerType==HANDLER_ANDROID_FACEBOOK_GET_PROFILE_THREAD){
    	  androidFacebookGetProfile();
      } else if(handlerType==HANDLER_ANDROID_FACEBOOK_POST_MESSAGE_ON_WALL){
    	  androidFacebookPostMessageOnWall();
      } else if(handlerType==HANDLER_GET_IN_APP_PRODUCTS_DATA_THREAD){
    	  getInAppProductsDataThread();
      } else if(handlerType==HANDLER_IN_APP_PURCHASE_CONSUME){
    	  purchaseConsumeThread();
      }
    }
  };
  
  /**
   * The empty methods here and below are default hooks, so calling them on this class has no
   * effect.
   */
  public void initTapjoy() {
  }
  public abstract void androidLaunchLeaderboardsDashboard(String leaderboardId);

  public abstract void androidLaunchAchievementsDashboard();

  public abstract boolean androidCanUseHighscores();

  public abstract void androidSetHighScore(String leaderboardId, long score, String scoreText, boolean isTopScore);

  public abstract void androidUnlockAchievement(String achievementId, float percentComplete, boolean isIncremental);

  public void androidFreeCoinsInit(String _key) {
  }
  public void androidFreeCoinsStart() {
  }
  
  public void pauseAdColony() {
  }

  public void resumeAdColony() {
  }
  
  public void initAdColony() {
  }
  
  public void resumeTapjoy() {
  }
  
  public void androidTapjoyActionComplete(String _key) {
  }
  
  public void androidShowInterstitialAd(String _adId) {
	  Message msg=handler.obtainMessage();
	  msg.arg1=HANDLER_SHOW_INTERSTITIAL_AD;
	  handler.sendMessage(msg); 
  }
  
  //
  // DATA installation/management
  //
  
  public void androidCheckResourceFile(String filename) {
	  // Runs in non-restart mode, so a copy failure is reported with the copy-error dialog instead
	  // of ending the activity.
	  androidCheckResourceFile(filename, false);
  }
  
  /**
   * Returns true only when the file exists and is not empty. A zero-length file counts as missing,
   * which is the same test androidCheckResourceFile applies before copying.
   */
  public boolean androidCheckResource(String filename) {
	    File file=null;
		try {
			file = new File(assetsDirectory + filename);
        } catch (Exception e) {
        }
		if(file != null){
			if(file.exists()){
				if(file.length() > 0){
					return true;
				}
			}
		}
		return false;
  }

  
  /**
   * Copies gameData/filename from the assets to assetsDirectory + filename when the target is
   * missing or empty. The two are joined directly, so assetsDirectory must end with a separator
   * for the file to land inside it. In restart mode, any failure sets clearSdCache_ and finishes
   * the activity. Otherwise a failure posts the copy-error dialog. A directory failure reaches
   * that same dialog, because opening the output stream then fails.
   */
  public void androidCheckResourceFile(String filename, boolean _restartGame) {
	  if(!useDownloader_){
	      boolean isDirectoryError=false;
	      boolean isFileError=false;
	      File mDataDir = null;
	      try {
	    	  mDataDir = new File(assetsDirectory);
	      } catch (Exception e) {
	    	  isDirectoryError=true;
		  }
		  // Null only when the File constructor threw.
		  if (mDataDir==null) {
			  if(_restartGame){
			      clearSdCache_=true;
			      finish();
			  }
		  } else {
		      if (!mDataDir.exists()){
			    	mDataDir.mkdirs();		
					mDataDir.mkdir();
					// Existence is checked again because the results of mkdirs and mkdir are
					// ignored.
					if (!mDataDir.exists()){
						isDirectoryError=true;
					}
			   }
			  File file=null;
			  try {
				file = new File(assetsDirectory + filename);
		      } catch (Exception e) {
		      }
			  if (file==null) {
				  MASS_LOG("File null");
				  if(_restartGame){
				      clearSdCache_=true;
				      finish();
				  }
			  } else {
				  // An empty file is treated as missing, so a copy that was cut off earlier is
				  // done again.
				  if (!file.exists() || file.length()<=0) {
					  AssetManager assetManager = getAssets();
					  OutputStream out=null;
					  try {
			              InputStream in=null;
			              boolean isSplitFile=false;
			              // Assets may be split into numbered parts (.001, .002, ...)
			              try {
			                  in = assetManager.open("gameData/"+filename+".001");
			                  isSplitFile=true;
			              } catch (Exception e) {
			            	  try {
			                    in = assetManager.open("gameData/"+filename);
			            	  } catch (Exception e2) {
			                    throw(e2);
			                  }
			              }
			              // One output stream receives every part in order, so the parts are
			              // joined into a single file.
			              out = new FileOutputStream(assetsDirectory + filename);
			              copyFile(in, out);
			              in.close();
			              if (isSplitFile) {
			            	  // Part numbers run from 2 to 50, with suffixes ".002" to ".009" and
			            	  // then ".010" to ".050". The loop stops at the first part that
			            	  // cannot be opened, so parts must be numbered without gaps, and
			            	  // parts past ".050" are never read.
			            	  for(int iFile=2; iFile<=50;iFile++){
					              try {
					            	  in = assetManager.open("gameData/"+filename+(iFile<10?".00":".0")+iFile);
					              } catch (Exception e2) {
					            	  in=null;
					              }
					              if(in==null){
					            	  break;
					              }
		                          copyFile(in, out);
		                          in.close();
						          in = null;			            	  
			            	  }
			              }
			              out.flush();
			              out.close();
						  // Set to null after closing so the catch block does not close the stream
						  // a second time.
						  out = null;
					  } catch(Exception e) {
						  MASS_LOG(e.getMessage());
						  isFileError=true;
						  // A partial copy is removed so that the next check copies it again.
						  if(out!=null){
							  try {
								  out.close();
							  } catch(IOException e2) {
							  }
						  }
						  file.delete();
					  }
				  }
				  // In restart mode, a directory error or a copy error wipes the cache and
				  // finishes the activity. Without restart, only a copy error leads to the dialog
				  // below.
				  if(_restartGame){
					  if(isDirectoryError){
					      clearSdCache_=true;
					      finish();
					  }else{
					  	if(isFileError){
						      clearSdCache_=true;
						      finish();
					  	}
				      }
				  }else if(isFileError){
					  Message msg=handler.obtainMessage();
					  msg.arg1=HANDLER_LOAD_RESOURCES_COPY_FILE_ERROR;
					  handler.sendMessage(msg);
				  }
			  }
		  }
	  }
 }

  /**
   * Copies 1024-byte chunks until read returns -1, so empty input writes nothing. Neither stream
   * is closed here; the caller owns both.
   */
  protected void copyFile(InputStream in, OutputStream out) throws IOException {
      byte[] buffer = new byte[1024];
      int read;
      while((read = in.read(buffer)) != -1){
        out.write(buffer, 0, read);
      }
  }
   
  @Override
  public void onWindowFocusChanged(boolean hasFocus){
   	super.onWindowFocusChanged(hasFocus);
	// Focus changes are passed to the GL view separately from onPause and onResume, because a
	// window can lose focus while the activity stays resumed.
	if(hasFocus){
		if(mGLView!=null){
			mGLView.onResumeFocus();
		}
	}else{
		if(mGLView!=null){
			mGLView.onPauseFocus();
		}
	}
   }
  
  //
  // LIFECYCLE HANDLING 
  //
  protected void onPause() {
    super.onPause();
    // The sensor is unregistered so that no accelerometer events arrive while paused. onResume
    // registers it again under the same conditions.
    if(isAccelerometerActive_){
      if(mSensorManager!=null){
        mSensorManager.unregisterListener(this);
      }
    }
    if(mGLView!=null){
      mGLView.onPause();
    }
    pauseAdColony();
  }
  protected void onResume() {
    super.onResume();
    if(isAccelerometerActive_){
      if(mSensorManager!=null){
        mSensorManager.registerListener(this, mAccelerometer,SensorManager.SENSOR_DELAY_NORMAL);
      }
    }
    // The first resume builds the content view from R.layout.main, finds the GL surface by id,
    // initialises it with this activity and creates the keyboard helper. Later resumes only resume
    // the existing view.
    if (mGLView==null) {
		setContentView(R.layout.main);
		mGLView = findViewById(R.id.glSurface);
		mGLView.init(this,this);
		editText_ = new CustomEditText();
    } else {
      mGLView.onResume();
    }
	resumeAdColony();
	resumeTapjoy();
  }
  
  @Override
  public void onBackPressed () {
	  // If the ad system reports that it handled the key, nothing else happens. Otherwise the game
	  // is paused and a quit confirmation is shown. "No" and cancelling the dialog both call
	  // onResume to undo that pause.
	  if(massAdSystem_==null || !massAdSystem_.onBackPressed()){
	      onPause();
	      AlertDialog alertDialog = new AlertDialog.Builder(MassAndroidActivity.this).create();
		  alertDialog.setMessage("Are you sure you want to quit?");
	      alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int which) {
		    	   finish();
		       }
		  });
	      alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int which) {
		    	   onResume();
		       }
		  });
	      alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		       public void onCancel(DialogInterface dialog) {
		    	   onResume();
		       }
		  });
	      alertDialog.show();
	  }
  }
  /**
   * The order is: notify the ad system, destroy and drop the GL view, wipe the resource cache if
   * flagged, release the billing service, then shut the ad system down.
   */
  protected void onDestroy() {
    if(massAdSystem_!=null){
		massAdSystem_.onDestroy();
	}
	super.onDestroy();
    if (mGLView!=null) {
      mGLView.onDestroy();
    }
    mGLView = null;

    // Deletes each direct child, and the directory itself only if every child was deleted. A
    // subdirectory that still has contents fails to delete, so the directory stays. Any exception
    // is swallowed.
    if(clearSdCache_){
	    try {
	        boolean isOk=true;
	    	File mDataDir = new File(assetsDirectory);
	    	if (mDataDir.exists()){
	    		String [] children = mDataDir.list();
	              if (children!=null) {
	            	  for (String filename: children) {
	                      File file = new File(assetsDirectory+"/"+filename);
	                      if(file != null){
		                      if(!file.delete()){
		                    	  isOk=false;
		                      }
	                      }
	            	  }
	              }
	              if(isOk){
	            	  mDataDir.delete();
	              }
	    	}
	    } catch (Exception e) {
	    	
	    }
    }
        
    destroyInAppService();
	if(massAdSystem_!=null){
		massAdSystem_.shutdown();
	}
  }
  
  @Override
  protected void onStart(){
    super.onStart();
    // When enabled, the analytics session is opened here and closed in onStop, so flurryKey_ must
    // be set before the first onStart.
    if(isFlurryActive_){
      FlurryAgent.onStartSession(this, flurryKey_);    
    }
    if(massAdSystem_!=null){
		massAdSystem_.onStart();
	}
  }
  @Override
  protected void onStop(){
    super.onStop();
    if(isFlurryActive_){
      FlurryAgent.onEndSession(this);
    }
    if(massAdSystem_!=null){
		massAdSystem_.onStop();
	}

  }

  /**
   * Logs the event with no parameters, and only while the analytics flag is set.
   */
  public void androidFlurryLogEvent(String _key) {
    if (isFlurryActive_==true) {
      FlurryAgent.logEvent(_key, null);
    }
  }

  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override
  public void onSensorChanged(SensorEvent event){
    // X is negated, and all three axes are scaled by 0.1. A reading of (9.8, 0, 0) is passed on as
    // accelerate(-0.98, 0, 0).
    float x=event.values[0];
    float y=event.values[1];
    float z=event.values[2];
    float invGravity=0.1f;
    if(mGLView!=null){
      mGLView.accelerate(-x*invGravity,y*invGravity,z*invGravity);
    }
  }

  //
  // ORIENTATION HANDLING
  //
  
  public void androidChangeOrientation(int orient) {
    // 0 selects portrait; any other value selects landscape.
    if (orient==0) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }

  /**
   * Returns false when there is no ConnectivityManager, no active network, or a network that is
   * not both available and connected.
   */
  public boolean isOnline() {
    boolean status=false;
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm!=null) { 
      NetworkInfo netInfo = cm.getActiveNetworkInfo();
      if (netInfo!=null&&netInfo.isAvailable()&&netInfo.isConnected()) {
        status= true;
      }else {
          status= false;
      }
    }
    return status;
  }

  // In-App payment
  
  public abstract void initInAppService();
  
  /**
   * purchaseConsumeThread and getInAppProductsDataThread are called from the handler, after
   * purchaseConsume or getInAppProductsData posts their messages.
   */
  public abstract void purchaseConsumeThread();

  public abstract void destroyInAppService();
  
  public abstract void getInAppProductsDataThread();
  
  public void androidShowTapjoyFeaturedApp() {
	  
  }

  public void androidStartGreystripeAd(){
	  Message msg=handler.obtainMessage();
	  msg.arg1=HANDLER_INIT_GREYSTRIPE;
	  handler.sendMessage(msg); 
  }
  
  public void androidShowGreystripeAd() {
	  
  }
  
  /**
   * Asks for a garbage collection before posting. Because the dialog itself is shown by the
   * handler, this method can be called from any thread.
   */
  public void androidShowLoadingIndicator() {
	System.gc();
    Message msg=handler.obtainMessage();
    msg.arg1=HANDLER_SHOW_LOADING_INDICATOR;
    handler.sendMessage(msg);
  }
  
  public void androidHideLoadingIndicator() {
    Message msg=handler.obtainMessage();
    msg.arg1=HANDLER_HIDE_LOADING_INDICATOR;
    handler.sendMessage(msg);
  }
  
  public void androidOpenUrl(String url) {
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    startActivity(browserIntent);
  }
  
  /**
   * The hide message is posted before the alert message on the same handler. Messages run in
   * order, so any loading dialog is dismissed before the pop-up appears.
   */
  public void androidStartPopUp(int _id, String popUpTitle, String popUpMessage, boolean isCancel, String cancelText, boolean isOk,	String okText, boolean isOkSecond, String okSecondText) {
	MASS_LOG("androidStartPopUp");
	androidHideLoadingIndicator();
	popUpId_=_id;
	popUpTitle_=popUpTitle;
	popUpMessage_=popUpMessage;
	popUpIsCancel_=isCancel;
	popUpCancelText_=cancelText;
	popUpIsOk_=isOk;
	popUpOkText_=okText;
	popUpIsOkSecond_=isOkSecond;
	popUpOkSecondText_=okSecondText;
    Message msg=handler.obtainMessage();
    msg.arg1=HANDLER_SHOW_ALERT_DIALOG;
    handler.sendMessage(msg);
  }

  /**
   * Clears the receipt, signature, token and ids left from any earlier purchase and sets a fixed
   * developer payload. The handler then dismisses the indicator and chains through
   * purchaseProductAndroidStore to sendAndroidStoreRequest.
   */
  public void androidPurchaseProduct(String product_id) {
	purchaseProductNumber_=-1;
	purchaseProductId_=product_id;
	purchaseProductAndroidId_="";
	purchaseProductDeveloperPayload_="hahlhagl36592yagHUUjapooj";
    purchaseProductToken_="";
	purchaseProductReceipt_="";
    purchaseProductSignature_="";
    Message msg=handler.obtainMessage();
    msg.arg1=HANDLER_SHOW_PAYMENT_DIALOG;
    handler.sendMessage(msg);
  }

  /**
   * Passes the product id, the receipt JSON and the signature to the engine. This needs mGLView to
   * be non-null.
   */
  public void closePurchase() {
    androidHideLoadingIndicator();
    mGLView.nativeClosePurchase(purchaseProductId_, purchaseProductReceipt_, purchaseProductSignature_);
  }

  public void informOfFailedPurchase() {
    androidHideLoadingIndicator();
    mGLView.nativeInformOfFailedPurchase(purchaseProductId_);
  }

  public void cancelPurchase() {
    androidHideLoadingIndicator();
    mGLView.nativeCancelPurchase(purchaseProductId_);
  }

  void purchaseProductAndroidStore() {
	  Message msg=handler.obtainMessage();
	  msg.arg1=HANDLER_SHOW_ANDROID_STORE_PAYMENT_DIALOG;
	  handler.sendMessage(msg);
  }
  
  public abstract void sendAndroidStoreRequest();

  /**
   * Holds the keyboard state shared between the two threads. The engine thread writes the fields
   * and posts messages, and the handler thread creates, moves, fills and removes the real
   * EditText. showCounter_ pairs shows with hides, so the view is removed only after as many hides
   * as shows.
   */
  public class CustomEditText implements TextWatcher,TextView.OnEditorActionListener {

    public float originX_=0.0f;
    public float originY_=0.0f;
    public float sizeX_=0.0f;
    public float sizeY_=0.0f;
    public float scale_=0.0f;

    public int limit_=-1;
    public boolean autocapitalization_=false;
    public boolean autocorrection_=false;
    public boolean noReturnOnEmpty_=false;
    public int keyboard_=0;
    public int returnKey_=0;
    public boolean password_=false;

    public CustomAndroidEditText editText_=null;
    public int setSizeX_=0;
    public int setSizeY_=0;    
    public int showCounter_=0;

    public int ID=100;
    /**
     * text_ follows every edit the user makes. appString_ holds the committed text, set either by
     * the engine or by Done, and appStringPrevious_ copies it at Done.
     */
    public String text_="";
    public String appString_="";
    public String appStringPrevious_="";

    public boolean isFinished_=false;

    /**
     * Does not create the view. The view appears only when a set-bounds message runs.
     */
    void showEditText() {
      showCounter_++;
      isFinished_=false;
    }

    void hideEditText() {
      showCounter_--;
      // The count is clamped at zero, so extra hides cannot push it negative, and the next show
      // counts from 1 again.
      if (showCounter_<=0) {
        showCounter_=0;
        MASS_LOG("hideEditText");
        if (editText_!=null) {
          ViewGroup parent=(ViewGroup)editText_.getParent();
          parent.removeView(editText_);
          editText_=null;
        }
      }    
    }

    /**
     * On the first call, builds a single-line field with a transparent background, white text, no
     * padding and a Done action. Its text size is sizeY_ * scale_ * 0.65: for example, 40 * 1.5 *
     * 0.65 = 39 sp. Later calls only move the field. Every call focuses it and requests a layout.
     */
    void setBoundsEditText() {
      if (editText_==null) {
        editText_=new CustomAndroidEditText(MassAndroidActivity.this);
        editText_.setId(ID);
        editText_.setBackgroundColor(0);
        editText_.setTextColor(0xFFFFFFFF);
        editText_.addTextChangedListener(this); 
        editText_.setPadding(0, 0, 0, 0);
        final RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int)sizeX_,(int)sizeY_);
        editText_.setGravity(Gravity.FILL_VERTICAL|Gravity.CENTER_HORIZONTAL);
        editText_.setTextSize((sizeY_*scale_)*0.65f);
        editText_.setImeOptions(EditorInfo.IME_ACTION_DONE);         
        editText_.setInputType(InputType.TYPE_CLASS_TEXT);         
        editText_.setMaxLines(1);          
        editText_.setOnEditorActionListener(this);          
        // Filled before being added, so the field opens showing appString_.
        setText();
        editText_.setFocusable(true);
        // The layout params set only the size. The position comes from these recorded bounds,
        // which CustomAndroidEditText applies in onLayout.
        editText_.setBounds((int)originX_, (int)originY_, (int)originX_+(int)sizeX_,(int)originY_+(int)sizeY_);
        addContentView(editText_ ,params);
      } else {
        editText_.setBounds((int)originX_, (int)originY_, (int)originX_+(int)sizeX_,(int)originY_+(int)sizeY_);
      }
      editText_.requestFocus();
      editText_.requestLayout();
    }

    @Override
    public void afterTextChanged(Editable s)
    {
      text_=s.toString();
      MASS_LOG("afterTextChanged: "+text_);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
    
    /**
     * Done commits the field's text and sets isFinished_, which showEditText clears again.
     * Returning false lets the framework's default handling of the action still run.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      if (actionId==EditorInfo.IME_ACTION_DONE) {
        appString_=v.getText().toString();
        appStringPrevious_=appString_;
        isFinished_=true;
        MASS_LOG("EditorInfo.IME_ACTION_DONE: "+text_);
      }
      return false;
    }

    public void setText() {
      if (editText_!=null) {
        // The listener is detached during the programmatic change, so afterTextChanged does not
        // fire and text_ keeps the user's last text.
        editText_.removeTextChangedListener(this);          
        editText_.setText(appString_);
        editText_.addTextChangedListener(this);     
      }
    }
  }

  /**
   * Keeps the field at the requested position when the parent lays it out at zero, by reapplying
   * the stored offsets.
   */
  protected class CustomAndroidEditText extends EditText {

    protected int left_=0;
    protected int top_=0;
    protected int right_=0;
    protected int bottom_=0;
    protected int offsetLeft_=0;
    protected int offsetTop_=0;

    public CustomAndroidEditText(Context context) {
      super(context);
    }

    /**
     * The offsets start at the requested top-left corner. right_ and bottom_ are only stored.
     */
    protected void setBounds(int l, int t, int r, int b) {
      left_=l;
      top_=t;
      right_=r;
      bottom_=b;
      offsetLeft_=left_;
      offsetTop_=top_;
    }

    /**
     * Both offset overrides add to the stored offsets, so any shift applied from outside is
     * carried into onLayout.
     */
    @Override
    public void offsetLeftAndRight(int offset) {
      offsetLeft_+=offset;
      super.offsetLeftAndRight(offset);
    }

    @Override
    public void offsetTopAndBottom(int offset) {
      offsetTop_+=offset;
      super.offsetTopAndBottom(offset);
    }  

    /**
     * For example, after setBounds(100, 200, ...) the parent may lay the view out at left 0. The
     * stored 100 is then applied with super.offsetLeftAndRight, so this override does not add it
     * twice, and the view is laid out at 100. If the parent gives a different non-zero left, such
     * as 50, that value is taken as the new offset.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int r, int b) {  
      int _left=left;
      int _top=top;
      if (left!=offsetLeft_) {
        if (left==0) {
          super.offsetLeftAndRight(offsetLeft_);
          _left=offsetLeft_;
        } else {
          offsetLeft_=left;
        }
      }
      if (top!=offsetTop_) {
        if (top==0) {
          super.offsetTopAndBottom(offsetTop_);
          _top=offsetTop_;
        } else {
          offsetTop_=top;
        }

      }
      super.onLayout(changed, _left, _top,r, b);
    }  
  }  

  /**
   * Stores the options on the helper and posts the show message. The helper exists only after the
   * first onResume.
   */
  void androidShowSoftwareKeyboard(int _limit, boolean _autocapitalization, boolean _autocorrection, boolean _noReturnOnEmpty, int _keyboard, int _returnKey, boolean _password) {
    editText_.limit_=_limit;
    editText_.autocapitalization_=_autocapitalization;
    editText_.autocorrection_=_autocorrection;
    editText_.noReturnOnEmpty_=_noReturnOnEmpty;
    editText_.keyboard_=_keyboard;
    editText_.returnKey_=_returnKey;
    editText_.password_=_password;
    Message msg=handler.obtainMessage();
    msg.arg1=HANDLER_ANDROID_KEYBOARD_SHOW;
    handler.sendMessage(msg);    
  }
  
  public void androidHideSoftwareKeyboard() {
    Message msg=handler.obtainMessage();
    msg.arg1=HANDLER_ANDROID_KEYBOARD_HIDE;
    handler.sendMessage(msg);    
  }
  
  /**
   * scale_ is the view's screenScale_ divided by the engine's scale, and the engine's rectangle is
   * divided by it. For example, with 2 and 1, scale_ is 2 and origin (100, 50), size (200, 40)
   * become (50, 25) and (100, 20). The text size then works out to 20 * 2 * 0.65 = 26.
   */
  public void androidSoftwareKeyboardSetBounds(float _originX, float _originY, float _sizeX, float _sizeY, float _scale) {
    float _gameScale=mGLView.androidGetScreenScale();

    editText_.scale_=mGLView.screenScale_/_gameScale;
    editText_.originX_=_originX/editText_.scale_;
    editText_.originY_=_originY/editText_.scale_;
    editText_.sizeX_=_sizeX/editText_.scale_;
    editText_.sizeY_=_sizeY/editText_.scale_;
    Message msg=handler.obtainMessage();
    msg.arg1=HANDLER_ANDROID_KEYBOARD_SET_BOUNDS;
    handler.sendMessage(msg);    
  }

  /**
   * The handler copies appString_ into the field, with the listener detached.
   */
  public void androidSoftwareKeyboardSetText(String _text) {
    editText_.appString_=_text;
    Message msg=handler.obtainMessage();
    msg.arg1=HANDLER_ANDROID_KEYBOARD_SET_TEXT;
    handler.sendMessage(msg);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
     super.onActivityResult(requestCode, resultCode, data);
     // Only results for request code 1001 are handled. Any exception on the way, such as a missing
     // extra, malformed receipt JSON or a missing key, is reported as a failed purchase.
     if (requestCode == 1001) {
         try{
        	 data.getIntExtra("RESPONSE_CODE", 0);
        	 if(resultCode==RESULT_OK){
				 purchaseProductReceipt_ = data.getStringExtra("INAPP_PURCHASE_DATA");
	        	 purchaseProductSignature_ = data.getStringExtra("INAPP_DATA_SIGNATURE");
				 // The receipt JSON must contain productId, developerPayload and purchaseToken,
				 // because getString throws if any of them is absent.
				 JSONObject jo = new JSONObject(purchaseProductReceipt_);
				 purchaseProductAndroidId_ = jo.getString("productId");
				 purchaseProductDeveloperPayload_ = jo.getString("developerPayload");
				 purchaseProductToken_ = jo.getString("purchaseToken");
				 // purchaseProductNumber_ must already hold this product's index. Otherwise the
				 // array access throws and the catch reports a failed purchase.
				 if(STORE_PRODUCT_ANDROID_MARKET_MANAGED_TYPE[purchaseProductNumber_]==Managed.MANAGED){
		        	 purchaseConsume();
				 }else{
		             closePurchase();
				 }
        	 }else{// cancel or error
	        	informOfFailedPurchase();
        	 }
         }catch(Exception ex){
        	informOfFailedPurchase();
        	ex.printStackTrace();
         }
     }
  }
  
  //BEGIN FACEBOOK

  public void androidFacebookInit() {
  }
  
  public void androidFacebookLogin() {
  }

  /**
   * The default reports that no user is logged in, and the related social hooks here do nothing.
   */
  public boolean androidFacebookIsLoggedIn() {
  	return false;
  }

  public void androidFacebookGetProfileThread() {
  }

  public void androidFacebookGetProfile() {
  }
 
  public void androidFacebookLogout() {
  }
 
  public String androidFacebookGetAccessToken() {
	  return "";
  }

  public void androidFacebookPostMessageOnWall(String _messageTitle, String _description, String _message, String _iconUrl, String _linkUrl) {
  }

  public void androidFacebookPostMessageOnWall() {
  }

//END FACEBOOK

  private void showDialogWithoutNotificationBar(String action, Bundle params) {
  }
 
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if(mGLView!=null){
      // Resets the GL view's layout size to its stored screen dimensions, with fractions
      // truncated.
      mGLView.getLayoutParams().width=(int)mGLView.screenWidth_;
      mGLView.getLayoutParams().height=(int)mGLView.screenHeight_;
    }
  }
  
  public void getInAppProductsData() {
	  Message msg=handler.obtainMessage();
	  msg.arg1=HANDLER_GET_IN_APP_PRODUCTS_DATA_THREAD;
	  handler.sendMessage(msg);   
  }
  
  /**
   * Searches linearly for the store id, then returns the field named by the type: "id" gives the
   * market id, and "title", "description" and "price" give those fields. An unknown product or
   * type gives "". If the price is empty, a fetch is posted but the current value is still
   * returned, so asking for "price" before the data loads gives "" and the caller must ask again.
   */
  public String androidGetProductData(String _storeProductId, String _productDataType) {
		boolean isProduct = false;
		String _productData = "";
		String _productId = "";
		String _productAndroidId = "";
		String _productPrice = "";
		String _productTitle ="";
		String _productDescription = "";
		for (int i=0; i<STORE_PRODUCT_NUMBER; i++) {
          if(_storeProductId.equals(STORE_PRODUCT_ID[i])) {
            isProduct=true;
            _productId = STORE_PRODUCT_NAME[i];
            _productPrice = STORE_PRODUCT_PRICE[i];
            _productAndroidId = STORE_PRODUCT_ANDROID_MARKET_ID[i];
            Managed _productAndroidType = STORE_PRODUCT_ANDROID_MARKET_MANAGED_TYPE[i];
            _productTitle = STORE_PRODUCT_TITLE[i];
            _productDescription = STORE_PRODUCT_DESCRIPTION[i];
            break;
          }
        } 
        if(!isProduct){
          _productId="";
        } else {
        	if(_productPrice.length()==0){
        		getInAppProductsData();
        	}
            if (_productDataType.equals("id")) {
            	_productData = _productAndroidId;
            } else if (_productDataType.equals("title")) {
            	_productData = _productTitle;
            } else if (_productDataType.equals("description")) {
            	_productData = _productDescription;
            } else if (_productDataType.equals("price")) {
            	_productData = _productPrice;
            }
        }
		return _productData;
	}
  
  /**
   * Posted so that purchaseConsumeThread runs on the handler thread rather than inside
   * onActivityResult.
   */
  public void purchaseConsume() {
	  Message msg=handler.obtainMessage();
	  msg.arg1=HANDLER_IN_APP_PURCHASE_CONSUME;
	  handler.sendMessage(msg);  
  }
	 
  /**
   * The ad methods here simply forward to the ad system, and each does nothing while massAdSystem_
   * is null.
   */
  void androidAdSystemInit(int _adSystemId){
      if(massAdSystem_!=null){
    	  massAdSystem_.androidAdSystemInit(_adSystemId);
      }  	  
  }
  void androidAdSystemShutdown(int _adSystemId){
      if(massAdSystem_!=null){
    	  massAdSystem_.androidAdSystemShutdown(_adSystemId);
      }  	  
  }
  void androidAdSystemLoadFullScreenAd(int _adSystemId,int _adType){
      if(massAdSystem_!=null){
    	  massAdSystem_.androidAdSystemLoadFullScreenAd(_adSystemId, _adType);
      }  	  
  }
  void androidAdSystemShowFullScreenAd(int _adSystemId,int _adType){
      if(massAdSystem_!=null){
    	  massAdSystem_.androidAdSystemShowFullScreenAd(_adSystemId, _adType);
      }  	  
  }
  void androidAdSystemHideFullScreenAd(int _adSystemId){
      if(massAdSystem_!=null){
    	  massAdSystem_.androidAdSystemHideFullScreenAd(_adSystemId);
      }  	  
  }
  
  // Register token for push notification
  public abstract void registerPushNotification();
  
}
