/*
 * Connects a native engine to Android through an OpenGL surface view. The view sets up rendering
 * and audio, turns key and multi-touch events into native calls, and exposes android* methods that
 * forward to the activity or return bitmaps, device details and HTTP results. init must run before
 * anything else: it fixes the render buffer scale, builds the touch slots and key flags, calls
 * nativeCreateView, then installs the renderer. Network and download requests are stored in shared
 * fields and posted to handler, which starts AsyncTasks whose results come back through native
 * callbacks tagged with serverConnectionId_. Lifecycle methods either pause and resume the
 * renderer and audio, or rebuild them after onDestroy has set them to null.
 */
package com.fenvono.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

public class MassGLSurfaceView extends GLSurfaceView
{
	public static final int SCREEN_PROPORTION_16_9				= 10;
	public static final int SCREEN_PROPORTION_4_3				= 20;

	/**
	 * These request codes travel in Message.arg1, not Message.what, and handleMessage switches on
	 * arg1.
	 */
	public static final int HANDLER_SERVER_HTTPS_CONNECTION	= 100;
	public static final int HANDLER_SERVER_HTTPS_CONNECTION_WITH_DATA	= 110;
	public static final int HANDLER_SERVER_DOWNLOAD_DATA		= 120;

	/**
	 * Tracks the last event seen for one touch slot. setTouch stores only DOWN, MOVE or NONE here,
	 * because UP and CANCEL both reset the slot to NONE.
	 */
	enum	AndroidTouchState
	{
		NONE,
		DOWN,
		MOVE,
		UP,
		CANCEL
	}

	public class	AndroidTouch
	{
		/**
		 * Millisecond wall-clock time when the current touch began, set whenever setTouch reports
		 * a begin.
		 */
		public long						counter_					= 0;
		
		public int						id_							= -1;
		/**
		 * Last reported position in render-buffer pixels (screen pixels times screenScale_); -1
		 * until the slot is first touched. The values are kept after a touch ends.
		 */
		public float					x_							= -1;
		public float					y_							= -1;

		public AndroidTouchState		state_						= AndroidTouchState.NONE;
		/**
		 * Set true by setTouch and cleared for every slot at the start of onTouchEvent, so it
		 * marks the slots touched by the latest motion event.
		 */
		public boolean					active_						= false;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that built this view, so requests
	 * from other threads are moved there before their AsyncTasks start. The fields it reads are
	 * set just before posting, so a later request overwrites them if it arrives before this runs.
	 */
	protected final Handler				handler = new Handler() {
											public void handleMessage(Message msg) {
												int val = msg.arg1;
									        	if (val == HANDLER_SERVER_HTTPS_CONNECTION)
									        	{
									        		try
									            	{
									        			// The address prefix picks the task: "https..." uses
									        			// HttpsURLConnection and anything else uses plain
									        			// HttpURLConnection. Both deliver results through
									        			// the same onPostExecute.
									        			if ( postAddressWww_.startsWith("https") )
									        			{
									        				new ServerHttpsConnectionTask().execute(connectionType_, postAddressWww_, postMessage_);
									        			}
									        			else
									        			{
									        				new ServerHttpConnectionTask().execute(connectionType_, postAddressWww_, postMessage_);
									            		}
									            	}
									            	catch (Exception ex)
									            	{
									            		// If the task cannot even start, the native side
									            		// still receives a finish for this connection id, so
									            		// it never waits forever.
									            		nativeReceiveServerConnectionFinish(serverConnectionId_);
									            	}
									        	}
									        	else if (val == HANDLER_SERVER_HTTPS_CONNECTION_WITH_DATA)
									        	{
									        		try
									            	{
									            		new ServerHttpsConnectionTaskWithData().execute(connectionType_, postAddressWww_, postMessage_, dataName_);
									            	}
									            	catch (Exception ex)
									            	{
									            		nativeReceiveServerConnectionFinish(serverConnectionId_);
									            	}
									        	}
									        	else if (val == HANDLER_SERVER_DOWNLOAD_DATA)
									        	{
									        		try
									            	{
									        			Bundle _fileDownloadBundle = msg.getData();
									        			
									        			// The bundle keys must match the ones
									        			// androidStartFileDownload puts in. A missing key
									        			// yields null arguments to the downloader.
									        			new MassDownloader(MassGLSurfaceView.this).execute(_fileDownloadBundle.getString("_fileWWW"), _fileDownloadBundle.getString("_fileName"));
									            	}
													catch (Exception ex)
													{
														// -1 tells the native side that the download could
														// not be started.
														nativeReceiveFileDownloadState(-1);
									            	}
									        	}
									        }
										};

	public static final int		KEY_CODE_MAX							= 200;
	/**
	 * Number of touch slots. Pointer ids at or above this are dropped by setTouch.
	 */
	public static final int		ANDROID_TOUCH_SIZE_MAX					= 16;

	public static final int		SCREEN_PROPORTION_3_2					= 0;

	public static final float	SCREEN_SCALE_SD							= 1.0f;
	public static final float	SCREEN_SCALE_HD							= 2.0f;

	/**
	 * Multiplier on the 320-pixel base height used by setViewScale to size the render buffer.
	 */
	public float				gameScreenScale_;

	public int					gameDeviceProportion_;
	public float				gameDeviceScale_;

	public boolean				isRendererActive_						= true;

	/**
	 * Factor from screen pixels to render-buffer pixels. It stays 1.0 when the screen is shorter
	 * than the target height, so no fixed buffer size is set.
	 */
	protected float				screenScale_							= 1.0f;
	protected float				screenWidth_							= 0.0f;
	protected float				screenHeight_							= 0.0f;

	/**
	 * Shared by every request. onPostExecute reads it when it runs, so it reports whatever id was
	 * stored last.
	 */
	protected int				serverConnectionId_						= -1;
	protected String			connectionMimeType_						= null;
	protected byte[]			connectionData_							= null;
	protected int				connectionDataSize_						= 0;
	
	protected String			connectionType_							= null;
	protected String			postAddressWww_							= null;
	protected String			postMessage_							= null;
	protected String			dataName_								= null;	

	MassRenderer				mRenderer;									// Main renderer
	public MassAudio			massAudio_;

	public MassAndroidActivity	activity_;

	public boolean[]			isKeyPressed;
	AndroidTouch[]				androidTouch_;

	boolean						tapjoyPointsActivated_;

	// Constructor for GLSurfaceView
	public MassGLSurfaceView(Context context)
	{
		super(context);
	}

	public MassGLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public float	androidGetScreenScale()
	{
		return (gameScreenScale_);
	}

	public int		androidGetDeviceProportion()
	{
		return (gameDeviceProportion_);
	}

	public float	androidGetDeviceScale()
	{
		return (gameDeviceScale_);
	}

	public void	init(Context context, MassAndroidActivity activity)
	{
		activity_ = activity;
		
		gameScreenScale_ = SCREEN_SCALE_SD;
		gameDeviceScale_ = SCREEN_SCALE_SD;

		gameDeviceProportion_ = SCREEN_PROPORTION_3_2;

		// Picks the scale from the resource set: SD-only resources keep 1.0, and anything else
		// gives a 1.5 screen scale.
		if (MassAndroidActivity.resourcesVersion_ == MassAndroidActivity.RESOURCES_VERSION_SD_ONLY)
		{
			gameScreenScale_ = SCREEN_SCALE_SD;

			gameDeviceScale_ = SCREEN_SCALE_SD;
		}
		else
		{
			gameScreenScale_ = 1.5f;

			gameDeviceScale_ = SCREEN_SCALE_HD;
		}
		// Whatever the branch above chose, gameDeviceScale_ ends as SCREEN_SCALE_SD.
		gameDeviceScale_ = SCREEN_SCALE_SD;

		isKeyPressed = new boolean[KEY_CODE_MAX];
		for (int i = 0; i < KEY_CODE_MAX; ++i)
		{
			isKeyPressed[i] = false;
		}

		// Only when isXperiaPlay_ is set does the view take focus in touch mode, which it needs to
		// receive onKeyDown and onKeyUp.
		if (activity_.isXperiaPlay_)
		{
			setFocusableInTouchMode(true);
		}

		androidTouch_ = new AndroidTouch[ANDROID_TOUCH_SIZE_MAX];
		for (int i = 0; i < ANDROID_TOUCH_SIZE_MAX; ++i)
		{
			androidTouch_[i] = new AndroidTouch();
		}

		// Must come after gameScreenScale_ is set, since the buffer height is derived from it.
		setViewScale();

		tapjoyPointsActivated_ = false;

		// massAudio
		massAudio_ = new MassAudio(activity_);
		massAudio_.initSounds(context, 16);

		// The native view is created before the renderer is installed, so it exists before the GL
		// thread starts calling the renderer.
		nativeCreateView();

		if (Build.MODEL.startsWith("GT-I9100"))
		{
		}
		else if (Build.MODEL.startsWith("GT-I9300"))
		{
		}
		// RGBA 8888 with no depth or stencil. GLSurfaceView requires the config chooser before
		// setRenderer.
		setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		getHolder().setFormat(PixelFormat.RGBA_8888);
		// Puts the surface above the window. With the 8-bit alpha format, transparent pixels show
		// what lies beneath.
		setZOrderOnTop(true);

		mRenderer = new MassRenderer(activity_, this);
		// setRenderer starts the GL thread and may be called only once per view.
		setRenderer(mRenderer);                         // Set the Renderer for drawing on the GLSurfaceView.
		startRendererConstant();
	}

	public void androidDrawVideoTexture()
	{
		mRenderer.androidDrawVideoTexture();
	}

	public void setViewSize(float w, float h)
	{
	}
	
	/**
	 * Sizes the render buffer so its shorter side is 320 * gameScreenScale_ pixels. Width and
	 * height are swapped if needed so width is the long side.
	 */
	public void setViewScale()
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity_.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth_ = dm.widthPixels;
		screenHeight_ = dm.heightPixels;
		
		if (screenHeight_ > screenWidth_)
		{
			float temp = screenHeight_;
			screenHeight_ = screenWidth_;
			screenWidth_ = temp;
		}

		// Example: a 1920x1080 display with gameScreenScale_ 1.5 gives a target of 480. Since 1080
		// >= 480, screenScale_ = 480/1080 ≈ 0.444 and the buffer is 853x480. A screen shorter than
		// the target is left at native size.
		if (screenHeight_ >= (320.0f * gameScreenScale_))
		{
			SurfaceHolder _holder = getHolder();
			screenScale_ = (320.0f * gameScreenScale_) / screenHeight_;
			_holder.setFixedSize((int)(screenWidth_ * screenScale_), (int)(screenHeight_ * screenScale_));
		}
	}

	public void startRendererConstant()
	{
	}
	
	/**
	 * This and the wrappers below forward to activity_, so they need init to have run first.
	 */
	public void androidLaunchLeaderboardsDashboard(String _leaderboardId)
	{
		activity_.androidLaunchLeaderboardsDashboard(_leaderboardId);
	}

	public void androidSetHighScore(String _leaderboardId, long _score, String _scoreText, boolean _silently)
	{
		activity_.androidSetHighScore(_leaderboardId, _score, _scoreText, _silently);
	}

	public void androidLaunchAchievementsDashboard()
	{
		activity_.androidLaunchAchievementsDashboard();
	}

	public void androidUnlockAchievement(String _achievementId, float _percent, boolean _showNotification)
	{
		activity_.androidUnlockAchievement(_achievementId, _percent, _showNotification);
	}

	public void androidCheckResourceFile(String fileName)
    {
        activity_.androidCheckResourceFile(fileName);
    }

	public boolean androidCheckResource (String fileName)
    {
        return activity_.androidCheckResource(fileName);
    }

	public void androidChangeOrientation(int orient)
	{
		activity_.androidChangeOrientation(orient);
	}

	public void androidShowInterstitialAd(String _adId)
	{
		activity_.androidShowInterstitialAd(_adId);
	}

	public boolean androidCanUseHighscores()
	{
		return (activity_.androidCanUseHighscores());
	}

	/**
	 * Always reports that payments are possible and does not ask the activity.
	 */
	public boolean androidCanMakePayments()
	{
		return (true);
	}

	public void androidPurchaseProduct(String product_id)
	{
		activity_.androidPurchaseProduct(product_id);
	}

	public void androidShowLoadingIndicator()
	{
		activity_.androidShowLoadingIndicator();
	}

	public void androidHideLoadingIndicator()
	{
		activity_.androidHideLoadingIndicator();
	}

	public void androidOpenUrl(String url)
	{
		activity_.androidOpenUrl(url);
	}

	public void androidStartPopUp(int _id,
			String popUpTitle, String popUpMessage,
			boolean isCancel, String cancelText,
			boolean isOk, String okText,
			boolean isOkSecond, String okSecondText)
	{
		activity_.androidStartPopUp(_id, popUpTitle, popUpMessage, isCancel, cancelText, isOk, okText, isOkSecond, okSecondText);
	}

	/**
	 * Arguments are stored in fields rather than in the message, because the handler reads them
	 * back when it runs. Calls arriving before that overwrite each other.
	 */
	public void androidServerHttpsConnection(int _id, String connectionType, String postAddressWww, String postMessage)
	{
   		MassAndroidActivity.MASS_LOG("androidServerHttpsConnection");
		MassAndroidActivity.MASS_LOG("connectionType: " + connectionType);
		MassAndroidActivity.MASS_LOG("postAddressWww: " + postAddressWww);
		MassAndroidActivity.MASS_LOG("postMessage: " + postMessage);
   		
	    serverConnectionId_ = _id;
        connectionType_ = connectionType;
        postAddressWww_ = postAddressWww;
        postMessage_ = postMessage;

		Message msg = handler.obtainMessage();
        msg.arg1 = HANDLER_SERVER_HTTPS_CONNECTION;
        handler.sendMessage(msg);
	}

	/**
	 * data is kept by reference in connectionData_ and written whole as the file part. The array
	 * must not be changed until the request body has been sent.
	 */
	public void androidServerHttpsConnectionWithData(int _id, String connectionType, String postAddressWww, String postMessage, String dataName, byte[] data, int dataSize)
	{
   		MassAndroidActivity.MASS_LOG("androidServerHttpsConnection");
		MassAndroidActivity.MASS_LOG("connectionType: " + connectionType);
		MassAndroidActivity.MASS_LOG("postAddressWww: " + postAddressWww);
		MassAndroidActivity.MASS_LOG("postMessage: " + postMessage);
   		
	    serverConnectionId_ = _id;
        connectionType_ = connectionType;
        postAddressWww_ = postAddressWww;
        postMessage_ = postMessage;
        dataName_ = dataName;
        
        connectionData_ = data;
        connectionDataSize_ = 0;
        
		Message msg = handler.obtainMessage();
        msg.arg1 = HANDLER_SERVER_HTTPS_CONNECTION_WITH_DATA;
        handler.sendMessage(msg);
	}

	/**
	 * Joins lines with their line breaks removed: "a\nb" becomes "ab". Bytes are decoded with the
	 * platform default charset.
	 */
	public static String fromStream(InputStream in) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder out = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null)
		{
			out.append(line);
		}
		return out.toString();
	}
	
	/**
	 * Reads in 1024-byte chunks until end of stream. For example, a 2500-byte body takes reads of
	 * 1024, 1024 and 452.
	 */
	private byte[] readFully(InputStream inputStream) throws IOException
	{
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    byte[] buffer = new byte[1024];
	    int length = 0;
	    while ((length = inputStream.read(buffer)) != -1)
	    {
	        baos.write(buffer, 0, length);
	    }
	    return baos.toByteArray();
	}
	
	/**
	 * Returns null when decoding fails or an exception is thrown, so callers must check before
	 * using the result.
	 */
	public Bitmap androidBitmapLoad(byte[] data, int dataSize)
	{
		Bitmap bmp = null;

		try
		{
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    	baos.write(data, 0, dataSize);
	    	// Append a JPEG end-of-image marker
	    	baos.write(new byte[]{ (byte) 0xFF, (byte) 0xD9 });

	    	// Decodes dataSize + 2 bytes, so the two bytes appended above are included.
	    	bmp = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, dataSize + 2);
		}
		catch (Exception e)
		{
	   		MassAndroidActivity.MASS_LOG("androidBitmapLoadException: " + e.toString());
		}

		return(bmp);
	}

	public int  androidBitmapGetWidth(Bitmap bmp)
	{
		return(bmp.getWidth());
	}

	public int	androidBitmapGetHeight(Bitmap bmp)
	{
		return(bmp.getHeight());
	}

	/**
	 * Returns w*h ARGB ints in row-major order with stride w. For a 4x3 bitmap the array holds 12
	 * ints, and pixel (x, y) is at index y*4 + x.
	 */
	public int[] androidBitmapGetPixels(Bitmap bmp)
	{
		int w = bmp.getWidth();
		int h = bmp.getHeight();

		int pixels[] = new int[w * h];

		bmp.getPixels(pixels, 0, w, 0, 0, w, h);

		return(pixels);
	}

	public void	androidBitmapClose(Bitmap bmp)
	{
		// After recycle the bitmap's pixels are freed, so any later call on it fails.
		bmp.recycle();
	}

	public void androidShowSoftwareKeyboard(int _limit, boolean _autocapitalization, boolean _autocorrection, boolean _noReturnOnEmpty, int _keyboard, int _returnKey, boolean _password)
	{
		MassAndroidActivity.MASS_LOG("androidShowSoftwareKeyboard");

		// Clearing isFinished_ makes androidSoftwareKeyboardGetText return the saved previous text
		// until editing ends.
		activity_.editText_.isFinished_ = false;

		// On every showing after the first, the current text is saved as the previous value before
		// the keyboard opens.
		if (activity_.editText_.showCounter_ > 0)
		{
			activity_.editText_.appStringPrevious_ = activity_.editText_.appString_;
		}
		activity_.androidShowSoftwareKeyboard(_limit, _autocapitalization, _autocorrection, _noReturnOnEmpty, _keyboard, _returnKey, _password);
	}

	public void androidHideSoftwareKeyboard()
	{
		MassAndroidActivity.MASS_LOG("androidHideSoftwareKeyboard");
		activity_.androidHideSoftwareKeyboard();
	}

	public void androidSoftwareKeyboardSetBounds(float _originX, float _originY, float _sizeX, float _sizeY, float _scale)
	{
		activity_.androidSoftwareKeyboardSetBounds(_originX, _originY, _sizeX, _sizeY, _scale);
	}

	/**
	 * While editing is still under way, returns the text from before this session instead of the
	 * partial input. Returns "" if there is no edit field.
	 */
	public String	androidSoftwareKeyboardGetText()
	{
		if (activity_.editText_ != null)
		{
			if (activity_.editText_.isFinished_ == true)
			{
				return(activity_.editText_.appString_);
			}
			else
			{
				return(activity_.editText_.appStringPrevious_);
			}
		}

		return("");
	}

	public void	androidSoftwareKeyboardSetText(String _text)
	{
		activity_.androidSoftwareKeyboardSetText(_text);
	}

	/**
	 * With no edit field this counts as finished, so a caller polling for completion does not
	 * wait.
	 */
	public boolean	androidSoftwareKeyboardIsFinished()
	{
		if (activity_.editText_ != null)
		{
			return(activity_.editText_.isFinished_);
		}

		return(true);
	}

	public void		androidFacebookInit()
	{
		activity_.androidFacebookInit();
	}

	public void		androidFacebookLogin()
	{
		activity_.androidFacebookLogin();
	}

	public boolean	androidFacebookIsLoggedIn()
	{
		return(activity_.androidFacebookIsLoggedIn());
	}

	public void		androidFacebookGetProfile()
	{
		activity_.androidFacebookGetProfileThread();
	}

	public void		androidFacebookLogout()
	{
		activity_.androidFacebookLogout();
	}

	public String	androidFacebookGetAccessToken()
	{
		return(activity_.androidFacebookGetAccessToken());
	}

	public void		androidFacebookPostMessageOnWall(String _messageTitle, String _description, String _message, String _iconUrl, String _linkUrl)
	{
		activity_.androidFacebookPostMessageOnWall(_messageTitle, _description, _message, _iconUrl, _linkUrl);
	}

	/**
	 * Falls back in order: Build.SERIAL, then ANDROID_ID, then the telephony device id. It moves
	 * to the next source when the value is null or "unknown", or when ANDROID_ID equals one fixed
	 * value. The result is never null; "" means no source gave an id.
	 */
	public String	getDeviceId()
	{
		String			_deviceId			= null;

		try
		{
			_deviceId			= Build.SERIAL;
		}
		catch (Exception e)
		{
		}

		if ((_deviceId == null) || (_deviceId.equalsIgnoreCase("unknown")))
		{
			_deviceId = Settings.Secure.getString(activity_.getContentResolver(), Settings.Secure.ANDROID_ID);
			
			if ((_deviceId == null) || (_deviceId.equalsIgnoreCase("9774d56d682e549c")))
			{
				TelephonyManager	telephonyManager = (TelephonyManager)activity_.getSystemService(Context.TELEPHONY_SERVICE);

				// getSystemService can return null on devices without telephony, which leaves
				// _deviceId null here.
				if (telephonyManager != null)
				{
					_deviceId = telephonyManager.getDeviceId();
				}
			}
		}

		if (_deviceId == null)
		{
			_deviceId = "";
		}

		return (_deviceId);
	}

	/**
	 * Matches _infoType case-insensitively. Unknown types, and sources that return null, give "".
	 */
	public String androidGetDeviceInfo(String _infoType)
	{
		String		_info = "";
		
		if (_infoType.equalsIgnoreCase("VENDOR"))
		{
			_info = Build.MANUFACTURER;
		}
		else if (_infoType.equalsIgnoreCase("MODEL"))
		{
			_info = Build.MODEL;
		}
		else if (_infoType.equalsIgnoreCase("OS_TYPE"))
		{
			_info =  MassAndroidActivity.osType_;
		}
		else if (_infoType.equalsIgnoreCase("OS_VERSION"))
		{
			_info = "" + Build.VERSION.SDK_INT;
		}
		else if (_infoType.equalsIgnoreCase("COUNTRY_CODE"))
		{
			_info = Locale.getDefault().getCountry();
		}
		else if (_infoType.equalsIgnoreCase("TIME_ZONE"))
		{
			// Current UTC offset in seconds, daylight saving included. For example, UTC+2 is
			// 7200000 ms, reported as "7200".
			_info = "" + (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
		}
		else if (_infoType.equalsIgnoreCase("DEVICE_ID1"))
		{
			_info = getDeviceId();
		}
		else if (_infoType.equalsIgnoreCase("DEVICE_ID2"))
		{
			_info = getDeviceId();
		}
		else if (_infoType.equalsIgnoreCase("PUSH_TOKEN"))
		{
			_info = MassAndroidActivity.pushNotificationToken_;
		}
		
		if (_info == null)
		{
			_info = "";
		}
		
		return (_info);
	}
	
	public String androidGetProductData(String _productId, String _productDataType)
	{
		return (activity_.androidGetProductData(_productId, _productDataType));
	}
	
	void androidAdSystemInit(int _adSystemId)
	{
		activity_.androidAdSystemInit(_adSystemId);
	}
	
	void androidAdSystemShutdown(int _adSystemId)
	{
		activity_.androidAdSystemShutdown(_adSystemId);
	}
	
	void androidAdSystemLoadFullScreenAd(int _adSystemId, int _adType)
	{
		activity_.androidAdSystemLoadFullScreenAd(_adSystemId, _adType);
	}

	void androidAdSystemShowFullScreenAd(int _adSystemId, int _adType)
	{
		activity_.androidAdSystemShowFullScreenAd(_adSystemId, _adType);
	}
		
	void androidAdSystemHideFullScreenAd(int _adSystemId)
	{
		activity_.androidAdSystemHideFullScreenAd(_adSystemId);
	}
		
	/**
	 * The download itself starts on the handler's thread; state changes go to the native side
	 * through nativeReceiveFileDownloadState.
	 */
	void androidStartFileDownload(String _fileWww, String _fileName)
	{
		Bundle				_fileDownloadBundle = new Bundle();

		_fileDownloadBundle.putString("_fileWWW", _fileWww);
		_fileDownloadBundle.putString("_fileName", _fileName);

		Message 			msg = handler.obtainMessage();
		msg.arg1 = HANDLER_SERVER_DOWNLOAD_DATA;
		msg.setData(_fileDownloadBundle);
		handler.sendMessage(msg);
	}
	
	public void androidFlurryLogEvent(String _key)
	{
		activity_.androidFlurryLogEvent(_key);
	}
	
	public void androidTapjoyActionComplete(String _key)
	{
		activity_.androidTapjoyActionComplete(_key);
	}

	public void androidFreeCoinsInit(String _key)
	{
		activity_.androidFreeCoinsInit(_key);
	}

	public void androidFreeCoinsStart()
	{
		activity_.androidFreeCoinsStart();
	}

	public void popUpButton(int _popUpId, int _buttonId)
	{
		nativePopUpButton(_popUpId, _buttonId);
	}

	/**
	 * synchronized so accelerometer input and touch input reach the native side one at a time,
	 * holding this view's lock.
	 */
	public synchronized void accelerate(float x, float y, float z)
	{
		nativeAccelerate(x, y, z);
	}

	/**
	 * Handles keys only when isXperiaPlay_ is set. Otherwise it returns false so the platform
	 * handles them.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean	returnValue = false;

		if (activity_.isXperiaPlay_)
		{
			// Key codes outside 0..KEY_CODE_MAX-1 are ignored, because isKeyPressed has only that
			// many entries.
			if ((keyCode >= 0) && (keyCode < KEY_CODE_MAX))
			{
				// Auto-repeat down events are dropped until onKeyUp clears the flag, so the native
				// side sees one down per press. Repeats return false.
				if (isKeyPressed[keyCode] == false)
				{
					isKeyPressed[keyCode] = true;
					
					switch (keyCode)
					{
						case KeyEvent.KEYCODE_BACK:
						{
							// Back with Alt sends a native key. Plain Back is consumed here and
							// handled on key up.
							if (event.isAltPressed())
							{
								nativeKeyDown(79);	// 'O'
							}
							returnValue = true;
							
							break;
						}

						case KeyEvent.KEYCODE_DPAD_UP:
						{
							nativeKeyDown(38);	// up
							returnValue = true;
							
							break;
						}

						case KeyEvent.KEYCODE_DPAD_DOWN:
						{
							nativeKeyDown(40);	// down
							returnValue = true;
							
							break;
						}

						case KeyEvent.KEYCODE_DPAD_LEFT:
						{
							nativeKeyDown(37);	// left
							returnValue = true;
							
							break;
						}

						case KeyEvent.KEYCODE_DPAD_RIGHT:
						{
							nativeKeyDown(39);	// right
							returnValue = true;
							
							break;
						}

						case KeyEvent.KEYCODE_DPAD_CENTER:
						{
							nativeKeyDown(13);	// enter
							returnValue = true;
							
							break;
						}

						case KeyEvent.KEYCODE_BUTTON_X:
						{
							nativeKeyDown(88);	// 'X'
							returnValue = true;
							
							break;
						}

						case KeyEvent.KEYCODE_BUTTON_Y:
						{
							nativeKeyDown(89);	// 'Y'
							returnValue = true;
							
							break;
						}

						case KeyEvent.KEYCODE_BUTTON_L1:
						{
							nativeKeyDown(122);	// F11
							returnValue = true;
							
							break;
						}

						case KeyEvent.KEYCODE_BUTTON_R1:
						{
							nativeKeyDown(123);	// F12
							returnValue = true;
							
							break;
						}

						case KeyEvent.KEYCODE_BUTTON_START:
						{
							nativeKeyDown(8);	// backspace
							returnValue = true;
							
							break;
						}

						case KeyEvent.KEYCODE_BUTTON_SELECT:
						{
							nativeKeyDown(16);	// shift
							returnValue = true;
							
							break;
						}

						// Unmapped keys still set their isKeyPressed flag, but return false so the
						// platform can use them.
						default:
						{
							break;
						}
					}
				}
			}
		}

		return(returnValue);
    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean	returnValue = false;

		if (activity_.isXperiaPlay_)
		{
			if ((keyCode >= 0) && (keyCode < KEY_CODE_MAX))
			{
				// Cleared for every key in range, mapped or not, so the next onKeyDown for it
				// passes the repeat check.
				isKeyPressed[keyCode] = false;

				switch (keyCode)
				{
					case KeyEvent.KEYCODE_BACK:
					{
						// Plain Back goes to the activity's back handling on release, not on
						// press.
						if (!event.isAltPressed())
						{
							activity_.onBackPressed();
						}
						else
						{
							nativeKeyUp(79);	// 'O'
						}
						returnValue = true;
						
						break;
					}

					case KeyEvent.KEYCODE_DPAD_UP:
					{
						nativeKeyUp(38);	// up
						returnValue = true;
						
						break;
					}

					case KeyEvent.KEYCODE_DPAD_DOWN:
					{
						nativeKeyUp(40);	// down
						returnValue = true;
						
						break;
					}

					case KeyEvent.KEYCODE_DPAD_LEFT:
					{
						nativeKeyUp(37);	// left
						returnValue = true;
						
						break;
					}

					case KeyEvent.KEYCODE_DPAD_RIGHT:
					{
						nativeKeyUp(39);	// right
						returnValue = true;
						
						break;
					}

					case KeyEvent.KEYCODE_DPAD_CENTER:
					{
						nativeKeyUp(13);	// enter
						returnValue = true;
						
						break;
					}

					case KeyEvent.KEYCODE_BUTTON_X:
					{
						nativeKeyUp(88);	// 'X'
						returnValue = true;
						
						break;
					}

					case KeyEvent.KEYCODE_BUTTON_Y:
					{
						nativeKeyUp(89);	// 'Y'
						returnValue = true;
						
						break;
					}

					case KeyEvent.KEYCODE_BUTTON_L1:
					{
						nativeKeyUp(122);	// F11
						returnValue = true;
						
						break;
					}

					case KeyEvent.KEYCODE_BUTTON_R1:
					{
						nativeKeyUp(123);	// F12
						returnValue = true;
						
						break;
					}

					case KeyEvent.KEYCODE_BUTTON_START:
					{
						nativeKeyUp(8);	// backspace
						returnValue = true;
						
						break;
					}

					case KeyEvent.KEYCODE_BUTTON_SELECT:
					{
						nativeKeyUp(16);	// shift
						returnValue = true;
						
						break;
					}

					default:
					{
						break;
					}
				}
			}
		}

		return(returnValue);
	}

	/**
	 * Turns raw pointer events into a consistent begin, move, end or cancel sequence per slot,
	 * adding the missing begins and cancels. Coordinates are scaled into render-buffer pixels, and
	 * events that change neither state nor position are dropped.
	 */
	public synchronized void	setTouch(int _id, AndroidTouchState _state, float _x, float _y)
	{
		float px;
		float py;

		// Pointer ids outside the slot range are ignored completely, and active_ is not set for
		// them.
		if ((_id < 0) || (_id >= ANDROID_TOUCH_SIZE_MAX))
		{
			return;
		}

		px = _x * screenScale_;
		py = _y * screenScale_;
		
		switch (_state)
		{
			case DOWN:
			{
				// A repeated DOWN at the same place is ignored. A DOWN at a new place on a slot
				// already in use first cancels the old touch at its stored position, then begins
				// the new one.
				if ((androidTouch_[_id].state_ != AndroidTouchState.DOWN) || (androidTouch_[_id].x_ != px) || (androidTouch_[_id].y_ != py))
				{
					if (androidTouch_[_id].state_ != AndroidTouchState.NONE)
					{
						nativeTouchCancelled(_id, androidTouch_[_id].x_, androidTouch_[_id].y_);
					}
					
					androidTouch_[_id].state_				= _state;
					androidTouch_[_id].x_					= px;
					androidTouch_[_id].y_					= py;
					androidTouch_[_id].counter_				= System.currentTimeMillis();

					nativeTouchBegun(_id, androidTouch_[_id].x_, androidTouch_[_id].y_);					
				}
				
				break;
			}

			case MOVE:
			{				
				// Moves that change nothing are skipped. A move on an idle slot is first reported
				// as a begin at the new position.
				if ((androidTouch_[_id].state_ != AndroidTouchState.MOVE) || (androidTouch_[_id].x_ != px) || (androidTouch_[_id].y_ != py))
				{
					if ((androidTouch_[_id].state_ != AndroidTouchState.DOWN) && (androidTouch_[_id].state_ != AndroidTouchState.MOVE))
					{
						nativeTouchBegun(_id, px, py);
						androidTouch_[_id].counter_	= System.currentTimeMillis();
					}
					
					androidTouch_[_id].state_ = _state;

					// Both branches store the position and report the move the same way.
					if (activity_.isXperiaPlay_ )
					{
						{
							androidTouch_[_id].x_ = px;
							androidTouch_[_id].y_ = py;
							nativeTouchMoved(_id, androidTouch_[_id].x_, androidTouch_[_id].y_);					
						}
					}
					else
					{
						androidTouch_[_id].x_ = px;
						androidTouch_[_id].y_ = py;
						nativeTouchMoved(_id, androidTouch_[_id].x_, androidTouch_[_id].y_);					
					}
				}
				
				break;
			}

			case UP:
			{
				// On a slot still DOWN or MOVE, the end is reported at the last stored position,
				// not the UP coordinates. An UP on an idle slot at its old position is ignored. At
				// a new position it is reported as a begin followed by an end.
				if ((androidTouch_[_id].state_ != AndroidTouchState.NONE) || (androidTouch_[_id].x_ != px) || (androidTouch_[_id].y_ != py))
				{
					if ((androidTouch_[_id].state_ != AndroidTouchState.DOWN) && (androidTouch_[_id].state_ != AndroidTouchState.MOVE))
					{
						nativeTouchBegun(_id, px, py);
						androidTouch_[_id].counter_	= System.currentTimeMillis();
						androidTouch_[_id].x_ = px;
						androidTouch_[_id].y_ = py;
					}
					
					androidTouch_[_id].state_ = AndroidTouchState.NONE;

					nativeTouchEnded(_id, androidTouch_[_id].x_, androidTouch_[_id].y_);					
				}
				
				break;
			}

			case CANCEL:
			{
				// Follows the same rules as UP but ends with a cancel. The slot returns to NONE
				// either way.
				if ((androidTouch_[_id].state_ != AndroidTouchState.NONE) || (androidTouch_[_id].x_ != px) || (androidTouch_[_id].y_ != py))
				{
					if ((androidTouch_[_id].state_ != AndroidTouchState.DOWN) && (androidTouch_[_id].state_ != AndroidTouchState.MOVE))
					{
						nativeTouchBegun(_id, px, py);
						androidTouch_[_id].counter_	= System.currentTimeMillis();
						androidTouch_[_id].x_ = px;
						androidTouch_[_id].y_ = py;
					}

					androidTouch_[_id].state_ = AndroidTouchState.NONE;
					
					nativeTouchCancelled(_id, androidTouch_[_id].x_, androidTouch_[_id].y_);					
				}
				
				break;
			}
			
			default:
			{
				break;
			}
		}
		
		// Set even when the event was dropped as unchanged, so a slot counts as active whenever
		// its pointer appeared in the latest event.
		androidTouch_[_id].active_ = true;
	}

	@Override
    public boolean onTouchEvent(MotionEvent event)
	{
		int id;
		int pid;
		int	nPointers;
		int action;
		int	index;

        nPointers = event.getPointerCount();
        action = event.getAction();

        // Clears every slot first, so after dispatch active_ is true only for pointers in this
        // event.
        for (id = 0; id < ANDROID_TOUCH_SIZE_MAX; ++id)
		{
        	androidTouch_[id].active_ = false;
		}
        
        switch (action & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
            {
            	// The pointer index is taken from the action bits. For a plain ACTION_DOWN those
            	// bits are zero, so index 0 is used.
            	index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

            	pid = event.getPointerId(index);
    			setTouch(pid, AndroidTouchState.DOWN, event.getX(index), event.getY(index));
                
            	break;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
            {
            	index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

            	pid = event.getPointerId(index);
    			setTouch(pid, AndroidTouchState.DOWN, event.getX(index), event.getY(index));
                
            	break;
            }
            
            case MotionEvent.ACTION_MOVE:
            {
            	// A move event carries every pointer that is down, so each one is passed on.
            	for (index = 0; index < nPointers; ++index)
                {
                    id = event.getPointerId(index);
                    setTouch(id, AndroidTouchState.MOVE, event.getX(index), event.getY(index));
                }
            	break;
            }

            case MotionEvent.ACTION_UP :
            {
            	index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

            	pid = event.getPointerId(index);
    			setTouch(pid, AndroidTouchState.UP, event.getX(index), event.getY(index));
                
            	break;
            }

            case MotionEvent.ACTION_POINTER_UP :
            {
            	index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

            	pid = event.getPointerId(index);
    			setTouch(pid, AndroidTouchState.UP, event.getX(index), event.getY(index));
                
            	break;
            }

            // Every pointer still down is cancelled.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            {
            	for (index = 0; index < nPointers; ++index)
                {
                	pid = event.getPointerId(index);
                	setTouch(pid, AndroidTouchState.CANCEL, event.getX(index), event.getY(index));
                }
            	break;
            }
            
            default:
            {
                break;
            }
        }
        
		// Always consumes the event so that later events of the same gesture keep arriving.
		return true;
    }

	@Override
	public void	onPause()
	{
		// After onDestroy, mRenderer is null and pausing does nothing at all, including the
		// GLSurfaceView pause.
		if (mRenderer != null)
		{
			super.onPause();
			
	    	mRenderer.onPause();
	    	
			if (massAudio_ != null)
	    	{
	    		massAudio_.onAppPause();
	    	}

			isRendererActive_ = false;
		}
	}

	@Override
	public void	onResume()
	{
		// A null renderer means onDestroy has run, so the renderer and audio are rebuilt instead
		// of resumed. A view takes setRenderer only once: its GL thread keeps drawing with the
		// renderer given in init and is resumed.
		if (mRenderer == null)
		{
			mRenderer = new MassRenderer(activity_, this);
			super.onResume();
			startRendererConstant();

			if (massAudio_ == null)
			{
				massAudio_ = new MassAudio(activity_);
				massAudio_.initSounds(activity_, 16);
			}
		}
		else
		{
			super.onResume();
	    	
			mRenderer.onResume();

	    	if (massAudio_ != null)
	    	{
	    		massAudio_.onAppUnpause();
	    	}
	    	
	    	isRendererActive_ = true;
		}
	}

	/**
	 * Marks the activity unfocused and tells the renderer, without pausing the GL thread.
	 */
	public void	onPauseFocus()
	{
		if (mRenderer != null)
		{
			activity_.isFocused_ = false;
	    	mRenderer.onPauseFocus();
		}
	}

	public void	onResumeFocus()
	{
		if (mRenderer != null)
		{
			// If the activity was fully paused, regaining focus runs the full resume path;
			// otherwise only the renderer's focus handler runs.
			if (activity_.isPaused_)
			{
				onResume();
			}
			else
			{
		    	mRenderer.onResumeFocus();
			}

			activity_.isFocused_ = true;
		}
	}

	/**
	 * Order matters: the renderer is paused before audio cleanup and renderer teardown. Nulling
	 * both fields makes the pause and focus methods no-ops, and makes onResume build them again.
	 */
	public void	onDestroy()
	{
		mRenderer.onPause();
		massAudio_.cleanup();
		mRenderer.onDestroy();
		mRenderer = null;
		massAudio_ = null;
    }

	public void renderFrame()
	{
		requestRender();		
	}

	public native void	nativeShowAdIntersitital();

	public native void	nativeShowTapjoyFeaturedApp();

	/**
	 * The synchronized natives lock this view, the same lock as setTouch and accelerate, so calls
	 * from the UI, GL and task threads do not overlap.
	 */
	private synchronized native void	nativeCreateView();
	private native void	nativePopUpButton(int _popUpId, int _buttonId);
	private synchronized native void	nativeKeyDown(int keyCode);
	private synchronized native void	nativeKeyUp(int keyCode);
	private synchronized native void	nativeTouchBegun(int id, float x, float y);
	private synchronized native void	nativeTouchCancelled(int id, float x, float y);
	private synchronized native void	nativeTouchEnded(int id, float x, float y);
	private synchronized native void	nativeTouchMoved(int id, float x, float y);
	private synchronized native void	nativeAccelerate(float x, float y, float z);
	private synchronized native void	nativeReceiveServerConnectionFinish(int connectionId);
	private synchronized native void	nativeReceiveServerData(int connectionId, String data);
	private synchronized native void	nativeReceiveServerBinaryData(int connectionId, byte[] data, int dataSize);
	private synchronized native void	nativeReceiveServerError(int connectionId, int code, String error);
	public synchronized native void	nativeReceiveFileDownloadState(int state);
	public synchronized native void	nativeReceiveFacebookData(int id, String data);
	public synchronized native void	nativeReceiveFacebookError(int id, String error);
	public synchronized native boolean	nativeIsGreyStripeActive();

    private native boolean nativeAddTapjoyPoints(int points);
    private native void	nativeDestroyApp();

    public synchronized native void    nativeAddFreeCoins(int _amount);

	public native void	nativeClosePurchase(String _name, String _price, String _transactionType);
	public native void	nativeCancelPurchase(String _name);
	public native void	nativeInformOfFailedPurchase(String _name);

	private class	ServerHttpsConnectionTask extends AsyncTask<String, Void, InputStream> {
	    /**
	     * params are [method, url, body]. The full response is read into memory on the worker
	     * thread, and null is returned on any failure, including a status other than 200.
	     */
	    protected InputStream doInBackground(String... params) {
	    	InputStream _inputStream			= null;

	    	try
	    	{
	    		// This is a process-wide system property, so it disables HTTP keep-alive for every
	    		// connection in the app, not just this one.
	    		System.setProperty("http.keepAlive", "false");

    			URL url = new URL(params[1]);

    			HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
    			conn.setRequestProperty("connection", "close");
    			conn.setReadTimeout(10000 /* milliseconds */);
    			conn.setConnectTimeout(15000 /* milliseconds */);
    			conn.setRequestMethod(params[0]);
    			conn.setDoInput(true);
            	conn.setDoOutput(true);

    			// The form body is written only when non-empty. The request still has output
    			// enabled.
    			if (params[2].length() > 0)
                {
                    conn.setRequestProperty("Content-Transfer-Encoding", "8bit");
                    conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                    conn.setRequestProperty("Content-Length", "" + params[2].length());
                    OutputStream os = conn.getOutputStream();
			 		os.write(params[2].getBytes("UTF8"));
                }

				conn.connect();
				// Anything but 200 is treated as failure: the error body is logged, then the throw
				// makes this return null.
				if(conn.getResponseCode() != 200)
                {
					MassAndroidActivity.MASS_LOG("response code " + conn.getResponseCode());
                    //getting error message
                    String message = fromStream(conn.getErrorStream());

                    MassAndroidActivity.MASS_LOG(message);
                    throw new Exception("Failed to connect");
                }

                // A URL ending in ".yaml" is always treated as text/yaml, whatever the server
                // sends. Otherwise the response Content-Type decides how onPostExecute delivers
                // the body.
                if(params[1].endsWith(".yaml"))
          	    {
              	    connectionMimeType_ = "text/yaml";
          	    }
                else
          	    {
              	    connectionMimeType_ = conn.getContentType();
          	    }
                _inputStream = new ByteArrayInputStream(readFully(conn.getInputStream()));
	    	}
	    	catch (Exception ex)
	    	{
	    		_inputStream = null;
	      		MassAndroidActivity.MASS_LOG(" doInBackground: " + ex.toString());
	    	}

	        return (_inputStream);
	    }

	    /**
	     * Runs on the thread that started the task. A null stream sends error -10 and then finish.
	     * Otherwise it sends text or binary data, then finish, so finish is always the last
	     * callback.
	     */
	    protected void onPostExecute(InputStream _inputStream) {

	    	if (_inputStream == null)
	    	{
		   		MassAndroidActivity.MASS_LOG("_inputStream is null");
	    		nativeReceiveServerError(serverConnectionId_, -10, "NO NETWORK CONNECTION");
	    		nativeReceiveServerConnectionFinish(serverConnectionId_);
	    	}
	    	else
	    	{
	    		MassAndroidActivity.MASS_LOG("connectionMimeType_: " + connectionMimeType_);
	    		
	    		byte[] resultBytes = null;
	    		String resultString = null;

	    		// The body was read off the UI thread in doInBackground, so this reads it from memory.
	    		try
	    		{
	       			// If this read fails, resultBytes stays null, so only the finish callback is
	       			// sent.
	       			resultBytes = readFully(_inputStream);
	    	    }
	    	    catch (Exception e)
	    	    {
	    	    }

	    	    if (resultBytes != null)
	    	    {
	    	    	// These text types are passed on as a String decoded with the platform default
	    	    	// charset. Any other type, including a null type, goes through unchanged as
	    	    	// bytes.
	    	    	if ((connectionMimeType_ != null) && (connectionMimeType_.contains("text/yaml") || connectionMimeType_.contains("text/plain") || connectionMimeType_.contains("text/html")))
	    	    	{
	    	    		resultString = new String(resultBytes);

	    	    		MassAndroidActivity.MASS_LOG(resultString);
	    	    		nativeReceiveServerData(serverConnectionId_, resultString);
	    	    	}
	    	    	else
	    	    	{
	    	    		nativeReceiveServerBinaryData(serverConnectionId_, resultBytes, resultBytes.length);
	    	    	}
	    	    }

	    		nativeReceiveServerConnectionFinish(serverConnectionId_);
	    	}
	    }
	}

	/**
	 * Uses the same parameters, timeouts and result handling as the HTTPS task, with
	 * HttpURLConnection for non-https addresses. It inherits onPostExecute.
	 */
	private class ServerHttpConnectionTask extends ServerHttpsConnectionTask
	{
	    
		protected InputStream doInBackground(String... params)
		{
	        InputStream _inputStream	= null;

	        try
	        {
            	//not ssl
            	String connectionType = params[0];
                String postAddressWww = params[1];
                String postMessage = params[2];

                System.setProperty("http.keepAlive", "false");
	        	URL url = new URL(postAddressWww);
	                
		        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		        conn.setRequestProperty("connection", "close");
		        conn.setReadTimeout(10000 /* milliseconds */);
		        conn.setConnectTimeout(15000 /* milliseconds */);
		        conn.setRequestMethod(connectionType);
		        conn.setDoInput(true);

                // Output is enabled only when there is a body. Without one, the request goes out
                // without a request body.
                if (postMessage.length() > 0)
                {
                    conn.setDoOutput(true);
                    
                    conn.setRequestProperty("Content-Transfer-Encoding", "8bit");
                    conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                    byte[] messageBytes = postMessage.getBytes("UTF8");
                    conn.setRequestProperty("Content-Length", "" + postMessage.length());
                    OutputStream os = conn.getOutputStream();
	 				os.write(messageBytes);
                }
                else
                {
                	conn.setDoOutput(false);
                }

            	conn.connect();
			  	if(conn.getResponseCode() != 200)
          		{
			  		MassAndroidActivity.MASS_LOG("response code " + conn.getResponseCode());
                  	//getting error message
                  	String message = fromStream(conn.getErrorStream());
                  		
                  	MassAndroidActivity.MASS_LOG(message);
                  	throw new Exception("Failed to connect");
          		}

          		if(postAddressWww.endsWith(".yaml"))
          		{
                	connectionMimeType_ = "text/yaml";
          		}
          		else
          		{
                	connectionMimeType_ = conn.getContentType();
          		}
          		_inputStream = new ByteArrayInputStream(readFully(conn.getInputStream()));
	        }
	    	catch (Exception ex)
	    	{
	    		_inputStream = null;
	      		MassAndroidActivity.MASS_LOG(" doInBackground: " + ex.toString());
	    	}

	        return (_inputStream);
	    }

	}
	/**
	 * Sends params [method, url, form, fileField] as multipart/form-data. Each "key=value" pair in
	 * the form string becomes a text part, and connectionData_ becomes a binary file part when
	 * fileField is non-empty.
	 */
	private class	ServerHttpsConnectionTaskWithData extends ServerHttpsConnectionTask
	{

		@Override
	    protected InputStream doInBackground(String... params)
	    {
	    	InputStream _inputStream			= null;

	    	try
	    	{
	    		System.setProperty("http.keepAlive", "false");

	        	URL url = new URL(params[1]);
            	HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();

    	        conn.setRequestProperty("connection", "close");
    	        conn.setReadTimeout(10000 /* milliseconds */);
    	        conn.setConnectTimeout(15000 /* milliseconds */);
    	        conn.setRequestMethod(params[0]);
    	        conn.setDoInput(true);
    	        conn.setDoOutput(true);
    	        
    	        // Fixed boundary marker. Every part and the closing delimiter use it.
    	        String stringBoundary = "0194784892923";
    	        
   	 			byte[] nextLineData = "\r\n".getBytes("UTF8");
   	 			byte[] boundaryData = ("--" + stringBoundary).getBytes("UTF8");
   	 			byte[] closingDashesData = "--".getBytes("UTF8");

   	 			String contentType = "multipart/form-data; boundary=" + stringBoundary;

   	 			conn.setRequestProperty("Content-Type", contentType);

   	 			OutputStream outputStream = conn.getOutputStream();
   	 			// The body opens with CRLF, then the first boundary line, then CRLF.
   	 			outputStream.write(nextLineData);
   	 			outputStream.write(boundaryData);
   	 			outputStream.write(nextLineData);

   	 			if (params[2].length() > 0)
   	 			{
   	 				// Example: "a=1&b=x=y" gives a="1" and b="x=y", because the split limit is 2.
   	 				// A pair with no '=' throws inside the try, which makes the request fail. A
   	 				// repeated key keeps its last value.
   	 				String[]			paramsArray = params[2].split("&");
   	 				
   	 				Map<String,String>	paramsDict = new HashMap<String, String>();
   	 				
   	 				for (String pair : paramsArray)
   	 				{
   	 					String[] keyValue = pair.split("=", 2);
   	 					paramsDict.put(keyValue[0], keyValue[1]);
   	 				}

	                    // Parts are written in HashMap iteration order, which need not match the
	                    // order in the form string.
	                    for (String key : paramsDict.keySet())
   	 			    {
   	 			    	String value = paramsDict.get(key);

		   	 			MassAndroidActivity.MASS_LOG("key: " + key + " value: " + value);
		   	 			
	                	// Each text part is its header, a blank line, the value, CRLF, then the
	                	// boundary and CRLF that open the next part.
	                	outputStream.write(("Content-Disposition: form-data; name=\"" + key + "\"").getBytes("UTF8"));
				 	 	outputStream.write(nextLineData);
				 	 	outputStream.write(nextLineData);
				 	 	outputStream.write(value.getBytes("UTF8"));
				 	 	outputStream.write(nextLineData);
   		 	 			outputStream.write(boundaryData);
   		 	 			outputStream.write(nextLineData);
   	 			    }
   	 			}
                
   	 			if (params[3].length() > 0)
   	 			{
			 	 	// fileField is used as both the field name and the filename.
			 	 	outputStream.write(("Content-Disposition: form-data; name=\"" + params[3] + "\"; filename=\"" + params[3] + "\"").getBytes("UTF8"));
			 	 	outputStream.write(nextLineData);
			 	 	outputStream.write("Content-Type: application/octet-stream".getBytes("UTF8"));
			 	 	outputStream.write(nextLineData);
			 	 	outputStream.write("Content-Transfer-Encoding: binary".getBytes("UTF8"));
			 	 	outputStream.write(nextLineData);

			 	 	outputStream.write(nextLineData);
			 	 	
			 	 	outputStream.write(connectionData_);
			 	 	outputStream.write(nextLineData);

			 	 	// The boundary followed by "--" closes the multipart body.
			 	 	outputStream.write(boundaryData);
			 	 	outputStream.write(closingDashesData);			 	 	
   	 			}

				conn.connect();
				// Only 200 counts as success. Other codes throw without logging the error body, so
				// onPostExecute reports error -10.
				if (conn.getResponseCode() == 200)
                {
					
			  		if (params[1].endsWith(".yaml"))
			  		{
                    	connectionMimeType_ = "text/yaml";
			  		}
			  		else
			  		{
                    	connectionMimeType_ = conn.getContentType();
			  		}
			  		_inputStream = new ByteArrayInputStream(readFully(conn.getInputStream()));
				}
                else
                {
                    throw (new Exception("Failed to connect"));
                }
	    	}
	    	catch (Exception ex)
	    	{
	    		_inputStream = null;
	      		MassAndroidActivity.MASS_LOG(" doInBackground: " + ex.toString());
	    	}

	        return (_inputStream);
	    }
	}
}
