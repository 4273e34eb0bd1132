/*
 * A GLSurfaceView renderer that hands app creation, resizing, drawing and lifecycle events to
 * native code while pacing frames in Java. onSurfaceCreated picks a device tag from Build.MODEL
 * and passes it, with the assets and data directories, to nativeCreateApp. onDrawFrame adapts a
 * target frame time from the measured work time and sleeps to hold between 30 and 60 fps. Pause,
 * resume and focus callbacks forward to native hooks, and the pause ones clear
 * updateSurfaceLoaded.
 */
package com.fenvono.framework;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Build;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//-----------------------------------------------------------------------------
class MassRenderer implements GLSurfaceView.Renderer 
{
    /**
     * Set false by onPause and true by onResume.
     */
    boolean               isRendererActive_ = true;

    /**
     * Frames per averaging window before frameTimeTarget_ is adjusted.
     */
    long                   frameNum_ = 60;
    long                   frameCnt_ = 0;
    /**
     * Sum of the work time, from drawStartTime_ to endTime_, over the current window.
     */
    long                   frameDtCnt_ = 0;
    
    /**
     * Frame rate cap, passed to nativeRender and used to size the sleep; kept within 30..60.
     */
    int                    fpsHard_ = 60;
    int                    fpsChange_ = 1;
    int                    frameTimeTarget_ = 16;
    
    long                   endTime_;
    
    private final static int FLOAT_SIZE_BYTES = 4;
    /**
     * Interleaved x, y, z, u, v floats: 5 * 4 = 20 bytes per vertex, with UV starting after the 3
     * position floats.
     */
    private final static int TRIANGLE_VERTICES_DATA_STRIDE_BYTES = 5 * FLOAT_SIZE_BYTES;
    private final static int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
    private final static int TRIANGLE_VERTICES_DATA_UV_OFFSET = 3;
    
    /**
     * Corners of a unit quad, ordered so that a two-triangle strip covers it.
     */
    private final float[] mUvVerticesData = {
            // U, V
            0.f,  0.f,
            1.f,  0.f,
            0.f,  1.f,
            1.f,  1.f,
        };
    
    private final float[] mColorVerticesData = {
    		1.0f, 1.0f, 0.0f, 1.0f,
    		1.0f, 1.0f, 0.0f, 1.0f,
    		1.0f, 1.0f, 0.0f, 1.0f,
    		1.0f, 1.0f, 0.0f, 1.0f,
    };

    
    private FloatBuffer mTriangleVertices;
    private FloatBuffer mUvVertices;
    private FloatBuffer mColorVertices;
    
    private float[] mMVPMatrix = new float[16];
    private float[] mSTMatrix = new float[16];
    
    private int muMVPMatrixHandle;
    private int muSTMatrixHandle;
    private int maPositionHandle;
    private int maTextureHandle;
    
    private int mTextureID;

    private SurfaceTexture mSurface;
    private MediaPlayer mMediaPlayer;
    private boolean updateSurface = false;
    public boolean updateSurfaceLoaded = false;

    boolean updateSurfaceAfterResume = false;
    String assetsDirectory = MassAndroidActivity.assetsDirectory;
    String dataDirectory   = MassAndroidActivity.dataDirectory;
    

    /**
     * Texture target used to sample images backed by a SurfaceTexture.
     */
    private static int GL_TEXTURE_EXTERNAL_OES = 0x8D65;
    public MassGLSurfaceView surfaceView_;
    
    public MassRenderer( MassAndroidActivity activity, MassGLSurfaceView _surfaceView ) 
    {
    	surfaceView_   = _surfaceView;

	    // Seeds the timing so the first frame is measured from construction.
	    startTime_ = System.currentTimeMillis();
	    drawStartTime_ = startTime_;
    }
    
    // Called once to initialize our application.
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{    	
    	// Case-insensitive prefix checks of 3 and 2 characters, so a model such as "r800i" matches
    	// the first test.
    	if( Build.MODEL.regionMatches(true,0, "R800", 0,3) || Build.MODEL.regionMatches(true,0, "Z1i", 0,2) ) //sony xperia play
    	{
    		nativeCreateApp( assetsDirectory, dataDirectory, "DEVICE_XPERIA_PLAY" );
    	}
    	else
    	if( Build.MODEL.startsWith( "GT-I91" ) || Build.MODEL.startsWith( "GT-I93" ) ) // samsung galaxy s
    	{
    		nativeCreateApp( assetsDirectory, dataDirectory, "DEVICE_SAMSUNG_GALAXY_S" );
    	}
    	else
    	{
    		nativeCreateApp( assetsDirectory, dataDirectory, "DEVICE_DEFAULT" );
    	}

    }

    // Called whenever the surface changes.
    // We have an OpenGL viewport ready to roll
    public void onSurfaceChanged( GL10 gl, int w, int h) 
    {
		MassAndroidActivity.MASS_LOG( "onSurfaceChanged w:" + w + " h:" + h );
		
        nativeResize( w, h );
    }
    

    long startTime_;
    long drawStartTime_;
    
    // The GLSurfaceView wants us to draw a frame.
	public void onDrawFrame( GL10 gl ) 
	{
		drawStartTime_ = System.currentTimeMillis();

		
		// Every frameNum_ frames the average work time steps frameTimeTarget_ by 1 ms toward it,
		// e.g. average 20 with frameTimeTarget_ 16 gives 17 and fpsHard_ = 1000 / 17 = 58.
		if( frameCnt_ >= frameNum_ )
		{
			long frameTimeAverage = frameDtCnt_ / frameNum_;
			
			if( frameTimeAverage > frameTimeTarget_ )
			{
				frameTimeTarget_ += fpsChange_;
			}
			else
			if( frameTimeAverage < frameTimeTarget_ )
			{
				frameTimeTarget_ -= fpsChange_;
			}
			// Integer division: a target of 16 gives 62, which the clamp below brings back to 60.
			fpsHard_ = 1000 / frameTimeTarget_;
			
			
			// Clamped to 30..60 fps and frameTimeTarget_ resynced (33 or 16 ms); since it only moves
			// 1 ms from at least 16, it never reaches zero.
			if( fpsHard_ < 30 ) 
			{
				fpsHard_ = 30;
				frameTimeTarget_ = 1000 / fpsHard_;
			}
			
			if( fpsHard_ > 60 ) 
			{
				fpsHard_ = 60;
				frameTimeTarget_ = 1000 / fpsHard_;
			}
			

			frameCnt_ = 0;
			frameDtCnt_ = 0;
		}
		

		nativeRender(fpsHard_);
		
		// 16 ms at 60 fps and 33 ms at 30 fps.
		int frameTimeHard = 1000 / fpsHard_;
		
		endTime_ = System.currentTimeMillis();
		// Measured from the previous frame's post-sleep timestamp, so it also includes time spent
		// outside onDrawFrame.
		long frameTime = endTime_ - startTime_;
		
		if( frameTime > 1000 / 30 ) frameTime = 1000 / 30;
		
		// Only the time inside this call is added, so the averages reflect the render cost, not
		// the sleeps.
		frameDtCnt_  += (endTime_ - drawStartTime_);
		
		// Sleeps the remainder, e.g. with a 16 ms budget and a 10 ms frame it sleeps 6 ms.
		if( frameTime < frameTimeHard )
		{
			try
			{
				Thread.sleep( frameTimeHard - frameTime, 0 );
			}
			catch( Exception e )
			{
			}
		}
	    // Reset after the sleep, so the next frame's measurement excludes it.
	    startTime_ = System.currentTimeMillis();
		
		frameCnt_++;
		

	}
    
    //---------------------------------------------------------------------------
	public void onPause()
	{
		isRendererActive_ = false;
		nativePauseApp();
	    // Cleared both here and on focus loss.
	    updateSurfaceLoaded = false;
	}

	//---------------------------------------------------------------------------
	public void onResume()
	{
		isRendererActive_ = true;
		nativeResumeApp();
	}
	
	//---------------------------------------------------------------------------
	public void onPauseFocus()
	{
	    nativePauseFocusApp();
	    updateSurfaceLoaded = false;
	}

	//---------------------------------------------------------------------------
	public void onResumeFocus()
	{
	    nativeResumeFocusApp();
	}
	
	//---------------------------------------------------------------------------
	public void onDestroy()
	{
		nativeDone();
	}
    
    //---------------------------------------------------------------------------
    private void checkGlError(String op) 
    {
    }

    public synchronized void androidDrawVideoTexture()
    {
    }

    //---------------------------------------------------------------------------
    // External functions
    //---------------------------------------------------------------------------
    private native void nativeCreateApp( String assets_, String data_, String deviceName );

    private native void nativeInit();
    private native void nativeResize( int w, int h );
    private native void nativeContextCreated();
    public native void nativeRender( int fpsHard );
    private native void nativePauseApp();
    private native void nativeResumeApp();

    private native void nativePauseFocusApp();
    private native void nativeResumeFocusApp();

    private native void nativeDone();
}
//---------------------------------------------------------------------------
