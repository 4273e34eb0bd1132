/*
 * Carries audio and video between a native engine and Android. A looping theme track plays through
 * one wrapped MediaPlayer that reads a byte range of a packed ".mp" file. Short sounds go into a
 * SoundPool; each sound's length is first measured with a temporary MediaPlayer, and each playing
 * stream gets a MassStream that keeps time in software. Movie requests are posted as Handler
 * messages, so view and player setup run on the handler's thread, and state changes go back to
 * native code. initSounds must run before any theme or sound call, and cleanup releases what it
 * created.
 */
package com.fenvono.framework;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.fenvono.drawSlasher.R;

import java.io.FileInputStream;
import java.util.HashMap;

public class MassAudio implements	MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	
    /**
     * Mirrors MediaPlayer's lifecycle by hand, because MediaPlayer has no method that reports its
     * current state.
     */
    enum PlayerState {
        NONE,
        IDLE,
        INITIALIZED,
        PREPARING,
        PREPARED,
        STARTED,
        PAUSED,
        STOPPED,
        PLAYBACK_COMPLETED
    };

    /**
     * Values placed in Message.arg1 and dispatched by the handler below.
     */
    public static final int HANDLER_MOVIE_PLAYER_SHOW = 100;
    public static final int HANDLER_MOVIE_PLAYER_HIDE = 110;
    public static final int HANDLER_MOVIE_PLAYER_PLAY = 120;	
	
	public MassAndroidActivity activity_;
    
	private Handler mHandler = new Handler();
	
	// Video
	public MassVideoSurfaceView mPreview;
	private SurfaceHolder holder;
	
	public MediaPlayer mMediaPlayer;
	
	private static Context mContext;
	
	/**
	 * Codes passed to nativeMoviePlayerSetState as the movie player changes state.
	 */
	public static final int MOVIE_STATE_NONE = 0;
	public static final int MOVIE_STATE_INITIALIZE = 1;
	public static final int MOVIE_STATE_PLAY = 2;
	public static final int MOVIE_STATE_PAUSE = 3;
	public static final int MOVIE_STATE_STOP = 4;
	
	private int soundsNumberMax_;
	
	private MassMediaPlayer themePlayer_;
	
	/**
	 * Used only to read a sound's duration. It is released after each load and recreated on demand
	 * at the next load.
	 */
	MediaPlayer soundDurationMediaPlayer_;
	
	/**
	 * Sound id to duration in milliseconds, filled at load time and read when a stream starts.
	 * These maps, the pool and the context are static, so every instance shares them.
	 */
	private static HashMap<Integer, Integer> mSoundPoolSoundDuration_;
	/**
	 * Stream id to its software clock. Entries are added by androidSoundManagerInit and removed
	 * only by androidSoundManagerDelete.
	 */
	private static HashMap<Integer, MassStream> mSoundPoolStream_;
	
	private static SoundPool mSoundPool;
	
	private static AudioManager mAudioManager;
	
	/**
	 * Keeps the folder and resource ids of the loaded track, so androidThemePlayerPlay can tell
	 * when the requested track is already playing. A folderId_ of -1 means no track is loaded.
	 */
	public class MassMediaPlayer {
		
		public MediaPlayer mediaPlayer_;
		
		public boolean isPrepared_;
		public boolean isStarted_;
		public int folderId_;
		public int resId_;
		public PlayerState state_;
		
		public MassMediaPlayer() {
			
			mediaPlayer_ = new MediaPlayer();
			mediaPlayer_.reset();
			
			isPrepared_ = false;
			isStarted_ = false;
			
			folderId_ = -1;
			resId_ = -1;
			
			state_ = PlayerState.NONE;
			
		}
	}
	
	/**
	 * SoundPool reports neither position nor completion, so elapsed time is counted from
	 * wall-clock updates. A lastUpdate_ of -1 means the clock is not running. A time_ of -1 marks
	 * a looped stream that never expires.
	 */
	public class MassStream {
		public PlayerState state_;
		public long lastUpdate_; // millis
		public int time_; // millis
		public int duration_; // millis
		
		public MassStream() {
			state_ = PlayerState.NONE;
			lastUpdate_ = -1;
			time_ = 0;
			duration_ = 0;
		}
	}
	
	boolean firstLoad_;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * the movie view work runs on that thread.
	 */
	protected final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			int handlerType = msg.arg1;
			
			if(handlerType == HANDLER_MOVIE_PLAYER_SHOW) {
				moviePlayerShow();
			}
			else if(handlerType == HANDLER_MOVIE_PLAYER_HIDE) {
				moviePlayerHide();
			}
			else if(handlerType == HANDLER_MOVIE_PLAYER_PLAY) {
				
				try {
					moviePlayerPlay(msg.getData().getString("_fileName"));
				}
				catch(Exception _e) {}
			}
			
		}		
	};
	
	String assetsDirectory;
	
	boolean setVolumeReady_;
	
	private boolean useSoundPoolListener_;
	
	/**
	 * Fields are set before nativeCreateAudio runs, so they are already in place if the native
	 * side calls back during creation.
	 */
	public MassAudio(MassAndroidActivity _activity){
		
		activity_ = _activity;
	
		firstLoad_ = true;
		
		if(Build.VERSION.SDK_INT < 8) {
			useSoundPoolListener_ = false;
		}
		else {
			useSoundPoolListener_ = false;
		}

		// File paths are built as assetsDirectory + folder id + ".mp". Resources are then
		// addressed by an offset and a length inside that file.
		assetsDirectory = MassAndroidActivity.assetsDirectory;
		
		setVolumeReady_ = true;
		
		nativeCreateAudio();
		
	}
	

	/**
	 * Must run before any theme or sound method, because it creates the pool, the maps and the
	 * theme player. _size sets the SoundPool's maximum number of simultaneous streams. Calling it
	 * again replaces the maps, so ids handed out earlier stop being tracked.
	 */
	public synchronized void initSounds(Context theContext, int _size) {
		
		mContext = theContext;
		soundsNumberMax_ = _size;
		themePlayer_ = new MassMediaPlayer();
		soundDurationMediaPlayer_ = new MediaPlayer();
		
		mSoundPool = new SoundPool(soundsNumberMax_, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolSoundDuration_ = new HashMap<Integer, Integer>();
		mSoundPoolStream_ = new HashMap<Integer, MassStream>();
        
	}
	
	/**
	 * Reloads only when the player was reset to IDLE (action 0) or the folder or resource differs.
	 * For example, asking again for the track that is already STARTED does nothing, and the volume
	 * argument is ignored. Reloading blocks under the lock until prepare() finishes.
	 */
	public synchronized void androidThemePlayerPlay(int idfolder, int idres, long headeroffset, long headerdataSize, float volume){
		
		if(themePlayer_.state_ == PlayerState.IDLE || themePlayer_.folderId_ != idfolder || themePlayer_.resId_ != idres) {
			
			// A released MediaPlayer cannot be reused, so a new one replaces it before the data
			// source is set.
			themePlayer_.mediaPlayer_.release();
			themePlayer_.mediaPlayer_ = null;
			themePlayer_.mediaPlayer_ = new MediaPlayer();
			
			System.gc();
			
			FileInputStream in = null;
			
			try {
				in = new FileInputStream(assetsDirectory + idfolder + ".mp");
				themePlayer_.folderId_ = idfolder;
				themePlayer_.resId_ = idres;
				themePlayer_.isPrepared_ = false;
				themePlayer_.isStarted_ = false;
				themePlayer_.state_ = PlayerState.NONE;
				
				themePlayer_.mediaPlayer_.reset();
				themePlayer_.state_ = PlayerState.IDLE;
				
				// Plays only headerdataSize bytes starting at headeroffset inside the packed
				// folder file.
				themePlayer_.mediaPlayer_.setDataSource(in.getFD(), headeroffset, headerdataSize);
				themePlayer_.state_ = PlayerState.INITIALIZED;
				
				themePlayer_.mediaPlayer_.setDisplay(null);
				themePlayer_.mediaPlayer_.setLooping(true);
				
				themePlayer_.mediaPlayer_.setVolume(volume, volume);
				
				// Closing the stream right after setDataSource is allowed, because the caller owns
				// the descriptor once the call returns.
				if(in != null) {
					in.close();
					in = null;
				}
				
				themePlayer_.mediaPlayer_.setAudioStreamType(AudioManager.STREAM_MUSIC);
				
				themePlayer_.state_ = PlayerState.PREPARING;
				// Synchronous prepare, so start() can follow at once.
				themePlayer_.mediaPlayer_.prepare();
				themePlayer_.state_ = PlayerState.PREPARED;
				themePlayer_.mediaPlayer_.start();
				themePlayer_.state_ = PlayerState.STARTED;
				
				themePlayer_.isPrepared_ = true;
				themePlayer_.isStarted_ = true;
				
			}
			catch(Exception _e) {
				MassAndroidActivity.MASS_LOG("Exception playing theme: " + _e.toString());
		        if(in != null) {
		        	try {
		        		in.close();
		        	} catch (Exception _ex) {}
		        }  
			}
			
		}
		
	}
	
	/**
	 * Type 0 resets the player to IDLE and sets folderId_ to -1, which forces the next play to
	 * reload and blocks pause and resume. Type 1 pauses only from STARTED. Type 2 resumes only
	 * from PAUSED. Any other type is ignored.
	 */
	public synchronized void androidThemePlayerAction(int type) {
				
		if(themePlayer_ != null) {
			
			if(type == 0) {
				
    			themePlayer_.state_ = PlayerState.NONE;
    			themePlayer_.folderId_ = -1;
    			themePlayer_.mediaPlayer_.reset();
    			themePlayer_.state_ = PlayerState.IDLE;
			}
			else if(type == 1) { // Pause
				
				if(themePlayer_.folderId_ >= 0 && themePlayer_.state_ == PlayerState.STARTED) {
					themePlayer_.mediaPlayer_.pause();
					themePlayer_.state_ = PlayerState.PAUSED;
				}
				
			}
			else if(type == 2) { // Resume
				
				if(themePlayer_.folderId_ >= 0 && themePlayer_.state_ == PlayerState.PAUSED) {
					themePlayer_.mediaPlayer_.start();
					themePlayer_.state_ = PlayerState.STARTED;
				}
				
			}
				
		}
		
	}
	
	/**
	 * The volume is applied only while the track is STARTED. A change made while paused or loading
	 * is dropped, and the next play sets the volume anew.
	 */
	public synchronized void androidThemePlayerSetVolume(float volume){
		
		if(setVolumeReady_ == true) {
			
			setVolumeReady_ = false;
			
			if(themePlayer_ != null) {
				if(themePlayer_.state_ == PlayerState.STARTED){
					themePlayer_.mediaPlayer_.setVolume(volume, volume);
				}
			}
			
			setVolumeReady_ = true;
			
		}
		
	}

	/**
	 * Measures the sample's duration with the temporary player, then loads the same byte range
	 * into the SoundPool. Returns the pool's sound id, or -1 if anything throws. SoundPool.load
	 * decodes in the background, so the id may not be playable yet; androidSoundManagerInit
	 * retries for that reason.
	 */
	public synchronized int androidSoundManagerLoad(int idfolder, long headeroffset, long headerdataSize){
		
		int _soundId = -1;
		
		FileInputStream in = null;
		
		try {
			
			in = new FileInputStream(assetsDirectory + idfolder + ".mp");
    		
			if(soundDurationMediaPlayer_ == null) {
				soundDurationMediaPlayer_ = new MediaPlayer();
			}
			
			soundDurationMediaPlayer_.reset();
			soundDurationMediaPlayer_.setDataSource(in.getFD(), headeroffset, headerdataSize);
			
			soundDurationMediaPlayer_.prepare();
    		
    		int duration = soundDurationMediaPlayer_.getDuration();
    		
    		soundDurationMediaPlayer_.release();
    		soundDurationMediaPlayer_ = null;
    		
        	_soundId = mSoundPool.load(in.getFD(), headeroffset, headerdataSize, 1);
        	// The duration in milliseconds is stored under the sound id, so each stream created
        	// from it can expire.
        	mSoundPoolSoundDuration_.put(_soundId, duration);
        	
			
			if(in != null){
				in.close();
			}
			
		}catch(Exception _e){
			
			MassAndroidActivity.MASS_LOG("Exception loading sound file: folder: " + idfolder + " " + _e.toString());
			
			if(in != null) {
	        	try {
					in.close();
				} catch (Exception e1) {}
	        }
			
		}

		return _soundId;
	}
	
	/**
	 * Only the pool sample is freed. Streams already tracked for this sound stay in
	 * mSoundPoolStream_ until they are deleted.
	 */
	public synchronized void androidSoundManagerUnload(int _soundId){
		
		if(mSoundPool != null) {
			
			mSoundPool.unload(_soundId);
	        
	        firstLoad_ = true;
		}
        
	}
	
	
	/**
	 * Retries play up to 1000 times with a 10 ms sleep, about 10 s at most and holding the lock
	 * throughout, because play returns 0 until the sample is ready. A looped stream (loop -1) is
	 * paused at once and starts PAUSED, so it needs action 0 to be heard. A one-shot stream starts
	 * STARTED. Returns 0 if _soundId is not positive or every attempt fails.
	 */
	public synchronized int androidSoundManagerInit(int _soundId, boolean looped, float _volumeLeft, float _volumeRight)
	{
		int _streamId = 0;
		
		if(_soundId > 0) {
			
			long throttle = 10;
			int _attempts = 1000;
			
			// Retry until the sound pool has the sample ready
			for(int i = 0; i < _attempts; i++) {
				
				// Starts at zero volume so nothing is heard before the real volume is set, and,
				// for looped streams, before the pause.
				_streamId = mSoundPool.play(_soundId, 0, 0, 1, (looped ? -1 : 0), 1);
			
				if(_streamId != 0) {
					
					if(looped) {
						mSoundPool.pause(_streamId);
					}
					
					mSoundPool.setVolume(_streamId, _volumeLeft, _volumeRight);
					
					MassStream _massStream = new MassStream();
					
					Integer _duration = mSoundPoolSoundDuration_.get(_soundId);
					
					int _dur = 0;
					
					// A sound with no recorded duration gets 0, which makes a one-shot stream
					// expire on its second update.
					if(_duration != null) {
						_dur = _duration;
					}
					
					_massStream.duration_ = _dur;
					_massStream.time_ = (looped ? -1 : 0);
					
					if(looped) {
						_massStream.state_ = PlayerState.PAUSED;
					}
					else {
						_massStream.state_ = PlayerState.STARTED;
					}
					
					mSoundPoolStream_.put(_streamId, _massStream);
					
					break;
				}		
				else{
					
					SystemClock.sleep(throttle);
					
				}
			}
			
		}
		
		return _streamId;
	}

	
	/**
	 * Stops the stream and forgets its clock, so later update calls return false. Pool exceptions
	 * are ignored so the map entry is still removed.
	 */
	public synchronized void androidSoundManagerDelete(int _streamId) {
		
		if(_streamId > 0){
			
			try {
				mSoundPool.setVolume(_streamId, 0, 0);
				mSoundPool.setLoop(_streamId, 0);
				
				mSoundPool.stop(_streamId);
			}
			catch(Exception _e){}
			
			mSoundPoolStream_.remove(_streamId);
			
		}
	}

	/**
	 * Returns true while the stream is tracked, not STOPPED and not past its duration. The first
	 * update after a start only records the time. For example, with a duration of 1500, calls at
	 * 1000, 1800 and 2800 ms give time_ 0, then 800, then 1800, and the last returns false. The
	 * state is never changed here.
	 */
	public synchronized boolean androidSoundManagerUpdate(int _streamId) {
		
		boolean _isActive = false;
		
		if(_streamId > 0){
			
			MassStream _massStream = mSoundPoolStream_.get(_streamId);
			
			if(_massStream != null) {
				
				long _lastUpdate = _massStream.lastUpdate_;
				
				if(_massStream.state_ != PlayerState.STOPPED) {
					
					_isActive = true;
					
					if(_massStream.state_ == PlayerState.STARTED && _massStream.time_ >= 0) {
							
						_massStream.lastUpdate_ = System.currentTimeMillis();
						
						if(_lastUpdate > 0){
							
							_massStream.time_ += (_massStream.lastUpdate_ - _lastUpdate);
							
							if(_massStream.time_ > _massStream.duration_){
								_isActive = false;
							}
							
						}
						
					}
					else {
						// Paused or looped streams clear the timestamp, so paused time is never
						// counted when the clock resumes.
						_massStream.lastUpdate_ = -1;
					}
					
				}
				
			}
			
		}
		
		return _isActive;
	}


	/**
	 * Type 0 resumes from PAUSED, type 10 pauses from STARTED, and type 20 stops from either
	 * state. A stopped stream keeps its map entry marked STOPPED until it is deleted.
	 */
	public synchronized void androidSoundManagerAction(int _streamId, int _type)
	{
		if(_streamId > 0){
			
			MassStream _massStream = mSoundPoolStream_.get(_streamId);
			
			if(_massStream != null) {
				
				if(_type == 0) {
					if(_massStream.state_ == PlayerState.PAUSED) {
						
						_massStream.state_ = PlayerState.STARTED;
						
						mSoundPool.resume(_streamId);						
					}
				}
				else if(_type == 10) {
					if(_massStream.state_ == PlayerState.STARTED) {
					
						mSoundPool.pause(_streamId);
						
						_massStream.state_ = PlayerState.PAUSED;
						_massStream.lastUpdate_ = -1;
						
					}
				}
				else if(_type == 20) {
					if(_massStream.state_ == PlayerState.STARTED || _massStream.state_ == PlayerState.PAUSED) {
					
						_massStream.state_ = PlayerState.STOPPED;
						_massStream.lastUpdate_ = -1;
						
						try {
							mSoundPool.setVolume(_streamId, 0, 0);
							mSoundPool.setLoop(_streamId, 0);
							
							mSoundPool.stop(_streamId);
						}
						catch(Exception _e){}

					}
				}
				
			}
			
		}
	}

	public synchronized void androidSoundManagerSetVolume(int _streamId, float _volumeLeft, float _volumeRight)
	{
		if(_streamId > 0){
			mSoundPool.setVolume(_streamId, _volumeLeft, _volumeRight);
		}
	}
	

    /**
     * Releases the pool and both players, then nulls them, so initSounds must run again before any
     * theme or sound call. The static maps are left as they are.
     */
    public synchronized void cleanup() {
        
       if(mSoundPool != null){
           mSoundPool.release();
           mSoundPool = null;
       }

       if(themePlayer_ != null) {
    	   themePlayer_.folderId_ = -1;
    	   			
    	   themePlayer_.mediaPlayer_.release();
    	   themePlayer_.mediaPlayer_ = null;
    	   
    	   themePlayer_ = null;
       }
       
       if(soundDurationMediaPlayer_ != null) {
			
    	   soundDurationMediaPlayer_.release();
    	   soundDurationMediaPlayer_ = null;
			
       }
       
       firstLoad_ = true;
	   
	}

	/**
	 * Posts the request, so moviePlayerShow runs on the handler's thread, not on the caller's.
	 */
	public void androidMoviePlayerShow() {
		
		Message msg = handler.obtainMessage();
        msg.arg1 = HANDLER_MOVIE_PLAYER_SHOW;
        handler.sendMessage(msg);
		
	}
	
	/**
	 * Tears down any current movie, then finds the surface view and captures the holder that
	 * moviePlayerPlay later attaches as the display.
	 */
	public void moviePlayerShow() {
		
		if(mMediaPlayer != null) {
			moviePlayerHide();
		}
		
	    mPreview = activity_.findViewById(R.id.surface);
	    holder = mPreview.getHolder();
	    
	    mPreview.setZOrderOnTop(false);
	    mPreview.getHolder().setFormat(PixelFormat.RGB_888);
		
	    mPreview.setVisibility(View.VISIBLE);
		
	}

	public void androidMoviePlayerHide() {
		
		MassAndroidActivity.MASS_LOG("androidMoviePlayerHide");
		
		Message msg = handler.obtainMessage();
        msg.arg1 = HANDLER_MOVIE_PLAYER_HIDE;
        handler.sendMessage(msg);
		
	}
	
	/**
	 * Relies on mPreview having been set by moviePlayerShow.
	 */
	public void moviePlayerHide() {
		
		if(mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		
		mPreview.setVisibility(View.INVISIBLE);
		
	}

	public void androidMoviePlayerPlay(String _fileName) {
		
		Bundle _androidMoviePlayerPlayBundle = new Bundle();
		_androidMoviePlayerPlayBundle.putString("_fileName", _fileName);
		
		Message msg = handler.obtainMessage();
        msg.arg1 = HANDLER_MOVIE_PLAYER_PLAY;
        msg.setData(_androidMoviePlayerPlayBundle);
        handler.sendMessage(msg);
		
	}	
	
	/**
	 * Replaces any previous player and calls the activity's resource check before opening the file
	 * by path. Playback is started by onPrepared, not here. The view is resized to fit the video
	 * while keeping its aspect ratio. For example, a 640x480 video in a 1280x720 box gives wr 2,
	 * hr 1.5 and ar 1.333, so the width becomes 720 * 1.333 = 960 and the height stays 720. Any
	 * failure reports MOVIE_STATE_STOP to native code.
	 */
	public void moviePlayerPlay(String _fileName) {
	     
	     MassAndroidActivity.MASS_LOG("androidMoviePlayerPlay: " + _fileName );
	     
	     try{
	    	 
	    	 if(mMediaPlayer != null) {
	    		mMediaPlayer.release();
	    		mMediaPlayer = null;
	    	 }
	    	 
	    	 activity_.androidCheckResourceFile(_fileName);
	    	 
	    	 mMediaPlayer = new MediaPlayer();
	    	 mMediaPlayer.setDataSource(assetsDirectory + _fileName);
	    	 mMediaPlayer.setDisplay(holder);
	    	 mMediaPlayer.setOnCompletionListener(this);
	    	 mMediaPlayer.setOnPreparedListener(this);
	    	 mMediaPlayer.prepare();
	    	 mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	    	 
	    	 final int width = mPreview.getWidth();
	    	 final int height = mPreview.getHeight();
	    	 
	    	 final float boxWidth = width;
	    	 final float boxHeight = height;
	    	 final float videoWidth = mMediaPlayer.getVideoWidth();
	    	 final float videoHeight = mMediaPlayer.getVideoHeight();
	    	 
	    	 MassAndroidActivity.MASS_LOG(String.format("startVideoPlayback @  - video %dx%d - box %dx%d", (int)videoWidth, (int)videoHeight, width, height));
	    	 
	    	 final float wr = boxWidth / videoWidth;
	    	 final float hr = boxHeight / videoHeight;
	    	 final float ar = videoWidth / videoHeight;
	    	 
	    	 int newwidth = width;
	    	 int newheight = height;
	    	
	    	 // Fit the video into the view keeping its aspect ratio
	    	 if (wr > hr) {
	    		newwidth = (int)(boxHeight * ar);
	    	 }
	    	 else {
	    		newheight = (int)(boxWidth / ar);
	    	 }
	    	 
	    	 MassAndroidActivity.MASS_LOG(String.format("Scaled to %dx%d", newwidth, newheight));
	    	 	    	 
	    	 final ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
	    	 lp.width = newwidth;
	    	 lp.height = newheight;
	    	 
	    	 mPreview.setLayoutParams(lp);

		}
		catch(Exception _ex) {
			MassAndroidActivity.MASS_LOG("moviePlayerPlay error: " + _ex.toString());	
			nativeMoviePlayerSetState(MOVIE_STATE_STOP);
		}
	}
	
	/**
	 * Native code is told the new state only when start() returns without throwing. The same holds
	 * for pause and stop below.
	 */
	public void androidMoviePlayerResume() {
		
		MassAndroidActivity.MASS_LOG("androidMoviePlayerResume");
		
		try{
			if(mMediaPlayer != null) {
				mMediaPlayer.start();
				nativeMoviePlayerSetState(MOVIE_STATE_PLAY);
			}
		}
		catch(Exception _ex) {}
	}

	public void androidMoviePlayerPause() {
		MassAndroidActivity.MASS_LOG("androidMoviePlayerPause");
		
		try{
			if(mMediaPlayer != null) {
				mMediaPlayer.pause();
				nativeMoviePlayerSetState(MOVIE_STATE_PAUSE);
			}
		}
		catch(Exception _ex) {}
	}

	public void androidMoviePlayerStop() {
		
		MassAndroidActivity.MASS_LOG("androidMoviePlayerStop");
		
		try{
			if(mMediaPlayer != null) {
				mMediaPlayer.stop();
				nativeMoviePlayerSetState(MOVIE_STATE_STOP);
			}
		}
		catch(Exception _ex) {}
	}

	/**
	 * Returns the position in seconds, for example 2500 ms gives 2.5, or 0 when there is no player
	 * or the call throws.
	 */
	public float androidMoviePlayerGetTime() {
		
		try{
			if(mMediaPlayer != null) {
				return mMediaPlayer.getCurrentPosition() / 1000f;
			}
		}
		catch(Exception _ex) {}
		
		return 0;
	}

	public void androidMoviePlayerSetTime(float _time) {	
		MassAndroidActivity.MASS_LOG("androidMoviePlayerSetTime: " + _time);
	}
	

	/**
	 * Tells native code the movie ended. The player is not released here.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		
		MassAndroidActivity.MASS_LOG("onCompletion");
		
		nativeMoviePlayerDidFinishPlaying();		
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		
		MassAndroidActivity.MASS_LOG("onPrepared");
		
		mMediaPlayer.start();
		nativeMoviePlayerSetState(MOVIE_STATE_PLAY);
		
	}


	/**
	 * App lifecycle hooks pause and resume only the movie player, not the theme or SoundPool
	 * streams.
	 */
	public synchronized void onAppPause() {
		androidMoviePlayerPause();
	}
	
	public synchronized void onAppUnpause() {
		androidMoviePlayerResume();
	}
	
	
    // Native
	private native void nativeCreateAudio();	
    private native void nativeMoviePlayerDidFinishPlaying();
	public native void nativeMoviePlayerSetState(int state);

}
